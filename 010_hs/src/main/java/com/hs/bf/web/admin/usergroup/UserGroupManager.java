/*
 * Caches one session's user group hierarchies, and the user groups of one hierarchy, fetched from
 * an HWSession as XML result sets. It also mirrors them as a TreeViewModel whose hierarchy nodes
 * hang under a fixed root ID. init must run first: it creates the session and containers, then
 * calls refreshData. refreshData reloads the hierarchies, rebuilds the tree, notes which hierarchy
 * or group the current user has checked out, and loads that hierarchy's groups. The editing
 * methods send their changes through the session and mostly finish with refreshData. Being an
 * HttpSessionBindingListener, the manager drops all its references when it is unbound from the
 * HTTP session.
 */
package com.hs.bf.web.admin.usergroup;

import com.hs.bf.web.beans.HWException;
import com.hs.bf.web.beans.HWFilter;
import com.hs.bf.web.beans.HWSession;
import com.hs.bf.web.beans.HWSessionFactory;
import com.hs.bf.web.beans.HWSessionInfo;
import com.hs.bf.web.xmlrs.XMLResultSet;
import com.hs.bf.web.xmlrs.XMLResultSetImpl;
import com.hs.frmwk.common.tree.TreeNode;
import com.hs.frmwk.common.tree.TreeViewModel;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Hashtable;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

public class UserGroupManager implements Serializable, HttpSessionBindingListener {
    /**
     * Node ID given to the tree root; every hierarchy node gets it as its parent ID (refreshData
     * writes the same literal).
     */
    public static final String sRootNodeID = "0000000000";
    private XMLResultSet xrsHierarchy = null;
    private XMLResultSet xrsUserGroup = null;
    private UserGroupHierarchy[] hierarchys = null;
    private Hashtable userGroups = null;
    private HWSessionInfo sessionInfo = null;
    private HWSession hwSession = null;
    private boolean initialized = false;
    private TreeViewModel userGroupTree = null;
    /**
     * ID of the hierarchy the current user has checked out, or empty; set only in refreshData.
     */
    private String myCheckOutID = "";
    private String myCheckOutType = "";
    /**
     * ID of the group the current user has checked out, set in getUserGroups; hIDofCheckOutGroup
     * holds that row's HIERARCHYID for the check-in fallback.
     */
    private String myCheckOutGroupID = "";
    private String hIDofCheckOutGroup = "";
    /**
     * Column lists given to empty result sets, so later field lookups and added rows still have
     * columns to address.
     */
    public static final String[] userGroupFieldNames = new String[]{"ID", "TYPE", "NAME", "DISPORDER", "HIERARCHYID", "PARENTID", "MANAGERID", "INHERITTYPE", "CHECKOUTUSERID", "CHECKOUTUSERNAME", "SERVERID"};
    public static final String[] mngMembersFieldNames = new String[]{"SERVERID", "MANAGERID", "MEMBERID", "NAME", "AUTHORITY"};
    public static final String[] grpPrtcpFieldNames = new String[]{"USERGROUPID", "PARTICIPANTID", "TYPE", "NAME", "GROUPNAME", "DEPTID"};
    public static final String[] hierarchyFieldNames = new String[]{"ID", "TYPE", "NAME", "STATE", "DISPORDER", "DUPUSRFLAG", "DUPNAMEFLAG", "MANAGERRULE", "CHECKOUTTYPE", "CHECKOUTUSERID", "CHECKOUTUSERNAME", "SERVERID"};

    public UserGroupManager() {
    }

    /**
     * On a repeat call the session, tree and map are kept; only sessionInfo is replaced and the
     * group map cleared, and refreshData then resets the tree.
     */
    public void init(HWSessionFactory hwSessionFactory, HWSessionInfo hwSessionInfo) throws HWException, Exception {
        if (this.initialized) {
            this.sessionInfo = hwSessionInfo;
            this.userGroups.clear();
        } else {
            this.sessionInfo = hwSessionInfo;
            this.hwSession = hwSessionFactory.newInstance();
            this.userGroups = new Hashtable();
            this.userGroupTree = new TreeViewModel();
            this.initialized = true;
        }

        this.refreshData();
    }

    public HWSessionInfo getSessionInfo() {
        return this.sessionInfo;
    }

    public HWSession getHwSession() {
        return this.hwSession;
    }

    public boolean isInitialized() {
        return this.initialized;
    }

    public TreeViewModel getUserGroupTree() {
        return this.userGroupTree;
    }

    public Hashtable getUserGroups() {
        return this.userGroups;
    }

    public XMLResultSet getXrsUserGroup() {
        return this.xrsUserGroup;
    }

    public String getMyCheckOutID() {
        return this.myCheckOutID;
    }

    public String getMyCheckOutType() {
        return this.myCheckOutType;
    }

