/*
 * Wraps one user group hierarchy record with typed field accessors and loads related collections
 * from the session on demand. Groups, users, authority groups and managers are each fetched on
 * first call, cached in a field, and returned from the cache afterwards. Groups by user are
 * queried anew on every call. A loader requires a connected item only when it has to fetch.
 * Check-out state is held in three fields: the holder object and its cached name and ID. The four
 * check-out methods keep these fields in step.
 */
package com.hs.bf.wf.jo;

import java.io.InputStream;

/**
 * A class representing HWUserGroupHierarchy object.
 * This class has HWUserGroupHierarchy interface.
 */
public class HWUserGroupHierarchyImpl extends HWItem implements HWUserGroupHierarchy {

	/**
	 * Null means not yet fetched. Nothing in this class clears these three fields, so later server
	 * changes are not seen by this instance.
	 */
	protected HWUserGroupsImpl		userGroups			= null;
	protected HWUsersImpl			users				= null;
	protected HWAuthorityGroupsImpl authorityGroups		= null;

	/**
	 * Cached holder name and ID. Null means read the record field on the next access; checkIn
	 * leaves them as empty strings instead.
	 */
	protected String				checkOutUserName	= null;
	protected String				checkOutUserID      = null;

	protected HWOrgManagersImpl		orgManagers			= null;

	private HWCheckOutUser			checkOutUser		= null;

	/**
	 * Reads CHECKOUTUSERID only while the cache is null. After checkIn it returns "" without
	 * reading the field again.
	 */
	public String getCheckOutUserID()
    {
      if ( this.checkOutUserID == null )
          this.checkOutUserID = super.getFieldValue("CHECKOUTUSERID");
      return this.checkOutUserID;
    }

    public String getCheckOutUserName()
    {
      if ( this.checkOutUserName == null )
          this.checkOutUserName = super.getFieldValue("CHECKOUTUSERNAME");
      return this.checkOutUserName;
    }


	public   String		getID()  			{		return super.getFieldValue("ID");							}
	public   char 		getCheckOutType()	{		return super.getCharFieldValue("CHECKOUTTYPE");				}

	public   boolean 	getDuplicationUserFlag() { return super.getBoolFieldValue("DUPUSRFLAG"); }
	public   void 		setDuplicationUserFlag(boolean value) { super.setFieldValue("DUPUSRFLAG",value); }

	public   boolean 	getDuplicationNameFlag() { return super.getBoolFieldValue("DUPNAMEFLAG"); }
	public   void 		setDuplicationNameFlag(boolean value) { super.setFieldValue("DUPNAMEFLAG",value); }
		
	public   int  		getMangerRule()		{ return super.getIntFieldValue("MANAGERRULE"); 			}
	/**
	 * The char is written only if HWConstant.checkManagerRule accepts it. A rejected value is
	 * dropped without an error, and the old MANAGERRULE stays.
	 */
	public   void		setMangerRule(char  value) {
							if(HWConstant.checkManagerRule(value))
								super.setFieldValue("MANAGERRULE",value);
	}

	public   char		getState()			{ return super.getCharFieldValue("STATE"); 					}
	/**
	 * Same rule: a state that checkUserGroupHierarchyState rejects leaves STATE unchanged without
	 * an error.
	 */
	public   void		setState(char value){
							if(HWConstant.checkUserGroupHierarchyState(value))
								super.setFieldValue("STATE",value);
	}

	public String   	getName()			{ return  super.getFieldValue("NAME"); 						}
	public void			setName(String value){ super.setFieldValue("NAME",value);						}

	/**
	 * The connection check runs only on the first call. A list that is already cached is returned
	 * even if the item is no longer connected.
	 */
	public HWUserGroups getUserGroups() throws HWException {
		if(userGroups == null) {
			if(!super.getConnected()) {
				throw new HWException(3101);
			}
			userGroups = new HWUserGroupsImpl(super.getSessionString(), getID());
		}
		return userGroups;
	}


	/**
	 * Not cached: each call asks for groups in this hierarchy that contain userID, and parses them
	 * into a new list.
	 */
	public HWUserGroups getUserGroupsByUser(String userID) throws HWException {
		HWUserGroupsImpl userGroups = null;
		if( !super.getConnected() ) {
			throw new HWException(3101);
		}

		if(!super.isValidValue(userID)) {
			throw new HWException(19000);
		}

		com.hs.bf.web.beans.HWFilter filter = new com.hs.bf.web.beans.HWFilter();
		filter.setName("HWUserGroup");
		filter.addFilter("USERGROUPHIERARCHYID", "E", getID());
		filter.addFilter("USERID", "E", userID);

		try {
			InputStream inputStream = super.getSession().getGroups(super.getSessionString(), filter.toByteArray());
			userGroups = new HWUserGroupsImpl();
			userGroups.parse(inputStream, super.getSessionInfo());
		}
		catch(com.hs.bf.web.beans.HWException ex) {
			throw new HWException(ex);
		}

		return userGroups;
	}

	/**
	 * On first call, fetches the users whose USERGROUPHIERARCHYID equals this ID and caches the
	 * parsed list.
	 */
	public HWUsers getUsers() throws HWException {
		if(users==null) {
			if( !super.getConnected() ) {
				throw new HWException(3101);
			}

			com.hs.bf.web.beans.HWFilter filter = new com.hs.bf.web.beans.HWFilter();
			filter.setName("HWUser");
			filter.addFilter("USERGROUPHIERARCHYID", "E", getID());

			try {
				InputStream inputStream = super.getSession().getUsers(super.getSessionString(), filter.toByteArray());
				users = new HWUsersImpl();
				users.parse(inputStream, super.getSessionInfo());
			}
			catch(com.hs.bf.web.beans.HWException ex) {
				throw new HWException(ex);
			}
		}

		return users;
	}

