package com.hs.bf.wf.jo;

import com.hs.bf.web.beans.HWInteger;

import java.io.InputStream;
import java.util.Date;

/**
 * 위크플로의 세션을 정의하는 인터페이스
 * 
 */
public interface HWSession {

	/**
	 * 서버연결 플레그 반환
	 * @return
	 */
	boolean getConnected();
	
	/**
	 * 서버 시간을 반환한다.
	 * 
	 * @param refresh
	 * @return 서버 현재 시간
	 * @throws HWException
	 */
	Date getCurrentServerTime(boolean refresh) throws HWException;

	/**
	 * 로그인한 사용자 정보를 반환한다.
	 * 
	 * @return HWUser
	 * @throws HWException
	 */
	HWUser getCurrentUser() throws HWException;
	
	/**
	 * PKI 사용 여부를 반환한다.
	 * 
	 * @return boolean
	 * @throws HWException
	 */
	boolean getEnablePKI() throws HWException;
	
	/**
	 * 서버의 인증서 DN을 반환한다.
	 * 
	 * @return String
	 * @throws HWException
	 */
	String getServerDN() throws HWException;
	
	/**
	 * 기본 서버 ID를 반환한다.
	 * 
	 * @return String
	 */
	String getServerID();
	
	/**
	 * 사용자 ID를 반환한다.
	 * 
	 * @return String
	 */
	String getUserID();
	
	/**
	 * 서버 IP주소를 반환한다.
	 * 
	 * @return String
	 */
	String getServerIP();
	
	/**
	 * 서버 IP주소를 입력한다.
	 * 
	 * @param ip
	 */
	void setServerIP(String ip);
	
	/**
	 * 서버 포트를 반환한다.
	 * 
	 * @return int
	 */
	int getServerPort();
	
	/**
	 * 서버 포트를 입력한다.
	 * 
	 * @param port
	 */
	void setServerPort(int port);
	
	/**
	 * 세션 객체를 XML 형태로 반환한다.
	 * 
	 * @return String XML 형태의 세션객체
	 */
	String getSessionInfoXML();

	/**
	 * 세션을 초기화한다.
	 * 
	 * @param sessionInfo 세션 정보
	 */
	void setSessionInfoXML(String sessionInfo);
	
	/**
	 * 로케일 정보를 반환한다.
	 * 
	 * @return String 
	 */
	String getLocales();
	
	/**
	 * 동기화 여부로 로그인한다.
	 * 
	 * @param loginID 로그인 ID
	 * @param password 암호
	 * @param forceLogin true:동기화, false:동기화하지않음
	 * @throws HWException
	 * @return String
	 */
	String loginWeb(String loginID, String password, String browserIP, boolean forceLogin) throws HWException;

	/**
	 * 지정된 사용자가 로그인한다.
	 * 
	 * @param loginID 로그인 ID
	 * @param password 비밀번호
	 * @param forceLogin true:동기화, false:동기화하지않음
	 * @throws HWException
	 * @return String
	 */
	String login(String loginID, String password, boolean forceLogin) throws HWException;

	/**
	 * 도메인의 사용자가 로그인한다.
	 * 
	 * @param category
	 * @param SID 로그인 ID
	 * @param browserIP 비밀번호
	 * @param forceLogin true:동기화, false:동기화하지않음
	 * @throws HWException
	 * @return String
	 */
	String login(int category, String SID, String browserIP, boolean forceLogin) throws HWException;

	/**
	 * 로그아웃한다.
	 * 
	 * @throws HWException
	 */
	void logout() throws HWException;

	/**
	 * 달력 객체를 반환한다.
	 * 
	 * @param memberID
	 * @param year
	 *            최근 N 년간의 스케줄 객체
	 * @param month
	 *            1보다 작은 연산만 허용
	 * @return HWCalendar
	 * @throws HWException
	 */
	HWCalendarImpl getCalendars(
		String memberID,
		int year,
		int month)
		throws HWException;

	/**
	 * 지정한 서버에 등록된 폴더 정보를 반환한다.
	 * 
	 * @param serverID
	 * @param type
	 * @return HWFolders
	 * @throws HWException
	 */
	HWFolders getFolders(String serverID, char type) throws HWException;