    public String getMyCheckOutGroupID() {
        // Falls back to the hierarchy ID, so with hierarchy "H1" checked out and no group checked
        // out this returns "H1".
        return !"".equals(this.myCheckOutGroupID) ? this.myCheckOutGroupID : this.myCheckOutID;
    }

    public void clearMyCheckOutInfo() {
        this.myCheckOutID = "";
        this.myCheckOutType = "";
        this.myCheckOutGroupID = "";
    }

    /**
     * Clears the checkout fields first, so they reflect only what this reload finds.
     */
    public void refreshData() throws HWException, Exception {
        this.clearMyCheckOutInfo();
        HWFilter hwFilter = new HWFilter();
        hwFilter.setName("HWUserGroupHierarchy");
        hwFilter.addFilter("CHECKOUTUSERID", "E", "");
        InputStream is = this.hwSession.getGroups(this.sessionInfo.toString(), hwFilter.toByteArray());
        this.xrsHierarchy = new XMLResultSetImpl();
        this.xrsHierarchy.setLookupField("ID");
        this.xrsHierarchy.parse(is);
        is.close();
        String mID;
        String mName;
        String rid;
        // An empty reply has no fields; adding the hierarchy columns keeps later add() and lookups
        // working on a zero-row set.
        if (0 == this.xrsHierarchy.getFieldCount()) {
            this.xrsHierarchy.addFields(hierarchyFieldNames);
            this.hierarchys = new UserGroupHierarchy[0];
            this.userGroupTree.setTVreset();
        } else {
            this.userGroupTree.setTVreset();
            TreeNode attrs = this.userGroupTree.getRootTreeNode();
            attrs.setNodeID("0000000000");
            this.hierarchys = new UserGroupHierarchy[this.xrsHierarchy.getRowCount()];

            // Each wrapper is built from row i and stored at index i; getUserGroupHierarchy relies
            // on row index and array index matching.
            for(int i = 0; i < this.hierarchys.length; ++i) {
                this.hierarchys[i] = new UserGroupHierarchy(this.xrsHierarchy, i, false, this);
                rid = this.xrsHierarchy.getFieldValueAt(i, "ID");
                TreeNode rattr = new TreeNode(rid, "0000000000", this.xrsHierarchy.getFieldValueAt(i, "NAME"));
                rattr.setInfo("CHECKOUTUSERID", this.xrsHierarchy.getFieldValueAt(i, "CHECKOUTUSERID"));
                rattr.setInfo("CHECKOUTUSERNAME", this.xrsHierarchy.getFieldValueAt(i, "CHECKOUTUSERNAME"));
                rattr.setInfo("CHECKOUTTYPE", this.xrsHierarchy.getFieldValueAt(i, "CHECKOUTTYPE"));
                // USERID must be present in sessionInfo, since equals is called on it; if several
                // rows match, the last one wins.
                mID = this.sessionInfo.get("USERID");
                mName = this.xrsHierarchy.getFieldValueAt(i, "CHECKOUTUSERID");
                if (mID.equals(mName)) {
                    this.myCheckOutID = rid;
                    this.myCheckOutType = this.xrsHierarchy.getFieldValueAt(i, "CHECKOUTTYPE");
                }

                rattr.setInfo("HIERARCHYID", rid);
                // Registering the hierarchy node in the lookup lets groups whose parent ID is a
                // hierarchy ID attach to it in getUserGroups.
                this.userGroupTree.addLookUp(rid, rattr);
                attrs.addChild(rattr);
            }
        }

        this.userGroups.clear();
        this.xrsUserGroup = null;
        // A checked-out hierarchy of type "G" has its own groups loaded; otherwise the groups
        // checked out by this user are queried and the first row's hierarchy is loaded. Both paths
        // then mark that hierarchy as having its groups fetched.
        if (!"".equals(this.myCheckOutID) && "G".equals(this.myCheckOutType)) {
            this.getUserGroups(this.myCheckOutID);
            this.getUserGroupHierarchy(this.myCheckOutID).setGotUserGroup(true);
        } else {
            hwFilter = new HWFilter();
            hwFilter.setName("HWUserGroup");
            hwFilter.addFilter("CHECKOUTUSERID", "E", this.sessionInfo.get("USERID"));
            is = this.hwSession.getGroups(this.sessionInfo.toString(), hwFilter.toByteArray());
            XMLResultSet xrsCheckOutGroup = new XMLResultSetImpl();
            xrsCheckOutGroup.parse(is);
            is.close();
            if (xrsCheckOutGroup.getRowCount() > 0) {
                this.getUserGroups(xrsCheckOutGroup.getFieldValueAt(0, "HIERARCHYID"));
                this.getUserGroupHierarchy(xrsCheckOutGroup.getFieldValueAt(0, "HIERARCHYID")).setGotUserGroup(true);
            }
        }

    }

