/*
 * Contract for one user group hierarchy. It offers flags for duplicate users and names, a manager
 * rule, state, type, name and display order. It has loaders for its groups, users, authority
 * groups and managers. Check-out, check-in and holder lookup each take a mode char that picks what
 * is locked.
 */
package com.hs.bf.wf.jo;

/**
 * A class representing HWUserGroupHierarchy object.
 */
public interface HWUserGroupHierarchy {
	
	public String				getCheckOutUserID();
    public String               getCheckOutUserName();
	public String				getID();
	public char 				getCheckOutType();
	public boolean 				getDuplicationUserFlag();
	public void 				setDuplicationUserFlag(boolean duplicationUserFlag);
	public boolean 				getDuplicationNameFlag();
	public void 				setDuplicationNameFlag(boolean duplicationNameFlag);
	/**
	 * The manager rule is read as an int but set from a char.
	 */
	public int 					getMangerRule();
	public void 				setMangerRule(char mangerRule);
	public char 				getState();
	public void 				setState(char state);
	public String 				getName();
	public void 				setName(String name);
	public HWUserGroups			getUserGroups() throws HWException;
	public HWUserGroups			getUserGroupsByUser(String userID) throws HWException;
	public HWUsers				getUsers() throws HWException;
	public HWAuthorityGroups	getAuthorityGroups() throws HWException;
	public int 					getDispOrder();
	public void					setDispOrder(int dispOrder);
	public char 				getType();
	public void 				setType(char type);
	public HWOrgManagers		getManagers() throws HWException ;
	public void					setManagers(HWOrgManagersImpl orgManagersImpl);
	public HWCheckOutUser 		checkOut(char mode,boolean forceCheckout) throws HWException;
	public void					checkIn(char mode) throws HWException;
	public HWCheckOutUser 		getCheckOutUser(char mode) throws HWException ;
}
