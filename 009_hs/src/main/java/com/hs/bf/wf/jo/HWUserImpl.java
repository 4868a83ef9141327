/*
 * Represents one user record loaded from the session server and exposes its named fields through
 * typed getters and setters that read and write the inherited row. Related objects, namely
 * authority groups, authority participants, license groups, user groups, signs, org unit and
 * delegator, are fetched on first access and cached in fields, and most server-backed accessors
 * throw when the item is not connected. The license type is a bit mask derived from license-group
 * membership. setLicenseType stages group additions and removals that update() later sends
 * together with the user row. getFunctionAuthority caches per-function authority values gathered
 * from the user's license groups.
 */
package com.hs.bf.wf.jo;

import com.hs.bf.web.beans.HWFilter;
import com.hs.bf.web.beans.HWString;
import com.hs.bf.web.xmlrs.XMLResultSet;
import com.hs.bf.web.xmlrs.XMLResultSetImpl;
import com.hs.bf.wf.util.HWGlobal;
import com.hs.frmwk.xml.dom.Element;
import com.hs.frmwk.xml.dom.util.XPathUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 사용자를 제어하는 클래스
 */
public class HWUserImpl extends HWItem implements HWUser {
	/**
	 * Kept apart from the row: setManagerName writes only this field, never the MANAGERNAME field
	 * value.
	 */
	private String managerName = null;
	protected HWUser delegator = null;
	/**
	 * Separates "looked up and none found" from "not looked up yet", so a user with no substitute
	 * does not query the server again on later getDelegator calls.
	 */
	private boolean delegatorLoaded = false;
	protected HWUserSigns signs = null;
	protected HWGroupParticipantsImpl authorityGroupParticipants = null;
	protected HWAuthorityGroupsImpl authorityGroups = null;
	protected HWOrgUnitImpl orgUnit = null;
	protected HWUserGroupsImpl userGroups = null; // 사용자가 가입된 그룹 정보
	protected HWGroupParticipantsImpl licenseGroups = null;
	/**
	 * -1 means not computed yet; otherwise an OR of 1, 2, 4, 8 and 0x10 for groups licsgrp001 to
	 * licsgrp005.
	 */
	protected int licenseType = -1;
	/**
	 * Cached license counts read by checkLicenseAddition; setLicenseType clears it at the end so
	 * the next change reads fresh counts.
	 */
	protected XMLResultSetImpl xrsLicenseInfo = null;

	protected boolean checked = false;

	// 기능에 대한 권한설정관련 (기능 ID별 권한 캐시)
	protected Map authorityMap = new HashMap();

	/**
	 * 생성자
	 */
	public HWUserImpl() {

	}

	/**
	 * 받은 sessionInfo와 userID를 가진 사용자생성자
	 * 
	 * @param sessionInfo
	 * @param userID
	 * @throws HWException
	 */
	public HWUserImpl(String sessionInfo, String userID) throws HWException {
		// Passes a null server ID, so the lookup filter matches on user ID alone.
		this(sessionInfo, null, userID);
	}

	/**
	 * 주어진 정보로 사용자생성자
	 * 
	 * @param sessionInfo
	 * @param serverID
	 * @param userID
	 * @throws HWException
	 */
	public HWUserImpl(String sessionInfo, String serverID, String userID) throws HWException {
		// Both values are checked before any server call, and each missing value raises its own
		// error code.
		if (!isValidValue(sessionInfo))
			throw new HWException(3101);
		if (!isValidValue(userID))
			throw new HWException(19000);

		// Filter named HWUser with "E" (equal) conditions; SERVERID is added only when a valid
		// server ID is given.
		HWFilter filter = new HWFilter();
		filter.setName("HWUser");
		if (isValidValue(serverID))
			filter.addFilter("SERVERID", "E", serverID);
		filter.addFilter("ID", "E", userID); // E : Equal Case
		try {
			// The server returns the matching user rows as a stream, and parse loads this object's
			// fields from it.
			InputStream inputStream = getSession().getUsers(sessionInfo, filter.toByteArray());
			parse(inputStream, sessionInfo);
		} catch (com.hs.bf.web.beans.HWException ex) {
			throw new HWException(ex);
		}
	}

	public Date getAbsenceEndTime() {
		return getDateFieldValue("ABSENCEENDTIME");
	}

	public void setAbsenceEndTime(Date value) {
		setFieldValue("ABSENCEENDTIME", value);
	}

	public String getAbsenceMessage() {
		return getFieldValue("ABSENCEMESSAGE");
	}

	public void setAbsenceMessage(String value) {
		setFieldValue("ABSENCEMESSAGE", value);
	}

	public Date getAbsenceStartTime() {
		return getDateFieldValue("ABSENCESTARTTIME");
	}

	public void setAbsenceStartTime(Date value) {
		setFieldValue("ABSENCESTARTTIME", value);
	}

