package com.hs.bf.wf.jo;

import com.hs.bf.web.beans.HWString;
import com.hs.frmwk.xml.dom.Element;
import com.hs.frmwk.xml.dom.Parser;
import com.hs.frmwk.xml.dom.ParserImpl;
import com.hs.frmwk.xml.dom.Serializer;
import com.hs.frmwk.xml.dom.SerializerImpl;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 워크아이템클래스.<br>
 * <p>
 * 워크아이템 정보관리, 필드정보관리, 워크아이템 처리 등의 작업을 수행한다
 */

public class HWWorkitemImpl extends HWItem implements HWWorkitem {

	protected HWApplications applications = null;

	protected HWApplications processApplications = null;

	protected HWAttachments attachments = null;

	protected HWActivity activity = null;

	protected HWComments comments = null;

	protected HWRelDataCollection variables = null;

	protected HWResponses responses = null;

	protected HWSigns signs = null;

	/**
	 * Sent by complete() only when ISREPSIGN is true. The file it names is deleted in finalize().
	 */
	protected String signFilePath = "";

	protected String subProcInfoFile = null;

	/**
	 * 0 means no option was chosen, and complete() then decides from the applications.
	 */
	protected char completeOption = 0;

	protected String workitemID = "";

	protected HWProcess process = null;

	/**
	 * 생성자. 워크아이템을 생성한다.
	 */
	public HWWorkitemImpl() {

	}

	/**
	 * 생성자. 워크아이템을 생성한다.
	 *
	 * @param sessionInfo
	 *            워크아이템 세션 정보
	 * @param serverID
	 *            서버 ID
	 * @param processID
	 *            프로세스 ID
	 * @param sequence
	 *            시퀀스
	 * @param isArchive
	 *            아카이브 테이블 여부
	 */
	public HWWorkitemImpl(String sessionInfo, String serverID, int processID, int sequence, boolean isArchive)
			throws HWException {
		if (!isValidValue(sessionInfo)) {
			throw new HWException(3101);
		}
		// Both numbers must be positive. Zero or a negative value fails with 19000 before any
		// server call.
		if (processID <= 0 || sequence <= 0) {
			throw new HWException(19000);
		}

		super.setSessionInfo(sessionInfo);

		com.hs.bf.web.beans.HWFilter filter = new com.hs.bf.web.beans.HWFilter();

		filter.setName("HWWORKITEM");
		// A null or invalid server ID falls back to the session's SERVERID.
		if (isValidValue(serverID)) {
			filter.addFilter("SERVERID", "E", serverID);
		} else {
			filter.addFilter("SERVERID", "E", super.getSessionString("SERVERID"));
		}
		filter.addFilter("PROCESSID", "E", Integer.toString(processID));
		filter.addFilter("WORKITEMSEQUENCE", "E", Integer.toString(sequence));
		filter.addFilter("ISARCHIVE", "E", isArchive == false ? "FALSE" : "TRUE");

		try {
			// All field values come from this one query. The shorter constructors supply the
			// session server and the non-archive table.
			InputStream inputStream = super.getSession().getWorkitems(sessionInfo, filter.toByteArray());
			super.parse(inputStream);
		} catch (com.hs.bf.web.beans.HWException ex) {
			throw new HWException(ex);
		}
	}

	/**
	 * 생성자. 워크아이템을 생성한다.
	 *
	 * @param sessionInfo
	 *            워크아이템 세션 정보
	 * @param processID
	 *            프로세스 ID
	 * @param sequence
	 *            시퀀스
	 * @param isArchive
	 *            아카이브 테이블 여부
	 */
	public HWWorkitemImpl(String sessionInfo, int processID, int sequence, boolean isArchive) throws HWException {
		this(sessionInfo, null, processID, sequence, isArchive);
	}

	/**
	 * 생성자. 워크아이템을 생성한다.
	 *
	 * @param sessionInfo
	 *            워크아이템 세션 정보
	 * @param serverID
	 *            서버 ID
	 * @param processID
	 *            프로세스 ID
	 * @param sequence
	 *            시퀀스
	 */
	public HWWorkitemImpl(String sessionInfo, String serverID, int processID, int sequence) throws HWException {
		this(sessionInfo, serverID, processID, sequence, false);
	}

	/**
	 * 생성자. 워크아이템을 생성한다.
	 *
	 * @param sessionInfo
	 *            워크아이템 세션 정보
	 * @param processID
	 *            프로세스 ID
	 * @param sequence
	 *            시퀀스
	 */
	public HWWorkitemImpl(String sessionInfo, int processID, int sequence) throws HWException {
		this(sessionInfo, null, processID, sequence, false);
	}

	/**
	 * 이 워크아이템에 관련된 애플리케이션 목록을 가져온다.
	 *
	 * @return 애플리케이션 목록
	 */
	public HWApplications getApplications() throws HWException {
		// Unlike the other lazy getters, this one does not check the connection before loading.
		if (applications == null) {
			applications = new HWApplicationsImpl(super.getSessionString(), this.getServerID(), this.getProcessID(),
					this.getActivitySequence(), this.getSequence(), this.isArchive());
		}

		return applications;
	}

	/**
	 * 각 개체안의 변경정보를 가져와서 변경한다.
	 */
	public void refresh() {
		// Drops the cached collections so the next getter reloads them. The sign list, the parent
		// process and the cached ID are kept.
		applications = null;
		processApplications = null;
		attachments = null;
		activity = null;
		comments = null;
		variables = null;
		responses = null;
	}

