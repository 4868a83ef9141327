/*
 * Wraps one work item of a process instance for the length of an HTTP session and forwards most
 * calls to a single Work object that the setters keep in step. getData loads the process instance
 * and the work data, then writes the variables to a temporary XML file that code outside this
 * class may edit. save first merges any newer copy of the persisted work file and any newer edit
 * of the variables file back into the Work, then saves it, so the file timestamps act as the
 * shared state between those steps. replaceReservedWord fills $$variable-style placeholders with
 * variable values. Unbinding from the session deletes the temporary files and drops every
 * reference.
 */
package com.hs.bf.web.wih;

import com.hs.bf.web.beans.HWException;
import com.hs.bf.web.beans.HWFilter;
import com.hs.bf.web.beans.HWSession;
import com.hs.bf.web.beans.HWSessionInfo;
import com.hs.bf.web.xmlrs.XMLResultSet;
import com.hs.bf.web.xmlrs.XMLResultSetImpl;
import com.hs.bf.wf.Application;
import com.hs.bf.wf.Attachment;
import com.hs.bf.wf.Comment;
import com.hs.bf.wf.Constants;
import com.hs.bf.wf.CustomAttribute;
import com.hs.bf.wf.Participant;
import com.hs.bf.wf.ProcessDefinition;
import com.hs.bf.wf.ProcessInstance;
import com.hs.bf.wf.UserResponse;
import com.hs.bf.wf.Variable;
import com.hs.bf.wf.Work;
import com.hs.frmwk.util.StringUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

import org.apache.log4j.Logger;

/**
 * As a session binding listener, this handler deletes its temporary files and clears its
 * references when the HTTP session unbinds it; it keeps no other session state.
 */
public class BasicHandler implements HttpSessionBindingListener, Serializable {

	static Logger logger = Logger.getLogger(BasicHandler.class);
	private HWSession hwSession = null;
	private HWSessionInfo hwSessionInfo = null;
	private String serverId = null;
	private int processId = 0;
	private int workId = 0;
	private ProcessInstance processInstance = null;
	/**
	 * Created at construction so the setters below can push session, ids and flags into it before
	 * getData runs.
	 */
	private Work curWork = new Work();
	private String userName = null;
	private String jobTitle = null;
	private String departmentName = null;
	private String timeZoneId = "GMT+00:00";
	private boolean archived = false;
	/**
	 * Bit mask tested by checkAuthority; setAuthority replaces it whole.
	 */
	private int authority = 0x7FF7FFFF;
	private boolean nextUserAssignable = false;
	private boolean nextApplicationAssignable = false;
	private boolean readOnly = false;
	private boolean needToCheckPassword = false;

	private char objectType;
	private int objectSeq = 0;
	private String attributeName = null;
	/**
	 * Temporary XML copy of the variables; lastVariablesSerialized is the modification time this
	 * handler last wrote or read, and a newer file time means the file was edited since.
	 */
	private File variablesFile = null;
	private long lastVariablesSerialized = 0;
	/**
	 * File written by saveWorkToFile; lastPersisted is the time up to which its contents have
	 * already been merged, so a later modification time marks unmerged changes.
	 */
	private File workPersistFile = null;
	private long lastPersisted = 0;

	public void setHWSession(HWSession hwSession) {
		this.hwSession = hwSession;
		curWork.setHWSession(this.hwSession);
	}

	public HWSession getHWSession() {
		return hwSession;
	}

	public void setHWSessionInfo(HWSessionInfo hwSessionInfo) {
		this.hwSessionInfo = hwSessionInfo;
		curWork.setHWSessionInfo(this.hwSessionInfo);
	}