	/**
	 * 기본 서버에 등록된 폴더 정보를 반환한다.
	 * 
	 * @param type
	 * @return HWFolders
	 * @throws HWException
	 */
	HWFolders getFolders(char type) throws HWException;

	/**
	 * 지정한 서버에서 사용자 그룹 정보를 반환한다.
	 * 
	 * @param serverID
	 * @param hierarchyID
	 * @return HWUserGroups
	 * @throws HWException
	 */
	HWUserGroups getUserGroups(String serverID, String hierarchyID)
		throws HWException;

	/**
	 * 사용자 그룹 정보를 반환한다.
	 * 
	 * @param hierarchyID
	 * @throws HWException
	 * @return 사용자 그룹 정보
	 */
	HWUserGroups getUserGroups(String hierarchyID) throws HWException;

	/**
	 * 검색 조건에 따라 앱 리스트를 반환한다.
	 * 
	 * @param serverID
	 * @param folderID
	 * @param environmentType
	 * @return 조건에 맞는 앱 리스트
	 * @throws HWException
	 */
	HWAppDefinitions getAppDefinitions(
		String serverID,
		int folderID,
		char environmentType)
		throws HWException;

	/**
	 * 앱 리스트를 반환한다.
	 * 
	 * @param folderID
	 * @return 조건에 맞는 앱 리스트
	 * @throws HWException
	 */
	HWAppDefinitions getAppDefinitions(int folderID, char environmentType)
		throws HWException;

	/**
	 * 요청 App 객체를 반환한다.
	 * 
	 * @param serverID
	 * @param id app ID
	 * @return HWApplicationDefinition
	 * @throws HWException
	 */
	HWAppDefinition getAppDefinition(String serverID, int id)
		throws HWException;

	/**
	 * WFSERVER에서 Authority group 정보를 가져온다.
	 * 
	 * @return Autority group 잭체
	 * @throws HWException
	 */
	HWAuthorityGroups getAuthorityGroups() throws HWException;

	/**
	 * WFSERVER에서 직위 정보를 가져온다.
	 * 
	 * @return 직위 정보
	 * @throws HWException
	 */
	HWJobTitles getJobTitles() throws HWException;

	/**
	 * WFSERVER에서 OrgUnit 정보를 가져온다.
	 * 
	 * @return OrgUnit 정보
	 * @throws HWException
	 */
	HWOrgUnits getOrgUnits() throws HWException;

	/**
	 * WFSERVER에서 OrgUnit 정보를 가져온다.
	 * 
	 * @param name
	 * @return OrgUnit 정보
	 * @throws HWException
	 */
	HWOrgUnits getOrgUnitsByName(String name) throws HWException;
	
	/**
	 * WFSERVER에서 OrgUnit 정보를 가져온다.
	 * 
	 * @param serverID
	 * @param name 
	 * @return OrgUnit 정보
	 * @throws HWException
	 */
	HWOrgUnits getOrgUnitsByName(String serverID, String name) throws HWException;

	/**
	 * WFSERVER에서 OrgUnit 정보를 가져온다.
	 * 
	 * @param orgUnitID
	 * @return OrgUnit 정보
	 * @throws HWException
	 */
	HWOrgUnit getOrgUnit(String orgUnitID) throws HWException;

	/**
	 * WFSERVER에서 OrgUnit 정보를 가져온다.
	 * 
	 * @param serverID
	 * @param orgUnitID 
	 * @return OrgUnit 정보
	 * @throws HWException
	 */
	HWOrgUnit getOrgUnit(String serverID, String orgUnitID) throws HWException;

	/**
	 * 요청 폴더의 프로세스 리스트를 반환한다.
	 * 
	 * @param serverID
	 * @param folderID
	 * @param environmentType
	 * @return 조건에 맞는 프로세스 리스트
	 * @throws HWException
	 */
	HWProcessDefinitions getProcessDefinitions(String serverID, int folderID, char environmentType) throws HWException;

	/**
	 * 요청 폴더의 프로세스 리스트를 반환한다.
	 * 
	 * @param folderID
	 * @return 조건에 맞는 프로세스 리스트
	 * @throws HWException
	 */
	HWProcessDefinitions getProcessDefinitions(int folderID, char environmentType) throws HWException;

