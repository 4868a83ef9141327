/*
 * Participant row stored as HWItem fields. The role ID is read and written in USERGROUPID, and
 * getOrgUnitID and setOrgUnitID use DEPTID, so the accessor names differ from the field names.
 */
package com.hs.bf.wf.jo;

public class HWRoleParticipantImpl extends HWItem implements HWRoleParticipant
{
	public String getParticipantID()
	{
		return super.getFieldValue("PARTICIPANTID");
	}
	
	public void setParticipantID(String value)
	{
		super.setFieldValue("PARTICIPANTID", value);
	}
	
	public String getRoleID()
	{
		return super.getFieldValue("USERGROUPID");
	}
	
	public void setRoleID(String value)
	{
		super.setFieldValue("USERGROUPID", value);
	}
	
	public String getOrgUnitID()
	{
		return super.getFieldValue("DEPTID");
	}
	
	public void setOrgUnitID(String value)
	{
		super.setFieldValue("DEPTID", value);
	}
}