	public HWAuthorityGroups getAuthorityGroups() throws HWException {

		if(authorityGroups==null) {
			if( !super.getConnected() ) {
				throw new HWException(3101);
			}

			String id = getID();
			// Takes the empty branch for an ID that is blank, equal to "0", or contains "_GROP".
			// For example, "_GROP00003" is what HWUserGroupHierarchiesImpl.add gives when metaID
			// is 3.
			if( !super.isValidValue(id) ||
				  id.equals("0") ||
				  id.indexOf("_GROP") != -1) {
				// new or unsaved hierarchy: start with an empty list
				authorityGroups = new HWAuthorityGroupsImpl();
				authorityGroups.setSessionInfo(super.getSessionInfo());
			}
			else {
				com.hs.bf.web.beans.HWFilter filter = new com.hs.bf.web.beans.HWFilter();
				filter.setName("HWAuthorityGroup");
				filter.addFilter("USERGROUPID", "E", id);

				try {
					InputStream inputStream = super.getSession().getGroups(super.getSessionString(), filter.toByteArray());
					authorityGroups = new HWAuthorityGroupsImpl();
					authorityGroups.parse(inputStream, super.getSessionInfo());
				}
				catch(com.hs.bf.web.beans.HWException ex) {
					throw new HWException(ex);
				}
			}
		}
		return authorityGroups;
	}

	public int 			getDispOrder()			{ return super.getIntFieldValue("DISPORDER"); }
    public void			setDispOrder(int value)  { super.setFieldValue("DISPORDER",value); }

	public char 		getType()		{ return super.getCharFieldValue("TYPE");   }
    public void			setType(char value) {
						    if(HWConstant.checkParticipantType(value))
							    super.setFieldValue("TYPE",value);
	}

	public HWOrgManagers getManagers() throws HWException {

		if(orgManagers==null) {
			if( !super.getConnected() ) {
				throw new HWException(3101);
			}

			String id = getID();
			// Same unsaved-ID test as getAuthorityGroups. A saved ID loads managers through the
			// HWOrgManagersImpl constructor instead.
			if( !super.isValidValue(id) ||
				  id.equals("0") ||
				  id.indexOf("_GROP") != -1) {
				orgManagers = new HWOrgManagersImpl();
				orgManagers.setSessionInfo(super.getSessionInfo());
			}
			else {
				orgManagers = new HWOrgManagersImpl(super.getSessionString(),id);
			}
		}

		return orgManagers;
	}

	/**
	 * Replaces the cached managers. Passing null makes the next getManagers call load them again.
	 */
	public void	setManagers(HWOrgManagersImpl orgManagers) {
		this.orgManagers = orgManagers;
	}

 	public HWCheckOutUser checkOut(char inCheckOutType, boolean isForce) throws HWException
    {
      if( !super.getConnected() )
      	throw new HWException(3101);

      if(!HWConstant.checkHierarchyCheckOutType(inCheckOutType) )
      	throw new HWException(19000);

      // 'H' checks out the whole hierarchy, any other type only the group
       if(inCheckOutType == 'H' )
        this.checkOutUser = new HWCheckInOut(super.getSessionInfo()).checkOutUserGroupHierarchy(this.getID(), isForce);
      else
        this.checkOutUser = new HWCheckInOut(super.getSessionInfo()).checkOutUserGroup(this.getID(), isForce);

      // Caches the holder's name and ID so the two getters return them without reading the record
      // fields.
      this.checkOutUserName = this.checkOutUser.getUserName();
      this.checkOutUserID = this.checkOutUser.getUserID();

      return this.checkOutUser;
    }

    public HWCheckOutUser getCheckOutUser(char inCheckOutType) throws HWException
    {
      if( !HWConstant.checkHierarchyCheckOutType(inCheckOutType) ) {
        throw new HWException(19000);
      }

      // A holder that is already cached is returned whatever mode is passed. Only when none is
      // cached is the server asked for this ID and mode. A null answer leaves the cached name and
      // ID unchanged.
      if ( null == this.checkOutUser )
          this.checkOutUser = new HWCheckInOut(super.getSessionInfo()).getCheckUsersByObject(this.getID(), inCheckOutType);

      if ( null != this.checkOutUser ) {
          this.checkOutUserName = this.checkOutUser.getUserName();
          this.checkOutUserID = this.checkOutUser.getUserID();
      }
      return this.checkOutUser;
    }

    /**
     * Package-private. A null holder clears only the holder field and leaves the cached name and
     * ID as they were.
     */
    void setCheckOutUser(HWCheckOutUser chkUser)
    {
       this.checkOutUser =chkUser;

       if ( null != this.checkOutUser ) {
          this.checkOutUserName = checkOutUser.getUserName();
          this.checkOutUserID = this.checkOutUser.getUserID();
       }
    }

    public void checkIn(char inCheckOutType) throws HWException
      {
      if( !super.getConnected() ) {
        throw new HWException(3101);
      }

      if( !HWConstant.checkHierarchyCheckOutType(inCheckOutType) ) {
        throw new HWException(19000);
      }

      if(inCheckOutType == 'H' )
        new HWCheckInOut(super.getSessionInfo()).checkInUserGroupHierarchy(this.getID());
      else
        new HWCheckInOut(super.getSessionInfo()).checkInUserGroup(this.getID());

      // Empty strings rather than null, so the getters report no holder instead of falling back to
      // the CHECKOUTUSERID and CHECKOUTUSERNAME fields.
      this.checkOutUserName = "";
      this.checkOutUserID = "";

      this.checkOutUser = null;
    }

}
