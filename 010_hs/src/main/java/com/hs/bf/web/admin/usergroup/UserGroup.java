/*
 * Wraps one row of an XMLResultSet as a user group inside a hierarchy. On creation, move, reorder
 * and removal it keeps the row, the manager's tree nodes and the manager's lookup map in step. It
 * loads three related result sets from the server session on first request and caches them:
 * authority groups, group managers and member users. Inherited authority and manager sets come
 * from walking PARENTID upward until it equals the hierarchy id, with INHERITTYPE deciding at each
 * level whether to stop, merge or pass through. Check-out, check-in and undo call the session and
 * then refresh the manager's data.
 */
package com.hs.bf.web.admin.usergroup;

import com.hs.bf.web.beans.HWException;
import com.hs.bf.web.beans.HWFilter;
import com.hs.bf.web.beans.HWSession;
import com.hs.bf.web.xmlrs.XMLResultSet;
import com.hs.bf.web.xmlrs.XMLResultSetImpl;
import com.hs.bf.wf.XMLRecord;
import com.hs.frmwk.common.tree.TreeNode;
import com.hs.frmwk.common.tree.TreeViewModel;

import java.io.InputStream;
import java.util.Enumeration;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

public class UserGroup extends XMLRecord implements HttpSessionBindingListener {
	/**
	 * Taken from the row's "ID" field, or assigned from the hierarchy when that field is empty; it
	 * becomes null after dispose, and most methods then fail on it.
	 */
	private String id = "";
	/**
	 * Cached path built by getGroupPath; the empty string means it has not been computed yet.
	 */
	private String groupPath = ""; // 사용자그룹 패스문자열
	private UserGroupHierarchy hierarchy = null;

	/**
	 * These three sets stay null until the matching getXrs* call, and afterwards that call returns
	 * the same cached object; copy and the inheritance methods read the fields directly only after
	 * such a call.
	 */
	private XMLResultSet xrsAuthGroup = null;
	private XMLResultSet xrsAdminGroup = null;
	private XMLResultSet xrsUser = null;

	/**
	 * @param xrs 결과셋
	 * @param rowIndex 메모리DB에서 참조할 Row Index
	 * @param name 사용자 그룹명
	 * @param parentID 상위 그룹 ID
	 * @param readonly 그룹 정보를 읽기 전용 모드로 사용할지 여부
	 * @param hierarchy UserGroupHierarchy 인스턴스
	 */
	public UserGroup(XMLResultSet xrs, int rowIndex, String name, String parentID, boolean readonly,
			UserGroupHierarchy hierarchy) {
		super(xrs, rowIndex, readonly);
		// An empty ID marks a row that has not been saved yet; for an existing row only id and
		// hierarchy are kept, and nothing is registered in the tree or map here.
		this.id = xrs.getFieldValueAt(rowIndex, "ID");

		this.hierarchy = hierarchy;

		// 신규 추가 항목일 경우
		if ("".equals(this.id)) {
			this.id = hierarchy.getNextMetaID();
			setFieldValue("ID", this.id);
			setFieldValue("NAME", name);
			setFieldValue("TYPE", "G");
			setFieldValue("HIERARCHYID", hierarchy.getId());
			setFieldValue("PARENTID", parentID);
			
			// 트리에 추가
			TreeNode tn = new TreeNode(this.id, parentID, name);
			// The "A" mark is what remove() checks to decide whether to detach the node outright
			// or only mark it "D".
			tn.setInfo("HIERARCHYID", hierarchy.getId());
			tn.setInfo("DIRTY", "A"); // A: add, D: delete
			hierarchy.getUserGroupManager().getUserGroupTree().addLookUp(id, tn);
			// parentID must already name a node in the tree, because getNextDisplayOrder calls
			// getChildCount on this node outside its try block.
			TreeNode pn = hierarchy.getUserGroupManager().getUserGroupTree().getTreeNode(parentID);
			// The order is computed before the new node joins the parent, so it lands one past the
			// siblings' largest DISPORDER: with siblings at 1, 2 and 5 the new group gets "6".
			setFieldValue("DISPORDER", getNextDisplayOrder(pn));
			pn.addChild(tn);

			// Lookup Arrays에 추가
			hierarchy.getUserGroupManager().getUserGroups().put(this.id, this);
		}
	}

