package com.hs.bf.wf.jo;

/**
 * A project with check-in and check-out from HWCheckInOutObject. ID, name, server ID, description
 * and creator ID can be set. Creation date and creator name can only be read. Fetching the
 * authority group, roles and folder lists, importing, checking publish constraints, publishing and
 * refreshing authority all declare HWException. The plain field accessors and isGranted do not.
 */
public interface HWProject extends HWCheckInOutObject {

	/**
	 * Creator ID
	 * 
	 * @return 생성자 ID
	 */
	String getCreatorID();

	/**
	 * Creator ID
	 * 
	 * @param creatorID
	 *            생성자 ID
	 */
	void setCreatorID(String creatorID);

	/**
	 * Genius 서버 정의 프로젝트 ID
	 * 
	 * @return 프로젝트 ID
	 */
	int getID();

	/**
	 * Genius 서버 정의 프로젝트 ID
	 * 
	 * @param projectID
	 *            프로젝트 ID
	 */
	void setID(int projectID);

	/**
	 * 프로젝트 이름
	 * 
	 * @return 프로젝트 이름
	 */
	java.lang.String getName();

	/**
	 * 프로젝트 이름
	 * 
	 * @param name
	 *            프로젝트 이름
	 */
	void setName(java.lang.String name);

	/**
	 * 서버 정의 ID
	 * 
	 * @return 서버 정의 ID
	 */
	java.lang.String getServerID();

	/**
	 * 서버 정의 ID
	 * 
	 * @param serverID
	 *            서버 정의 ID
	 */
	void setServerID(java.lang.String serverID);

	/**
	 * 프로젝트 설명
	 * 
	 * @return 프로젝트 설명
	 */
	java.lang.String getDescription();

	/**
	 * 프로젝트 설명
	 * 
	 * @param description
	 *            프로젝트 설명
	 */
	void setDescription(java.lang.String description);

	/**
	 * 생성일자 
	 * @return 생성일자
	 */
	java.util.Date getCreationDate();

	/**
	 * 생성자 이름
	 * 
	 * @return 생성자 이름
	 */
	java.lang.String getCreatorName();

	/**
	 * 하위 폴더를 생성, pulish, unpublish할 수 있는 사용자의 권한
	 * 
	 * @return
	 */
	HWFolderManagers getAdministrativeAuthorityGroup() throws HWException;

	/**
	 * 하위 폴더를 생성, pulish, unpublish할 수 있는 사용자의 권한
	 * 
	 * @param administrativeAuthorityGroup
	 *            사용자 그룹
	 */
	void setAdministrativeAuthorityGroup(HWFolderManagers administrativeAuthorityGroup);

	/**
	 * 사용자의 역할
	 * 
	 * @return
	 */
	HWRoles getRoles() throws HWException;

	/**
	 * 사용자의 역할
	 * 
	 * @param roles
	 */
	void setRoles(HWRoles roles);

	/**
	 * 운영 환경의 객체를 프로젝트로 가져오는 기능
	 * 
	 * @param projectImportObjects
	 * @throws HWException
	 */
	void importFromOperEnv(HWProjectImportObjects projectImportObjects) throws HWException;

	/**
	 * 배포 폴더 정보를 수신한다.<br>
	 * 
	 * @param folderType
	 *            파일 그룹
	 * @return 폴더 정보
	 */
	HWFolders getPublicationFolders(char folderType) throws HWException;

	/**
	 * publication folder정보를 update한다.
	 * 
	 * @param folders
	 *            HWIDList
	 * @throws HWException
	 */
	void updatePublicationFolders(java.util.List folders) throws HWException;

	/**
	 * @return 프로세스 정의 폴더 목록
	 */
	HWFolders getProcessDefinitionFolders() throws HWException;

	/**
	 * @return 애플리케이션 정의 폴더 목록
	 */
	HWFolders getAppDefinitionFolders() throws HWException;

	/**
	 * Project내의 정의 클래스에 대한 배포 제약조건 여부를 확인한다.<br>
	 * 
	 * @return 배포불가능폴더
	 * @throws HWException
	 */
	HWDependencyItems checkPublishConstraints(HWDependencyItems dependencyItems) throws HWException;

	/**
	 * Project내의 정의 클래스를 배포한다.
	 * 
	 * @return 최신 리스트 정보
	 * @throws HWException
	 */
	HWDependencyItems publish(HWDependencyItems newPublishItems) throws HWException;

	/**
	 * @param checkRight 확인할 권한
	 * @return 권한 여부
	 */
	boolean isGranted(int checkRight);

	/**
	 * 프로젝트 권한 정보를 갱신한다.
	 * 
	 * @throws HWException
	 */
	void refreshProjectAuthority() throws HWException;

}