	public HWSessionInfo getHWSessionInfo() {
		return hwSessionInfo;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserName() {
		return userName;
	}

	public void setJobTitle(String jobTitle) {
		this.jobTitle = jobTitle;
	}

	public String getJobTitle() {
		return jobTitle;
	}

	public void setDepartmentName(String departmentName) {
		this.departmentName = departmentName;
	}

	public String getDepartmentName() {
		return departmentName;
	}

	public void setTimeZoneId(String timeZoneId) {
		this.timeZoneId = timeZoneId;
	}

	public String getTimeZoneId() {
		return timeZoneId;
	}

	public ProcessInstance getProcessInstance() {
		return processInstance;
	}

	public Work getWork() {
		return curWork;
	}

	public void setServerId(String serverId) {
		// The assignment returns the new value, so the field and the Work get the same id in one
		// step; setProcessId, setWorkId and setReadOnly work the same way.
		curWork.setServerId(this.serverId = serverId);
	}

	public String getServerId() {
		return serverId;
	}

	public void setProcessId(int processId) {
		curWork.setProcessId(this.processId = processId);
	}

	public int getProcessId() {
		return processId;
	}

	public void setWorkId(int workId) {
		curWork.setWorkId(this.workId = workId);
	}

	public int getWorkId() {
		return workId;
	}

	public void setArchived(boolean archived) {
		this.archived = archived;
	}

	public boolean getArchived() {
		return archived;
	}

	public boolean getCompleted() {
		return curWork.getCompleted();
	}

	public int getActivityId() {
		return curWork.getActivityId();
	}

	public char getActivityType() {
		return curWork.getActivityType();
	}

	public int getActivityAuthority() {
		return curWork.getActivityAuthority();
	}

	public boolean checkActivityAuthority(int authority) {
		return curWork.checkActivityAuthority(authority);
	}

	public ProcessDefinition getSubprocessDefinition() {
		return curWork.getSubprocessDefinition();
	}

	public int getResponseGroupId() {
		return curWork.getResponseGroupId();
	}

	public void setResponseId(int responseId) {
		curWork.setResponseId(responseId);
	}

	public int getResponseId() {
		return curWork.getResponseId();
	}

	public void setSqlParameters(String sqlParameters) {
		curWork.setSqlParameters(sqlParameters);
	}

	public String getSqlParameters() {
		return curWork.getSqlParameters();
	}

	public void setAuthority(int authority) {
		this.authority = authority;
	}

	public int getAuthority() {
		return this.authority;
	}

	/**
	 * True only when every bit of the argument is also set in the mask; with a mask of 0b1010,
	 * 0b1000 gives true and 0b0110 gives false, and 0 always gives true.
	 */
	public boolean checkAuthority(int authority) {
		return authority == (authority & this.authority);
	}

	public void setReadOnly(boolean readOnly) {
		curWork.setReadOnly(this.readOnly = readOnly);
	}

	public boolean getReadOnly() {
		return readOnly;
	}

	public String getVariableName(int variableSeq) {
		return curWork.getVariableName(variableSeq);
	}

	public String getInVariableFile(int variableSeq) {
		return curWork.getInVariableFile(variableSeq);
	}

	public String getInVariableFile(String varName, String varScope) {
		return curWork.getInVariableFile(varName, varScope);
	}

	public String getOutVariableFile(int variableSeq) {
		return curWork.getOutVariableFile(variableSeq);
	}

	public String getOutVariableFile(String varName, String varScope) {
		return curWork.getOutVariableFile(varName, varScope);
	}

	public void updateOutVariableFile(int variableSeq, boolean isSameName) throws HWException {
		curWork.updateOutVariableFile(variableSeq, isSameName);
	}

	public void updateOutVariableFile(String varName, String varScope, boolean isSameName)
			throws HWException {
		curWork.updateOutVariableFile(varName, varScope, isSameName);
	}

	/**
	 * Needs hwSession, hwSessionInfo, serverId and processId set first, because the process query
	 * and curWork.getData both rely on them.
	 */
	public void getData() throws HWException {

		HWFilter filter = new HWFilter();
		filter.setName("HWProcess");
		filter.addFilter("SERVERID", "E", serverId);
		filter.addFilter("ID", "E", Integer.toString(processId));
		// The archive filter is added only for archived work, so the query searches active
		// processes by default.
		if (archived)
			filter.addFilter("ISARCHIVE", "E", "TRUE");
		XMLResultSet xrsProc = new XMLResultSetImpl();
		xrsProc.parse(hwSession.getProcesses(hwSessionInfo.toString(), filter.toByteArray()));
		processInstance = new ProcessInstance(xrsProc, 0, true);
		// The process instance and the archived flag must reach curWork before curWork.getData,
		// which loads the work data against them.
		curWork.setProcessInstance(processInstance);
		curWork.setArchived(archived);
		curWork.getData();

		XMLResultSet xrsVars = curWork.getVariablesResultSet();
		try {
			if (logger.isDebugEnabled()) {
				logger.debug("will make variables file...");
			}
			// Each call starts a fresh temporary file, and any file left by an earlier load is
			// deleted so it cannot be read back by mistake.
			if (null != variablesFile && variablesFile.exists())
				variablesFile.delete();
			variablesFile = File.createTempFile(Constants.TEMP_FILE_PREFIX, Constants.TEMP_FILE_SUFFIX);
			if (logger.isDebugEnabled()) {
				logger.debug("variables file: " + variablesFile);
				logger.debug("will serialize variables xml...");
			}
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(variablesFile));
			try {
				xrsVars.serialize(bos);
				bos.flush();
			} finally {
				bos.close();
			}
			// The file's own modification time becomes the baseline, so only an edit made after
			// this write looks newer to save and updateVariableDataFromSerialization.
			lastVariablesSerialized = variablesFile.lastModified();
			if (logger.isDebugEnabled()) {
				logger.debug("finished serializing variables xml...");
			}
		} catch (Exception e) {
			logger.error("exception occurred during serialization of variables xml...", e);
			// A failed write leaves variablesFile null, so save skips the variables-file step
			// entirely instead of reading a partial file.
			if (null != variablesFile) {
				variablesFile.delete();
				variablesFile = null;
			}
		}

		// set nextUserAssignable and nextApplicationAssignable.
		Collection vars = curWork.getVariables().values();
		Class type;
		Iterator it = vars.iterator();
		Variable var = null;
		// Both flags are reset before the scan so values from an earlier load do not survive a
		// reload.
		nextApplicationAssignable = false;
		nextUserAssignable = false;
		while (it.hasNext()) {
			var = (Variable) it.next();
			type = var.getType();
			// Only variables of scope "I" decide the flags; those of other scopes are skipped even
			// if they hold a Participant or an Application.
			if (!"I".equals(var.getScope())) {
				continue;
			}
			if (Participant.class == type) {
				nextUserAssignable = true;
			}
			if (Application.class == type) {
				nextApplicationAssignable = true;
			}
			// Stops scanning as soon as both flags are set, since nothing later can change them.
			if (nextUserAssignable && nextApplicationAssignable)
				break;
		}
	}