	/**
	 * 요청 ID의 프로세스 객체를 반환한다.
	 * 
	 * @param serverID
	 * @param processID
	 * @return HWProcessDefinition
	 * @throws HWException
	 */
	HWProcessDefinition getProcessDefinition(String serverID, int processID) throws HWException;

	/**
	 * 요청 ID의 프로세스 객체를 반환한다.
	 * 
	 * @param processID
	 * @return HWProcessDefinition
	 * @throws HWException
	 */
	HWProcessDefinition getProcessDefinition(int processID) throws HWException;

	/**
	 * 조회 조건에 맞는 프로세스 리스트를 반환한다.(프로세스 인스턴스 + 프로세스 아카이브)
	 * 
	 * @param filter
	 *            : 프로세스 조회 조건 ("HWProcesses", field:"PROCESSDEFID",
	 *            op:"EE", value:"1,2,3" or field:"PROCESSDEFNAME",
	 *            op:"E", value:"ApprovalMgt"
	 * @return 조건에 맞는 프로세스 객체 리스트
	 * @throws HWException
	 */
	HWProcesses getProcesses(HWFilters filter) throws HWException;
	
	/**
	 * 조회 조건에 맞는 프로세스 리스트를 반환한다.
	 * 
	 * @param serverID
	 * @param folderID
	 * @return 조건에 맞는 프로세스 리스트
	 * @throws HWException
	 */
	HWProcesses getProcessInstances(String serverID, int folderID)
		throws HWException;

	/**
	 * 조회 조건에 맞는 프로세스 리스트 반환한다.
	 * 
	 * @param folderID
	 * @return 조건에 맞는 프로세스 리스트
	 * @throws HWException
	 */
	HWProcesses getProcessInstances(int folderID) throws HWException;

	/**
	 * 조회 조건에 맞는 프로세스 리스트 반환한다.
	 * 
	 * @param serverID
	 * @param folderID
	 * @return 조건에 맞는 프로세스 리스트
	 * @throws HWException
	 */
	HWProcesses getProcessArchives(String serverID, int folderID)
		throws HWException;

	/**
	 * 조회 조건에 맞는 프로세스 리스트 반환한다.
	 * 
	 * @param folderID
	 * @return 조건에 맞는 프로세스 리스트
	 * @throws HWException
	 */
	HWProcesses getProcessArchives(int folderID) throws HWException;

	/**
	 * 요청 ID의 프로세스(프로세스 인스턴스 또는 프로세스 아카이브) 객체를 반환한다.
	 * 
	 * @param serverID
	 * @param processID
	 * @param isArchive
	 * @return 요청 프로세스 객체
	 * @throws HWException
	 */
	HWProcess getProcess(String serverID, int processID, boolean isArchive)
		throws HWException;

	/**
	 * 요청 ID의 프로세스(프로세스 인스턴스 또는 프로세스 아카이브) 객체를 반환한다.
	 * 
	 * @param processID
	 * @param isArchive
	 * @return HWProcess
	 * @throws HWException
	 */
	HWProcess getProcess(int processID, boolean isArchive)
		throws HWException;

	/**
	 * 검색 조건에 따라 유저 객체를 반환한다.
	 * 
	 * @param filter
	 * @return 검색조건에 맞는 유저
	 * @throws HWException
	 */
	HWUsers getUsers(HWFilters filter) throws HWException;

	/**
	 * 샐체 유저 객체를 반환한다.
	 * 
	 * @return 검색조건에 맞는 유저
	 * @throws HWException
	 */
	HWUsers getUsers() throws HWException;

	/**
	 * 지정된 이름을 가진 유저를 반환한다.
	 * 
	 * @param name
	 *            윷저의 이름
	 * @return 검색조건에 맞는 유저
	 * @throws HWException
	 */
	HWUsers getUsersByName(String name) throws HWException;

	/**
	 * 지정된 조직 ID를 가진 유저를 반환한다.
	 * 
	 * @param orgUnitID
	 *            유저가 속한 organization ID
	 * @return 검색조건에 맞는 유저
	 * @throws HWException
	 */
	HWUsers getUsersByOrgUnitID(String orgUnitID) throws HWException;

