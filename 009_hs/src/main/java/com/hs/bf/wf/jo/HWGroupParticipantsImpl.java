/*
 * Loads group-member rows from the workflow server into an HWList of HWGroupParticipantImpl items,
 * which callers can then add to, look up, or remove in memory. Each querying constructor first
 * checks the session. It then builds a filter named HWGroupParticipant, or takes a caller's
 * filter, and passes it to the session's getParticipants. The returned stream is parsed into
 * items. Server-side HWException is rewrapped as this package's HWException. The groupID field is
 * set by the group constructor or by setGroupID, and add() copies it onto each new member.
 */
package com.hs.bf.wf.jo;

import java.io.InputStream;

public class HWGroupParticipantsImpl extends HWList implements HWGroupParticipants {

	protected String groupID			=	"";

	/**
	 * Loaded once, on the first construction, then reused by later instances.
	 */
	static Class groupParticipantImplClass;

	/**
	 * 생성자
	 */
	public HWGroupParticipantsImpl() {
		// PARTICIPANTID is given as the field that getItem(String) and remove(String) look values
		// up by.
		super(
			groupParticipantImplClass==null?
			(groupParticipantImplClass=loadClass("com.hs.bf.wf.jo.HWGroupParticipantImpl")):
			groupParticipantImplClass,
			"PARTICIPANTID"
		);
	}

	/**
	 * 생성자
	 * @param 	sessionInfo		WorkFlow Server와 연결된 세션의 ID (ex) "1001"
	 */
	public HWGroupParticipantsImpl(String sessionInfo) {
		this();
		super.setSessionInfo(sessionInfo);
	}

	/**
	 * 생성자. 특정 ID를 가진 유저 그룹의 멤버들을 가져온다.
	 * @param 	sessionInfo		WorkFlow Server와 연결된 세션의 ID (ex) "1001"
	 * @param 	serverID		대상 서버 ID
	 * @param 	groupID			유저 그룹 ID
	 */
	public HWGroupParticipantsImpl(String sessionInfo, String serverID, String groupID) throws HWException {

		this();

		// Error 3101 means an invalid session, and 19000 means a missing or invalid filter
		// argument. The same two codes are used by every constructor below.
		if(!super.isValidValue(sessionInfo)) throw new HWException(3101);

		// 유저 그룹 ID가 지정되어 있지 않으면 오류를 발생한다.
		if(!super.isValidValue(groupID)) throw new HWException(19000);

		com.hs.bf.web.beans.HWFilter filter = new com.hs.bf.web.beans.HWFilter();
		filter.setName("HWGroupParticipant");
		// With no valid serverID, no SERVERID condition is added at all. The session's server is
		// not substituted.
		if(super.isValidValue(serverID)) filter.addFilter("SERVERID", "E", serverID);
		filter.addFilter("ID", "E",  groupID);

		try {

			InputStream inputStream = super.getSession().getParticipants(sessionInfo, filter.toByteArray());
			super.parse(inputStream, sessionInfo);

			// Set only after the parse succeeds, so a failed load leaves groupID as the empty
			// string.
			this.groupID = groupID;

		}catch (com.hs.bf.web.beans.HWException ex) {
			throw new HWException(ex);
		}
	}

	public HWGroupParticipantsImpl(String sessionInfo, String groupID) throws HWException {
		this(sessionInfo, null, groupID);
	}


	/**
	 * 생성자. 특정 유형의 멤버들을 가져온다.
	 */
	public HWGroupParticipantsImpl(String sessionInfo, String serverID, char type) throws HWException {

		this();

		if(!super.isValidValue(sessionInfo)) throw new HWException(3101);

		// 멤버 타입이 유효하지 않으면 오류를 발생한다.
		if(!HWConstant.checkMemberType(type)) throw new HWException(19000);

		com.hs.bf.web.beans.HWFilter filter = new com.hs.bf.web.beans.HWFilter();
		filter.setName("HWGroupParticipant");
		if(super.isValidValue(serverID)) filter.addFilter("SERVERID", "E", serverID);
		// The member type is sent as a one-character string, for example 'U' becomes "U".
		filter.addFilter("TYPE", "E",  new Character(type).toString());

		try {

			InputStream inputStream = super.getSession().getParticipants(sessionInfo, filter.toByteArray());
			super.parse(inputStream, sessionInfo);

		}catch (com.hs.bf.web.beans.HWException ex) {
			throw new HWException(ex);
		}
	}

	public HWGroupParticipantsImpl(String sessionInfo, char type) throws HWException {
		this(sessionInfo, null, type);
	}