	public String getId() {
		return this.id;
	}

	public String getHierarchyId() {
		return hierarchy.getId();
	}

	/**
	 * 사용자 그룹의 그룹 권한 결과셋 get
	 * @param getFromServer 아직 서버에서 불러오지 않았으면 서버에서 불러올지 여부
	 * @return XMLResultSet
	 */
	public XMLResultSet getXrsAuthGroup(boolean getFromServer) throws HWException, Exception {
		// The cache is filled only on the first call, so if that call passes false for an ID not
		// starting with "_GROP", later calls with true still return the same unloaded set.
		if (null == this.xrsAuthGroup) {
			this.xrsAuthGroup = new XMLResultSetImpl();
			this.xrsAuthGroup.setLookupField("USERGROUPID");

			// IDs with this prefix get an empty HWGroupParticipants set with the standard
			// participant fields instead of a server query.
			if (this.id.startsWith("_GROP")) {
				this.xrsAuthGroup.createResultSet("HWGroupParticipants", "HWGROUPPARTICIPANT");
				this.xrsAuthGroup.addFields(UserGroupManager.grpPrtcpFieldNames);
			} else {
				if (getFromServer) {
					HWFilter filter = new HWFilter();
					filter = new HWFilter();
					filter.setName("HWGROUPPARTICIPANT");
					filter.addFilter("TYPE", "E", "A");
					filter.addFilter("MEMBERID", "E", this.id);

					InputStream is = hierarchy.getHwSession().getParticipants(hierarchy.getSessionInfo().toString(),
							filter.toByteArray());

					try {
						// The stream is closed in finally even when parse throws; if the reply
						// carries no fields, the standard names are added so rows can still be
						// written.
						this.xrsAuthGroup.parse(is);
					} finally {
						is.close();
					}

					if (this.xrsAuthGroup.getFieldCount() == 0)
						this.xrsAuthGroup.addFields(UserGroupManager.grpPrtcpFieldNames);
				}
			}
		}
		return this.xrsAuthGroup;
	}

	/**
	 * 부모 그룹에서 상속받는 사용자 그룹 권한 결과셋 get
	 * @return XMLResultSet
	 */
	public XMLResultSet getXrsInheritAuth() throws HWException, Exception {
		String parentID = getFieldValue("PARENTID");
		// First case: the parent is the hierarchy itself, so the hierarchy's authority groups are
		// copied and each row's PATH extra info is "/" plus the hierarchy's NAME; rows start
		// empty, so the row index i matches each add().
		if (parentID.equals(this.hierarchy.getId())) {
			XMLResultSet xrs = new XMLResultSetImpl();
			xrs.createResultSet("HWGroupParticipants", "HWGROUPPARTICIPANT");
			xrs.setLookupField("USERGROUPID");
			xrs.addField("USERGROUPID");
			xrs.addField("GROUPNAME");

			XMLResultSet hxrs = this.hierarchy.getXrsAuthGroup();
			for (int i = 0; i < hxrs.getRowCount(); i++) {
				xrs.add();
				xrs.setFieldValueAt(i, "USERGROUPID", hxrs.getFieldValueAt(i, "USERGROUPID"));
				xrs.setFieldValueAt(i, "GROUPNAME", hxrs.getFieldValueAt(i, "GROUPNAME"));

				xrs.setExtraInfoAt(i, "PATH", "/" + hierarchy.getFieldValue("NAME"));
			}
			return xrs;
		}

		// Second case: some other group is checked out, so the parent's inheritable set is used.
		// If this group is the checked-out one, or no group is checked out, the inherited set is
		// read from the server instead.
		if (!id.equals(hierarchy.getUserGroupManager().getMyCheckOutGroupID()) &&
			 !"".equals(hierarchy.getUserGroupManager().getMyCheckOutGroupID())) {
			UserGroup parent = this.hierarchy.getUserGroup(parentID);
			return parent.getInheritableAuthGroups();
		} else {
			XMLResultSet xrs = new XMLResultSetImpl();
			xrs.createResultSet("HWGroupParticipants", "HWGROUPPARTICIPANT");
			xrs.setLookupField("USERGROUPID");
			xrs.addField("USERGROUPID");
			xrs.addField("GROUPNAME");

			// The server reply maps ID to USERGROUPID, NAME to GROUPNAME and INHERITGROUPPATH to
			// the PATH extra info.
			HWFilter filter = new HWFilter();
			filter.setName("HWAuthorityGroup");
			filter.addFilter("USERGROUPID", "E", id);
			filter.addFilter("INHERITTYPE", "E", "USER");
			HWSession hwSession = this.hierarchy.getHwSession();
    	InputStream is = hwSession.getGroups(this.hierarchy.getUserGroupManager().getSessionInfo().toString(), filter.toByteArray());

    	XMLResultSet pxrs = new XMLResultSetImpl();
    	try {
    		pxrs.parse(is);
    	} finally {
    		is.close();
    	}
			for (int i = 0; i < pxrs.getRowCount(); i++) {
				int r = xrs.add();
				xrs.setFieldValueAt(r, "USERGROUPID", pxrs.getFieldValueAt(i, "ID"));
				xrs.setFieldValueAt(r, "GROUPNAME", pxrs.getFieldValueAt(i, "NAME"));
				xrs.setExtraInfoAt(r, "PATH", pxrs.getFieldValueAt(i, "INHERITGROUPPATH"));
			}
			return xrs;
		}
	}

