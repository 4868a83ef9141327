/*
 * Gives web-service classes a shared base for working with a workflow server: one login session,
 * lookup of a single running process by its variable values, and writing comments, attachments and
 * process variables onto an activity. Server address and port are read once per class from a
 * properties file found through the current Axis message context. A caller must log in before
 * anything else, because lookup keys, comments and lookups all use the session's server ID or
 * session XML. Lookup keys build up in a filter on the instance, and `_lookupActivity` then uses
 * that filter.
 */
package com.hs.bf.wf.jo.webservice;

import com.hs.bf.wf.jo.HWActivities;
import com.hs.bf.wf.jo.HWActivity;
import com.hs.bf.wf.jo.HWApplication;
import com.hs.bf.wf.jo.HWApplicationImpl;
import com.hs.bf.wf.jo.HWApplicationsImpl;
import com.hs.bf.wf.jo.HWAttachment;
import com.hs.bf.wf.jo.HWAttachments;
import com.hs.bf.wf.jo.HWComment;
import com.hs.bf.wf.jo.HWComments;
import com.hs.bf.wf.jo.HWCommentsImpl;
import com.hs.bf.wf.jo.HWComplex;
import com.hs.bf.wf.jo.HWConstant;
import com.hs.bf.wf.jo.HWException;
import com.hs.bf.wf.jo.HWFilter;
import com.hs.bf.wf.jo.HWFilters;
import com.hs.bf.wf.jo.HWProcess;
import com.hs.bf.wf.jo.HWProcessVariable;
import com.hs.bf.wf.jo.HWProcessVariableArray;
import com.hs.bf.wf.jo.HWProcessVariableImpl;
import com.hs.bf.wf.jo.HWProcessVariables;
import com.hs.bf.wf.jo.HWProcesses;
import com.hs.bf.wf.jo.HWProcessesImpl;
import com.hs.bf.wf.jo.HWSessionFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;

import org.apache.axis.MessageContext;
import org.apache.log4j.Logger;

public class BasicService {

	/**
	 * Shared by every instance; the error in `_init` is logged here.
	 */
	static Logger logger = Logger.getLogger(BasicService.class);

	private static Properties properties = null;
	private static String serverIP = "127.0.0.1";
	private static int serverPort = 7201;
	/**
	 * Volatile so the unlocked check in the constructor sees the value written under the lock in
	 * `_init`.
	 */
	private static volatile boolean initialized = false;

	private com.hs.bf.wf.jo.HWSession hwSession = null;
	private String sessionInfoXML = null;
	private HWFilters processLookupFilter = null;

	public BasicService() {
		// Unlocked fast path; `_init` checks again under the class lock, so the file is read once
		// even if several instances are built at the same time.
		if (!initialized) {
			_init();
		}
	}

	/**
	 * Any exception, including a missing `com.hs.bf.web.serverPort` key making `parseInt` fail, is
	 * logged and swallowed. The flag is still set, so there is no retry and the defaults stay in
	 * place. `serverIP` changes only after the port parses.
	 */
	private static synchronized void _init() {
		if (!initialized) {
			String propertiesPath = null;
			try {
				propertiesPath = (String) MessageContext.getCurrentContext().getProperty("configPath");
				propertiesPath = propertiesPath + File.separator + "bf.properties-auto";

				properties = new Properties();

				FileInputStream in = new FileInputStream(propertiesPath);
				try {
					properties.load(in);
				}
				finally {
					in.close();
				}

				serverPort = Integer.parseInt(properties.getProperty("com.hs.bf.web.serverPort"));
				serverIP = properties.getProperty("com.hs.bf.web.serverIP", serverIP);
			}
			catch (Exception e) {
				logger.error("[com.hs.bf.wf.jo.webservice.BasicService]Loading Fail: " + propertiesPath);
			}
			initialized = true;
		}
	}

	/**
	 * Returns the XML from the most recent `_login`, or null before any login. `_lookupActivity`
	 * passes it to the process query.
	 */
	protected String _getSessionInfoXML() {
		return sessionInfoXML;
	}

