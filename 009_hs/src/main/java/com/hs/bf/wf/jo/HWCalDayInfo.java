/*
 * Describes one calendar day for a server and member: time-zone data, date, default flag, day
 * type, total working time, indexed start and end work times and a description, plus setters and
 * serializers.
 */
package com.hs.bf.wf.jo;

import java.util.Date;

public interface HWCalDayInfo {
	
	public String 	getServerID();
	public String 	getMemberID();
	public String 	getTimeZoneSign();
	public int		getTimeZoneID();
	public int 		getTimeDiff();
	public Date		getDate();
	public boolean	getDefault();
	public String	getDayType();
	public int		getTotalWorkingTime();
	/**
	 * The index picks one work-time slot; HWCalendarImpl.update copies indexes 0 to 4.
	 */
	public int		getStartTime(int index);
	public int		getEndTime(int index);
	public String 	getDescription();
	
	public void setServerID(String value);
	public void setMemberID(String value);
	public void setTimeZoneSign(String value);
	public void setTimeZoneID(int value);
	public void setTimeDiff(int value);
	/**
	 * In HWCalendarImpl this Date serves as the lookup and cache key for the day.
	 */
	public void setDate(Date value);
	public void setDefault(boolean value);
	public void setDayType(String value);
	public void setTotalWorkingTime(int value);
	public void setStartTime(int index, int value);
	public void setEndTime(int index, int value);
	public void setDescription(String value);
	
	/**
	 * Redeclared so callers typed by the interface can serialize a day.
	 */
	public String 	toString();
	public byte[] 	toByteArray();
}