	/**
	 * 이 워크아이템에 대한 활동의 데드라인 값을 가져온다.
	 *
	 * @return 이 워크아이템에 대한 활동의 데드라인 값
	 */
	public int getActivityDeadline() {
		return super.getIntFieldValue("ACTIVITYDEADLINE");
	}

	/**
	 * 이 워크아이템에 대한 활동의 데드라인 타입을 가져온다.
	 *
	 * @return 이 워크아이템에 대한 활동의 데드라인 타입
	 */
	public char getActivityDeadlineType() {
		return super.getCharFieldValue("ACTIVITYDEADLINETYPE");
	}

	/**
	 * 이 워크아이템에 대한 활동정의의 서버 ID를 가져온다.
	 *
	 * @return 이 워크아이템에 대한 활동정의의 서버 ID
	 */
	public String getActivityDefinitionServerID() {
		return super.getFieldValue("ACTIVITYDEFINITIONSERVERID");
	}

	/**
	 * 이 워크아이템에 대한 활동의 설명을 가져온다.
	 *
	 * @return 이 워크아이템에 대한 활동의 설명
	 */
	public String getActivityDescription() {
		return super.getFieldValue("DESCRIPTION");
	}

	/**
	 * 이 워크아이템에 대한 활동명을 가져온다.
	 *
	 * @return 활동명
	 */
	public String getActivityName() {
		return super.getFieldValue("ACTIVITYNAME");
	}

	/**
	 * 이 워크아이템에 대한 활동의 우선순위 값을 가져온다.
	 *
	 * @return 이 워크아이템에 대한 활동의 우선순위 값
	 */

	public int getActivityPriority() {
		return super.getIntFieldValue("ACTIVITYPRIORITY");
	}

	public int getActivityResponseID() {
		return super.getIntFieldValue("ACTIVITYRESPONSEID");
	}

	/**
	 * 이 워크아이템의 활동 시퀀스를 가져온다.
	 *
	 * @return 이 워크아이템의 활동 시퀀스
	 */
	public int getActivitySequence() {
		return super.getIntFieldValue("ACTIVITYSEQUENCE");
	}

	/**
	 * 이 워크아이템에 대한 활동의 상태를 구한다.
	 *
	 * @return 이 워크아이템에 대한 활동의 상태
	 */
	public char getActivityState() {
		return super.getCharFieldValue("ACTIVITYSTATE");
	}

	/**
	 * 이 워크아이템에 대한 활동의 타입을 구한다.
	 *
	 * @return 이 워크아이템에 대한 활동의 타입
	 */
	public char getActivityType() {
		return super.getCharFieldValue("ACTIVITYTYPE");
	}

	/**
	 * 이 워크아이템에 대한 보관함 폴더 아이디를 가져온다.
	 *
	 * @return 이 워크아이템에 대한 보관함 폴더 아이디
	 */
	public int getArchiveFolderID() {
		return super.getIntFieldValue("ARCHIVEFOLDERID");
	}

	/**
	 * 이 워크아이템에 대한 첨부파일 필수추가 갯수를 반환한다
	 *
	 * @return 첨부파일 필수추가 갯수
	 */
	public int getAttachmentMandatory() {
		return super.getIntFieldValue("ATTACHMENTADDCOUNT");
	}

	/**
	 * 이 워크아이템에 관련 첨부파일 목록을 가져온다.
	 *
	 * @return 첨부파일 목록
	 */
	public HWAttachments getAttachments() throws HWException {
		if (attachments == null) {
			if (!super.getConnected()) {
				throw new HWException(3101);
			}

			attachments = new HWAttachmentsImpl(super.getSessionString(), this.getServerID(), this.getProcessID(),
					this.isArchive());
		}

		return attachments;
	}

	/**
	 * 이 워크아이템에 대한 액티비티 객체 Instance를 가져온다.
	 *
	 * @return 액티비티
	 */
	public HWActivity getParentActivity() throws HWException {
		if (activity == null) {
			if (!super.getConnected()) {
				throw new HWException(3101);
			}

			activity = new HWActivityImpl(super.getSessionString(), this.getServerID(), this.getProcessID(),
					this.getActivitySequence(), this.isArchive());
		}

		return activity;
	}

	public HWProcess getParentProcess() throws HWException {
		if (process == null) {
			if (!super.getConnected()) {
				throw new HWException(3101);
			}

			process = new HWProcessImpl(super.getSessionString(), this.getServerID(), this.getProcessID(),
					this.isArchive());
		}

		return process;
	}

	/**
	 * 이 워크아이템에 대한 액티비티에 관한 권한제어를 가져온다.
	 *
	 * @return 이 워크아이템에 대한 액티비티에 관한 권한제어
	 */
	public int getAuthority() {
		return super.getIntFieldValue("ACTIVITYAUTHORITY");
	}

	/**
	 * 이 워크아이템에 대한 코멘트 목록을 가져온다.
	 *
	 * @return 코멘트 목록
	 */
	public HWComments getComments() throws HWException {
		if (comments == null) {
			if (!super.getConnected()) {
				throw new HWException(3101);
			}

			comments = new HWCommentsImpl(super.getSessionString(), this.getServerID(), this.getProcessID(),
					this.isArchive());
		}

		return comments;
	}