	/**
	 * 지정된 ID의 유저 객체를 반환한다.
	 * 
	 * @param userID
	 *            유저의 ID
	 * @return HWUser 사용자 객체
	 * @throws HWException
	 */
	HWUser getUserByID(String userID) throws HWException;

	/**
	 * 지정된 로그인 ID의 유저 객체를 반환한다.
	 * 
	 * @param loginID
	 *            유저의 로그인 ID
	 * @return HWUser 사용자 객체
	 * @throws HWException
	 */
	HWUser getUserByLoginID(String loginID) throws HWException;

	/**
	 * Worklist의 워크아이템 리스트를 반환한다.
	 * 
	 * @param filter
	 *            ((PauseState 0, lstuser.userid ("user01") In Their ID PauseSelf 0 , lstuser.userid ("user01") In Their ID PausePeer 0))
	 * @return 조건에 맞는 워크아이템 리스트
	 * @throws HWException
	 */
	HWWorkitems getWorkitems(HWFilters filter) throws HWException;
	
	/**
	 * Worklist의 워크아이템 리스트를 반환한다.
	 * 
	 * @param serverID
	 * @param processID
	 *            : 1(워크아이템) 2(수신참조 워크아이템) 3(수신 통보 워크아이템)
	 * @param activitySequence
	 * @param isArchive
	 * @return 조건에 맞는 워크아이템 리스트
	 * @throws HWException
	 */
	HWWorkitems getWorkitems(
		String serverID,
		int processID,
		int activitySequence,
		boolean isArchive)
		throws HWException;

	/**
	 * Worklist의 워크아이템 리스트를 반환한다.
	 * 
	 * @param processID
	 * @param activitySequence
	 * @param isArchive
	 * @return 조건에 맞는 워크아이템 리스트
	 * @throws HWException
	 */
	HWWorkitems getWorkitems(int processID, int activitySequence, boolean isArchive)
		throws HWException;

	/**
	 * Worklist의 워크아이템 리스트를 반환한다.
	 * 
	 * @param processID
	 * @param isArchive
	 * @return 조건에 맞는 워크아이템 리스트
	 * @throws HWException
	 */
	HWWorkitems getWorkitems(int processID, boolean isArchive)
		throws HWException;

	/**
	 * Worklist의 워크아이템 리스트를 반환한다.
	 * 
	 * @param serverID
	 * @param processID
	 * @param isArchive
	 * @return 조건에 맞는 워크아이템 리스트
	 * @throws HWException
	 */
	HWWorkitems getWorkitems(String serverID, int processID, boolean isArchive)
		throws HWException;

	/**
	 * 전자결재 워크아이템을 조회한다.
	 * 
	 * @param serverID
	 * @param processID
	 * @param workItemSequence
	 * @param isArchive
	 * @return HWWorkitem 객체
	 * @throws HWException
	 */
	HWWorkitem getWorkitem(
		String serverID,
		int processID, 
		int workItemSequence, 
		boolean isArchive)
		throws HWException;

	/**
	 * 전자결재 워크아이템을 조회한다.
	 * 
	 * @param processID
	 * @param workItemSequence
	 * @param isArchive
	 * @return HWWorkitem 객체
	 * @throws HWException
	 */
	HWWorkitem getWorkitem(int processID, int workItemSequence, boolean isArchive)
		throws HWException;

	/**
	 * 전자결재 대리자 목록을 반환한다.
	 * 
	 * @return 전자결재 대리자 리스트
	 * @throws HWException
	 */
	HWUsers getSurrogaters() throws HWException;

	/**
	 * 전자결재 서버에 등록된 정책을 반환한다.
	 * 
	 * @return 전자결재 정책 리스트
	 * @throws HWException
	 */
	HWDMServers getDMServers() throws HWException;

	/**
	 * 요청 ID의 프로세스 인스턴스를 생성한다.
	 * 
	 * @param serverID
	 * @param customID
	 * @param needWorkitem
	 * @return HWWorkitem 객체
	 * @throws HWException
	 */
	HWWorkitem startProcessInstance(
		String serverID,
		String customID,
		boolean needWorkitem)
		throws HWException;