	/**
	 * 해당사용자가 설정한 대리인을 반환한다.
	 * 
	 * @return 대리인의 ID
	 */
	public String getAbsenceSubstitute() {
		// Reads ABSENCESURROGATER, the same field getDelegator uses to build the substitute user.
		return getFieldValue("ABSENCESURROGATER");
	}

	public void setAbsenceSubstitute(String value) {
		setFieldValue("ABSENCESURROGATER", value);
	}

	/**
	 * 해당 사용자의 조직권한그룹을 반환한다.
	 * 
	 * @return 조직권한 그룹 리스트
	 * @throws HWException
	 */
	public HWAuthorityGroups getAuthorityGroups() throws HWException {
		// Built once and cached, so a later change of ID does not reload the list.
		if (authorityGroups == null) { // 추가된 항목인가 점검
			String id = getID();

			// A row marked 'A', an invalid ID, an ID containing "_USER", or the ID "0" gets an
			// empty local list without a server query; for example a user with ID "0" never
			// reaches the server here.
			if (getRowDirty() == 'A' || !isValidValue(id) || id.indexOf("_USER") != -1
					|| id.equals("0")) {
				authorityGroups = new HWAuthorityGroupsImpl();
				authorityGroups.setSessionInfo(getSessionInfo());
			} else {
				// The connection is checked only on the branch that queries the server.
				if (!getConnected())
					throw new HWException(3101);
				try {
					// The query uses the user's inherit type as well as server and user ID.
					authorityGroups = new HWAuthorityGroupsImpl(getSessionString(),
							getServerID(), id, getInheritType());
				} catch (com.hs.bf.web.beans.HWException ex) {
					throw new HWException(ex);
				}
			}
		}
		return authorityGroups;
	}

	/**
	 * 해당 사용자의 리소스 권한그룹을 반환한다.
	 * 
	 * @return 리소스 권한그룹 리스트
	 * @throws HWException
	 */
	public HWGroupParticipants getAuthorityGroupPaticipants() throws HWException {
		// Same local-versus-server rule as getAuthorityGroups, but the server query asks for
		// participants of type 'A'.
		if (authorityGroupParticipants == null) { // 추가된 항목인가 점검
			String id = getID();

			if (getRowDirty() == 'A' || !isValidValue(id) || id.indexOf("_USER") != -1
					|| id.equals("0")) {
				authorityGroupParticipants = new HWGroupParticipantsImpl();
				authorityGroupParticipants.setSessionInfo(getSessionInfo());
			} else {
				if (!getConnected())
					throw new HWException(3101);
				try {
					authorityGroupParticipants = new HWGroupParticipantsImpl(getSessionString(),
							getServerID(), id, 'A');
				} catch (com.hs.bf.web.beans.HWException ex) {
					throw new HWException(ex);
				}
			}
		}
		return authorityGroupParticipants;
	}

	public boolean getChangePassword() {
		return getBoolFieldValue("CHANGEPASSWD");
	}

	public void setChangePassword(boolean value) {
		setFieldValue("CHANGEPASSWD", value);
	}

	public boolean getChecked() {
		return checked;
	}

	public void setChecked(boolean value) {
		this.checked = value;
	}

	/**
	 * 해당 사용자의 권한위임자를 반환한다.
	 * 
	 * @return 권한위임자
	 * @throws HWException
	 */
	public HWUser getDelegator() throws HWException {
		// Runs at most once per object: after the first attempt the cached result, possibly null,
		// is returned.
		if (!delegatorLoaded && delegator == null) { // 로딩이 아직 되지 않은 경우 생성
			String delegatorID = getFieldValue("ABSENCESURROGATER");
			// An empty substitute ID leaves delegator null but still marks it as loaded.
			if (isValidValue(delegatorID)) {
				if (!getConnected())
					throw new HWException(3101);
				try {
					// The two-argument constructor is used, so the substitute lookup is not
					// limited to a server ID.
					delegator = new HWUserImpl(getSessionString(), delegatorID); // 대리인의 ID를 받아서 생성
				} catch (com.hs.bf.web.beans.HWException ex) {
					throw new HWException(ex);
				}
			}
			delegatorLoaded = true;
		}
		return delegator;
	}

	/**
	 * 사용자가 소속된 조직 객체를 반환한다.
	 * 
	 * @return 조직 객체
	 * @throws HWException
	 * @see com.hs.bf.wf.jo.HWOrgUnit
	 */
	public HWOrgUnit getOrgUnit() throws HWException {
		// Built from DEPTID on first call; a later setOrgUnitID does not refresh the cached
		// object.
		if (orgUnit == null) {
			if (!getConnected())
				throw new HWException(3101);
			orgUnit = new HWOrgUnitImpl(getSessionString(), getOrgUnitID());
		}
		return orgUnit;
	}

	/**
	 * 사용자가 소속해 있는 조직의 ID를 반환한다.
	 * 
	 * @return 조직의 ID
	 */
	public String getOrgUnitID() {
		return getFieldValue("DEPTID");
	}

	public void setOrgUnitID(String value) {
		setFieldValue("DEPTID", value);
	}

