package com.hs.bf.web.admin.organization;

import com.hs.bf.web.beans.HWException;
import com.hs.bf.web.beans.HWFilter;
import com.hs.bf.web.beans.HWSession;
import com.hs.bf.web.beans.HWSessionInfo;
import com.hs.bf.web.xmlrs.XMLResultSet;
import com.hs.bf.web.xmlrs.XMLResultSetImpl;
import com.hs.bf.wf.XMLRecord;

import java.io.IOException;
import java.io.InputStream;

/**
 * A user row of a department being administered, with the authority groups (participation
 * TYPE A) and licence groups (TYPE L) the user is a member of, read from the server on first use.
 */
public class User extends XMLRecord {

	private final HWSession hwSession;
	private final HWSessionInfo sessionInfo;
	private XMLResultSet xrsAuthGroups;
	private XMLResultSet xrsLicGroups;

	public User(XMLResultSet xrsUsers, int rowIndex, boolean readOnly, HWSession hwSession, HWSessionInfo sessionInfo) {
		super(xrsUsers, rowIndex, readOnly);
		this.hwSession = hwSession;
		this.sessionInfo = sessionInfo;
	}

	public String getUserID() {
		return getFieldValue("ID");
	}

	public XMLResultSet getAuthGroupsRecordset() throws HWException {
		if (xrsAuthGroups == null) xrsAuthGroups = groups("A");
		return xrsAuthGroups;
	}

	public XMLResultSet getLicGroupsRecordset() throws HWException {
		if (xrsLicGroups == null) xrsLicGroups = groups("L");
		return xrsLicGroups;
	}

	/** The rows of the groups read so far, deleted ones included (they go to the server too). */
	public int getAuthGroupsRecordsetCount() {
		return count(xrsAuthGroups);
	}

	public int getLicGroupsRecordsetCount() {
		return count(xrsLicGroups);
	}

	static int count(XMLResultSet xrs) {
		if (xrs == null) return 0;
		int old = xrs.getFilter();
		xrs.setFilter(15);
		int n = xrs.getRowCount();
		xrs.setFilter(old);
		return n;
	}

	private XMLResultSet groups(String type) throws HWException {
		XMLResultSet xrs = new XMLResultSetImpl();
		xrs.setLookupField("USERGROUPID");
		String id = getUserID();
		if (id.startsWith(OrgManager.NEW_KEY_PREFIX)) {
			xrs.createResultSet("HWGroupParticipants", "HWGROUPPARTICIPANT");
			xrs.addFields(OrgManager.grpPrtcpFieldNames);
			return xrs;
		}
		HWFilter filter = new HWFilter();
		filter.setName("HWGroupParticipant");
		filter.addFilter("SERVERID", "E", sessionInfo.get("SERVERID"));
		filter.addFilter("MEMBERID", "E", id);
		filter.addFilter("TYPE", "E", type);
		try (InputStream in = hwSession.getParticipants(sessionInfo.toString(), filter.toByteArray())) {
			xrs.parse(in);
		} catch (IOException e) {
			// the result was already read; a failure on close is ignored
		}
		if (xrs.getFieldCount() == 0) xrs.addFields(OrgManager.grpPrtcpFieldNames);
		return xrs;
	}
}
