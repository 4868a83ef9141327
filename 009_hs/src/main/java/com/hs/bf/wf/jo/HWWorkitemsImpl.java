package com.hs.bf.wf.jo;

/**
 * HWWorkitems 인터페이스를 구현한 클래스.<br>
 * HWWorkitem 객체를 Collection하는 클래스로, 서버에서 page 단위로 가져온다
 * (HWPaginationList loads work items with getWorkitemsEx). Items are keyed by SEQUENCE.
 */
public class HWWorkitemsImpl extends HWPaginationList implements HWWorkitems {

	public HWWorkitemsImpl() {
		super(HWWorkitemImpl.class, "SEQUENCE");
	}

	/**
	 * The work items the filters select.
	 */
	public HWWorkitemsImpl(String sessionInfo, HWFilters filters) throws HWException {
		this();
		if (!isValidValue(sessionInfo)) {
			throw new HWException(3101);
		}
		super.setSessionInfo(sessionInfo);
		if (filters == null) {
			throw new HWException(19000);
		}
		super.setFilterXML(filters.toByteArray());
	}

	/**
	 * The work items of one activity of a process; an activitySequence below 0 gives all the
	 * process's work items. A null or empty serverID falls back to the session's SERVERID.
	 */
	public HWWorkitemsImpl(String sessionInfo, String serverID, int processID, int activitySequence, boolean isArchive) throws HWException {
		this();
		if (!isValidValue(sessionInfo)) {
			throw new HWException(3101);
		}
		super.setSessionInfo(sessionInfo);

		com.hs.bf.web.beans.HWFilter filter = new com.hs.bf.web.beans.HWFilter();
		filter.setName("HWWORKITEM");
		if (isValidValue(serverID)) {
			filter.addFilter("SERVERID", "E", serverID);
		} else {
			filter.addFilter("SERVERID", "E", super.getSessionString("SERVERID"));
		}
		filter.addFilter("PROCESSID", "E", Integer.toString(processID));
		if (activitySequence > -1) {
			filter.addFilter("ACTIVITYSEQUENCE", "E", Integer.toString(activitySequence));
		}
		filter.addFilter("ISARCHIVE", "E", isArchive ? "TRUE" : "FALSE");
		super.setFilterXML(filter.toByteArray());
	}

	public HWWorkitemsImpl(String sessionInfo, String serverID, int processID, boolean isArchive) throws HWException {
		this(sessionInfo, serverID, processID, -1, isArchive);
	}

	public HWWorkitem getItem(int index) {
		return (HWWorkitem) super.getListItem(index);
	}

	/**
	 * The work item whose SEQUENCE is key among the pages loaded so far, or null.
	 */
	public HWWorkitem getItem(String key) {
		try {
			return (HWWorkitem) super.getListItem(key);
		} catch (Exception e) {
			return null;
		}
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
}
