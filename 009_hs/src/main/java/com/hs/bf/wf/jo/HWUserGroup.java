/*
 * Contract for one user group node. It exposes editable name, display order, inheritance and
 * manager fields, and read-only parent, hierarchy, path and check-out holder. Loaders fetch users,
 * managers, authority groups and child groups. A checkOut and checkIn pair locks the group for
 * editing.
 */
package com.hs.bf.wf.jo;

/**
 * A class representing HWUserGroup object.
 */
public interface HWUserGroup {

	public String				getID();
	public String				getName();
	public void					setName(String name);
	public int					getDispOrder();
	public void					setDispOrder(int dispOrder);
	public char					getInheritType();
	public void					setInheritType(char	InheritType);
	public String				getManagerID();
	public HWUser				getManager() throws HWException;
	public void					setManagerID(String managerID);
	public String				getParentID() ;
	public String				getHierarchyID();
	public String				getCheckOutUserID();
    public String               getCheckOutUserName();
	public String				getGroupPath();
	public HWGroupParticipants	getAuthorityGroups() throws HWException;
	public void 				setAuthorityGroups(HWGroupParticipants authorityGroups);

	public HWOrgManagers		getManagers() throws HWException;
	/**
	 * Takes the concrete HWOrgManagersImpl, while getManagers returns the HWOrgManagers interface.
	 */
	public void					setManagers(HWOrgManagersImpl	orgManagers);

	public HWGroupParticipants	getUsers() throws HWException;
	public HWGroupParticipants  getUsers(String filters) throws HWException;

	/**
	 * Check-out here takes only a force flag and no mode, unlike the hierarchy version.
	 */
	public HWCheckOutUser 		checkOut(boolean forceCheckout) throws HWException;
	public HWCheckOutUser 		getCheckOutUser() throws HWException ;
	public void					checkIn() throws HWException;

	public HWUserGroups 		getChildUserGroups() throws HWException;

}
