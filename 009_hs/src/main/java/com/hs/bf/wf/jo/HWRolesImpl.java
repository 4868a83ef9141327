package com.hs.bf.wf.jo;

import com.hs.bf.wf.util.HWIDList;

import java.io.InputStream;
import java.text.MessageFormat;
import java.util.List;

/**
 * 롤 목록 구현
 * 
 */
public class HWRolesImpl extends HWList implements HWRoles {

	/**
	 * Counter behind add() IDs; starts at 1 and rises by one per add() on this instance only.
	 */
	private int metaID = 1;
	protected String serverID = "";
	protected String groupID = "";
	protected int projectID = 0;

	/**
	 * 롤 목록 구현
	 */
	public HWRolesImpl() {
		// The role class is looked up once and cached in the static field; rows are keyed by "ID",
		// which getRole(String) uses.
		super(hwRoleImplClass == null ? hwRoleImplClass = classForName("com.hs.bf.wf.jo.HWRoleImpl") : hwRoleImplClass, "ID");
	}

	/**
	 * 세션 정보를 가진 롤 목록 구현
	 * 
	 * @param sessionInfo
	 *            세션 정보
	 */
	public HWRolesImpl(String sessionInfo) {
		this();
		super.setSessionInfo(sessionInfo);
	}

	/**
	 * 롤 목록을 가지는 롤 목록 구현
	 * 
	 * @param sessionInfo
	 *            세션 정보
	 * @throws HWException
	 */
	public HWRolesImpl(String sessionInfo, HWFilters filters) throws HWException {
		this();

		// The session is checked first, so an invalid session reports 3101 even when filters is
		// also null.
		if (!super.isValidValue(sessionInfo))
			throw new HWException(3101);
		if (null == filters)
			throw new HWException(19000);

		try {
			InputStream is = super.getSession().getProjectRole(sessionInfo, filters.toByteArray());
			super.parse(is, sessionInfo);
		} catch (com.hs.bf.web.beans.HWException ex) {
			// Server-layer exceptions are rewrapped as this package's HWException.
			throw new HWException(ex);
		}
	}

	/**
	 * 롤 목록을 가지는 롤 목록 구현
	 * 
	 * @param sessionInfo
	 *            세션 정보
	 * @param serverID
	 *            서버 ID
	 * @param projectID
	 *            프로젝트 ID
	 * @throws HWException
	 */
	public HWRolesImpl(String sessionInfo, String serverID, int projectID) throws HWException {
		this();

		if (!super.isValidValue(sessionInfo))
			throw new HWException(3101);

		try {
			com.hs.bf.web.beans.HWFilter filter = new com.hs.bf.web.beans.HWFilter();

			filter.setName("HWAuthorityGroup");
			filter.addFilter("SERVERID", "E", serverID);
			filter.addFilter("PROJECTID", "E", String.valueOf(projectID));

			InputStream is = super.getSession().getProjectRole(sessionInfo, filter.toByteArray());
			super.parse(is, sessionInfo);
			// projectID is stored only after the roles were fetched and parsed, and add() copies
			// it into new roles.
			this.projectID = projectID;
			this.serverID = serverID;
		} catch (com.hs.bf.web.beans.HWException ex) {
			throw new HWException(ex);
		}
	}

	/**
	 * 롤을 추가한다.
	 * 
	 * @return HWRole 롤 객체
	 */
	public HWRole add() {

		// The result set is created on the first add to an empty list, with lookup by ID so new
		// roles can be found by getRole.
		if (!super.isExistRecord()) {
			super.createResultSet("HWAuthorityGroups", "HWAUTHORITYGROUP");
			super.setLookupField("ID");
		}
		HWRoleImpl role = (HWRoleImpl) super.addNew();

		// id 작업
		Object[] args = { serverID, new Integer(metaID++) };
		// The counter is zero-padded to nine digits after the server ID, e.g. server ID "S1" and
		// counter 7 give "S1000000007".
		MessageFormat format = new MessageFormat("{0}{1,number,000000000}");
		// This local shadows the groupID field, which stays unchanged.
		String groupID = format.format(args);

		role.setFieldValue("TYPE", 'A');
		role.setID(groupID);
		role.setProjectID(projectID);
		role.setDispOrder(100);

		return role;
	}

	/**
	 * 롤 객체를 조회한다.
	 * 
	 * @param index
	 *            인덱스
	 * @return HWRole 롤 객체
	 */
	public HWRole getItem(int index) {
		return (HWRole) super.getListItem(index);
	}

