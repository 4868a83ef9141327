/*
 * Models one workflow folder row and the permissions, contents, check-out state and publication
 * links around it, reading and writing its columns through the inherited field accessors.
 * Permission lists are built lazily: the full candidate list of groups, managers or roles comes
 * from participant or role queries, the folder's stored selections are merged in and marked
 * selected, and the result is cached until reset. The INHERITTYPE flag decides whether the
 * effective lists come from this folder or from the nearest ancestor that stops inheriting, found
 * by walking the shared root folder collection. That collection, given by setRootFolders or loaded
 * on demand, also supplies the environment type, which is 'O' until it exists. Session calls wrap
 * library exceptions in HWException.
 */
package com.hs.bf.wf.jo;

import com.hs.bf.web.xmlrs.XMLResultSet;
import com.hs.bf.web.xmlrs.XMLResultSetImpl;
import com.hs.bf.wf.util.HWFolderAuthorityXconf;
import com.hs.bf.wf.util.HWIDList;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * folder
 * 
 */
public class HWFolderImpl extends HWItem implements HWFolder {
	/**
	 * Participant group IDs used as query filters: designer for roles, admin for manager
	 * candidates; the office engine ID is declared alongside them.
	 */
	static final String sDesignerLicense = "licsgrp003";
	static final String sAdminLicense = "licsgrp002";
	static final String sOfficeEngineLicense = "licsgrp005";
	/**
	 * Fixed authority given to every manager candidate built by getAvailableAdminAuthorityGroup,
	 * instead of a value read from configuration.
	 */
	static final int iAdminDefaultAuth = 112;
	/**
	 * Selectors passed to getInheritedFolder and getInheritedGroups; any value other than User
	 * follows the manager ('M'/'B') inheritance chain.
	 */
	static final int Admin = 1;
	static final int User = 2;

	/**
	 * Parsed lazily from the AUTHORITY column by getAuthority and dropped by reset.
	 */
	protected HWAuthority authority = null;
	/**
	 * Cached manager authority; getAdminAuthority may fill it on this folder while resolving
	 * another folder, since it hands every returned row to the matching folder in the root
	 * collection.
	 */
	protected HWAuthority adminAuthority = null;
	// 客户端修改过之后的访问权限组
	protected HWFolderMembers allAccessRole = null;
	/**
	 * Merged candidate list with stored selections marked; null means the next
	 * getAllAccessAuthorityGroup call rebuilds it.
	 */
	protected HWFolderMembers allAccessGroup = null;
	/**
	 * Same caching rule as allAccessGroup, but for managers; project mode may leave it null for a
	 * row flagged 'A'.
	 */
	protected HWFolderManagers allAdminGroup = null;
	/**
	 * Shared collection of all folders of this type, used for parent lookups, child filtering and
	 * environment type; loaded only when first needed.
	 */
	protected HWFolders rootFolders = null;
	/**
	 * Only set by setFullPath; stays null until that is called with a non-null collection.
	 */
	protected String fullPath = null;
	/**
	 * Cached check-out holder; isModifialbe and checkIn read only this cache and never query the
	 * server themselves.
	 */
	private HWCheckOutUser checkOutUser = null;
	/**
	 * Passed unchanged to the process and archive queries; null is passed when never set.
	 */
	private HWSortKeys sortKeys = null;

