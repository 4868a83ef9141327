// Stand-in for the native client of the workflow server and for the server itself (see the class comment).
package com.hs.bf.web.beans;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import com.hs.bf.web.xmlrs.XMLResultSet;
import com.hs.bf.web.xmlrs.XMLResultSetImpl;

/**
 * STAND-IN for the native client of the workflow server (the server and its client library can't
 * be had here). It is no network client: it keeps the server's data in memory, shared by all
 * instances of this process, and answers each HWSession call with the record-set XML the callers
 * parse, computed from what it was sent. Tables are lists of records (column to value);
 * list calls apply the HWFilter items whose names are columns of the table (E, NE, LIKE, IN,
 * EXCEPT, GT, LT, GTE, LTE), and update calls apply the rows' dirty flags (A insert, M update,
 * D delete). Users, departments, groups, process definitions with their activities and folders
 * are seeded from the resource {@code com/hs/bf/web/beans/workflow-standin.xml} (record sets
 * named after the tables); the passwords live only there. Process instances follow their
 * definition's activities one after the other: each activity gets a work item for the activity's
 * PARTICIPANT (or the initiator), completing the last one completes the process. Licence, PKI,
 * LDAP and document-management calls answer "none" (empty sets, false).
 */
public class HWSessionJNIImpl implements HWSession, java.io.Serializable {

	/**
	 * Rows, session infos and the INI all carry this one fixed server ID in this stub; every
	 * serverID or folderServerID argument the methods take is ignored.
	 */
	static final String SERVER_ID = "STANDIN";
	/**
	 * These maps are static, so all instances in the process share one store and one set of
	 * logins, and reset() clears them for every instance at once.
	 */
	private static final Map TABLES = new HashMap();
	private static final Map SESSIONS = new HashMap();
	private static final Map FILES = new HashMap();
	/**
	 * Row IDs, session IDs and work-item sequences all come from this single counter. reset() does
	 * not rewind it, so IDs keep rising across resets.
	 */
	private static int nextID = 1000;
	/** The alternative servers registered last: the first count of them are in use. */
	static final List ALTERNATIVES = new ArrayList();
	/** Web file name (definition ID and the extension of the file sent) to definition ID. */
	private static final Map WEBFILES = new HashMap();
	private static int webVersion = 0;

	static {
		reset();
	}

	/** Empties the store and reads the seed file again. */
	public static synchronized void reset() {
		TABLES.clear();
		SESSIONS.clear();
		FILES.clear();
		WEBFILES.clear();
		webVersion = 0;
		ALTERNATIVES.clear();
		InputStream in = HWSessionJNIImpl.class.getResourceAsStream("workflow-standin.xml");
		if (in == null) return;
		try {
			byte[] seed = in.readAllBytes();
			String text = new String(seed, "UTF-8");
			for (int at = text.indexOf("NAME=\""); at >= 0; at = text.indexOf("NAME=\"", at + 1)) {
				// A NAME attribute counts only when "<HWRECORDSET " (13 characters) ends just
				// before it. Each such set is then parsed again from the whole seed, by its name.
				if (!text.startsWith("<HWRECORDSET ", at - 13)) continue;
				String name = text.substring(at + 6, text.indexOf('"', at + 6));
				XMLResultSetImpl xrs = new XMLResultSetImpl();
				xrs.parse(new ByteArrayInputStream(seed), name);
				List rows = table(name);
				for (int i = 0; i < xrs.getRowCount(); i++) {
					Map row = new LinkedHashMap();
					row.put("SERVERID", SERVER_ID);
					for (int k = 0; k < xrs.getFieldCount(); k++) row.put(xrs.getFieldName(k), xrs.getFieldValueAt(i, k));
					rows.add(row);
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("cannot read the stand-in seed: " + e);
		} finally {
			try { in.close(); } catch (IOException e) {}
		}
	}

	//////////////////////////////////////////////////////////////////////////
	// store helpers

	static List table(String name) {
		List t = (List) TABLES.get(name);
		if (t == null) TABLES.put(name, t = new ArrayList());
		return t;
	}

	private static String id() {
		return String.valueOf(nextID++);
	}

	private static String now() {
		return gmt(new Date());
	}

	/** The date in the server's form, GMT. */
	private static String gmt(Date date) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		f.setTimeZone(TimeZone.getTimeZone("GMT"));
		return f.format(date);
	}

	private static String v(Map row, String col) {
		Object o = row.get(col);
		return o == null ? "" : o.toString();
	}

	private static Map find(String table, String col, String value) {
		for (Iterator it = table(table).iterator(); it.hasNext();) {
			Map r = (Map) it.next();
			if (value.equals(v(r, col))) return r;
		}
		return null;
	}

	private static Map find(String table, String col1, String v1, String col2, String v2) {
		for (Iterator it = table(table).iterator(); it.hasNext();) {
			Map r = (Map) it.next();
			if (v1.equals(v(r, col1)) && v2.equals(v(r, col2))) return r;
		}
		return null;
	}

	private static boolean matches(Map row, HWFilter filter) {
		for (int i = 0; filter != null && i < filter.getFilterItemCount(); i++) {
			String col = filter.getFilterItemName(i).toUpperCase();
			if ("VARIABLE".equals(col) && filter.getSubFilter(i) != null) {
				if (!hasVariable(row, filter.getSubFilter(i))) return false;
				continue;
			}
			// A filter item on a column the row lacks is skipped, not failed. So one filter can
			// serve tables with different columns, as the licence count's GROUPID and USERGROUPID
			// items do.
			if (!row.containsKey(col)) continue;
			String value = v(row, col);
			String want = filter.getFilterItemValue(i);
			String op = filter.getFilterItemOperator(i).toUpperCase();
			boolean ok;
			// With E, a wanted value of "*" matches any value, which is how getExtServers lists
			// every type when serverType is null.
			if ("E".equals(op)) ok = want.equals(value) || "*".equals(want);
			else if ("NE".equals(op)) ok = !want.equals(value);
			else if ("LIKE".equals(op)) ok = value.toUpperCase().matches(want.toUpperCase().replace("%", ".*").replace("_", "."));
			else if ("IN".equals(op) || "EXCEPT".equals(op)) ok = list(want).contains(value) == "IN".equals(op);
			else if ("GT".equals(op) || "LT".equals(op) || "GTE".equals(op) || "LTE".equals(op)) {
				int c = compare(value, want);
				ok = "GT".equals(op) ? c > 0 : "LT".equals(op) ? c < 0 : "GTE".equals(op) ? c >= 0 : c <= 0;
			} else ok = true;
			if (!ok) return false;
		}
		return true;
	}

	/**
	 * Whether the process row has a variable as the sub filter describes (VARIABLENAME,
	 * VARIABLEVALUE, VARIABLESCOPE, VARIABLETYPE); numbers compare by value ("5" equals "5.0").
	 */
	private static boolean hasVariable(Map process, HWFilter sub) {
		String[][] cols = {{"VARIABLENAME", "NAME"}, {"VARIABLEVALUE", "VALUE"}, {"VARIABLESCOPE", "SCOPE"}, {"VARIABLETYPE", "VALUETYPE"}};
		search: for (Iterator it = table("RELDATA").iterator(); it.hasNext();) {
			Map var = (Map) it.next();
			if (!v(var, "PROCESSID").equals(v(process, "ID"))) continue;
			for (int i = 0; i < sub.getFilterItemCount(); i++)
				for (int c = 0; c < cols.length; c++)
					if (cols[c][0].equals(sub.getFilterItemName(i)) && compare(v(var, cols[c][1]), sub.getFilterItemValue(i)) != 0) continue search;
			return true;
		}
		return false;
	}

	private static List list(String s) {
		List l = new ArrayList();
		String[] parts = s.replace("(", "").replace(")", "").split(",");
		for (int i = 0; i < parts.length; i++) l.add(parts[i].trim().replace("'", ""));
		return l;
	}

	private static int compare(String a, String b) {
		try {
			return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
		} catch (NumberFormatException e) {
			return a.compareTo(b);
		}
	}

	private static HWFilter filter(byte[] filter) {
		return filter == null ? null : new HWFilter(filter);
	}

	/** The rows of table that filter selects. */
	static synchronized List select(String table, byte[] filter) {
		HWFilter f = filter(filter);
		List result = new ArrayList();
		for (Iterator it = table(table).iterator(); it.hasNext();) {
			Map r = (Map) it.next();
			if (matches(r, f)) result.add(r);
		}
		return result;
	}

	/** Flag columns the records carry, "F" unless set (the object model reads them as T/F). */
	private static final String[] FLAGS = {"CHANGEPASSWD", "DMSAVEFLAG", "EXISTINFOFILE", "EXISTSCRIPTFILE",
		"INHERITABLE", "ISABSENT", "ISDEFAULT", "ISEXCLUDED", "ISPUBLIC", "ISREPSIGN", "KEEPINGFLAG",
		"PASSWORDFLAG", "PROCESSURGENCY", "URGENCY", "USEFLAG"};

	/** The rows as an HWRECORDSET named table, record element rec. */
	static InputStream answer(String table, String rec, List rows) {
		XMLResultSetImpl xrs = new XMLResultSetImpl();
		xrs.createResultSet(table, rec);
		for (Iterator it = rows.iterator(); it.hasNext();) {
			Map r = (Map) it.next();
			int i = xrs.add();
			for (int f = 0; f < FLAGS.length; f++) xrs.setFieldValueAt(i, FLAGS[f], r.containsKey(FLAGS[f]) ? v(r, FLAGS[f]) : "F");
			for (Iterator c = r.entrySet().iterator(); c.hasNext();) {
				Map.Entry e = (Map.Entry) c.next();
				xrs.setFieldValueAt(i, (String) e.getKey(), String.valueOf(e.getValue()));
			}
			xrs.setRowDirty(i, 'N');
		}
		return new ByteArrayInputStream(xrs.toByteArray());
	}

	private static InputStream list(String table, String rec, byte[] filter) {
		return answer(table, rec, select(table, filter));
	}

	private static XMLResultSet read(byte[] rs) throws HWException {
		XMLResultSetImpl xrs = new XMLResultSetImpl();
		if (rs != null) xrs.parse(new ByteArrayInputStream(rs));
		xrs.setFilter(15);
		return xrs;
	}

	/**
	 * Applies the rows of the record set to table by their flags; key names the column that
	 * identifies a row. A new row gets the server's SERVERID and a fresh key when the key is an ID
	 * column (the client's temporary IDs are not kept: a PARENTID of the set naming one follows it)
	 * or empty. Answers the rows added or changed.
	 */
	static synchronized List update(String table, String key, byte[] rs) throws HWException {
		XMLResultSet xrs = read(rs);
		List changed = new ArrayList();
		Map fresh = new HashMap();
		for (int i = 0; i < xrs.getRowCount(); i++) {
			char dirty = xrs.getRowDirty(i);
			String k = xrs.getFieldValueAt(i, key);
			boolean idKey = key.endsWith("ID");
			Map row = k == null || k.length() == 0 || (dirty == 'A' && idKey) ? null : find(table, key, k);
			if (dirty == 'D') {
				if (row != null) table(table).remove(row);
				continue;
			}
			if (row == null) {
				if (dirty == 'N') continue;
				row = new LinkedHashMap();
				row.put("SERVERID", SERVER_ID);
				table(table).add(row);
			}
			for (int f = 0; f < xrs.getFieldCount(); f++) row.put(xrs.getFieldName(f), xrs.getFieldValueAt(i, f));
			if (dirty == 'A') row.put("SERVERID", SERVER_ID);
			if (dirty == 'A' && idKey || v(row, key).length() == 0) {
				String temporary = v(row, key);
				row.put(key, id());
				fresh.put(temporary, v(row, key));
			}
			changed.add(row);
		}
		fresh.remove("");
		for (Iterator it = changed.iterator(); it.hasNext();) {
			Map r = (Map) it.next();
			if (fresh.containsKey(v(r, "PARENTID"))) r.put("PARENTID", fresh.get(v(r, "PARENTID")));
		}
		return changed;
	}

	/** Removes the rows of table whose ID is the ID of a row of the record set. */
	private static void remove(String table, byte[] rs) throws HWException {
		XMLResultSet xrs = read(rs);
		for (int i = 0; i < xrs.getRowCount(); i++) {
			Map r = find(table, "ID", String.valueOf(xrs.getFieldValueAt(i, "ID")));
			if (r != null) table(table).remove(r);
		}
	}

	/** A file holding the bytes stored under key (empty when none). */
	private static String file(String key, String extension) throws HWException {
		try {
			File f = File.createTempFile("_hwstandin", extension == null || extension.length() == 0 ? ".tmp" : "." + extension);
			OutputStream out = new FileOutputStream(f);
			byte[] data = (byte[]) FILES.get(key);
			if (data != null) out.write(data);
			out.close();
			return f.getPath();
		} catch (IOException e) {
			throw new HWException(5002, "HWSession", e.getMessage());
		}
	}

	private static void keep(String key, String path) throws HWException {
		if (path == null || path.length() == 0) return;
		try {
			FILES.put(key, java.nio.file.Files.readAllBytes(new File(path).toPath()));
		} catch (IOException e) {
			throw new HWException(5002, "HWSession", "cannot read " + path);
		}
	}

	private static HWException noSuch(String what) {
		return new HWException(4001, "HWSession", "no such " + what);
	}

	//////////////////////////////////////////////////////////////////////////
	// sessions

	private static String sessionInfo(Map user, String ip, int port) {
		String sid = id();
		SESSIONS.put(sid, v(user, "ID"));
		return "<SESSIONINFO SERVERID=\"" + SERVER_ID + "\" USERID=\"" + v(user, "ID") + "\" LOGINID=\""
				+ XMLResultSetImpl.escape(v(user, "LOGINID")) + "\" IP=\"" + XMLResultSetImpl.escape(ip)
				+ "\" PORT=\"" + port + "\" SESSIONID=\"" + sid + "\"/>";
	}

	/** The user ID of a live session; HWException 3101 when the session is unknown. */
	static synchronized String user(String sessionInfo) throws HWException {
		HWSessionInfo info = new HWSessionInfo();
		info.setSessionInfo(sessionInfo);
		String user = (String) SESSIONS.get(info.get("SESSIONID"));
		if (user == null) throw new HWException(3101, "HWSession", "not logged in");
		return user;
	}

	private static synchronized Map checkPassword(String loginID, String password) throws HWException {
		Map user = find("USER", "LOGINID", loginID == null ? "" : loginID);
		if (user == null || !v(user, "PASSWORD").equals(password))
			throw new HWException(1001, "HWSession", "wrong login ID or password");
		return user;
	}

	public String logIn(String serverIP, int serverPort, String loginID, String password, boolean forceLogin, HWString userInfoPath) throws HWException {
		return logInWeb(serverIP, serverPort, "", loginID, password, forceLogin, userInfoPath);
	}

	public synchronized String logInWeb(String serverIP, int serverPort, String browserIP, String loginID, String password, boolean forceLogin, HWString userInfoPath) throws HWException {
		// browserIP, forceLogin and userInfoPath are ignored: a right password always opens one
		// more session, even for a user already logged in, and userInfoPath is left unset.
		return sessionInfo(checkPassword(loginID, password), serverIP, serverPort);
	}

	/** The SID names the account: an NT account is the login ID, a PKI one the user's DN (column DN). */
	public synchronized String loginBySSO(String serverIP, int serverPort, String browserIP, String category, String sid, boolean forceLogin, HWString userInfoPath) throws HWException {
		// Only "PKI" searches the DN column; any other non-null category searches LOGINID. No
		// outside single-sign-on check is made.
		Map user = find("USER", "PKI".equals(category) ? "DN" : "LOGINID", sid == null ? "" : sid);
		if (user == null || category == null) throw new HWException(1002, "HWSession", "unknown single-sign-on account");
		return sessionInfo(user, serverIP, serverPort);
	}

	public synchronized void logOut(String sessionInfo) throws HWException {
		// The session is checked first, so logging out of an unknown session throws 3101 instead
		// of silently doing nothing.
		user(sessionInfo);
		HWSessionInfo info = new HWSessionInfo();
		info.setSessionInfo(sessionInfo);
		SESSIONS.remove(info.get("SESSIONID"));
	}

	public synchronized void changePassword(String loginID, String oldPassword, String newPassword) throws HWException {
		checkPassword(loginID, oldPassword).put("PASSWORD", newPassword);
	}

	public synchronized boolean checkUserPassword(String sessionInfo, String password) throws HWException {
		// The password is compared as plain text with the seeded or last-changed value.
		return v(find("USER", "ID", user(sessionInfo)), "PASSWORD").equals(password);
	}

	/** Answers the SHA-256 digest of source in hexadecimal. */
	public void encryptString(String source, HWString encrypted) throws HWException {
		try {
			byte[] d = MessageDigest.getInstance("SHA-256").digest(source.getBytes("UTF-8"));
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < d.length; i++) sb.append(String.format("%02x", d[i] & 0xff));
			encrypted.setValue(sb.toString());
		} catch (Exception e) {
			throw new HWException(5003, "HWSession", e.getMessage());
		}
	}