	/**
	 * 업무의 완료 여부를 반환한다.
	 *
	 * @return 종료 옵션이 C 또는 A이면 true, 그 외에는 false
	 */
	public boolean getCompleted() {
		if ((completeOption == 'C') || (completeOption == 'A')) {
			return true;
		} else
			return false;
	}

	public void setCompleted(boolean value) {
		// False sets P rather than 0. complete() then keeps the item pending instead of deciding
		// from the applications.
		if (value)
			completeOption = 'C'; // 완료
		else
			completeOption = 'P'; // 잠정처리
	}

	public char getCompleteOption() {
		return completeOption;
	}

	public void setCompleteOption(char value) {
		// A value rejected by the constant check is ignored silently, and the previous option
		// stays.
		if (HWConstant.checkWorkitemCompleteOption(value)) {
			completeOption = value;
		}
	}

	/**
	 * 워크아이템을 완료한 인스턴스 ID 정보를 가져온다.
	 *
	 * @return 워크아이템을 완료한 인스턴스 ID 정보
	 */
	public String getCompleteUserID() {
		return super.getFieldValue("COMPLETEUSERID");
	}

	/**
	 * 워크아이템을 완료한 인스턴스 이름 정보를 가져온다.
	 *
	 * @return 워크아이템을 완료한 인스턴스 이름 정보
	 */
	public String getCompleteUserName() {
		return super.getFieldValue("COMPLETEUSERNAME");
	}

	/**
	 * 이 워크아이템이 다시 활성화된 횟수를 반환한다.
	 *
	 * @return 이 워크아이템이 다시 활성화된 횟수
	 */
	public int getCompletionCount() {
		return super.getIntFieldValue("COMPLETIONCOUNT");
	}

	/**
	 * 업무의 완료 날짜를 반환한다.
	 *
	 * @return DateTime형태 업무의 완료 날짜
	 */

	public Date getCompletionDate() {
		return super.getDateFieldValue("COMPLETIONDATE");
	}

	/**
	 * 이 워크아이템의 생성 날짜를 반환한다.
	 *
	 * @return 이 워크아이템의 생성 날짜
	 */
	public Date getCreationDate() {
		return super.getDateFieldValue("CREATIONDATE");
	}

	/**
	 * 이 워크아이템의 데드라인 값을 가져온다.
	 *
	 * @return 이 워크아이템의 데드라인 값
	 */
	public int getDeadline() {
		return super.getIntFieldValue("DEADLINE");
	}

	/**
	 * 이 워크아이템의 데드라인 값을 설정한다.
	 *
	 * @param value
	 *            설정할 데드라인 값
	 */
	public void setDeadline(int value) {
		super.setFieldValue("DEADLINE", value);
	}

	/**
	 * 이 워크아이템의 데드라인 날짜를 가져온다.
	 *
	 * @return 이 워크아이템의 데드라인 날짜
	 */
	public Date getDeadlineDTime() {
		return super.getDateFieldValue("DEADLINEDTIME");
	}

	/**
	 * 이 워크아이템의 데드라인 날짜를 설정한다.
	 *
	 * @param value
	 *            설정할 데드라인 날짜
	 */
	public void setDeadlineDTime(Date value) {
		super.setFieldValue("DEADLINEDTIME", value);
	}

	/**
	 * 이 워크아이템에 대한 서버 아이디, 프로세스 ID, 시퀀스 값을 연결한 문자열을 가져온다.<br>
	 * 반환되는 문자열의 형식은 서버아이디 + 10자리 프로세스 ID + 10자리 시퀀스 순이며, leading zero가 포함된다.
	 *
	 * @return 이 워크아이템에 대한 서버 아이디, 프로세스 ID, 시퀀스 값을 연결한 문자열
	 */
	public String getID() {
		// The ID is built once and cached, and refresh() does not clear it. For example, server
		// "S1", process 42 and sequence 7 give "S100000000420000000007": the server ID, then each
		// number padded to ten digits.
		if (isValidValue(workitemID) == false) {
			Object args[] = { this.getServerID(), new Integer(this.getProcessID()), new Integer(this.getSequence()) };

			MessageFormat fm = new MessageFormat("{0}{1,number,0000000000}{2,number,0000000000}");
			workitemID = fm.format(args);
		}

		return workitemID;
	}

	/**
	 * 이 워크아이템의 프로세스를 시작한 인스턴스 아이디를 가져온다.
	 *
	 * @return 이 워크아이템의 프로세스를 시작한 인스턴스 아이디
	 */
	public String getInitiatorID() {
		return super.getFieldValue("INITIATORID");
	}

	/**
	 * 이 워크아이템의 프로세스를 시작한 인스턴스 이름을 가져온다.
	 *
	 * @return 이 워크아이템의 프로세스를 시작한 인스턴스 이름
	 */
	public String getInitiatorName() {
		return super.getFieldValue("INITIATORNAME");
	}

	/**
	 * 이 워크아이템에 대한 진행함 폴더 아이디를 가져온다.
	 *
	 * @return 이 워크아이템에 대한 진행함 폴더 아이디
	 */
	public int getInstanceFolderID() {
		return super.getIntFieldValue("INSTANCEFOLDERID");
	}

	/**
	 * 이 워크아이템의 결재가 대리결재인지에 대한 여부를 나타낸다.
	 *
	 * @return 대리결재 여부
	 */
	public boolean getIsRepSign() {
		return super.getBoolFieldValue("ISREPSIGN");
	}

