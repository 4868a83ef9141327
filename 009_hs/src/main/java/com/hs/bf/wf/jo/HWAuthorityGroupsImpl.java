/*
 * Holds a list of authority-group records, loaded from the session's group service and parsed into
 * HWAuthorityGroupImpl items looked up by "ID". Each loading constructor checks the session
 * string, then either builds an "HWAuthorityGroup" filter with optional SERVERID, USERID or
 * USERGROUPID equality conditions or takes caller filters, then fetches and parses. add() creates
 * rows whose IDs come from serverID and a per-instance counter. update() sends deletions in one
 * batch before per-item adds and changes, then resets row markers and restores the caller's
 * filter.
 */
package com.hs.bf.wf.jo;

import java.io.InputStream;
import java.text.MessageFormat;

public class HWAuthorityGroupsImpl extends HWList implements HWAuthorityGroups {
	/**
	 * Post-incremented on each add(), so IDs are unique only within one instance; the first new
	 * row gets 1.
	 */
	private int metaID = 1;
	/**
	 * Set only by the server-aware constructor when its serverID is valid; otherwise add() IDs
	 * carry no prefix.
	 */
	protected String serverID = "";
	protected String groupID =
		"";
	/**
	 * Filled on first construction and reused by every later one.
	 */
	static Class authorityGroupImplClass;
	

public HWAuthorityGroupsImpl() {
	// The item class and the "ID" lookup field are fixed here, so getItem(String) searches by ID.
	super(authorityGroupImplClass==null? (authorityGroupImplClass=loadClass("com.hs.bf.wf.jo.HWAuthorityGroupImpl")) : authorityGroupImplClass, "ID");
}

public HWAuthorityGroupsImpl(String sessionInfo) throws HWException {
	this();
	
	// An invalid session string fails with code 3101 before any server call.
	if (!super.isValidValue(sessionInfo))
		throw new HWException(3101);
	
	try {
		com.hs.bf.web.beans.HWFilter filter = new com.hs.bf.web.beans.HWFilter();
		filter.setName("HWAuthorityGroup");

		InputStream inputStream = super.getSession().getGroups(sessionInfo, filter.toByteArray());

		super.parse(inputStream, sessionInfo);
		
	} catch (com.hs.bf.web.beans.HWException ex) {
		// Library exceptions are rewrapped in this package's HWException type.
		throw new HWException(ex);
	}
}

public HWAuthorityGroupsImpl(String sessionInfo, HWFilters filters) throws HWException {

	this();
	
	if (!super.isValidValue(sessionInfo))
		throw new HWException(3101);
	
	// Null filters are rejected with code 19000 rather than sent to the server.
	if (filters == null)
		throw new HWException(19000);
	
	try {

		InputStream inputStream = super.getSession().getGroups(sessionInfo, filters.toByteArray());

		super.parse(inputStream, sessionInfo);
		
	} catch (com.hs.bf.web.beans.HWException ex) {
		throw new HWException(ex);
	}
}

public HWAuthorityGroupsImpl(String sessionInfo, String userID, char inheritType) throws HWException {
	// Passing null serverID skips the SERVERID condition and leaves this.serverID empty.
	this(sessionInfo, null, userID, inheritType);
}

public HWAuthorityGroupsImpl(String sessionInfo, String serverID, String userID, char inheritType) throws HWException {
	this();
	
	if (!super.isValidValue(sessionInfo))
		throw new HWException(3101);

	com.hs.bf.web.beans.HWFilter filter = new com.hs.bf.web.beans.HWFilter();
	filter.setName("HWAuthorityGroup");

	if (super.isValidValue(serverID)) {
		filter.addFilter("SERVERID", "E", serverID);
		this.serverID = serverID;
	}
	// With neither serverID nor userID valid, the filter carries only its name, like the
	// one-argument constructor.
	if (super.isValidValue(userID))
		filter.addFilter("USERID", "E", userID);

	try {

		InputStream inputStream = super.getSession().getGroups(sessionInfo, filter.toByteArray());

		super.parse(inputStream, sessionInfo);

	} catch (com.hs.bf.web.beans.HWException ex) {
		throw new HWException(ex);
	}
}

public HWAuthorityGroupsImpl(String sessionInfo, String serverID, String groupID) throws HWException {
	this();
		
	if (!super.isValidValue(sessionInfo))
		throw new HWException(3101);
	
	// A group ID is required here, unlike serverID, which only narrows the query when valid.
	if (!super.isValidValue(groupID))
		throw new HWException(19000);

	com.hs.bf.web.beans.HWFilter filter = new com.hs.bf.web.beans.HWFilter();
	filter.setName("HWAuthorityGroup");

	if (super.isValidValue(serverID))
		filter.addFilter("SERVERID", "E", serverID);

	filter.addFilter("USERGROUPID", "E", groupID);

	try {

		InputStream inputStream = super.getSession().getGroups(sessionInfo, filter.toByteArray());

		super.parse(inputStream, sessionInfo);

		// groupID is recorded only after the fetch and parse succeed.
		this.groupID = groupID;
	} catch (com.hs.bf.web.beans.HWException ex) {
		throw new HWException(ex);
	}
}

public HWAuthorityGroupsImpl(String sessionInfo, String groupID) throws HWException {
	// Delegates with null serverID, so only the USERGROUPID condition is applied.
	this(sessionInfo, null, groupID);
}

public HWAuthorityGroup add() {
	// The result set is created lazily on the first add to an empty list.
	if (!super.isExistRecord()) {
		super.createResultSet("HWAuthorityGroups", "HWAUTHORITYGROUP");
	}
	HWAuthorityGroupImpl authorityGroup = (HWAuthorityGroupImpl)super.addNew();

	// server ID와 metaID를 더해준다.
	Object[] args = {serverID, new Integer(metaID++)};
	// Example: serverID "S1" and metaID 7 give "S1000000007"; with an empty serverID the first ID
	// is "000000001".
	MessageFormat fm = new MessageFormat("{0}{1,number,000000000}");

	String strNewID = fm.format(args);

	authorityGroup.setID(strNewID);
	// The 'A' marker flags the row as newly added for the later update pass.
	authorityGroup.setRowDirty('A');
	
	
	return authorityGroup;
}

public HWAuthorityGroup getItem(int index) {
	return (HWAuthorityGroup)super.getListItem(index);
}

public HWAuthorityGroup getItem(String value) {
	return (HWAuthorityGroup)super.getListItem(value);
}

public boolean remove(int index) {
	return super.removeItem(index);
}

public boolean remove(String value) {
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
	return groupID;
}

public void setGroupID(String value) {
	groupID = value;
}
public void update() throws HWException {

	// Unconnected lists fail with code 3101 and nothing is sent.
	if (!super.getConnected()) {
		throw new HWException(3101);
	}

	// Saved so the finally block can put back the caller's filter whether the updates succeed or
	// throw.
	int currentFilter = getFilter();

	try {
		byte[] baGroups;

		// 그룹 삭제
		setFilter(8);

		// 삭제된 그룹이 있을때
		if (this.getCount() > 0) {
			baGroups = super.toByteArray();

			// All deleted groups go to the server in one call, before any add or change is sent.
			getSession().deleteGroup(getSessionString(),"AUTHORITYGROUP", baGroups);
		}
		
		// 추가/수정된 그룹을 서버에 반영
		setFilter(14);
		// getCount() is re-read under filter 14, so the loop covers only rows that filter shows,
		// and each item sends its own update.
		for (int i=0;i<getCount();i++){
			getItem(i).update();
		}
		
		// Reached only if every server call succeeded; after a failure the row markers stay as
		// they were.
		super.removeDeleteMarkedItem();
		super.setAllRowInitialize();
			
	} catch (com.hs.bf.web.beans.HWException ex) {
		throw new HWException(ex);
	} finally {
		if (currentFilter != getFilter())
			setFilter(currentFilter);
	}
}
/**
 * Turns the checked ClassNotFoundException into an Error so this can be called inside the
 * constructor's super(...) argument.
 */
static Class loadClass(String className) {
	try {
		return Class.forName(className);
	} catch (ClassNotFoundException ex) {
		throw new NoClassDefFoundError(ex.getMessage());
	}
}
}
