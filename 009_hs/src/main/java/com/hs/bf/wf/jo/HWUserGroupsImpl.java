package com.hs.bf.wf.jo;

import com.hs.bf.web.beans.HWFilter;

import java.io.InputStream;
import java.text.MessageFormat;

/**
 * <b>Description:</b><br>
 * The object class which allow you to read user group hierarchy. 
 */
public class HWUserGroupsImpl extends HWList implements HWUserGroups {
                
    /**
     * Copied into HIERARCHYID and PARENTID of groups created by add(). Empty unless set by a
     * constructor or setter.
     */
    protected String hierarchyID = "";
    protected String parentID = "";
    /**
     * Per-collection counter for the temporary IDs in add(). Separate collections both start at 0,
     * so their temporary IDs can coincide.
     */
    protected int metaID = 0;
    /**
     * Null means this collection is itself the full hierarchy, and items are linked to it.
     */
    protected HWUserGroupsImpl topUserGroups = null;
    
    /**
     * Constructor for HWUserGroups object, to allow add new userGroups to Array.
     */
    public HWUserGroupsImpl() {
        super(HWUserGroupImpl.class, "ID");
    }
        
    /**
     * Retrieve user group hierarchy with specified Server & hierarchy ID.
     * 
     * @param sessionInfo A session string, which is the variable returned from calling method
     * <tt>connect</tt> of <tt>HWSession</tt> or <tt>HWServer</tt>
     * @param serverID The server wherein the user group exists. If not specified, default server is entry
     * server.  
     * @param hierarchyID A user group hierarchy ID.
     * 
     * @throws HWException
     */
    public HWUserGroupsImpl(String sessionInfo, String serverID, String hierarchyID) throws HWException {
        this();
        
        HWFilter filters;
        
        // check session info
        if (!super.isValidValue(sessionInfo)) {
            throw new HWException(3101);
        }
        // check hierarchy id
        if (!super.isValidValue(hierarchyID)) {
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
            super.parse(stream, sessionInfo);
        } catch (com.hs.bf.web.beans.HWException ex) {
            throw new HWException(ex); 
        }
        
        // Stored only after a successful load.
        this.hierarchyID = hierarchyID;
    }
    
    /**
     * Retrieve user group hierarchy with specified hierarchy ID.
     * 
     * @param sessionInfo A session string, which is the variable returned from calling method
     * <tt>connect</tt> of <tt>HWSession</tt> or <tt>HWServer</tt>
     * @param hierarchyID A user group hierarchy ID.
     * 
     * @throws HWException
     */
    public HWUserGroupsImpl(String sessionInfo, String hierarchyID) throws HWException {
        this(sessionInfo, null, hierarchyID);
    }

    /**
     * Retrieve user groups with specified Server & hierarchy ID.
     * 
     * @param sessionInfo A session string, which is the variable returned from calling method
     * <tt>connect</tt> of <tt>HWSession</tt> or <tt>HWServer</tt>
     * @param serverID The server wherein the user group exists. If not specified, default server is entry
     * server.  
     * @param hierarchyID A user group hierarchy ID.
     * @param userID A user ID.
     * 
     * @throws HWException
     */
    public HWUserGroupsImpl(String sessionInfo, String serverID, String hierarchyID, String userID) throws HWException {
        // This constructor filters on both hierarchy and user ID. hierarchyID is not stored here,
        // so add() on it leaves HIERARCHYID empty.
        this();
        
        HWFilter filters;
        
        // check session info
        if (!super.isValidValue(sessionInfo)) {
            throw new HWException(3101);
        }
        // check hierarchy id and user id
        if (!super.isValidValue(hierarchyID) || !super.isValidValue(userID)) {
            throw new HWException(19000);
        }
        
        // set filter
        filters = new HWFilter();
        filters.setName("HWUserGroup");
        if (super.isValidValue(serverID)) {
            filters.addFilter("SERVERID", "E", serverID);
        }
        filters.addFilter("USERGROUPHIERARCHYID", "E", hierarchyID);
        filters.addFilter("USERID", "E", userID);

        try {
            // get HWUserGroup resultset stream  
            InputStream stream = super.getSession().getGroups(sessionInfo, filters.toByteArray());
            // parse input stream
            super.parse(stream, sessionInfo);
        } catch (com.hs.bf.web.beans.HWException ex) {
            throw new HWException(ex); 
        }
    }
    
