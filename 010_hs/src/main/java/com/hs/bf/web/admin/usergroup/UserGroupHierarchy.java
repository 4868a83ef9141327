package com.hs.bf.web.admin.usergroup;

import com.hs.bf.web.beans.HWException;
import com.hs.bf.web.beans.HWFilter;
import com.hs.bf.web.beans.HWSession;
import com.hs.bf.web.beans.HWSessionInfo;
import com.hs.bf.web.xmlrs.XMLResultSet;
import com.hs.bf.web.xmlrs.XMLResultSetImpl;
import com.hs.bf.wf.XMLRecord;

import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.Enumeration;

/**
 * A user-group hierarchy row: the root of a tree of user groups. Its groups are read from the
 * server once (getUserGroups); new groups get temporary IDs "_GROP00001"...; updateUserGroup
 * sends the changed groups with their members, authority groups and managers.
 */
public class UserGroupHierarchy extends XMLRecord {

	private final UserGroupManager manager;
	private XMLResultSet xrsUserGroup;
	private boolean gotUserGroup = false;
	private int nextMetaID = 0;
	private XMLResultSet xrsAuthGroup;
	private XMLResultSet xrsAdminGroup;

	public UserGroupHierarchy(XMLResultSet xrsHierarchy, int rowIndex, boolean readOnly, UserGroupManager manager) {
		super(xrsHierarchy, rowIndex, readOnly);
		this.manager = manager;
	}

	public String getId() {
		return getFieldValue("ID");
	}

	public UserGroupManager getUserGroupManager() {
		return manager;
	}

	public HWSession getHwSession() {
		return manager.getHwSession();
	}

	public HWSessionInfo getSessionInfo() {
		return manager.getSessionInfo();
	}

	public synchronized String getNextMetaID() {
		return "_GROP" + new DecimalFormat("00000").format(++nextMetaID);
	}

	public void setGotUserGroup(boolean gotUserGroup) {
		this.gotUserGroup = gotUserGroup;
	}

	public void setXrsUserGroup(XMLResultSet xrsUserGroup) {
		this.xrsUserGroup = xrsUserGroup;
	}

	public UserGroup getUserGroup(String id) {
		return manager.getUserGroup(id);
	}

	/** The hierarchy's groups, read from the server on first use. */
	public XMLResultSet getUserGroups() throws HWException, Exception {
		if (!gotUserGroup) {
			manager.getUserGroups(getId());
			gotUserGroup = true;
		}
		return xrsUserGroup;
	}

	/** A new group under parentID (the hierarchy or one of its groups). */
	public UserGroup add(String name, String parentID) throws Exception {
		getUserGroups();
		return new UserGroup(xrsUserGroup, xrsUserGroup.add(), name, parentID, false, this);
	}

	/** The authority groups the hierarchy is a member of (participation TYPE A), read once. */
	public XMLResultSet getXrsAuthGroup() throws HWException, Exception {
		if (xrsAuthGroup == null) {
			HWFilter filter = new HWFilter();
			filter.setName("HWGROUPPARTICIPANT");
			filter.addFilter("TYPE", "E", "A");
			filter.addFilter("MEMBERID", "E", getId());
			xrsAuthGroup = read(getHwSession().getParticipants(getSessionInfo().toString(), filter.toByteArray()), "USERGROUPID",
					UserGroupManager.grpPrtcpFieldNames);
		}
		return xrsAuthGroup;
	}

	/** The managers of the hierarchy, read once. */
	public XMLResultSet getXrsAdminGroup() throws HWException, Exception {
		if (xrsAdminGroup == null) {
			HWFilter filter = new HWFilter();
			filter.setName("HWORGMANAGER");
			filter.addFilter("MEMBERID", "E", getId());
			filter.addFilter("SERVERID", "E", getSessionInfo().get("SERVERID"));
			xrsAdminGroup = read(getHwSession().getManageMembers(getSessionInfo().toString(), filter.toByteArray()), "MANAGERID",
					UserGroupManager.mngMembersFieldNames);
		}
		return xrsAdminGroup;
	}

	private static XMLResultSet read(InputStream is, String lookup, String[] fields) throws Exception {
		XMLResultSet xrs = new XMLResultSetImpl();
		xrs.setLookupField(lookup);
		xrs.parse(is);
		is.close();
		if (xrs.getFieldCount() == 0) xrs.addFields(fields);
		return xrs;
	}

	/**
	 * Sends the changed groups of the hierarchy, with the changed members, authority groups and
	 * managers of each of its groups read so far.
	 */
	public void updateUserGroup() throws HWException, Exception {
		if (xrsUserGroup == null) return;
		XMLResultSet members = new XMLResultSetImpl(), auths = new XMLResultSetImpl(), admins = new XMLResultSetImpl();
		members.createResultSet("HWGroupParticipants", "HWGROUPPARTICIPANT");
		auths.createResultSet("HWGroupParticipants", "HWGROUPPARTICIPANT");
		admins.createResultSet("HWOrgManagers", "HWORGMANAGER");
		for (Enumeration e = manager.getUserGroups().elements(); e.hasMoreElements();) {
			UserGroup ug = (UserGroup) e.nextElement();
			if (!getId().equals(ug.getHierarchyId())) continue;
			members.merge(ug.getXrsUser(false), 14);
			auths.merge(ug.getXrsAuthGroup(false), 14);
			admins.merge(ug.getXrsAdminGroup(false), 14);
		}
		xrsUserGroup.setFilter(14);
		byte[] groups = xrsUserGroup.getRowCount() == 0 ? null : xrsUserGroup.toByteArray();
		xrsUserGroup.setFilter(7);
		if (groups != null || members.getRowCount() + auths.getRowCount() + admins.getRowCount() > 0)
			getHwSession().updateUserGroup(getSessionInfo().toString(), getSessionInfo().get("SERVERID"), groups,
					members.getRowCount() == 0 ? null : members.toByteArray(), auths.getRowCount() == 0 ? null : auths.toByteArray(),
					admins.getRowCount() == 0 ? null : admins.toByteArray());
	}

	/** Saves the groups and gives the hierarchy back to the server. */
	public void checkIn() throws HWException, Exception {
		updateUserGroup();
		getHwSession().checkInUserGroup(getSessionInfo().toString(), getSessionInfo().get("SERVERID"), getId(), "HIERARCHY");
		manager.refreshData();
	}

	/** Gives the hierarchy back without saving. */
	public void undoCheckOut() throws HWException, Exception {
		getHwSession().checkInUserGroup(getSessionInfo().toString(), getSessionInfo().get("SERVERID"), getId(), "HIERARCHY");
		manager.refreshData();
	}
}