	public Date getCurrentServerTime(String sessionInfo) throws HWException {
		// The clock of this process is answered as the server's time.
		user(sessionInfo);
		return new Date();
	}

	public boolean pkiEnabled(String sessionInfo, String serverIP, int serverPort) {
		// Fixed false in this stub, with no session check, whatever server is named.
		return false;
	}

	/** The stand-in server keeps no terminology: an empty document for the language, and no locales. */
	public InputStream getTerminology(String serverIP, int serverPort, String languageID, HWString locales) {
		locales.setValue("");
		return new ByteArrayInputStream(("<TERMINOLOGY LANGUAGE=\"" + XMLResultSetImpl.escape(languageID) + "\"/>").getBytes());
	}

	public String downloadSystemIniFile(String serverIP, int serverPort) throws HWException {
		// The INI is built from the arguments alone. Each call replaces the stored INI bytes and
		// writes a new temporary file.
		FILES.put("INI", ("[SYSTEM]\nSERVERID=" + SERVER_ID + "\nIP=" + serverIP + "\nPORT=" + serverPort + "\n[THEME]\nDEFAULT_THEME=default\n").getBytes());
		return file("INI", "ini");
	}

	public void uploadUserINIFile(String sessionInfo) throws HWException {
		// Only the session is checked; nothing is uploaded or kept.
		user(sessionInfo);
	}


	public synchronized void setAlternativeServer(int count, String[] serverIPs, String[] serverPorts) {
		ALTERNATIVES.clear();
		// The servers are only remembered as "ip:port"; none is contacted. A count above the
		// length of serverIPs is cut down to it.
		for (int i = 0; i < Math.min(count, serverIPs.length); i++) ALTERNATIVES.add(serverIPs[i] + ":" + serverPorts[i]);
	}

	/** Where the native client wrote its log; the stand-in writes none. */
	public void setSALogPath(String path) {
	}

	/**
	 * The server's web files are the files of its application definitions (named by definition
	 * ID); each stored one raises the web-file version. A client behind the version gets all of
	 * them written into dir and the version; one up to date gets nothing.
	 */
	public synchronized void getAllWebFiles(String serverIP, int serverPort, String dir, int currentVersion, HWInteger newVersion) throws HWException {
		// Example: a version of 3 with a client at 1 writes every web file into dir and answers 3.
		// A client at 5 gets no files and keeps 5. serverIP and serverPort are ignored.
		if (webVersion > currentVersion) {
			new File(dir).mkdirs();
			for (Iterator it = WEBFILES.entrySet().iterator(); it.hasNext();) {
				Map.Entry e = (Map.Entry) it.next();
				try {
					java.nio.file.Files.write(new File(dir, (String) e.getKey()).toPath(), (byte[]) FILES.get("APPDEF" + e.getValue()));
				} catch (IOException x) {
					throw new HWException(5002, "HWSession", x.getMessage());
				}
			}
		}
		newVersion.setValue(Math.max(webVersion, currentVersion));
	}


