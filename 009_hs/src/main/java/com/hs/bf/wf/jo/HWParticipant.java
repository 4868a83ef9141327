/*
 * Read view of a participant row plus setters for its name, ID and type; HWParticipantImpl
 * supplies it from result-set fields.
 */
package com.hs.bf.wf.jo;

public interface HWParticipant {
	public int getActivitySequence();		
	public char getAssignRule();
	public String getOrgUnitName();
	public int getDispOrder();
	public String getExpression();
	public String getJobTitleName();
	public char getKind();
	public String getName();
	public void setName(String value);
	public String getID();
	public void setID(String value);
	public int getProcessID();
	public int getSequence();
	public String getServerID();
	public char getType();
	public void setType(char value);
	public boolean getUseFlag();
	public int getMapID();
	public boolean getExistScriptFile();
	public String toString();
	public byte[] toByteArray();
}
