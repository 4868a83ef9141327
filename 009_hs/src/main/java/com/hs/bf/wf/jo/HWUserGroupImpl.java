package com.hs.bf.wf.jo;

import com.hs.bf.web.beans.HWFilter;
import com.hs.bf.web.xmlrs.XMLResultSetImpl;

import java.io.InputStream;

/**
 * <b>Description:</b><br>
 * The object class to allow access to the user group.
 * It retrieves user group field values (name, description, etc...) as well as its participants and
 * checking out status. 
 * 
 */
public class HWUserGroupImpl extends HWItem implements HWUserGroup {

    /**
     * Full hierarchy list shared with child lookups. It is loaded on first use by
     * getUserGroupsInMyHierarchy, or pushed in by the owning collection.
     */
    protected HWUserGroupsImpl topUserGroups = null;
    protected HWGroupParticipants authorityGroups = null;
    protected HWOrgManagersImpl orgManagers = null;
    protected HWGroupParticipants groupParticipants = null;
    /**
     * This and checkOutUserID cache the check-out holder. Once either is non-null, its getter no
     * longer reads the row field.
     */
    protected String checkOutUserName = null;
    protected String checkOutUserID = null;
    protected HWUser manager = null;
    /**
     * Last HWCheckOutUser seen. It is set by checkOut, getCheckOutUser or setCheckOutUser, and
     * cleared by checkIn.
     */
    private HWCheckOutUser checkOutUser = null;
    
    public HWUserGroupImpl() {
        super();
    }

    /**
     * Construct an HWUserGroupImpl object.
     *  
     * @param sessionInfo A session string, which is the variable returned from calling method <tt>connect</tt> of 
     * <tt>HWSession</tt> or <tt>HWServer</tt>.
     * @param serverID The server wherein the user group exists. If not specified, default server is entry
     * server.
     * @param hierarchyID The user group hierarchy which the specified user group belongs to.  
     * @param id The user group ID.
     * @throws HWException
     */
    public HWUserGroupImpl(String sessionInfo, String serverID, String hierarchyID, String id) throws HWException {
        // Loads every group of the hierarchy (optionally limited to one server), then points this
        // object at the row whose ID matches. The whole result set stays attached, so field
        // getters read that row.
        HWFilter filters;
        
        // check session info
        if (!super.isValidValue(sessionInfo)) {
            throw new HWException(3101);
        }
        // check hierarchy id and user group id
        if (!super.isValidValue(hierarchyID) || !super.isValidValue(id)) {
            throw new HWException(19000);
        }

        // set filter
        filters = new HWFilter();
        filters.setName("HWUserGroup");
        if (super.isValidValue(serverID)) {
            filters.addFilter("SERVERID", "E", serverID);
        }
        filters.addFilter("USERGROUPHIERARCHYID", "E", hierarchyID);

        try {
            // get HWUserGroup resultset stream  
            InputStream stream = super.getSession().getGroups(sessionInfo, filters.toByteArray());
            // parse input stream
            XMLResultSetImpl xrsUserGroups = new XMLResultSetImpl();
            // The lookupField call below searches this field.
            xrsUserGroups.setLookupField("ID");
            xrsUserGroups.parse(stream);
            // find my row
            int rowIndex = xrsUserGroups.lookupField("ID", id);
            // No group with that ID in the hierarchy: the object is never bound to a row.
            if (rowIndex == -1) {
                throw new HWException(4333);
            }
            // set resultset in myself
            super.setResultSet(xrsUserGroups);
            super.setSessionInfo(sessionInfo);
            super.setRowIndex(rowIndex);
        } catch (com.hs.bf.web.beans.HWException ex) {
            // Library exceptions are rewrapped as this package's HWException, here and in every
            // server call below.
            throw new HWException(ex); 
        }        
    }