	/**
	 * 이 사용자 그룹에서 상속 받는 사용자 그룹 권한 결과셋 get
	 * @return XMLResultSet
	 */
	public XMLResultSet getInheritableAuthGroups() throws HWException, Exception {
		// Recursive resolution: each level returns either only its own rows or a base set, which
		// it may extend with its own rows, obtained from the hierarchy, the server or the parent.
		String inheritType = getFieldValue("INHERITTYPE");

		XMLResultSet xrs = null;
		// For "M" or "N" only this group's own authority rows are returned, each with PATH set to
		// this group's path; getXrsAuthGroup(true) must run first because the loop reads the field
		// it fills.
		if ("M".equals(inheritType) || "N".equals(inheritType)) { // inherite none
			// 이 그룹의 Auth 정보만 리턴
			getXrsAuthGroup(true);
			xrs = new XMLResultSetImpl();
			xrs.createResultSet("HWGroupParticipants", "HWGROUPPARTICIPANT");
			xrs.setLookupField("USERGROUPID");
			xrs.addField("USERGROUPID");
			xrs.addField("GROUPNAME");
			int length = this.xrsAuthGroup.getRowCount();
			for (int i = 0; i < length; i++) {
				xrs.add();
				xrs.setFieldValueAt(i, "USERGROUPID", this.xrsAuthGroup.getFieldValueAt(i, "USERGROUPID"));
				xrs.setFieldValueAt(i, "GROUPNAME", this.xrsAuthGroup.getFieldValueAt(i, "GROUPNAME"));
				xrs.setExtraInfoAt(i, "PATH", getGroupPath());
			}
		} else {
			String parentID = getFieldValue("PARENTID");
			if (parentID.equals(this.hierarchy.getId())) {
				// 부모는 hierarchy
				xrs = new XMLResultSetImpl();
				xrs.createResultSet("HWGroupParticipants", "HWGROUPPARTICIPANT");
				xrs.setLookupField("USERGROUPID");
				xrs.addField("USERGROUPID");
				xrs.addField("GROUPNAME");

				XMLResultSet hxrs = this.hierarchy.getXrsAuthGroup();
				for (int i = 0; i < hxrs.getRowCount(); i++) {
					int r = xrs.add();
					xrs.setFieldValueAt(r, "GROUPNAME", hxrs.getFieldValueAt(i, "GROUPNAME"));
					xrs.setFieldValueAt(r, "USERGROUPID", hxrs.getFieldValueAt(i, "USERGROUPID"));
					xrs.setExtraInfoAt(r, "PATH", "/" + hierarchy.getFieldValue("NAME")); // hierarchy
				}
			} else {
				// When this group is the checked-out one, the chain stops here and the base set
				// comes from the server rather than from walking further up; otherwise the parent
				// is asked recursively.
				if (id.equals(hierarchy.getUserGroupManager().getMyCheckOutGroupID())) {
					xrs = new XMLResultSetImpl();
					xrs.createResultSet("HWGroupParticipants", "HWGROUPPARTICIPANT");
					xrs.setLookupField("USERGROUPID");
					xrs.addField("USERGROUPID");
					xrs.addField("GROUPNAME");

					HWFilter filter = new HWFilter();
					filter.setName("HWAuthorityGroup");
					filter.addFilter("USERGROUPID", "E", this.id);
					filter.addFilter("INHERITTYPE", "E", "USER");
					HWSession hwSession = hierarchy.getHwSession();
	    		InputStream is = hwSession.getGroups(hierarchy.getUserGroupManager().getSessionInfo().toString(), filter.toByteArray());

	    		XMLResultSet pxrs = new XMLResultSetImpl();
	    		try {
	    			pxrs.parse(is);
	    		} finally {
	    			is.close();
	    		}
					for (int i = 0; i < pxrs.getRowCount(); i++) {
						int r = xrs.add();
						xrs.setFieldValueAt(r, "USERGROUPID", pxrs.getFieldValueAt(i, "ID"));
						xrs.setFieldValueAt(r, "GROUPNAME", pxrs.getFieldValueAt(i, "NAME"));
						xrs.setExtraInfoAt(r, "PATH", pxrs.getFieldValueAt(i, "INHERITGROUPPATH"));
					}
				} else {
					UserGroup parent = hierarchy.getUserGroup(parentID);
					xrs = parent.getInheritableAuthGroups();
				}
			}

			// "P" and "Q" merge this group's own rows into the base: a USERGROUPID already present
			// is overwritten, and any other is appended. Either way PATH becomes this group's
			// path. Types other than M, N, P and Q return the base unchanged.
			if ("P".equals(inheritType) || "Q".equals(inheritType)) { // 일부 상속
				getXrsAuthGroup(true);
				int length = this.xrsAuthGroup.getRowCount();
				for (int i = 0; i < length; i++) {
					// For example, if the base holds G1 and G2 and this group owns G2 and G3, the
					// result is G1, G2 (path now this group's) and G3.
					int r = xrs.lookupField("USERGROUPID", this.xrsAuthGroup.getFieldValueAt(i, "USERGROUPID"));
					if (r < 0)
						r = xrs.add();
					xrs.setFieldValueAt(r, "USERGROUPID", this.xrsAuthGroup.getFieldValueAt(i, "USERGROUPID"));
					xrs.setFieldValueAt(r, "GROUPNAME", this.xrsAuthGroup.getFieldValueAt(i, "GROUPNAME"));
					xrs.setExtraInfoAt(r, "PATH", getGroupPath());
				}
			}
		}

		return xrs;
	}

