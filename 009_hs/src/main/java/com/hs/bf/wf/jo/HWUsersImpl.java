/*
 * Holds a list of user records built on HWList, with HWUserImpl as the item class and "ID" passed
 * as the key name. Each loading constructor checks the session string, then asks the session's
 * getUsers for a stream. It uses either the given filters or a default filter named "HWUser", and
 * parses the result. Back-end bean exceptions are wrapped in this package's HWException. add()
 * appends new users with a temporary ID taken from the metaID counter, and the other methods
 * forward to HWList.
 */
package com.hs.bf.wf.jo;

import java.io.InputStream;
import java.text.MessageFormat;

public class HWUsersImpl extends HWList implements HWUsers
{
	/**
	 * Next number for temporary IDs. It starts at 1 and rises only when add() gets a non-null
	 * item, so numbers are unique within one list instance.
	 */
	private int metaID = 1;    
	/**
	* Description:
	* Constructor method
	*/
	public HWUsersImpl()
	{
		super(HWUserImpl.class, "ID");
	}
	
	/**
	* Description:
	* Constructor method
	* @param sessionInfo Session information
	* @param filters Filters for the current list
	 * @throws HWException 
	*/
	public HWUsersImpl(String sessionInfo, HWFilters filters) throws HWException
	{
		this();
		// The session string is checked before filters, so a bad session is reported even when
		// filters are also null.
		if (!isValidValue(sessionInfo)) { throw new HWException(3101); }
		if (filters == null) { throw new HWException(19000); }
		
		try {
			InputStream is = getSession().getUsers(sessionInfo,
					filters.toByteArray());
			parse(is, sessionInfo);
		} catch (com.hs.bf.web.beans.HWException e) {
			throw new HWException(e);
		}		
	}
	

	/**
	* Description:
	* Constructor method
	* @param sessionInfo Session information
	 * @throws HWException 
	*/
	public HWUsersImpl(String sessionInfo) throws HWException
	{
		this();
		if (!isValidValue(sessionInfo)) { throw new HWException(3101); }
		// With no caller filters, a single filter named HWUser is sent instead.
		com.hs.bf.web.beans.HWFilter filter = new com.hs.bf.web.beans.HWFilter();
		filter.setName("HWUser");
		try {		      
			InputStream is = getSession().getUsers(sessionInfo, filter.toByteArray());
			parse(is, sessionInfo);		            
		} catch (com.hs.bf.web.beans.HWException e) {
			throw new HWException(e);
		}
	}


	public HWUser add()
	{
		// When there is no record yet, a result set named HWUsers/HWUSER is created before addNew
		// is called.
		if (!isExistRecord()) { createResultSet("HWUsers","HWUSER"); }		
		HWUserImpl u = (HWUserImpl)addNew(); 
		if (u != null) {
	    	 // Temporary ID of the form "_USER00001" for users not yet stored
	    	 Object[] args = {"_USER", new Integer(metaID++)};
		     // Pads the counter to five digits: metaID 1 gives "_USER00001", and 42 gives
		     // "_USER00042".
		     MessageFormat fm = new MessageFormat("{0}{1,number,00000}");
		     String strNewID = fm.format(args);
	    	
	    	u.setID(strNewID);		    	
		    // New users get type U, state N, not absent, inherit type U, no forced password
		    // change, and this list's session.
		    u.setType('U');
		    u.setState('N');
		    u.setIsAbsent(false);
	    	u.setInheritType('U');
	    	u.setChangePassword(false);
	    	u.setSessionInfo(getSessionInfo());	    	
	    }		
		return u;
	}
	
	public boolean remove(int index)
	{
		return removeItem(index);
	}
	
	public HWUser getItem(int index)
	{
		return (HWUser)super.getListItem(index);
	}
	
	public HWUser getItem(String value) 
	{
		return (HWUser)super.getListItem(value);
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
}