    /**
     * Construct an HWUserGroupImpl object.
     *  
     * @param sessionInfo A session string, which is the variable returned from calling method <tt>connect</tt> of 
     * <tt>HWSession</tt> or <tt>HWServer</tt>.
     * @param id The user group ID.
     * @throws HWException
     */
    public HWUserGroupImpl(String sessionInfo, String id) throws HWException {
        // Unlike the other constructors, this one filters on MEMBERID rather than hierarchy and
        // ID, does not validate id, and binds no row index.
        HWFilter filters;
        
        // check session info
        if (!super.isValidValue(sessionInfo)) {
            throw new HWException(3101);
        }
        // Session info is stored before the request, so it is kept even if the request fails.
        super.setSessionInfo(sessionInfo);
        
        // set filter
        filters = new HWFilter();
        filters.setName("HWUserGroup");
        filters.addFilter("MEMBERID", "E", id);
        
        try {
            // get HWUserGroup resultset stream  
            InputStream stream = super.getSession().getGroups(sessionInfo, filters.toByteArray());
            // parse input stream
            super.parse(stream);
        } catch (com.hs.bf.web.beans.HWException ex) {
            throw new HWException(ex); 
        }        
    }
    
    /**
     * Construct an HWUserGroupImpl object.
     * 
     * @param sessionInfo A session string, which is the variable returned from calling method <tt>connect</tt> of 
     * <tt>HWSession</tt> or <tt>HWServer</tt>.
     * @param hierarchyID The user group hierarchy which the specified user group belongs to.  
     * @param id The user group ID.
     * @throws HWException
     */
    public HWUserGroupImpl(String sessionInfo, String hierarchyID, String id) throws HWException {
        // A null serverID skips the SERVERID filter.
        this(sessionInfo, null, hierarchyID, id);
    }
    
    //////////////////////////////////////////////////////////////////////////////////////////////
    // INTRINSIC PROPERTIES
    
    /**
     * Retrieve user group ID. 
     * 
     * @return User group ID.
     */
    public String getID() {
        return super.getFieldValue("ID");
    }
    
    /**
     * Retrieve name of this user group.
     * 
     * @return Name of user group.
     */
    public String getName() {
        return super.getFieldValue("NAME");
    }
    
    /**
     * Set name of this user group.
     * 
     * @param value Name of user group.
     */
    public void setName(String value) {
        super.setFieldValue("NAME", value);
    }
    
    /**
     * Retrieve disp order of this user group.
     * 
     * @return Disp order of user group.
     */
    public int getDispOrder() {
        return super.getIntFieldValue("DISPORDER");
    }
    
    /**
     * Set disp order of this user group.
     * 
     * @param value Disp order of user group.
     */
    public void setDispOrder(int value) {
        super.setFieldValue("DISPORDER", value);
    }
    
    /**
     * Retrieve inherit type of this user group.
     * 
     * @return Inherit type.
     */
    public char getInheritType() {
        return super.getCharFieldValue("INHERITTYPE");
    }
    
    /**
     * Set inherit type of this user group.
     * 
     * @param value Inherit type.
     */
    public void setInheritType(char value) {
        super.setFieldValue("INHERITTYPE", value);
    }
    
    /**
     * Retrieve the manager of this user group.
     * 
     * @return User ID of the manager.
     */
    public String getManagerID() {
        return super.getFieldValue("MANAGERID");
    }
    
    /**
     * Set the manager of this user group.
     * 
     * @param value User ID of the manager.
     */
    public void setManagerID(String value) {
        super.setFieldValue("MANAGERID", value);
    }
    
    /**
     * Retrieve user object of the manger of this user group.
     * 
     * @return Object of the manger.
     * @throws HWException
     */
    public HWUser getManager() throws HWException {
        // Cached after the first call. A later setManagerID does not refresh the returned user.
        if (manager == null) {
            if (!super.getConnected()) {
                throw new HWException(3101);
            }
            manager = new HWUserImpl(super.getSessionString(), getManagerID());
        }
        return manager;
    }
    
    /**
     * Retrieve parent id of this user group.
     * 
     * @return Parent ID.
     */
    public String getParentID() {
        return super.getFieldValue("PARENTID");
    }
    
    /**
     * Set parent id of this user group.
     * 
     * @param value Parent ID.
     */
    public void setParentID(String value) {
        super.setFieldValue("PARENTID", value);
    }
    
    /**
     * Retrieve hierarchy ID to which this user group belongs.
     * 
     * @return Hierarchy ID.
     */
    public String getHierarchyID() {
        return super.getFieldValue("HIERARCHYID");
    }

