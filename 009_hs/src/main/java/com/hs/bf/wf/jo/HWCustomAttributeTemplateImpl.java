/*
 * Holds one custom attribute template as a row of named columns in the inherited HWItem, with each
 * getter and setter reading or writing one column. It also builds the template's admin-authority
 * groups. getAvailableAdminAuthorityGroup turns every participant of one filtered group into a
 * candidate manager. getAllAdminAuthorityGroup lays the folder's current managers over those
 * candidates, marks them selected and caches the result in allAdminGroup.
 * getCurrentAuthorityAdminGroups copies out only the selected entries. Check-out state is cached
 * in checkOutUser: checkOut, getCheckOutUser and refreshCheckOutStatus fill it, isModifialbe and
 * checkIn compare its user ID with the session user, and a successful checkIn clears it.
 */
package com.hs.bf.wf.jo;

public class HWCustomAttributeTemplateImpl extends HWItem implements HWCustomAttributeTemplate
{
    /**
     * Filled by the first getAllAdminAuthorityGroup call. Later calls return this same object, so
     * selection and authority changes made on it persist, and HWCustomAttributeTemplatesImpl reads
     * it when building the update.
     */
    protected HWFolderManagers allAdminGroup = null;
    
    /**
     * Authority given to every candidate manager. getAllAdminAuthorityGroup replaces it with the
     * stored value for managers already assigned to the folder.
     */
    final static int                iAdminDefaultAuth = 112;
    /**
     * Group ID whose participants become the candidate managers.
     */
    final static String             sDesignerLicense = "licsgrp003";
    
    /**
     * Cached owner of the check-out; null until checkOut, getCheckOutUser or the list's
     * refreshCheckOutStatus sets it.
     */
    private HWCheckOutUser checkOutUser = null;
    
	public HWCustomAttributeTemplateImpl() { }
	
	public String getServerID()
	{
		return super.getFieldValue("SERVERID");       
	}
	  
	public void setServerID(String value)
	{
		super.setFieldValue("SERVERID", value);        
	}    
	  
	public int getTmpltID()
	{
		return super.getIntFieldValue("ID");        
	}
	  
	public void setTmpltID(int value)
	{
		super.setFieldValue("ID", value);        
	}    
	  
	public char getType()
	{
		return super.getCharFieldValue("TYPE");        
	}
	  
	public void setType(char value)
	{
		// Values rejected by HWConstant.checkTemplateType are dropped without error, and TYPE
		// keeps its previous value.
		if(HWConstant.checkTemplateType(value))
		{    
			super.setFieldValue("TYPE", value);
		}
	}
	  
	public int getParentID()
	{
		return super.getIntFieldValue("PARENTID");        
	}
	  
	public void setParentID(int value)
	{
		super.setFieldValue("PARENTID", value);        
	}    
	  
	public int getVersion()
	{
		return super.getIntFieldValue("VERSION");        
	}
	  
	public void setVersion(int value)
	{
		super.setFieldValue("VERSION", value);        
	}    
	  
	public int getFolderID()
	{
		return super.getIntFieldValue("FOLDERID");        
	}
	  
	public void setFolderID(int value)
	{
		super.setFieldValue("FOLDERID", value);        
	}    
	 
	public String getName()
	{
		return super.getFieldValue("NAME");        
	}
	  
	public void setName(String value)
	{
		super.setFieldValue("NAME", value);        
	}    
	  
	public String getDescription()
	{
		return super.getFieldValue("DESCRIPTION");        
	}
	  
	public void setDescription(String value)
	{
		super.setFieldValue("DESCRIPTION", value);        
	}    
	  
	public String getCheckinComment()
	{
		return super.getFieldValue("COMMENT");        
	}
	  
	public void setCheckinComment(String value)
	{
		super.setFieldValue("COMMENT", value);        
	}    
	  