	/**
	 * 업무를 담당한 인스턴스의 인스턴스 아이디 정보를 구한다.
	 *
	 * @return 업무를 담당한 인스턴스의 인스턴스 아이디 정보
	 */
	public String getParticipant() {
		return super.getFieldValue("PARTICIPANT");
	}

	public void setParticipant(String value) {
		super.setFieldValue("PARTICIPANT", value);
	}

	/**
	 * 업무를 담당한 인스턴스의 이름을 구한다.
	 *
	 * @return 업무를 담당한 인스턴스의 이름
	 */
	public String getParticipantName() {
		return super.getFieldValue("PARTICIPANTNAME");
	}

	public void setParticipantName(String value) {
		super.setFieldValue("PARTICIPANTNAME", value);
	}

	/**
	 * 업무를 담당한 인스턴스의 타입을 구한다.
	 *
	 * @return 업무를 담당한 인스턴스의 타입 (U:사용자)
	 */
	public char getParticipantType() {
		return super.getCharFieldValue("PARTICIPANTTYPE");
	}

	public void setParticipantType(char value) {
		super.setFieldValue("PARTICIPANTTYPE", value);
	}

	/**
	 * 비밀번호 플래그를 가져온다.
	 *
	 * @return 비밀번호 플래그
	 */
	public boolean getPasswordFlag() {
		return super.getBoolFieldValue("PASSWORDFLAG");
	}

	/**
	 * 이 워크아이템에 대한 우선순위 값을 반환한다.
	 *
	 * @return 이 워크아이템에 대한 우선순위 값
	 */
	public int getPriority() {
		return super.getIntFieldValue("PRIORITY");
	}

	public void setPriority(int value) {
		super.setFieldValue("PRIORITY", value);
	}

	/**
	 * 이 워크아이템에 대한 프로세스 정의의 서버 ID를 가져온다.
	 *
	 * @return 이 워크아이템에 대한 프로세스 정의의 서버 ID
	 */
	public String getProcDefServerID() {
		return super.getFieldValue("PROCDEFSERVERID");
	}

	/**
	 * 이 워크아이템이 생성된 프로세스에 관련된 애플리케이션 목록을 가져온다.
	 *
	 * @return 프로세스에 관련된 애플리케이션 목록
	 */
	public HWApplications getProcessApplications() throws HWException {
		if (processApplications == null) {
			if (!super.getConnected()) {
				throw new HWException(3101);
			}

			processApplications = new HWApplicationsImpl(super.getSessionString(), this.getServerID(),
					this.getProcessID(), this.isArchive());
		}

		return processApplications;
	}

	/**
	 * 이 워크아이템이 생성된 프로세스에 대한 첨부파일 목록 수를 가져온다.
	 *
	 * @return 이 워크아이템이 생성된 프로세스에 대한 첨부파일 목록 수
	 */
	public int getProcessAttachmentCount() {
		return super.getIntFieldValue("PROCESSATTACHMENTCOUNT");
	}

	/**
	 * 이 워크아이템이 생성된 프로세스에 대한 코멘트 갯수를 가져온다.
	 *
	 * @return 이 워크아이템이 생성된 프로세스에 대한 코멘트 갯수
	 */
	public int getProcessCommentCount() {
		return super.getIntFieldValue("PROCESSCOMMENTCOUNT");
	}

	/**
	 * 이 워크아이템이 생성된 프로세스에 대한 마감시간을 반환한다.
	 *
	 * @return 이 워크아이템이 생성된 프로세스에 대한 마감시간
	 */
	public Date getProcessDeadline() {
		return super.getDateFieldValue("PROCESSDEADLINEDTIME");
	}

	/**
	 * 이 워크아이템이 속한 프로세스 정의의 아이디를 가져온다.
	 *
	 * @return 이 워크아이템이 속한 프로세스 정의의 아이디
	 */
	public int getProcessDefinitionID() {
		return super.getIntFieldValue("PROCESSDEFINITIONID");
	}

	/**
	 * 이 워크아이템이 생성된 프로세스에 대한 설명을 가져온다.
	 *
	 * @return 이 워크아이템이 생성된 프로세스에 대한 설명
	 */
	public String getProcessDescription() {
		return super.getFieldValue("PROCESSDESCRIPTION");
	}

	/**
	 * 이 워크아이템이 속한 프로세스 아이디를 가져온다.
	 *
	 * @return 이 워크아이템이 속한 프로세스 아이디
	 */
	public int getProcessID() {
		return super.getIntFieldValue("PROCESSID");
	}

	/**
	 * 이 워크아이템이 생성된 프로세스에 대한 이름을 가져온다.
	 *
	 * @return 이 워크아이템이 생성된 프로세스에 대한 이름
	 */
	public String getProcessName() {
		return super.getFieldValue("PROCESSNAME");
	}

	/**
	 * 이 워크아이템이 생성된 프로세스의 현재 상태를 가져온다.
	 *
	 * @return 이 워크아이템이 생성된 프로세스의 현재 상태
	 */
	public char getProcessState() {
		return super.getCharFieldValue("PROCESSSTATE");
	}

	/**
	 * 이 워크아이템이 생성된 프로세스에 대한 긴급여부을 가져온다.
	 *
	 * @return 이 워크아이템이 생성된 프로세스에 대한 긴급여부
	 */
	public boolean getProcessUrgency() {
		return super.getBoolFieldValue("PROCESSURGENCY");
	}