    /**
     * User ID of the user who checked out this user group.
     * 
     * @return User ID.
     */
    public String getCheckOutUserID() {
        // A null field value leaves the cache null, so the field is read again next time. checkIn
        // stores "" instead, which stops re-reading.
        if (checkOutUserID == null) {
            checkOutUserID = super.getFieldValue("CHECKOUTUSERID");
        }
        return checkOutUserID;
    }
    
    /**
     * User name of the user who checked out this user group.
     * 
     * @return User name. 
     */
    public String getCheckOutUserName() {
        if (checkOutUserName == null) {
            checkOutUserName = super.getFieldValue("CHECKOUTUSERNAME");
        }
        return checkOutUserName;
    }
    
    /**
     * Retrieve full path of this user group in organizational chart.
     * 
     * @return Group path.
     */
    public String getGroupPath() {
        return super.getFieldValue("GROUPPATH");
    }
    
    /**
     * Retrieve authority groups of this user group.
     * 
     * @return HWGroupParticipants object that contains all authory group list.
     * @throws HWException
     */
    public HWGroupParticipants getAuthorityGroups() throws HWException {
        
        // Result is cached until setAuthorityGroups replaces it.
        if (authorityGroups == null) {
            String id = getID();
            // An invalid ID, "0", or a "_GROP" ID (the local ID given by HWUserGroupsImpl.add) has
            // nothing on the server. An empty collection is returned without a connection check or
            // a request.
            if ((!super.isValidValue(id)) || id.equals("0") || id.startsWith("_GROP") == true) {
                HWGroupParticipantsImpl ags = new HWGroupParticipantsImpl();
                ags.setSessionInfo(super.getSessionInfo());
                ags.setGroupID(id);
                authorityGroups = ags;
                return authorityGroups;
            }
    
            // check session string
            if (!super.getConnected()) {
                throw new HWException(3101);
            }
            // collect top authority groups
            authorityGroups = new HWGroupParticipantsImpl(super.getSessionString(), id);
        }
        
        return authorityGroups;
    }
    
    /**
     * Set authority groups for this user group.
     * 
     * @param authorityGroups Authority groups.
     */
    public void setAuthorityGroups(HWGroupParticipants authorityGroups) {
        this.authorityGroups = authorityGroups;
    } 

    /**
     * Retrieve managers of this user group.
     * 
     * @return The managers of user group.
     * @throws HWException
     */
    public HWOrgManagers getManagers() throws HWException {
        if (orgManagers == null) {
            // Unlike getAuthorityGroups and getUsers, the connection is checked before the ID
            // test. So even the empty result for "0" or "_GROP" IDs needs a connected session.
            if (!super.getConnected()) {
                throw new HWException(3101);
            }
            String id = getID();
            
            if (!super.isValidValue(id) || id.equals("0") || id.startsWith("_GROP") == true) {
                orgManagers = new HWOrgManagersImpl();
                orgManagers.setSessionInfo(super.getSessionInfo());
            } else {               
                orgManagers = new HWOrgManagersImpl(super.getSessionString(), id);
            }
        }
        return orgManagers;
    }
    
    /**
     * Set managers of this user group.
     * 
     * @param orgManagers The managers. 
     */
    public void setManagers(HWOrgManagersImpl orgManagers) {
        this.orgManagers = orgManagers;
    }
    