	/**
	 * 특정 사용자가 접근권한이 있는 프로세스 정의 객체를 반환한다.
	 * 
	 * @param customID
	 * @param needWorkitem
	 * @return 
	 * @throws HWException
	 */
	HWWorkitem startProcessInstance(
		String customID,
		boolean needWorkitem)
		throws HWException;

	/**
	 * 지정된 ID의 프로세스 인스턴스를 생성한다.
	 * 
	 * @param serverID
	 * @param processDefID
	 * @param needWorkitem
	 * @return HWWorkitem 객체
	 * @throws HWException
	 */
	HWWorkitem startProcessInstance(
		String serverID,
		int processDefID,
		boolean needWorkitem)
		throws HWException;

	/**
	 * 지정된 ID의 프로세스 인스턴스를 생성한다.
	 * 
	 * @param processDefID
	 * @param needWorkitem
	 * @return HWWorkitem 객체
	 * @throws HWException
	 */
	HWWorkitem startProcessInstance(int processDefID, boolean needWorkitem)
		throws HWException;

	/**
	 * 전자결재 폴더 정보를 반환한다.
	 * 
	 * @param serverID
	 * @param dmServerID
	 * @param parentFolderID
	 * @return 전자결재 폴더 리스트
	 * @throws HWException
	 */
	HWDMFolders getDMFolders(
		String serverID,
		String dmServerID,
		String parentFolderID)
		throws HWException;

	/**
	 * 전자결재 폴더 정보를 반환한다.
	 * 
	 * @param dmServerID
	 * @param parentFolderID
	 * @return 전자결재 폴더 리스트
	 * @throws HWException
	 */
	HWDMFolders getDMFolders(String dmServerID, String parentFolderID) throws HWException;

	/**
	 * 전자결재 폴더 정보를 반환한다.
	 * 
	 * @param dmServerID
	 * @return 전자결재 폴더 리스트
	 * @throws HWException
	 */
	HWDMFolders getDMFolders(String dmServerID) throws HWException;

	/**
	 * 전자결재 문서 리스트를 반환한다.
	 * 
	 * @param dmServerID
	 * @param folderID
	 * @return 전자결재 문서 리스트
	 * @throws HWException
	 */
	HWDMDocuments getDMDocuments(String dmServerID, String folderID)
		throws HWException;

	/**
	 * 특정 전자결재 폴더에 등록된 문서 객체를 반환한다.
	 * 
	 * @param dmServerID
	 * @param dmFolderID
	 * @param column
	 * @param value
	 * @param value2 버전
	 * @param recursiveSearch
	 * @return 문서정보
	 * @throws HWException
	 */
	HWDMDocuments getDMDocuments(
		String dmServerID,
		String dmFolderID,
		String column,
		String value,
		String value2,
		boolean recursiveSearch)
		throws HWException;

	/**
	 * 특정 전자결재 문서의 히스토리 정보를 반환한다.
	 * @param dmServerID
	 * @param dmDocumentID
	 * @param version
	 * @return 문서 히스토리 정보
	 * @throws HWException
	 */
	HWDMDocumentHistorys getDMDocumentHistory(String dmServerID, String dmDocumentID, String version) throws HWException;

	/**
	 * 전자결재 문서를 다운로드하고 다운된 PATH를 반환한다.
	 * @param dmServerID
	 * @param dmDocumentID
	 * @param version 버전
	 * @param extension
	 * @return
	 * @throws HWException
	 */
	String downloadDMDocument(String dmServerID, String dmDocumentID, String version, String extension)
		throws HWException;
			
	/**
	 * 서버를 가져온다
	 * @return HWServers
	 * @throws HWException
	 */
	HWServers getServers() throws HWException;
	
	/**
	 * 수식 관련 프로세스 정보를 가져온다.
	 * @param serverID
	 * @param processID
	 * @return HWRelDataCollection
	 */
	HWRelDataCollection getRelDataCollection(String serverID, int processID) throws HWException;
	
	/**
	 * 수식 관련 프로세스 정보를 가져온다.
	 * @param processID
	 * @return HWRelDataCollection
	 */
	HWRelDataCollection getRelDataCollection(int processID) throws HWException;
	
	/**
	 * 사용자 그룹 계층 정보를 가져온다
	 * @return HWUserGroupHierarchies
	 * @throws HWException
	 */
	HWUserGroupHierarchies getUserGroupHierarchies() throws HWException;
	