	/**
	 * 이 워크아이템에 대한 응답그룹 아이디를 구한다.
	 *
	 * @return 이 워크아이템에 대한 응답그룹 아이디
	 */
	public int getResponseGroupID() {
		return super.getIntFieldValue("RESPONSEGROUPID");
	}

	public void setResponseGroupID(int value) {
		super.setFieldValue("RESPONSEGROUPID", value);
	}

	/**
	 * 업무 수행시에 선정된 응답 아이디를 구한다.
	 *
	 * @return 업무 수행시에 선정된 응답 아이디
	 */
	public int getResponseID() {
		return super.getIntFieldValue("RESPONSEID");
	}

	public void setResponseID(int value) {
		super.setFieldValue("RESPONSEID", value);
	}

	/**
	 * 이 워크아이템에 대한 응답그룹을 가져온다.
	 *
	 * @return 응답그룹
	 */
	public HWResponses getResponses() throws HWException {
		if (responses == null) {
			// The empty collection is cached too. A later setResponseGroupID has no effect on it
			// until refresh().
			int groupID = this.getResponseGroupID();

			if (groupID <= 0) // groupID가 0 이하이면 HWResponses를 빈 객체로 생성
				responses = new HWResponsesImpl();
			else
				responses = new HWResponsesImpl(super.getSessionString(), this.getServerID(), this.getProcessID(),
						groupID);
		}

		return responses;
	}

	/**
	 * 이 워크아이템에 대한 시퀀스값을 가져온다.
	 *
	 * @return 이 워크아이템에 대한 시퀀스값
	 */
	public int getSequence() {
		return super.getIntFieldValue("SEQUENCE");
	}

	/**
	 * 서버 아이디를 가져온다.
	 *
	 * @return 서버 아이디
	 */
	public String getServerID() {
		return super.getFieldValue("SERVERID");
	}

	/**
	 * 이 워크아이템에 대한 전자결재 서명파일 경로를 가져온다.
	 *
	 * @return 이 워크아이템에 대한 전자결재 서명파일 경로
	 */
	public String getSignFilePath() {
		return signFilePath;
	}

	public void setSignFilePath(String value) {
		signFilePath = value;
	}

	/**
	 * 이 워크아이템에 대한 전자결재 서명 목록을 가져온다.
	 *
	 * @return 이 워크아이템에 대한 전자결재 서명 목록
	 */
	public HWSigns getSigns() throws HWException {
		if (signs == null) {
			if (!super.getConnected()) {
				throw new HWException(3101);
			}

			// The sign list is keyed by the work item sequence, not the activity sequence.
			signs = new HWSignsImpl(super.getSessionString(), this.getServerID(), this.getProcessID(), this.getSequence());
		}

		return signs;
	}

	/**
	 * 업무의 시작 날짜 정보를 가져온다.
	 *
	 * @return 업무의 시작 날짜 정보
	 */
	public Date getStartDate() {
		return super.getDateFieldValue("STARTDATE");
	}

	/**
	 * 업무의 시작 날짜 정보를 설정한다. null이면 서버의 현재 시각을 사용한다.
	 *
	 * @param value
	 *            DateTime형태 업무의 시작날짜
	 */
	public void setStartDate(Date value) throws HWException {
		if (!super.getConnected()) {
			throw new HWException(3101);
		}

		Date date = null;
		// A null value is replaced by the server's current time, fetched through the session.
		if (value == null) {
			try {
				date = super.getSession().getCurrentServerTime(super.getSessionString());
			} catch (com.hs.bf.web.beans.HWException e) {
				throw new HWException(e);
			}
		} else {
			date = value;
		}

		// The server is updated before the local field, so a failed update leaves STARTDATE
		// unchanged. The server call is not given the chosen date.
		this.updateStartDate();

		super.setFieldValue("STARTDATE", date);
	}

	/**
	 * 워크아이템의 시작 날짜를 서버에 갱신한다.
	 * 
	 * @throws HWException
	 */
	protected void updateStartDate() throws HWException {
		if (!super.getConnected()) {
			throw new HWException(3101);
		}

		try {
			super.getSession().updateWorkitemStartDate(super.getSessionString(), this.getServerID(), this.getProcessID(),
					this.getActivitySequence(), this.getSequence());
		} catch (com.hs.bf.web.beans.HWException e) {
			throw new HWException(e);
		}
	}

	/**
	 * 이 워크아이템의 상태를 가져온다.
	 *
	 * @return 이 워크아이템의 상태 (Y: 완료)
	 */

	public char getState() {
		return super.getCharFieldValue("STATE");
	}

	/**
	 * 이 워크아이템에서 관련된 하위 프로세스의 정의 아이디를 가져온다.
	 *
	 * @return 이 워크아이템에서 관련된 하위 프로세스의 정의 아이디
	 */
	public int getSubProcDefID() {
		return super.getIntFieldValue("SUBPROCDEFID");
	}

	/**
	 * 이 워크아이템에서 관련된 하위 프로세스의 정의의 서버 아이디를 가져온다.
	 *
	 * @return 이 워크아이템에서 관련된 하위 프로세스의 정의의 서버 아이디
	 */
	public String getSubProcDefServerID() {
		return super.getFieldValue("SUBPROCDEFSERVERID");
	}

	/**
	 * 이 워크아이템에서 관련된 하위 프로세스의 타입을 가져온다.
	 *
	 * @return 이 워크아이템에서 관련된 하위 프로세스의 타입
	 */
	public char getSubProcessType() {
		return super.getCharFieldValue("SUBPROCESSTYPE");
	}