	/**
	 * 사용자가 소속해 있는 조직의 Name를 반환한다.
	 * 
	 * @return 조직의 Name
	 */
	public String getOrgUnitName() {
		return getFieldValue("DEPTNAME");
	}

	public void setOrgUnitName(String value) {
		setFieldValue("DEPTNAME", value);
	}

	/**
	 * 사용자에 대한 설명을 반환한다.
	 * 
	 * @return 설명
	 */
	public String getDescription() {
		return getFieldValue("DESCRIPTION");
	}

	public void setDescription(String value) {
		setFieldValue("DESCRIPTION", value);
	}

	/**
	 * 해당사용자의 표시순서를 반환한다.
	 * 
	 * @return 표시순서
	 */
	public int getDispOrder() {
		return getIntFieldValue("DISPORDER");
	}

	public void setDispOrder(int value) {
		setFieldValue("DISPORDER", value);
	}

	/**
	 * 해당사용자의 이메일을 반환한다.
	 * 
	 * @return 이메일
	 */
	public String getEMail() {
		return getFieldValue("EMAIL");
	}

	public void setEMail(String value) {
		setFieldValue("EMAIL", value);
	}

	/**
	 * 해당사용자의 사번을 반환한다.
	 * 
	 * @return 사번
	 */
	public String getEmployeeNumber() {
		return getFieldValue("EMPLOYEENUMBER");
	}

	public void setEmployeeNumber(String value) {
		setFieldValue("EMPLOYEENUMBER", value);
	}

	/**
	 * 해당사용자의 ID를 반환한다.
	 * 
	 * @return 사용자 ID
	 */
	public String getID() {
		return getFieldValue("ID");
	}

	public void setID(String value) {
		setFieldValue("ID", value);
	}

	/**
	 * 해당사용자의 권한 상속여부를 반환한다.
	 * 
	 * @return 상속여부
	 * @see com.hs.bf.wf.jo.HWConstant
	 */
	public char getInheritType() {
		return getCharFieldValue("INHERITTYPE");
	}

	public void setInheritType(char value) {
		// Values rejected by HWConstant.checkInheritType are ignored without error and leave the
		// field unchanged.
		if (HWConstant.checkInheritType(value))
			setFieldValue("INHERITTYPE", value);
	}

	/**
	 * 해당사용자의 부재상태를 반환한다. (결재)
	 * 
	 * @return 부재상태여부
	 */
	public boolean getIsAbsent() {
		return getBoolFieldValue("ISABSENT");
	}

	public void setIsAbsent(boolean value) {
		setFieldValue("ISABSENT", value);
	}

	public String getJobTitleID() {
		return getFieldValue("JOBTITLEID");
	}

	public void setJobTitleID(String value) {
		setFieldValue("JOBTITLEID", value);
	}

	public String getJobTitleID2() {
		return getFieldValue("JOBTITLEIDA");
	}

	public void setJobTitleID2(String value) {
		setFieldValue("JOBTITLEIDA", value);
	}

	public String getJobTitleID3() {
		return getFieldValue("JOBTITLEIDB");
	}

	public void setJobTitleID3(String value) {
		setFieldValue("JOBTITLEIDB", value);
	}

	/**
	 * 해당사용자의 직책을 반환한다.
	 * 
	 * @return 직책
	 */
	public String getJobTitleName() {
		return getFieldValue("JOBTITLENAME");
	}

	public void setJobTitleName(String value) {
		setFieldValue("JOBTITLENAME", value);
	}

	public String getJobTitleName2() {
		return getFieldValue("JOBTITLENAMEA");
	}

	public void setJobTitleName2(String value) {
		setFieldValue("JOBTITLENAMEA", value);
	}

	public String getJobTitleName3() {
		return getFieldValue("JOBTITLENAMEB");
	}

	public void setJobTitleName3(String value) {
		setFieldValue("JOBTITLENAMEB", value);
	}

	public int getLicenseType() throws HWException {
		// Computed once from license-group membership; starting from 0 means a user in no license
		// group ends at 0. Example: groups licsgrp001 and licsgrp004 give 1 | 8 = 9.
		if (licenseType == -1) {
			this.licenseType = 0;
			// The local variable shadows the field, but getLicenseGroups also stores the list in
			// the field, which setLicenseType relies on.
			HWGroupParticipantsImpl licenseGroups = getLicenseGroups();
			int count = licenseGroups.getCount();
			HWGroupParticipant licenseGroup = null;
			String groupID = null;
			for (int i = 0; i < count; i++) {
				licenseGroup = licenseGroups.getItem(i);
				if (licenseGroup != null) {
					groupID = licenseGroup.getGroupID();
					// Group IDs are compared ignoring case; any other group ID adds no bit.
					if ("licsgrp001".equalsIgnoreCase(groupID)) {
						licenseType = licenseType | 1;
					} else if ("licsgrp002".equalsIgnoreCase(groupID)) {
						licenseType = licenseType | 2;
					} else if ("licsgrp003".equalsIgnoreCase(groupID)) {
						licenseType = licenseType | 4;
					} else if ("licsgrp004".equalsIgnoreCase(groupID)) {
						licenseType = licenseType | 8;
					} else if ("licsgrp005".equalsIgnoreCase(groupID)) {
						licenseType = licenseType | 0x10;
					}
				}
			}
		}
		return licenseType;
	}

