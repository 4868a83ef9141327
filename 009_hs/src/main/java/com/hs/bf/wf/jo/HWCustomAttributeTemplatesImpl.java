/*
 * Keeps a list of custom attribute template rows in an XML result set keyed by the "ID" column,
 * loaded from the server through a name/field filter. add gives new rows temporary IDs from a
 * counter. update sends the serialized templates and the changed manager rows of every changed
 * template in one server call, then marks those manager rows clean and reloads the list from the
 * response. refreshCheckOutStatus fetches all check-out owners at once and hands each one to the
 * template with the matching ID.
 */
package com.hs.bf.wf.jo;

import com.hs.bf.web.beans.HWInteger;
import com.hs.bf.web.xmlrs.XMLResultSet;
import com.hs.bf.web.xmlrs.XMLResultSetImpl;

import java.io.InputStream;

public class HWCustomAttributeTemplatesImpl extends HWList implements HWCustomAttributeTemplates
{
	/**
	 * Used only by makeID: shifted left once it becomes 4294967296, the base for mapping negative
	 * folder IDs.
	 */
	private long startMetaID = 0x80000000l;
	/**
	 * Counter for temporary template IDs. It starts at 1 and only increases, skipping IDs already
	 * in the list.
	 */
	private int metaID = 1;

	public HWCustomAttributeTemplatesImpl()
	{
		// Rows are wrapped as HWCustomAttributeTemplateImpl and looked up by their ID column.
		super(HWCustomAttributeTemplateImpl.class, "ID");
	}

	public HWCustomAttributeTemplatesImpl(String sessionString, String serverID) throws HWException
	{
		this(sessionString, serverID, 0);
	}
	  
	public HWCustomAttributeTemplatesImpl(String sessionString, String serverID, int nTemplateID) throws HWException
	{
	    this();

	    // An invalid session string fails with 3101 before any filter is built or the server is
	    // called.
	    if(!super.isValidValue(sessionString))
	        throw new HWException(3101);

	    com.hs.bf.web.beans.HWFilter filter = new com.hs.bf.web.beans.HWFilter();
	    filter.setName("HWMDTEMPLATE");
	    // Each condition is added only when given. The two-argument constructor passes 0, so no
	    // MDTMPLTID condition is added and the template ID does not limit the load.
	    if(super.isValidValue(serverID)) filter.addFilter("SERVERID", "E", serverID);
	    if(nTemplateID > 0) filter.addFilter("MDTMPLTID", "E", String.valueOf(nTemplateID));

		try
		{
			InputStream isResult = super.getSession().getCustomAttributeTemplates(sessionString, filter.toByteArray());
			super.parse(isResult, sessionString);
		}
		catch(com.hs.bf.web.beans.HWException ex)
		{
			// Server bean exceptions are rewrapped as this package's HWException.
			throw new HWException(ex);
		}
	}
	
