/*
 * Implements a calendar day as named fields on an HWItem row, each getter and setter reading or
 * writing one field under a fixed upper-case name. The indexed work-time accessors build the field
 * name from the index, and toString and toByteArray serialize the row through HWItem.
 */
package com.hs.bf.wf.jo;

import java.util.Date;

public class HWCalDayInfoImpl extends HWItem implements HWCalDayInfo {

	public String getServerID() {
		return super.getFieldValue("SERVERID");
	}

	public String getMemberID() {
		return super.getFieldValue("MEMBERID");
	}

	public String getTimeZoneSign() {
		return super.getFieldValue("TIMEZONESIGN");
	}

	public int getTimeZoneID() {
		return super.getIntFieldValue("TIMEZONEID");
	}

	public int getTimeDiff() {
		return super.getIntFieldValue("TIMEDIFF");
	}

	public Date getDate() {
		return super.getDateFieldValue("DATE");
	}

	/**
	 * Backed by the "ISDEFAULT" field, read as a boolean.
	 */
	public boolean getDefault() {
		return super.getBoolFieldValue("ISDEFAULT");
	}

	public String getDayType() {
		return super.getFieldValue("DAYTYPE");
	}

	/**
	 * Stored under "TOTALDAYWORKINGTIME", not a name matching the method.
	 */
	public int getTotalWorkingTime() {
		return super.getIntFieldValue("TOTALDAYWORKINGTIME");
	}

	/**
	 * The index is appended to the field name, e.g. 2 reads "STARTWORKTIME2"; no range check is
	 * made here.
	 */
	public int getStartTime(int index) {
		return super.getIntFieldValue("STARTWORKTIME" + index);
	}

	/**
	 * Same naming as getStartTime: index 0 reads "ENDWORKTIME0".
	 */
	public int getEndTime(int index) {
		return super.getIntFieldValue("ENDWORKTIME" + index);
	}

	public String getDescription() {
		return super.getFieldValue("DESCRIPTION");
	}

	public void setServerID(String value) {
		super.setFieldValue("SERVERID", value);
	}

	public void setMemberID(String value) {
		super.setFieldValue("MEMBERID", value);
	}

	public void setTimeZoneSign(String value) {
		super.setFieldValue("TIMEZONESIGN", value);
	}

	public void setTimeZoneID(int value) {
		super.setFieldValue("TIMEZONEID", value);
	}

	public void setTimeDiff(int value) {
		super.setFieldValue("TIMEDIFF", value);
	}

	public void setDate(Date value) {
		super.setFieldValue("DATE", value);
	}

	public void setDefault(boolean value) {
		super.setFieldValue("ISDEFAULT", value);
	}

	public void setDayType(String value) {
		super.setFieldValue("DAYTYPE", value);
	}

	public void setTotalWorkingTime(int value) {
		super.setFieldValue("TOTALDAYWORKINGTIME", value);
	}

	/**
	 * Writes "STARTWORKTIME" plus the index, so each slot is its own field.
	 */
	public void setStartTime(int index, int value) {
		super.setFieldValue("STARTWORKTIME" + index, value);
	}

	public void setEndTime(int index, int value) {
		super.setFieldValue("ENDWORKTIME" + index, value);
	}

	public void setDescription(String value) {
		super.setFieldValue("DESCRIPTION", value);
	}
	
	public String toString() {
		return super.toString();
	}

	/**
	 * Serializes this one row; HWCalendarImpl.update sends this form to the server.
	 */
	public byte[] toByteArray() {
		return super.toByteArray();
	}

}