	/**
	 * Compares one license bit between the old mask value1 and the new mask value2: -1 means
	 * removed, 1 means newly added, 0 means unchanged. Example: type 2, old 3, new 1 gives -1.
	 */
	private int checkLicenseType(int type, int value1, int value2) {
		if ((value1 & type) == type) { // value1에 해당 라이선스가 있는경우
			if ((value2 & type) == type) { // value2에도 해당 라이선스가 있는경우
				return 0; // 둘다 있는경우
			}
			return -1;
		}
		if ((value2 & type) == type) {
			return 1; // value2에는 해당 라이선스가 새롭게 설정된 경우
		}
		return 0; // 둘다 없는 경우
	}

	/**
	 * Fetches fresh counts on each call; rows are keyed by NAME so entries can be found by license
	 * name.
	 */
	private XMLResultSetImpl getLicenseInfo() throws HWException {
		try {
			if (!getConnected())
				throw new HWException(3101);
			InputStream inputStream = getSession().getLicenseInfoXML(getSessionString());
			XMLResultSetImpl xrsLicenseInfo = new XMLResultSetImpl();
			xrsLicenseInfo.setLookupField("NAME");
			xrsLicenseInfo.parse(inputStream);
			return xrsLicenseInfo;
		} catch (com.hs.bf.web.beans.HWException ex) {
			throw new HWException(ex);
		}
	}

	/**
	 * True only when the used count is below the maximum; for example DESIGNER 5 with
	 * USED_DESIGNER 5 gives false. Any exception, such as a missing row, a non-numeric VALUE or a
	 * failed fetch, also gives false.
	 */
	private boolean checkLicenseAddition(String name, String usedName) {
		try {
			if (xrsLicenseInfo == null) {
				xrsLicenseInfo = getLicenseInfo();
			}
			int index = xrsLicenseInfo.lookupField("NAME", name);
			int usedIndex = xrsLicenseInfo.lookupField("NAME", usedName);
			int maxValue = Integer.parseInt(xrsLicenseInfo.getFieldValueAt(index, "VALUE"));
			int curValue = Integer.parseInt(xrsLicenseInfo.getFieldValueAt(usedIndex, "VALUE"));
			if (curValue >= maxValue)
				return false;
			return true;
		} catch (Exception ex) {
			return false;
		}
	}

	/**
	 * Loads the old mask first, which also loads licenseGroups, because each bit is compared
	 * against the old value and staged into that list.
	 */
	public void setLicenseType(int value) throws HWException {
		if (this.licenseType == -1) {
			getLicenseType();
		}
		// Bits are processed in the order 1, 2, 4, 8, 16. If a capacity check fails midway,
		// earlier bits are already staged in licenseGroups while licenseType keeps its old value.
		int sysAdminLicense = checkLicenseType(1, this.licenseType, value);
		if (sysAdminLicense == 1) {
			if (!checkLicenseAddition("SYSTEM_ADMIN", "USED_SYSTEM_ADMIN")) {
				throw new HWException(1310);
			}
			// Adds a participant row of type 'U' for this user locally; it reaches the server only
			// through update().
			HWGroupParticipant licenseGroup = this.licenseGroups.add();
			licenseGroup.setGroupID("licsgrp001");
			licenseGroup.setParticipantID(this.getID());
			licenseGroup.setType('U');
		} else if (sysAdminLicense == -1) {
			// The membership is removed from the local list by group ID.
			this.licenseGroups.remove("licsgrp001");
		}

		int genAdminLicense = checkLicenseType(2, this.licenseType, value);
		if (genAdminLicense == 1) {
			if (!checkLicenseAddition("GENERAL_ADMIN", "USED_GENERAL_ADMIN")) {
				throw new HWException(1310);
			}
			HWGroupParticipant licenseGroup = this.licenseGroups.add();
			licenseGroup.setGroupID("licsgrp002");
			licenseGroup.setParticipantID(this.getID());
			licenseGroup.setType('U');
		} else if (genAdminLicense == -1) {
			this.licenseGroups.remove("licsgrp002");
		}

		int designerLicense = checkLicenseType(4, this.licenseType, value);
		if (designerLicense == 1) {
			if (!checkLicenseAddition("DESIGNER", "USED_DESIGNER")) {
				throw new HWException(1310);
			}
			HWGroupParticipant licenseGroup = this.licenseGroups.add();
			licenseGroup.setGroupID("licsgrp003");
			licenseGroup.setParticipantID(this.getID());
			licenseGroup.setType('U');
		} else if (designerLicense == -1) {
			this.licenseGroups.remove("licsgrp003");
		}

		int userLicense = checkLicenseType(8, this.licenseType, value);
		if (userLicense == 1) {
			if (!checkLicenseAddition("USER", "USED_USER")) {
				throw new HWException(1310);
			}
			HWGroupParticipant licenseGroup = this.licenseGroups.add();
			licenseGroup.setGroupID("licsgrp004");
			licenseGroup.setParticipantID(this.getID());
			licenseGroup.setType('U');
		} else if (userLicense == -1) {
			this.licenseGroups.remove("licsgrp004");
		}

		int tempUserLicense = checkLicenseType(16, this.licenseType, value);
		if (tempUserLicense == 1) {
			if (!checkLicenseAddition("OFFICEENGINE_USER", "USED_OFFICEENGINE_USER")) {
				throw new HWException(1310);
			}
			HWGroupParticipant licenseGroup = this.licenseGroups.add();
			licenseGroup.setGroupID("licsgrp005");
			licenseGroup.setParticipantID(this.getID());
			licenseGroup.setType('U');
		} else if (tempUserLicense == -1) {
			this.licenseGroups.remove("licsgrp005");
		}

		// The mask is stored exactly as given, including any bits above 0x10 that map to no group.
		this.licenseType = value;
		this.xrsLicenseInfo = null;
	}