	/**
	 * 사용자 그룹의 그룹관리자 권한 결과셋 get
	 * @param getFromServer 아직 서버에서 불러오지 않았으면 서버에서 불러올지 여부
	 * @return XMLResultSet
	 */
	public XMLResultSet getXrsAdminGroup(boolean getFromServer) throws HWException, Exception {
		// Works like getXrsAuthGroup, but the lookup field is MANAGERID and the server query also
		// filters on the session's SERVERID.
		if (null == this.xrsAdminGroup) {
			this.xrsAdminGroup = new XMLResultSetImpl();
			this.xrsAdminGroup.setLookupField("MANAGERID");

			if (this.id.startsWith("_GROP")) {
				this.xrsAdminGroup.createResultSet("HWOrgManagers", "HWORGMANAGER");
				this.xrsAdminGroup.addFields(UserGroupManager.mngMembersFieldNames);
			} else {
				if (getFromServer) {
					HWFilter filter = new HWFilter();
					filter = new HWFilter();
					filter.setName("HWORGMANAGER");
					filter.addFilter("MEMBERID", "E", this.id);
					filter.addFilter("SERVERID", "E", this.hierarchy.getSessionInfo().get("SERVERID"));

					InputStream is = this.hierarchy.getHwSession().getManageMembers(this.hierarchy.getSessionInfo().toString(),
							filter.toByteArray());

					try {
						this.xrsAdminGroup.parse(is);
					} finally {
						is.close();
					}

					if (this.xrsAdminGroup.getFieldCount() == 0)
						this.xrsAdminGroup.addFields(UserGroupManager.mngMembersFieldNames);
				}
			}
		}

		return this.xrsAdminGroup;
	}

