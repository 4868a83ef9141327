package com.hs.bf.wf.jo;

import java.util.ArrayList;

/**
 * HWProcessesImpl[OK]<br>
 * HWProcesses 인터페이스를 구현한 클래스.<br>
 * HWProcess 객체를 Collection하는 클래스.<br>
 * pagination이 필요한 list를 의미함.<br>
 * Filter는 선택적으로 생성자로부터 전달 받도록 함.<br>
 */
public class HWProcessesImpl extends HWPaginationList2 implements HWProcesses {
	
	// 현재 아카이브 상태인 프로세스에 대한 여부
	private boolean isArchive = false;
	
	/**
	 * 프로세스 List 객체 생성자
	 */
	public HWProcessesImpl() {
		// Items are keyed by ID, which is why lookup and removal by ID go through strings.
		super(HWProcessImpl.class, "ID");
	}
	
	/**
	 * 프로세스 List 객체 생성자<br>
	 * Filter 지원-서버ID
	 * 
	 * @param sessionInfo
	 * 			인증정보
	 * @param filters
	 * 			서버필터
	 * @throws HWException
	 */
	public HWProcessesImpl(String sessionInfo, HWFilters filters) throws HWException {
		this();
		
		// The session is checked before the filter, so a bad session gives 3101 even when filters
		// is null (19000).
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
	 * 프로세스 List 객체 생성자<br>
	 * Filter 지원-서버ID
	 * 
	 * @param sessionInfo
	 * 			인증정보
	 * @param filterXML
	 * 			서버필터 XML
	 * @throws HWException
	 */
	public HWProcessesImpl(String sessionInfo, byte[] filterXML) throws HWException {
		this();
		
		if (!isValidValue(sessionInfo)) {
			throw new HWException(3101);
		}
		super.setSessionInfo(sessionInfo);
		
		if (filterXML == null) {
			throw new HWException(19000);
		}
		
		super.setFilterXML(filterXML);
	}
	
	/**
	 * 프로세스 List 객체 생성자
	 * 
	 * @param sessionInfo
	 * 			수신된 session정보
	 * @param serverID
	 * 			서버ID
	 * @param folderID
	 * 			폴더ID
	 * @param processDefinitionID
	 * 			프로세스정의 ID만 지정할 경우 (-1이면 폴더ID)
	 * @param isArchive
	 * 			현재 실행중인 리스트가 아카이브 상태인지 여부
	 * @throws HWException           
	 */
	public HWProcessesImpl(String sessionInfo, String serverID, int folderID, int processDefinitionID, boolean isArchive) throws HWException {
		// A processDefinitionID of -1 makes the folder filter apply.
		this(sessionInfo, serverID, folderID, processDefinitionID, isArchive, null);
	}

	/**
	 * 프로세스 List 객체 생성자
	 * 
	 * @param sessionInfo
	 * 			수신된 session정보
	 * @param serverID
	 * 			서버ID
	 * @param folderID
	 * 			폴더ID
	 * @param processDefinitionID
	 * 			프로세스정의 ID만 지정할 경우
	 * @param isArchive
	 * 			현재 실행중인 리스트가 아카이브 상태인지 여부
	 * @param sortKeys
	 * 			정렬키
	 * @throws HWException           
	 */
	public HWProcessesImpl(String sessionInfo, String serverID, int folderID, int processDefinitionID, boolean isArchive, HWSortKeys sortKeys) throws HWException {
		this();
		
		if (!isValidValue(sessionInfo)) {
			throw new HWException(3101);
		}
		super.setSessionInfo(sessionInfo);
		
		com.hs.bf.web.beans.HWFilter filter = new com.hs.bf.web.beans.HWFilter();
		filter.setName("HWProcess");
		
		if (isValidValue(serverID)) {
			filter.addFilter("SERVERID", "E", serverID);
		} else {
			filter.addFilter("SERVERID", "E", super.getSessionString("SERVERID"));
		}
		
		// When a definition ID is given, the folder is ignored. The isArchive field follows the
		// argument either way, as the STATE filter below does, so update() deletes archived rows
		// as archived.
		if (processDefinitionID > -1) {
			filter.addFilter("PREPROCDEFID", "E", Integer.toString(processDefinitionID));
		} else {
			if (isArchive) {
				filter.addFilter("ARCHIVEFOLDERID", "E", Integer.toString(folderID));
				filter.addFilter("ISARCHIVE", "E", "TRUE");
			} else {
				filter.addFilter("FOLDERID", "E", Integer.toString(folderID));
			}
		}
		this.isArchive = isArchive;

		if (isArchive) {
			// Archived lists ask for states A, C and T; all other lists ask for N, R, S, J, E, V
			// and D.
			filter.addFilter("STATE", "IN", "('A','C','T')");
		} else {
			filter.addFilter("STATE", "IN", "('N','R','S','J','E','V','D')");
		}
		
		if (null != sortKeys) {
			filter.addFilter("SORTKEY", "E", sortKeys.toString());
		}

		super.setFilterXML(filter.toByteArray());
	}

	/**
	 * 프로세스 List 객체 생성자
	 * 
	 * @param sessionInfo
	 * 			수신된 session정보
	 * @param serverID
	 * 			서버ID
	 * @param folderID
	 * 			폴더ID
	 * @param isArchive
	 * 			현재 실행중인 리스트가 아카이브 상태인지 여부
	 * @throws HWException           
	 */
	public HWProcessesImpl(String sessionInfo, String serverID, int folderID, boolean isArchive) throws HWException {
		this(sessionInfo, serverID, folderID, -1, isArchive);
	}
	
	/**
	 * 프로세스 List 객체 생성자
	 * 
	 * @param sessionInfo
	 * 			수신된 session정보
	 * @param folderID
	 * 			폴더ID
	 * @param isArchive
	 * 			현재 실행중인 리스트가 아카이브 상태인지 여부
	 * @throws HWException           
	 */
	public HWProcessesImpl(String sessionInfo, int folderID, boolean isArchive) throws HWException {
		this(sessionInfo, null, folderID, isArchive);
	}	
	
	/**
	 * 프로세스 List 객체 생성자
	 * 
	 * @param sessionInfo
	 * 			수신된 session정보
	 * @param serverID
	 * 			서버ID
	 * @param folderID
	 * 			폴더ID
	 * @throws HWException           
	 */
	public HWProcessesImpl(String sessionInfo, String serverID, int folderID) throws HWException {
		this(sessionInfo, serverID, folderID, false);
	}
	
	/**
	 * 프로세스 List 객체 생성자
	 * 
	 * @param sessionInfo
	 * 			수신된 session정보
	 * @param folderID
	 * 			폴더ID
	 * @throws HWException           
	 */
	public HWProcessesImpl(String sessionInfo, int folderID) throws HWException {
		this(sessionInfo, null, folderID, false);
	}
	
	/**
	 * 프로세스 List 객체 생성자
	 * 
	 * @param sessionInfo
	 * 			수신된 session정보
	 * @param processName
	 * 			프로세스 이름
	 * @param isArchive
	 * 			현재 실행중인 리스트가 아카이브 상태인지 여부
	 * @throws HWException           
	 */
	public HWProcessesImpl(String sessionInfo, String processName, boolean isArchive) throws HWException {
		this();
		
		if (!isValidValue(sessionInfo)) {
			throw new HWException(3101);
		}
		super.setSessionInfo(sessionInfo);
		
		com.hs.bf.web.beans.HWFilter filter = new com.hs.bf.web.beans.HWFilter();
		filter.setName("HWProcess");
		filter.addFilter("SERVERID", "E", super.getSessionString("SERVERID"));
		// processName is passed unchanged as the LIKE pattern. The server ID always comes from the
		// session.
		filter.addFilter("NAME", "LIKE", processName);
		
		if (isArchive) {
			filter.addFilter("STATE", "IN", "('A','C','T')");
		} else {
			filter.addFilter("STATE", "IN", "('N','R','S','J','E','V','D')");
		}
		
		super.setFilterXML(filter.toByteArray());
	}
	
	/**
	 * index를 전달하여 프로세스 객체를 가져온다.
	 * 
	 * @param index
	 * @return 프로세스 인스턴스
	 * @throws HWException
	 */
	public HWProcess getItem(int index) throws HWException {
		return (HWProcess) super.getListItem(index);
	}
	
	/**
	 * 키 값(ID)을 전달하여 프로세스 객체를 가져온다.<br>
	 * 
	 * @param value
	 * @return 프로세스 인스턴스
	 * @throws HWException
	 */
	public HWProcess getItem(String value) throws HWException {
		try {
			return (HWProcess) super.getListItem(value);
		} catch (Exception e) {
			throw new HWException(e);
		}
	}

	/**
	 * 객체의 총 개수를 구한다.<br>
	 * 
	 * @return 총 개수
	 */
	public int getCount() {
		return super.getCount();
	}

	/**
	 * 프로세스 객체를 삭제한다.
	 * 
	 * @param index
	 * @return boolean
	 * @throws HWException
	 */
	public boolean remove(int index) throws HWException {
		return super.removeItem(index);
	}
	
	public boolean removeByProcessID(int processID) throws HWException {
		return super.removeItem(String.valueOf(processID));
	}
	
	/**
	 * record중 filter에 만족되는 row를 구해온다.
	 * @throws Exception 
	 */
	private HWItem[] getFilteredItems(int filter) throws Exception {
		
		ArrayList result = new ArrayList();
		// With no records loaded, the result is an empty array, never null.
		if (null == records) {
			return (HWItem[])result.toArray(new HWItem[0]);
		}
		HWItem item = null;
		for (int i = 0; i < records.size(); i++) {
			item = (HWItem)records.get(i);
			if (containsFilter(item, filter)) {
				result.add(item);
			}
		}
		HWItem[] items = new HWItem[result.size()];
		return (HWItem[])result.toArray(items);
	}
	
	/**
	 * Row states map to single bits: 'A' to 2, 'M' to 4, 'D' to 8, and anything else to 1. A row
	 * matches when its bit is set in filter, so 8 matches only 'D' and 15 matches every row.
	 */
	private boolean containsFilter(HWItem item, int filter) {
		char srcDirty = item.getRowDirty();
		int dirtyFilter = 1;
		switch (srcDirty) {
		case 'A': 
			dirtyFilter = 2;
			break;
		case 'M':
			dirtyFilter = 4;
			break;
		case 'D':
			dirtyFilter = 8;
			break;
		}
		return dirtyFilter == (dirtyFilter & filter);
	}
	
	/**
	 * 해당 인스턴스에 대한 CRUD 이후 update를 시켜준다.<br>
	 * 삭제 표시된 프로세스를 삭제한다.
	 * 
	 * @throws HWException
	 */
	public void update() throws HWException {
		HWItem[] items = null;
		HWProcessImpl	process	= null;

		super.setFilter(15);
		int lastFilter = getFilter();
		try {
			setFilter(15);
			// Only rows marked 'D' are collected for deletion.
			items = getFilteredItems(8);
		} catch (Exception e) {
			throw new HWException(e);
		} finally {
			setFilter(lastFilter);
		}
		// Each process is deleted one at a time, after being given the list's archive state. If
		// one delete throws, the remaining rows keep their delete marks.
		for (int i = 0; i < items.length; i++) {
			process = (HWProcessImpl)items[i];
			process.setArchiveProcess(isArchive);
			process.delete();
		}
		// Local rows are cleaned up only after every delete has returned.
		super.removeDeleteMarkedItem();
		super.setAllRowInitialize();
		
	}
	
	/**
	 * filter정보를 xml형태로 return시켜준다.<br>
	 * 
	 * @return
	 */
	public String toString() {
		return super.toString();
	}

	/**
	 * filter정보를 xml형태로 return시켜준다.<br>
	 * 
	 * @return
	 */
	public byte[] toByteArray() {
		return super.toByteArray();
	}
}