	/**
	 * 해당사용자의 로그인 ID를 반환한다.
	 * 
	 * @return 로그인ID
	 */
	public String getLoginID() {
		return getFieldValue("LOGINID");
	}

	public void setLoginID(String value) {
		setFieldValue("LOGINID", value);
	}

	/**
	 * 해당사용자의 상사ID를 반환한다.
	 * 
	 * @return 상사ID
	 */
	public String getManagerID() {
		return getFieldValue("MANAGERID");
	}

	public void setManagerID(String value) {
		setFieldValue("MANAGERID", value);
	}

	/**
	 * 해당사용자의 상사Name를 반환한다.
	 * 
	 * @return 상사Name
	 */
	public String getManagerName() {
		// The field is read on first call only; after setManagerName, the value that was set is
		// returned instead.
		if (managerName == null) {
			managerName = getFieldValue("MANAGERNAME");
		}
		return managerName;
	}

	/**
	 * 해당사용자의 상사명을 설정한다.
	 * 
	 * @param value
	 */
	public void setManagerName(String value) {
		this.managerName = value;
	}

	public String getName() {
		return getFieldValue("NAME");
	}

	/**
	 * 해당사용자의 사용자명을 설정한다.
	 * 
	 * @param value
	 *            사용자명
	 */
	public void setName(String value) {
		setFieldValue("NAME", value);
	}

	/**
	 * 해당사용자의 Password를 반환한다.
	 * 
	 * @return Password;
	 */
	public String getPassword() {
		return getFieldValue("PASSWORD");
	}

	/**
	 * 해당사용자의 Password 정보를 설정한다. Password는 세션을 통해 암호화되어 저장된다.
	 * 
	 * @param password
	 *            사용자 password
	 * @throws HWException
	 */
	public void setPassword(String password) throws HWException {
		// The session encrypts the value, so PASSWORD holds the encrypted text and getPassword
		// returns that rather than the plaintext.
		try {
			HWString encriptPassword = new HWString();
			getSession().encryptString(password, encriptPassword);
			setFieldValue("PASSWORD", encriptPassword.getValue());
		} catch (com.hs.bf.web.beans.HWException ex) {
			throw new HWException(ex);
		}
	}

	public String getServerID() {
		return getFieldValue("SERVERID");
	}

	public void setServerID(String value) {
		setFieldValue("SERVERID", value);
	}

	public String getShortName() {
		return getFieldValue("SHORTNAME");
	}

	public void setShortName(String value) {
		setFieldValue("SHORTNAME", value);
	}

	/**
	 * 전자서명 객체를 반환한다.
	 * 
	 * @return 전자서명 객체
	 * @throws HWException
	 * @see com.hs.bf.wf.jo.HWUserSign
	 */
	public HWUserSigns getSigns() throws HWException {
		// Signs are loaded by user ID on first access and then cached.
		if (signs == null) {
			if (!getConnected())
				throw new HWException(3101);
			try {
				signs = new HWUserSignsImpl(getSessionString(), getID());
			} catch (com.hs.bf.web.beans.HWException ex) {
				throw new HWException(ex);
			}
		}
		return signs;
	}

	/**
	 * 해당사용자의 테이블상(실제 상태)의 상태를 반환한다.
	 * 
	 * @return 사용자 상태
	 * @see com.hs.bf.wf.jo.HWConstant
	 */
	public char getState() {
		return getCharFieldValue("STATE");
	}

	public void setState(char value) {
		if (HWConstant.checkOrganizationState(value))
			setFieldValue("STATE", value);
	}