	/**
	 * Clears only the permission caches so the next getter rebuilds them; root folders, full path,
	 * check-out user and sort keys are kept.
	 */
	public void reset() {
		authority = null;
		adminAuthority = null;
		allAccessGroup = null;
		allAdminGroup = null;
		allAccessRole = null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.hs.bf.wf.jo.HWFolder#getAuthority()
	 */
	public HWAuthority getAuthority() {
		// Built once; later calls return the same object, so changes made to it persist until
		// reset.
		if (authority == null) {
			authority = new HWAuthority();
			// A valid numeric value is parsed; a value that fails to parse leaves the new
			// authority at its default, and an invalid value gets the fixed default 13.
			String authorityValue = super.getFieldValue("AUTHORITY");
			if (super.isValidValue(authorityValue)) {
				try {
					authority.setAuthority(Integer.parseInt(authorityValue));
				} catch (Exception e) {
				}
			} else {
				authority.setAuthority(13);
			}
			// Marks the freshly loaded value as unchanged so that reading it alone does not count
			// as an edit.
			authority.clearDirtyFlag();
		}
		return authority;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.hs.bf.wf.jo.HWFolder#getExplicitedAccessGroups()
	 */
	public HWFolderMembers getExplicitedAccessGroups() throws HWException {
		// For a row flagged 'N' the explicit list is built from the session and folder ID instead
		// of the cached merged list, so unsaved selections are not involved.
		if (getRowDirty() == 'N') {
			return new HWFolderMembersImpl(super.getSessionString(), super.getServerID(), getID(),
					getEnvironmentType());
		}
		// 首先调用 getAllAccessAuthorityGroup()
		getAllAccessAuthorityGroup();

		HWFolderMemberImpl item = null;
		HWFolderMember group = null;
		// Copies only the selected entries into a fresh collection, flagged 'N' so the copy
		// carries no pending changes; an empty selection yields an empty collection with no lookup
		// field.
		HWFolderMembers explicitedAccessGroup = new HWFolderMembersImpl();
		((HWFolderMembersImpl) explicitedAccessGroup).setFilter(15);
		for (int i = 0; i < allAccessGroup.getCount(); i++) {
			item = (HWFolderMemberImpl) allAccessGroup.getItem(i);
			if (item.isSelected()) {
				group = explicitedAccessGroup.add();
				((HWFolderMemberImpl) group).setFieldValues(item);
				((HWFolderMemberImpl) group).setRowDirty('N');
				((HWFolderMemberImpl) group).setAllFieldsDirty('N');
			}
		}
		if (explicitedAccessGroup.getCount() > 0) {
			((HWFolderMembersImpl) explicitedAccessGroup).getResultSet().setLookupField("MEMBERID");
			((HWFolderMembersImpl) explicitedAccessGroup).getResultSet().setLookupField("MEMBERID");
		}
		return explicitedAccessGroup;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.hs.bf.wf.jo.HWFolder#getExplicitedAdminGroups()
	 */
	public HWFolderManagers getExplicitedAdminGroups() throws HWException {

		// Mirrors getExplicitedAccessGroups for managers; a row flagged 'N' gets a collection
		// built from the session and folder ID.
		if (getRowDirty() == 'N') {
			return new HWFolderManagersImpl(super.getSessionString(), super.getServerID(), getID());
		}
		// 首先调用 getAllAdminAuthorityGroup()
		getAllAdminAuthorityGroup();

		HWFolderManagerImpl item = null;
		HWFolderManager group = null;
		HWFolderManagers explicitedAdminGroup = new HWFolderManagersImpl();
		((HWFolderManagersImpl) explicitedAdminGroup).setFilter(15);
		for (int i = 0; i < allAdminGroup.getCount(); i++) {
			item = (HWFolderManagerImpl) allAdminGroup.getItem(i);
			if (item.isSelected()) {
				group = explicitedAdminGroup.add();
				((HWFolderManagerImpl) group).setFieldValues(item);
				((HWFolderManagerImpl) group).setRowDirty('N');
				((HWFolderManagerImpl) group).setAllFieldsDirty('N');
			}
		}
		if (explicitedAdminGroup.getCount() > 0) {
			((HWFolderManagersImpl) explicitedAdminGroup).getResultSet().setLookupField("MANAGERID");
			((HWFolderManagersImpl) explicitedAdminGroup).getResultSet().setLookupField("MANAGERID");
		}
		return explicitedAdminGroup;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.hs.bf.wf.jo.HWFolder#getAccessAuthorityGroup()
	 */
	public HWFolderMembers getAccessAuthorityGroup() throws HWException {
		// Effective access list: the inheritance flag picks the ancestor's list ('U' or 'B') or
		// this folder's own selections.
		if (isUserInherit()) {
			return getInheritedAccessGroups();
		}
		return getExplicitedAccessGroups();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.hs.bf.wf.jo.HWFolder#getAdminAuthorityGroup()
	 */
	public HWFolderManagers getAdminAuthorityGroup() throws HWException {
		// Effective manager list, chosen by the 'M' or 'B' flag the same way.
		if (isManagerInherit()) {
			return getInheritedAdminGroups();
		}
		return getExplicitedAdminGroups();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.hs.bf.wf.jo.HWFolder#setAllAccessAuthorityGroup(com.hs.bf.wf.jo.
	 * HWFolderMembers)
	 */
	public void setAllAccessAuthorityGroup(HWFolderMembers members) {
		// Replaces the cache outright; the given collection is used as is, without merging
		// selections.
		allAccessGroup = members;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.hs.bf.wf.jo.HWFolder#setAllAdminAuthorityGroup(com.hs.bf.wf.jo.
	 * HWFolderManagers)
	 */
	public void setAllAdminAuthorityGroup(HWFolderManagers managers) {
		allAdminGroup = managers;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.hs.bf.wf.jo.HWFolder#getAllAccessAuthorityGroup()
	 */
	public HWFolderMembers getAllAccessAuthorityGroup() throws HWException {
		// Merge steps: load all candidates, then for each stored member found by member ID copy
		// the stored values onto the candidate and mark it selected. Stored members with no
		// matching candidate are dropped.
		if (null == allAccessGroup) {
			HWFolderMembers available = getAvailableAccessAuthorityGroup();
			// With the row flag 'A' there are no stored selections to merge, so all candidates are
			// cached unselected.
			if (getRowDirty() == 'A') {
				allAccessGroup = available;
				return available;
			}

			HWFolderMembers selected = new HWFolderMembersImpl(super.getSessionString(), super.getServerID(), getID(),
					getEnvironmentType());
			((HWFolderMembersImpl) selected).setFilter(15);
			HWFolderMember s = null;
			HWFolderMember a = null;
			for (int i = 0; i < selected.getCount(); i++) {
				s = selected.getItem(i);
				a = available.getItem(s.getMemberID());
				if (null != a) {
					a.setAuthority(s.getAuthority().parseInt());
					a.setDisplayOrder(s.getDisplayOrder());
					a.setFolderID(s.getFolderID());
					a.setName(s.getName());
					a.setServerID(s.getServerID());
					a.setType(s.getType());
					((HWFolderMemberImpl) a).select(true);
					((HWFolderMemberImpl) a).setAllFieldsDirty('N');
					((HWFolderMemberImpl) a).setRowDirty('N');
				}
			}
			allAccessGroup = available;
		}
		return allAccessGroup;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.hs.bf.wf.jo.HWFolder#getAllAdminAuthorityGroup()
	 */
	public HWFolderManagers getAllAdminAuthorityGroup() throws HWException {

		// Returns the cache first, so office/project branching only happens on the first build
		// after a reset.
		if (null != allAdminGroup) {
			return allAdminGroup;
		}

		// Office mode merges stored managers into the admin license candidates; any other
		// environment simply loads the stored managers.
		if ('O' == getEnvironmentType()) {
			// office模式
			HWFolderManagers available = getAvailableAdminAuthorityGroup();
			if (getRowDirty() == 'A') {
				allAdminGroup = available;
				return available;
			}

			HWFolderManagers selected = new HWFolderManagersImpl(super.getSessionString(), super.getServerID(), getID());
			HWFolderManager s = null;
			HWFolderManager a = null;
			for (int i = 0; i < selected.getCount(); i++) {
				s = selected.getItem(i);
				a = available.getItem(s.getManagerID());
				if (null != a) {
					a.setAuthority(s.getAuthority().parseInt());
					a.setDisplayOrder(s.getDisplayOrder());
					a.setFolderID(s.getFolderID());
					a.setName(s.getName());
					a.setServerID(s.getServerID());
					((HWFolderManagerImpl) a).select(true);
					((HWFolderManagerImpl) a).setAllFieldsDirty('N');
					((HWFolderManagerImpl) a).setRowDirty('N');
				}
			}
			allAdminGroup = available;
		} else {
			// project模式
			if (getRowDirty() == 'A') {
				// Returns null without caching, so each later call for this row repeats the check;
				// callers must handle null.
				return null;
			}
			allAdminGroup = new HWFolderManagersImpl(super.getSessionString(), super.getServerID(), getID());
		}
		return allAdminGroup;
	}

	/*
	 * 获取管理文件夹的所有用户组信息<p>
	 */
	private HWFolderMembers getAvailableAccessAuthorityGroup() throws HWException {
		// Candidate groups are participants of type "A" whose ID is in the license list configured
		// for this folder type and environment.
		String[] IDs = HWFolderAuthorityXconf.getLicenseValues(getType(), getEnvironmentType());
		com.hs.bf.web.beans.HWFilter filter = new com.hs.bf.web.beans.HWFilter();
		filter.setName("HWGROUPPARTICIPANT");
		filter.addFilter("ID", "IN", IDs);
		filter.addFilter("TYPE", "E", "A");
		HWGroupParticipantsImpl participants = new HWGroupParticipantsImpl(super.getSessionString(), filter);
		String serverID = super.getServerID();

		HWFolderMember group = null;
		HWGroupParticipant participant = null;
		HWFolderMembers availableAccessGroup = new HWFolderMembersImpl();
		((HWFolderMembersImpl) availableAccessGroup).setFilter(15);
		// Each participant becomes one member row with the configured default authority, order 100
		// and not excluded, flagged unchanged so it is not saved unless edited.
		for (int i = 0; i < participants.getCount(); i++) {
			participant = participants.getItem(i);

			// 设置文件夹权限属性
			group = availableAccessGroup.add();
			group.setFolderID(getID());
			group.setMemberID(participant.getParticipantID());
			group.setServerID(serverID);
			group.setLicenseID(participant.getGroupID());
			group.setAuthority(HWFolderAuthorityXconf.getDefaultAuthority(getType(), participant.getGroupID(),
					getEnvironmentType()));
			group.setDisplayOrder(100);
			group.setType(getType());
			group.setExclude(false);
			group.setName(participant.getName());
			((HWFolderMemberImpl) group).setAllFieldsDirty('N');
			((HWFolderMemberImpl) group).setRowDirty('N');
		}
		((HWFolderMembersImpl) availableAccessGroup).getResultSet().setLookupField("MEMBERID");
		((HWFolderMembersImpl) availableAccessGroup).getResultSet().setLookupField("MEMBERID");
		return availableAccessGroup;
	}

	/*
	 * 获取管理文件夹的所有角色信息<p>
	 */
	private HWFolderMembers getAvailableAccessRole() throws HWException {
		// Same build as getAvailableAccessAuthorityGroup, but limited to the single designer
		// license group with an equality filter.
		com.hs.bf.web.beans.HWFilter filter = new com.hs.bf.web.beans.HWFilter();
		filter.setName("HWGROUPPARTICIPANT");
		filter.addFilter("ID", "E", sDesignerLicense);
		filter.addFilter("TYPE", "E", "A");
		HWGroupParticipants participants = new HWGroupParticipantsImpl(super.getSessionString(), filter);
		String serverID = super.getServerID();

		HWFolderMember group = null;
		HWGroupParticipant participant = null;
		HWFolderMembers availableAccessGroup = new HWFolderMembersImpl();
		((HWFolderMembersImpl) availableAccessGroup).setFilter(15);
		for (int i = 0; i < participants.getCount(); i++) {
			participant = participants.getItem(i);

			// 设置文件夹权限属性
			group = availableAccessGroup.add();
			group.setFolderID(getID());
			group.setMemberID(participant.getParticipantID());
			group.setServerID(serverID);
			group.setLicenseID(participant.getGroupID());
			group.setAuthority(HWFolderAuthorityXconf.getDefaultAuthority(getType(), participant.getGroupID(),
					getEnvironmentType()));
			group.setDisplayOrder(100);
			group.setType(getType());
			group.setExclude(false);
			group.setName(participant.getName());
			((HWFolderMemberImpl) group).setAllFieldsDirty('N');
			((HWFolderMemberImpl) group).setRowDirty('N');
		}
		((HWFolderMembersImpl) availableAccessGroup).getResultSet().setLookupField("MEMBERID");
		((HWFolderMembersImpl) availableAccessGroup).getResultSet().setLookupField("MEMBERID");
		return availableAccessGroup;
	}

	/*
	 * 管理文件夹的所有管理用户组信息<p>
	 */
	private HWFolderManagers getAvailableAdminAuthorityGroup() throws HWException {
		// Manager candidates come from the admin license group; each gets the fixed admin
		// authority rather than a configured one.
		HWFolderManagers availableAdminGroup = null;
		com.hs.bf.web.beans.HWFilter filter = new com.hs.bf.web.beans.HWFilter();
		filter.setName("HWGROUPPARTICIPANT");
		filter.addFilter("ID", "E", sAdminLicense);
		filter.addFilter("TYPE", "E", "A");
		HWGroupParticipants participants = new HWGroupParticipantsImpl(super.getSessionString(), filter);
		String serverID = super.getServerID();

		HWFolderManager group = null;
		HWGroupParticipant participant = null;
		availableAdminGroup = new HWFolderManagersImpl();
		for (int i = 0; i < participants.getCount(); i++) {
			participant = participants.getItem(i);

			// 设置管理用户权限属性
			group = availableAdminGroup.add();
			group.setFolderID(getID());
			group.setManagerID(participant.getParticipantID());
			group.setServerID(serverID);
			group.setAuthority(iAdminDefaultAuth);
			group.setDisplayOrder(100);
			group.setName(participant.getName());
			((HWFolderManagerImpl) group).setAllFieldsDirty('N');
			((HWFolderManagerImpl) group).setRowDirty('N');
		}
		((HWFolderManagersImpl) availableAdminGroup).getResultSet().setLookupField("MANAGERID");
		((HWFolderManagersImpl) availableAdminGroup).getResultSet().setLookupField("MANAGERID");
		return availableAdminGroup;
	}

	/**
	 * 设置根文件夹集合
	 * 
	 * @param folders HWFolders
	 */
	public void setRootFolders(HWFolders folders) {
		// Lets a caller share one collection among sibling folders, avoiding a separate load per
		// folder.
		rootFolders = folders;
	}

	/**
	 * 获取根文件夹集合，未设置时从服务器加载
	 * 
	 * @return HWFolders
	 * @throws HWException
	 */
	private HWFolders getRootFolders() throws HWException {
		// Loads once per folder; without a connection it fails with error 3101 instead of
		// returning null.
		if (rootFolders == null) {
			if (!super.getConnected()) {
				throw new HWException(3101);
			}
			rootFolders = new HWFoldersImpl(super.getSessionString(), getServerID(), getType());
		}
		return rootFolders;
	}

	/**
	 * 获取子节点和Folders
	 * 
	 * @return HWFolders
	 * @throws HWException
	 */
	public HWFolders getChildFolders() throws HWException {
		// Called for its side effect of filling rootFolders, read directly below.
		getRootFolders();

		// The result shares this folder's result set and root collection, and holds only folders
		// whose parent ID equals this ID; no matching folder gives an empty collection.
		HWFoldersImpl childFolders = new HWFoldersImpl();
		childFolders.setSessionInfo(super.getSessionInfo());

		int count = this.rootFolders.getCount();
		if (count > 0) {
			int myID = getID();
			childFolders.setResultSet(super.getResultSet());
			childFolders.setRootFolders(this.rootFolders);
			for (int i = 0; i < count; i++) {
				HWFolderImpl folder = (HWFolderImpl) this.rootFolders.getItem(i);
				if (myID == folder.getParentID()) {
					childFolders.addItem(folder);
				}
			}
		}
		return childFolders;
	}

	/**
	 * 获取创建者ID
	 * 
	 * @return 创建者ID
	 */
	public String getCreatorID() {
		return super.getFieldValue("CREATORID");
	}

	/**
	 * 设置创建者ID
	 * 
	 * @param value
	 */
	public void setCreatorID(String value) {
		super.setFieldValue("CREATORID", value);
	}

	public int getDispOrder() {
		// Integer columns are read through getIntFieldValue; the setters below write the raw value
		// back through setFieldValue.
		return super.getIntFieldValue("DISPORDER");
	}

	public void setDispOrder(int value) {
		super.setFieldValue("DISPORDER", value);
	}

	public int getID() {
		return super.getIntFieldValue("ID");
	}

	public void setID(int value) {
		super.setFieldValue("ID", value);
	}

	public int getProjectID() {
		return super.getIntFieldValue("PROJECTID");
	}

	/**
	 * 获取设置权限继承类型<p>
	 * 'N':不继承<p>
	 * 'U':继承用户组权限<p>
	 * 'M':继承管理用户组<p>
	 * 'B':继承用户组和管理用户组<p>
	 * 
	 * @return 继承类型
	 */
	public char getInheritType() {
		// Holds one of 'N', 'U', 'M', 'B' as listed above; the is*Inherit methods test it by
		// character.
		return super.getCharFieldValue("INHERITTYPE");
	}

	/**
	 * 设置权限继承类型<p>
	 * 'N':不继承<p>
	 * 'U':继承用户组权限<p>
	 * 'M':继承管理用户组<p>
	 * 'B':继承用户组和管理用户组<p>
	 * 
	 * @param value 属性值
	 */
	private void setInheritType(char value) {
		// Private: callers change inheritance only through setRoleInherit, setUserInherit and
		// setManagerInherit, which keep the two flags combined.
		super.setFieldValue("INHERITTYPE", value);
	}

	/**
	 * 获取继承用户组
	 * 
	 * @return HWFolderMembers
	 * @throws HWException
	 */
	public HWFolderMembers getInheritedAccessGroups() throws HWException {
		try {
			// Any failure, including a cast or null lookup while walking ancestors, is rethrown
			// wrapped in HWException.
			return (HWFolderMembers) getInheritedGroups(User);
		} catch (Exception e) {
			throw new HWException(e);
		}
	}

	/**
	 * 获取继承管理用户组
	 * 
	 * @return HWFolderManagers 继承管理用户组
	 * @throws HWException
	 */
	public HWFolderManagers getInheritedAdminGroups() throws HWException {
		try {
			return (HWFolderManagers) getInheritedGroups(Admin);
		} catch (Exception e) {
			throw new HWException(e);
		}
	}

	/**
	 * 获取继承目录
	 * 
	 * @param userType int
	 * @return HWFolder 继承目录
	 * @throws HWException
	 */
	private HWFolder getInheritedFolder(int userType) throws HWException {
		// Ensures rootFolders is loaded before parent IDs are looked up in it.
		getRootFolders();

		HWFolder folder = this;
		int parentID = getParentID();
		char inheritType = getInheritType();

		if (User == userType) {
			// Climbs while the current folder still inherits this kind. Example: this folder 'U',
			// parent 'B', grandparent 'N' gives the grandparent; a folder with 'N' returns itself.
			while ('U' == inheritType || 'B' == inheritType) {
				folder = rootFolders.getFolder(parentID);
				parentID = folder.getParentID();
				inheritType = folder.getInheritType();
			}
		} else {
			while ('M' == inheritType || 'B' == inheritType) {
				folder = rootFolders.getFolder(parentID);
				parentID = folder.getParentID();
				inheritType = folder.getInheritType();
			}
		}
		return folder;
	}

	/**
	 * 根据户用类型获取继承用户组
	 * 
	 * @param userType int
	 * @throws Exception
	 * @return Object 继承用户组
	 */
	private Object getInheritedGroups(int userType) throws Exception {
		HWFolderImpl folder = (HWFolderImpl) getInheritedFolder(userType);
		// An ancestor flagged 'A' or 'M' supplies its cached list, which can be null if it was
		// never built; other ancestors get a list built from their folder ID.
		if ('A' == folder.getRowDirty() || 'M' == folder.getRowDirty()) {
			// 继承文件夹尚未保存，使用本地缓存的用户组
			if (User == userType) {
				// 继承用户组
				return folder.allAccessGroup;
			} else {
				// 继承管理用户组
				return folder.allAdminGroup;
			}
		} else {
			// 获取最近非修改状态的继承文件夹（父文件夹）
			if (User == userType) {
				// 继承用户组
				return new HWFolderMembersImpl(super.getSessionString(), super.getServerID(), folder.getID(),
						getEnvironmentType());
			} else {
				// 继承管理用户组
				return new HWFolderManagersImpl(super.getSessionString(), super.getServerID(), folder.getID());
			}
		}
	}

	/**
	 * 为用户权限继承?
	 * 
	 * @return boolean true:当前文件夹用户权限继承<p>
	 *            false:不继承
	 */
	public boolean isUserInherit() {
		// True for 'U' and 'B', so manager-only inheritance ('M') does not affect access groups.
		if (getInheritType() == 'U' || getInheritType() == 'B') {
			return true;
		}
		return false;
	}

	/**
	 * 为管理用户组权限继承?
	 * 
	 * @return boolean true:当前文件夹管理用户权限继承<p>
	 *            false:不继承
	 */
	public boolean isManagerInherit() {
		if (getInheritType() == 'M' || getInheritType() == 'B') {
			return true;
		}
		return false;
	}

	public boolean isRoleInherit() {
		// Only 'B' counts, so a folder inheriting only one kind reports false.
		if (getInheritType() == 'B') {
			return true;
		}
		return false;
	}

	/**
	 * 设置角色权限继承
	 * 
	 * @param roleInherit boolean true:设置用户组和管理用户组权限继承<p>
	 *            false:取消所有权限继承
	 */
	public void setRoleInherit(boolean roleInherit) {
		if (roleInherit) {
			// Sets both kinds at once, overwriting whatever single-kind flag was there.
			setInheritType('B');
		} else {
			setInheritType('N');
		}
	}

	/**
	 * 设置用户组权限继承
	 * 
	 * @param userInherit boolean
	 *            true:设置用户组权限继承<p>
	 *            false:取消用户组权限继承
	 */
	public void setUserInherit(boolean userInherit) {
		// Keeps the manager half of the flag. Example: 'M' with true gives 'B'; 'B' with false
		// gives 'M'; 'N' with true gives 'U'.
		if (userInherit) {
			if (isManagerInherit()) {
				setInheritType('B');
			} else {
				setInheritType('U');
			}
		} else {
			if (isManagerInherit()) {
				setInheritType('M');
			} else {
				setInheritType('N');
			}
		}
	}

	/**
	 * 设置用户管理组权限继承
	 * 
	 * @param managerInherit boolean
	 *            true:设置管理用户权限继承<p>
	 *            false:取消管理用户权限继承
	 */
	public void setManagerInherit(boolean managerInherit) {
		// Keeps the user half. Example: 'U' with true gives 'B'; 'B' with false gives 'U'.
		if (managerInherit) {
			if (isUserInherit()) {
				setInheritType('B');
			} else {
				setInheritType('M');
			}
		} else {
			if (isUserInherit()) {
				setInheritType('U');
			} else {
				setInheritType('N');
			}
		}
	}

	/**
	 * 该文件夹是否公共文件夹?
	 * 
	 * @return boolean true:该文件夹是公共文件夹
	 */
	public boolean isPublic() {
		return super.getBoolFieldValue("ISPUBLIC");
	}

	/**
	 * 设置文件夹公共属性
	 * 
	 * @param value boolean true:文件夹公共属性
	 */
	public void setPublic(boolean value) {
		super.setFieldValue("ISPUBLIC", value);
	}

	public int getMaxDisplayOrder() {
		// Starts at 0, so no children, only non-positive orders or a failed child lookup (the
		// exception is discarded) all give 0.
		int maxDispOrder = 0;
		try {
			HWFolders childFolders = getChildFolders();
			if (childFolders != null) {
				int count = childFolders.getCount();
				for (int i = 0; i < count; i++) {
					HWFolder folder = childFolders.getItem(i);
					if (folder.getDispOrder() > maxDispOrder) {
						maxDispOrder = folder.getDispOrder();
					}
				}
			}
		} catch (HWException e) {
		}
		return maxDispOrder;
	}

	public String getName() {
		return super.getFieldValue("NAME");
	}

	public void setName(String value) {
		super.setFieldValue("NAME", value);
	}

	public int getParentID() {
		return super.getIntFieldValue("PARENTID");
	}

	public void setParentID(int value) {
		super.setFieldValue("PARENTID", value);
	}

	public String getServerID() {
		return super.getFieldValue("SERVERID");
	}

	public void setServerID(String value) {
		super.setFieldValue("SERVERID", value);
	}

	/**
	 * 获取文件夹类型
	 */
	public char getType() {
		return super.getCharFieldValue("TYPE");
	}

	/**
	 * 设置文件夹类型
	 */
	public void setType(char value) {
		// An invalid type is ignored without error, leaving the old value.
		if (HWConstant.checkFolderType(value)) {
			super.setFieldValue("TYPE", value);
		}
	}

	public int getVersion() {
		return super.getIntFieldValue("VERSION");
	}

	/**
	 * 返回文件夹中的内容
	 */
	public HWObject getContents(char folderType) throws HWException {
		// 根据folder的type来获取其包含的内容
		if (folderType == 'D') {
			// Each getter also checks the folder's own type, so asking for a kind that differs
			// from getType() returns null; an unknown character returns null here.
			return (HWObject) getProcessDefinitions();
		} else if (folderType == 'A') {
			return (HWObject) getAppDefinitions();
		} else if (folderType == 'I') {
			return (HWObject) getProcessInstances();
		} else if (folderType == 'S') {
			return (HWObject) getProcessArchives();
		} else if (folderType == 'V') {
			return (HWObject) getGlobalVariables();
		}
		return null;
	}

	public HWObject getContents() throws HWException {
		return getContents(getType());
	}

	public HWAppDefinitions getAppDefinitions() throws HWException {
		HWAppDefinitionsImpl appDefs = null;

		if (getType() == 'A') {
			// Without view permission an empty collection carrying only session info is returned
			// instead of null, so callers can still iterate it.
			if (checkFolderContentsViewAuthority()) {
				if (!super.getConnected()) {
					throw new HWException(3101);
				}
				appDefs = new HWAppDefinitionsImpl(super.getSessionString(), getServerID(), getID(),
						getEnvironmentType());
			} else {
				appDefs = new HWAppDefinitionsImpl();
				appDefs.setSessionInfo(super.getSessionInfo());
			}
		}
		return appDefs;
	}

	public HWProcessDefinitions getProcessDefinitions() throws HWException {
		HWProcessDefinitionsImpl procDefs = null;
		if (getType() == 'D') {
			if (checkFolderContentsViewAuthority()) {
				if (!super.getConnected()) {
					throw new HWException(3101);
				}
				procDefs = new HWProcessDefinitionsImpl(super.getSessionString(), getServerID(), getID(),
						getEnvironmentType());
			} else {
				procDefs = new HWProcessDefinitionsImpl();
				procDefs.setSessionInfo(super.getSessionInfo());
			}
		}
		return procDefs;
	}

	public HWProcesses getProcessInstances() throws HWException {
		HWProcessesImpl process = null;
		if (getType() == 'I') {
			if (checkFolderContentsViewAuthority()) {
				if (!super.getConnected()) {
					throw new HWException(3101);
				}

				// Instances and archives share one query; the boolean argument false here and true
				// in getProcessArchives selects between them, with -1 passed as the fixed fourth
				// argument.
				process = new HWProcessesImpl(super.getSessionString(), getServerID(), getID(),
						-1, false, sortKeys);
			} else {
				process = new HWProcessesImpl();
				process.setSessionInfo(super.getSessionInfo());
			}
		}
		return process;
	}

	public HWProcesses getProcessArchives() throws HWException {
		HWProcessesImpl process = null;
		if (getType() == 'S') {
			if (checkFolderContentsViewAuthority()) {
				if (!super.getConnected()) {
					throw new HWException(3101);
				}
				process = new HWProcessesImpl(super.getSessionString(), getServerID(), getID(),
						-1, true, sortKeys);
			} else {
				process = new HWProcessesImpl();
				process.setSessionInfo(super.getSessionInfo());
			}
		}
		return process;
	}

	public HWGlobalVariables getGlobalVariables() throws HWException {
		HWGlobalVariables gvCollection = null;
		if (getType() == 'V') {
			if (checkFolderContentsViewAuthority()) {
				if (!super.getConnected()) {
					throw new HWException(3101);
				}

				gvCollection = new HWGlobalVariablesImpl(super.getSessionString(), getServerID(), getID());
			} else {
				gvCollection = new HWGlobalVariablesImpl();
				((HWGlobalVariablesImpl) gvCollection).setSessionInfo(super.getSessionInfo());
			}
		}
		return gvCollection;
	}

	// 权限值无效或无法解析时视为可查看
	protected boolean checkFolderContentsViewAuthority() {
		// Only a valid, parsable value can deny viewing, by having bit value 2 clear. Example: 13
		// is 8+4+1, so bit 2 is clear and viewing is denied; 14 allows it.
		String authorityValue = super.getFieldValue("AUTHORITY");
		if (super.isValidValue(authorityValue)) {
			try {
				int nAuthority = Integer.parseInt(authorityValue);
				if ((nAuthority & 2) == 2) {
					return true;
				} else {
					return false;
				}
			} catch (Exception e) {
				return true;
			}
		} else {
			return true;
		}

	}

	/**
	 * 检出
	 * 
	 * @param forceCheckOut boolean true:强制检出
	 * @throws HWException
	 * @return HWCheckOutUser 检出用户信息
	 *
	 */
	public HWCheckOutUser checkOut(boolean forceCheckOut) throws HWException {
		if (!super.getConnected()) {
			throw new HWException(3101);
		}
		// Caches the returned holder so isModifialbe and checkIn can use it without another server
		// call.
		checkOutUser = new HWCheckInOut(super.getSessionInfo()).checkOutFolder(getID(), forceCheckOut);
		return checkOutUser;
	}

	/**
	 * 获取检出用户信息
	 * 
	 * @throws HWException
	 * @return HWCheckOutUser 检出用户信息
	 */
	public HWCheckOutUser getCheckOutUser() throws HWException {
		if (null == checkOutUser) {
			// Queries the holder by folder ID with object kind 'F' only when nothing is cached;
			// refreshCheckOutStatus clears the cache to force this query.
			checkOutUser = new HWCheckInOut(super.getSessionInfo()).getCheckUsersByObject(getID(), 'F');
		}
		return checkOutUser;
	}

	void setCheckOutUser(HWCheckOutUser checkOutUser) {
		this.checkOutUser = checkOutUser;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.hs.bf.wf.jo.HWFolder#isModifialbe()
	 */
	public boolean isModifialbe() {
		// Only the cached holder counts: a folder never checked out or looked up in this object is
		// reported not modifiable.
		if (null != checkOutUser && checkOutUser.getUserID().equals(super.getUserID())) {
			return true;
		}
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.hs.bf.wf.jo.HWFolder#checkIn()
	 */
	public void checkIn() throws HWException {
		// Check-in needs a cached holder matching the session user, otherwise error 19009; on
		// success the cache is cleared so isModifialbe turns false.
		if (null != checkOutUser && (null == checkOutUser || checkOutUser.getUserID().equals(super.getUserID()))) {
			if (!super.getConnected()) {
				throw new HWException(3101);
			}
			new HWCheckInOut(super.getSessionInfo()).checkInFolder(getID());
			checkOutUser = null;
		} else {
			throw new HWException(19009);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.hs.bf.wf.jo.HWFolder#isRemovable()
	 */
	public boolean isRemovable() throws HWException {
		try {
			com.hs.bf.web.beans.HWFilter filter = new com.hs.bf.web.beans.HWFilter();
			filter.setName("HWFOLDER");
			filter.addFilter("SERVERID", "E", super.getServerID());
			filter.addFilter("FOLDERID", "E", String.valueOf(getID()));
			// The result depends only on whether this session call throws: any library exception
			// means false, normal return means true.
			super.getSession().isRemovable(super.getSessionString(), filter.toByteArray());
			return true;
		} catch (com.hs.bf.web.beans.HWException ex) {
			return false;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.hs.bf.wf.jo.HWFolder#updatePublicationProjects(int[],
	 * char)
	 */
	public void updatePublicationProjects(int[] projectID, char operation) throws HWException {
		// Unsaved folders (ID 0 or below) and empty or null project lists are ignored silently
		// before the operation code is validated.
		if (getID() <= 0 || null == projectID || 0 == projectID.length) {
			return;
		}
		if ('A' != operation && 'D' != operation && 'M' != operation) {
			throw new HWException(19000);
		}
		try {
			// Builds a one-row ID list for this folder with its row flag set to the operation, and
			// sends the same payload to every project in array order; a failure stops the loop,
			// leaving earlier projects already updated.
			HWIDList currentFolder = new HWIDList();
			currentFolder.addObject(String.valueOf(getID()), getType());
			currentFolder.setRowDirty(0, operation);
			XMLResultSet xrs = currentFolder.toModifiedXMLResultSet();
			for (int i = 0; i < projectID.length; i++) {
				super.getSession().updateProjectPublicationFolder(super.getSessionString(), projectID[i],
						xrs.toByteArray());
			}
		} catch (com.hs.bf.web.beans.HWException ex) {
			throw new HWException(ex);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.hs.bf.wf.jo.HWFolder#getPublicationProjects()
	 */
	public HWProject[] getPublicationProjects() throws HWException {
		com.hs.bf.web.beans.HWFilter filter = new com.hs.bf.web.beans.HWFilter();
		filter.setName("HWFolder");
		filter.addFilter("SERVERID", "E", getServerID());
		filter.addFilter("PUBLISHFOLDERID", "E", String.valueOf(getID()));

		HWProjectsImpl projects = new HWProjectsImpl();
		InputStream inputStream = null;
		try {
			// The stream is closed in finally whether parsing succeeds or the call throws.
			inputStream = super.getSession().getProject(super.getSessionString(), filter.toByteArray());
			projects.parse(inputStream, super.getSessionString());
		} catch (com.hs.bf.web.beans.HWException ex) {
			throw new HWException(ex);
		} finally {
			closeQuietly(inputStream);
		}
		// Copies the parsed collection into an array; no matching projects give an empty array,
		// not null.
		HWProject[] projectArray = new HWProject[projects.getCount()];
		for (int i = 0; i < projects.getCount(); i++) {
			projectArray[i] = projects.getItem(i);
		}
		return projectArray;
	}

	public HWFolder addChild() throws HWException {
		// Delegates creation to the root collection with this folder as parent, loading that
		// collection if needed.
		return getRootFolders().addChild(getID());
	}

	public HWFolderMembers getInheritedRoles() throws HWException {
		return getInheritedAccessGroups();
	}

	public HWFolderMembers getExplicitedRoles() throws HWException {
		// With a cached role list, returns its selected entries under filter 79; otherwise falls
		// back to the explicit access groups.
		if (null != allAccessRole) {
			HWFolderMembers explicitedAccessGroup = new HWFolderMembersImpl();
			((HWFolderMembersImpl) explicitedAccessGroup).setFilter(79);
			for (int i = 0; i < allAccessRole.getCount(); i++) {
				HWFolderMemberImpl item = (HWFolderMemberImpl) allAccessRole.getItem(i);
				if (item.isSelected()) {
					HWFolderMember group = explicitedAccessGroup.add();
					((HWFolderMemberImpl) group).setFieldValues(item);
					((HWFolderMemberImpl) group).setRowDirty('N');
					((HWFolderMemberImpl) group).setAllFieldsDirty('N');
				}
			}
			return explicitedAccessGroup;
		} else {
			return getExplicitedAccessGroups();
		}
	}

	public HWFolderMembers getRoles() throws HWException {
		if (isUserInherit()) {
			return getInheritedRoles();
		}
		return getExplicitedRoles();
	}

	public HWFolderMembers getAllRoles() throws HWException {
		// Builds one row per project role, using stored values for roles already selected on this
		// folder and configured defaults for the rest; selections are read only when the row flag
		// is not 'A' and the folder is not inheriting.
		if (null == allAccessRole) {
			HWFolderMembersImpl available = new HWFolderMembersImpl();
			available.setSessionInfo(super.getSessionInfo());
			available.setFilter(15);

			HWFolderMembers selectedRoles = null;
			if (getRowDirty() != 'A' && !isUserInherit()) {
				selectedRoles = getRoles();
			}

			HWRoles projectRoles = new HWRolesImpl(super.getSessionString(), super.getServerID(), getProjectID());
			HWRole s = null;
			HWFolderMember a = null;
			HWFolderMember foundRole = null;

			for (int i = 0; i < projectRoles.getCount(); i++) {
				s = projectRoles.getItem(i);
				if (null != selectedRoles) {
					// foundRole is reassigned each pass when selections exist, so a role missing
					// from them gets null and takes the default branch.
					foundRole = selectedRoles.getItem(s.getID());
				}
				a = available.add();

				if (null != foundRole) {
					a.setMemberID(foundRole.getMemberID());
					a.setAuthority(foundRole.getAuthority().parseInt());
					a.setDisplayOrder(foundRole.getDisplayOrder());
					a.setFolderID(foundRole.getFolderID());
					// All role rows get the designer license and type 'A', whether stored or
					// defaulted.
					a.setLicenseID(sDesignerLicense);
					a.setName(foundRole.getName());
					a.setServerID(super.getServerID());
					a.setType('A');
					((HWFolderMemberImpl) a).select(true);
					((HWFolderMemberImpl) a).setAllFieldsDirty('N');
					((HWFolderMemberImpl) a).setRowDirty('N');
				} else {
					a.setMemberID(s.getID());
					a.setAuthority(HWFolderAuthorityXconf.getDefaultRoleAuthority(getType(), s.getAlias()));
					a.setDisplayOrder(s.getDispOrder());
					a.setFolderID(getID());
					a.setName(s.getName());
					a.setLicenseID(sDesignerLicense);
					a.setServerID(super.getServerID());
					a.setType('A');
					((HWFolderMemberImpl) a).select(false);
					((HWFolderMemberImpl) a).setAllFieldsDirty('N');
					((HWFolderMemberImpl) a).setRowDirty('N');
				}
			}

			if (available.getCount() > 0) {
				available.getResultSet().setLookupField("MEMBERID");
				available.getResultSet().setLookupField("MEMBERID");
			}

			allAccessRole = available;
		}
		return allAccessRole;
	}

	public HWAuthority getRoleAuthority(String roleID) throws HWException {
		// Looks only in the effective list, so for an inheriting folder this returns the
		// ancestor's value; an unknown ID gives null.
		HWFolderMembers auths = getAccessAuthorityGroup();
		HWFolderMember auth = auths.getItem(roleID);
		if (null != auth) {
			return auth.getAuthority();
		}
		return null;
	}

	public HWAuthority getRoleAdminAuthority(String roleID) throws HWException {
		HWFolderManagers auths = getAdminAuthorityGroup();
		HWFolderManager auth = auths.getItem(roleID);
		if (null != auth) {
			return auth.getAuthority();
		}
		return null;
	}

	public void setRoleAuthority(String roleID, HWAuthority authority) throws HWException {
		// Edits the cached merged list only; an ID not among the candidates is ignored without
		// error.
		HWFolderMembers auths = getAllAccessAuthorityGroup();
		HWFolderMember auth = auths.getItem(roleID);
		if (null != auth) {
			auth.setAuthority(authority.parseInt());
		}
	}

	public void setRoleAdminAuthority(String roleID, HWAuthority authority) throws HWException {
		HWFolderManagers auths = getAllAdminAuthorityGroup();
		// Covers the null that project mode returns for a row flagged 'A' by caching an empty
		// collection to add to.
		if (null == auths) {
			auths = new HWFolderManagersImpl(super.getSessionString());
			allAdminGroup = auths;
		}

		HWFolderManager auth = null;
		if (auths.getCount() > 0) {
			auth = auths.getItem(roleID);
		}
		// A zero authority marks an existing manager row 'D' and does nothing when there is none;
		// a non-zero value updates an existing row or adds one with order 100 and the role's name
		// when found.
		if (0 != authority.parseInt()) {
			if (null == auth) {
				auth = auths.add();
				auth.setManagerID(roleID);
				auth.setAuthority(authority.parseInt());
				auth.setDisplayOrder(100);
				auth.setServerID(super.getServerID());
				auth.setFolderID(getID());
				HWFolderMembers roles = getRoles();
				HWFolderMember role = roles.getItem(roleID);
				if (null != role) {
					auth.setName(role.getName());
				}
			} else {
				auth.setAuthority(authority.parseInt());
			}
		} else if (null != auth) {
			((HWFolderManagerImpl) auth).setRowDirty('D');
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.hs.bf.wf.jo.HWFolder#getFullPath()
	 */
	public String getFullPath() {
		return fullPath;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.hs.bf.wf.jo.HWFolder#setFullPath(com.hs.bf.wf.jo.HWFolders)
	 */
	public void setFullPath(HWFolders folders) {
		if (null == folders) {
			return;
		}
		// Collects names from this folder up to the top, then joins them in reverse, skipping this
		// folder's own name. Example: chain A > B > C, called on C, collects [C, B, A] and gives
		// "A/B"; a top-level folder gives "".
		List pathName = new ArrayList();
		HWFolder parentFolder = null;
		HWFolder searchFolder = folders.getFolder(getID());
		while (null != searchFolder) {
			pathName.add(searchFolder.getName());
			parentFolder = folders.getFolder(searchFolder.getParentID());
			searchFolder = parentFolder;
		}
		StringBuffer sb = new StringBuffer(100);
		for (int i = pathName.size() - 1; 0 < i; i--) {
			sb.append(pathName.get(i));
			if (1 < i) {
				sb.append("/");
			}
		}
		fullPath = sb.toString();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.hs.bf.wf.jo.HWFolder#move(int)
	 */
	public void move(int targetFolderID) throws HWException {
		try {
			// Sends this folder's serialized row to the session move call with the target folder
			// ID.
			super.getSession().moveObjects(super.getSessionString(), true, toByteArray(), super.getServerID(),
					targetFolderID);
		} catch (com.hs.bf.web.beans.HWException ex) {
			throw new HWException(ex);
		}
	}

	public void refreshCheckOutStatus() throws HWException {
		// Clearing first makes getCheckOutUser query the server again instead of returning the
		// cached holder.
		checkOutUser = null;
		getCheckOutUser();
	}

	private char getEnvironmentType() {
		// Defaults to office mode 'O' when no root collection is set, so results can differ before
		// and after getRootFolders loads it.
		if (null != rootFolders) {
			return rootFolders.getEnvironmentType();
		}
		return 'O';
	}

	/**
	 * 获取Folder和父文件夹的管理用户权限
	 * 
	 * @param ID int 文件夹ID
	 * @param isParentID boolean true:参数ID为父文件夹的ID
	 *            false:参数为当前文件夹的ID
	 * @throws HWException
	 * @return HWAuthority[] Folder和父文件夹的管理用户权限
	 */
	private HWAuthority[] getAdminAuthority(int ID, boolean isParentID) throws HWException {
		InputStream is = null;
		try {
			com.hs.bf.web.beans.HWFilter filter = new com.hs.bf.web.beans.HWFilter();
			// Filters by this folder's server and either the children of the given parent or the
			// single given folder, per isParentID.
			filter.addFilter("FOLDERSERVERID", "E", super.getServerID());
			if (isParentID) {
				filter.addFilter("PARENTFOLDERID", "E", String.valueOf(ID));
			} else {
				filter.addFilter("FOLDERID", "E", String.valueOf(ID));
			}
			is = super.getSession().getManageAuthority(super.getSessionString(), filter.toByteArray());
			HWAuthority[] result = null;
			XMLResultSet xrs = new XMLResultSetImpl();
			xrs.parse(is);
			// Parses each returned row into an authority with server, folder ID and value; a
			// non-numeric FOLDERID or AUTHORITY makes parseInt throw NumberFormatException, which
			// is not caught here.
			result = new HWAuthority[xrs.getRowCount()];
			if (0 < xrs.getRowCount()) {
				for (int i = 0; i < xrs.getRowCount(); i++) {
					result[i] = new HWAuthority();
					result[i].setServerID(xrs.getFieldValueAt(i, "SERVERID"));
					result[i].setFolderID(Integer.parseInt(xrs.getFieldValueAt(i, "FOLDERID")));
					result[i].setAuthority(Integer.parseInt(xrs.getFieldValueAt(i, "AUTHORITY")));
				}
			}
			return result;
		} catch (com.hs.bf.web.beans.HWException ex) {
			throw new HWException(ex);
		} finally {
			closeQuietly(is);
		}
	}

	/**
	 * 设置管理员权限
	 * 
	 * @param adminAuthority HWAuthority
	 */
	public void setAdminAuthority(HWAuthority adminAuthority) {
		this.adminAuthority = adminAuthority;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.hs.bf.wf.jo.HWFolder#getAdminAuthority()
	 */
	public HWAuthority getAdminAuthority() throws HWException {
		try {
			HWFolderImpl folder = null;
			// Resolves which folder's manager authority applies: the inheriting ancestor, or this
			// folder itself.
			if (isManagerInherit()) {
				folder = (HWFolderImpl) getInheritedFolder(Admin);
				if (null == folder) {
					return new HWAuthority(0);// 没任何权限
				}
			} else {
				folder = this;
			}
			// Returns a cached value when present, which may have been set while resolving a
			// sibling.
			if (null != folder.adminAuthority) {
				return folder.adminAuthority;
			}
			HWAuthority[] auth = null;
			// 给新建子文件夹和刚从数据库里面取出来的子文件夹设置权限
			if ('O' == getEnvironmentType() && HWFoldersImpl.rootTreeNodeID == folder.getParentID()
					|| 'P' == getEnvironmentType()
							&& folder.getProjectID() == folder.getParentID()) {
				auth = getAdminAuthority(folder.getID(), false);
			} else {
				auth = getAdminAuthority(folder.getParentID(), true);
			}
			HWFolderImpl tmpFolder = null;
			// Caches each returned row on the matching folder in the root collection; the result
			// can still be null when no row names the resolved folder.
			for (int i = 0; i < auth.length; i++) {
				tmpFolder = (HWFolderImpl) getRootFolders().getFolder(auth[i].getFolderID());
				if (null != tmpFolder) {
					tmpFolder.setAdminAuthority(auth[i]);
				}
			}
			return folder.adminAuthority;
		} catch (HWException e) {
			throw e;
		}
	}

	public void setSortKeys(HWSortKeys sortKeys) {
		this.sortKeys = sortKeys;
	}

	public HWSortKeys getSortKeys() {
		return sortKeys;
	}
}
