/*
 * Describes one group member as a set of typed properties: org unit, display order, job title,
 * name, participant ID, type, and owning group. The implementation shown keeps each value in a
 * named record field, and setType drops any type that HWConstant.checkParticipantType rejects.
 */
package com.hs.bf.wf.jo;

public interface HWGroupParticipant {

	public abstract String getOrgUnitID();

	public abstract void setOrgUnitID(String value);

	public abstract String getOrgUnitName();

	public abstract void setOrgUnitName(String value);

	public abstract int getDispOrder();

	public abstract void setDispOrder(int value);

	public abstract String getJobTitleName();

	public abstract void setJobTitleName(String value);

	public abstract String getName();

	public abstract void setName(String value);

	public abstract String getParticipantID();

	public abstract void setParticipantID(String value);

	public abstract char getType();

	public abstract void setType(char value);

	public abstract String getGroupID();

	public abstract void setGroupID(String value);

	public abstract String getGroupName();

	public abstract void setGroupName(String value);

}
