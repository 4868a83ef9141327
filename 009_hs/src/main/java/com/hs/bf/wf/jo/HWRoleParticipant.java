package com.hs.bf.wf.jo;

/** A participant of a project role (implemented by HWRoleParticipantImpl). */
public interface HWRoleParticipant {
	public String getParticipantID();
	public void setParticipantID(String value);
	public String getRoleID();
	public void setRoleID(String value);
	public String getOrgUnitID();
	public void setOrgUnitID(String value);
}
