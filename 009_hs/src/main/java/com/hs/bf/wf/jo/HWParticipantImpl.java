/*
 * Backs each HWParticipant accessor with one named field of the HWItem row it wraps. The int, char
 * and bool reads go through HWItem's typed getters. The three setters write back into the same
 * row.
 */
package com.hs.bf.wf.jo;

public class HWParticipantImpl extends HWItem implements HWParticipant {
	public HWParticipantImpl() {
		super();
	}
		
	public int getActivitySequence() {
		return super.getIntFieldValue("ACTIVITYSEQUENCE");
	}

	public char getAssignRule() {
		return super.getCharFieldValue("ASSIGNRULE");
	}

	/**
	 * The organization unit name comes from the DEPTNAME field.
	 */
	public String getOrgUnitName() {
		return super.getFieldValue("DEPTNAME");
	}

	public int getDispOrder() {
		return super.getIntFieldValue("DISPORDER");
	}

	public String getExpression() {
		return super.getFieldValue("EXPRESSION");
	}

	public String getJobTitleName() {
		return super.getFieldValue("JOBTITLENAME");
	}

	public char getKind() {
		return super.getCharFieldValue("KIND");
	}

	public String getName() {
		return super.getFieldValue("NAME");
	}
	
	public void setName(String value) {
		super.setFieldValue("NAME", value);
	}

	public String getID() {
		return super.getFieldValue("PARTICIPANTID");
	}
	
	public void setID(String value) {
		super.setFieldValue("PARTICIPANTID", value);
	}

	public int getProcessID() {
		return super.getIntFieldValue("PROCESSID");
	}

	public int getSequence() {
		return super.getIntFieldValue("SEQUENCE");
	}

	public String getServerID() {
		return super.getFieldValue("SERVERID");
	}

	public char getType() {
		return super.getCharFieldValue("TYPE");
	}
	
	/**
	 * Values rejected by HWConstant.checkParticipantType are ignored silently, and the field keeps
	 * its old value.
	 */
	public void setType(char value) {
		if(HWConstant.checkParticipantType(value)) {
			super.setFieldValue("TYPE", value);
		}
	}

	public boolean getUseFlag() {
		return super.getBoolFieldValue("USEFLAG");
	}
	
	public int getMapID(){
		return super.getIntFieldValue("MAPID");
	}

	public boolean getExistScriptFile() {
		return super.getBoolFieldValue("EXISTSCRIPTFILE");
	}
	
	public String toString() {
		return super.toString();
	}
	
	public byte[] toByteArray() {
		return super.toByteArray();
	}
}