	/**
	 * 부모 그룹에서 상속받는 사용자 그룹 관리자 권한 결과셋 get
	 * @return XMLResultSet
	 */
	public XMLResultSet getXrsInheritAdmin() throws HWException, Exception {
		String parentID = getFieldValue("PARENTID");
		// When the parent is the hierarchy, the hierarchy's manager set is returned as is;
		// otherwise resolution continues in the parent's getInheritableAdminGroups.
		if (parentID.equals(this.hierarchy.getId())) {
			return this.hierarchy.getXrsAdminGroup();
		}

		UserGroup parent = this.hierarchy.getUserGroup(parentID);
		return parent.getInheritableAdminGroups();
	}

	/**
	 * 이 사용자 그룹에서 상속 받는 사용자 그룹 관리자 권한 결과셋 get
	 * @return XMLResultSet
	 */
	public XMLResultSet getInheritableAdminGroups() throws HWException, Exception {
		String inheritType = getFieldValue("INHERITTYPE");
		// Manager inheritance uses its own letters: "P", "N" and "U" stop at this group and return
		// its cached manager set itself, so changes to the result change that cache. Any other
		// type defers upward until the hierarchy's set is reached.
		if ("P".equals(inheritType) || "N".equals(inheritType) || "U".equals(inheritType)) { // inherite none
			// 이 그룹의 관리자 정보만 리턴
			return getXrsAdminGroup(true);
		} else {
			String parentID = getFieldValue("PARENTID");
			if (parentID.equals(this.hierarchy.getId()))
				return this.hierarchy.getXrsAdminGroup();
			UserGroup parent = this.hierarchy.getUserGroup(parentID);
			return parent.getInheritableAdminGroups();
		}
	}

	/**
	 * 사용자 그룹의 사용자 정보 결과셋 get
	 * @param getFromServer 아직 서버에서 불러오지 않았으면 서버에서 불러올지 여부
	 * @return XMLResultSet
	 */
	public XMLResultSet getXrsUser(boolean getFromServer) throws HWException, Exception {
		// Same lazy, one-time caching as the other two sets, keyed on PARTICIPANTID; the server
		// query filters on this group's ID and TYPE "U".
		if (null == this.xrsUser) {
			this.xrsUser = new XMLResultSetImpl();
			this.xrsUser.setLookupField("PARTICIPANTID");

			if (this.id.startsWith("_GROP")) {
				this.xrsUser.createResultSet("HWGroupParticipant", "HWGROUPPARTICIPANT");
				this.xrsUser.addFields(UserGroupManager.grpPrtcpFieldNames);
			} else {
				if (getFromServer) {
					HWFilter filter = new HWFilter();
					filter = new HWFilter();
					filter.setName("HWGroupParticipant");
					filter.addFilter("ID", "E", this.id);
					filter.addFilter("TYPE", "E", "U");

					InputStream is = hierarchy.getHwSession().getParticipants(hierarchy.getSessionInfo().toString(),
							filter.toByteArray());

					try {
						this.xrsUser.parse(is);
					} finally {
						is.close();
					}

					if (xrsUser.getFieldCount() == 0)
						this.xrsUser.addFields(UserGroupManager.grpPrtcpFieldNames);
				}
			}
		}

		return this.xrsUser;
	}

	/**
	 * 사용자 그룹의 Check Out 처리
	 * DIRTY가 아니고 존재하는 사용자 그룹에 대해 호출 해야함.
	 * @param forceCheckOut 강제로 Check Out 할 것인지 여부
	 * @return 현재 CheckOut user ID
	 */
	public String checkOut(boolean forceCheckOut) throws HWException, Exception {
		HWSession hwSession = this.hierarchy.getHwSession();
		int mode = 71;
		// The session returns the ID of the user who now holds the check-out; the refresh
		// afterwards reloads the manager's group data so the new state is visible.
		String currentCheckOutUserID = hwSession.checkOutObject(hierarchy.getSessionInfo().toString(), hierarchy.getSessionInfo().get("SERVERID"),
				mode, id, forceCheckOut);
		hierarchy.getUserGroupManager().refreshData(); // 사용자 그룹 정보 refresh
		hierarchy.getUserGroups();

		return currentCheckOutUserID;
	}