	public void reject() throws HWException {
		curWork.reject();
	}

	/**
	 * Order matters: changes from the persisted work are merged first, then the variables file is
	 * read back, and only then is the Work saved.
	 */
	public void save(int completeOption) throws HWException {
		if (null != workPersistFile && workPersistFile.lastModified() > lastPersisted) {
			updateWorkDataFromPersistence();
		}
		if (null != variablesFile) {
			updateVariableDataFromSerialization();
			// After a successful read the baseline is at least the file time, so a file that is
			// still newer means the read failed; throwing here stops curWork.save from saving
			// stale variables.
			if (variablesFile.lastModified() > lastVariablesSerialized)
				throw new HWException(5001, "BasicHandler", "cannot read the variables file");
		}
		curWork.save(completeOption);
	}

	public void checkOut(boolean forceCheckout) throws HWException {
		curWork.checkOut(forceCheckout);
	}

	public String getCheckOutUserId() {
		return curWork.getCheckOutUserId();
	}

	public void undoCheckOut() throws HWException {
		curWork.undoCheckOut();
	}

	public void checkIn() throws HWException {
		curWork.checkIn();
	}

	public Variable getVariable(String varName) {
		return getVariable(varName, "I");
	}

	public Variable getVariable(String varName, String varScope) {
		return curWork.getVariable(varName, varScope);
	}