    /**
     * Retrieve participants of this user group.
     * 
     * @return User participants in this user group.
     * @throws HWException
     */
    public HWGroupParticipants getUsers() throws HWException {
        // Cached after the first successful load. Membership changes on the server are not seen by
        // this object afterwards.
        if (groupParticipants == null) {
            String id = getID();
            
            if (!super.isValidValue(id) || id.equals("0") || id.startsWith("_GROP") == true) {
                HWGroupParticipantsImpl gps = new HWGroupParticipantsImpl();
                gps.setSessionInfo(super.getSessionInfo());
                gps.setGroupID(id);
                groupParticipants = gps;
                
                return groupParticipants;
            }
            
            // check session string
            if (!super.getConnected()) {
                throw new HWException(3101);
            }
    
            // set filter
            HWFilter filters = new HWFilter();
            filters.setName("HWGroupParticipant");
            filters.addFilter("ID", "E", id);
            // Restricts the participant list to user entries of this group.
            filters.addFilter("TYPE", "E", "U");
            
            try {
                // collect participant
                InputStream stream = super.getSession().getParticipants(super.getSessionString(), filters.toByteArray());
                HWGroupParticipantsImpl gps = new HWGroupParticipantsImpl();
                gps.parse(stream, super.getSessionInfo());
                gps.setGroupID(id);
                groupParticipants = gps;
            } catch (com.hs.bf.web.beans.HWException ex) {
                throw new HWException(ex); 
            }
        }
        
        return groupParticipants;
    }
    
    /**
     * Retrieve user participants in this user group with the specified license type.
     * 
     * @param licenseType Specified license type.
     * @throws HWException
     */
    public HWGroupParticipants getUsers(String licenseType) throws HWException {
        // Not cached: every call sends a new request filtered by license type.
        String id = getID();
        
        // Same empty result for invalid, "0" and "_GROP" IDs as the unfiltered getUsers.
        if (!super.isValidValue(id) || id.equals("0") || id.startsWith("_GROP") == true) {
            HWGroupParticipantsImpl gps = new HWGroupParticipantsImpl();
            gps.setSessionInfo(super.getSessionInfo());
            gps.setGroupID(id);
            
            return gps;
        }
        
        // check session string
        if (!super.getConnected()) {
            throw new HWException(3101);
        }

        // set filter
        HWFilter filters = new HWFilter();
        filters.setName("HWGroupParticipant");
        filters.addFilter("ID", "E", id);
        filters.addFilter("TYPE", "E", "U");
        filters.addFilter("LICENSETYPE", "E", licenseType);
        
        try {
            // collect participant
            InputStream stream = super.getSession().getParticipants(super.getSessionString(), filters.toByteArray());
            HWGroupParticipantsImpl gps = new HWGroupParticipantsImpl();
            gps.parse(stream, super.getSessionInfo());
            gps.setGroupID(id);
            
            return gps;
        } catch (com.hs.bf.web.beans.HWException ex) {
            throw new HWException(ex); 
        }
    }
    
    ////////////////////////////////////////////////////////////////////////////////////////////////
    // CHECKING OUT / CHECKING IN

    /**
     * Check out this user group, so no one else can update it.
     * 
     * @param forceCheckOut Whether to force the check out.
     * @return HWCheckOutUser object that this user group is checked out.
     * @throws HWException
     */
    public HWCheckOutUser checkOut(boolean forceCheckOut) throws HWException {
        
        // check session string
        if (!super.getConnected()) {
            throw new HWException(3101);
        }
         
        // check out
        this.checkOutUser = new HWCheckInOut(super.getSessionInfo()).checkOutUserGroup(getID(), forceCheckOut);
        this.checkOutUserName = checkOutUser.getUserName();
        this.checkOutUserID = checkOutUser.getUserID();
        
        return this.checkOutUser;
    }
    
    /**
     * Retrieve check out user of this user group.
     * 
     * @return HWCheckOutUser object that this user group is checked out. If not checked out yet, return null.
     * @throws HWException
     */
    public HWCheckOutUser getCheckOutUser() throws HWException {
        // check user could be empty
        if (null == this.checkOutUser) {
            this.checkOutUser = new HWCheckInOut(super.getSessionInfo()).getCheckUsersByObject(getID(), 'G');
        }
        // set name and id
        if(null != this.checkOutUser) {
            this.checkOutUserName = this.checkOutUser.getUserName();
            this.checkOutUserID = this.checkOutUser.getUserID();
        }
        // return
        return this.checkOutUser;
    }
    
    /**
     * Set check out user of this user group.
     * 
     * @param user HWCheckOutUser object that this user group is checked out.
     */
    void setCheckOutUser(HWCheckOutUser user) {
        // A null user clears the cached object but keeps the previous name and ID.
        this.checkOutUser = user;
        if (null != user) {
            this.checkOutUserName = user.getUserName();
            this.checkOutUserID = user.getUserID();
        }
    }
    
