/*
 * Contract for one user record. It has paired getters and setters for profile, absence, job title,
 * manager and organization fields. It also has methods that load related objects: authority
 * groups, org unit, delegator, signs, user groups and the work list. Methods that load related
 * objects, or that touch licence type, password, updates or single sign-on, declare HWException.
 * Plain field accessors do not.
 */
package com.hs.bf.wf.jo;

/**
 * A class representing HWUser object.
 */
public interface HWUser {

	/**
	 * The absence period is described by start time, end time, message and substitute, together
	 * with the isAbsent flag further down. The interface itself does not link these values.
	 */
	public java.util.Date	getAbsenceEndTime();
	public void				setAbsenceEndTime(java.util.Date absenceEndTime);

	public String			getAbsenceMessage();
	public void				setAbsenceMessage(String absenceMessage);

	public java.util.Date	getAbsenceStartTime();
	public void				setAbsenceStartTime(java.util.Date absenceStartTime);

	public String			getAbsenceSubstitute();
	public void				setAbsenceSubstitute(String absenceSubstitute);

	public HWAuthorityGroups	getAuthorityGroups() throws HWException;
	public boolean				getChangePassword();
	public void					setChangePassword(boolean changePassword);

	public boolean				getChecked();
	public void 				setChecked(boolean checked);

	public HWUser				getDelegator() throws HWException;

	/**
	 * The org unit is offered both as a loaded object, which may throw, and as plain ID and name
	 * strings.
	 */
	public HWOrgUnit			getOrgUnit() throws HWException;
	public String				getOrgUnitID();
	public void					setOrgUnitID(String orgUnitID) ;
	public String				getOrgUnitName();
	public void 				setOrgUnitName(String orgUnitName);

	public String				getDescription();
	public void 				setDescription(String description);

	public int					getDispOrder();
	public void					setDispOrder(int dispOrder);

	public String				getEMail();
	public void 				setEMail(String eMail);

	public String				getEmployeeNumber();
	public void 				setEmployeeNumber(String employeeNumber);

	public String				getID();
	public void					setID(String iD);

	public char					getInheritType() ;
	public void 				setInheritType(char  inheritType);

	public boolean				getIsAbsent();
	public void					setIsAbsent(boolean isAbsent);

	/**
	 * Up to three job titles, each kept as an ID and name pair; the second and third use the
	 * suffixes 2 and 3.
	 */
	public String				getJobTitleID();
	public void 				setJobTitleID(String jobTitleID);
	public String				getJobTitleID2();
	public void 				setJobTitleID2(String jobTitleID2);
	public String				getJobTitleID3();
	public void 				setJobTitleID3(String jobTitleID3);

	public String				getJobTitleName();
	public void 				setJobTitleName(String jobTitleName);
	public String				getJobTitleName2();
	public void 				setJobTitleName2(String jobTitleName2);
	public String				getJobTitleName3();
	public void 				setJobTitleName3(String jobTitleName3);

	public int					getLicenseType() throws HWException;
	public void					setLicenseType(int licenseType) throws HWException;

	public String				getLoginID();
	public void					setLoginID(String loginID);

	public String				getManagerID();
	public void					setManagerID(String managerID);
	public String				getManagerName();
	public void					setManagerName(String managerName);

	public String				getName();
	public void					setName(String name);

	public String				getPassword();
	/**
	 * Unlike most setters here, setting the password declares HWException, so callers must be
	 * ready for it to fail.
	 */
	public void					setPassword(String password) throws HWException;

	public String				getServerID();
	public void					setServerID(String serverID);

	public String				getShortName();
	public void					setShortName(String shortName);

	public HWUserSigns			getSigns() throws HWException;

	public char					getState();
	public void					setState(char state) ;

	public HWUserGroups			getUserGroups() throws HWException;

	/**
	 * Returns a boolean verdict on the given password and may throw HWException.
	 */
	public boolean				checkPassword(String password) throws HWException;

	public char					getType() ;
	public void					setType(char type);

	public HWWorkitems			getWorkList() throws HWException;

	public boolean				isActive();
	public boolean				isLocked();

	public void					update() throws HWException;
	/**
	 * Single sign-on data is read as an array of HWUserSSO and written back as a whole array
	 * through updateSSO.
	 */
	public HWUserSSO[]			getDMSSOInfos() throws HWException;
	public void					updateSSO(HWUserSSO[] ssoInfos) throws HWException;
	/**
	 * Maps an authority ID to an int result and may throw HWException.
	 */
	public int 					getFunctionAuthority(int authID) throws HWException;
}