	public Map getVariables() {
		return curWork.getVariables();
	}

	public File getVariablesFile() {
		return variablesFile;
	}

	public List getUserResponses() {
		return curWork.getUserResponses();
	}

	/**
	 * Linear search over the user responses by their ID field; returns -1 when none matches,
	 * including when the list is empty.
	 */
	public int getUserResponseInfo(int responseId) {
		Iterator it = curWork.getUserResponses().iterator();
		UserResponse ur = null;
		while (it.hasNext()) {
			ur = (UserResponse) it.next();
			if (responseId == ur.getIntFieldValue("ID"))
				return ur.getIntFieldValue("RESPONSEINFORMATION");
		}
		return -1;
	}

	public Application getApplication(int appId) {
		return curWork.getApplication(appId);
	}

	public List getApplications() {
		return curWork.getApplications();
	}

	public Attachment getAttachment(int attId) {
		return curWork.getAttachment(attId);
	}

	public void removeAttachment(int attId) {
		curWork.removeAttachment(attId);
	}

	public List getAttachments() {
		return curWork.getAttachments();
	}

	/**
	 * A null from curWork is returned unchanged; otherwise the creator comes from the session
	 * info's USERID, so hwSessionInfo must be set, and the creator name is added only when a user
	 * name is known.
	 */
	public Attachment addAttachment() {
		Attachment att = curWork.addAttachment();
		if (null != att) {
			att.setFieldValue("CREATOR", hwSessionInfo.get("USERID"));
			if (null != userName)
				att.setFieldValue("CREATORNAME", userName);
			att.setFieldValue("DIGITALSIGNATURE", 'N');
		}
		return att;
	}

	public Comment getComment(int commId) {
		return curWork.getComment(commId);
	}

	public void removeComment(int commId) {
		curWork.removeComment(commId);
	}

	public List getComments() {
		return curWork.getComments();
	}

	/**
	 * Fills creator fields in the same way as addAttachment; job title, department and name are
	 * set only when they are non-null.
	 */
	public Comment addComment() {
		Comment comm = curWork.addComment();
		if (null != comm) {
			comm.setFieldValue("CREATORID", hwSessionInfo.get("USERID"));
			if (null != jobTitle)
				comm.setFieldValue("JOBTITLE", jobTitle);
			if (null != departmentName)
				comm.setFieldValue("DEPTNAME", departmentName);
			if (null != userName)
				comm.setFieldValue("CREATORNAME", userName);
		}
		return comm;
	}

	/**
	 * Takes the Work's answer, and only when it is true and the persisted work file has changed
	 * since the last merge, checks that file again: the result stays true only if some incomplete
	 * application marked M and U is missing or still incomplete in the persisted copy. For
	 * example, if the Work reports application 5 incomplete but the persisted copy shows 5
	 * completed, the result becomes false.
	 */
	public boolean hasIncompletedMandatoryApplication() {
		boolean incompletedMandatoryApplication = curWork.hasIncompletedMandatoryApplication();
		if (incompletedMandatoryApplication && null != workPersistFile
				&& workPersistFile.lastModified() > lastPersisted) {
			Work serWork = WorkPersistUtil.loadWorkFromFile(workPersistFile);
			// If the persisted work cannot be loaded, the Work's original answer is kept.
			if (null != serWork) {
				boolean newIncompletedMandatoryApplication = false;
				List applications = curWork.getApplications();
				Iterator it = applications.iterator();
				for (Application app = null, serApp = null; it.hasNext();) {
					app = (Application) it.next();
					if (!app.getCompleted() && 'M' == app.getCharFieldValue("MANDATORY")
							&& 'U' == app.getCharFieldValue("UPDATABLE")) {
						serApp = serWork.getApplication(app.getId());
						if (null == serApp) {
							newIncompletedMandatoryApplication = true;
							break;
						}
						if (!serApp.getCompleted()) {
							newIncompletedMandatoryApplication = true;
							break;
						}
					}
				}
				incompletedMandatoryApplication = newIncompletedMandatoryApplication;
			}
		}
		return incompletedMandatoryApplication;
	}