	/**
	 * 생성자. 특정 유형과 멤버 ID로 해당하는 멤버를 검색한다.
	 * @param 	sessionInfo		WorkFlow Server와 연결된 세션의 ID (ex) "1001"
	 * @param 	serverID		대상 서버 ID
	 * @param 	memberID		멤버 ID
	 * @param 	type			Member Type (HWConstant)
	 */
	public HWGroupParticipantsImpl(String sessionInfo, String serverID, String memberID, char type) throws HWException {

			this();

		if(!super.isValidValue(sessionInfo)) throw new HWException(3101);

		// This uses checkMemberType, whereas HWGroupParticipantImpl.setType uses
		// checkParticipantType. The two checks are separate.
		if(!HWConstant.checkMemberType(type)) throw new HWException(19000);

		com.hs.bf.web.beans.HWFilter filter = new com.hs.bf.web.beans.HWFilter();
		filter.setName("HWGroupParticipant");
		if(super.isValidValue(serverID)) filter.addFilter("SERVERID", "E", serverID);
		filter.addFilter("MEMBERID", "E",  memberID);
		filter.addFilter("TYPE", "E",  new Character(type).toString());

		try {

			InputStream inputStream = super.getSession().getParticipants(sessionInfo, filter.toByteArray());

			// 결과값를 조회의 대상이 그룹 ID를 지정한다.
			super.setLookupField("USERGROUPID");

			// setLookupField runs before parse, so the rows from this query are found by
			// USERGROUPID rather than PARTICIPANTID.
			super.parse(inputStream, sessionInfo);

		}catch (com.hs.bf.web.beans.HWException ex) {
			throw new HWException(ex);
		}
	}

	public HWGroupParticipantsImpl(String sessionInfo, HWFilters filters) throws HWException {

		this();

		if(!super.isValidValue(sessionInfo)) throw new HWException(3101);

		// A null filter object fails with 19000 before the server is contacted.
		if(null == filters) throw new HWException(19000);

		try {

			InputStream inputStream = super.getSession().getParticipants(sessionInfo, filters.toByteArray());

			super.parse(inputStream, sessionInfo);

		}catch (com.hs.bf.web.beans.HWException ex) {
			throw new HWException(ex);
		}
	}

	public HWGroupParticipantsImpl(String sessionInfo, com.hs.bf.web.beans.HWFilter filter) throws HWException {

		this();

		if(!super.isValidValue(sessionInfo)) throw new HWException(3101);

		if(null == filter) throw new HWException(19000);

		try {

			InputStream inputStream = super.getSession().getParticipants(sessionInfo, filter.toByteArray());

			super.parse(inputStream, sessionInfo);

		}catch (com.hs.bf.web.beans.HWException ex) {
			throw new HWException(ex);
		}
	}

	/**
	 * The record set is created lazily, so add() also works on an empty list built by the
	 * session-only constructor.
	 */
	public HWGroupParticipant add() throws HWException {

		// 레코드셋이 없으면 생성해준다.
		if(!super.isExistRecord()) super.createResultSet("HWGroupParticipants", "HWGROUPPARTICIPANT");

		HWGroupParticipant groupParticipant = (HWGroupParticipant)super.addNew();

		// Lists loaded by type, member, or filter leave groupID as "", so their new members get an
		// empty group ID unless setGroupID was called first.
		groupParticipant.setGroupID(this.groupID);

		return groupParticipant;
	}

	public HWGroupParticipant getItem (int index) {
		return (HWGroupParticipant) super.getListItem(index);
	}

	/**
	 * Matches on the current lookup field: PARTICIPANTID by default, or USERGROUPID for the
	 * member-ID constructor.
	 */
	public HWGroupParticipant getItem(String value) {
		return (HWGroupParticipant) super.getListItem(value);
	}

	public boolean remove (int index) {
		return super.removeItem(index);
	}

	public boolean remove (String value) {
		return super.removeItem(value);
	}

	public int getCount() {
		return super.getCount();
	}

	public byte[] toByteArray() {
		return super.toByteArray();
	}

	public String toString() {
		return super.toString();
	}

	public String getGroupID() {
		return this.groupID;
	}

	public void setGroupID(String value) {
		this.groupID = value;
	}

	/**
	 * Turns a missing class into NoClassDefFoundError, so a bad class name fails at construction
	 * instead of returning null.
	 */
	static Class loadClass(String className) {

		try {

			return Class.forName(className);

		}catch(ClassNotFoundException e) {

			throw new NoClassDefFoundError(e.getMessage());

		}
	}
}
