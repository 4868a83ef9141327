package com.hs.bf.web.admin.organization;

import com.hs.bf.web.admin.KeyGenerator;
import com.hs.bf.web.beans.HWException;
import com.hs.bf.web.beans.HWFilter;
import com.hs.bf.web.beans.HWSession;
import com.hs.bf.web.beans.HWSessionInfo;
import com.hs.bf.web.xmlrs.XMLResultSet;
import com.hs.bf.web.xmlrs.XMLResultSetImpl;
import com.hs.bf.wf.XMLRecord;
import com.hs.frmwk.common.tree.TreeNode;
import com.hs.frmwk.common.tree.TreeViewModel;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A department row of the organisation being administered. Its users (rows of the server's
 * users with this DEPTID) and its manager members are read from the server on first use; a new
 * department (temporary key) starts with empty sets. Changes stay in the record sets until the
 * OrgManager checks the organisation in.
 */
public class Department extends XMLRecord {

	private final KeyGenerator keyGenerator;
	private TreeViewModel treeViewModel;
	private HWSession hwSession;
	private HWSessionInfo sessionInfo;
	private String departmentID;
	private XMLResultSet xrsUsers;
	private Hashtable users;
	private XMLResultSet xrsManageMembers;

	public Department(KeyGenerator keyGenerator, XMLResultSet xrsDepts, int rowIndex, boolean readOnly) {
		super(xrsDepts, rowIndex, readOnly);
		this.keyGenerator = keyGenerator;
		this.departmentID = xrsDepts.getFieldValueAt(rowIndex, "ID");
	}

	public String getDepartmentID() {
		return departmentID;
	}

	public void setDepartmentID(String departmentID) {
		this.departmentID = departmentID;
	}

	public TreeViewModel getTreeViewModel() {
		return treeViewModel;
	}

	public void setTreeViewModel(TreeViewModel treeViewModel) {
		this.treeViewModel = treeViewModel;
	}

	public void setHWSession(HWSession hwSession, HWSessionInfo sessionInfo) {
		this.hwSession = hwSession;
		this.sessionInfo = sessionInfo;
	}

	public void setReadOnly(boolean readOnly) {
		super.setReadOnly(readOnly);
		if (users != null)
			for (Enumeration e = users.elements(); e.hasMoreElements();) ((User) e.nextElement()).setReadOnly(readOnly);
	}

	/** Applies the changes; the department's tree node follows (a new department gets one under its parent). */
	public void update(boolean forceUpdate) {
		super.update(forceUpdate);
		if (readOnly || treeViewModel == null) return;
		TreeNode node = treeViewModel.getTreeNode(departmentID);
		if (node == null) {
			node = new TreeNode(departmentID);
			treeViewModel.addLookUp(departmentID, node);
			TreeNode parent = treeViewModel.getTreeNode(getFieldValue("PARENTDEPTID"));
			(parent == null ? treeViewModel.getRootTreeNode() : parent).addChild(node);
		}
		node.setNodeName(getFieldValue("NAME"));
	}

	private boolean isNew() {
		return departmentID.startsWith(OrgManager.NEW_KEY_PREFIX);
	}

	/** The users by ID, read from the server on first use. */
	private Hashtable users() throws HWException {
		if (users == null) {
			xrsUsers = new XMLResultSetImpl();
			xrsUsers.setLookupField("ID");
			if (isNew()) {
				xrsUsers.createResultSet("HWUsers", "HWUSER");
				xrsUsers.addFields(OrgManager.userRSFieldNames);
			} else {
				HWFilter filter = new HWFilter();
				filter.setName("HWUser");
				filter.addFilter("SERVERID", "E", sessionInfo.get("SERVERID"));
				filter.addFilter("DEPTID", "E", departmentID);
				InputStream in = hwSession.getUsers(sessionInfo.toString(), filter.toByteArray());
				try {
					xrsUsers.parse(in);
				} finally {
					closeQuietly(in);
				}
				if (xrsUsers.getFieldCount() == 0) xrsUsers.addFields(OrgManager.userRSFieldNames);
			}
			users = new Hashtable();
			for (int r = 0; r < xrsUsers.getRowCount(); r++)
				users.put(xrsUsers.getFieldValueAt(r, "ID"), new User(xrsUsers, r, readOnly, hwSession, sessionInfo));
		}
		return users;
	}

	public Enumeration getUserKeys() throws HWException {
		return users().keys();
	}

	public Collection getUsers() throws HWException {
		return users().values();
	}

	public User getUser(String userID) throws HWException {
		return (User) users().get(userID);
	}

	/** Marks the user's row deleted; the rows after it move up one place. */
	public void removeUser(String userID) throws HWException {
		User user = (User) users().remove(userID);
		if (user == null) return;
		user.delete();
		for (Enumeration e = users.elements(); e.hasMoreElements();) {
			User u = (User) e.nextElement();
			if (u.getRowIndex() > user.getRowIndex()) u.setRowIndex(u.getRowIndex() - 1);
		}
	}

	public XMLResultSet getUsersRecordSet() throws HWException {
		users();
		return xrsUsers;
	}

	/** The user rows read so far, deleted ones included; 0 before the users are read. */
	public int getUserRecordCount() {
		return User.count(xrsUsers);
	}

	/** The managers of the department (the server's manager rows whose MEMBERID is the department). */
	public XMLResultSet getManageMembersRecordset() throws HWException {
		if (xrsManageMembers == null) {
			xrsManageMembers = new XMLResultSetImpl();
			xrsManageMembers.setLookupField("MANAGERID");
			if (isNew()) {
				xrsManageMembers.createResultSet("HWOrgManagers", "HWORGMANAGER");
				xrsManageMembers.addFields(OrgManager.mngMembersFieldNames);
			} else {
				HWFilter filter = new HWFilter();
				filter.setName("HWORGMANAGER");
				filter.addFilter("SERVERID", "E", sessionInfo.get("SERVERID"));
				filter.addFilter("MEMBERID", "E", departmentID);
				InputStream in = hwSession.getManageMembers(sessionInfo.toString(), filter.toByteArray());
				try {
					xrsManageMembers.parse(in);
				} finally {
					closeQuietly(in);
				}
				if (xrsManageMembers.getFieldCount() == 0) xrsManageMembers.addFields(OrgManager.mngMembersFieldNames);
			}
		}
		return xrsManageMembers;
	}

	public int getManageMebersRecordSetCount() {
		return User.count(xrsManageMembers);
	}

	private static void closeQuietly(InputStream in) {
		if (in == null) return;
		try {
			in.close();
		} catch (IOException ignored) {
		}
	}
}