	/**
	 * 이 워크아이템에 대한 긴급여부값을 가져온다.
	 *
	 * @return 이 워크아이템에 대한 긴급여부값
	 */
	public boolean getUrgency() {
		return super.getBoolFieldValue("URGENCY");
	}

	public void setUrgency(boolean value) {
		super.setFieldValue("URGENCY", value);
	}

	/**
	 * 변수정보를 가져온다.
	 *
	 * @return 변수 목록
	 */
	public HWRelDataCollection getVariables() throws HWException {
		if (variables == null) {
			if (!super.getConnected()) {
				throw new HWException(3101);
			}

			// The archive argument is fixed at false here rather than taken from isArchive().
			variables = new HWRelDataCollectionImpl(super.getSessionString(), this.getServerID(), this.getProcessID(),
					false);
		}

		return variables;
	}

	/**
	 * 업무를 다른 참여자에게 배정하여 전달하는 역할을 수행한다.
	 * 
	 * @param participantID
	 *            참여자 ID
	 * @throws HWException
	 */
	public void reassign(String participantID) throws HWException {
		if (!super.getConnected()) {
			throw new HWException(3101);
		}
		if (!isValidValue(participantID)) {
			throw new HWException(19000);
		}

		try {
			// The item is forwarded to a participant on this work item's own server.
			super.getSession().forwardWorkitem(super.getSessionString(), this.getServerID(), this.getProcessID(),
					this.getActivitySequence(), this.getSequence(), this.getServerID(), participantID);
		} catch (com.hs.bf.web.beans.HWException ex) {
			throw new HWException(ex);
		}
	}