	/**
	 * 해당사용자의 그룹을 반환한다.
	 * 
	 * @return 속한 그룹정보
	 * @throws HWException
	 */
	public HWUserGroups getUserGroups() throws HWException {
		// Queries the groups whose USERID equals this ID. The parsed object is assigned only after
		// parsing succeeds, so a failure leaves the cache null and the next call tries again.
		if (userGroups == null) {
			if (!getConnected())
				throw new HWException(3101);
			HWFilter filter = new HWFilter();
			filter.setName("HWUserGroup");
			filter.addFilter("USERID", "E", getID());
			try {
				InputStream inputStream = getSession().getGroups(getSessionString(),
						filter.toByteArray());
				HWUserGroupsImpl userGroupsImpl = new HWUserGroupsImpl();
				userGroupsImpl.parse(inputStream, getSessionInfo());
				userGroups = userGroupsImpl;
			} catch (com.hs.bf.web.beans.HWException ex) {
				throw new HWException(ex);
			}
		}
		return userGroups;
	}

	/**
	 * 실제 사용자와 시스템상의 사용자의 비밀번호가 일치하는지 체크한다.
	 * 
	 * @param value
	 *            password (평문)
	 * @return password가 일치할경우 true, 다를경우 false
	 * @throws HWException
	 */
	public boolean checkPassword(String value) throws HWException {
		boolean success = false;
		if (!getConnected())
			throw new HWException(3101);
		try {
			success = getSession().checkUserPassword(getSessionString(), value);
		} catch (com.hs.bf.web.beans.HWException ex) {
			throw new HWException(ex);
		}
		return success;
	}

	/**
	 * 해당 사용자의 type을 반환한다.
	 * 
	 * @return 타입정보
	 * @see com.hs.bf.wf.jo.HWConstant
	 */
	public char getType() {
		return getCharFieldValue("TYPE");
	}

	public void setType(char value) {
		if (HWConstant.checkParticipantType(value))
			setFieldValue("TYPE", value);
	}

	/**
	 * 사용자에게 할당된 보관되지 않은 업무 목록을 반환한다.
	 * 
	 * @return 업무 목록
	 * @throws HWException
	 * @see HWWorkitemsImpl
	 */
	public HWWorkitems getWorkList() throws HWException {
		// Not cached: each call queries human workitems for this participant that are not
		// archived.
		HWWorkitemsImpl workitems = null;
		if (!getConnected())
			throw new HWException(3101);
		HWFilters filter = new HWFilters();
		filter.setName("HWWORKITEM");
		filter.add("FILTERTYPE", 0, "HUMANWORKITEM");
		filter.add("PARTICIPANTID", 0, getID());
		filter.add("ISARCHIVE", 0, "FALSE");
		try {
			workitems = new HWWorkitemsImpl(getSessionString(), filter);
		} catch (com.hs.bf.web.beans.HWException ex) {
			throw new HWException(ex);
		}
		return workitems;
	}

	/**
	 * 해당사용자가 Active한지 여부를 리턴한다.
	 * 
	 * @return active한 사용자인 경우 true, 아닌 경우 false
	 * @see com.hs.bf.wf.jo.HWConstant
	 */
	public boolean isActive() {
		// Only state 'N' counts as active; isLocked checks 'L', and any other state is neither.
		if (getState() == 'N') {
			return true;
		}
		return false;
	}

	/**
	 * 해당 사용자가 Lock되어 있는지 여부를 리턴한다.
	 * 
	 * @return lock된 사용자인 경우 true, 아닌 경우 false
	 * @see com.hs.bf.wf.jo.HWConstant
	 */
	public boolean isLocked() {
		if (getState() == 'L') {
			return true;
		}
		return false;
	}

	/**
	 * Same local-versus-server rule as the authority lists; both branches set USERGROUPID as the
	 * lookup field, so either list is keyed the same way.
	 */
	protected HWGroupParticipantsImpl getLicenseGroups() throws HWException {
		if (licenseGroups == null) { // 추가된 항목인가 점검
			String id = getID();

			if (getRowDirty() == 'A' || !isValidValue(id) || id.indexOf("_USER") != -1
					|| id.equals("0")) {
				licenseGroups = new HWGroupParticipantsImpl();
				licenseGroups.setSessionInfo(getSessionInfo());
				licenseGroups.setLookupField("USERGROUPID");
			} else {
				if (!getConnected())
					throw new HWException(3101);
				// Selects group-participant rows on this user's server where this user is the
				// member and the type is "L".
				HWFilter filter = new HWFilter();
				filter.setName("HWGroupParticipant");
				filter.addFilter("SERVERID", "E", getServerID());
				filter.addFilter("MEMBERID", "E", id);
				filter.addFilter("TYPE", "E", "L");
				try {
					InputStream inputStream = getSession().getParticipants(getSessionString(),
							filter.toByteArray());
					licenseGroups = new HWGroupParticipantsImpl();
					licenseGroups.setLookupField("USERGROUPID");
					licenseGroups.parse(inputStream, sessionInfo);
				} catch (com.hs.bf.web.beans.HWException ex) {
					throw new HWException(ex);
				}
			}
		}
		return licenseGroups;
	}