	/**
	 * 수식 관련 ActivityInfo
	 * @param serverID
	 * @param processID
	 * @param activitySequence
	 * @return HWActivity
	 */
	HWActivity getActivity(String serverID, int processID, int activitySequence, boolean isHistoryActivity) throws HWException;
	
	
	/**
	 * 수식 관련 ActivityInfo
	 * @param processID
	 * @param activitySequence
	 * @return HWActivity
	 */
	HWActivity getActivity(int processID, int activitySequence, boolean isHistoryActivity) throws HWException;
	
	/**
	 * 내 워크리스트의 아이템 개수 조회
	 * @return int
	 */
	int getWorkitemCount() throws HWException;
	
	/**
	 * LDAP 동기화
	 * @param packageID
	 * @param dnPassword
	 */
	void synchronizeLDAP(String packageID, String dnPassword) throws HWException;
	
	/**
	 * 객체의 체크아웃 처리한다.
	 * @param serverID
	 * @param ulType
	 * @param objectID
	 * @return String
	 */
	String checkOutObject(String serverID, int ulType, String objectID, boolean forceCheckOut) throws HWException;
	
	/**
	 * 객체의 체크인 처리한다.
	 * @param serverID
	 * @param ulType
	 * @param objectID
	 */
	void checkInObject(String serverID, int ulType, String objectID) throws HWException;
	
	/**
	 * 기존 또는 신규 조직도 체크아웃 처리한다.
	 * @param forceCheckOut - 신규조직도일 경우 true
	 * @param ouID
	 * @param reasonNumber
	 * @return
	 * @throws HWException
	 */
	InputStream checkOutOrg(boolean forceCheckOut, String ouID, HWInteger reasonNumber) throws HWException;
	
	/**
	 * 조직도 체크아웃한 객체를 서버로 업데이트 요청한다.
	 * @param ouID
	 * @throws HWException
	 */
	void checkInOrg(String ouID) throws HWException;
	
	/**
	 * 객체를 이동한다.
	 * @param move ex) Process인 경우 true, Activity, Transision의 경우 false
	 * @param objectXML
	 * @param folderServerID
	 * @param targetFolderID
	 */
	void moveObjects(boolean move, byte[] objectXML, String folderServerID, int targetFolderID) throws HWException;
	
	/**
	 * 사용자 그룹 정보를 업데이트한다.
	 * @param serverID
	 * @param userGroupXML
	 * @param prtcpXML
	 */
	void updateUserGroup(String serverID, byte[] userGroupXML, byte[] prtcpXML, byte[] authGroupPrtcpXML, byte[] managerXML) throws HWException;
	
	/**
	 * 사용자 그룹 계층 정보를 업데이트한다.
	 * @param serverID
	 * @param hierarchyXML
	 * @param authGroupPrtcpXML
	 * @param managerXML
	 */
	void updateUserGroupHierarchy(String serverID, byte[] hierarchyXML, byte[] authGroupPrtcpXML, byte[] managerXML) throws HWException;
	
	/**
	 * 조직도 정보를 업데이트한다.
	 * @param ouRS
	 * @param userRS
	 * @param authGrpRS
	 * @param licsGrpRS
	 * @param adminAuthGrpRS
	 */
	void updateOrg(byte[] ouRS, byte[] userRS, byte[] authGrpRS, byte[] licsGrpRS, byte[] adminAuthGrpRS) throws HWException;
	
	/**
	 * 삭제-삭제표시된 객체를 삭제한다.
	 * @param filterXML
	 */
	void purgeFolder(byte[] filterXML) throws HWException;
	
	/**
	 * 프로세스 정의 정보를 수정한다.
	 * @param processServerID
	 * @param processID
	 * @param processXML
	 */
	void modifyProcessInfo(String processServerID, int processID, byte[] processXML) throws HWException;
	
	/**
	 * Activity Definition 정보를 수정한다.
	 * @param processServerID
	 * @param processID
	 * @param activityXML
	 */
	void modifyActivityInfo(String processServerID, int processID, byte[] activityXML) throws HWException;
	