	/**
	 * 서브 프로세스에서 사용되는 데이터를 설정한다.
	 *
	 * @param name
	 *            서브프로세스 이름
	 * @param urgent
	 *            긴급여부
	 * @param passwordFlag
	 *            비밀번호 플래그
	 * @param instanceFolderID
	 *            진행함 폴더아이디
	 * @param archiveFolderID
	 *            보관함 폴더아이디
	 * @param creatorID
	 *            생성자
	 * @param description
	 *            설명
	 */
	public void setSubProcessData(String name, boolean urgent, boolean passwordFlag, int instanceFolderID,
			int archiveFolderID, String creatorID, String description) throws HWException {
		// Name and creator must be valid, and both folder IDs must be positive. A null description
		// is stored as an empty attribute.
		if (!isValidValue(name) || instanceFolderID <= 0 || archiveFolderID <= 0 || !isValidValue(creatorID)) {
			throw new HWException(19000);
		}

		InputStream inputStream = null;
		OutputStream subProcXMLFile = null;

		try {
			// SubProcessData를 저장하기 위한 xml file을 생성한다.
			String SUBPROCXML_ROOT = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n<SubProc></SubProc>";

			inputStream = new ByteArrayInputStream(SUBPROCXML_ROOT.getBytes());

			Parser parser = new ParserImpl();

			parser.parse(inputStream);

			Element document = parser.getDocumentElement();

			document.setAttribute("Name", name);
			document.setAttribute("Urgent", urgent ? "T" : "F");
			document.setAttribute("PasswdFlag", passwordFlag ? "T" : "F");
			document.setAttribute("InstFldrID", Integer.toString(instanceFolderID));
			document.setAttribute("ArchiveFldrID", Integer.toString(archiveFolderID));
			document.setAttribute("Creator", creatorID);
			document.setAttribute("Description", description == null ? "" : description);

			// Each call writes a new temporary file and replaces the stored path. complete() sends
			// that path, and finalize() deletes only the last one.
			File tempFile = File.createTempFile("_hw", ".xml");
			subProcXMLFile = new BufferedOutputStream(new FileOutputStream(tempFile));

			Serializer xmlSerializer = new SerializerImpl();

			xmlSerializer.serialize(subProcXMLFile, document);

			subProcInfoFile = tempFile.getAbsolutePath();
		} catch (Exception e) {
			throw new HWException(e);
		} finally {
			// Close errors are ignored so they cannot replace the result or an exception already
			// thrown.
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (subProcXMLFile != null) {
					subProcXMLFile.close();
				}
			} catch (Exception ex) {
			}
		}
	}

	/*
	 * internal usage
	 */

	/**
	 * 내부로직사용 워크아이템이 속한 프로세스가 아카이브 테이블에 있는지의 여부
	 *
	 * @return 프로세스가 아카이브 테이블에 있는지의 여부
	 */
	protected boolean isArchive() {
		// Process states A, T and C count as archived. Most lazy loaders pass this flag to pick
		// the archive table.
		char state = super.getCharFieldValue("PROCESSSTATE");

		if (state == 'A' || state == 'T' || state == 'C') {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 워크아이템을 종료 한다.
	 */
	public void complete() throws HWException {
		// complete() sends only collections already loaded through their getters. Applications,
		// attachments, comments or variables that were never loaded are sent as null.
		if (!super.getConnected()) {
			throw new HWException(3101);
		}

		int completed = 0;
		StringBuffer sqlParameters = null;
		ArrayList appFilePaths = null;
		ArrayList attachFilePaths = null;
		String[] variableFiles = null;

		int completedApp = 0;
		int appCount = 0;
		boolean existInvalidMandatoryCondition = false;

		if (applications != null) {
			appCount = applications.getCount();

			for (int index = 0; index < appCount; index++) {
				HWApplicationImpl application = (HWApplicationImpl) applications.getItem(index);

				char appState = application.getState();
				char rowDirty = application.getRowDirty();
				String sqlParamter = application.getSqlParameter();
				char mandatoryType = application.getMandatory();

				// 완료되지 않은 필수폼이 있는지 확인한다.
				if (!existInvalidMandatoryCondition && mandatoryType == 'M' && appState != 'C') {
					existInvalidMandatoryCondition = true;
				}

				if (isValidValue(sqlParamter)) {
					if (sqlParameters == null) {
						sqlParameters = new StringBuffer();
					}

					sqlParameters.append(sqlParamter);
					// Each SQL parameter is followed by character 11, including the last one. For
					// example, "a" and "b" give "a", 11, "b", 11.
					sqlParameters.append((char) 11);
				}

				// The SQL parameter above is collected in every state. Only applications in state
				// C count as completed and can contribute files.
				if (appState != 'C') {
					continue;
				}

				completedApp++;

				// Files are sent only for completed applications that are marked M and are
				// updatable.
				if (rowDirty != 'M' || application.getUpdatable() == false) {
					continue;
				}

				String appFilePath = application.getFilePath();

				if (!isValidValue(appFilePath)) {
					continue;
				}

				if (appFilePaths == null) {
					appFilePaths = new ArrayList();
				}

				// 폼 타입이면 확장자를 fmx로 바꾼 파일 경로를 파일 목록에 추가한다.
				if (application.getType() == 'F') {
					int pos = appFilePath.lastIndexOf('.');

					// A form path without a dot is not sent at all. The dot is kept, so
					// c:/tmp/a.xml becomes c:/tmp/a.fmx.
					if (pos != -1) {
						String fxmFilePath = new StringBuffer(appFilePath.substring(0, pos + 1)).append("fmx")
								.toString();

						appFilePaths.add(fxmFilePath);
					}
				} else {
					appFilePaths.add(appFilePath);
				}
			}
		}

		// The server receives 0 (keep pending), 1 (complete) or 2 (complete and archive). Any
		// other option, including the initial 0, completes only when every loaded application is
		// in state C. With no applications loaded, both counts are 0, so the work item completes.
		if (completeOption == 'P') // 잠정처리
			completed = 0;
		else if (completeOption == 'C') // 완료
			completed = 1;
		else if (completeOption == 'A') // 완료하고
										// 아카이버로
			completed = 2;
		else // 그 외의 값이면 모든 애플리케이션이 완료된 경우에만 완료
			completed = (completedApp == appCount) ? 1 : 0;

		// 업무를 완료 처리하려 했는데 필수폼이 완료처리가 안된 경우
		if (completed == 1 && existInvalidMandatoryCondition) {
			// This is reached only in mode 1. Mode 2 skips the check, so an unfinished mandatory
			// form does not block completing and archiving.
			throw new HWException(19031);
		}

		int mandatoryCount = 0;

		// The required attachment count is read only when completing, so a pending save (mode 0)
		// never fails for missing attachments.
		if (completed > 0) {
			mandatoryCount = this.getAttachmentMandatory();
		}

		// 첨부파일 목록이 설정되었을 경우
		if (attachments != null) {
			int attachCount = attachments.getCount();

			// 첨부파일 필수 추가갯수가 존재할 경우 수행된다.
			if (mandatoryCount > 0) {
				// An attachment counts toward the requirement if it is new in this call, or if it
				// was added at this activity sequence by the session's USERID. If there are fewer
				// attachments in total than required, the loop is skipped and the call fails with
				// 19056.
				int addedAttachCount = 0;

				if (attachCount >= mandatoryCount) {
					String myID = super.getSessionString("USERID");
					int activitySeq = this.getActivitySequence();

					for (int index = 0; index < attachCount; index++) {
						HWAttachmentImpl attachment = (HWAttachmentImpl) attachments.getItem(index);

						int attachActSeq = attachment.getActivitySequence();
						char rowDirty = attachment.getRowDirty();

						// 신규로 추가된 첨부파일 경우
						if (rowDirty == 'A') {
							addedAttachCount++;
						} else { // 수정 또는 변경없음 상태인 경우
							// 해당 워크아이템(현재 처리중인 워크아이템)에 의하여 추가된
							// 첨부파일인 경우
							if ((activitySeq == attachActSeq) && myID.equals(attachment.getCreator())) {
								addedAttachCount++;
							}
						}

						if (addedAttachCount >= mandatoryCount) {
							break;
						}
					}
				}

				if (addedAttachCount < mandatoryCount) {
					throw new HWException(19056);
				}
			}

			boolean bDMSaveFlag = false;

			// Any failure to load the parent process is swallowed and leaves the DM save flag
			// false, so it never stops completion.
			try {
				HWProcess parentProcess = this.getParentProcess();

				if (parentProcess != null) {
					bDMSaveFlag = parentProcess.getDMSaveFlag();
				}
			} catch (Exception pex) {
			}

			// 첨부파일에 대한 수정/추가 작업이 있은 경우 수행된다.
			for (int index = 0; index < attachCount; index++) {
				HWAttachmentImpl attachment = (HWAttachmentImpl) attachments.getItem(index);

				char rowDirty = attachment.getRowDirty();
				boolean fileChanged = attachment.isFileChanged();

				// A changed file on an existing row turns the row into a modified one, so its path
				// is uploaded below. New rows keep A.
				if (fileChanged == true && rowDirty != 'A') {
					rowDirty = 'M';
					attachment.setRowDirty(rowDirty);
				}

				if (rowDirty != 'M' && rowDirty != 'A') {
					continue;
				}

				String filePath = attachment.getFilePath();
				attachment.getType();
				char DMRefType = attachment.getDMReferenceType();

				// Only new rows change their DM reference type. L becomes M and C becomes D when a
				// file path was set. N becomes P when the parent process has the DM save flag.
				if (rowDirty == 'A') {
					if (DMRefType == 'L') {
						if (fileChanged && isValidValue(filePath)) {
							DMRefType = 'M';
							attachment.setDMReferenceType('M');
						}
					} else if (DMRefType == 'C') {
						if (fileChanged && isValidValue(filePath)) {
							DMRefType = 'D';
							attachment.setDMReferenceType('D');
						}
					} else if (DMRefType == 'N' && bDMSaveFlag == true) {
						DMRefType = 'P';
						attachment.setDMReferenceType('P');
					}
				}

				if (attachFilePaths == null) {
					attachFilePaths = new ArrayList();
				}

				// Every new or modified row adds exactly one path here, and the path is not
				// checked first.
				attachFilePaths.add(filePath);
			}
		} else if (mandatoryCount > 0) {
			// When attachments are required but getAttachments() was never called, the list is
			// null and completion fails here. This happens even if enough files exist on the
			// server, so callers must load attachments first.
			throw new HWException(19056);
		}

		if (variables != null) {
			variableFiles = ((HWRelDataCollectionImpl) variables).getVariableFiles();
		}

		String[] applicationFiles = null;

		if (appFilePaths != null) {
			int size = appFilePaths.size();
			applicationFiles = new String[size];
			System.arraycopy(appFilePaths.toArray(), 0, applicationFiles, 0, size);
		}

		String[] attachFiles = null;

		if (attachFilePaths != null) {
			int size = attachFilePaths.size();
			attachFiles = new String[size];
			System.arraycopy(attachFilePaths.toArray(), 0, attachFiles, 0, size);
		}

		try {
			String sessionInfo = super.getSessionString();
			char participantType = this.getParticipantType();

			// Work items whose participant type is not U are checked out first. The user ID
			// written into checkOutUserID is not read.
			if (participantType != 'U') {
				HWString checkOutUserID = new HWString();

				super.getSession().checkOutWorkitem(sessionInfo, this.getServerID(), this.getProcessID(),
						this.getSequence(), false, checkOutUserID);
			}

			// The sub-process file goes only after setSubProcessData, and the sign file only when
			// ISREPSIGN is true and a path is set. Otherwise an empty string is sent.
			super.getSession().completeWorkitem(
					super.getSessionString(),
					this.getServerID(),
					this.getProcessID(),
					this.getActivitySequence(),
					this.getSequence(),
					this.getResponseID(),
					completed,
					this.getPriority(),
					applications != null ? applications.toByteArray() : null,
					applicationFiles,
					attachments != null ? attachments.toByteArray() : null,
					attachFiles,
					isValidValue(subProcInfoFile) ? subProcInfoFile : "",
					(this.getIsRepSign() && isValidValue(signFilePath)) == true ? signFilePath : "",
					comments != null ? comments.toByteArray() : null, sqlParameters != null ? sqlParameters.toString()
							: "", variables != null ? variables.toByteArray() : null, variableFiles);
		} catch (com.hs.bf.web.beans.HWException ex) {
			throw new HWException(ex);
		}

		// STATE becomes Y only after the server call returns. On an error the local state stays as
		// it was.
		super.setFieldValue("STATE", 'Y');
	}

	protected void finalize() {
		try {
			// This deletes the sub-process file and also whatever file signFilePath names, so a
			// sign file set by a caller is removed once this object is collected.
			if (isValidValue(subProcInfoFile)) {
				new File(subProcInfoFile).delete();
			}
			if (isValidValue(signFilePath)) {
				new File(signFilePath).delete();
			}
		} catch (Exception ex) {
		}
	}

	/*
	 * 결재정보처리
	 */

	/**
	 * 워크아이템의 수정사항을 데이터베이스에 반영한다.
	 */
	public void modifyInfo() throws HWException {
		// Only the session string is checked here, not getConnected().
		if (!isValidValue(super.getSessionString())) {
			throw new HWException(3101);
		}

		try {
			// This uses the session's SERVERID rather than this work item's server ID, as
			// recallWorkitem and rejectWorkitem also do.
			super.getSession().modifyWorkitemInfo(super.getSessionString(), super.getSessionString("SERVERID"),
					this.getProcessID(), this.toByteArray());
		} catch (com.hs.bf.web.beans.HWException ex) {
			throw new HWException(ex);
		}
	}

	public void recallWorkitem() throws HWException {
		try {
			super.getSession().recallWorkitem(super.getSessionString(), super.getSessionString("SERVERID"),
					this.getProcessID(), this.getActivitySequence(), this.getSequence());
		} catch (com.hs.bf.web.beans.HWException ex) {
			throw new HWException(ex);
		}
	}

	public void rejectWorkitem() throws HWException {
		try {
			super.getSession().rejectWorkitem(super.getSessionString(), super.getSessionString("SERVERID"),
					this.getProcessID(), this.getActivitySequence(), this.getSequence(), null, null, null, null, null);
		} catch (com.hs.bf.web.beans.HWException ex) {
			throw new HWException(ex);
		}
	}
}