	/**
	 * 사용자 그룹의 Check In 처리
	 * DIRTY가 아니고 존재하는 사용자 그룹에 대해 호출 해야함.
	 * @exception HWException HWException
	 */
	protected void checkIn() throws HWException, Exception {
		int mode = 71;
		// Pending group changes are saved before the check-in call, so they are stored before the
		// lock is released.
		hierarchy.updateUserGroup(); // 먼저 UserGroup 저장
		HWSession hwSession = this.hierarchy.getHwSession();
		hwSession.checkInObject(hierarchy.getSessionInfo().toString(), hierarchy.getSessionInfo().get("SERVERID"),
				mode, this.id);
		hierarchy.getUserGroupManager().refreshData(); // 사용자 그룹 정보 refresh
	}

	/**
	 * 사용자 그룹의 Undo Check Out 처리
	 * DIRTY가 아니고 존재하는 사용자 그룹에 대해 호출 해야함.
	 * @exception HWException HWException
	 */
	public void undoCheckOut() throws HWException, Exception {
		int mode = 71;
		HWSession hwSession = this.hierarchy.getHwSession();
		// Unlike checkIn, no updateUserGroup runs first, so local edits are not saved by this call
		// before the session call and refresh.
		hwSession.checkInObject(hierarchy.getSessionInfo().toString(),
				hierarchy.getSessionInfo().get("SERVERID"), mode, this.id);
		hierarchy.getUserGroupManager().refreshData(); // 사용자 그룹 정보 refresh
	}

	/**
	 * 사용자 그룹 삭제 처리
	 * lookup Array에서 삭제함.
	 */
	public void remove() throws HWException, Exception {
		delete();

		// Tree에 삭제 표시
		TreeNode tn = hierarchy.getUserGroupManager().getUserGroupTree().getTreeNode(this.id);
		// A node marked "A" exists only in this session, so it is detached from its parent and the
		// tree lookup; any other node stays in place, marked "D" for deletion.
		if ("A".equals(tn.getInfo("DIRTY"))) { // 기존 DB에 존재하지 않는 항목일경우
			TreeNode pn = hierarchy.getUserGroupManager().getUserGroupTree().getTreeNode(tn.getParentNodeID());
			pn.removeChild(tn);
			hierarchy.getUserGroupManager().getUserGroupTree().removeLookUp(this.id);
		} else
			tn.setInfo("DIRTY", "D");

		// rowIndex 정보 수정
		Enumeration enumn = hierarchy.getUserGroupManager().getUserGroups().elements();
		UserGroup ug = null;
		int index;
		while (enumn.hasMoreElements()) {
			ug = (UserGroup) enumn.nextElement();
			// Every group after this row shifts down by one: with this group at row 3, groups at
			// rows 4 and 5 become 3 and 4. This pass must run before this group leaves the lookup
			// map.
			if (this.rowIndex < ug.getRowIndex()) {
				index = ug.getRowIndex();
				index--;
				ug.setRowIndex(index);
			}
		}

		// Lookup Arrays에서 삭제
		hierarchy.getUserGroupManager().getUserGroups().remove(this.id);
	}

	/**
	 * 사용자 그룹 복사 처리
	 */
	public void copy(String targetID, String newName) throws Exception {
		// The copy is created under targetID through hierarchy.add; only MANAGERID and INHERITTYPE
		// are copied from this record's own fields.
		UserGroup newUG = this.hierarchy.add(newName, targetID);
		newUG.setFieldValue("MANAGERID", getFieldValue("MANAGERID"));
		newUG.setFieldValue("INHERITTYPE", getFieldValue("INHERITTYPE"));

		String newID = newUG.getId();

		// 그룹관리자 정보 복사
		XMLResultSet xrs = newUG.getXrsAdminGroup(true);
		getXrsAdminGroup(true); // this
		for (int i = 0; i < this.xrsAdminGroup.getRowCount(); i++) {
			int r = xrs.add();
			for (int k = 0; k < UserGroupManager.mngMembersFieldNames.length; k++) {
				xrs.setFieldValueAt(r, UserGroupManager.mngMembersFieldNames[k],
						this.xrsAdminGroup.getFieldValueAt(i, UserGroupManager.mngMembersFieldNames[k]));
			}
			xrs.setFieldValueAt(r, "MEMBERID", newID);
		}
		// 그룹권한 정보 복사
		xrs = newUG.getXrsAuthGroup(true);
		getXrsAuthGroup(true); // this
		for (int i = 0; i < this.xrsAuthGroup.getRowCount(); i++) {
			int r = xrs.add();
			for (int k = 0; k < UserGroupManager.grpPrtcpFieldNames.length; k++) {
				xrs.setFieldValueAt(r, UserGroupManager.grpPrtcpFieldNames[k],
						this.xrsAuthGroup.getFieldValueAt(i, UserGroupManager.grpPrtcpFieldNames[k]));
			}
			xrs.setFieldValueAt(r, "PARTICIPANTID", newID);
		}
		// 포함사용자 정보 복사
		xrs = newUG.getXrsUser(true);
		getXrsUser(true); // this
		for (int i = 0; i < this.xrsUser.getRowCount(); i++) {
			int r = xrs.add();
			for (int k = 0; k < UserGroupManager.grpPrtcpFieldNames.length; k++) {
				xrs.setFieldValueAt(r, UserGroupManager.grpPrtcpFieldNames[k],
						this.xrsUser.getFieldValueAt(i, UserGroupManager.grpPrtcpFieldNames[k]));
			}
			xrs.setFieldValueAt(r, "USERGROUPID", newID);
		}
	}