	/**
	 * Sends only collections that were already loaded; those never accessed stay null and are not
	 * sent.
	 */
	public void update() throws HWException {
		if (!getConnected())
			throw new HWException(3101);

		byte[] authGroupsRs = null;
		byte[] licenseGroupsRs = null;
		// When authority groups are loaded, this copies only this user's participant row from each
		// group into a new result set. The copy keeps field values, per-field dirty flags and the
		// row dirty flag; other members of those groups are not sent.
		if (authorityGroups != null) {
			int authCount = authorityGroups.getCount();
			if (authCount > 0) {
				HWAuthorityGroup authorityGroup = null;
				HWGroupParticipantsImpl groupParticipants = null;
				HWGroupParticipantImpl participant = null;
				String myID = getID();
				XMLResultSetImpl rsGroupParticipants = null;
				for (int i = 0; i < authCount; i++) {
					authorityGroup = authorityGroups.getItem(i);
					groupParticipants = (HWGroupParticipantsImpl) authorityGroup
							.getGroupParticipants();
					int gpCount = groupParticipants.getCount();

					for (int j = 0; j < gpCount; j++) {
						participant = (HWGroupParticipantImpl) groupParticipants.getItem(j);
						// Only the first row matching this user in each group is copied, then the
						// inner loop stops.
						if (myID.equals(participant.getParticipantID())) {
							XMLResultSet resultSet = groupParticipants.getResultSet();
							String[] fieldNames = resultSet.getFieldNames();
							int rowIndex = participant.getRowIndex();
							// The result set is created on the first match, using that group's
							// field names and filter.
							if (rsGroupParticipants == null) {
								rsGroupParticipants = new XMLResultSetImpl();
								rsGroupParticipants.createResultSet("HWGroupParticipants", "HWGROUPPARTICIPANT");
								rsGroupParticipants.addFields(fieldNames);
								rsGroupParticipants.setFilter(resultSet.getFilter());
							}
							int newRow = rsGroupParticipants.add();
							char dirty;
							String value;
							for (int h = 0; h < fieldNames.length; h++) {
								dirty = resultSet.getFieldDirty(rowIndex, fieldNames[h]);
								value = resultSet.getFieldValueAt(rowIndex, fieldNames[h]);
								rsGroupParticipants.setFieldValueAt(newRow, fieldNames[h], value);
								rsGroupParticipants.setFieldDirty(newRow, fieldNames[h], dirty);
							}
							rsGroupParticipants.setRowDirty(newRow, resultSet.getRowDirty(rowIndex));
							break;
						}
					}
				}
				authGroupsRs = rsGroupParticipants.toByteArray();
			}
		} else if (authorityGroupParticipants != null)
			authGroupsRs = authorityGroupParticipants.toByteArray();
		if (licenseGroups != null) {
			licenseGroupsRs = licenseGroups.toByteArray();
		}

		try {
			// A row marked 'M' with no group data sends only the user row; a row marked 'N' with
			// no group data sends nothing; every other case uses updateOrg with the user row and
			// both group sets. Example: calling setLicenseType loads licenseGroups, so even an 'N'
			// row then goes through updateOrg.
			if ('M' == getRowDirty()
					&& (null == authGroupsRs && null == licenseGroupsRs)) {
				getSession().updateUserInfo(getSessionString(), this.toByteArray());
			} else if ('N' == getRowDirty()
					&& (null == authGroupsRs && null == licenseGroupsRs)) {
				// 변경사항이 없으면 서버에 반영하지 않는다.
			} else {
				getSession().updateOrg(getSessionString(), null, this.toByteArray(),
						authGroupsRs, licenseGroupsRs, null);
			}
		} catch (com.hs.bf.web.beans.HWException ex) {
			throw new HWException(ex);
		}
	}

	// sso 관련 method
	public HWUserSSO[] getDMSSOInfos() throws HWException {
		HWUserSSO[] result = null;
		try {
			// The result holds one entry per DM server, and category EDMS is used for every entry.
			HWDMServers servers = new HWDMServersImpl(getSessionString());
			if (0 < servers.getCount()) {
				InputStream is = getSession().getSSOLists(getSessionString(), "EDMS");
				XMLResultSet xmlSSO = new XMLResultSetImpl();
				// SSO rows are keyed by SVCSVRID, so each server's login ID and password are
				// looked up by that server's ID.
				xmlSSO.setLookupField("SVCSVRID");
				xmlSSO.parse(is);
				result = new HWUserSSO[servers.getCount()];
				HWDMServer server = null;
				for (int i = 0; i < servers.getCount(); i++) {
					server = servers.getItem(i);
					result[i] = new HWUserSSO();
					result[i].setCategory("EDMS");
					result[i].setServiceID(server.getID());
					result[i].setServiceName(server.getName());
					result[i]
							.setLoginID(xmlSSO.getLookupFieldValueAt("SVCSVRID",
									server.getID(), "LOGINID"));
					result[i]
							.setPassword(xmlSSO.getLookupFieldValueAt("SVCSVRID",
									server.getID(), "PASSWORD"));
				}
				return result;
			} else {
				// With no servers, returns an empty array without fetching the SSO list.
				return new HWUserSSO[0];
			}
		} catch (com.hs.bf.web.beans.HWException ex) {
			throw new HWException(ex);
		}
	}