	/**
	 * 롤 객체를 조회한다.
	 * 
	 * @param roleID
	 *            롤 ID
	 * @return HWRole 롤 객체
	 */
	public HWRole getRole(String roleID) {
		return (HWRole) super.getListItem(roleID);
	}

	/**
	 * 롤을 삭제한다.
	 * 
	 * @param index
	 *            인덱스
	 * @return boolean
	 */
	public boolean remove(int index) {
		return super.removeItem(index);
	}

	/**
	 * 롤을 삭제한다.
	 * 
	 * @param roleID
	 *            롤 ID
	 * @return boolean
	 */
	public boolean removeRole(String roleID) {
		return super.removeItem(roleID);
	}

	/**
	 * 롤 객체의 갯수를 조회한다.
	 * 
	 * @return int 롤 객체 갯수
	 */
	public int getCount() {
		return super.getCount();
	}

	/**
	 * 롤을 바이트 배열로 반환한다.
	 * 
	 * @return byte[] 롤 정보
	 */
	public byte[] toByteArray() {
		return super.toByteArray();
	}

	/**
	 * 롤을 XML형식으로 반환한다.
	 * 
	 * @return String XML 형식의 롤
	 */
	public String toString() {
		return super.toString();
	}

	/**
	 * 롤의 참여자 의존관계를 조회한다.
	 * 
	 * @param roleID
	 *            롤 ID
	 * @return List 참여자 의존관계
	 * @throws HWException
	 */
	public List getDependencyList(String roleID) throws HWException {

		try {
			com.hs.bf.web.beans.HWFilter filter = new com.hs.bf.web.beans.HWFilter();
			filter.setName("HWIDS");
			filter.addFilter("ID", "E", roleID);
			filter.addFilter("TYPE", "E", "P");

			InputStream dataStream = super.getSession().getDependencyList(super.getSessionString(), filter.toByteArray());
			return new HWIDList(dataStream);
		} catch (com.hs.bf.web.beans.HWException ex) {
			throw new HWException(ex);
		}
	}


	/**
	 * 롤을 변경 이전 상태로 되돌린다.
	 */
	public void reset() {
		for (int i=0; i<getCount(); i++) {
			((HWRoleImpl)getItem(i)).reset();
		}
	}

	/**
	 * 롤을 수정한다.
	 * 
	 * @throws HWException
	 */
	public void update() throws HWException {
		int oldFilter = getFilter();
		// Per-role updates run under filter 15 first; only then is the list narrowed to
		// delete-marked rows.
		setFilter(15);
		try {
			HWRoleImpl role = null;
			for (int i = 0; i < getCount(); i++) {
				role = (HWRoleImpl) getItem(i);
				role.update();
			}

			// 삭제 표시된 롤만 남긴다
			super.setFilter(8);
			// With no delete-marked rows, the server delete call is skipped.
			if( this.getCount() > 0 ) {
				super.getSession().deleteProjectRole(super.getSessionString(), super.toByteArray());
			}
			// Marked rows are dropped locally only after the server delete returned; on an
			// exception they stay in the list.
			super.removeDeleteMarkedItem();
			super.setAllRowInitialize();

		} catch (com.hs.bf.web.beans.HWException ex) {
			throw new HWException(ex);
		} catch (Exception e) {
			throw new HWException(e);
		} finally {
			// The caller's filter is restored even when an update or delete failed.
			if (oldFilter != getFilter())
				setFilter(oldFilter);
		}
	}

	/**
	 * 객체의 체크아웃 정보를 갱신한다.
	 * 
	 * @throws HWException
	 */
	public void refreshCheckOutStatus() throws HWException {

		HWRoleImpl groupImpl = null;
		HWCheckOutUser checkOutUser = null;

		HWCheckOutUsers checkOutUsers = new HWCheckInOut(super.getSessionInfo()).getCheckUsersByType('U');

		// All roles are cleared first so roles no longer checked out lose their user; checked-out
		// IDs not in this list are ignored.
		for (int i = 0; i < getCount(); i++) {
			((HWRoleImpl) getItem(i)).setCheckOutUser(null);
		}

		for (int i = 0; i < checkOutUsers.getCount(); i++) {
			checkOutUser = checkOutUsers.getItem(i);
			groupImpl = (HWRoleImpl) getRole(checkOutUser.getID());
			if (null != groupImpl)
				groupImpl.setCheckOutUser(checkOutUser);
		}

	}

	static Class hwRoleImplClass;

	/**
	 * Turns the checked ClassNotFoundException into an Error so it can be called inside super(...)
	 * in a constructor.
	 */
	static Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