	/**
	 * Same re-check as hasIncompletedMandatoryApplication, but for applications whose MANDATORY
	 * field is W.
	 */
	public boolean hasIncompletedApplicationToBeWarned() {
		boolean incompletedAppToBeWarned = curWork.hasIncompletedApplicationToBeWarned();
		if (incompletedAppToBeWarned && null != workPersistFile
				&& workPersistFile.lastModified() > lastPersisted) {
			Work serWork = WorkPersistUtil.loadWorkFromFile(workPersistFile);
			if (null != serWork) {
				boolean newIncompletedAppToBeWarned = false;
				List applications = curWork.getApplications();
				Iterator it = applications.iterator();
				for (Application app = null, serApp = null; it.hasNext();) {
					app = (Application) it.next();
					if (!app.getCompleted() && 'W' == app.getCharFieldValue("MANDATORY")
							&& 'U' == app.getCharFieldValue("UPDATABLE")) {
						serApp = serWork.getApplication(app.getId());
						if (null == serApp) {
							newIncompletedAppToBeWarned = true;
							break;
						}
						if (!serApp.getCompleted()) {
							newIncompletedAppToBeWarned = true;
							break;
						}
					}
				}
				incompletedAppToBeWarned = newIncompletedAppToBeWarned;
			}
		}
		return incompletedAppToBeWarned;
	}

	public int getMandatoryAttachmentCount() {
		return curWork.getMandatoryAttachmentCount();
	}

	public boolean getMandatoryAttachmentsAdded() {
		return curWork.getMandatoryAttachmentsAdded();
	}

	/**
	 * curWork is checked for null because dispose sets it to null, and clearData can run again
	 * after that.
	 */
	public void clearData() {
		if (null != curWork)
			curWork.clearData();
		if (null != variablesFile && variablesFile.exists())
			variablesFile.delete();
		if (null != workPersistFile && workPersistFile.exists())
			workPersistFile.delete();
	}

	public boolean getNextUserAssignable() {
		return this.nextUserAssignable;
	}

	public boolean getNextApplicationAssignable() {
		return this.nextApplicationAssignable;
	}

	/**
	 * A null return from the save leaves the baseline at 0 and workPersistFile null, so save and
	 * the application checks skip the merge.
	 */
	public void saveWorkToFile() {
		workPersistFile = WorkPersistUtil.saveWorkToFile(curWork);
		lastPersisted = null != workPersistFile ? workPersistFile.lastModified() : 0;
	}

	public File getWorkPersistFile() {
		return workPersistFile;
	}

	public void setNeedToCheckPassword(boolean needToCheckPassword) {
		this.needToCheckPassword = needToCheckPassword;
	}

	public boolean getNeedToCheckPassword() {
		return this.needToCheckPassword;
	}

	/**
	 * Does nothing when there is no file or the file is not newer than the baseline, so unchanged
	 * files are not parsed again.
	 */
	public void updateVariableDataFromSerialization() {
		if (null == variablesFile)
			return;
		if (variablesFile.lastModified() <= lastVariablesSerialized)
			return;
		XMLResultSet xrsVars = new XMLResultSetImpl();
		try {
			BufferedInputStream bis = new BufferedInputStream(new FileInputStream(variablesFile));
			try {
				// The lookup field is set before parsing so the parsed result set is keyed by
				// variable NAME.
				xrsVars.setLookupField("NAME");
				xrsVars.parse(bis);
			} finally {
				bis.close();
			}
			// The result set is installed before the map is rebuilt, since the map is built from
			// it.
			curWork.setVariablesResultSet(xrsVars);
			curWork.reconstructVariablesMap();
		} catch (Exception e) {
			// The baseline stays, so save reports the file as unread and the next save reads it again.
			logger.error("exception occurred during reading of variables xml...", e);
			return;
		}
		// Never before the file's own time, so save does not take a file stamped ahead of this
		// clock as unread.
		lastVariablesSerialized = Math.max(System.currentTimeMillis(), variablesFile.lastModified());
	}

