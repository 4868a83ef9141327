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
	 * @param isUTCTime
	 * @return 서버 현재 시간
	 * @throws HWException
	 */
	Date getCurrentServerTime(boolean isUTCTime) throws HWException;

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
	 * @param isReplication true:동기화, false:동기화하지않음
	 * @throws HWException
	 * @return String
	 */
	String loginWeb(String loginID, String password, String domainID, boolean isReplication) throws HWException;

	/**
	 * 지정된 사용자가 로그인한다.
	 * 
	 * @param loginID 로그인 ID
	 * @param password 비밀번호
	 * @param isReplication true:동기화, false:동기화하지않음
	 * @throws HWException
	 * @return String
	 */
	String login(String loginID, String password, boolean isReplication) throws HWException;

	/**
	 * 도메인의 사용자가 로그인한다.
	 * 
	 * @param serverIndex
	 * @param loginID 로그인 ID
	 * @param password 비밀번호
	 * @param isReplication true:동기화, false:동기화하지않음
	 * @throws HWException
	 * @return String
	 */
	String login(int serverIndex, String loginID, String password, boolean isReplication) throws HWException;

	/**
	 * 로그아웃한다.
	 * 
	 * @throws HWException
	 */
	void logout() throws HWException;

	/**
	 * 달력 객체를 반환한다.
	 * 
	 * @param sessionInfo
	 * @param year
	 *            최근 N 년간의 스케줄 객체
	 * @param operator
	 *            1보다 작은 연산만 허용
	 * @return HWCalendar
	 * @throws HWException
	 */
	HWCalendarImpl getCalendars(
		String sessionInfo,
		int year,
		int operator)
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
	 * @param sessionInfo
	 * @param serverID
	 * @return HWUserGroups
	 * @throws HWException
	 */
	HWUserGroups getUserGroups(String sessionInfo, String serverID)
		throws HWException;

	/**
	 * 사용자 그룹 정보를 반환한다.
	 * 
	 * @param sessionInfo
	 * @throws HWException
	 * @return 사용자 그룹 정보
	 */
	HWUserGroups getUserGroups(String sessionInfo) throws HWException;

	/**
	 * 검색 조건에 따라 앱 리스트를 반환한다.
	 * 
	 * @param sessionInfo
	 * @param folderID
	 * @param recursive
	 * @return 조건에 맞는 앱 리스트
	 * @throws HWException
	 */
	HWAppDefinitions getAppDefinitions(
		String sessionInfo,
		int folderID,
		char recursive)
		throws HWException;

	/**
	 * 앱 리스트를 반환한다.
	 * 
	 * @param folerID
	 * @return 조건에 맞는 앱 리스트
	 * @throws HWException
	 */
	HWAppDefinitions getAppDefinitions(int folerID, char recursive)
		throws HWException;

	/**
	 * 요청 App 객체를 반환한다.
	 * 
	 * @param sessionInfo
	 * @param id app ID
	 * @return HWApplicationDefinition
	 * @throws HWException
	 */
	HWAppDefinition getAppDefinition(String sessionInfo, int id)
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
	 * @param userName
	 * @return OrgUnit 정보
	 * @throws HWException
	 */
	HWOrgUnits getOrgUnitsByName(String userName) throws HWException;
	
	/**
	 * WFSERVER에서 OrgUnit 정보를 가져온다.
	 * 
	 * @param userName
	 * @param serverID 
	 * @return OrgUnit 정보
	 * @throws HWException
	 */
	HWOrgUnits getOrgUnitsByName(String userName, String serverID) throws HWException;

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
	 * @param orgUnitID
	 * @param serverID 
	 * @return OrgUnit 정보
	 * @throws HWException
	 */
	HWOrgUnit getOrgUnit(String orgUnitID, String serverID) throws HWException;

	/**
	 * 요청 폴더의 프로세스 리스트를 반환한다.
	 * 
	 * @param sessionInfo
	 * @param folderID
	 * @param recursive
	 * @return 조건에 맞는 프로세스 리스트
	 * @throws HWException
	 */
	HWProcessDefinitions getProcessDefinitions(String sessionInfo, int folderID, char recursive) throws HWException;

	/**
	 * 요청 폴더의 프로세스 리스트를 반환한다.
	 * 
	 * @param folderID
	 * @return 조건에 맞는 프로세스 리스트
	 * @throws HWException
	 */
	HWProcessDefinitions getProcessDefinitions(int folderID, char recursive) throws HWException;

	/**
	 * 요청 ID의 프로세스 객체를 반환한다.
	 * 
	 * @param sessionInfo
	 * @param processID
	 * @return HWProcessDefinition
	 * @throws HWException
	 */
	HWProcessDefinition getProcessDefinition(String sessionInfo, int processID) throws HWException;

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
	 * @param sessionInfo
	 * @param type
	 * @return 조건에 맞는 프로세스 리스트
	 * @throws HWException
	 */
	HWProcesses getProcessInstances(String sessionInfo, int type)
		throws HWException;

	/**
	 * 조회 조건에 맞는 프로세스 리스트 반환한다.
	 * 
	 * @param type
	 * @return 조건에 맞는 프로세스 리스트
	 * @throws HWException
	 */
	HWProcesses getProcessInstances(int type) throws HWException;

	/**
	 * 조회 조건에 맞는 프로세스 리스트 반환한다.
	 * 
	 * @param sessionInfo
	 * @param type
	 * @return 조건에 맞는 프로세스 리스트
	 * @throws HWException
	 */
	HWProcesses getProcessArchives(String sessionInfo, int type)
		throws HWException;

	/**
	 * 조회 조건에 맞는 프로세스 리스트 반환한다.
	 * 
	 * @param type
	 * @return 조건에 맞는 프로세스 리스트
	 * @throws HWException
	 */
	HWProcesses getProcessArchives(int type) throws HWException;

	/**
	 * 요청 ID의 프로세스(프로세스 인스턴스 또는 프로세스 아카이브) 객체를 반환한다.
	 * 
	 * @param sessionInfo
	 * @param processID
	 * @param isHisotry
	 * @return 요청 프로세스 객체
	 * @throws HWException
	 */
	HWProcess getProcess(String sessionInfo, int processID, boolean isHisotry)
		throws HWException;

	/**
	 * 요청 ID의 프로세스(프로세스 인스턴스 또는 프로세스 아카이브) 객체를 반환한다.
	 * 
	 * @param processID
	 * @param isHisotry
	 * @return HWProcess
	 * @throws HWException
	 */
	HWProcess getProcess(int processID, boolean isHisotry)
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
	 * @param sessionInfo
	 * @param type
	 *            : 1(워크아이템) 2(수신참조 워크아이템) 3(수신 통보 워크아이템)
	 * @param size
	 * @param isHisotry
	 * @return 조건에 맞는 워크아이템 리스트
	 * @throws HWException
	 */
	HWWorkitems getWorkitems(
		String sessionInfo,
		int type,
		int size,
		boolean isHisotry)
		throws HWException;

	/**
	 * Worklist의 워크아이템 리스트를 반환한다.
	 * 
	 * @param type
	 * @param size
	 * @param isHisotry
	 * @return 조건에 맞는 워크아이템 리스트
	 * @throws HWException
	 */
	HWWorkitems getWorkitems(int type, int size, boolean isHisotry)
		throws HWException;

	/**
	 * Worklist의 워크아이템 리스트를 반환한다.
	 * 
	 * @param type
	 * @param isHisotry
	 * @return 조건에 맞는 워크아이템 리스트
	 * @throws HWException
	 */
	HWWorkitems getWorkitems(int type, boolean isHisotry)
		throws HWException;

	/**
	 * Worklist의 워크아이템 리스트를 반환한다.
	 * 
	 * @param sessionInfo
	 * @param type
	 * @param isHisotry
	 * @return 조건에 맞는 워크아이템 리스트
	 * @throws HWException
	 */
	HWWorkitems getWorkitems(String sessionInfo, int type, boolean isHisotry)
		throws HWException;

	/**
	 * 전자결재 워크아이템을 조회한다.
	 * 
	 * @param sessionInfo
	 * @param processID
	 * @param workItemSequence
	 * @param isHisotry
	 * @return HWWorkitem 객체
	 * @throws HWException
	 */
	HWWorkitem getWorkitem(
		String sessionInfo,
		int processID, 
		int workItemSequence, 
		boolean isHisotry)
		throws HWException;

	/**
	 * 전자결재 워크아이템을 조회한다.
	 * 
	 * @param processID
	 * @param workItemSequence
	 * @param isHisotry
	 * @return HWWorkitem 객체
	 * @throws HWException
	 */
	HWWorkitem getWorkitem(int processID, int workItemSequence, boolean isHisotry)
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
	 * @param sessionInfo
	 * @param processDefID
	 * @param isInvokedSubProcess
	 * @return HWWorkitem 객체
	 * @throws HWException
	 */
	HWWorkitem startProcessInstance(
		String sessionInfo,
		String processDefID,
		boolean isInvokedSubProcess)
		throws HWException;

	/**
	 * 특정 사용자가 접근권한이 있는 프로세스 정의 객체를 반환한다.
	 * 
	 * @param sessionInfo
	 * @param isInvokedSubProcess
	 * @return 
	 * @throws HWException
	 */
	HWWorkitem startProcessInstance(
		String sessionInfo,
		boolean isInvokedSubProcess)
		throws HWException;

	/**
	 * 지정된 ID의 프로세스 인스턴스를 생성한다.
	 * 
	 * @param sessionInfo
	 * @param processDefID
	 * @param isInvokedSubProcess
	 * @return HWWorkitem 객체
	 * @throws HWException
	 */
	HWWorkitem startProcessInstance(
		String sessionInfo,
		int processDefID,
		boolean isInvokedSubProcess)
		throws HWException;

	/**
	 * 지정된 ID의 프로세스 인스턴스를 생성한다.
	 * 
	 * @param processDefID
	 * @param isInvokedSubProcess
	 * @return HWWorkitem 객체
	 * @throws HWException
	 */
	HWWorkitem startProcessInstance(int processDefID, boolean isInvokedSubProcess)
		throws HWException;

	/**
	 * 전자결재 폴더 정보를 반환한다.
	 * 
	 * @param sessionInfo
	 * @param serverID
	 * @param parentFolderID
	 * @return 전자결재 폴더 리스트
	 * @throws HWException
	 */
	HWDMFolders getDMFolders(
		String sessionInfo,
		String serverID,
		String parentFolderID)
		throws HWException;

	/**
	 * 전자결재 폴더 정보를 반환한다.
	 * 
	 * @param sessionInfo
	 * @param serverID
	 * @return 전자결재 폴더 리스트
	 * @throws HWException
	 */
	HWDMFolders getDMFolders(String sessionInfo, String serverID) throws HWException;

	/**
	 * 전자결재 폴더 정보를 반환한다.
	 * 
	 * @param sessionInfo
	 * @return 전자결재 폴더 리스트
	 * @throws HWException
	 */
	HWDMFolders getDMFolders(String sessionInfo) throws HWException;

	/**
	 * 전자결재 문서 리스트를 반환한다.
	 * 
	 * @param sessionInfo
	 * @param folderID
	 * @return 전자결재 문서 리스트
	 * @throws HWException
	 */
	HWDMDocuments getDMDocuments(String sessionInfo, String folderID)
		throws HWException;

	/**
	 * 특정 전자결재 폴더에 등록된 문서 객체를 반환한다.
	 * 
	 * @param sessionInfo
	 * @param serverID
	 * @param folderID
	 * @param documentName
	 * @param version 버전
	 * @param isLatest
	 * @return 문서정보
	 * @throws HWException
	 */
	HWDMDocuments getDMDocuments(
		String sessionInfo,
		String serverID,
		String folderID,
		String documentName,
		String version,
		boolean isLatest)
		throws HWException;

	/**
	 * 특정 전자결재 문서의 히스토리 정보를 반환한다.
	 * @param sessionInfo
	 * @param serverID
	 * @param documentName
	 * @return 문서 히스토리 정보
	 * @throws HWException
	 */
	HWDMDocumentHistorys getDMDocumentHistory(String sessionInfo, String serverID, String documentName) throws HWException;

	/**
	 * 전자결재 문서를 다운로드하고 다운된 PATH를 반환한다.
	 * @param sessionInfo
	 * @param serverID
	 * @param documentName
	 * @param version 버전
	 * @return
	 * @throws HWException
	 */
	String downloadDMDocument(String sessionInfo, String serverID, String documentName, String version)
		throws HWException;
			
	/**
	 * 서버를 가져온다
	 * @return HWServers
	 * @throws HWException
	 */
	HWServers getServers() throws HWException;
	
	/**
	 * 수식 관련 프로세스 정보를 가져온다.
	 * @param sessionInfo
	 * @param processID
	 * @return HWRelDataCollection
	 */
	HWRelDataCollection getRelDataCollection(String sessionInfo, int processID) throws HWException;
	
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
	 * @param sessionInfo
	 * @param processID
	 * @param activityID
	 * @return HWActivity
	 */
	HWActivity getActivity(String sessionInfo, int processID, int activityID, boolean isHistoryActivity) throws HWException;
	
	
	/**
	 * 수식 관련 ActivityInfo
	 * @param processID
	 * @param activityID
	 * @return HWActivity
	 */
	HWActivity getActivity(int processID, int activityID, boolean isHistoryActivity) throws HWException;
	
	/**
	 * 내 워크리스트의 아이템 개수 조회
	 * @return int
	 */
	int getWorkitemCount() throws HWException;
	
	/**
	 * LDAP 동기화
	 * @param userID
	 * @param password
	 */
	void synchronizeLDAP(String userID, String password) throws HWException;
	
	/**
	 * 객체의 체크아웃 처리한다.
	 * @param sessionInfo
	 * @param objectID
	 * @param checkOutType
	 * @return String
	 */
	String checkOutObject(String sessionInfo, int objectID, String checkOutType, boolean equalToLatest) throws HWException;
	
	/**
	 * 객체의 체크인 처리한다.
	 * @param sessionInfo
	 * @param objectID
	 * @param checkInType
	 */
	void checkInObject(String sessionInfo, int objectID, String checkInType) throws HWException;
	
	/**
	 * 기존 또는 신규 조직도 체크아웃 처리한다.
	 * @param isNewOrg - 신규조직도일 경우 true
	 * @param sessionID
	 * @param displayType
	 * @return
	 * @throws HWException
	 */
	InputStream checkOutOrg(boolean isNewOrg, String sessionID, HWInteger displayType) throws HWException;
	
	/**
	 * 조직도 체크아웃한 객체를 서버로 업데이트 요청한다.
	 * @param sessionID
	 * @throws HWException
	 */
	void checkInOrg(String sessionID) throws HWException;
	
	/**
	 * 객체를 이동한다.
	 * @param targetTypeIsProcess ex) Process인 경우 true, Activity, Transision의 경우 false
	 * @param objectID
	 * @param sessionInfo
	 * @param targetFolderID
	 */
	void moveObjects(boolean targetTypeIsProcess, byte[] objectID, String sessionInfo, int targetFolderID) throws HWException;
	
	/**
	 * 사용자 그룹 정보를 업데이트한다.
	 * @param sessionInfo
	 * @param ugUsers
	 * @param hierarchyObj
	 */
	void updateUserGroup(String sessionInfo, byte[] ugUsers, byte[] hierarchyObj, byte[] dropClientObj, byte[] userObj) throws HWException;
	
	/**
	 * 사용자 그룹 계층 정보를 업데이트한다.
	 * @param sessionInfo
	 * @param ugRemove
	 * @param ugInsert
	 * @param ugLink
	 */
	void updateUserGroupHierarchy(String sessionInfo, byte[] ugRemove, byte[] ugInsert, byte[] ugLink) throws HWException;
	
	/**
	 * 조직도 정보를 업데이트한다.
	 * @param infoObj
	 * @param levelObj
	 * @param orgInsObj
	 * @param orgCngObj
	 * @param hierObj
	 */
	void updateOrg(byte[] infoObj, byte[] levelObj, byte[] orgInsObj, byte[] orgCngObj, byte[] hierObj) throws HWException;
	
	/**
	 * 삭제-삭제표시된 객체를 삭제한다.
	 * @param objectTypeVectorIn
	 */
	void purgeFolder(byte[] objectTypeVectorIn) throws HWException;
	
	/**
	 * 프로세스 정의 정보를 수정한다.
	 * @param sessionInfo
	 * @param processID
	 * @param checkOutObject
	 */
	void modifyProcessInfo(String sessionInfo, int processID, byte[] checkOutObject) throws HWException;
	
	/**
	 * Activity Definition 정보를 수정한다.
	 * @param sessionInfo
	 * @param activityID
	 * @param checkOutObject
	 */
	void modifyActivityInfo(String sessionInfo, int activityID, byte[] checkOutObject) throws HWException;
	
	/**
	 * 워크아이템 객체를 수정한다.
	 * @param sessionInfo
	 * @param ProcessID
	 * @param WorkItemObject
	 */
	void modifyWorkitemInfo(String sessionInfo, int ProcessID, byte[] WorkItemObject) throws HWException;

	/**
	 * 스크립트 사용자 정보를 가져온다.
	 * @return String
	 * @throws HWException
	 */
	String getScriptUser() throws HWException;

	/**
	 * 스크립트 사용자 정보를 변경한다.(사용자 ID와 비밀번호는 base64 로 인코딩한다.)
	 * @param sessionInfo
	 * @param password
	 * @throws HWException
	 */
	void updateScriptUser(String sessionInfo, String password) throws HWException;

	/**
	 * 공개키 정보를 수정한다.(main.key[0x0a]+\r\n+pri.key[0x0a]+\r\n+pub.key)
	 * @param sessionInfo
	 * @throws HWException
	 */
	void updatePublicKey(String sessionInfo) throws HWException;
	
	/**
	 * 프로세스와 연결된 애플리케이션 정의가 있는지 확인한다.
	 * @param processID
	 * @throws HWException
	 */
	void isRemovable(byte[] processID) throws HWException;
	
	/**
	 * 스마트아트 프로세스를 변경한다.
	 * @param sessionInfo
	 * @param processDefID
	 * @return
	 * @throws HWException
	 */
	InputStream modifyProcess(String sessionInfo, int processDefID, String ActivityInfo, String TransitionInfo, String ActivityUserMapInfo,
			  String ObjectLinkInfo, String VitalLinkInfo, String ObjectMapInfo) throws HWException;
	

	/**
	 * 스마트아트 관련 용어
	 * @param sessionInfo
	 * @param appDefID
	 * @return
	 * @throws HWException
	 */
	InputStream getTerminology(String sessionInfo, int appDefID, String language) throws HWException;
	
	/**
	 * 외부시스템 정보를 가져온다.
	 * @param sessionInfo
	 * @return 외부시스템 정보
	 * @throws HWException
	 */
	HWExtServers getExtServers(String sessionInfo) throws HWException;
	
	/**
	 * 전역변수 히스토리 정보를 반환한다.
	 * @param ProcessID
	 * @return Global variable history 객체
	 * @throws HWException
	 */
	HWGlobalVariableHistorys getGlobalVariableHistorys(String ProcessID) throws HWException;
	
	/**
	 * 암호화 처리된 문자열을 반환한다.
	 * @param targetString
	 * @return String
	 * @throws HWException
	 */
	String encryptString(String targetString) throws HWException;
	
	/**
	 * 암호를 수정한다.
	 * @param sessionInfo
	 * @param originalPassword
	 * @param changedPassword
	 * @throws HWException
	 */
	void changePassword(String sessionInfo, String originalPassword, String changedPassword) throws HWException;
	
	/**
	 * 프로세스 정의를 XML로 반환(downloading)한다.
	 * @param processID
	 * @param versionNo
	 * @param latest
	 * @param startMode
	 * @return String[] XML 형태의 위크플로 객체
	 * @throws HWException
	 */
	String[] downloadProcessDefinitionEx(int processID, int versionNo, boolean latest, char startMode) throws HWException;
	
	/**
	 * 애플리케이션 정의를 XML로 반환(downloading)한다.
	 * @param appID
	 * @param versionNo
	 * @return String XML 형태의 위크플로 객체
	 * @throws HWException
	 */
	String downloadAppDefinitionEx(int appID, int versionNo, boolean latest, char startMode, String path) throws HWException;
	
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