    /**
     * Check in this user group, so others can update it.
     * 
     * @throws HWException
     */
    public void checkIn() throws HWException {
        // check session string
        if (!super.getConnected()) {
            throw new HWException(3101);
        }
        
        // check in
        try {
            // checkIn already CheckOut Object
            super.getSession().checkInUserGroup(super.getSessionString(), getSessionString("SERVERID"), getID(), "USERGROUP");
        } catch (com.hs.bf.web.beans.HWException ex) {
            throw new HWException(ex); 
        }
        
        // clear checked out user info
        this.checkOutUser = null;
        // Empty strings rather than null, so the getters return "" instead of re-reading the
        // pre-check-in row values.
        this.checkOutUserName = "";
        this.checkOutUserID = "";
    }
    
    ////////////////////////////////////////////////////////////////////////////////////////////////
    // HIERARCHY TRAVELING
    
    /**
     * Retrieve the direct child user groups of this user group within its owning hierarchy.
     * 
     * @return HWUserGroups object that contains the direct child user groups.
     * @throws HWException
     */
    public HWUserGroups getChildUserGroups() throws HWException {
        
        // create result object
        HWUserGroupsImpl userGroups = new HWUserGroupsImpl();
        userGroups.setSessionInfo(super.getSessionInfo());
        
        // collect all user groups
        getUserGroupsInMyHierarchy();
        if (topUserGroups == null) {
            return userGroups;
        }
        
        String myID = getID();
        
        if (!(super.isValidValue(myID))) {
            return userGroups;
        }
        
        // The child list shares the hierarchy's result set and hierarchy reference. add() on it
        // therefore creates groups parented under this group, and its items can walk further down
        // without a new request.
        userGroups.setHierarchyID(getHierarchyID());
        userGroups.setParentID(myID);
        userGroups.setResultSet(topUserGroups.getResultSet());
        userGroups.setUserGroupsInMyHierarchy(topUserGroups);

        // pick the groups whose parent is this group
        int cnt = topUserGroups.getCount(); 
        // Linear scan of the whole hierarchy on every call. getItem also re-links each node to the
        // hierarchy list.
        for (int i = 0; i < cnt; i++) {
            HWUserGroupImpl node = (HWUserGroupImpl)topUserGroups.getItem(i);
            
            if (myID.equals(node.getParentID())) {
                userGroups.addItem(node);
            }
        }
        return userGroups;
    }
    
    /**
     * Set all user groups in the hierarchy of this user group.
     * 
     * @param userGroups All user groups that belong to hierarchy wherein this user group resides.
     */
    public void setUserGroupsInMyHierarchy(HWUserGroupsImpl userGroups) {
        this.topUserGroups = userGroups;
    }
    
    /**
     * Retrieve all user groups in the hierarchy of this user group.
     * 
     * @return HWUserGroups object that contains all user groups that belong to hierarchy wherein this user group resides.
     * @throws HWException
     */
    public HWUserGroupsImpl getUserGroupsInMyHierarchy() throws HWException {
        
        // Loaded once and cached. setUserGroupsInMyHierarchy can pre-seed it and avoid the
        // request.
        if (topUserGroups == null) {
            
            if (!super.getConnected()) {
                throw new HWException(3101);
            }
            
            String hierarchyID = getHierarchyID();
            
            // set filter
            HWFilter filters = new HWFilter();
            filters.setName("HWUserGroup");
            filters.addFilter("USERGROUPHIERARCHYID", "E", hierarchyID);

            // Errors from the request are rethrown. Nothing is cached on failure, so the next call
            // tries again.
            try {
                // get HWUserGroup resultset stream
                InputStream stream = super.getSession().getGroups(super.getSessionString(), filters.toByteArray());
                HWUserGroupsImpl groups = new HWUserGroupsImpl();
                groups.parse(stream, super.getSessionInfo());               
                groups.setHierarchyID(hierarchyID);
                topUserGroups = groups;
            } catch (com.hs.bf.web.beans.HWException ex) {
                throw new HWException(ex); 
            }
        }
        return topUserGroups;
    }
}