	/**
	 * 워크아이템 객체를 수정한다.
	 * @param processServerID
	 * @param processID
	 * @param workitemXML
	 */
	void modifyWorkitemInfo(String processServerID, int processID, byte[] workitemXML) throws HWException;

	/**
	 * 스크립트 사용자 정보를 가져온다.
	 * @return String
	 * @throws HWException
	 */
	String getScriptUser() throws HWException;

	/**
	 * 스크립트 사용자 정보를 변경한다.(사용자 ID와 비밀번호는 base64 로 인코딩한다.)
	 * @param loginID
	 * @param password
	 * @throws HWException
	 */
	void updateScriptUser(String loginID, String password) throws HWException;

	/**
	 * 공개키 정보를 수정한다.(main.key[0x0a]+\r\n+pri.key[0x0a]+\r\n+pub.key)
	 * @param keyString
	 * @throws HWException
	 */
	void updatePublicKey(String keyString) throws HWException;
	
	/**
	 * 프로세스와 연결된 애플리케이션 정의가 있는지 확인한다.
	 * @param filterXML
	 * @throws HWException
	 */
	void isRemovable(byte[] filterXML) throws HWException;
	
	/**
	 * 스마트아트 프로세스를 변경한다.
	 * @param serverID
	 * @param processID
	 * @return
	 * @throws HWException
	 */
	InputStream modifyProcess(String serverID, int processID, String graphFilePath, String totalFlowFilePath, String modifiedFlowFilePath,
			  String idListXML, String fileIdXML, String mDataFileNameXML) throws HWException;
	

	/**
	 * 스마트아트 관련 용어
	 * @param serverIP
	 * @param portNo
	 * @return
	 * @throws HWException
	 */
	InputStream getTerminology(String serverIP, int portNo, String language) throws HWException;
	
	/**
	 * 외부시스템 정보를 가져온다.
	 * @param serverType
	 * @return 외부시스템 정보
	 * @throws HWException
	 */
	HWExtServers getExtServers(String serverType) throws HWException;
	
	/**
	 * 전역변수 히스토리 정보를 반환한다.
	 * @param name
	 * @return Global variable history 객체
	 * @throws HWException
	 */
	HWGlobalVariableHistorys getGlobalVariableHistorys(String name) throws HWException;
	
	/**
	 * 암호화 처리된 문자열을 반환한다.
	 * @param targetString
	 * @return String
	 * @throws HWException
	 */
	String encryptString(String targetString) throws HWException;
	
	/**
	 * 암호를 수정한다.
	 * @param loginID
	 * @param originalPassword
	 * @param changedPassword
	 * @throws HWException
	 */
	void changePassword(String loginID, String originalPassword, String changedPassword) throws HWException;
	
	/**
	 * 프로세스 정의를 XML로 반환(downloading)한다.
	 * @param processID
	 * @param versionNo
	 * @param readOnly
	 * @param environmentType
	 * @return String[] XML 형태의 위크플로 객체
	 * @throws HWException
	 */
	String[] downloadProcessDefinitionEx(int processID, int versionNo, boolean readOnly, char environmentType) throws HWException;
	
	/**
	 * 애플리케이션 정의를 XML로 반환(downloading)한다.
	 * @param appID
	 * @param versionNo
	 * @return String XML 형태의 위크플로 객체
	 * @throws HWException
	 */
	String downloadAppDefinitionEx(int appID, int versionNo, boolean readOnly, char environmentType, String fileExtensionName) throws HWException;
	
	/**
	 * 해당 폴더에 대한 사용자 권한을 반환한다.
	 *
	 * @param folderID
	 * 폴더 고유번호
	 * @return 권한 값
	 * @throws HWException
	 */
	int getFolderAuthority(int folderID) throws HWException;
	
	/**
	 * 현재 비밀번호와 입력된 비밀번호의 일치 여부를 체크한다.
	 *
	 * @param inputPassword
	 * @return 일치 여부
	 * @throws HWException
	 */
	boolean checkUserPassword(String inputPassword) throws HWException;
	
	/**
	 * 암호가 만료상태인 사용자의 정보를 반환한다.
	 * 
	 * @return User 객체
	 * @throws HWException
	 */
	HWUser getExpiredUserInfo() throws HWException;
}