    /**
     * Retrieve user groups with specified filter.
     * 
     * @param sessionInfo A session string, which is the variable returned from calling method
     * <tt>connect</tt> of <tt>HWSession</tt> or <tt>HWServer</tt>
     * @param filters HWFilters object, to contain all query condition.
     * 
     * @throws HWException
     */
    public HWUserGroupsImpl(String sessionInfo, HWFilters filters) throws HWException {
        // The filter is sent as given. hierarchyID and parentID stay empty.
        this();
        
        // check session info
        if (!super.isValidValue(sessionInfo)) {
            throw new HWException(3101);
        }
        // check filters
        if (filters == null) {
            throw new HWException(19000);
        }
        
        try {
            // get HWUserGroup resultset stream  
            InputStream stream = super.getSession().getGroups(sessionInfo, filters.toByteArray());
            // parse input stream
            super.parse(stream, sessionInfo);
        } catch (com.hs.bf.web.beans.HWException ex) {
            throw new HWException(ex); 
        }
    }
 
    /* (non-Javadoc)
     * @see HWUserGroups#add()
     */
    public HWUserGroup add() {
        // The first add on an empty collection creates the result set with its name and row tag.
        if (!super.isExistRecord()) {
            super.createResultSet("HWUserGroups", "HWUSERGROUP");
        }
             
        HWUserGroupImpl userGroup = (HWUserGroupImpl) super.addNew();
        // set field values defalut
        userGroup.setFieldValue("TYPE", "G");
        userGroup.setFieldValue("INHERITTYPE", "U");
        userGroup.setFieldValue("MANAGERID", "0000000001");
        userGroup.setFieldValue("DISPORDER", "100");
        // set field values from current collection
        userGroup.setFieldValue("HIERARCHYID", hierarchyID);
        userGroup.setFieldValue("PARENTID", parentID);
        // user groups in hierarchy
        if (topUserGroups == null) {
            // Links the new group to the full hierarchy so getChildUserGroups works on it before
            // any save.
            userGroup.setUserGroupsInMyHierarchy(this);
        } else {
            userGroup.setUserGroupsInMyHierarchy(topUserGroups);
        }
        // META id
        Object[] args = {"_GROP", new Integer(metaID++)};
        MessageFormat fm = new MessageFormat("{0}{1,number,00000}");
        userGroup.setFieldValue("ID", fm.format(args));
        
        return userGroup;
    }

    /* (non-Javadoc)
     * @see HWUserGroups#remove(int)
     */
    public boolean remove(int index) {
        return super.removeItem(index);
    }

    /* (non-Javadoc)
     * @see HWUserGroups#getItem(int)
     */
    public HWUserGroup getItem(int index) {
        // Each fetched item is re-linked to the hierarchy, so items from a child list see the full
        // tree rather than only their siblings.
        HWUserGroupImpl item = (HWUserGroupImpl) super.getListItem(index);
        
        // traversal hierarchy information
        if (item != null) {
            if (topUserGroups == null) {
                item.setUserGroupsInMyHierarchy(this);
            } else {
                item.setUserGroupsInMyHierarchy(topUserGroups);
            }
        }
        
        // return
        return item;
    }

    /* (non-Javadoc)
     * @see HWUserGroups#getItem(String)
     */
    public HWUserGroup getItem(String fieldValue) {
        
        HWUserGroupImpl item = (HWUserGroupImpl) super.getListItem(fieldValue);
        
        // traversal hierarchy information
        if (item != null) {
            if (topUserGroups == null) {
                item.setUserGroupsInMyHierarchy(this);
            } else {
                item.setUserGroupsInMyHierarchy(topUserGroups);
            }
        }
        
        // return
        return item;
    }

    /* (non-Javadoc)
     * @see HWUserGroups#getCount()
     */
    public int getCount() {
        return super.getCount();
    }

    /* (non-Javadoc)
     * @see HWUserGroups#toString()
     */
    public String toString() {
        return super.toString();
    }

    /* (non-Javadoc)
     * @see HWUserGroups#toByteArray()
     */
    public byte[] toByteArray() {
        return super.toByteArray();
    }
    
    /* (non-Javadoc)
     * @see com.hs.bf.wf.jo.HWUserGroups#getHierarchyID()
     */
    public String getHierarchyID() {
        return hierarchyID;
    }
    
    /**
     * Sets hierarchy ID. (push method)
     *   
     * @param value Hierarchy ID
     */
    public void setHierarchyID(String value) {
        hierarchyID = value;
    }
    
    /* (non-Javadoc)
     * @see com.hs.bf.wf.jo.HWUserGroups#getParentID()
     */
    public String getParentID() {
        return parentID;
    }
    
    /**
     * Sets parent ID. (push method)
     *   
     * @param value Parent ID
     */
    public void setParentID(String value) {
        parentID = value;
    }
    
    /**
     * Set user groups in this user group hierarchy.
     * 
     * @param userGroups All user groups in its hierarchy.
     */
    public void setUserGroupsInMyHierarchy(HWUserGroupsImpl userGroups) {
        topUserGroups = userGroups;
    }
    
    /**
     * Retrieve all user groups in its hierarchy.
     * 
     * @return All user groups.
     */
    public HWUserGroupsImpl getUserGroupsInMyHierarchy() {
        return topUserGroups;
    }
}