	/**
	 * 사용자 그룹 이동 처리
	 * 이동 대상 그룹의 맨끝에 위치
	 */
	public void move(String targetID) throws Exception {
		// The node is detached from its old parent before the new order is computed, so it is not
		// counted among the target's children; it ends up last under targetID.
		setFieldValue("PARENTID", targetID);
		TreeViewModel tv = this.hierarchy.getUserGroupManager().getUserGroupTree();
		TreeNode tn = tv.getTreeNode(this.id);
		TreeNode pn = tv.getTreeNode(tn.getParentNodeID());
		pn.removeChild(tn);

		pn = tv.getTreeNode(targetID);
		setFieldValue("DISPORDER", getNextDisplayOrder(pn));
		tn.setInfo("DISPORDER", getFieldValue("DISPORDER"));
		pn.addChild(tn);
	}

	/**
	 * 사용자 그룹 위 아래 이동 처리
	 * 이 객체와 targetID 그룹의 부모가 같다고 가정함 (모두 동일레벨..)
	 * @param targetID 대상 그룹 ID
	 * @param moveUp 위로 이동 처리 경우 true
	 */
	public void move(String targetID, boolean moveUp) throws Exception {
		TreeViewModel tv = this.hierarchy.getUserGroupManager().getUserGroupTree();
		UserGroup targetUserGroup = this.hierarchy.getUserGroup(targetID);

		TreeNode thisNode = tv.getTreeNode(this.id);
		TreeNode parentNode = tv.getTreeNode(thisNode.getParentNodeID());
		// Both orders are read before the loop changes any sibling; the loop reuses
		// targetUserGroup for each sibling in turn.
		int targetOrder = Integer.parseInt(targetUserGroup.getFieldValue("DISPORDER"));
		int ownOrder = Integer.parseInt(getFieldValue("DISPORDER"));
		int dispOrder = 0;
		TreeNode sibling = null;
		for (int i = 0; i < parentNode.getChildCount(); i++) {
			sibling = parentNode.childAt(i);
			targetUserGroup = this.hierarchy.getUserGroup(sibling.getNodeID());
			dispOrder = Integer.parseInt(targetUserGroup.getFieldValue("DISPORDER"));
			if (moveUp) {
				// Worked example: siblings ordered 1..5, this group at 4, target at 2, moving up.
				// The groups at 2 and 3 shift to 3 and 4, then this group takes 2. This group's
				// own order is ownOrder, so the loop leaves it alone.
				if (dispOrder >= targetOrder && dispOrder < ownOrder) {
					dispOrder++;
					targetUserGroup.setFieldValue("DISPORDER", Integer.toString(dispOrder));
					sibling.setInfo("DISPORDER", targetUserGroup.getFieldValue("DISPORDER"));
				}
			} else {
				// Moving down mirrors moving up: with siblings 1 to 5, this group at 2 and the
				// target at 4, the groups at 3 and 4 move to 2 and 3 and this group takes 4.
				if (dispOrder <= targetOrder && dispOrder > ownOrder) {
					dispOrder--;
					targetUserGroup.setFieldValue("DISPORDER", Integer.toString(dispOrder));
					sibling.setInfo("DISPORDER", targetUserGroup.getFieldValue("DISPORDER"));
				}
			}
		}

		// This group takes the target's old order, and the same value is copied into the tree node
		// info so both stay in agreement.
		setFieldValue("DISPORDER", Integer.toString(targetOrder));
		thisNode.setInfo("DISPORDER", getFieldValue("DISPORDER"));

		// 이동 처리
		TreeNode targetNode = tv.getTreeNode(targetID);
		// The node is reinserted before the target when moving up and after it when moving down,
		// which matches the new DISPORDER values.
		parentNode.removeChild(thisNode);
		if (moveUp)
			parentNode.addChildBefore(thisNode, targetNode);
		else
			parentNode.addChildAfter(thisNode, targetNode);
	}