    /**
     * 커스텀 메타 속성 Template의 관리자 및 접근권한 그룹을 반환한다.
     * <p>
     * 
     * @return 관리자 및 접근권한 그룹 목록.
     * @exception HWException
     * @see HWFolderManagers
     */
    public HWFolderManagers getCurrentAuthorityAdminGroups() throws HWException
    {        
        // When the row flag is 'N', the managers are read again from the server for this folder,
        // and the cached allAdminGroup is ignored.
        if(getRowDirty() == 'N')
            return new HWFolderManagersImpl(super.getSessionString(), super.getSessionString("SERVERID"), getFolderID());
        
        //전체 관리자 그룹을 가져온다.
        HWFolderManagers currentAdminGroup = getAllAdminAuthorityGroup();
        HWFolderManagerImpl folderM = null;
        HWFolderManager newFolderM = null;
        
        // Filter 79 matches the one used when loading managers in getAllAdminAuthorityGroup.
        HWFolderManagers currentAuthorityAdminGroup = new HWFolderManagersImpl();            
        ((HWFolderManagersImpl)currentAuthorityAdminGroup).setFilter(79); 
        
        for(int i=0; i<currentAdminGroup.getCount(); i++)
        {
            folderM = (HWFolderManagerImpl)currentAdminGroup.getItem(i);
            // Only entries selected in the cached list are copied. The copy is marked 'N' at row
            // and field level so it does not count as a pending change.
            if(folderM.isSelected()) 
            {
                newFolderM = currentAuthorityAdminGroup.add();
                ((HWFolderManagerImpl)newFolderM).setFieldValues(folderM);
                ((HWFolderManagerImpl)newFolderM).setRowDirty('N');
                ((HWFolderManagerImpl)newFolderM).setAllFieldsDirty('N');
            }
        }
        
        //Item이 존재하면 Key Colunm을 설정해준다.
        if(currentAuthorityAdminGroup.getCount() > 0)
        {
            ((HWFolderManagersImpl)currentAuthorityAdminGroup).getResultSet().setLookupField("MANAGERID");
            ((HWFolderManagersImpl)currentAuthorityAdminGroup).getResultSet().setLookupField("MANAGERID");
        } 
        
        return currentAuthorityAdminGroup;
    }
    
    /**
     * 사용 가능한 전체 관리자 및 접근권한 그룹을 반환한다.
     * 현재 지정된 그룹은 선택된 상태로 표시된다.
     * <p>
     *
     * @return 관리자 및 접근권한 그룹
     * @exception HWException
     * @see HWFolderManagers
     */    
    public HWFolderManagers getAllAdminAuthorityGroup() throws HWException
    {
        // Built once per object; afterwards the cached list is returned even if the server data
        // has changed.
        if(null == allAdminGroup)
        {
            HWFolderManagers availableAdminGroup = getAvailableAdminAuthorityGroup();
            HWFolderManagers currentAdminGroup = new HWFolderManagersImpl(super.getSessionString(), super.getSessionString("SERVERID"), getFolderID());
            ((HWFolderManagersImpl)currentAdminGroup).setFilter(79);
		                     
        	HWFolderManager folderManager = null;
            HWFolderManager availableFM   = null;
            for(int i=0; i < currentAdminGroup.getCount(); i++)
            {
                folderManager = currentAdminGroup.getItem(i);
                // The lookup by manager ID depends on the MANAGERID lookup field set in
                // getAvailableAdminAuthorityGroup. A current manager who is not among the
                // candidates is skipped and does not appear in the result.
                availableFM   = availableAdminGroup.getItem(folderManager.getManagerID());                

                if(null != availableFM)
                {
                    // The stored settings overwrite the candidate's defaults. For example, a
                    // manager whose stored authority differs from 112 keeps the stored value, and
                    // the candidate is then selected and marked clean so that loaded state is not
                    // sent as an edit.
                    availableFM.setAuthority(folderManager.getAuthority().parseInt());
                    availableFM.setDisplayOrder(folderManager.getDisplayOrder());
                    availableFM.setFolderID(folderManager.getFolderID());
                    availableFM.setName(folderManager.getName());
                    availableFM.setServerID(folderManager.getServerID());
				    ((HWFolderManagerImpl)availableFM).select(true);
				    ((HWFolderManagerImpl)availableFM).setAllFieldsDirty('N');
				    ((HWFolderManagerImpl)availableFM).setRowDirty('N');
                }
            }
            allAdminGroup = availableAdminGroup;
            return availableAdminGroup;
        }
		return allAdminGroup;
    }    
    
    /** 
     * 사용 가능한 관리자 그룹 목록을 반환한다. 
     * 
	 * @return Array of HWFolderManager which are available for this custom Attr Template object
	 * @exception HWException
     */    
    private HWFolderManagers getAvailableAdminAuthorityGroup() throws HWException
    {
        HWFolderManagers availableAdminGroup = null;
        com.hs.bf.web.beans.HWFilter filter = new com.hs.bf.web.beans.HWFilter();
        filter.setName("HWGROUPPARTICIPANT");
        // Candidates are participants of the sDesignerLicense group whose TYPE equals "A".
        filter.addFilter("ID", "E", this.sDesignerLicense);
        filter.addFilter("TYPE", "E", "A");

        HWGroupParticipants availableGroup = new HWGroupParticipantsImpl(super.getSessionString(), filter);
        String serverID = super.getSessionString("SERVERID");
        HWFolderManager newFolderManager = null;
        HWGroupParticipant availableItem = null;
	    availableAdminGroup = new HWFolderManagersImpl();
		// Each participant yields one manager row for this template's folder, with display order
		// 100 and the default authority. Each row is marked 'N' so createXRSAdminAuth skips it
		// unless the caller changes it later.
		for (int i = 0; i < availableGroup.getCount(); i++)
		{
			availableItem  = availableGroup.getItem(i);
			newFolderManager = availableAdminGroup.add();
		    newFolderManager.setFolderID(this.getFolderID());
			newFolderManager.setManagerID(availableItem.getParticipantID());
			newFolderManager.setServerID(serverID);
			newFolderManager.setAuthority(this.iAdminDefaultAuth);
			newFolderManager.setDisplayOrder(100);
		    newFolderManager.setName(availableItem.getName());
		    
		    ((HWFolderManagerImpl)newFolderManager).setAllFieldsDirty('N');
		    ((HWFolderManagerImpl)newFolderManager).setRowDirty('N');
		}
        //Key Column을 설정해준다.
        ((HWFolderManagersImpl)availableAdminGroup).getResultSet().setLookupField("MANAGERID");
        ((HWFolderManagersImpl)availableAdminGroup).getResultSet().setLookupField("MANAGERID");
        return availableAdminGroup;
    }
    