	public HWCustomAttributeTemplate add()
	{
		
		// The first add on a list with no records creates the empty result set that addNew appends
		// to.
		if(!super.isExistRecord()) super.createResultSet(
			"HWMDTemplates", "HWMDTEMPLATE");
	
		int folderID = 0;
		
		HWCustomAttributeTemplateImpl template = (HWCustomAttributeTemplateImpl)super.addNew();
		if(template != null)
		{     
			// Takes the next unused counter value. Example: with items 1 and 2 loaded and metaID
			// at 1, it tries 1 and then 2, settles on 3, and leaves metaID at 4.
			int tmpltID = metaID++;
			while(getItem(String.valueOf(tmpltID)) != null) tmpltID = metaID++;
			
			template.setServerID(super.getSessionString("SERVERID"));
			// setType stores 'X' only if HWConstant.checkTemplateType accepts it.
			template.setType('X');
			template.setTmpltID(tmpltID);
			// The version starts equal to the temporary ID, and the folder ID starts at 0.
			template.setVersion(tmpltID);
			template.setFolderID(folderID);           
		}
	
		return template;          
	}
	
	
	public void update() throws HWException
	{
	    // Saved so the finally block can put it back after serializing under filter 14.
	    int oldFilter = getFilter();
	    
	    setFilter(14);        
	    
	    try
	    {
	        byte[] XrsTemplate = super.toByteArray();
	        byte[] XrsDef      = null;
	        byte[] XrsEnum     = null;
	        byte[] XrsAuth     = null;
	        String[] icons     = null;

	        XMLResultSet XrsFldMgr = createXRSAdminAuth();
	      
	        // When no manager row changed, null is passed so no authority data is sent.
	        XrsAuth = (XrsFldMgr.getRowCount() == 0) ? null : XrsFldMgr.toByteArray();
	      
	        HWInteger nRcode = new HWInteger();   
	        // Definition, enumeration and icon data are passed as null, so only templates and
	        // authority rows are sent.
	        InputStream isResult = super.getSession().updateCustomAttributeTemplates(
	            super.getSessionString(), super.getServerID(), XrsTemplate, XrsDef, XrsEnum, XrsAuth, icons, nRcode);
	        // Runs only after the server call returns. If the call throws, the manager rows stay
	        // dirty and the next update sends them again.
	        clearAdminAuthDirty();
	        
	        super.refreshFromResult(isResult);
	    }
	    catch(com.hs.bf.web.beans.HWException ex)
	    {
	        throw new HWException(ex);
	    }
	    catch (Exception e) 
	    {
	    	// Any other failure is printed and wrapped in HWException, so callers see one
	    	// exception type.
	    	e.printStackTrace();
			throw new HWException(e);
	    }
	    finally 
	    {
	        // Restores the filter on both the success and the failure path.
	        if(oldFilter != getFilter()) 
	        {
	            setFilter(oldFilter);
	        }
	    }
	        
	}
	
	public HWCustomAttributeTemplate getItem(int nIndex)
	{
		return (HWCustomAttributeTemplateImpl)super.getListItem(nIndex);
	}
	
	public HWCustomAttributeTemplate getTemplate(int nTmpltID)
	{
		return getItem(String.valueOf(nTmpltID));
	}
  
	public HWCustomAttributeTemplate getItem(String sID)
	{  	
		return (HWCustomAttributeTemplate)super.getListItem(sID);
	}
	
	public int getCount()
	{
		return super.getCount();        
	}
	
	public String toString()
	{
		return super.toString();
	}
	
	public byte[] toByteArray()
	{
		return super.toByteArray();  
	}
	
	public void remove(int lID)
	{
		// Filter 15 is set before the removal and stays in effect after this call.
		setFilter(15); 
		removeItem(String.valueOf(lID));
	}
	