	public int getAvailableCompleteOptions(boolean refresh) {
		return curWork.getAvailableCompleteOptions(refresh);
	}

	public void valueBound(HttpSessionBindingEvent event) {
	}

	/**
	 * clearData runs before dispose because it needs curWork and the file references that dispose
	 * sets to null.
	 */
	public void valueUnbound(HttpSessionBindingEvent event) {
		clearData();
		dispose();
	}

	/**
	 * Drops the references to session objects, the Work and the files; the files themselves are
	 * deleted only by clearData.
	 */
	public void dispose() {
		hwSession = null;
		hwSessionInfo = null;
		serverId = null;
		processInstance = null;
		curWork = null;
		userName = null;
		jobTitle = null;
		departmentName = null;
		timeZoneId = null;
		variablesFile = null;
		workPersistFile = null;
	}

	/**
	 * Merges only the changes from the persisted copy that this class handles: changed variable
	 * values and application completion.
	 */
	private void updateWorkDataFromPersistence() {
		Work serWork = WorkPersistUtil.loadWorkFromFile(workPersistFile);
		// When loading fails, lastPersisted is left as it was, so the next save tries the merge
		// again.
		if (null == serWork)
			return;
		Map varMap = curWork.getVariables();
		Iterator it = varMap.values().iterator();
		for (Variable var = null, serVar = null; it.hasNext();) {
			var = (Variable) it.next();
			serVar = serWork.getVariable(var.getName(), var.getScope());
			if (null != serVar) {
				Object serVarValue = serVar.getValue();
				// A null persisted value never overwrites the current one, and an equal value
				// causes no update.
				if (null != serVarValue && !serVarValue.equals(var.getValue())) {
					var.setValue(serVarValue);
					var.update();
				}
			}
		}
		List appList = curWork.getApplications();
		it = appList.iterator();
		for (Application app = null, serApp = null; it.hasNext();) {
			app = (Application) it.next();
			// Only applications of type H are merged, and only from incomplete to complete; a
			// completion is never reversed here.
			if ('H' == app.getCharFieldValue("TYPE")) {
				serApp = serWork.getApplication(app.getId());
				if (null != serApp && serApp.getCompleted() && !app.getCompleted()) {
					app.setCompleted(true);
					app.update();
				}
			}
		}
		// Moving the baseline to now means the next save merges again only if the file is modified
		// after this point.
		lastPersisted = System.currentTimeMillis();
	}

	public CustomAttribute getCustomAttribute(String objectType, int objectSeq, String attributeName)
			throws Exception {
		return curWork.getCustomAttribute(objectType, objectSeq, attributeName);
	}

	/**
	 * Kept in lower case because matching is done against a lower-cased copy of the input, which
	 * makes the placeholders case-insensitive.
	 */
	private String[] reservedWords = {"$$variable", "$$dvariable", "$$gvariable" };
	private static final String LEFT_PARENTHESIS = "(";
	private static final String RIGHT_PARENTHESIS = ")";

	/**
	 * Replaces every $$variable(name), $$dvariable(name) and $$gvariable(name)
	 * in the given string with the value of the matching variable.
	 * 
	 * @param str - string whose reserved words are to be replaced
	 */
	public String replaceReservedWord(String str) {
		// All matches for the three words are collected first and then replaced one by one in the
		// growing result. For example, "Hi $$variable(name)" with an I-scope variable name holding
		// Bob gives "Hi Bob".
		String replacedString = str;
		List reservedWordInfos = new ArrayList();

		// Strings with no "$$" are returned as they are, without a scan.
		if (null == str || -1 == str.indexOf("$$")) {
			return str;
		}

		for (int i = 0; i < reservedWords.length; i++) {
			gathering(reservedWordInfos, str, reservedWords[i]);
		}

		ReservedWordInfo info = null;
		String replaceValue = null;
		for (int i = 0; i < reservedWordInfos.size(); i++) {
			info = (ReservedWordInfo) reservedWordInfos.get(i);
			// All three reserved words contain "variable", so each gathered entry passes this
			// check.
			if (info.reservedWord.indexOf("variable") > -1) {
				// A variable that does not exist yields an empty string, so its placeholder is
				// removed rather than left in the text.
				replaceValue = findVariableValue(info.param, info.getVariableScope());
				replacedString = StringUtils.replace(replacedString, info.tobeReplacedWord,
						replaceValue);
			}
		}

		return replacedString;
	}