    /**
     * The argument is a hierarchy ID; the call replaces xrsUserGroup and hands it to that
     * hierarchy's wrapper.
     */
    protected void getUserGroups(String parentNodeID) throws HWException, Exception {
        HWFilter hwFilter = new HWFilter();
        hwFilter.setName("HWUserGroup");
        hwFilter.addFilter("USERGROUPHIERARCHYID", "E", parentNodeID);
        hwFilter.addFilter("CHECKOUTUSERID", "E", "");
        BufferedInputStream bis = new BufferedInputStream(this.hwSession.getGroups(this.sessionInfo.toString(), hwFilter.toByteArray()));
        this.xrsUserGroup = new XMLResultSetImpl();
        this.xrsUserGroup.setLookupField("ID");
        this.xrsUserGroup.parse(bis);
        bis.close();
        // The hierarchy must exist in xrsHierarchy; for an unknown ID getUserGroupHierarchy
        // returns null and this call throws.
        this.getUserGroupHierarchy(parentNodeID).setXrsUserGroup(this.xrsUserGroup);
        int length = this.xrsUserGroup.getRowCount();
        String attr;
        if (length > 0) {
            int c;
            for(c = 0; c < length; ++c) {
                String rid = this.xrsUserGroup.getFieldValueAt(c, "ID");
                String rparentID = this.xrsUserGroup.getFieldValueAt(c, "PARENTID");
                TreeNode ptn = new TreeNode(rid, rparentID, this.xrsUserGroup.getFieldValueAt(c, "NAME"));
                ptn.setInfo("CHECKOUTUSERID", this.xrsUserGroup.getFieldValueAt(c, "CHECKOUTUSERID"));
                ptn.setInfo("CHECKOUTUSERNAME", this.xrsUserGroup.getFieldValueAt(c, "CHECKOUTUSERNAME"));
                ptn.setInfo("DISPORDER", this.xrsUserGroup.getFieldValueAt(c, "DISPORDER"));
                ptn.setInfo("HIERARCHYID", parentNodeID);
                this.userGroupTree.addLookUp(rid, ptn);
                attr = this.sessionInfo.get("USERID");
                String mID = this.xrsUserGroup.getFieldValueAt(c, "CHECKOUTUSERID");
                // Records the group this user has checked out; as with hierarchies, the last
                // matching row wins.
                if (attr.equals(mID)) {
                    this.myCheckOutGroupID = rid;
                    this.hIDofCheckOutGroup = this.xrsUserGroup.getFieldValueAt(c, "HIERARCHYID");
                }

                // Each group's wrapper is tied to the hierarchy named in its own row, not to the
                // argument.
                UserGroupHierarchy h = this.getUserGroupHierarchy(this.xrsUserGroup.getFieldValueAt(c, "HIERARCHYID"));
                UserGroup ug = new UserGroup(this.xrsUserGroup, c, "", "", false, h);
                // Keyed by group ID, so a repeated ID replaces the earlier entry.
                this.userGroups.put(rid, ug);
            }

            // attach nodes to their parents once every node is registered
            for(c = 0; c < length; ++c) {
                String rid = this.xrsUserGroup.getFieldValueAt(c, "ID");
                TreeNode treeNode = this.userGroupTree.getTreeNode(rid);
                // The parent is resolved through the tree lookup, so it must be a group from this
                // load or a hierarchy node added in refreshData.
                attr = treeNode.getParentNodeID();
                TreeNode parentNode = this.userGroupTree.getTreeNode(attr);
                parentNode.addChild(treeNode);
            }
        } else {
            // With no groups the set still gets its columns, so the hierarchy wrapper holds a
            // usable empty set.
            this.xrsUserGroup.addFields(userGroupFieldNames);
        }

    }

    public UserGroup getUserGroup(String userGroupID) {
        return (UserGroup)this.userGroups.get(userGroupID);
    }

    /**
     * Uses the ID lookup field set in refreshData and returns null when no row matches.
     */
    public UserGroupHierarchy getUserGroupHierarchy(String id) throws Exception {
        int r = this.xrsHierarchy.lookupField("ID", id);
        return -1 == r ? null : this.hierarchys[r];
    }

    public UserGroupHierarchy[] getUserGroupHierarchys() {
        return this.hierarchys;
    }

    public int getUserGroupHierarchyCount() {
        return this.hierarchys.length;
    }

    /**
     * The new row is appended to xrsHierarchy only; the hierarchys array and the tree are not
     * extended until a refresh.
     */
    public UserGroupHierarchy add() throws Exception {
        int newRow = this.xrsHierarchy.add();
        return new UserGroupHierarchy(this.xrsHierarchy, newRow, false, this);
    }