	private XMLResultSet createXRSAdminAuth() throws Exception
	{
     
	    XMLResultSet XrsFldMgr = new XMLResultSetImpl();
	    XrsFldMgr.createResultSet("HWFOLDERMANAGERS", "HWFOLDERMANAGER");
	    XrsFldMgr.setFilter(14);
        
        for(int i=0; i<this.getCount(); i++)
        {
            HWCustomAttributeTemplateImpl customAttrTemplateImpl = (HWCustomAttributeTemplateImpl)this.getItem(i);
            char nTmpltRowDirty = customAttrTemplateImpl.getRowDirty();
            
            // Templates whose row flag is 'N' are skipped. For a changed template with no cached
            // group, this call builds a fresh group whose rows are all 'N', which adds nothing.
            if(nTmpltRowDirty != 'N')
            {
	            HWFolderManagersImpl folderManagersImpl = 
                    	(HWFolderManagersImpl)customAttrTemplateImpl.getAllAdminAuthorityGroup();
	            if(null != folderManagersImpl)
	            {
					HWFolderManagerImpl folderManagerImpl = null; 
					for(int k=0; k<folderManagersImpl.getCount(); k++)
					{
					    folderManagerImpl = (HWFolderManagerImpl)folderManagersImpl.getItem(k);
                        
                        char nDirty = folderManagerImpl.getRowDirty();
                        
                        // Only manager rows the caller changed after loading are sent, and their
                        // dirty flag is copied so the server knows the kind of change.
                        if(nDirty != 'N') 
                        {
					    	int iNewRow = XrsFldMgr.add(); 
					    	XrsFldMgr.setFieldValueAt(iNewRow, "SERVERID", 
					            sessionInfo.get("SERVERID"));
					    
						    // A negative folder ID is rewritten by makeID; zero and positive IDs
						    // pass through unchanged.
						    XrsFldMgr.setFieldValueAt(iNewRow, "FOLDERID", 
					            makeID(folderManagerImpl.getFolderID()));
					        
						    XrsFldMgr.setFieldValueAt(iNewRow, "MANAGERID", 
					            folderManagerImpl.getFieldValue("MANAGERID"));
					        
						    // DISPORDER is always "100", whatever display order the manager row
						    // holds.
						    XrsFldMgr.setFieldValueAt(iNewRow, "DISPORDER", "100");
					        
						    XrsFldMgr.setFieldValueAt(iNewRow, "AUTHORITY", 
					            folderManagerImpl.getFieldValue("AUTHORITY"));
					        
						    XrsFldMgr.setFieldValueAt(iNewRow, "NAME", 
					            folderManagerImpl.getFieldValue("NAME"));
					        
						    XrsFldMgr.setRowDirty(iNewRow, nDirty);
					        
						    // Marked clean by update only after the server call succeeds.
                        }
					}                    
	            }                
            }
        }
        
        return XrsFldMgr;
 	}

    /**
     * Walks the same templates and groups as createXRSAdminAuth, so the rows sent are exactly the
     * ones marked clean.
     */
    private void clearAdminAuthDirty() throws Exception
    {
        for(int i=0; i<this.getCount(); i++)
        {
            HWCustomAttributeTemplateImpl tmplt = (HWCustomAttributeTemplateImpl)this.getItem(i);
            if(tmplt.getRowDirty() == 'N') continue;
            HWFolderManagersImpl managers = (HWFolderManagersImpl)tmplt.getAllAdminAuthorityGroup();
            if(null == managers) continue;
            for(int k=0; k<managers.getCount(); k++)
                ((HWFolderManagerImpl)managers.getItem(k)).setRowDirty('N');
        }
    }
    
    private String makeID(int targetID)
    {
        // Example: targetID -1 gives 4294967296 - 1 = 4294967295. For any negative int the result
        // is positive, because the base is larger than the largest int.
        if(targetID < 0)
        {
            long id = (this.startMetaID << 1) + targetID;
            return String.valueOf(id);
        }
        else
            return String.valueOf(targetID);
    } 
    
    public void refreshCheckOutStatus() throws HWException
    { 
        HWCustomAttributeTemplateImpl customAttrTemplateImpl = null;
        HWCheckOutUser checkOutUser = null;
        // One server query returns every check-out of type 'F' instead of one query per template.
        HWCheckOutUsers checkOutUsers = (new HWCheckInOut(super.getSessionInfo())).getCheckUsersByType('F');
        
        // Every cached owner is reset first, so templates that are no longer checked out end up
        // with null.
        for(int i=0; i<this.getCount(); i++)
            ((HWCustomAttributeTemplateImpl)getItem(i)).setCheckOutUser(null);
            
        for(int i=0; i<checkOutUsers.getCount(); i++)
        {
            checkOutUser = checkOutUsers.getItem(i);
            // An owner's ID is matched against the list's "ID" key, and owners with no matching
            // template are ignored.
            customAttrTemplateImpl = (HWCustomAttributeTemplateImpl)getItem(checkOutUser.getID());
            if(null != customAttrTemplateImpl) customAttrTemplateImpl.setCheckOutUser(checkOutUser);
        }    
    }
    
    /**
     * Merges the given rows into this list's underlying result set.
     */
    public void merge(XMLResultSet XMLrs)
	{
    	XMLResultSet XMLtemplate = getResultSet();
		XMLtemplate.merge(XMLrs);
	}
	  
}
