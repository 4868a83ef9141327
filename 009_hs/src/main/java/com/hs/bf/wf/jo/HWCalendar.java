/*
 * Declares access to a member's calendar days: add, read by index, count, update a single day,
 * delete a member's calendar, and serialize.
 */
package com.hs.bf.wf.jo;

public interface HWCalendar {
	
	public HWCalDayInfoImpl addDayInfo();
	
	public HWCalDayInfo getDayInfo(int index);
	
	public void remove(String memberID) throws com.hs.bf.web.beans.HWException;
	
	public int getCount();
	
	/**
	 * Updates a single day and sends it to the server.
	 */
	public void update(HWCalDayInfo dayInfo) throws com.hs.bf.web.beans.HWException; 
	
	public String toString();
	
	public byte[] toByteArray();
}