	private static void keepWebFile(String definitionID, String filePath) throws HWException {
		keep("APPDEF" + definitionID, filePath);
		if (filePath == null || filePath.length() == 0) return;
		String name = new File(filePath).getName();
		// The name is the definition ID plus the sent file's extension, e.g. 1005 and form.html
		// give 1005.html. A later file with another extension adds a second name, and both names
		// map to the latest bytes kept under APPDEF1005.
		WEBFILES.put(definitionID + (name.lastIndexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.'))), definitionID);
		webVersion++;
	}

	public InputStream getServers(String sessionInfo) throws HWException {
		user(sessionInfo);
		Map me = new LinkedHashMap();
		me.put("ID", SERVER_ID);
		// A single fixed server row is answered in this stub, whatever the session.
		me.put("NAME", "workflow server stand-in");
		me.put("IPADDRESS", "127.0.0.1");
		List l = new ArrayList();
		l.add(me);
		return answer("HWServers", "HWSERVER", l);
	}

	public InputStream getExtServers(String sessionInfo, String serverType) throws HWException {
		user(sessionInfo);
		HWFilter f = new HWFilter();
		f.addFilter("TYPE", "E", serverType == null ? "*" : serverType);
		return list("EXTSERVER", "HWEXTSERVER", f.toByteArray());
	}

	public InputStream getSSOLists(String sessionInfo, String category) throws HWException {
		HWFilter f = new HWFilter();
		f.addFilter("USERID", "E", user(sessionInfo));
		f.addFilter("CATEGORY", "E", category);
		return list("SSO", "HWSSO", f.toByteArray());
	}

	public synchronized void updateSSO(String sessionInfo, String category, String serviceID, String loginID, String serviceName, String password) throws HWException {
		String user = user(sessionInfo);
		Map row = null;
		for (Iterator it = table("SSO").iterator(); it.hasNext();) {
			Map r = (Map) it.next();
			if (user.equals(v(r, "USERID")) && v(r, "CATEGORY").equals(category) && v(r, "SVCSVRID").equals(serviceID)) row = r;
		}
		if (password == null && row != null) {
			table("SSO").remove(row);
			return;
		}
		if (row == null) table("SSO").add(row = new LinkedHashMap());
		row.put("USERID", user);
		row.put("CATEGORY", category);
		row.put("SVCSVRID", serviceID);
		row.put("LOGINID", loginID);
		row.put("PASSWORD", password == null ? "" : password);
	}

	/**
	 * The seats of each licence group (licsgrp001 to 005): the stand-in holds no licence, so every
	 * total is 0; USED_ counts the members of the group (GROUPID, or USERGROUPID as the
	 * organisation admin sends them).
	 */
	public synchronized InputStream getLicenseInfoXML(String sessionInfo) throws HWException {
		user(sessionInfo);
		String[] names = {"SYSTEM_ADMIN", "GENERAL_ADMIN", "DESIGNER", "USER", "OFFICEENGINE_USER"};
		List rows = new ArrayList();
		for (int i = 0; i < names.length; i++) {
			HWFilter f = new HWFilter();
			f.addFilter("GROUPID", "E", "licsgrp00" + (i + 1));
			f.addFilter("USERGROUPID", "E", "licsgrp00" + (i + 1));
			// Both items must hold for a row carrying both columns. A row with only one of them is
			// judged by that one.
			String[][] pairs = {{names[i], "0"}, {"USED_" + names[i], String.valueOf(select("GROUPPARTICIPANT", f.toByteArray()).size())}};
			for (int k = 0; k < pairs.length; k++) {
				Map r = new LinkedHashMap();
				r.put("NAME", pairs[k][0]);
				r.put("VALUE", pairs[k][1]);
				rows.add(r);
			}
		}
		return answer("HWLicenseInfo", "HWLICENSEINFO", rows);
	}

	public String getScriptUser(String sessionInfo) throws HWException {
		user(sessionInfo);
		Map r = find("CONFIG", "NAME", "SCRIPTUSER");
		return r == null ? "" : v(r, "VALUE");
	}

	public synchronized void updateScriptUser(String sessionInfo, String loginID, String password) throws HWException {
		user(sessionInfo);
		checkPassword(loginID, password);
		Map r = find("CONFIG", "NAME", "SCRIPTUSER");
		if (r == null) table("CONFIG").add(r = new LinkedHashMap());
		r.put("NAME", "SCRIPTUSER");
		r.put("VALUE", loginID);
	}

	public synchronized void updatePublicKey(String sessionInfo, String keyString) throws HWException {
		find("USER", "ID", user(sessionInfo)).put("PUBLICKEY", keyString);
	}

	public int getMaxRecordsetSize(String sessionInfo) {
		// Fixed at 10000 in this stub, and unlike almost every other call, there is no session
		// check.
		return 10000;
	}

	private static final String[][] QUERIES = {
		{"BizGetProcessDefinitionsExFile", "PROCESSDEFINITION"}, {"BizGetProcessesExFile", "PROCESS"},
		{"BizGetWorkitemsExFile", "WORKITEM"}, {"BizGetGlobalRelevantDataCollectionExFile", "GLOBALVARIABLE"},
		{"BizGetGlobalRelevantDataHistoryExFile", "GLOBALVARIABLEHISTORY"}};

	public int getTotalRecordCount(String sessionInfo, String queryName, byte[] filter) throws HWException {
		user(sessionInfo);
		for (int i = 0; i < QUERIES.length; i++)
			if (QUERIES[i][0].equals(queryName)) return select(QUERIES[i][1], filter).size();
		throw noSuch("query " + queryName);
	}

	/**
	 * Checks the object out to the session user: a check-out row (TYPE, NODEID, SEQUENCE, the
	 * user as MEMBERID/USERID/CHECKOUTUSERID). Another user's check-out fails unless forced.
	 */
	private synchronized void checkOut(String sessionInfo, char type, String node, String sequence, boolean force, HWString outUser) throws HWException {
		String user = user(sessionInfo);
		Map r = checkOutRow(type, node, sequence);
		// A forced check-out takes the row over: it is rewritten below for the caller, and the
		// earlier holder loses it without notice.
		if (r != null && !user.equals(v(r, "CHECKOUTUSERID")) && !force) {
			if (outUser != null) outUser.setValue(v(r, "CHECKOUTUSERID"));
			throw new HWException(2001, "HWSession", type + node + " is checked out by " + v(r, "CHECKOUTUSERID"));
		}
		if (r == null) table("CHECKOUT").add(r = new LinkedHashMap());
		r.put("SERVERID", SERVER_ID);
		r.put("ID", node);
		r.put("NODEID", node);
		r.put("SEQUENCE", sequence);
		r.put("TYPE", String.valueOf(type));
		r.put("MEMBERID", user);
		r.put("USERID", user);
		r.put("CHECKOUTUSERID", user);
		r.put("USERNAME", v(find("USER", "ID", user), "NAME"));
		r.put("CHECKOUTDATE", now());
		if (outUser != null) outUser.setValue(user);
	}

	private static Map checkOutRow(char type, String node, String sequence) {
		for (Iterator it = table("CHECKOUT").iterator(); it.hasNext();) {
			Map r = (Map) it.next();
			if (v(r, "TYPE").equals(String.valueOf(type)) && v(r, "NODEID").equals(node) && v(r, "SEQUENCE").equals(sequence)) return r;
		}
		return null;
	}

	private synchronized void checkIn(String sessionInfo, char type, String node, String sequence) throws HWException {
		String user = user(sessionInfo);
		Map r = checkOutRow(type, node, sequence);
		if (r == null || !user.equals(v(r, "CHECKOUTUSERID"))) throw new HWException(2002, "HWSession", type + node + " is not checked out by " + user);
		table("CHECKOUT").remove(r);
	}

	public void checkOutSystemConfiguration(String sessionInfo, boolean force, HWString checkOutUserID) throws HWException {
		checkOut(sessionInfo, 'S', "SYSTEM", "", force, checkOutUserID);
	}

	public void checkInSystemConfiguration(String sessionInfo) throws HWException {
		checkIn(sessionInfo, 'S', "SYSTEM", "");
	}

	public InputStream getCoveList(String sessionInfo, byte[] filter) throws HWException {
		user(sessionInfo);
		return list("COVE", "HWCOVE", filter);
	}

	public void updateCoveList(String sessionInfo, String serverID, byte[] coveList, String dataDir, String[] filePaths) throws HWException {
		user(sessionInfo);
		// serverID, dataDir and filePaths are ignored; only the record set is applied.
		update("COVE", "ID", coveList);
	}

	//////////////////////////////////////////////////////////////////////////
	// process definitions and processes

	private InputStream page(String table, String rec, byte[] filter, int pageSize, int page, HWInteger pageCount, HWInteger pageRecordCount) {
		return page(table, rec, select(table, filter), pageSize, page, pageCount, pageRecordCount);
	}

	/** The page of the rows as a set named set; a page size of 0 or less puts all rows on one page. */
	private static InputStream page(String set, String rec, List all, int pageSize, int page, HWInteger pageCount, HWInteger pageRecordCount) {
		// Example: 25 rows, page size 10, page 3 gives from = 20, rows 20 to 24, a page count of 3
		// and a page record count of 5. A page of 0 or less reads as page 1, and a page past the
		// end gives an empty set.
		int size = pageSize <= 0 ? Math.max(all.size(), 1) : pageSize;
		int from = Math.min(all.size(), Math.max(0, page - 1) * size);
		List rows = all.subList(from, Math.min(all.size(), from + size));
		if (pageCount != null) pageCount.setValue((all.size() + size - 1) / size);
		if (pageRecordCount != null) pageRecordCount.setValue(rows.size());
		return answer(set, rec, rows);
	}

	private static final Map FILE_SETS = Map.of("PROCESSDEFINITION", "HWProcessDefinitions", "PROCESS", "HWProcesses",
			"WORKITEM", "HWWorkitems", "GLOBALVARIABLE", "HWGRelData", "GLOBALVARIABLEHISTORY", "HWGRelAudits");

	private File pageFile(String table, String rec, byte[] filter, int pageSize, int page, HWInteger pageCount, HWInteger pageRecordCount) throws HWException {
		try {
			File f = File.createTempFile("_hwstandin", ".xml");
			OutputStream out = new FileOutputStream(f);
			// the file holds the set under the name the clients parse it by
			XMLResultSetImpl xrs = new XMLResultSetImpl();
			// The query handle and the raw flag of the ...ExFile calls are ignored; the file
			// always holds the parsed page under its FILE_SETS name.
			xrs.parse(page(table, rec, filter, pageSize, page, pageCount, pageRecordCount));
			XMLResultSetImpl named = new XMLResultSetImpl();
			named.createResultSet((String) FILE_SETS.get(table), rec);
			named.merge(xrs, 15);
			out.write(named.toByteArray());
			out.close();
			return f;
		} catch (IOException e) {
			throw new HWException(5002, "HWSession", e.getMessage());
		}
	}

	public InputStream getProcessDefinitions(String sessionInfo, byte[] filter) throws HWException {
		user(sessionInfo);
		return list("PROCESSDEFINITION", "HWPROCESSDEFINITION", filter);
	}

	public InputStream getProcessDefinitionsEx(String sessionInfo, byte[] filter, HWQueryHandle handle, int pageSize, int page, HWInteger pageCount, HWInteger pageRecordCount) throws HWException {
		user(sessionInfo);
		return page("PROCESSDEFINITION", "HWPROCESSDEFINITION", filter, pageSize, page, pageCount, pageRecordCount);
	}

	public File getProcessDefinitionsExFile(String sessionInfo, byte[] filter, HWQueryHandle handle, int pageSize, int page, boolean raw, HWInteger pageCount, HWInteger pageRecordCount) throws HWException {
		user(sessionInfo);
		return pageFile("PROCESSDEFINITION", "HWPROCESSDEFINITION", filter, pageSize, page, pageCount, pageRecordCount);
	}

	public String[] downloadProcessDefinitionEx(String sessionInfo, String serverID, int definitionID, char environmentType, int version, int option) throws HWException {
		user(sessionInfo);
		if (find("PROCESSDEFINITION", "ID", String.valueOf(definitionID)) == null) throw noSuch("process definition " + definitionID);
		// environmentType, version and option are ignored. The file holds whatever bytes are kept
		// under DEF plus the ID.
		return new String[] {file("DEF" + definitionID, "xml")};
	}

	public synchronized void changeProcessDefinitionState(String sessionInfo, String serverID, int definitionID, char state) throws HWException {
		user(sessionInfo);
		Map d = find("PROCESSDEFINITION", "ID", String.valueOf(definitionID));
		if (d == null) throw noSuch("process definition " + definitionID);
		d.put("STATE", String.valueOf(state));
	}

	public synchronized void deleteProcessDefinition(String sessionInfo, String serverID, int definitionID, int version) throws HWException {
		user(sessionInfo);
		Map d = find("PROCESSDEFINITION", "ID", String.valueOf(definitionID));
		if (d == null) throw noSuch("process definition " + definitionID);
		// The version is ignored and the whole definition row goes. Its activities and processes
		// stay in their tables.
		table("PROCESSDEFINITION").remove(d);
	}

	/** The activities of a definition in SEQUENCE order. */
	private static List activities(String definitionID) {
		List acts = new ArrayList();
		for (Iterator it = table("ACTIVITYDEFINITION").iterator(); it.hasNext();) {
			Map a = (Map) it.next();
			if (definitionID.equals(v(a, "PROCESSDEFINITIONID"))) acts.add(a);
		}
		acts.sort((a, b) -> compare(v((Map) a, "SEQUENCE"), v((Map) b, "SEQUENCE")));
		return acts;
	}

	/** Opens the work item of the process's activity at position index of its definition; past the last one the process completes. */
	private static Map open(Map process, int index, String participant) {
		List acts = activities(v(process, "PROCESSDEFINITIONID"));
		if (index >= acts.size()) {
			process.put("STATE", "C");
			process.put("COMPLETIONDATE", now());
			return null;
		}
		Map act = (Map) acts.get(index);
		Map w = new LinkedHashMap();
		w.put("SERVERID", SERVER_ID);
		w.put("PROCESSID", v(process, "ID"));
		w.put("SEQUENCE", id());
		w.put("ACTIVITYSEQUENCE", v(act, "SEQUENCE"));
		w.put("ACTIVITYNAME", v(act, "NAME"));
		w.put("ACTIVITYTYPE", v(act, "TYPE"));
		w.put("PROCESSNAME", v(process, "NAME"));
		w.put("PROCESSSTATE", "R");
		w.put("PROCESSDEFINITIONID", v(process, "PROCESSDEFINITIONID"));
		w.put("INSTANCEFOLDERID", v(process, "FOLDERID"));
		w.put("ARCHIVEFOLDERID", v(process, "ARCHIVEFOLDERID"));
		w.put("PARTICIPANT", v(act, "PARTICIPANT").length() > 0 ? v(act, "PARTICIPANT") : participant);
		Map u = find("USER", "ID", v(w, "PARTICIPANT"));
		w.put("PARTICIPANTNAME", u == null ? "" : v(u, "NAME"));
		w.put("PARTICIPANTTYPE", "U");
		w.put("INITIATORID", v(process, "INITIATORID"));
		w.put("STATE", "I");
		w.put("CREATIONDATE", now());
		w.put("STARTDATE", "");
		w.put("COMPLETIONDATE", "");
		w.put("RESPONSEGROUPID", v(act, "RESPONSEGROUPID"));
		w.put("ISARCHIVE", "FALSE");
		table("WORKITEM").add(w);
		process.put("STATE", "R");
		return w;
	}

	/** The position of the work item's activity among the activities. */
	private static int position(List acts, Map workitem) {
		int at = 0;
		while (at < acts.size() && !v((Map) acts.get(at), "SEQUENCE").equals(v(workitem, "ACTIVITYSEQUENCE"))) at++;
		return at;
	}

	private static Map process(int processID) throws HWException {
		Map p = find("PROCESS", "ID", String.valueOf(processID));
		if (p == null) throw noSuch("process " + processID);
		return p;
	}

	private static Map workitem(int processID, int sequence) throws HWException {
		Map w = find("WORKITEM", "PROCESSID", String.valueOf(processID), "SEQUENCE", String.valueOf(sequence));
		if (w == null) throw noSuch("work item " + processID + "/" + sequence);
		return w;
	}

	public synchronized InputStream createProcessInstance(String sessionInfo, String serverID, int definitionID, String name, String description, boolean urgent, boolean passwordFlag, int instanceFolderID, int archiveFolderID, boolean start, boolean needProcessID, boolean needWorkitem, String customID, byte[] relevantData, String[] relevantDataFiles, byte[] attachments, String[] attachmentFiles, HWInteger processID) throws HWException {
		String user = user(sessionInfo);
		Map def = find("PROCESSDEFINITION", "ID", String.valueOf(definitionID));
		if (def == null) throw noSuch("process definition " + definitionID);
		Map p = new LinkedHashMap();
		p.put("SERVERID", SERVER_ID);
		p.put("ID", id());
		p.put("NAME", name == null || name.length() == 0 ? v(def, "NAME") : name);
		p.put("DESCRIPTION", description == null ? "" : description);
		p.put("PROCESSDEFINITIONID", String.valueOf(definitionID));
		p.put("PREPROCDEFID", String.valueOf(definitionID));
		p.put("STATE", "N");
		p.put("URGENCY", urgent ? "T" : "F");
		p.put("PASSWORDFLAG", passwordFlag ? "T" : "F");
		p.put("PROCESSDEFINITIONNAME", v(def, "NAME"));
		p.put("PROCDEFSERVERID", SERVER_ID);
		p.put("FOLDERID", String.valueOf(instanceFolderID));
		p.put("ARCHIVEFOLDERID", String.valueOf(archiveFolderID));
		p.put("INITIATORID", user);
		p.put("CUSTOMID", customID == null ? "" : customID);
		p.put("CREATIONDATE", now());
		p.put("ISARCHIVE", "FALSE");
		table("PROCESS").add(p);
		// The definition's variables are copied into RELDATA for the new process first. Rows of
		// relevantData that name no process then land on these copies, by NAME.
		for (Iterator it = select("RELDATADEFINITION", null).iterator(); it.hasNext();) {
			Map d = (Map) it.next();
			if (!String.valueOf(definitionID).equals(v(d, "PROCESSDEFINITIONID"))) continue;
			Map var = new LinkedHashMap(d);
			var.remove("PROCESSDEFINITIONID");
			var.put("PROCESSID", v(p, "ID"));
			table("RELDATA").add(var);
		}
		if (relevantData != null) updateRelevantData(relevantData, relevantDataFiles, v(p, "ID"));
		if (attachments != null) addAttachments(v(p, "ID"), user, attachments, attachmentFiles);
		// needProcessID is ignored: the ID is set whenever a holder is given.
		if (processID != null) processID.setValue(Integer.parseInt(v(p, "ID")));
		// With start false the process stays in state N until startProcessInstance opens its first
		// activity.
		Map w = start ? open(p, 0, user) : null;
		List l = new ArrayList();
		if (w != null && needWorkitem) l.add(w);
		return answer("HWWorkitems", "HWWORKITEM", l);
	}

	public synchronized InputStream startProcessInstance(String sessionInfo, String serverID, String customID, String keyName, boolean needWorkitem) throws HWException {
		Map p = find("PROCESS", keyName, customID);
		if (p == null) throw noSuch("process " + keyName + "=" + customID);
		return startProcessInstance(sessionInfo, serverID, Integer.parseInt(v(p, "ID")), needWorkitem);
	}

	public synchronized InputStream startProcessInstance(String sessionInfo, String serverID, int processID, boolean needWorkitem) throws HWException {
		String user = user(sessionInfo);
		Map p = process(processID);
		if (!"N".equals(v(p, "STATE"))) throw new HWException(3201, "HWSession", "process " + processID + " is already started");
		Map w = open(p, 0, user);
		List l = new ArrayList();
		if (w != null && needWorkitem) l.add(w);
		return answer("HWWorkitems", "HWWORKITEM", l);
	}

	public InputStream getProcesses(String sessionInfo, byte[] filter) throws HWException {
		user(sessionInfo);
		return list("PROCESS", "HWPROCESS", filter);
	}

	public InputStream getProcessesEx(String sessionInfo, byte[] filter, HWQueryHandle handle, int pageSize, int page, HWInteger pageCount, HWInteger pageRecordCount) throws HWException {
		user(sessionInfo);
		return page("PROCESS", "HWPROCESS", filter, pageSize, page, pageCount, pageRecordCount);
	}

	public File getProcessesExFile(String sessionInfo, byte[] filter, HWQueryHandle handle, int pageSize, int page, boolean raw, HWInteger pageCount, HWInteger pageRecordCount) throws HWException {
		user(sessionInfo);
		return pageFile("PROCESS", "HWPROCESS", filter, pageSize, page, pageCount, pageRecordCount);
	}

	public String[] downloadProcess(String sessionInfo, String serverID, int processID, int version, boolean isArchive) throws HWException {
		user(sessionInfo);
		process(processID);
		return new String[] {file("PROC" + processID, "xml")};
	}

	public synchronized void changeProcessState(String sessionInfo, String serverID, int processID, char state) throws HWException {
		user(sessionInfo);
		// Any state character is stored as it is, with no check of the transition. The process's
		// work items are left as they are.
		process(processID).put("STATE", String.valueOf(state));
	}

	public synchronized void modifyProcessInfo(String sessionInfo, String serverID, int processID, byte[] process) throws HWException {
		user(sessionInfo);
		process(processID);
		update("PROCESS", "ID", process);
	}

	public synchronized InputStream modifyProcess(String sessionInfo, String serverID, int processID, String graphFile, String totalFlowFile, String modifiedFlowFile, String idList, String fileIDs, String metaDataFileNames) throws HWException {
		user(sessionInfo);
		// Only graphFile is kept. The flow files, ID lists and metadata file names are ignored.
		keep("PROC" + processID, graphFile);
		List l = new ArrayList();
		l.add(process(processID));
		return answer("HWProcesses", "HWPROCESS", l);
	}

	public synchronized void deleteProcess(String sessionInfo, int processID, boolean permanently, boolean isArchive) throws HWException {
		user(sessionInfo);
		table("PROCESS").remove(process(processID));
		// permanently and isArchive are ignored. The process and its work items are removed; its
		// variables, attachments and comments stay.
		table("WORKITEM").removeAll(select("WORKITEM", byProcess(processID)));
	}

	private static byte[] byProcess(int processID) {
		HWFilter f = new HWFilter();
		f.addFilter("PROCESSID", "E", String.valueOf(processID));
		return f.toByteArray();
	}

	public String checkOutProcess(String sessionInfo, String serverID, int processID, boolean force) throws HWException {
		process(processID);
		HWString who = new HWString();
		checkOut(sessionInfo, 'C', String.valueOf(processID), "", force, who);
		return who.getValue();
	}

	public void checkInProcess(String sessionInfo, String serverID, int processID) throws HWException {
		checkIn(sessionInfo, 'C', String.valueOf(processID), "");
	}

	//////////////////////////////////////////////////////////////////////////
	// activities and work items

	/** The activities of a process (filter PROCESSID), with their state, or of a process definition (PROCESSDEFINITIONID). */
	public synchronized InputStream getActivities(String sessionInfo, byte[] filter) throws HWException {
		user(sessionInfo);
		HWFilter f = filter(filter);
		String processID = null, definitionID = null, sequence = null;
		for (int i = 0; f != null && i < f.getFilterItemCount(); i++) {
			if ("PROCESSID".equals(f.getFilterItemName(i))) processID = f.getFilterItemValue(i);
			if ("ACTIVITYSEQUENCE".equals(f.getFilterItemName(i))) sequence = f.getFilterItemValue(i);
			if ("PROCESSDEFINITIONID".equals(f.getFilterItemName(i))) definitionID = f.getFilterItemValue(i);
		}
		Map p = processID == null ? null : find("PROCESS", "ID", processID);
		if (p != null) definitionID = v(p, "PROCESSDEFINITIONID");
		List result = new ArrayList();
		for (Iterator a = activities(definitionID == null ? "" : definitionID).iterator(); a.hasNext();) {
			Map act = new LinkedHashMap((Map) a.next());
			if (sequence != null && !sequence.equals(v(act, "SEQUENCE"))) continue;
			if (p != null) {
				act.put("PROCESSID", v(p, "ID"));
				act.put("PROCESSSTATE", v(p, "STATE"));
				Map w = find("WORKITEM", "PROCESSID", v(p, "ID"), "ACTIVITYSEQUENCE", v(act, "SEQUENCE"));
				act.put("STATE", w == null ? "N" : v(w, "STATE"));
			}
			result.add(act);
		}
		return answer("HWActivities", "HWACTIVITY", result);
	}

	public String downloadActivity(String sessionInfo, String serverID, int processID, int activitySequence) throws HWException {
		user(sessionInfo);
		return file("ACT" + processID + "/" + activitySequence, "xml");
	}

	public void modifyActivityInfo(String sessionInfo, String serverID, int processID, byte[] activity) throws HWException {
		user(sessionInfo);
		update("ACTIVITYDEFINITION", "ID", activity);
	}

	public synchronized void completeActivity(String sessionInfo, String serverID, int processID, int activitySequence, String sql, byte[] comments, byte[] attachments, String[] attachmentFiles, byte[] variables, String[] variableFiles) throws HWException {
		Map w = find("WORKITEM", "PROCESSID", String.valueOf(processID), "ACTIVITYSEQUENCE", String.valueOf(activitySequence));
		if (w == null) throw noSuch("activity " + processID + "/" + activitySequence);
		// completeOption 1 is passed, so the item always completes and the next activity opens.
		// The sql string travels on as sqlParameters.
		completeWorkitem(sessionInfo, serverID, processID, activitySequence, Integer.parseInt(v(w, "SEQUENCE")), 0, 1, 0, null, null, attachments, attachmentFiles, "", "", comments, sql, variables, variableFiles);
	}

	public synchronized void setParticipants(String sessionInfo, String serverID, int processID, int activitySequence, byte[] participants) throws HWException {
		user(sessionInfo);
		XMLResultSet xrs = read(participants);
		Map w = find("WORKITEM", "PROCESSID", String.valueOf(processID), "ACTIVITYSEQUENCE", String.valueOf(activitySequence));
		// Only the first row's ID becomes the participant; further rows are ignored. When the
		// activity has no work item yet, nothing changes.
		if (w != null && xrs.getRowCount() > 0) w.put("PARTICIPANT", xrs.getFieldValueAt(0, "ID"));
	}

	/** A filter named HWGroupParticipant reads the group memberships: its ID names the group, MEMBERID the member. */
	public InputStream getParticipants(String sessionInfo, byte[] filter) throws HWException {
		user(sessionInfo);
		HWFilter f = filter(filter), g = new HWFilter();
		if (f == null || !"HWGROUPPARTICIPANT".equalsIgnoreCase(f.getName())) return list("PARTICIPANT", "HWPARTICIPANT", filter);
		for (int i = 0; i < f.getFilterItemCount(); i++) {
			String n = f.getFilterItemName(i).toUpperCase(), op = f.getFilterItemOperator(i), value = f.getFilterItemValue(i);
			if ("ID".equals(n)) g.addFilter("GROUPID", op, value);
			// A group filter's ID item is added twice, as GROUPID and as USERGROUPID; MEMBERID
			// becomes PARTICIPANTID. Per the rule in matches(), a row is held to whichever of
			// these columns it has.
			g.addFilter("ID".equals(n) ? "USERGROUPID" : "MEMBERID".equals(n) ? "PARTICIPANTID" : n, op, value);
		}
		return answer("HWGroupParticipants", "HWGROUPPARTICIPANT", select("GROUPPARTICIPANT", g.toByteArray()));
	}

	public InputStream getWorkitems(String sessionInfo, byte[] filter) throws HWException {
		user(sessionInfo);
		return answer("HWWorkitems", "HWWORKITEM", workitems(filter));
	}

	/** WORKITEMSEQUENCE in a filter names the SEQUENCE column; PARTICIPANTID the PARTICIPANT. */
	private static List workitems(byte[] filter) {
		HWFilter f = filter(filter), g = new HWFilter();
		for (int i = 0; f != null && i < f.getFilterItemCount(); i++) {
			String n = f.getFilterItemName(i);
			n = "WORKITEMSEQUENCE".equals(n) ? "SEQUENCE" : "PARTICIPANTID".equals(n) ? "PARTICIPANT" : n;
			g.addFilter(n, f.getFilterItemOperator(i), f.getFilterItemValue(i));
		}
		return select("WORKITEM", g.toByteArray());
	}

	public InputStream getWorkitemsEx(String sessionInfo, byte[] filter, HWQueryHandle handle, int pageSize, int page, HWInteger pageCount, HWInteger pageRecordCount) throws HWException {
		user(sessionInfo);
		return page("HWWorkitems", "HWWORKITEM", workitems(filter), pageSize, page, pageCount, pageRecordCount);
	}

	public File getWorkitemsExFile(String sessionInfo, byte[] filter, HWQueryHandle handle, int pageSize, int page, boolean raw, HWInteger pageCount, HWInteger pageRecordCount) throws HWException {
		user(sessionInfo);
		return pageFile("WORKITEM", "HWWORKITEM", filter, pageSize, page, pageCount, pageRecordCount);
	}

	/** One row: COUNT of the user's open work items (state I or P). */
	public synchronized InputStream getWorkitemCount(String sessionInfo, char type) throws HWException {
		String user = user(sessionInfo);
		int n = 0;
		for (Iterator it = table("WORKITEM").iterator(); it.hasNext();) {
			Map w = (Map) it.next();
			if (user.equals(v(w, "PARTICIPANT")) && "IP".indexOf(v(w, "STATE")) >= 0) n++;
		}
		Map r = new LinkedHashMap();
		r.put("CATEGORY", "My Work");
		r.put("COUNT", String.valueOf(n));
		List l = new ArrayList();
		l.add(r);
		return answer("HWWorkitemCount", "HWWORKITEMCOUNT", l);
	}

	public synchronized void checkOutWorkitem(String sessionInfo, String serverID, int processID, int sequence, boolean force, HWString checkOutUserID) throws HWException {
		Map w = workitem(processID, sequence);
		checkOut(sessionInfo, 'W', String.valueOf(processID), String.valueOf(sequence), force, checkOutUserID);
		w.put("CHECKOUTUSERID", user(sessionInfo));
	}

	public synchronized void checkInWorkitem(String sessionInfo, String serverID, int processID, int sequence) throws HWException {
		Map w = workitem(processID, sequence);
		checkIn(sessionInfo, 'W', String.valueOf(processID), String.valueOf(sequence));
		w.put("CHECKOUTUSERID", "");
	}

	/** Only the participant completes; option 0 keeps the item pending (P), any other completes it and opens the next activity. */
	public synchronized void completeWorkitem(String sessionInfo, String serverID, int processID, int activitySequence, int sequence, int responseID, int completeOption, int priority, byte[] applications, String[] applicationFiles, byte[] attachments, String[] attachmentFiles, String subProcessFile, String signFile, byte[] comments, String sqlParameters, byte[] variables, String[] variableFiles) throws HWException {
		String user = user(sessionInfo);
		Map w = workitem(processID, sequence);
		if (!user.equals(v(w, "PARTICIPANT"))) throw new HWException(3301, "HWSession", "work item " + sequence + " belongs to " + v(w, "PARTICIPANT"));
		if (!"IP".contains(v(w, "STATE"))) throw new HWException(3302, "HWSession", "work item " + sequence + " is not open");
		if (comments != null) updateComment(sessionInfo, comments);
		if (attachments != null) addAttachments(v(w, "PROCESSID"), user, attachments, attachmentFiles);
		if (variables != null) updateRelevantData(sessionInfo, variables, variableFiles);
		// priority, applications, subProcessFile and signFile are ignored; only responseID is
		// recorded.
		w.put("RESPONSEID", String.valueOf(responseID));
		if (completeOption == 0) {
			w.put("STATE", "P");
			return;
		}
		w.put("STATE", "C");
		w.put("COMPLETEUSERID", user);
		w.put("COMPLETIONDATE", now());
		Map p = process(processID);
		// Example: activities with SEQUENCE 1, 2 and 3. Completing the item of 2 (position 1)
		// opens index 2. Completing the item of 3 opens index 3, which is past the end, so the
		// process becomes C. An activity without PARTICIPANT goes to the initiator.
		open(p, position(activities(v(p, "PROCESSDEFINITIONID")), w) + 1, v(p, "INITIATORID"));
	}

	public synchronized void forwardWorkitem(String sessionInfo, String serverID, int processID, int activitySequence, int sequence, String participantServerID, String participantID) throws HWException {
		user(sessionInfo);
		if (find("USER", "ID", participantID) == null) throw noSuch("user " + participantID);
		Map w = workitem(processID, sequence);
		w.put("PARTICIPANT", participantID);
		w.put("PARTICIPANTNAME", v(find("USER", "ID", participantID), "NAME"));
	}

	/** The item goes back (state R) and the previous activity opens again for its last participant. */
	public synchronized void rejectWorkitem(String sessionInfo, String serverID, int processID, int activitySequence, int sequence, byte[] applications, String[] applicationFiles, byte[] attachments, String[] attachmentFiles, byte[] comments) throws HWException {
		user(sessionInfo);
		Map w = workitem(processID, sequence);
		Map p = process(processID);
		List acts = activities(v(p, "PROCESSDEFINITIONID"));
		int at = position(acts, w);
		if (at == 0) throw new HWException(3303, "HWSession", "the first activity cannot be rejected");
		w.put("STATE", "R");
		Map before = find("WORKITEM", "PROCESSID", String.valueOf(processID), "ACTIVITYSEQUENCE", v((Map) acts.get(at - 1), "SEQUENCE"));
		// The earlier work item stays C; a new item opens for the user who completed it.
		// applications and attachments are ignored.
		open(p, at - 1, before == null ? v(p, "INITIATORID") : v(before, "COMPLETEUSERID"));
		if (comments != null) updateComment(sessionInfo, comments);
	}

	/** A completed item whose next activity is untouched opens again; the next item is withdrawn. */
	public synchronized void recallWorkitem(String sessionInfo, String serverID, int processID, int activitySequence, int sequence) throws HWException {
		String user = user(sessionInfo);
		Map w = workitem(processID, sequence);
		if (!"C".equals(v(w, "STATE")) || !user.equals(v(w, "COMPLETEUSERID"))) throw new HWException(3304, "HWSession", "work item " + sequence + " cannot be recalled");
		for (Iterator it = select("WORKITEM", byProcess(processID)).iterator(); it.hasNext();) {
			Map next = (Map) it.next();
			// Sequences come from the rising counter, so a higher SEQUENCE means an item opened
			// later. Each such item must still be I, and it is removed.
			if (compare(v(next, "SEQUENCE"), v(w, "SEQUENCE")) > 0) {
				if (!"I".equals(v(next, "STATE"))) throw new HWException(3304, "HWSession", "the next activity has begun");
				table("WORKITEM").remove(next);
			}
		}
		w.put("STATE", "I");
		w.put("COMPLETIONDATE", "");
		process(processID).put("STATE", "R");
	}

	public void modifyWorkitemInfo(String sessionInfo, String serverID, int processID, byte[] workitem) throws HWException {
		user(sessionInfo);
		// Rows are matched by SEQUENCE alone; processID is not used to pick them.
		update("WORKITEM", "SEQUENCE", workitem);
	}

	public synchronized void updateWorkitemStartDate(String sessionInfo, String serverID, int processID, int activitySequence, int sequence) throws HWException {
		user(sessionInfo);
		workitem(processID, sequence).put("STARTDATE", now());
	}

	public InputStream getResponses(String sessionInfo, String serverID, int processID, int responseGroupID) throws HWException {
		user(sessionInfo);
		HWFilter f = new HWFilter();
		f.addFilter("RESPONSEGROUPID", "E", String.valueOf(responseGroupID));
		List rows = new ArrayList();
		for (Iterator it = select("RESPONSE", f.toByteArray()).iterator(); it.hasNext();) {
			Map r = new LinkedHashMap((Map) it.next());
			r.put("PROCESSID", String.valueOf(processID));
			rows.add(r);
		}
		return answer("HWResponses", "HWRESPONSE", rows);
	}

	public InputStream getApplications(String sessionInfo, String serverID, int processID, int activitySequence, int sequence, boolean isArchive) throws HWException {
		user(sessionInfo);
		return list("APPLICATION", "HWAPPLICATION", byProcess(processID));
	}

	public String downloadApplication(String sessionInfo, String serverID, int processID, int activitySequence, int sequence, int appSequence, int definitionID, int mapID, char state, char type, char initOption, int completionCount, boolean readOnly, boolean forceCheckOut, String extension, HWUser checkOutUser) throws HWException {
		// The caller is always answered as the check-out user, yet no check-out row is made.
		// readOnly, forceCheckOut, state, type and the other arguments are ignored.
		checkOutUser.setUserID(user(sessionInfo));
		return file("APP" + processID + "/" + definitionID, extension);
	}

	public void checkInApplication(String sessionInfo, String serverID, int processID, int sequence, int appSequence, int definitionID) throws HWException {
		// Only the session is checked; nothing is stored.
		user(sessionInfo);
	}

	private static void addAttachments(String processID, String user, byte[] attachments, String[] files) throws HWException {
		XMLResultSet xrs = read(attachments);
		for (int i = 0, f = 0; i < xrs.getRowCount(); i++) {
			if (xrs.getRowDirty(i) == 'D') {
				Map old = find("ATTACHMENT", "ID", xrs.getFieldValueAt(i, "ID"));
				if (old != null) table("ATTACHMENT").remove(old);
			}
			if (xrs.getRowDirty(i) != 'A') continue;
			Map a = new LinkedHashMap();
			for (int k = 0; k < xrs.getFieldCount(); k++) a.put(xrs.getFieldName(k), xrs.getFieldValueAt(i, k));
			a.put("SERVERID", SERVER_ID);
			a.put("ID", id());
			a.put("PROCESSID", processID);
			a.put("CREATOR", user);
			a.put("CREATIONDATE", now());
			// Files are paired in order with the added (A) rows only, so deleted rows do not use
			// up a file.
			if (files != null && f < files.length) keep("ATT" + v(a, "ID"), files[f++]);
			table("ATTACHMENT").add(a);
		}
	}

	public InputStream getAttachments(String sessionInfo, byte[] filter) throws HWException {
		user(sessionInfo);
		return list("ATTACHMENT", "HWATTACHMENT", filter);
	}

	public String downloadAttachment(String sessionInfo, String serverID, int processID, int sequence, String extension) throws HWException {
		user(sessionInfo);
		if (find("ATTACHMENT", "ID", String.valueOf(sequence)) == null) throw noSuch("attachment " + sequence);
		return file("ATT" + sequence, extension);
	}

	public InputStream getComments(String sessionInfo, byte[] filter) throws HWException {
		user(sessionInfo);
		return list("COMMENT", "HWCOMMENT", filter);
	}

	public synchronized void updateComment(String sessionInfo, byte[] comments) throws HWException {
		String user = user(sessionInfo);
		for (Iterator it = update("COMMENT", "ID", comments).iterator(); it.hasNext();) {
			Map c = (Map) it.next();
			if (v(c, "CREATORID").length() == 0) c.put("CREATORID", user);
			if (v(c, "CREATIONDATE").length() == 0) c.put("CREATIONDATE", now());
		}
	}

	public InputStream getWorkitemSigns(String sessionInfo, String serverID, int processID, int sequence) throws HWException {
		user(sessionInfo);
		return list("SIGN", "HWSIGN", byProcess(processID));
	}

	public String downloadSign(String sessionInfo, String serverID, int processID, int mapID) throws HWException {
		user(sessionInfo);
		return file("SIGN" + processID + "/" + mapID, "sgn");
	}

	public InputStream getUserSigns(String sessionInfo, String userID) throws HWException {
		user(sessionInfo);
		HWFilter f = new HWFilter();
		f.addFilter("MEMBERID", "E", userID);
		return list("USERSIGN", "HWUSERSIGN", f.toByteArray());
	}

	public String downloadUserSign(String sessionInfo, String userID, int signID, String extension) throws HWException {
		user(sessionInfo);
		return file("USERSIGN" + signID, extension);
	}

	//////////////////////////////////////////////////////////////////////////
	// variables

	/** The variables of a process, or (filter named HWRELDATADEFINITION) of a process definition. */
	public InputStream getRelevantDataCollection(String sessionInfo, byte[] filter) throws HWException {
		user(sessionInfo);
		boolean definition = filter != null && "HWRELDATADEFINITION".equals(filter(filter).getName());
		return list(definition ? "RELDATADEFINITION" : "RELDATA", "HWRELDATUM", filter);
	}

	/** Rows are keyed by PROCESSID and NAME; a file variable keeps the file sent with it. */
	public synchronized void updateRelevantData(String sessionInfo, byte[] variables, String[] variableFiles) throws HWException {
		user(sessionInfo);
		// Rows that name no process are keyed under the empty process ID here.
		updateRelevantData(variables, variableFiles, "");
	}

	/** A row that names no process (a definition's variable sent with a new instance) is of the process newProcess. */
	private void updateRelevantData(byte[] variables, String[] variableFiles, String newProcess) throws HWException {
		XMLResultSet xrs = read(variables);
		for (int i = 0, f = 0; i < xrs.getRowCount(); i++) {
			String pid = xrs.getFieldValueAt(i, "PROCESSID"), name = xrs.getFieldValueAt(i, "NAME");
			if (pid == null || pid.length() == 0) pid = newProcess;
			Map r = find("RELDATA", "PROCESSID", pid, "NAME", name == null ? "" : name);
			if (xrs.getRowDirty(i) == 'D') {
				if (r != null) table("RELDATA").remove(r);
				continue;
			}
			if (r == null) table("RELDATA").add(r = new LinkedHashMap());
			for (int k = 0; k < xrs.getFieldCount(); k++) r.put(xrs.getFieldName(k), xrs.getFieldValueAt(i, k));
			r.put("SERVERID", SERVER_ID);
			if ("T".equals(v(r, "EXISTDATAFILE")) && variableFiles != null && f < variableFiles.length)
				keep("VAR" + pid + "/" + name, variableFiles[f++]);
		}
	}

	public String getRelevantDataFile(String sessionInfo, String serverID, int processID, String name, String dimension) throws HWException {
		user(sessionInfo);
		return file("VAR" + processID + "/" + name, "dat");
	}

	public String getRelevantDataFile(String sessionInfo, String serverID, int processID, String scope, String name, String dimension) throws HWException {
		return getRelevantDataFile(sessionInfo, serverID, processID, name, dimension);
	}

	public InputStream getGlobalRelevantDataCollection(String sessionInfo, byte[] filter) throws HWException {
		user(sessionInfo);
		return list("GLOBALVARIABLE", "HWGRELDATUM", filter);
	}

	public InputStream getGlobalRelevantDataCollectionEx(String sessionInfo, byte[] filter, HWQueryHandle handle, int pageSize, int page, HWInteger pageCount, HWInteger pageRecordCount) throws HWException {
		user(sessionInfo);
		return page("GLOBALVARIABLE", "HWGRELDATUM", filter, pageSize, page, pageCount, pageRecordCount);
	}

	public File getGlobalRelevantDataCollectionExFile(String sessionInfo, byte[] filter, HWQueryHandle handle, int pageSize, int page, boolean raw, HWInteger pageCount, HWInteger pageRecordCount) throws HWException {
		user(sessionInfo);
		return pageFile("GLOBALVARIABLE", "HWGRELDATUM", filter, pageSize, page, pageCount, pageRecordCount);
	}

	/** Applies the rows by NAME and records each change in the history; answers the rows written. */
	public synchronized InputStream updateGlobalRelevantData(String sessionInfo, byte[] variables, String[] variableFiles) throws HWException {
		String user = user(sessionInfo);
		List changed = update("GLOBALVARIABLE", "NAME", variables);
		for (Iterator it = changed.iterator(); it.hasNext();) {
			Map g = (Map) it.next();
			if (v(g, "ID").length() == 0) g.put("ID", id());
			g.put("MODIFIER", user);
			g.put("MODIFYDATE", now());
			Map h = new LinkedHashMap(g);
			// INDEX is the history size before the add, so the first entry gets 0.
			h.put("INDEX", String.valueOf(table("GLOBALVARIABLEHISTORY").size()));
			table("GLOBALVARIABLEHISTORY").add(h);
		}
		return answer("HWGRelData", "HWGRELDATUM", changed);
	}

	public String getGlobalRelevantDataFile(String sessionInfo, String serverID, String name, String dimension) throws HWException {
		user(sessionInfo);
		return file("GVAR" + name, "dat");
	}

	public InputStream getGlobalRelevantDataHistoryEx(String sessionInfo, byte[] filter, HWQueryHandle handle, int pageSize, int page, HWInteger pageCount, HWInteger pageRecordCount) throws HWException {
		user(sessionInfo);
		return page("GLOBALVARIABLEHISTORY", "HWGRELAUDIT", filter, pageSize, page, pageCount, pageRecordCount);
	}

	public File getGlobalRelevantDataHistoryExFile(String sessionInfo, byte[] filter, HWQueryHandle handle, int pageSize, int page, boolean raw, HWInteger pageCount, HWInteger pageRecordCount) throws HWException {
		user(sessionInfo);
		return pageFile("GLOBALVARIABLEHISTORY", "HWGRELAUDIT", filter, pageSize, page, pageCount, pageRecordCount);
	}

	//////////////////////////////////////////////////////////////////////////
	// organisation

	/** Users without their passwords. */
	public InputStream getUsers(String sessionInfo, byte[] filter) throws HWException {
		user(sessionInfo);
		List rows = new ArrayList();
		for (Iterator it = select("USER", filter).iterator(); it.hasNext();) {
			Map u = new LinkedHashMap((Map) it.next());
			// The password is blanked in a copy; the stored row keeps it.
			u.put("PASSWORD", "");
			rows.add(u);
		}
		return answer("HWUsers", "HWUSER", rows);
	}

	public synchronized void updateUserInfo(String sessionInfo, byte[] user) throws HWException {
		String me = user(sessionInfo);
		XMLResultSet xrs = read(user);
		for (int i = 0; i < xrs.getRowCount(); i++) {
			Map u = find("USER", "ID", String.valueOf(xrs.getFieldValueAt(i, "ID")));
			// A row for another user throws 3401 part-way, after the earlier rows of the same set
			// have been applied. PASSWORD and LOGINID are never written here.
			if (u == null || !me.equals(v(u, "ID"))) throw new HWException(3401, "HWSession", "only one's own user information can be changed");
			for (int k = 0; k < xrs.getFieldCount(); k++)
				if (!"PASSWORD".equals(xrs.getFieldName(k)) && !"LOGINID".equals(xrs.getFieldName(k))) u.put(xrs.getFieldName(k), xrs.getFieldValueAt(i, k));
		}
	}

	public InputStream getSurrogaters(String sessionInfo, String userID) throws HWException {
		user(sessionInfo);
		Map u = find("USER", "ID", userID);
		HWFilter f = new HWFilter();
		f.addFilter("ID", "E", u == null ? "" : v(u, "ABSENCESURROGATER"));
		return getUsers(sessionInfo, f.toByteArray());
	}

	public InputStream getDepartments(String sessionInfo, byte[] filter) throws HWException {
		user(sessionInfo);
		return list("DEPARTMENT", "HWDEPARTMENT", filter);
	}

	/**
	 * Groups, or (filter named HWUserGroupHierarchy) user-group hierarchies, each with the user
	 * who has it checked out (CHECKOUTUSERID, CHECKOUTUSERNAME: check-outs of type G or H); a
	 * CHECKOUTUSERID filter item with a value keeps only that user's check-outs.
	 */
	public synchronized InputStream getGroups(String sessionInfo, byte[] filter) throws HWException {
		user(sessionInfo);
		HWFilter f = filter(filter);
		boolean hierarchies = f != null && "HWUSERGROUPHIERARCHY".equalsIgnoreCase(f.getName());
		String owner = "";
		for (int i = 0; f != null && i < f.getFilterItemCount(); i++)
			if ("CHECKOUTUSERID".equals(f.getFilterItemName(i))) owner = f.getFilterItemValue(i);
		List rows = new ArrayList();
		for (Iterator it = select(hierarchies ? "HIERARCHY" : "GROUP", filter).iterator(); it.hasNext();) {
			Map g = new LinkedHashMap((Map) it.next());
			Map out = checkOutRow(hierarchies ? 'H' : 'G', v(g, "ID"), "");
			g.put("CHECKOUTUSERID", out == null ? "" : v(out, "CHECKOUTUSERID"));
			g.put("CHECKOUTUSERNAME", out == null ? "" : v(out, "USERNAME"));
			if (owner.length() == 0 || owner.equals(v(g, "CHECKOUTUSERID"))) rows.add(g);
		}
		return answer(hierarchies ? "HWUserGroupHierarchies" : "HWGroups", hierarchies ? "HWUSERGROUPHIERARCHY" : "HWGROUP", rows);
	}

	public synchronized void deleteGroup(String sessionInfo, String groupType, byte[] groups) throws HWException {
		user(sessionInfo);
		remove("GROUP", groups);
	}

	public InputStream getManageMembers(String sessionInfo, byte[] filter) throws HWException {
		user(sessionInfo);
		return list("MANAGER", "HWMANAGER", filter);
	}

	public InputStream getManageAuthority(String sessionInfo, byte[] filter) throws HWException {
		user(sessionInfo);
		return list("MANAGEAUTHORITY", "HWMANAGEAUTHORITY", filter);
	}

	public synchronized void addAuthorityGroup(String sessionInfo, String licenseType, byte[] group, byte[] participants, byte[] folderMembers) throws HWException {
		user(sessionInfo);
		for (Iterator it = update("GROUP", "ID", group).iterator(); it.hasNext();) ((Map) it.next()).put("LICENSETYPE", licenseType);
		update("GROUPPARTICIPANT", "ID", participants);
		update("FOLDERMEMBER", "ID", folderMembers);
	}

	public synchronized void modifyAuthorityGroup(String sessionInfo, byte[] group, byte[] participants, byte[] folderMembers) throws HWException {
		user(sessionInfo);
		update("GROUP", "ID", group);
		update("GROUPPARTICIPANT", "ID", participants);
		update("FOLDERMEMBER", "ID", folderMembers);
	}

	public InputStream getJobTitles(String sessionInfo) throws HWException {
		user(sessionInfo);
		return list("JOBTITLE", "HWJOBTITLE", null);
	}

	public void updateJobTitles(String sessionInfo, byte[] jobTitles) throws HWException {
		user(sessionInfo);
		update("JOBTITLE", "JOBTITLEID", jobTitles);
	}

	public InputStream checkOutOrg(String sessionInfo, boolean force, String orgUnitID, HWInteger reason) throws HWException {
		return checkOutNode(sessionInfo, force, 'O', orgUnitID, reason);
	}

	/** Checks out and answers the check-out row; a refusal is answered in reason (0: checked out). */
	private InputStream checkOutNode(String sessionInfo, boolean force, char type, String id, HWInteger reason) throws HWException {
		HWString who = new HWString();
		try {
			checkOut(sessionInfo, type, id, "", force, who);
			if (reason != null) reason.setValue(0);
		} catch (HWException e) {
			if (reason != null) reason.setValue(e.getNumber());
		}
		List l = new ArrayList();
		if (checkOutRow(type, id, "") != null) l.add(checkOutRow(type, id, ""));
		return answer("HWCheckOutUsers", "HWCHECKOUTUSER", l);
	}

	public void checkInOrg(String sessionInfo, String orgUnitID) throws HWException {
		checkIn(sessionInfo, 'O', orgUnitID, "");
	}

	/** A new member of a licence group is refused (3601): the stand-in holds no licence, so no seat is left. */
	public synchronized void updateOrg(String sessionInfo, byte[] orgUnits, byte[] users, byte[] authorityGroups, byte[] licenseGroups, byte[] adminAuthorityGroups) throws HWException {
		user(sessionInfo);
		XMLResultSet seats = read(licenseGroups);
		for (int i = 0; i < seats.getRowCount(); i++)
			if (seats.getRowDirty(i) == 'A') throw new HWException(3601, "HWSession", "no seat left in licence group " + seats.getFieldValueAt(i, "USERGROUPID"));
		update("DEPARTMENT", "ID", orgUnits);
		update("USER", "ID", users);
		update("GROUPPARTICIPANT", "ID", authorityGroups);
		update("GROUPPARTICIPANT", "ID", licenseGroups);
		update("MANAGEAUTHORITY", "ID", adminAuthorityGroups);
	}

	public synchronized void updateUserGroup(String sessionInfo, String serverID, byte[] userGroup, byte[] participants, byte[] authorityGroupParticipants, byte[] managers) throws HWException {
		user(sessionInfo);
		for (Iterator it = update("GROUP", "ID", userGroup).iterator(); it.hasNext();) {
			Map g = (Map) it.next();
			g.put("USERGROUPHIERARCHYID", v(g, "HIERARCHYID"));
		}
		update("GROUPPARTICIPANT", "ID", participants);
		update("GROUPPARTICIPANT", "ID", authorityGroupParticipants);
		update("MANAGER", "ID", managers);
	}

	public synchronized void updateUserGroupHierarchy(String sessionInfo, String serverID, byte[] hierarchy, byte[] authorityGroupParticipants, byte[] managers) throws HWException {
		user(sessionInfo);
		update("HIERARCHY", "ID", hierarchy);
		update("GROUPPARTICIPANT", "ID", authorityGroupParticipants);
		update("MANAGER", "ID", managers);
	}

	public synchronized void copyUserGroupHierarchy(String sessionInfo, String serverID, String hierarchyID, String hierarchyName) throws HWException {
		user(sessionInfo);
		Map h = find("HIERARCHY", "ID", hierarchyID);
		if (h == null) throw noSuch("hierarchy " + hierarchyID);
		Map copy = new LinkedHashMap(h);
		copy.put("ID", id());
		copy.put("NAME", hierarchyName);
		table("HIERARCHY").add(copy);
	}

	public InputStream checkOutUserGroup(String sessionInfo, String serverID, String hierarchyID, String groupID, boolean force, HWInteger reason) throws HWException {
		return checkOutNode(sessionInfo, force, hierarchyID != null && hierarchyID.length() > 0 && (groupID == null || groupID.length() == 0) ? 'H' : 'G', groupID, reason);
	}

	public void checkInUserGroup(String sessionInfo, String serverID, String groupID, String type) throws HWException {
		checkIn(sessionInfo, "HIERARCHY".equals(type) ? 'H' : 'G', groupID, "");
	}

	/** The day rows of the member (DATE in the server's GMT form) from one date to another, both included. */
	private static List days(String memberID, Date from, Date to) {
		String a = gmt(from), b = gmt(to);
		List rows = new ArrayList();
		for (Iterator it = table("CALENDAR").iterator(); it.hasNext();) {
			Map d = (Map) it.next();
			String day = v(d, "DATE");
			if (v(d, "MEMBERID").equals(memberID) && day.compareTo(a) >= 0 && day.compareTo(b) <= 0) rows.add(d);
		}
		return rows;
	}

	public InputStream getCalendars(String sessionInfo, Date from, Date to) throws HWException {
		user(sessionInfo);
		return answer("HWCalendars", "HWCALDAYINFO", days("0", from, to));
	}

	public InputStream getMemberCalendars(String sessionInfo, String memberID, Date from, Date to) throws HWException {
		user(sessionInfo);
		return answer("HWCalendars", "HWCALDAYINFO", days(memberID, from, to));
	}

	/** Day rows are keyed by MEMBERID and DATE. */
	public synchronized void updateCalendars(String sessionInfo, byte[] calendars, byte[] members, byte[] days) throws HWException {
		user(sessionInfo);
		XMLResultSet xrs = read(days);
		for (int i = 0; i < xrs.getRowCount(); i++) {
			Map d = find("CALENDAR", "MEMBERID", String.valueOf(xrs.getFieldValueAt(i, "MEMBERID")), "DATE", String.valueOf(xrs.getFieldValueAt(i, "DATE")));
			if (d == null) table("CALENDAR").add(d = new LinkedHashMap());
			for (int k = 0; k < xrs.getFieldCount(); k++) d.put(xrs.getFieldName(k), xrs.getFieldValueAt(i, k));
		}
	}

	public synchronized void deleteCalendar(String sessionInfo, String memberID) throws HWException {
		user(sessionInfo);
		table("CALENDAR").removeAll(days(memberID, new Date(0), new Date(Long.MAX_VALUE / 2)));
	}

	public void checkOutLDAP(String sessionInfo, boolean force, HWString checkOutUserID) throws HWException {
		checkOut(sessionInfo, 'D', "LDAP", "", force, checkOutUserID);
	}

	public void checkInLDAP(String sessionInfo) throws HWException {
		checkIn(sessionInfo, 'D', "LDAP", "");
	}

	/** There is no directory server behind the stand-in: the import records an empty run. */
	public synchronized void synchronizeLDAP(String sessionInfo, String packageID, String dnPassword) throws HWException {
		// dnPassword is ignored; each call adds one history row with COUNT 0.
		user(sessionInfo);
		Map r = new LinkedHashMap();
		r.put("PACKAGEID", packageID);
		r.put("IMPORTDATE", now());
		r.put("COUNT", "0");
		table("LDAPHISTORY").add(r);
	}

	public InputStream getLDAPImportHistory(String sessionInfo, byte[] filter) throws HWException {
		user(sessionInfo);
		return list("LDAPHISTORY", "HWLDAPHISTORY", filter);
	}

	//////////////////////////////////////////////////////////////////////////
	// folders, projects and objects

	public InputStream getFolders(String sessionInfo, byte[] filter) throws HWException {
		user(sessionInfo);
		return list("FOLDER", "HWFOLDER", filter);
	}

	public synchronized InputStream updateFolders(String sessionInfo, byte[] folders, byte[] userAuthorities, byte[] adminAuthorities) throws HWException {
		user(sessionInfo);
		List changed = update("FOLDER", "ID", folders);
		for (Iterator it = changed.iterator(); it.hasNext();) {
			Map f = (Map) it.next();
			// One letter of TYPE picks the FOLDERTYPE: D, I, S, A, V or t. An empty TYPE gives
			// indexOf 0, so a folder with neither column gets PROCESSDEFINITION.
			int type = "DISAVt".indexOf(v(f, "TYPE"));
			if (type >= 0 && v(f, "FOLDERTYPE").length() == 0)
				f.put("FOLDERTYPE", new String[] {"PROCESSDEFINITION", "PROCESSINSTANCE", "PROCESSARCHIVE", "APPDEFINITION", "GLOBALVARIABLE", "TOOL"}[type]);
		}
		update("FOLDERMEMBER", "ID", userAuthorities);
		update("FOLDERMANAGER", "ID", adminAuthorities);
		return answer("HWFolders", "HWFOLDER", changed);
	}

	public InputStream checkOutFolder(String sessionInfo, boolean force, String serverID, int folderID) throws HWException {
		return checkOutNode(sessionInfo, force, 'F', String.valueOf(folderID), null);
	}

	public void checkInFolder(String sessionInfo, String serverID, int folderID) throws HWException {
		checkIn(sessionInfo, 'F', String.valueOf(folderID), "");
	}

	public synchronized void purgeFolder(String sessionInfo, byte[] filter) throws HWException {
		user(sessionInfo);
		HWFilter f = filter(filter);
		for (int i = 0; f != null && i < f.getFilterItemCount(); i++)
			if ("ID".equalsIgnoreCase(f.getFilterItemName(i)) || "FOLDERID".equalsIgnoreCase(f.getFilterItemName(i))) {
				HWFilter g = new HWFilter();
				g.addFilter("FOLDERID", "E", f.getFilterItemValue(i));
				// Only PROCESS rows with that FOLDERID are removed; their work items and variables
				// stay.
				table("PROCESS").removeAll(select("PROCESS", g.toByteArray()));
			}
	}

	public InputStream getFolderMembers(String sessionInfo, byte[] filter) throws HWException {
		user(sessionInfo);
		return list("FOLDERMEMBER", "HWFOLDERMEMBER", filter);
	}

	public InputStream getFolderMembers(String sessionInfo, String serverID, int folderID) throws HWException {
		HWFilter f = new HWFilter();
		f.addFilter("FOLDERID", "E", String.valueOf(folderID));
		return getFolderMembers(sessionInfo, f.toByteArray());
	}

	/** The union of the authority masks the user's groups hold on the folder (all bits for a folder with no members). */
	public synchronized int getAuthority(String sessionInfo, String serverID, int folderID) throws HWException {
		String user = user(sessionInfo);
		List members = select("FOLDERMEMBER", null);
		int auth = 0;
		boolean any = false;
		for (Iterator it = members.iterator(); it.hasNext();) {
			Map m = (Map) it.next();
			if (!String.valueOf(folderID).equals(v(m, "FOLDERID"))) continue;
			any = true;
			if (user.equals(v(m, "MEMBERID")) || find("GROUPPARTICIPANT", "GROUPID", v(m, "MEMBERID"), "PARTICIPANTID", user) != null)
				auth |= (int) Long.parseLong(v(m, "AUTHORITY").length() == 0 ? "0" : v(m, "AUTHORITY"));
		}
		return any ? auth : Integer.MAX_VALUE;
	}

	public String getAuthorities(String sessionInfo, String[] folderServerIDs, String[] folderIDs, int count) throws HWException {
		XMLResultSetImpl xrs = new XMLResultSetImpl();
		xrs.createResultSet("HWAuthorities", "HWAUTHORITY");
		for (int i = 0; i < count; i++) {
			int r = xrs.add();
			xrs.setFieldValueAt(r, "FOLDERID", folderIDs[i]);
			// count must not exceed either array, and each folder ID must parse as an int. Each
			// row is worked out by getAuthority, which checks the session.
			xrs.setFieldValueAt(r, "AUTHORITY", String.valueOf(getAuthority(sessionInfo, folderServerIDs[i], Integer.parseInt(folderIDs[i]))));
			xrs.setRowDirty(r, 'N');
		}
		FILES.put("AUTH", xrs.toByteArray());
		return file("AUTH", "xml");
	}

	public InputStream getCheckOutList(String sessionInfo, byte[] filter) throws HWException {
		user(sessionInfo);
		return list("CHECKOUT", "HWCHECKOUTUSER", filter);
	}

	public String checkOutObject(String sessionInfo, String serverID, int type, String objectID, boolean force) throws HWException {
		HWString who = new HWString();
		checkOut(sessionInfo, (char) type, objectID, "", force, who);
		return who.getValue();
	}

	public String checkOutObject(String sessionInfo, String serverID, char type, String objectID, boolean force) throws HWException {
		return checkOutObject(sessionInfo, serverID, (int) type, objectID, force);
	}

	public void checkInObject(String sessionInfo, String serverID, int type, String objectID) throws HWException {
		checkIn(sessionInfo, (char) type, objectID, "");
	}

	public void checkInObject(String sessionInfo, String serverID, char type, String objectID) throws HWException {
		checkInObject(sessionInfo, serverID, (int) type, objectID);
	}

	/** Puts each object (row ID, in the table its TYPE names or else among process definitions) in the folder. */
	public synchronized void moveObjects(String sessionInfo, boolean move, byte[] objects, String folderServerID, int folderID) throws HWException {
		user(sessionInfo);
		XMLResultSet xrs = read(objects);
		for (int i = 0; i < xrs.getRowCount(); i++) {
			String id = xrs.getFieldValueAt(i, "ID");
			Map o = find("PROCESSDEFINITION", "ID", id == null ? "" : id);
			if (o == null) o = find("APPDEFINITION", "ID", id == null ? "" : id);
			if (o == null) o = find("FOLDER", "ID", id == null ? "" : id);
			if (o == null) throw noSuch("object " + id);
			// The move flag is ignored, so a copy is never made. The lookup order is fixed:
			// process definitions, then application definitions, then folders. A folder row gets
			// PARENTFOLDERID; other rows get FOLDERID.
			o.put(o.containsKey("PARENTFOLDERID") ? "PARENTFOLDERID" : "FOLDERID", String.valueOf(folderID));
		}
	}

	/** Throws when an object of the filter (ID) has dependents. */
	public void isRemovable(String sessionInfo, byte[] filter) throws HWException {
		user(sessionInfo);
		if (!select("DEPENDENCY", filter).isEmpty()) throw new HWException(3501, "HWSession", "the object is in use");
	}

	public InputStream getDependencyList(String sessionInfo, byte[] filter) throws HWException {
		user(sessionInfo);
		return list("DEPENDENCY", "HWDEPENDENCYITEM", filter);
	}

	public InputStream getProject(String sessionInfo, byte[] filter) throws HWException {
		user(sessionInfo);
		return list("PROJECT", "HWPROJECT", filter);
	}

	public synchronized InputStream addProject(String sessionInfo, byte[] project, byte[] roleMembers, byte[] adminAuthorities) throws HWException {
		String user = user(sessionInfo);
		List added = update("PROJECT", "ID", project);
		for (Iterator it = added.iterator(); it.hasNext();) {
			Map r = (Map) it.next();
			r.put("PROJECTID", v(r, "ID"));
			r.put("CREATORID", user);
			r.put("CREATIONDATE", now());
		}
		update("ROLEMEMBER", "ID", roleMembers);
		update("FOLDERMANAGER", "ID", adminAuthorities);
		return answer("HWProjects", "HWPROJECT", added);
	}

	public void modifyProject(String sessionInfo, byte[] project, byte[] adminAuthorities) throws HWException {
		user(sessionInfo);
		update("PROJECT", "ID", project);
		update("FOLDERMANAGER", "ID", adminAuthorities);
	}

	public synchronized void deleteProject(String sessionInfo, byte[] projects) throws HWException {
		user(sessionInfo);
		remove("PROJECT", projects);
	}

	public InputStream getProjectRole(String sessionInfo, byte[] filter) throws HWException {
		user(sessionInfo);
		return list("PROJECTROLE", "HWROLE", filter);
	}

	public synchronized InputStream addProjectRole(String sessionInfo, int projectID, byte[] role, byte[] participants, byte[] folderAuthorities, byte[] folderAdmins) throws HWException {
		String user = user(sessionInfo);
		List added = update("PROJECTROLE", "ID", role);
		for (Iterator it = added.iterator(); it.hasNext();) {
			Map r = (Map) it.next();
			r.put("PROJECTID", String.valueOf(projectID));
			r.put("CREATORID", user);
			r.put("CREATIONDATE", now());
		}
		update("ROLEMEMBER", "ID", participants);
		update("FOLDERMEMBER", "ID", folderAuthorities);
		update("FOLDERMANAGER", "ID", folderAdmins);
		return answer("HWRoles", "HWROLE", added);
	}

	public void modifyProjectRole(String sessionInfo, byte[] role, byte[] participants, byte[] folderAuthorities, byte[] folderAdmins) throws HWException {
		user(sessionInfo);
		update("PROJECTROLE", "ID", role);
		update("ROLEMEMBER", "ID", participants);
		update("FOLDERMEMBER", "ID", folderAuthorities);
		update("FOLDERMANAGER", "ID", folderAdmins);
	}

	public synchronized void deleteProjectRole(String sessionInfo, byte[] roles) throws HWException {
		user(sessionInfo);
		remove("PROJECTROLE", roles);
	}

	/** The folders published to the project (filter PROJECTID, FOLDERTYPE). */
	public synchronized InputStream getPublicationFolders(String sessionInfo, byte[] filter) throws HWException {
		user(sessionInfo);
		List rows = new ArrayList();
		for (Iterator it = select("PUBLICATION", filter).iterator(); it.hasNext();) {
			Map f = find("FOLDER", "ID", v((Map) it.next(), "FOLDERID"));
			if (f != null) rows.add(f);
		}
		return answer("HWFolders", "HWFOLDER", rows);
	}

	public synchronized void updateProjectPublicationFolder(String sessionInfo, int projectID, byte[] folders) throws HWException {
		user(sessionInfo);
		XMLResultSet xrs = read(folders);
		for (int i = 0; i < xrs.getRowCount(); i++) {
			String id = String.valueOf(xrs.getFieldValueAt(i, "ID"));
			Map p = find("PUBLICATION", "PROJECTID", String.valueOf(projectID), "FOLDERID", id);
			if (xrs.getRowDirty(i) == 'D') {
				if (p != null) table("PUBLICATION").remove(p);
			} else if (p == null) {
				p = new LinkedHashMap();
				p.put("PROJECTID", String.valueOf(projectID));
				p.put("FOLDERID", id);
				p.put("FOLDERTYPE", String.valueOf(xrs.getFieldValueAt(i, "TYPE")));
				table("PUBLICATION").add(p);
			}
		}
	}

	/** The objects that are not yet published (no constraint but that). */
	public InputStream checkPublishConstraints(String sessionInfo, int projectID, byte[] objects) throws HWException {
		user(sessionInfo);
		// The objects sent are answered unchanged.
		return new ByteArrayInputStream(objects);
	}

	/** Marks each object of the project published; answers them. */
	public synchronized InputStream publishObjects(String sessionInfo, int projectID, byte[] objects) throws HWException {
		user(sessionInfo);
		XMLResultSet xrs = read(objects);
		for (int i = 0; i < xrs.getRowCount(); i++) {
			Map o = find("PROCESSDEFINITION", "ID", String.valueOf(xrs.getFieldValueAt(i, "ID")));
			// Only process definitions are marked; IDs of other objects pass silently.
			if (o != null) o.put("PUBLICATIONSTATE", "P");
		}
		return new ByteArrayInputStream(objects);
	}

	public synchronized void importObjectFromOperationalEnv(String sessionInfo, int projectID, byte[] objects) throws HWException {
		user(sessionInfo);
		XMLResultSet xrs = read(objects);
		for (int i = 0; i < xrs.getRowCount(); i++) {
			Map o = find("PROCESSDEFINITION", "ID", String.valueOf(xrs.getFieldValueAt(i, "ID")));
			if (o == null) throw noSuch("object " + xrs.getFieldValueAt(i, "ID"));
			Map copy = new LinkedHashMap(o);
			copy.put("ID", id());
			copy.put("PROJECTID", String.valueOf(projectID));
			table("PROCESSDEFINITION").add(copy);
		}
	}

	//////////////////////////////////////////////////////////////////////////
	// applications and custom attributes

	public InputStream getAppDefinitions(String sessionInfo, byte[] filter) throws HWException {
		user(sessionInfo);
		return list("APPDEFINITION", "HWAPPDEFINITION", filter);
	}

	public synchronized int addAppDefinition(String sessionInfo, byte[] definition, String filePath, String metaFilePath) throws HWException {
		user(sessionInfo);
		XMLResultSet xrs = read(definition);
		if (xrs.getRowCount() == 0) throw new HWException(19000, "HWSession", "no application definition");
		Map d = new LinkedHashMap();
		for (int k = 0; k < xrs.getFieldCount(); k++) d.put(xrs.getFieldName(k), xrs.getFieldValueAt(0, k));
		d.put("SERVERID", SERVER_ID);
		d.put("ID", id());
		// metaFilePath is ignored. Only the set's first row is read, and the new definition always
		// gets ISFINAL "A".
		d.put("ISFINAL", "A");
		table("APPDEFINITION").add(d);
		keepWebFile(v(d, "ID"), filePath);
		return Integer.parseInt(v(d, "ID"));
	}

	public synchronized void modifyAppDefinition(String sessionInfo, int definitionID, byte[] definition, String filePath, String metaFilePath) throws HWException {
		user(sessionInfo);
		if (find("APPDEFINITION", "ID", String.valueOf(definitionID)) == null) throw noSuch("application definition " + definitionID);
		update("APPDEFINITION", "ID", definition);
		keepWebFile(String.valueOf(definitionID), filePath);
	}

	public synchronized void deleteAppDefinition(String sessionInfo, boolean permanently, byte[] definitions) throws HWException {
		user(sessionInfo);
		remove("APPDEFINITION", definitions);
	}

	public String downloadAppDefinitionEx(String sessionInfo, String serverID, int definitionID, char environmentType, int version, String extension) throws HWException {
		user(sessionInfo);
		if (find("APPDEFINITION", "ID", String.valueOf(definitionID)) == null) throw noSuch("application definition " + definitionID);
		return file("APPDEF" + definitionID, extension);
	}

	public InputStream getCustomAttributeTemplates(String sessionInfo, byte[] filter) throws HWException {
		user(sessionInfo);
		return list("MDTEMPLATE", "HWMDTEMPLATE", filter);
	}

	/**
	 * Writes templates, attribute definitions and enumeration data. A new or renamed attribute whose
	 * NAME another attribute of its template has is refused: returnCode 4093 and the clashing
	 * names (ITEMNAME, TMPLTNAME) are answered; else returnCode 0.
	 */
	public synchronized InputStream updateCustomAttributeTemplates(String sessionInfo, String serverID, byte[] templates, byte[] definitions, byte[] enumData, byte[] folderManagers, String[] files, HWInteger returnCode) throws HWException {
		user(sessionInfo);
		XMLResultSet defs = read(definitions);
		List clashes = new ArrayList();
		for (int i = 0; i < defs.getRowCount(); i++) {
			if (defs.getRowDirty(i) == 'D' || defs.getRowDirty(i) == 'N') continue;
			String tid = String.valueOf(defs.getFieldValueAt(i, "MDTEMPLATEID")), name = String.valueOf(defs.getFieldValueAt(i, "NAME"));
			Map same = find("MDITEM", "MDTEMPLATEID", tid, "NAME", name);
			if (same != null && (defs.getRowDirty(i) == 'A' || !v(same, "ID").equals(defs.getFieldValueAt(i, "ID")))) {
				Map c = new LinkedHashMap();
				Map template = find("MDTEMPLATE", "MDTEMPLATEID", tid);
				c.put("ITEMNAME", name);
				c.put("TMPLTNAME", template == null ? "template " + tid : v(template, "NAME"));
				clashes.add(c);
			}
		}
		if (!clashes.isEmpty()) {
			returnCode.setValue(4093);
			return answer("HWMDDupNameLists", "HWMDDupNameList", clashes);
		}
		update("MDTEMPLATE", "MDTEMPLATEID", templates);
		update("MDITEM", "ID", definitions);
		update("ENUMDATA", "ID", enumData);
		returnCode.setValue(0);
		return answer("HWMDItems", "HWMDITEM", new ArrayList());
	}

	public InputStream getCustomAttributeDefinition(String sessionInfo, String serverID, int templateID) throws HWException {
		user(sessionInfo);
		HWFilter f = new HWFilter();
		f.addFilter("MDTEMPLATEID", "E", String.valueOf(templateID));
		return list("MDITEM", "HWMDITEM", f.toByteArray());
	}

	public InputStream getCustomAttributes(String sessionInfo, byte[] filter) throws HWException {
		user(sessionInfo);
		return list("MDITEM", "HWMDITEM", filter);
	}

	public InputStream getCustomAttributeEnumData(String sessionInfo, byte[] filter) throws HWException {
		user(sessionInfo);
		return list("ENUMDATA", "HWENUMDATUM", filter);
	}

	public String downloadMetaDataFile(String sessionInfo, String serverID, String attributeType, int templateID, int sequence, String extension) throws HWException {
		user(sessionInfo);
		return file("MD" + templateID + "/" + sequence, extension);
	}

	//////////////////////////////////////////////////////////////////////////
	// document management: the stand-in has no document server

	public InputStream getDMServerList(String sessionInfo) throws HWException {
		user(sessionInfo);
		return list("DMSERVER", "HWDMSERVER", null);
	}

	public InputStream getDMFolders(String sessionInfo, byte[] filter) throws HWException {
		user(sessionInfo);
		return list("DMFOLDER", "HWDMFOLDER", filter);
	}

	public InputStream getDMDocumentLists(String sessionInfo, byte[] filter) throws HWException {
		user(sessionInfo);
		return list("DMDOCUMENT", "HWDMDOCUMENT", filter);
	}

	public InputStream getDMDocumentHistory(String sessionInfo, String serverID, String dmServerID, String documentID, String version) throws HWException {
		user(sessionInfo);
		return list("DMHISTORY", "HWDMDOCUMENTHISTORY", null);
	}

	public String downloadDMDocument(String sessionInfo, String serverID, String dmServerID, String documentID, String version, String extension) throws HWException {
		user(sessionInfo);
		// Always throws 4001 in this stub, whatever document is asked for.
		throw noSuch("document " + documentID);
	}
}
