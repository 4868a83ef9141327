/*
 * Loads one member's calendar for one month into a list of HWCalDayInfoImpl rows looked up by
 * "DATE", and keeps two static caches shared by all instances. The constructor sets the session,
 * then queryCalendars fetches the base calendar for the month once and caches it, parses the
 * member's month into this list and caches it as a date map. update reuses or creates the row for
 * a day, copies its values, stores it back in the member cache and sends it. remove clears the
 * member cache and deletes the member's calendar on the server.
 */
package com.hs.bf.wf.jo;

import java.io.InputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;

public class HWCalendarImpl extends HWList implements HWCalendar {
	/**
	 * Both caches are static, so every instance shares them. Base days are keyed by Date. Member
	 * months are keyed by "memberID:year:month", with a 1-based month that is not zero-padded.
	 */
	private static HashMap baseCalList = new HashMap();
	private static HashMap memberCalList = new HashMap();
	
	static Class calDayInfoImplClass;

	public HWCalendarImpl() {
		super(calDayInfoImplClass==null? (calDayInfoImplClass=loadClass("com.hs.bf.wf.jo.HWCalDayInfoImpl")) : calDayInfoImplClass, "DATE");
	}
	
	public HWCalendarImpl(String strSession, String memberID, int year, int month) throws com.hs.bf.web.beans.HWException {
		this();
		
		if(!super.isValidValue(strSession))
			throw new com.hs.bf.web.beans.HWException(3101);
		
		// Must run before queryCalendars, which reads the session string for every server call.
		super.setSessionInfo(strSession);
		
		// A failed query is thrown to the caller rather than leaving the object empty.
		try {
			queryCalendars(memberID, year, month);
		}
		catch(com.hs.bf.web.beans.HWException ex){
			throw ex;
		}
		catch(Exception ex){
			throw new HWException(ex);
		}		
	}
	
	private void queryCalendars(String memberid, int year, int month) throws com.hs.bf.web.beans.HWException, Exception {
		Calendar from = Calendar.getInstance();
		Calendar to = Calendar.getInstance();
		InputStream is;
		
		from.setTimeZone(TimeZone.getTimeZone("GMT"));
		// Calendar months are 0-based, so month-1 gives the first day of the requested 1-based
		// month at 00:00:00 GMT.
		from.set(year, month-1, 1, 0, 0, 0);
		
		to.setTimeZone(TimeZone.getTimeZone("GMT"));
		to.set(year, month, 1, 0, 0, 0);
		// Day 0 of the following month rolls back one day: for month 2, to first lands on the
		// first of month 3, then on the last day of month 2.
		to.set(Calendar.DATE, 0);
		
		// 기준 달력 조회.
		synchronized(baseCalList) {
			// The base calendar for a month is fetched only when its start Date is not yet cached.
			if(!baseCalList.containsKey(from.getTime())) {
				is = super.getSession().getCalendars(super.getSessionString(), from.getTime(), to.getTime());
				
				// A separate list keeps base-calendar rows out of this object's own member rows.
				HWList list = new HWList();
				list.setLookupField("DATE");
				try {
					list.parse(is, super.getSessionString());
				}
				finally {
					// The stream is closed even if parsing throws.
					is.close();
				}
				for(int i=0; i<list.getCount(); i++) {
					
					HWCalDayInfoImpl dayInfoImpl = (HWCalDayInfoImpl)list.getListItem(i);
					// Each base day is keyed by its own date, so several months can share one map.
					baseCalList.put(dayInfoImpl.getDate(), dayInfoImpl);
				}
			}
		}
		
		// 사용자의 달력 조회.
		is = super.getSession().getMemberCalendars(super.getSessionString(), memberid, from.getTime(), to.getTime());
		
		// Member rows are parsed into this list itself, so getItem and getCount reflect them.
		super.setLookupField("DATE");
		try {
			super.parse(is, super.getSessionString());
		}
		finally {
			is.close();
		}
		
		// A fresh map replaces any earlier entry for the same key, so querying again refreshes
		// that month.
		HashMap memberDayInfo = new HashMap();
		
		for(int i=0; i<super.getCount(); i++) {
			HWCalDayInfoImpl dayInfoImpl = getItem(i);
			
			memberDayInfo.put(dayInfoImpl.getDate(), dayInfoImpl);
		}
		
		synchronized(memberCalList) {
			memberCalList.put(memberid+":"+year+":"+month, memberDayInfo);
		}
	}
	
