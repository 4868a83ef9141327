package com.hs.bf.wf.jo;

import java.util.Date;

/**
 * HWRole interface
 * 역할 객체를 정의합니다. 역할은 참여자를 하나의 그룹으로 묶기 위해 사용됩니다. BPM 내에 하나의 Activity에 참여자를 지정하기 위해서는 역할아이디
 * 값을 같이 지정 할 수 있습니다. 또한 프로세스(교류문서/업무) 진행 시에 특정 역할에 사용되는 시간을 볼 수 있습니다.
 *
 * @see HWProject
 * @see HWRoleParticipant
 */
public interface HWRole extends HWCheckInOutObject {
    /**
     * 역할 아이디를 반환한다.
     * @return 역할 아이디
     */
    String getID();

    /**
     * 역할 아이디를 설정한다.
     * @param id 설정할 역할 아이디
     */
    public void setID(String id);

    /**
     *	역할 이름을 반환한다.
     *	@return 역할 이름
     */
    String getName();

    /**
     * 역할 이름을 설정한다.
     * @param name 설정할 역할 이름
     */
    public void setName(String name);

    /**
     * 역할 별칭을 반환한다.
     * @return 역할 별칭
     */
    String getAlias();

    /**
     * 역할 별칭을 설정한다.
     * @param alias 설정할 역할 별칭
     */
    public void setAlias(String alias);

    /**
     * 프로젝트와 역할의 소속관계 시 표현되는 순서를 반환한다.
     * @return 순서
     */
    int getDispOrder();

    /**
     * 프로젝트와 역할의 소속관계 시 표현되는 순서를 정의한다.
     * @param dispOrder 설정할 순서
     */
    public void setDispOrder(int dispOrder);

    /**
     * 라이센스 아이디를 반환한다.
     * @return 라이센스 아이디
     */
    String getLicenseID();

    /**
     *	프로젝트 아이디를 반환한다.
     *	@return 프로젝트 아이디
     */
    int getProjectID();

    /**
     * 프로젝트 아이디를 설정한다.
     * @param projectID 설정할 프로젝트 아이디
     */
    public void setProjectID(int projectID);

    /**
     * 역할과 연결되어있는 참여자 객체들을 반환한다.
     * @return 참여자 객체
     * @exception HWException Business Factory 예외처리 클래스
     */
    public HWRoleParticipants getRoleParticipants()
        throws
            HWException;

    /**
     * 역할과 연결되어있는 참여자 객체들을 정의한다.
     * @param roleParticipants 참여자 객체
     */
    public void setRoleParticipants(HWRoleParticipants roleParticipants);

    /**
     * 역할객체에 참여자정보를 추가한다. 정보를 추가한 후 update를 하지 않으면 추가된 참여자 정보는 반영되지 않는다. 그렇지만
     * 추가된 Collection 객체는 바로 활용할 수 있다.
     * @param participantID 참여자 아이디
     * @return 역할에 대한 참여자 객체
     * @exception HWException Business Factory 예외처리 클래스
     */
    HWRoleParticipants addRoleParticipant(String participantID)
        throws
            HWException;

    /**
     *역할객체에서 참여자정보를 삭제한다. 정보를 삭제한 후 update를 하지 않으면 삭제된 참여자 정보는 반영되지 않는다. 그렇지만
     * 삭제된 Collection 객체는 바로 활용할 수 있다.
     * @param participantID 참여자 아이디
     * @return 역할에 대한 참여자 객체
     * @exception HWException Business Factory 예외처리 클래스
     */
    HWRoleParticipants removeRoleParticipant(String participantID)
        throws
            HWException;

    /**
     * 서버와 역할객체를 업데이트한다.
     * @exception HWException Business Factory 예외처리 클래스
     */
    void update()
        throws
            HWException;

    /**
     * 역할 객체의 생성자를 반환한다.
     * @return 역할 객체 생성자
     */
    String getCreatorID();

    /**
     * 역할 객체의 생성일을 반환한다.
     * @return 역할 객체 생성일
     */
    Date getCreationDate();

    /**
     * 역할 객체가 수정 가능한지 여부를 반환한다.
     * @return 수정 가능 여부
     */
    boolean isModifiable();

    /**
     * 역할 객체와 폴더 관리자 권한을 획득한다.
     * @param folderID 폴더 아이디
     * @return 폴더 관리자 권한
     * @exception HWException Business Factory 예외처리 클래스
     */
    public HWAuthority getFolderAdminAuthority(int folderID)
        throws
            HWException;

    /**
     * 역할 객체와 폴더 접근 권한을 획득한다.
     * @param folderID 폴더 아이디
     * @return 폴더 접근 권한
     * @exception HWException Business Factory 예외처리 클래스
     */
    public HWAuthority getFolderAuthority(int folderID)
        throws
            HWException;

    /**
     * 역할 객체와 폴더 관리자 권한을 위한 정보를 등록한다.
     * @param folderID 폴더 아이디
     * @param authority 폴더 관리자 권한 아이디
     * @exception HWException Business Factory 예외처리 클래스
     */
    public void setFolderAdminAuthority(int folderID, int authority)
        throws
            HWException;

    /**
     * 역할 객체와 폴더 접근 권한을 위한 정보를 등록한다.
     * @param folderID 폴더 아이디
     * @param authority 폴더 접근 권한 아이디
     * @exception HWException Business Factory 예외처리 클래스
     */
    public void setFolderAuthority(int folderID, int authority)
        throws
            HWException;

    /**
     * 역할 객체와 폴더 관리자 권한을 삭제한다.
     * @param folderID 폴더 아이디
     * @return 폴더 관리자 권한 삭제 성공 여부
     */
    public boolean removeFolderAdminAuthority(int folderID);

    /**
     * 역할 객체가 가진 Dependency 목록을 반환한다.
     * @return Dependency 목록
     * @exception HWException Business Factory 예외처리 클래스
     */
    public HWDependencyItems getDependencyList()
        throws
            HWException;

    /**
     * 역할 객체에 대한 정보를 초기화한다.
     */
    public void reset();
}