	/**
	 * Returns one more than the largest DISPORDER among the parent's children, or "1" when there
	 * are none; any exception, such as a non-numeric order or a child not found as a group, stops
	 * the scan and returns the maximum found so far plus one.
	 */
	private String getNextDisplayOrder(TreeNode parent) {
		int length = parent.getChildCount();
		int maxDisp = 0;
		try {
			TreeNode tn;
			UserGroup ug;
			int displayOrder;
			for (int i=0; i<length; i++) {
				tn = parent.childAt(i);
				ug = this.hierarchy.getUserGroup(tn.getNodeID());
				displayOrder = Integer.parseInt(ug.getFieldValue("DISPORDER"));
				if (displayOrder > maxDisp)
					maxDisp = displayOrder;
			}
		} catch(Exception e) {}
		return Integer.toString(maxDisp + 1);
	}

	/**
	 * XrsUser에 userID가 있는지 검사
	 */
	protected String existDuplicateUser(String userID) {
		String returnVal = "";
		if (null != this.xrsUser) {
			// The user set is scanned twice under two filter settings. A match under the first
			// yields "DELETED"; a match under the second yields "DELETED" if this group is marked
			// deleted, otherwise "EXIST". A later match overrides an earlier one, and "" means no
			// match or no loaded set.
			this.xrsUser.setFilter(8);
			int length = this.xrsUser.getRowCount();
			for (int i = 0; i < length; i++)
				if (userID.equals(this.xrsUser.getFieldValueAt(i, "PARTICIPANTID")))
					returnVal = "DELETED";

			this.xrsUser.setFilter(7);
			length = this.xrsUser.getRowCount();
			for (int i = 0; i < length; i++)
				if (userID.equals(this.xrsUser.getFieldValueAt(i, "PARTICIPANTID"))) {
					if (this.deleted) { // 삭제 되었던...
						returnVal = "DELETED";
					} else
						returnVal = "EXIST";
				}
		}

		return returnVal;
	}

	/**
	 * 상속 그룹경로 get
	 * @return String Group Path
	 */
	public String getGroupPath() throws HWException, Exception {
		// Built once, then cached: with hierarchy "Org", parent group "Sales" and this group
		// "East", the result is "/Org/Sales/East", reached by recursing up the parents.
		if ("".equals(this.groupPath)) { // 선언된적 없으면 ..
			String parentID = getFieldValue("PARENTID");
			if (parentID.equals(this.hierarchy.getId())) {
				this.groupPath = "/" + this.hierarchy.getFieldValue("NAME")+ "/" + getFieldValue("NAME");
			} else {
				UserGroup parent = hierarchy.getUserGroup(parentID);
				this.groupPath = parent.getGroupPath() + "/" + getFieldValue("NAME");
			}
		}
		return this.groupPath;
	}

	/**
	 * Clears only this group's cached path, so the next getGroupPath rebuilds it from the parent
	 * chain.
	 */
	public void resetGroupPath() {
		this.groupPath = "";
	}

	public void valueBound(HttpSessionBindingEvent event) {
	}

	/**
	 * Runs when the object is removed from an HTTP session; dispose then drops its references.
	 */
	public void valueUnbound(HttpSessionBindingEvent event) {
		dispose();
	}

	/**
	 * After this call id and hierarchy are null, so calling any other method on this object fails.
	 */
	public void dispose() {
		this.id = null;
		this.groupPath = null;
		this.hierarchy = null;
		this.xrsAuthGroup = null;
		this.xrsAdminGroup = null;
		this.xrsUser = null;
	}

}