	/**
	 * 사용자의 SSO 정보를 갱신한다.
	 * 
	 * @param userSSO
	 * @throws HWException
	 */
	public void updateSSO(HWUserSSO[] userSSO) throws HWException {
		if (!this.getConnected())
			throw new HWException(3101);
		try {
			for (int i = 0; i < userSSO.length; i++) {
				// A delete-marked EDMS entry has its password set to null before it is sent.
				if (userSSO[i].isDeleteMark()) {
					if ("EDMS".equals(userSSO[i].getCategory()))
						userSSO[i].setPassword(null);
				}
				// An entry is sent when at least one of category, service ID or login ID is valid;
				// entries with all three invalid are skipped.
				if (this.isValidValue(userSSO[i].getCategory())
						|| this.isValidValue(userSSO[i].getServiceID())
						|| this.isValidValue(userSSO[i].getLoginID())) {
					getSession().updateSSO(getSessionString(), userSSO[i].getCategory(),
							userSSO[i].getServiceID(), userSSO[i].getLoginID(), null,
							userSSO[i].getPassword());
				}
			}
		} catch (com.hs.bf.web.beans.HWException ex) {
			throw new HWException(ex);
		}
	}

	/**
	 * Builds the map on the first call, and again whenever it is empty, so a lookup that yields no
	 * rows is repeated on later calls.
	 */
	public int getFunctionAuthority(int authorityFunctionID) throws HWException {
		if (null == this.authorityMap || this.authorityMap.size() <= 0) {
			ArrayList fidList = new ArrayList();
			HWGroupParticipantsImpl licenseGroups = this.getLicenseGroups();
			for (int i = 0; i < licenseGroups.getCount(); i++) {
				HWGroupParticipant licenseGroup = licenseGroups.getItem(i);
				if (licenseGroup != null) {

					// 라이선스 그룹에 속한 기능 ID를 수집한다.
					Element xconfGroupElem = XPathUtil.selectSingleElement(
							HWGlobal.getLicenseGroupFunctionsRoot(), "/*/licensegroups/licensegroup[@id='"
									+ licenseGroup.getGroupID() + "']");
					int length = xconfGroupElem.childAt(0).getChildCount();
					for (int k = 0; k < length; k++) {
						Element xf = xconfGroupElem.childAt(0).childAt(k);
						fidList.add(xf.getAttribute("fid"));
					}
				}
			}
			XMLResultSet xrsAuths = null;
			BufferedInputStream bis = null;

			try {

				// Parallel arrays pair each function ID with the server ID from
				// super.getServerID(), HWItem's accessor rather than this class's SERVERID getter.
				String[] folderServerIDs = new String[fidList.size()];
				String[] folderIDs = new String[fidList.size()];
				for (int i = 0; i < fidList.size(); i++) {
					folderServerIDs[i] = super.getServerID();
					folderIDs[i] = (String) fidList.get(i);
				}

				// getAuthorities returns a file path; the file is parsed with rows keyed by
				// FOLDERID.
				File authFile = new File(getSession().getAuthorities(getSessionString(),
						folderServerIDs, folderIDs, folderIDs.length));
				xrsAuths = new XMLResultSetImpl();
				try {
					bis = new BufferedInputStream(new FileInputStream(authFile));

					xrsAuths.setLookupField("FOLDERID");
					xrsAuths.parse(bis);
				} catch (Exception e) {
					throw new HWException(e);
				} finally {
					// The stream is closed and the temporary file deleted only when the stream was
					// opened.
					if (null != bis) {
						bis.close();

						authFile.delete();
					}
				}
				// A new map replaces the old one; each AUTHORITY value is parsed as an Integer,
				// and a non-numeric value throws and is wrapped in HWException.
				this.authorityMap = new HashMap();
				for (int i = 0; i < xrsAuths.getRowCount(); i++) {
					Integer auth = new Integer(xrsAuths.getFieldValueAt(i, "AUTHORITY"));
					this.authorityMap.put(xrsAuths.getFieldValueAt(i, "FOLDERID"), auth);
				}
			} catch (com.hs.bf.web.beans.HWException ex) {
				throw new HWException(ex);
			} catch (Exception e) {
				throw new HWException(e);
			}
		}
		// Looks up the decimal string of the ID, for example 105 becomes "105"; a function with no
		// entry returns 0.
		Integer auth = (Integer) this.authorityMap.get(String.valueOf(authorityFunctionID));
		if (null != auth)
			return auth.intValue();
		return 0;
	}
}
