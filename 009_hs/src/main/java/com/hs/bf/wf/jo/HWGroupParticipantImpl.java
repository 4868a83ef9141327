package com.hs.bf.wf.jo;

/**
 * Each property lives in a record field whose name can differ. The org unit is stored as
 * DEPTID/DEPTNAME and the group ID as USERGROUPID.
 */
public class HWGroupParticipantImpl extends HWItem implements HWGroupParticipant {

	/**
	 * Org Unit ID를 반환한다.
	 * @return 조직 ID
	 */
	public String getOrgUnitID() {
		return super.getFieldValue("DEPTID");
	}

	/**
	 * Org Unit ID를 설정한다.
	 * @param value 새로운 값
	 */
	public void setOrgUnitID(String value) {
		super.setFieldValue("DEPTID", value);
	}

	/**
	 * Org Unit 이름을 반환한다.
	 * @return 조직명
	 */
	public String getOrgUnitName() {
		return super.getFieldValue("DEPTNAME");
	}

	/**
	 * Org Unit 이름을 설정한다.
	 * @param value 새로운 값
	 */
	public void setOrgUnitName(String value) {
		super.setFieldValue("DEPTNAME", value);
	}

	/**
	 * 멤버 표시 순서를 반환한다.
	 * @return 표시 순서 값
	 */
	public int getDispOrder() {
		return super.getIntFieldValue("DISPORDER");
	}

	/**
	 * 멤버 표시 순서를 설정한다.
	 * @param value 새로운 값
	 */
	public void setDispOrder(int value) {
		// The value is stored through the int overload and read back with getIntFieldValue.
		super.setFieldValue("DISPORDER", value);
	}

	/**
	 * 멤버 직책명을 반환한다.
	 * @return 멤버 직책명
	 */
	public String getJobTitleName() {
		return super.getFieldValue("JOBTITLENAME");
	}

	/**
	 * 멤버 직책명을 설정한다.
	 * @param value 새로운 값
	 */
	public void setJobTitleName(String value) {
		super.setFieldValue("JOBTITLENAME", value);
	}

	/**
	 * 멤버명을 반환한다,
	 * @return 멤버명
	 */
	public String getName() {
		return super.getFieldValue("NAME");
	}

	/**
	 * 멤버명을 설정한다,
	 * @param value 새로운 값
	 */
	public void setName(String value) {
		super.setFieldValue("NAME", value);
	}

	/**
	 * 멤버 Unique ID를 반환한다.
	 * @return	멤버 Unique ID
	 */
	public String getParticipantID() {
		return super.getFieldValue("PARTICIPANTID");
	}

	/**
	 * 멤버 Unique ID를 지정한다.
	 * @param value 멤버 Unique ID
	 */
	public void setParticipantID(String value) {
		super.setFieldValue("PARTICIPANTID", value);
	}

	/**
	 * 멤버 타입을 반환한다.
	 * @return	멤버 타입
	 */
	public char getType() {
		return  super.getCharFieldValue("TYPE");
	}

	/**
	 *  멤버 타입을 지정한다. 유효하지 않은 타입은 무시된다.
	 * @param value 멤버 타입
	 */
	public void setType(char value) {
		// An invalid type is ignored without error, and the previous value stays.
		if(HWConstant.checkParticipantType(value)) super.setFieldValue("TYPE", value);
	}

	/**
	 * 그룹 ID를 반환한다.
	 * @return 그룹 ID
	 */
	public String getGroupID() {
		return super.getFieldValue("USERGROUPID");
	}

	/**
	 * 그룹 ID를 지정한다.
	 * @param value 새로운 값
	 */
	public void setGroupID(String value) {
		super.setFieldValue("USERGROUPID", value);
	}

	/**
	 * 그룹명을 반환한다.
	 * @return 그룹명
	 */
	public String getGroupName() {
		return super.getFieldValue("GROUPNAME");
	}

	/**
	 * 그룹명을 지정한다.
	 * @param value 새로운 값
	 */
	public void setGroupName(String value) {
		super.setFieldValue("GROUPNAME", value);
	}
}