	public HWCalDayInfoImpl addDayInfo() {
		if(!super.isExistRecord()) {
			super.createResultSet("HWMemberCalendars", "HWMEMBERCALENDAR");
		}
		return (HWCalDayInfoImpl)super.addNew();
	}
	
	public void update(HWCalDayInfo dayInfo) throws com.hs.bf.web.beans.HWException {
		HWCalDayInfoImpl newDayInfoImpl;
		// Date.getYear() counts from 1900 and getMonth() is 0-based, so this rebuilds the same
		// "memberID:year:month" key that queryCalendars stores.
		int year = 1900+dayInfo.getDate().getYear();
		int month = dayInfo.getDate().getMonth()+1;
		
		HashMap memberDayInfo;
		synchronized(memberCalList) {
			// The month must have been loaded for this member and not since cleared by remove;
			// otherwise this yields null and the synchronized block below throws
			// NullPointerException.
			memberDayInfo = (HashMap)memberCalList.get(dayInfo.getMemberID()+":"+year+":"+month);
		}
		synchronized(memberDayInfo) {
			// Found only when the cached date equals dayInfo's Date exactly.
			newDayInfoImpl = (HWCalDayInfoImpl)memberDayInfo.get(dayInfo.getDate());
		}
		
		// A day not in the cache becomes a new row marked 'A', added after the rows already
		// listed; a cached day is reused and marked 'M'.
		if(newDayInfoImpl == null) {
			if(!super.isExistRecord())
				super.createResultSet("HWMemberCalendars", "HWMEMBERCALENDAR");
			newDayInfoImpl = (HWCalDayInfoImpl)super.addNew();
			newDayInfoImpl.setRowDirty('A');
		}
		else {
			newDayInfoImpl.setRowDirty('M');
		}
		
		// Server ID, time-zone and time-difference fields are not copied from dayInfo.
		newDayInfoImpl.setMemberID(dayInfo.getMemberID());
		newDayInfoImpl.setDate(dayInfo.getDate());
		newDayInfoImpl.setDefault(dayInfo.getDefault());
		newDayInfoImpl.setDayType(dayInfo.getDayType());
		newDayInfoImpl.setTotalWorkingTime(dayInfo.getTotalWorkingTime());
		newDayInfoImpl.setDescription(dayInfo.getDescription());
		
		// Only work-time slots 0 to 4 are copied.
		for(int i=0; i<5; i++) {
			newDayInfoImpl.setStartTime(i, dayInfo.getStartTime(i));
			
			newDayInfoImpl.setEndTime(i, dayInfo.getEndTime(i));
		}
		
		synchronized(memberDayInfo) {
			// The cache now holds the row object itself, so later updates for that date take the
			// 'M' branch.
			memberDayInfo.put(newDayInfoImpl.getDate(), newDayInfoImpl);
		}
		synchronized(memberCalList) {
			memberCalList.put(dayInfo.getMemberID()+":"+year+":"+month, memberDayInfo);
		}
		
		// Only this one row is serialized and sent, not the whole list.
		super.getSession().updateCalendars(super.getSessionString(), null, null, newDayInfoImpl.toByteArray());
	}
	
	public HWCalDayInfo getDayInfo(int index) {
		return getItem(index);
	}
	
	public void remove(String memberID) throws com.hs.bf.web.beans.HWException {
		synchronized(memberCalList) {
			// Clears every member's cached months, not just memberID's; the base calendar cache is
			// kept.
			memberCalList.clear();
		}
		
		super.getSession().deleteCalendar(super.getSessionString(), memberID);
	}
	
	public HWCalDayInfoImpl getItem(int index) {
		return (HWCalDayInfoImpl)super.getListItem(index);
	}

	public int getCount() {
		return super.getCount();
	}

	public String toString() {
		return super.toString();
	}

	public byte[] toByteArray() {
		return super.toByteArray();
	}
	
	/**
	 * Turns the checked exception into an Error so it can be used in the constructor's super(...)
	 * argument.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch(ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
}