    /**
     * Copies display orders held by the wrappers into the result set row by row, then saves and
     * reloads. For example, a wrapper at index 2 holding "5" while row 2 holds "3" makes row 2
     * "5".
     */
    public void move() throws HWException, Exception {
        for(int i = 0; i < this.hierarchys.length; ++i) {
            String dispOrder = this.hierarchys[i].getFieldValue("DISPORDER");
            if (!dispOrder.equals(this.xrsHierarchy.getFieldValueAt(i, "DISPORDER"))) {
                this.xrsHierarchy.setFieldValueAt(i, "DISPORDER", dispOrder);
            }
        }

        this.update(null, null, true);
    }

    public void copy(String id, String hierarchyName) throws HWException, Exception {
        this.hwSession.copyUserGroupHierarchy(this.sessionInfo.toString(), this.sessionInfo.get("SERVERID"), id, hierarchyName);
        this.refreshData();
    }

    /**
     * Each result set is filtered before it is serialized, and an empty set is sent as a
     * zero-length array. The server call is skipped only when all three arrays are empty. For
     * example, with one member row and nothing else, hierarchyBytes and holderBytes have length 0
     * and the call is still made.
     */
    public void update(XMLResultSet xrsUserGroupHolder, XMLResultSet xrsUserGroupMember, boolean bUpdateHierarchyXMLResultSet) throws HWException, Exception {
        this.xrsHierarchy.setFilter(14);
        byte[] holderBytes = new byte[0];
        byte[] memberBytes = new byte[0];
        byte[] hierarchyBytes = new byte[0];
        if (null != xrsUserGroupMember) {
            xrsUserGroupMember.setFilter(10);
            if (xrsUserGroupMember.getRowCount() > 0) {
                memberBytes = xrsUserGroupMember.toByteArray();
            }
        }

        if (null != xrsUserGroupHolder) {
            xrsUserGroupHolder.setFilter(10);
            if (xrsUserGroupHolder.getRowCount() > 0) {
                holderBytes = xrsUserGroupHolder.toByteArray();
            }
        }

        if (this.xrsHierarchy.getRowCount() > 0) {
            hierarchyBytes = this.xrsHierarchy.toByteArray();
        }

        if (hierarchyBytes.length > 0 || holderBytes.length > 0 || memberBytes.length > 0) {
            this.hwSession.updateUserGroupHierarchy(this.sessionInfo.toString(), this.sessionInfo.get("SERVERID"), hierarchyBytes, holderBytes, memberBytes);
        }

        if (bUpdateHierarchyXMLResultSet) {
            this.refreshData();
        }

    }

    /**
     * A checked-out hierarchy takes precedence over a checked-out group.
     */
    public void checkIn() throws HWException, Exception {
        UserGroup ug;
        if (!"".equals(this.myCheckOutID)) {
            this.getUserGroupHierarchy(this.myCheckOutID).checkIn();
        } else if (!"".equals(this.myCheckOutGroupID)) {
            try {
                ug = this.getUserGroup(this.myCheckOutGroupID);
                ug.checkIn();
            } catch (Exception e) {
                // If the group is missing from the map or its own check-in throws, the hierarchy's
                // groups are saved and the group is checked in directly before reloading.
                this.getUserGroupHierarchy(this.hIDofCheckOutGroup).updateUserGroup();
                this.hwSession.checkInUserGroup(this.sessionInfo.toString(), this.sessionInfo.get("SERVERID"), this.myCheckOutGroupID, "USERGROUP");
                this.refreshData();
            }
        }

    }

    /**
     * Same precedence as checkIn; on failure the group is checked in directly without saving its
     * hierarchy's groups.
     */
    public void undoCheckOut() throws HWException, Exception {
        UserGroup ug;
        if (!"".equals(this.myCheckOutID)) {
            this.getUserGroupHierarchy(this.myCheckOutID).undoCheckOut();
        } else if (!"".equals(this.myCheckOutGroupID)) {
            try {
                ug = this.getUserGroup(this.myCheckOutGroupID);
                ug.undoCheckOut();
            } catch (Exception e) {
                this.hwSession.checkInUserGroup(this.sessionInfo.toString(), this.sessionInfo.get("SERVERID"), this.myCheckOutGroupID, "USERGROUP");
                this.refreshData();
            }
        }

    }

    public void valueBound(HttpSessionBindingEvent event) {
    }

    public void valueUnbound(HttpSessionBindingEvent event) {
        this.dispose();
    }

    /**
     * Nulls every reference, so no other method can be called afterwards.
     */
    public void dispose() {
        this.xrsHierarchy = null;
        this.xrsUserGroup = null;
        this.hierarchys = null;
        this.sessionInfo = null;
        this.hwSession = null;
        this.userGroupTree = null;
        this.userGroups = null;
        this.myCheckOutID = null;
        this.myCheckOutType = null;
        this.myCheckOutGroupID = null;
        this.hIDofCheckOutGroup = null;
    }
}