	/**
	 * Each call makes a new session and replaces the previous one without logging it out. It uses
	 * the address and port loaded by `_init`.
	 */
	protected void _login(String loginID, String password) throws com.hs.bf.wf.jo.HWException {
		if (logger.isDebugEnabled()) logger.debug("Enter: _login:" + loginID);

		HWSessionFactory hwSessionFactory = new HWSessionFactory();
		hwSession = hwSessionFactory.newInstance();
		hwSession.setServerIP(serverIP);
		hwSession.setServerPort(serverPort);
		sessionInfoXML = hwSession.login(loginID, password, true);

		if (logger.isDebugEnabled()) logger.debug("Exit: _login:" + loginID);
	}

	/**
	 * Same as the other overload, but the caller's server address and port override the values
	 * loaded from the properties file.
	 */
	protected void _login(String serverIP, int serverPort, String loginID, String password) throws com.hs.bf.wf.jo.HWException {
		if (logger.isDebugEnabled()) logger.debug("Enter: _login:" + loginID);

		HWSessionFactory hwSessionFactory = new HWSessionFactory();
		hwSession = hwSessionFactory.newInstance();
		hwSession.setServerIP(serverIP);
		hwSession.setServerPort(serverPort);
		sessionInfoXML = hwSession.login(loginID, password, true);

		if (logger.isDebugEnabled()) logger.debug("Exit: _login:" + loginID);
	}

	/**
	 * Failures, including a null session when no login happened, are only logged, so a caller can
	 * use this in cleanup without a guard.
	 */
	protected void _logout() {
		try {
			if (logger.isDebugEnabled()) logger.debug("Enter: _logout");
			hwSession.logout();
			if (logger.isDebugEnabled()) logger.debug("Exit: _logout");
		}
		catch (Exception e) {
			logger.error("_logout:" + e.getMessage());
		}
	}

	protected Properties _getBizFlowProperties() {
		return properties;
	}

	/**
	 * String key: the variable type is sent as 'S' and the value as given.
	 */
	protected void _addLookupKey(char scope, String name, String value) {
		_addLookupKey('S', scope, name, value);
	}

	/**
	 * Numeric key: sent as type 'N' with the value turned into text by `String.valueOf`, so 5
	 * becomes "5.0".
	 */
	protected void _addLookupKey(char scope, String name, double value) {
		_addLookupKey('N', scope, name, String.valueOf(value));
	}

	private void _addLookupKey(char type, char scope, String name, String value) {
		// The base filter is built lazily on the first key and needs a logged-in session for the
		// server ID. Every later key is appended to the same filter, so keys accumulate across
		// calls.
		if (null == processLookupFilter) {
			processLookupFilter = new HWFilters("HWProcess");
			processLookupFilter.add("SERVERID", 0, hwSession.getServerID());
			processLookupFilter.add(HWConstant.PRESETFILTER_PROCESS_INSTANCE);
		}

		// Each key becomes a VARIABLE filter whose subfilters must all match type, scope, name and
		// value together.
		HWFilter filter = new HWFilter("VARIABLE", 12, "");
		HWFilters subfilter = filter.addSubFilters("VARIABLE");
		subfilter.add("VARIABLETYPE", 0, type);
		subfilter.add("VARIABLESCOPE", 0, scope);
		subfilter.add("VARIABLENAME", 0, name);
		subfilter.add("VARIABLEVALUE", 0, value);

		processLookupFilter.add(filter);
	}

	protected HWActivity _lookupActivity(String activityName) throws com.hs.bf.wf.jo.HWException {
		if (logger.isDebugEnabled()) logger.debug("Enter: _lookupActivity(String)");
		// Error 19000 is thrown when no lookup key was added or the name is null.
		if (null != processLookupFilter && null != activityName) {
			HWProcesses processes = new HWProcessesImpl(sessionInfoXML, processLookupFilter);
			// The keys must select exactly one process: zero gives 99001 and more than one gives
			// 99002.
			if (processes.getCount() == 0) {
				throw new HWException(99001, "Such process not found.");
			}

			if (processes.getCount() > 1) {
				throw new HWException(99002, "Too many processes are found.");
			}

			HWProcess process = processes.getItem(0);
			HWActivities activities = process.getActivities();
			HWActivity activity = null;
			// Returns the first activity whose name matches exactly. If none matches, error 99003
			// is thrown.
			for (int i = 0; i < activities.getCount(); i++) {
				activity = activities.getItem(i);
				if (activity.getName().equals(activityName)) {
					if (logger.isDebugEnabled()) logger.debug("Exit: _lookupActivity(String)");
					return activity;
				}
			}
			throw new HWException(99003, "Such activity not found");
		}
		throw new com.hs.bf.wf.jo.HWException(19000);
	}