    /**
     * 커스텀 메타 수정을 위해 체크아웃 작업을 수행
     * <p>
     *
     * @param forceCheckOut 강제 체크아웃.
     * @return 체크아웃 정보
     * @exception HWException 연결되어 있지 않는 경우.
     * @see HWCheckOutUser
     */     
    public HWCheckOutUser checkOut(boolean forceCheckOut) throws HWException
	{
        // Requires a connected session; otherwise HWException 3101 is thrown before any server
        // call.
        if(!super.getConnected())
            throw new HWException(3101);
        
        // The returned owner is cached so isModifialbe and checkIn can compare against it without
        // another server call.
        this.checkOutUser = (new HWCheckInOut(super.getSessionInfo())).checkOutCustomAttributeTemplate(getFolderID(), forceCheckOut);
		return this.checkOutUser;
	}
    
    /**
     * 커스텀메타 속성에 대한 체크아웃 사용자 정보를 반환한다.
     * <p>
     *
     * @return 체크아웃 정보
     * @exception HWException
     * @see HWCheckOutUser
     */
    public HWCheckOutUser getCheckOutUser() throws HWException
    {
    	// Lazy load keyed by folder ID with object type 'F'; once a value is cached, it is
    	// returned without querying.
    	if(null == this.checkOutUser) 
    	  this.checkOutUser = (new HWCheckInOut(super.getSessionInfo())).getCheckUsersByObject(this.getFolderID(), 'F');
		return this.checkOutUser;
    }
    
    /**
     * Package-level setter used by HWCustomAttributeTemplatesImpl.refreshCheckOutStatus to hand
     * out the results of its single batch query.
     */
    void setCheckOutUser(HWCheckOutUser checkOutUser) { this.checkOutUser = checkOutUser; }  

    /**
     * 커스텀메타 속성이 수정가능한 상태인지 검사.
     * <p>
     *
     * @return 커스텀메타 수정 가능 여부.
     */
    public boolean isModifialbe() 
    {
        // Looks only at the cached owner, so it returns false until an owner has been loaded, even
        // when the server shows this user holding the check-out.
        if (null != this.checkOutUser)
        {
            if (this.checkOutUser.getUserID().equals(super.getUserID())) return true;
        }
        return false;
    }

    /**
     * 커스텀 메타 체크인 작업을 수행한다.
     * <p>
     *
     * @exception HWException 연결되어 있지 않거나 체크아웃한 사용자가 아닌 경우.
     * @see HWException
     */
    public void checkIn() throws HWException 
	{
		// Proceeds only when an owner is cached and its user ID equals the session user; every
		// other case throws 19009. The connection check comes after this test, so a non-owner gets
		// 19009 even when disconnected.
		if((null != this.checkOutUser) && ((null == this.checkOutUser) || this.checkOutUser.getUserID().equals(super.getUserID())))
		{
			if(!super.getConnected())
            {
				throw new HWException(3101);
            }
            
			(new HWCheckInOut(super.getSessionInfo())).checkInFolder(this.getFolderID());
			// Cleared only after checkInFolder returns. If that call throws, the cached owner
			// stays and isModifialbe still reports true.
			this.checkOutUser = null;
		}
		else
			throw new HWException(19009); 										
	}
    
    /**
     * 커스텀 메타 속성의 체크아웃 상태를 갱신하다.
     * <p>
     *
     * @exception HWException
     * @see HWException
     */    
    public void refreshCheckOutStatus() throws HWException
    { 
        // Drops any cached owner and re-reads it from the server.
        this.checkOutUser = null;
        getCheckOutUser(); 
    }

    /**
     * CustomAttribute templates 의존성 조회.
     * <p>
     *
     * @return 의존성 리스트 
     * @exception HWException
     * @see HWException
     */
    public HWDependencyItems getDependencyList() throws HWException
	{
        // Dependencies are looked up by template ID (as a string) with type 'M', whereas check-out
        // calls use the folder ID.
        return new HWDependencyItems(super.getSessionString(), String.valueOf(getTmpltID()), 'M');
	}

}