	/**
	 * Returns the original value of the variable, or an empty string if it does not exist.
	 */
	private String findVariableValue(String variableName, String scope) {
		Variable var = getVariable(variableName, scope);
		if (null == var) {
			return "";
		}
		return var.getOrininalValue();
	}

	/**
	 * Adds the replace info of every occurrence of the reserved word to the list.
	 * 
	 * @param originalStr
	 * @param reservedWord
	 */
	private void gathering(List reservedWordInfos, String originalStr, String reservedWord) {
		// Each search resumes one past the last closing parenthesis, so the scan always moves
		// forward and ends when getReplaceInfo returns null.
		int startOffset = 0;
		ReservedWordInfo item = null;
		do {
			item = getReplaceInfo(originalStr, reservedWord, startOffset);
			if (null != item) {
				reservedWordInfos.add(item);
				startOffset = item.endPos + 1;
			}
		} while (null != item);
	}

	/**
	 * Returns the replace info of the first reserved word found at or after startOffset. <br>
	 * $$VARIABLE(VAR_NAME) <br>
	 * $$GVARIABLE(VAR_NAME) <br>
	 * .... <br>
	 * 
	 * @param originalStr
	 * @return the replace info, or null if none is found
	 */
	private ReservedWordInfo getReplaceInfo(String originalStr, String reservedWord, int startOffset) {

		ReservedWordInfo info = null;
		// Positions are found in the lower-cased copy but the text is cut from the original, so
		// parameter names keep their case.
		String lowerStr = originalStr.toLowerCase();
		int start = -1;
		int end = -1;

		/*
		 * reserved word findings
		 */
		start = lowerStr.indexOf(reservedWord, startOffset);
		if (-1 == start) {
			return null;
		}

		/*
		 * ) findings
		 */
		end = lowerStr.indexOf(RIGHT_PARENTHESIS, start);
		if (-1 == end) {
			return null;
		}

		int leftParenthesis = lowerStr.indexOf(LEFT_PARENTHESIS, start);
		// An opening parenthesis after the closing one means no match; returning null also ends
		// the search for this word in gathering.
		if (leftParenthesis > end) {
			return null;
		}
		// Surrounding spaces are trimmed, so "$$variable( name )" looks up name.
		String param = originalStr.substring(leftParenthesis + 1, end).trim();

		info = new ReservedWordInfo();
		info.reservedWord = reservedWord;
		info.startPos = start;
		info.endPos = end;
		// The exact original text, including its case, from the word through ")" is what the
		// replacement searches for.
		info.tobeReplacedWord = originalStr.substring(start, end + 1);
		info.param = param;

		return info;
	}

	/**
	 * Holds one match: where it lies, which reserved word it is, the exact text to replace and the
	 * variable name inside the parentheses.
	 */
	private class ReservedWordInfo {
		int startPos = -1;
		int endPos = -1;
		String reservedWord = null;
		String tobeReplacedWord = null;
		String param = null;

		/**
		 * Maps the reserved word to the scope used for the lookup: $$gvariable to G, $$dvariable
		 * to D, $$variable to I, and anything else to an empty string.
		 */
		public String getVariableScope() {
			if (null == reservedWord) {
				return "";
			}
			if (reservedWord.equalsIgnoreCase("$$gvariable")) {
				return "G";
			}
			else if (reservedWord.equalsIgnoreCase("$$dvariable")) {
				return "D";
			}
			else if (reservedWord.equalsIgnoreCase("$$variable")) {
				return "I";
			}
			else {
				return "";
			}
		}
	}
}