	/**
	 * Null contents is a silent no-op. Otherwise a new collection holding just this comment is
	 * built and set on the activity.
	 */
	protected void _addComment(HWActivity activity, String contents) {
		if (null == contents) {
			return;
		}
		if (logger.isDebugEnabled()) logger.debug("Enter: _addComment");

		HWComments comments = new HWCommentsImpl();
		HWComment comment = comments.add();
		comment.setProcessID(activity.getProcessID());
		comment.setServerID(hwSession.getServerID());
		comment.setContents(contents);

		activity.setComments(comments);
		if (logger.isDebugEnabled()) logger.debug("Exit: _addComment");
	}

	protected void _addAttachment(HWActivity activity, WSAttachFile attachFile) throws HWException, IOException {
		if (null == attachFile) {
			return;
		}
		if (logger.isDebugEnabled()) logger.debug("Enter: _addAttachment(HWActivity, WSAttachFile)");

		HWAttachments atts = activity.getAttachments();
		HWAttachment att = atts.add();
		// `save()` runs first, and the path it returns becomes the stored file path. The display
		// name and file name are both the upload's original name.
		att.setFilePath(attachFile.save());
		att.setDisplayName(attachFile.getFileName());
		att.setFileName(attachFile.getFileName());
		activity.setAttachments(atts);

		if (logger.isDebugEnabled()) logger.debug("Exit: _addAttachment(HWActivity, WSAttachFile)");
	}

	/**
	 * Same as the activity overload, but it adds to a collection the caller already holds and
	 * leaves setting it on an activity to the caller.
	 */
	protected void _addAttachment(HWAttachments attachments, WSAttachFile attachFile) throws HWException, IOException {
		if (null == attachFile) {
			return;
		}
		if (logger.isDebugEnabled()) logger.debug("Enter: _addAttachment(HWAttachments, WSAttachFile)");

		HWAttachment att = attachments.add();
		att.setFilePath(attachFile.save());
		att.setDisplayName(attachFile.getFileName());
		att.setFileName(attachFile.getFileName());
		if (logger.isDebugEnabled()) logger.debug("Exit: _addAttachment(HWAttachments, WSAttachFile)");
	}

	/**
	 * A variable that is not found is skipped silently. The activity overloads throw 99004
	 * instead.
	 */
	protected void _setProcessVariable(HWProcessVariables processVariables, char scope, String name, double value) throws com.hs.bf.wf.jo.HWException {
		HWProcessVariable pv = processVariables.getItemByName(scope, name);
		if (null != pv) {
			pv.setValue(value);
		}
	}

	protected void _setProcessVariable(HWProcessVariables processVariables, char scope, String name, Object value) throws com.hs.bf.wf.jo.HWException {
		HWProcessVariable pv = processVariables.getItemByName(scope, name);
		_setProcessVariable(pv, value);
	}

	protected void _setProcessVariable(HWActivity activity, char scope, String name, Object value) throws com.hs.bf.wf.jo.HWException {
		HWProcessVariable pv = _lookupProcessVariable(activity, scope, name);
		_setProcessVariable(pv, value);
	}

	/**
	 * Chooses the conversion by the variable's value-type letter. Any failure, such as a
	 * wrong-typed value causing a `ClassCastException`, is rethrown wrapped in `HWException`. A
	 * null variable does nothing.
	 */
	private void _setProcessVariable(HWProcessVariable pv, Object valueObj) throws com.hs.bf.wf.jo.HWException {
		if (null != pv) {
			try {
				if (pv.getValueType() == 'X') {
					HWComplex complex = new HWComplex();
					complex.setValue(valueObj);
					pv.setValue(complex);
				}
				else if (pv.getValueType() == 'N') {
					pv.setValue(((Double) valueObj).doubleValue());
				}
				else if (pv.getValueType() == 'S') {
					pv.setValue((String) valueObj);
				}
				else if (pv.getValueType() == 'D') {
					// For dates, both `Calendar` and `Date` are accepted. Any other object leaves
					// the variable unchanged without an error.
					if (valueObj instanceof Calendar) {
						Calendar c = (Calendar) valueObj;
						pv.setValue(c.getTime());
					}
					else if (valueObj instanceof Date) {
						pv.setValue((Date) valueObj);
					}
				}
				else if (pv.getValueType() == 'F') {
					WSAttachFile f = (WSAttachFile) valueObj;
					f.save();
					pv.setValue(f.getTemporarySavedFile());
					pv.setApplicationName(f.getFileName());
				}
				else if (pv.getValueType() == 'A' && valueObj instanceof HWApplicationImpl) {
					pv.setValue((HWApplicationImpl) valueObj);
				}
				else if (pv.getValueType() == 'A') {
					WSAttachFile f = (WSAttachFile) valueObj;
					f.save();
					HWApplicationImpl app = (HWApplicationImpl) new HWApplicationsImpl().add();
					app.setFilePath(f.getTemporarySavedFile().getPath());
					app.setName(f.getFileName());

					pv.setValue(app);
				}
				else if (pv.getValueType() == 'P') {
					// participant type is at index 1, the ID starts at index 3
					String s = (String) valueObj;
					// For example, "[x]abc" gives type 'x' and ID "abc". This is the format
					// `_setProcessVariableParticipant` builds.
					char type = s.charAt(1);
					String id = s.substring(3);
					((HWProcessVariableImpl) pv).setParticipantValue(type, id);
				}
				else if (pv.isArrayType()) {
					arrayBinding(pv.getArrayValues(), valueObj);
				}
			}
			catch (Exception e) {
				throw new HWException(e);
			}
		}
	}

	/**
	 * `retrieveArray` flattens the object into `[index string, value]` pairs, starting from an
	 * empty index prefix. Each element is then set through the dispatcher. An index with no
	 * matching element is skipped, because the dispatcher ignores a null variable.
	 */
	private void arrayBinding(HWProcessVariableArray pvarray, Object arrayObject) throws HWException {
		ArrayList arrayList = new ArrayList();
		pvarray.retrieveArray(arrayList, "", arrayObject);
		for (int i = 0; i < arrayList.size(); i++) {
			Object[] objects = (Object[]) arrayList.get(i);
			String index = (String) objects[0];
			Object value = objects[1];

			HWProcessVariable pv = pvarray.getItemByDimensionIndex(index);
			_setProcessVariable(pv, value);
		}
	}

	/**
	 * Only the file path is set on the new application. The dispatcher's 'A' branch decides how it
	 * is stored.
	 */
	protected void _setProcessVariableApplication(HWActivity activity, char scope, String name, File application) throws com.hs.bf.wf.jo.HWException {
		HWApplication app = new HWApplicationsImpl().add();
		app.setFilePath(application.getPath());
		_setProcessVariable(activity, scope, name, app);
	}

	protected void _setProcessVariableParticipant(HWActivity activity, char scope, String name, char participantType, String participantID) throws com.hs.bf.wf.jo.HWException {
		// Encodes the participant as "[type]ID", which the 'P' branch takes apart again by
		// position.
		_setProcessVariable(activity, scope, name, "[" + participantType + "]" + participantID);
	}

	protected void _setProcessVariable(HWActivity activity, char scope, String name, double value) throws com.hs.bf.wf.jo.HWException {
		HWProcessVariable pv = _lookupProcessVariable(activity, scope, name);
		if (null != pv) pv.setValue(value);
	}

	/**
	 * Linear scan for the first variable with the same scope and exact name. A null name throws on
	 * `equals`, and no match gives error 99004.
	 */
	private HWProcessVariable _lookupProcessVariable(HWActivity activity, char scope, String name) throws com.hs.bf.wf.jo.HWException {
		HWProcessVariables pvs = activity.getProcessVariables();
		HWProcessVariable pv = null;
		for (int i = 0; i < pvs.getCount(); i++) {
			pv = pvs.getItem(i);

			if (pv.getScope() == scope && name.equals(pv.getName())) return pv;
		}

		throw new HWException(99004, "Such process variable not found");
	}

}
