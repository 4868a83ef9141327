/*
 * Holds one remote workitem and everything attached to it, loaded through an HWSession and sent
 * back on completion or rejection. Callers set the session, session info, server id, process id
 * and work id, then call getData, which reads the workitem row and fills result sets for
 * variables, responses, applications, attachments and comments. Each child object (Variable,
 * Application, Attachment, Comment, UserResponse) is a view over one row of a shared result set,
 * so edits to a child mark rows there. save and reject then serialize those result sets to the
 * server. checkOut and checkIn switch the read-only flag on this record and on every child, and
 * local files for file-typed variables are tracked per name+scope key and deleted by clearData.
 */
package com.hs.bf.wf;

import com.hs.bf.web.beans.HWException;
import com.hs.bf.web.beans.HWFilter;
import com.hs.bf.web.beans.HWSession;
import com.hs.bf.web.beans.HWSessionInfo;
import com.hs.bf.web.beans.HWString;
import com.hs.bf.web.xmlrs.SimpleXMLDataSet;
import com.hs.bf.web.xmlrs.XMLResultSet;
import com.hs.bf.web.xmlrs.XMLResultSetImpl;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

import org.apache.log4j.Logger;

/**
 * As an XMLRecord this object reads its own fields, such as ACTIVITYNAME and PARTICIPANT, from row
 * 0 of the workitem result set that getData installs. As a session binding listener it is cleaned
 * up when an HTTP session drops it.
 */
public class
        Work extends XMLRecord implements HttpSessionBindingListener {

    static Logger logger = Logger.getLogger(Work.class);

    private String serverId = null;
    private int processId = 0;
    private int workId = 0;
    private int activityId = 0;
    /**
     * Set from ACTIVITYTYPE in getData; 'B' or 'T' marks an activity with a sub-process, and 'R'
     * changes how save treats the complete option.
     */
    private char activityType;
    /**
     * Bit mask read from ACTIVITYAUTHORITY and tested bit by bit in checkActivityAuthority.
     */
    private int activityAuthority = 0;
    private ProcessDefinition subprocessDefinition = null;
    private int responseGroupId = 0;
    private int responseId = 0;
    private int priority = 0;
    /**
     * When true, getData adds an ISARCHIVE=TRUE filter to the workitem, attachment and comment
     * queries and passes the flag to getApplications.
     */
    private boolean archived = false;
    /**
     * Set only by save, true when the complete option sent was non-zero.
     */
    private boolean completed = false;
    /**
     * True between a successful checkOut and the next checkIn.
     */
    private boolean checkedOut = false;
    private boolean hasSubProcess = false;
    /**
     * Passed unchanged to completeWorkitem; clearData resets it to an empty string and dispose to
     * null.
     */
    private String sqlParameters = "";
    /**
     * Output holder that checkOutWorkitem fills with a user id, read back by getCheckOutUserId.
     */
    HWString checkOutUserID = null;

    private ProcessInstance processInstance = null;

    /**
     * Variables keyed by name followed by scope, with an empty scope treated as "I", so a variable
     * AMOUNT with no scope is stored under "AMOUNTI".
     */
    private Map variables = null;

    private List userResponses = null;

    private List applications = null;

    private List attachments = null;

    private List comments = null;

    /**
     * Maps a variable sequence, kept as a string, to its name; created in getData only when at
     * least one variable row comes back.
     */
    private Hashtable variables4Seq = null;

    /**
     * Maps a name+scope key to the local path of a file variable downloaded for an application to
     * read.
     */
    private Hashtable inVariableFile  = null;

    /**
     * Maps a name+scope key to the local path that an application writes, later uploaded by
     * updateOutVariableFile.
     */
    private Hashtable outVariableFile = null;

    /**
     * Each result set below backs one child list; getData replaces all but the participant set,
     * and clearData sets most of them to null.
     */
    private XMLResultSet xrsVars = null;
    private XMLResultSet xrsResps = null;
    private XMLResultSet xrsApps = null;
    private XMLResultSet xrsAtts = null;
    private XMLResultSet xrsComms = null;
    private XMLResultSet xrsActPrtcps = null;
    private XMLResultSet xrsCustomAttrs = null;

    /**
     * A value of -1 means the options have not been computed yet; getAvailableCompleteOptions
     * fills it in and save masks the requested option with it.
     */
    private int availableCompleteOptions = -1;
    /**
     * Sent unchanged to completeWorkitem in save.
     */
    private String signFileName = null;

    /**
     * Sent as the last argument of completeWorkitem in save.
     */
    private String[] varFileNames = null;

    /**
     * Shared with every Application and Attachment created by getData and addAttachment, so
     * replacing it later does not reach children already built.
     */
    private HWSession hwSession = null;
    private HWSessionInfo hwSessionInfo = null;
    /**
     * Reused across getData calls; its filters are removed before each new query.
     */
    private HWFilter hwFilter = null;

    /**
     * Leaves every id at its default, so the setters must run before getData can build a valid
     * query.
     */
    public
    Work() { }

    /**
     * Wraps an existing result set row without loading anything from the server.
     */
    public
    Work(XMLResultSet xrsSource, int rowIndex, boolean readOnly) {
        super(xrsSource, rowIndex, readOnly);
        // The readOnly argument reaches the superclass, but the record is then always forced
        // read-only; checkOut is what clears the flag.
        super.readOnly = true;
    }

    /**
     * The session used for every server call in this class.
     */
    public
    void setHWSession(HWSession hwSession) {
        this.hwSession = hwSession;
    }

    public
    void setHWSessionInfo(HWSessionInfo hwSessionInfo) {
        // Its string form is sent as the first argument of every session call.
        this.hwSessionInfo = hwSessionInfo;
    }

    public
    HWSessionInfo getHWSessionInfo() {
        return this.hwSessionInfo;
    }

    public
    void setProcessInstance(ProcessInstance processInstance) {
        this.processInstance = processInstance;
    }

    public
    ProcessInstance getProcessInstance() {
        return this.processInstance;
    }

    /**
     * Changes only this record's flag; unlike checkOut and checkIn it does not call
     * updateReadOnlyFlags, so children keep their own flags.
     */
    public
    void setReadOnly(boolean readOnly) {
        super.setReadOnly(readOnly);
    }

    /**
     * getData replaces whatever is set here with a freshly parsed result set.
     */
    public
    void setXMLResultSet(XMLResultSet xrsSource) {
        super.setXMLResultSet(xrsSource);
    }

    public
    void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public
    String getServerId() {
        return this.serverId;
    }

    public
    void setProcessId(int processId) {
        this.processId = processId;
    }

    public
    int getProcessId() {
        return this.processId;
    }

    public
    void setWorkId(int workId) {
        this.workId = workId;
    }

    public
    int getWorkId() {
        return this.workId;
    }

    public
    void setArchived(boolean archived) {
        this.archived = archived;
    }

    public
    boolean getArchived() {
        return this.archived;
    }

    public
    boolean getCompleted() {
        return this.completed;
    }

    public
    int getActivityId() {
        return this.activityId;
    }

    public
    char getActivityType() {
        return this.activityType;
    }

    public
    int getActivityAuthority() {
        return this.activityAuthority;
    }

    public
    ProcessDefinition getSubprocessDefinition() {
        return this.subprocessDefinition;
    }

    /**
     * True only when every bit of authority is also set in activityAuthority: with
     * activityAuthority 7, authority 5 gives 5 & 7 = 5 and returns true; with activityAuthority 4
     * it gives 4, which differs from 5, and returns false. An authority of 0 always passes.
     */
    public
    boolean checkActivityAuthority(int authority) {
        return (authority == (authority & this.activityAuthority));
    }

    public
    int getResponseGroupId() {
        return this.responseGroupId;
    }

    public
    void setResponseId(int responseId) {
        this.responseId = responseId;
    }

    public
    int getResponseId() {
        return this.responseId;
    }


    public
    void setSqlParameters(String sqlParameters) {
        this.sqlParameters = sqlParameters;
    }

    public
    String getSqlParameters() {
        return this.sqlParameters;
    }

    /**
     * Returns "" only when no variables were loaded; once the map exists, an unknown sequence
     * yields null from the Hashtable lookup.
     */
    public
    String getVariableName(int variableSeq) {
        String returnValue = "";
        if (null != this.variables4Seq) {
            returnValue = (String) this.variables4Seq.get(String.valueOf(variableSeq));
        }
        return returnValue;
    }

    /**
     * Always looks in the "I" scope. Any exception, such as a missing file map, is swallowed and
     * gives "".
     */
    public
    String getInVariableFile(int variableSeq) {
        String returnValue = "";
        try {
            String variName = this.getVariableName(variableSeq);
            // A null name from an unknown sequence passes this test, but the key then becomes
            // "nullI", which normally matches nothing and leaves the result "".
            if (!"".equals(variName))
                returnValue = this.getInVariableFile(variName, "I");
        }
        catch(Exception e) {
        }
        return returnValue;
    }

    /**
     * Looks up the key name+scope; if no path is stored, or the map was never created and the
     * lookup throws, the result is "".
     */
    public
    String getInVariableFile(String varName, String varScope) {
        String returnValue = "";
        try {
            String variFilePath = (String) this.inVariableFile.get(varName+varScope);
            if (null != variFilePath){
                returnValue = variFilePath;
            }
        }
        catch(Exception e) {
        }
        return returnValue;
    }

    /**
     * Same lookup as getInVariableFile(int), against the output-file map and again fixed to scope
     * "I".
     */
    public
    String getOutVariableFile(int variableSeq) {
        String returnValue = "";
        try {
            String variName = this.getVariableName(variableSeq);
            if (!"".equals(variName))
                returnValue = getOutVariableFile(variName, "I");
        }
        catch(Exception e) {
        }
        return returnValue;
    }

    /**
     * Returns the registered output path for name+scope, or "" when none is stored or the map is
     * absent.
     */
    public
    String getOutVariableFile(String varName, String varScope) {
        String returnValue = "";
        try {
            String variFilePath = (String) this.outVariableFile.get(varName+varScope);
            if (null != variFilePath){
                returnValue = variFilePath;
            }
        }
        catch(Exception e) {
        }
        return returnValue;
    }

    /**
     * Every exception from the scoped overload other than HWException is swallowed here. An
     * HWException from the upload reaches the caller.
     */
    public
    void updateOutVariableFile(int variableSeq, boolean isSameName)
    throws HWException {
        // An unknown sequence gives a null name, which the scoped overload ignores.
        String variName = this.getVariableName(variableSeq);
        try {
            updateOutVariableFile(variName, "I", isSameName);
        }
        catch(HWException e) {
            throw e;
        }
        catch(Exception e) {
        }
    }

    /**
     * Uploads the output file of one file variable together with a one-row change record, then
     * makes the input map point at the uploaded file so later reads see the new content.
     */
    public
    void updateOutVariableFile(String varName, String varScope, boolean isSameName)
    throws HWException {
        // A null or empty name leaves varKey null and the method does nothing; a null scope
        // defaults to "I".
        String varKey = null;
        if (null != varName && !"".equals(varName)) {
            varKey = varName + (varScope == null ? "I" : varScope);
        }
        if(logger.isDebugEnabled()){
            logger.debug("workitems updateOutVariableFile variName : [" + varName + "], varScope : [" + varScope + "]");
        }
        if (null != varKey && !"".equals(varKey)) {
            // May be null when no output file was registered for this key; the upload array then
            // carries a null path.
            String outFileFullName = (String) this.outVariableFile.get(varKey);
            if(logger.isDebugEnabled()){
                logger.debug("workitems updateOutVariableFile outFileFullName : [" + outFileFullName + "]");
            }
            String[] upFilePath = new String[]{outFileFullName};
            // getUpdatedRS gives null when no variable row matches this name and scope.
            byte[] updateRelevantOneRS = getUpdatedRS(varName, varScope == null ? "I" : varScope);
            // An HWException here propagates before either file map changes.
            this.hwSession.updateRelevantData(this.hwSessionInfo.toString(), updateRelevantOneRS, upFilePath);

            String inFileFullName = (String) this.inVariableFile.get(varKey);
            if(logger.isDebugEnabled()){
                logger.debug("workitems updateOutVariableFile inFileFullName : [" + inFileFullName + "]");
            }
            if (null != inFileFullName && !"".equals(inFileFullName)) {
                try{
                    // The old input file is deleted only when it is a different path, exists and
                    // is non-empty; delete failures and other exceptions are ignored.
                    if (!outFileFullName.equals(inFileFullName)) {
                        File tmpInFile = new File(inFileFullName);
                        if (tmpInFile.exists() && 0 < tmpInFile.length()) {
                            tmpInFile.delete();
                        }
                    }
                }catch(Exception e) {
                }
                // After this step both maps hold the same path for the key, so clearData may try
                // to delete that file twice, and the second attempt simply fails.
                this.inVariableFile.put(varKey, outFileFullName);
            }

            // Also covers keys that had no input file recorded, which the previous branch skips.
            if (isSameName) {
                this.inVariableFile.put(varKey, outFileFullName);
            }
        }
    }

    /**
     * Convenience form fixed to scope "I".
     */
    private
    byte[] getUpdatedRS(String name) {
        return getUpdatedRS(name, "I");
    }

    /**
     * Copies the first variable row whose NAME and SCOPE both match into a new one-row HWRelData
     * set. EXISTDATAFILE is forced to "T" and the row is marked 'M', and the serialized bytes are
     * returned, or null when no row matches. A null name throws.
     */
    private
    byte[] getUpdatedRS(String name, String scope) {
        byte[] returnValue = null;
        int nameIndex = -1;
        int rowCount = this.xrsVars.getRowCount();
        for (int r = 0; r != rowCount; r++) {
            if (name.equals(this.xrsVars.getFieldValueAt(r, "NAME")) &&
                scope.equals(this.xrsVars.getFieldValueAt(r, "SCOPE"))) {
                nameIndex = r;
                break;
            }
        }
        if (-1 != nameIndex) {
            XMLResultSet tmpRS = new XMLResultSetImpl();
            tmpRS.createResultSet("HWRelData", "HWRELDATUM");
            tmpRS.addField("SERVERID");
            tmpRS.addField("PROCESSID");
            tmpRS.addField("SEQUENCE");
            tmpRS.addField("ISPUBLIC");
            tmpRS.addField("VALUETYPE");
            tmpRS.addField("NAME");
            tmpRS.addField("DISPLAYVALUE");
            tmpRS.addField("DESCRIPTION");
            tmpRS.addField("VALUE");
            tmpRS.addField("EXISTDATAFILE");
            // add returns the index of the new row, which is 0 in this fresh set.
            int tmpIndex = tmpRS.add();
            tmpRS.setFieldValueAt(tmpIndex, "SERVERID", this.xrsVars.getFieldValueAt(nameIndex, "SERVERID"));
            tmpRS.setFieldValueAt(tmpIndex, "PROCESSID", this.xrsVars.getFieldValueAt(nameIndex, "PROCESSID"));
            tmpRS.setFieldValueAt(tmpIndex, "SEQUENCE", this.xrsVars.getFieldValueAt(nameIndex, "SEQUENCE"));
            tmpRS.setFieldValueAt(tmpIndex, "ISPUBLIC", this.xrsVars.getFieldValueAt(nameIndex, "ISPUBLIC"));
            tmpRS.setFieldValueAt(tmpIndex, "VALUETYPE", this.xrsVars.getFieldValueAt(nameIndex, "VALUETYPE"));
            tmpRS.setFieldValueAt(tmpIndex, "NAME", this.xrsVars.getFieldValueAt(nameIndex, "NAME"));
            tmpRS.setFieldValueAt(tmpIndex, "DISPLAYVALUE", this.xrsVars.getFieldValueAt(nameIndex, "DISPLAYVALUE"));
            tmpRS.setFieldValueAt(tmpIndex, "DESCRIPTION", this.xrsVars.getFieldValueAt(nameIndex, "DESCRIPTION"));
            tmpRS.setFieldValueAt(tmpIndex, "VALUE", this.xrsVars.getFieldValueAt(nameIndex, "VALUE"));
            tmpRS.setFieldValueAt(tmpIndex, "EXISTDATAFILE", "T");
            tmpRS.setRowDirty(tmpIndex, 'M');
            returnValue = tmpRS.toByteArray();
        }
        return returnValue;
    }

    /**
     * Scope "I" form used by getData for every application.
     */
    private
    void setVariable4TypeFile(int inRelevantSeq, int outRelevantSeq)
    throws HWException {
        setVariable4TypeFile(inRelevantSeq, outRelevantSeq, "I");
    }

    /**
     * Makes sure the file variables named by an application's input and output sequences have
     * local paths. A sequence of 0 or less is skipped, and only variables whose VALUETYPE is "F"
     * are handled.
     */
    private
    void setVariable4TypeFile(int inRelevantSeq, int outRelevantSeq, String scope)
    throws HWException {
        if (0 < inRelevantSeq) {
            String variName = (String) this.variables4Seq.get(String.valueOf(inRelevantSeq));
            String varKey = variName+scope;
            int nameIndex = 0;
            int rowCount = this.xrsVars.getRowCount();
            for (int r = 0; r != rowCount; r++) {
                if (variName.equals(this.xrsVars.getFieldValueAt(r, "NAME")) &&
                    scope.equals(this.xrsVars.getFieldValueAt(r, "SCOPE"))) {
                    nameIndex = r;
                    break;
                }
            }
            if(logger.isDebugEnabled()){
                logger.debug("workitems in variName: [" + variName + "]");
                logger.debug("workitems in nameIndex: [" + nameIndex + "]");
                logger.debug("workitems in varScope: [" + scope + "]");
            }
            if (-1 != nameIndex) {
                String variType = this.xrsVars.getFieldValueAt(nameIndex, "VALUETYPE");
                if(logger.isDebugEnabled()){
                    logger.debug("workitems in variType: [" + variType + "]");
                }
                // The input file is downloaded only once per key, so applications sharing an input
                // variable reuse the same local path.
                if ("F".equals(variType)) {
                    String tmpFilePath = (String) this.inVariableFile.get(varKey);
                    if (null == tmpFilePath || "".equals(tmpFilePath)) {
                        String variableFile = downloadVariableFile(variName, this.serverId, this.processId, scope);
                        if(logger.isDebugEnabled()){
                            logger.debug("workitems in variableFile: [" + variableFile + "]");
                        }
                        this.inVariableFile.put(varKey, variableFile);
                    }
                }
            }
        }
        // The output branch runs after the input branch, so its early return below skips nothing
        // else.
        if (0 < outRelevantSeq) {
            String variName = (String) this.variables4Seq.get(String.valueOf(outRelevantSeq));
            String varKey = variName+scope;
            int nameIndex = 0;
            int rowCount = this.xrsVars.getRowCount();
            for (int r = 0; r != rowCount; r++) {
                if (variName.equals(this.xrsVars.getFieldValueAt(r, "NAME")) &&
                    scope.equals(this.xrsVars.getFieldValueAt(r, "SCOPE"))) {
                    nameIndex = r;
                    break;
                }
            }
            if(logger.isDebugEnabled()){
                logger.debug("workitems out variName: [" + variName + "]");
                logger.debug("workitems out nameIndex: [" + nameIndex + "]");
                logger.debug("workitems out varScope: [" + scope + "]");
            }
            if (-1 != nameIndex) {
                String variType = this.xrsVars.getFieldValueAt(nameIndex, "VALUETYPE");
                if(logger.isDebugEnabled()){
                    logger.debug("workitems out variType: [" + variType + "]");
                }
                if ("F".equals(variType)) {
                    String variableFile = "";
                    String tmpFilePath = (String) this.outVariableFile.get(varKey);
                    // An output path already registered, possibly by an earlier application, is
                    // kept as it is.
                    if (null != tmpFilePath && !"".equals(tmpFilePath)) {
                        return;
                    }
                    // The server copy is downloaded first so the application starts from the
                    // current content.
                    variableFile = downloadVariableFile(variName, this.serverId, this.processId, scope);
                    // When the server returns no file, an empty temp file gives the application a
                    // path to write; if creating it fails, the empty or null value is still what
                    // gets stored.
                    if (null == variableFile || "".equals(variableFile)) {
                        try {
                            File tmpFile = File.createTempFile(Constants.TEMP_FILE_PREFIX, Constants.TEMP_FILE_SUFFIX);
                            variableFile = tmpFile.getAbsolutePath();
                        }
                        catch(IOException ioe) {
                        }
                    }
                    if(logger.isDebugEnabled()){
                        logger.debug("workitems out variableFile: [" + variableFile + "]");
                    }
                    this.outVariableFile.put(varKey, variableFile);
                }
            }
        }
    }

    /**
     * Loads the workitem and all its related data in a fixed order: workitem row, sub-process
     * definition, variables, responses, applications, attachments and comments, and then, unless
     * read-only, the start date update. Each list is cleared and refilled from a new result set,
     * so earlier child objects no longer match the lists.
     */
    public
    void getData()
    throws HWException {
        if(logger.isDebugEnabled()){
            logger.debug("getData started: " + this.hwSessionInfo.toString());
        }
        // The first call creates the filter; later calls reuse it after removing the previous
        // conditions.
        if (null == this.hwFilter) {
            this.hwFilter = new HWFilter();
            this.hwFilter.setName("HWWORKITEM");
        }
        else {
            this.hwFilter.removeAllFilters();
        }
        this.hwFilter.addFilter("SERVERID", "E", this.serverId);
        this.hwFilter.addFilter("PROCESSID", "E", Integer.toString(this.processId));
        this.hwFilter.addFilter("WORKITEMSEQUENCE", "E", Integer.toString(this.workId));
        if (this.archived)
            this.hwFilter.addFilter("ISARCHIVE", "E", "TRUE");
        super.xrsSource = new XMLResultSetImpl();
        if(logger.isDebugEnabled()){
            logger.debug("workitems filter: " + this.hwFilter.toString());
        }
        // The workitem row is looked up by server, process and work id.
        super.xrsSource.parse(this.hwSession.getWorkitems(this.hwSessionInfo.toString(), this.hwFilter.toByteArray()));

        // An empty result raises HWException with code 4341 before any other field changes.
        if (0 == super.xrsSource.getRowCount()) {
            throw new HWException(4341);
        }

        // Points the XMLRecord getters used below at the single workitem row.
        super.rowIndex = 0;

        this.activityId = super.getIntFieldValue("ACTIVITYSEQUENCE");
        this.activityAuthority = super.getIntFieldValue("ACTIVITYAUTHORITY");
        this.activityType = super.getCharFieldValue("ACTIVITYTYPE");
        // hasSubProcess decides both the download below and whether save sends a sub-process info
        // file.
        this.hasSubProcess = ('B' == this.activityType || 'T' == this.activityType);
        this.responseGroupId = super.getIntFieldValue("RESPONSEGROUPID");
        this.responseId = super.getIntFieldValue("RESPONSEID");
        this.priority = super.getIntFieldValue("PRIORITY");
        if(logger.isDebugEnabled()){
            logger.debug("activityId:" + this.activityId +
                ",activityType:" + this.activityType +
                ",responseGroupId:" + this.responseGroupId +
                ",responseId:" + this.responseId +
                ",priority:" + this.priority);
        }

        int r = 0; //row index
        int rowCount = 0;

        // 하위 프로세스 가져오기
        if (this.hasSubProcess) {
            // Server id and definition id of the sub-process come from the workitem row itself.
            String infoFilePath = this.hwSession.downloadActivity(this.hwSessionInfo.toString(), super.getFieldValue("SUBPROCDEFSERVERID"), this.processId, this.activityId);
            HWFilter defFilter = new HWFilter();
            defFilter.setName("HWProcessDefinition");
            defFilter.addFilter("SERVERID", "E", super.getFieldValue("SUBPROCDEFSERVERID"));
            defFilter.addFilter("PROCESSDEFINITIONID", "E", super.getFieldValue("SUBPROCDEFID"));
            XMLResultSet xrsSubProcDef = new XMLResultSetImpl();
            xrsSubProcDef.parse(this.hwSession.getProcessDefinitions(this.hwSessionInfo.toString(), defFilter.toByteArray()));
            // "F" is the default when no definition row matches.
            String passwordFlag = "F";
            if(xrsSubProcDef.getRowCount()>0){
            	passwordFlag = xrsSubProcDef.getFieldValueAt(0, "PASSWORDFLAG");
            }
            this.subprocessDefinition = new ProcessDefinition(infoFilePath, passwordFlag);
        }

        // 변수 가져오기
        if (null == this.variables) {
            this.variables = new HashMap();
        }
        else {
            this.variables.clear();
        }
        HWFilter varFilter = new HWFilter();
        varFilter.setName("HWProcessVariables");
        varFilter.addFilter("SERVERID", "E", this.serverId);
        varFilter.addFilter("PROCESSID", "E", Integer.toString(this.processId));
        if(logger.isDebugEnabled()){
            logger.debug("variable filter: " + varFilter.toString());
        }
        this.xrsVars = new XMLResultSetImpl();
        // NAME is set as the lookup field before parsing.
        this.xrsVars.setLookupField("NAME");
        this.xrsVars.parse(this.hwSession.getRelevantDataCollection(this.hwSessionInfo.toString(), varFilter.toByteArray()));

        rowCount = this.xrsVars.getRowCount();
        if(logger.isDebugEnabled()){
            logger.debug("variables rowcount: " + rowCount);
        }
        // When no variables come back, the three maps are left as they were, which is null on a
        // first load.
        if (0 < rowCount) {
            this.variables4Seq = new Hashtable();
            this.inVariableFile  = new Hashtable();
            this.outVariableFile = new Hashtable();
        }

        String varName = null;
        String varSequence = null;
        String varScope = null;
        String varKey = null;

        // A later row with the same sequence, or the same name+scope, replaces the earlier entry
        // in its map.
        for (r = 0; r != rowCount; r++) {
            varName = this.xrsVars.getFieldValueAt(r, "NAME");
            varSequence = this.xrsVars.getFieldValueAt(r, "SEQUENCE");
            varScope = this.xrsVars.getFieldValueAt(r, "SCOPE");
            if(null == varScope || "".equals(varScope)){
            	varScope = "I";
            }
            varKey = varName+varScope;
            if(logger.isDebugEnabled()){
                logger.debug("workitems varName: [" + varName + "], varSequence: [" + varSequence + "], varScope: [" + varScope + "]");
            }
            this.variables4Seq.put(varSequence, varName);
            // Each Variable is a view of row r of xrsVars rather than a copy.
            this.variables.put(varKey, new Variable(this.xrsVars, r, this.readOnly));
        }

        // user responses 가져오기
        if (null == this.userResponses) {
            this.userResponses = new ArrayList();
        }
        else {
            this.userResponses.clear();
        }
        // A fresh empty set is kept even when responseGroupId is 0, so getResponsesResultSet never
        // returns a stale set.
        this.xrsResps = new XMLResultSetImpl();
        if (0 != this.responseGroupId) {
            if(logger.isDebugEnabled()){
                logger.debug("will call getResponses...");
            }
            this.xrsResps.parse(this.hwSession.getResponses(this.hwSessionInfo.toString(), this.serverId, this.processId, this.responseGroupId));
            rowCount = this.xrsResps.getRowCount();
            if(logger.isDebugEnabled()){
                logger.debug("responses rowcount: " + rowCount);
            }
            for (r = 0; r != rowCount; r++) {
                this.userResponses.add(new UserResponse(this.xrsResps, r, this.readOnly));
            }
        }

        // applications 가져오기
        if (null == this.applications) {
            this.applications = new ArrayList();
        }
        else {
            this.applications.clear();
        }
        this.xrsApps = new XMLResultSetImpl();
        this.xrsApps.setLookupField("WORKITEMAPPSEQUENCE");
        // Applications are selected by activity and work id, and by the archive flag.
        this.xrsApps.parse(this.hwSession.getApplications(this.hwSessionInfo.toString(), this.serverId, this.processId, this.activityId, this.workId, this.archived));
        rowCount = this.xrsApps.getRowCount();
        for (r = 0; r != rowCount; r++) {
            Application app = new Application(this.xrsApps, r, this.readOnly);
            app.setActivityId(this.activityId);
            app.setHWSession(this.hwSession);
            app.setHWSessionInfo(this.hwSessionInfo);

            int inRelevantSeq = app.getInVairableSequence();
            int outRelevantSeq = app.getOutVairableSequence();
            // File variables are prepared before each Application is added, so the local files
            // exist by the time the application is opened.
            setVariable4TypeFile(inRelevantSeq, outRelevantSeq);

            this.applications.add(app);
        }

        // attachments 가져오기
        if (null == this.attachments) {
            this.attachments = new ArrayList();
        }
        else {
            this.attachments.clear();
        }
        // Attachments are filtered by server and process only, so those of every activity in the
        // process are loaded; getMandatoryAttachmentsAdded counts only the current activity's
        // ones.
        HWFilter attsFilter = new HWFilter();
        attsFilter.setName("HWATTACHMENT");
        attsFilter.addFilter("SERVERID", "E", this.serverId);
        attsFilter.addFilter("PROCESSID", "E", Integer.toString(this.processId));

        if (this.archived)
            attsFilter.addFilter("ISARCHIVE", "E", "TRUE");

        this.xrsAtts = new XMLResultSetImpl();
        this.xrsAtts.setLookupField("ID");
        this.xrsAtts.parse(this.hwSession.getAttachments(this.hwSessionInfo.toString(), attsFilter.toByteArray()));
        // An empty reply has no columns, so the standard columns are added to let addAttachment
        // create rows.
        if (0 == this.xrsAtts.getFieldCount()) {
            this.xrsAtts.addFields(Constants.HWATTACHMENT_COLS);
        }
        // Mode 15 here is the same setting that save and reject restore after sending.
        this.xrsAtts.setFilter(15);

        rowCount = this.xrsAtts.getRowCount();
        for (r = 0; r != rowCount; r++) {
            Attachment att = new Attachment(this.xrsAtts, r, this.readOnly);
            att.setHWSession(this.hwSession);
            att.setHWSessionInfo(this.hwSessionInfo);
            this.attachments.add(att);
        }

        // comments 가져오기
        if (null == this.comments) {
            this.comments = new ArrayList();
        }
        else {
            this.comments.clear();
        }
        // Comments use the same process-wide filter as attachments.
        HWFilter commFilter = new HWFilter();
        commFilter.setName("HWCOMMENT");
        commFilter.addFilter("SERVERID", "E", this.serverId);
        commFilter.addFilter("PROCESSID", "E", Integer.toString(this.processId));

        if (this.archived)
            commFilter.addFilter("ISARCHIVE", "E", "TRUE");

        this.xrsComms = new XMLResultSetImpl();
        this.xrsComms.setLookupField("ID");
        this.xrsComms.parse(this.hwSession.getComments(this.hwSessionInfo.toString(), commFilter.toByteArray()));
        // As with attachments, an empty reply gets the standard comment columns.
        if (0 == this.xrsComms.getFieldCount()) {
            this.xrsComms.addFields(Constants.HWCOMMENT_COLS);
        }

        if(logger.isDebugEnabled()){
            logger.debug("will call updateWorkitemStartDate...");
            logger.debug("sessionInfo: " + this.hwSessionInfo.toString());
            logger.debug("serverId: " + this.serverId);
            logger.debug("processId: " + this.processId);
            logger.debug("activityId: " + this.activityId);
            logger.debug("workId: " + this.workId);
        }
        
        // The CONTENTS column gets data type 'R' before the Comment views are built.
        this.xrsComms.setFieldDataType("CONTENTS", 'R');
        this.xrsComms.setFilter(15);

        rowCount = this.xrsComms.getRowCount();
        for (r = 0; r != rowCount; r++) {
            this.comments.add(new Comment(this.xrsComms, r, this.readOnly));
        }

        // 멤버 작업아이템의 업무 시작일자 업데이트
        if (!this.readOnly)
            this.hwSession.updateWorkitemStartDate(this.hwSessionInfo.toString(), this.serverId, this.processId, this.activityId, this.workId);

        // user responses 가져오기
        this.userResponses.clear();
        // Responses are loaded a second time after the start date update, and the list is rebuilt
        // from this new result set.
        this.xrsResps = new XMLResultSetImpl();
        if (0 != this.responseGroupId) {
            if(logger.isDebugEnabled()){
                logger.debug("will call getResponses...");
            }
            this.xrsResps.parse(this.hwSession.getResponses(this.hwSessionInfo.toString(), this.serverId, this.processId, this.responseGroupId));
            rowCount = this.xrsResps.getRowCount();
            if(logger.isDebugEnabled()){
                logger.debug("responses rowcount: " + rowCount);
            }
            for (r = 0; r != rowCount; r++) {
                this.userResponses.add(new UserResponse(this.xrsResps, r, this.readOnly));
            }
        }

    }

    /**
     * Releases local data without dropping the session: application and attachment files are
     * deleted, lists emptied, result sets released, and every file path in both variable file maps
     * deleted. The map entries themselves stay, and xrsActPrtcps and hwFilter are kept.
     */
    public
    void clearData() {
        if (null != this.applications) {
            Iterator it = this.applications.iterator();
            while(it.hasNext()) {
                Application app = (Application)it.next();
                app.deleteLocalFile();
            }
            this.applications.clear();
        }

        if (null != this.attachments) {
            Iterator it = this.attachments.iterator();
            while(it.hasNext()) {
                Attachment att = (Attachment)it.next();
                att.deleteLocalFile();
            }
            this.attachments.clear();
        }
        this.sqlParameters = "";
        if (null != this.variables)
            this.variables.clear();
        if (null != this.userResponses)
            this.userResponses.clear();
        if (null != this.comments) {
            this.comments.clear();
        }

        this.xrsVars = null;
        this.xrsResps = null;
        this.xrsApps = null;
        this.xrsAtts = null;
        this.xrsComms = null;
        this.signFileName = null;
        this.xrsCustomAttrs = null;

        // File.delete reports failure by returning false, so paths already removed or shared
        // between both maps are ignored.
        if (null != this.inVariableFile) {
            Enumeration e = this.inVariableFile.elements();
            while (e.hasMoreElements()) {
                File tempFile = new File((String) e.nextElement());
                tempFile.delete();
            }
        }

        if (null != this.outVariableFile) {
            Enumeration e = this.outVariableFile.elements();
            while (e.hasMoreElements()) {
                File tempFile = new File((String) e.nextElement());
                tempFile.delete();
            }
        }
    }

    /**
     * Completes the workitem on the server with the modified applications, changed attachments,
     * comments, sub-process info and variables, after normalizing the complete option.
     * Attachments, comments and variables are used without null checks, so getData must have run.
     */
    public
    void save(int completeOption)
    throws HWException {

        ArrayList appFileNameList = new ArrayList();
        if (null != this.applications) {
            Iterator it = this.applications.iterator();
            while(it.hasNext()) {
                Application app = (Application)it.next();
                try {
                    // Only applications that are both modified and completed contribute a local
                    // file; any failure reading them becomes HWException 2000.
                    if ('M' == app.getRowDirty() && app.getCompleted()) {
                        appFileNameList.add(app.getLocalPath());
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    throw new HWException(2000);
                }
            }
        }
        int count = appFileNameList.size();
        // With no such application the array is null rather than empty.
        String[] appFileNames = 0 < count ? new String[count] : null;
        if (null != appFileNames) {
            for (int i = 0; i != count; i++) {
                appFileNames[i] = (String)appFileNameList.get(i);
            }
        }

        if (null != this.xrsApps) {
            this.xrsApps.setFilter(4);
        }

        int i;

        // One entry is produced per added, modified or deleted attachment row, in row order;
        // unchanged rows are skipped. Deleted rows and rows with no id, no Attachment or no local
        // file get a blank entry.
        count = this.xrsAtts.getRowCount();
        ArrayList attFileNameList = new ArrayList();
        for (i = 0; i != count; i++) {
            char rowDirty = this.xrsAtts.getRowDirty(i);
            if ('A' == rowDirty || 'M' == rowDirty) {
                int attId = 0;
                try {
                    attId = Integer.parseInt(this.xrsAtts.getFieldValueAt(i, "ID"));
                }
                catch (Exception e) {}
                if (0 != attId) {
                    Attachment att = getAttachment(attId);
                    if (null != att) {
                        File attFile = att.getLocalFile();
                        attFileNameList.add((null != attFile) ? attFile.getAbsolutePath() : "");
                    }
                    else {
                        attFileNameList.add("");
                    }
                }
                else {
                    attFileNameList.add("");
                }
            }
            else if ('D' == rowDirty) {
                attFileNameList.add("");
            }
        }
        count = attFileNameList.size();
        // Blank entries stay null in the array, so positions still line up with the changed rows;
        // for rows marked A, N, D the list ["/tmp/a", ""] becomes {"/tmp/a", null}.
        String[] attFileNames = 0 < count ? new String[count] : null;
        if (null != attFileNames) {
            for (i = 0; i != count; i++) {
                String fileName = (String)attFileNameList.get(i);
                if (!"".equals(fileName)) {
                    attFileNames[i] = fileName;
                }
            }
        }

        // Written before the call and deleted afterwards; null when there is no sub-process.
        File subProcessFile = getSubProcessInfoFile();

        // 수정된 필드가 없는 added 변수 row 삭제
        int varCount = this.xrsVars.getRowCount();
        int varFieldCount = this.xrsVars.getFieldCount();
        // Walks backwards so removing row i does not shift rows still to be checked.
        for (i = varCount-1; i != -1; i--) {
            if ('A' == this.xrsVars.getRowDirty(i)) {
                boolean anyFieldModified = false;
                for (int j = 0; j != varFieldCount; j++) {
                    if ('T' == this.xrsVars.getFieldDirty(i, j)) {
                        anyFieldModified = true;
                        break;
                    }
                }
                // An added variable row with no dirty field carries nothing to send and is
                // dropped.
                if (!anyFieldModified) {
                    this.xrsVars.remove(i);
                }
            }
        }

        this.xrsAtts.setFilter(14);
        this.xrsComms.setFilter(14);
        this.xrsVars.setFilter(6);

        // For a non-'R' activity any non-zero option becomes 1. For 'R' it is masked with
        // availableCompleteOptions: option 2 with options 3 stays 2, and option 4 with options 3
        // gives 0 and falls back to 1. If the options were never computed, -1 has every bit set
        // and the option passes through unchanged.
        if ('R' != this.activityType) {
			if (0 != completeOption) //승인/동의 아닌 업무에서 rollback인 경우 complete로 처리
				completeOption = 1;
        }
        else {
			if (0 != completeOption) { //승인/동의 업무에서 rollback인 경우 invalid option이 들어왔을 때 default option 넣어주기 위함.
				completeOption = completeOption & this.availableCompleteOptions;
				if (0 == completeOption) completeOption = 1;
			}
        }

        this.hwSession.completeWorkitem(
            this.hwSessionInfo.toString(),
            this.serverId,
            this.processId,
            this.activityId,
            this.workId,
            this.responseId,
            completeOption,
            this.priority,
            this.xrsApps.toByteArray(),
            appFileNames,
            this.xrsAtts.toByteArray(),
            attFileNames,
            (null != subProcessFile) ? subProcessFile.getAbsolutePath() : "",
            this.signFileName,
            this.xrsComms.toByteArray(),
            this.sqlParameters,
            this.xrsVars.toByteArray(),
            this.varFileNames
        );

		// Not reached when completeWorkitem throws, so completed stays false and the sub-process
		// file is not deleted.
		this.completed = (completeOption != 0);

        if (null != subProcessFile && subProcessFile.exists())
            subProcessFile.delete();

        // Filters return to their display settings so callers see every row again.
        if (null != this.xrsApps) {
            this.xrsApps.setFilter(7);
        }
        if (null != this.xrsAtts) {
            this.xrsAtts.setFilter(15);
        }
        if (null != this.xrsComms) {
            this.xrsComms.setFilter(15);
        }
        if (null != this.xrsVars) {
            this.xrsVars.setFilter(7);
        }
    }

    /**
     * Rejects the workitem, sending the modified completed applications, attachments and comments
     * but no variables or sub-process file. The lists and result sets must already be loaded by
     * getData.
     */
    public
    void reject()
    throws HWException {

        ArrayList appFileNameList = new ArrayList();

        Iterator it = this.applications.iterator();
        while(it.hasNext()) {
            Application app = (Application)it.next();
            if ('M' == app.getRowDirty() && app.getCompleted()) {
                appFileNameList.add(app.getLocalPath());
            }
        }
        int count = appFileNameList.size();
        String[] appFileNames = 0 < count ? new String[count] : null;
        if (null != appFileNames) {
            for (int i = 0; i != count; i++) {
                appFileNames[i] = (String)appFileNameList.get(i);
            }
        }

        this.xrsApps.setFilter(4);

        int i = 0;
        count = this.xrsAtts.getRowCount();
        ArrayList attFileNameList = new ArrayList();
        for (i = 0; i != count; i++) {
            char rowDirty = this.xrsAtts.getRowDirty(i);
            // Unlike save, only added rows carry a file; modified attachment rows produce no entry
            // at all, and deleted ones a blank.
            if ('A' == rowDirty) {
                int attId = 0;
                try {
                    attId = Integer.parseInt(this.xrsAtts.getFieldValueAt(i, "ID"));
                }
                catch (Exception e) {}
                if (0 != attId) {
                    Attachment att = getAttachment(attId);
                    if (null != att) {
                        File attFile = att.getLocalFile();
                        attFileNameList.add((null != attFile) ? attFile.getAbsolutePath() : "");
                    }
                    else {
                        attFileNameList.add("");
                    }
                }
                else {
                    attFileNameList.add("");
                }
            }
            else if ('D' == rowDirty) {
                attFileNameList.add("");
            }
        }
        count = attFileNameList.size();
        String[] attFileNames = 0 < count ? new String[count] : null;
        if (null != attFileNames) {
            for (i = 0; i != count; i++) {
                String fileName = (String)attFileNameList.get(i);
                if (!"".equals(fileName)) {
                    attFileNames[i] = fileName;
                }
            }
        }

        this.xrsAtts.setFilter(14);
        this.xrsComms.setFilter(14);

        this.hwSession.rejectWorkitem(
            this.hwSessionInfo.toString(),
            this.serverId,
            this.processId,
            this.activityId,
            this.workId,
            this.xrsApps.toByteArray(),
            appFileNames,
            this.xrsAtts.toByteArray(),
            attFileNames,
            this.xrsComms.toByteArray()
        );

        // Filters are restored only when rejectWorkitem returns normally.
        this.xrsApps.setFilter(7);
        this.xrsAtts.setFilter(15);
        this.xrsComms.setFilter(15);
    }

    /**
     * Asks the server to check out the workitem, optionally forcing it, then makes this record and
     * every child writable.
     */
    public
    void checkOut(boolean forceCheckout)
    throws HWException {
        this.checkOutUserID = new HWString();
        // The server call comes first, so a failure leaves every flag unchanged and the record
        // read-only.
        this.hwSession.checkOutWorkitem(this.hwSessionInfo.toString(), this.serverId, this.processId, this.workId, forceCheckout, this.checkOutUserID);
        this.checkedOut = true;
        this.readOnly = false;
        updateReadOnlyFlags(this.readOnly);
    }

    public
    String getCheckOutUserId() {
        // Null until checkOut has been called.
        if (null != this.checkOutUserID) {
            return this.checkOutUserID.getValue();
        }
        return null;
    }

    public
    void checkIn()
    throws HWException {
        // Applications are checked in before the workitem; an exception from either leaves the
        // record still marked as checked out.
        checkInApplications();
        this.hwSession.checkInWorkitem(this.hwSessionInfo.toString(), this.serverId, this.processId, this.workId);
        this.checkedOut = false;
        this.readOnly = true;
        updateReadOnlyFlags(this.readOnly);
    }

    public
    void undoCheckOut()
    throws HWException {
        // Handled exactly like checkIn.
        checkIn();
    }

    public
    Variable getVariable(String varName) {
        // Uses scope "I".
        return getVariable(varName, "I");
    }

    public
    Variable getVariable(String varName, String varScope) {
        // Key is name+scope; when variables were never loaded the exception is swallowed and null
        // returned.
        Variable var = null;
        try {
            var = (Variable)this.variables.get(varName+varScope);
        }
        catch(Exception e) {
        }
        return var;
    }

    public
    Map getVariables() {
        return this.variables;
    }

    /**
     * Queries custom attributes by name and object type, adding the object sequence only for
     * activity and transition types. An attribute is returned only when exactly one row matches;
     * none or several give null. An empty objectType throws from charAt.
     */
    public
    CustomAttribute getCustomAttribute(String objectType, int objectSeq, String attributeName)
    throws HWException {
        CustomAttribute customAttribute = null;
        HWFilter custAttrFilter = new HWFilter();
        custAttrFilter.setName("HWMData");
        custAttrFilter.addFilter("SERVERID", "E", this.serverId);
        custAttrFilter.addFilter("PROCESSID", "E", Integer.toString(this.processId));
        custAttrFilter.addFilter("NAME", "E", attributeName);
        custAttrFilter.addFilter("OBJECTTYPE", "E", objectType);
        if (Constants.OBJECT_TYPE_ACTIVITY == objectType.charAt(0) || Constants.OBJECT_TYPE_TRANSITION == objectType.charAt(0))
            custAttrFilter.addFilter("OBJECTSEQUENCE", "E", Integer.toString(objectSeq));
        if(logger.isDebugEnabled()){
            logger.debug("custom attribute filter: " + custAttrFilter.toString());
        }
        int rowCount = 0;
        // Replaces the set kept from any earlier query, which getCustomAttributeResultSet then
        // returns.
        this.xrsCustomAttrs = new XMLResultSetImpl();
        this.xrsCustomAttrs.parse(this.hwSession.getCustomAttributes(this.hwSessionInfo.toString(), custAttrFilter.toByteArray()));
        rowCount = this.xrsCustomAttrs.getRowCount();
        if(logger.isDebugEnabled()){
            logger.debug("custom attributes rowcount: " + rowCount);
        }
        if (rowCount == 1)
            customAttribute = new CustomAttribute(this.xrsCustomAttrs, 0, true);
        return customAttribute;
    }

    public
    XMLResultSet getVariablesResultSet() {
        return this.xrsVars;
    }

    public
    void setVariablesResultSet(XMLResultSet xrsVars) {
        // Does not rebuild the Variable objects; call reconstructVariablesMap afterwards.
        this.xrsVars = xrsVars;
    }

    /**
     * Rebuilds the name+scope map from xrsVars using the same key rule as getData. variables4Seq
     * and the file maps are left unchanged, and the map must already exist.
     */
    public
    void reconstructVariablesMap() {
        this.variables.clear();
        int rowCount = this.xrsVars.getRowCount();
        if(logger.isDebugEnabled()){
            logger.debug("variables rowcount: " + rowCount);
        }
        String varName = null;
        String varScope = null;
        String varKey = null;
        for (int r = 0; r != rowCount; r++) {
            varName = this.xrsVars.getFieldValueAt(r, "NAME");
            varScope = this.xrsVars.getFieldValueAt(r, "SCOPE");
            if(null == varScope || "".equals(varScope)){
            	varScope = "I";
            }
            varKey = varName+varScope;
            this.variables.put(varKey, new Variable(this.xrsVars, r, this.readOnly));
        }
    }

    public
    XMLResultSet getResponsesResultSet() {
        return this.xrsResps;
    }

    public
    XMLResultSet getApplicationsResultSet() {
        return this.xrsApps;
    }

    public
    XMLResultSet getAttachmentsResultSet() {
        return this.xrsAtts;
    }

    public
    XMLResultSet getCommentsResultSet() {
        return this.xrsComms;
    }

    public
    XMLResultSet getCustomAttributeResultSet() {
        return this.xrsCustomAttrs;
    }

    public
    List getUserResponses() {
        return this.userResponses;
    }

    /**
     * Returns the first application with this id, or null when none matches or none were loaded;
     * the missing list is logged as an error.
     */
    public
    Application getApplication(int appId) {
        Application app = null;
        if(this.applications == null){
            logger.error("[Error]work.applications is null.");
            return null;
        }
        Iterator it = this.applications.iterator();
        while(it.hasNext()) {
            Application temp = (Application)it.next();
            if (appId == temp.getId()) {
                app = temp;
                break;
            }
        }
        return app;
    }

    public
    List getApplications() {
        return this.applications;
    }

    /**
     * Returns the first attachment whose ID field matches, or null; the list must already exist.
     */
    public
    Attachment getAttachment(int attId) {
        Attachment att = null;
        Iterator it = this.attachments.iterator();
        while(it.hasNext()) {
            Attachment temp = (Attachment)it.next();
            if (attId == temp.getIntFieldValue("ID")) {
                att = temp;
                break;
            }
        }
        return att;
    }

    /**
     * Marks every attachment with this ID as deleted and deletes its local file, then removes the
     * last match from the list. A duplicate ID means earlier matches are marked deleted but stay
     * in the list.
     */
    public
    void removeAttachment(int attId) {
        int index = 0;
        int selectedIndex = -1;
        char dirty = 'N';
        Iterator it = this.attachments.iterator();
        while(it.hasNext()) {
            Attachment att = (Attachment)it.next();
            if (attId == att.getIntFieldValue("ID")) {
                selectedIndex = index;
                dirty = att.getRowDirty();
                att.deleteLocalFile();
                att.delete();
            }
            index++;
        }

        if (-1 != selectedIndex) {
            // When the removed row had been newly added, every later Attachment's row index is
            // lowered by one to stay aligned with the result set rows; other dirty states keep
            // their indexes.
            if ('A' == dirty) {
                int size = this.attachments.size();
                for (int i = selectedIndex+1; i != size; i++) {
                    Attachment att = (Attachment)this.attachments.get(i);
                    att.setRowIndex(att.getRowIndex()-1);
                }
            }
            this.attachments.remove(selectedIndex);
        }
    }

    public
    List getAttachments() {
        return this.attachments;
    }

    /**
     * Appends a row to the attachment result set and wraps it, filling server, activity, process
     * and default type values. The new ID is the row index plus one, so a row added at index 2
     * gets ID 3.
     */
    public
    Attachment addAttachment() {
        if (logger.isDebugEnabled())
            logger.debug("start addAttachment...");

        int r = this.xrsAtts.add();
        Attachment att = new Attachment(this.xrsAtts, r, this.readOnly);
        att.setFieldValue("SERVERID", this.serverId);
        // Activity sequence and name are copied from the workitem row.
        att.setFieldValue("ACTIVITYSEQUENCE", super.getFieldValue("ACTIVITYSEQUENCE"));
        att.setFieldValue("ACTIVITYNAME", super.getFieldValue("ACTIVITYNAME"));
        att.setFieldValue("PROCESSID", Integer.toString(this.processId));
        att.setFieldValue("TYPE", 'G');
        att.setFieldValue("INTYPE", 'C');
        att.setFieldValue("ID", r+1);
        if (logger.isDebugEnabled())
            logger.debug("new ID is " + (r+1));
        att.setFieldValue("MAPID", 0);
        att.setFieldValue("DIGITALSIGNATURE", 'N');
        att.setHWSession(this.hwSession);
        att.setHWSessionInfo(this.hwSessionInfo);

        // The list and the result set grow together, keeping list order aligned with row order.
        this.attachments.add(att);
        return att;
    }

    /**
     * Returns the first comment whose ID field matches, or null.
     */
    public
    Comment getComment(int commId) {
        Comment comm = null;
        Iterator it = this.comments.iterator();
        while(it.hasNext()) {
            Comment temp = (Comment)it.next();
            if (commId == temp.getIntFieldValue("ID")) {
                comm = temp;
                break;
            }
        }
        return comm;
    }

    /**
     * Same removal rules as removeAttachment, without any local file to delete.
     */
    public
    void removeComment(int commId) {
        int index = 0;
        int selectedIndex = -1;
        char dirty = 'N';
        Iterator it = this.comments.iterator();
        while(it.hasNext()) {
            Comment comm = (Comment)it.next();
            if (commId == comm.getIntFieldValue("ID")) {
                selectedIndex = index;
                dirty = comm.getRowDirty();
                comm.delete();
            }
            index++;
        }

        if (-1 != selectedIndex) {
            if ('A' == dirty) {
                int size = this.comments.size();
                for (int i = selectedIndex+1; i != size; i++) {
                    Comment comm = (Comment)this.comments.get(i);
                    comm.setRowIndex(comm.getRowIndex()-1);
                }
            }
            this.comments.remove(selectedIndex);
        }
    }

    public
    List getComments() {
        return this.comments;
    }

    /**
     * Appends a comment row tied to this workitem; the ID is again the row index plus one.
     */
    public
    Comment addComment() {
        int r = this.xrsComms.add();
        Comment comm = new Comment(this.xrsComms, r, this.readOnly);
        comm.setFieldValue("SERVERID", this.serverId);
        comm.setFieldValue("PROCESSID", Integer.toString(this.processId));
        comm.setFieldValue("WORKITEMSEQUENCE", Integer.toString(this.workId));
        comm.setFieldValue("ACTIVITYNAME", super.getFieldValue("ACTIVITYNAME"));
        comm.setFieldValue("ID", r+1);
        comm.setFieldValue("INTYPE", 'C');
        this.comments.add(comm);
        return comm;
    }

    /**
     * True as soon as one application is not completed and its MANDATORY value equals the
     * mandatory constant; false when none match or none were loaded.
     */
    public
    boolean hasIncompletedMandatoryApplication() {
        if(this.applications == null){
            return false;
        }
        boolean incompletedMandatoryApplication = false;
        Iterator it = this.applications.iterator();
        while(it.hasNext()) {
            Application app = (Application)it.next();
            if (!app.getCompleted() && (Constants.APPLICATION_MANDATORY_MANDATORY == app.getCharFieldValue("MANDATORY"))) {
                incompletedMandatoryApplication = true;
                break;
            }
        }
        return incompletedMandatoryApplication;
    }

    /**
     * Same scan as the mandatory check but against the warning constant.
     */
    public
    boolean hasIncompletedApplicationToBeWarned() {
        if(this.applications == null){
            return false;
        }
        boolean incompletedApplicationToBeWarned = false;
        Iterator it = this.applications.iterator();
        while(it.hasNext()) {
            Application app = (Application)it.next();
            if (!app.getCompleted() && (Constants.APPLICATION_MANDATORY_WARNING == app.getCharFieldValue("MANDATORY"))) {
                incompletedApplicationToBeWarned = true;
                break;
            }
        }
        return incompletedApplicationToBeWarned;
    }

    public
    int getMandatoryAttachmentCount() {
        // Read directly from the workitem row.
        return super.getIntFieldValue("ATTACHMENTADDCOUNT");
    }

    /**
     * Counts attachments in the list whose ACTIVITYSEQUENCE equals the current activity, whatever
     * their row state. With 2 required and 1 matching it returns false, and with 0 required it
     * always returns true.
     */
    public
    boolean getMandatoryAttachmentsAdded() {
        int mandatoryAttachmentCount = super.getIntFieldValue("ATTACHMENTADDCOUNT");
        int curActivityAttachmentCount = 0;
        Iterator it = this.attachments.iterator();
        while(it.hasNext()) {
            Attachment att = (Attachment)it.next();
            if (att.getIntFieldValue("ACTIVITYSEQUENCE") == activityId) {
                curActivityAttachmentCount++;
            }
        }
        return (mandatoryAttachmentCount <= curActivityAttachmentCount);
    }

    /**
     * Writes the sub-process definition attributes, plus the workitem's PARTICIPANT as Creator,
     * into a new temp XML file. Returns null when there is no sub-process; any failure is logged
     * only at debug level and yields null or a partly written file.
     */
    private
    File getSubProcessInfoFile() {
        File subProcessInfoFile = null;

        try {
            if (logger.isDebugEnabled()) {
                logger.debug("hasSubProcess?: " + this.hasSubProcess);
                logger.debug("null != this.subprocessDefinition ? : " + (null != this.subprocessDefinition));
            }

            if (this.hasSubProcess && null != this.subprocessDefinition) {
                SimpleXMLDataSet sxds = new SimpleXMLDataSet();
                sxds.setName("SubProc");
                sxds.setAttribute("Name", this.subprocessDefinition.getValue("Name"));
                sxds.setAttribute("Urgent", this.subprocessDefinition.getValue("Urgent"));
                sxds.setAttribute("PasswdFlag", this.subprocessDefinition.getValue("PasswdFlag"));
                sxds.setAttribute("InstFldrID", this.subprocessDefinition.getValue("InstFldrID"));
                sxds.setAttribute("ArchiveFldrID", this.subprocessDefinition.getValue("ArchiveFldrID"));
                sxds.setAttribute("Creator", super.getFieldValue("PARTICIPANT"));
                sxds.setAttribute("Dscpt", this.subprocessDefinition.getValue("Dscpt"));

                subProcessInfoFile = File.createTempFile(Constants.TEMP_FILE_PREFIX, Constants.TEMP_FILE_SUFFIX);
                if (logger.isDebugEnabled())
                    logger.debug("subProcessInfoFile: " + subProcessInfoFile);
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(subProcessInfoFile));
                sxds.serialize(bos);
                bos.flush();
                bos.close();

                if (logger.isDebugEnabled())
                    logger.debug("subprocessfile: " + sxds.toString());
            }
        }
        catch (Exception e) {
            if (logger.isDebugEnabled()) {
            	logger.debug("Exception occurred: " + e.toString());
            	e.printStackTrace();
            }
        }
        return subProcessInfoFile;
    }

    /**
     * Caches the participants of the current activity. A refresh reparses into the same object,
     * and a failed fetch is swallowed, leaving the previous or an empty set.
     */
    public
    XMLResultSet getActivityParticipantsResultSet(boolean refresh) {
        if (null == this.xrsActPrtcps || refresh) {
            if (null == this.xrsActPrtcps) {
                this.xrsActPrtcps = new XMLResultSetImpl();
            }
            HWFilter filter = new HWFilter();
            filter.setName("HWParticipant");
            filter.addFilter("SERVERID", "E", this.serverId);
            filter.addFilter("PROCESSID", "E", Integer.toString(this.processId));
            filter.addFilter("ACTIVITYSEQUENCE", "E", Integer.toString(this.activityId));
            try {
                this.xrsActPrtcps.parse(this.hwSession.getParticipants(this.hwSessionInfo.toString(), filter.toByteArray()));
            }
            catch (Exception e) {
            }
        }
        return this.xrsActPrtcps;
    }

    /**
     * Computes the option mask once and caches it unless refresh is set. Fewer than 2 participants
     * gives 2. Otherwise the first row of kind 'P' whose USEFLAG is not "T" is found; a match at
     * index 0, or no match, also gives 2. For a later match the PARTICIPANTAUTHORITY of the row
     * before it decides: bit 1 set gives 3, otherwise 1.
     */
    public
    int getAvailableCompleteOptions(boolean refresh) {
        if (-1 == this.availableCompleteOptions || refresh) {
            XMLResultSet xrsPrtcps = getActivityParticipantsResultSet(refresh);
            int prtcpCount = xrsPrtcps.getRowCount();
            if (2 <= prtcpCount) { // 참여자가 2명 이상인지 검사
                int i = 0;
                int indexFound = 0;
                for (i = 0; i != prtcpCount; i++) { //아직 사용되지 않은 participant 객체를 찾는다.
                    String kind = xrsPrtcps.getFieldValueAt(i, "KIND");
                    boolean isKindParticipant = (0 < kind.length()) && ('P' == kind.charAt(0));
                    if (isKindParticipant) {
                        boolean used = "T".equalsIgnoreCase(xrsPrtcps.getFieldValueAt(i, "USEFLAG"));
                        if (used)
                            continue;
                        indexFound = i;
                        break;
                    }
                }

                if (0 != indexFound) { // 사용되지 않은 participant 객체가 있으면...
                    // Example: USEFLAG values T, F, F on three 'P' rows stop the search at index
                    // 1, so row 0's authority is read; a value of 5 has bit 1 set and gives 3.
                    int auth = Integer.parseInt(xrsPrtcps.getFieldValueAt(indexFound-1, "PARTICIPANTAUTHORITY"));
                    if (1 == (1 & auth)) {
                        this.availableCompleteOptions = 3;
                    }
                    else {
                        this.availableCompleteOptions = 1;
                    }
                }
                else { // 사용되지 않은 participant 객체가 없으면...
                    this.availableCompleteOptions = 2;
                }
            }
            else { // participant가 2명 미만이면...
                this.availableCompleteOptions = 2;
            }

        }
        return this.availableCompleteOptions;
    }

    /**
     * Pushes one read-only value to every variable, response, application, attachment and comment
     * that has been loaded.
     */
    private
    void updateReadOnlyFlags(boolean readOnly) {
        if (null != this.variables) {
            Collection vars = this.variables.values();
            Iterator it = vars.iterator();
            while (it.hasNext()) {
                Variable var = (Variable)it.next();
                var.setReadOnly(readOnly);
            }
        }

        if (null != this.userResponses) {
            Iterator it = this.userResponses.iterator();
            while (it.hasNext()) {
                UserResponse ur = (UserResponse)it.next();
                ur.setReadOnly(readOnly);
            }
        }

        if (null != this.applications) {
            Iterator it = this.applications.iterator();
            while (it.hasNext()) {
                Application app = (Application)it.next();
                app.setReadOnly(readOnly);
            }
        }

        if (null != this.attachments) {
            Iterator it = this.attachments.iterator();
            while (it.hasNext()) {
                Attachment att = (Attachment)it.next();
                att.setReadOnly(readOnly);
            }
        }

        if (null != this.comments) {
            Iterator it = this.comments.iterator();
            while (it.hasNext()) {
                Comment comm = (Comment)it.next();
                comm.setReadOnly(readOnly);
            }
        }

    }

    /**
     * Only applications checked out by the current user are checked in; the first failure stops
     * the loop and propagates.
     */
    private
    void checkInApplications()
    throws HWException {
        if (null == this.applications)
            return;
        Iterator it = this.applications.iterator();
        while(it.hasNext()) {
            Application app = (Application)it.next();
            if (app.isCheckOutByCurrentUser())
                app.checkIn();
        }
    }

    private
    void undoCheckOutApplications()
    throws HWException {
        // Same as checkInApplications.
        checkInApplications();
    }

    private
    String downloadVariableFile(String variName, String serverId, int processId)
    throws HWException {
        // Scope "I" form.
        return downloadVariableFile(variName, serverId, processId, "I");
    }

    private
    String downloadVariableFile(String variName, String serverId, int processId, String varScope)
    throws HWException {
        // Returns the local path of the downloaded content as given by getRelevantDataFile.
        return this.hwSession.getRelevantDataFile(this.hwSessionInfo.toString(), serverId, processId, varScope, variName, null);
    }

    public
    void valueBound(HttpSessionBindingEvent e) {
    }

    /**
     * The servlet container calls this when the object is removed from an HTTP session or the
     * session ends. The call deletes local files and drops references.
     */
    public
    void valueUnbound(HttpSessionBindingEvent e) {
        // clearData needs the lists and file maps that dispose sets to null, so the order must
        // stay as is.
        clearData();
        dispose();
    }

    /**
     * Drops every reference without deleting any file; valueUnbound calls clearData first for
     * that. Afterwards the session and ids must be set again before getData can run, and the
     * numeric ids and flags keep their old values.
     */
    public
    void dispose() {
        this.serverId = null;
        this.subprocessDefinition = null;
        this.sqlParameters = null;
        this.checkOutUserID = null;

        this.processInstance = null;

        this.variables = null;

        this.userResponses = null;

        this.applications = null;

        this.attachments = null;

        this.comments = null;

        this.variables4Seq = null;

        this.inVariableFile  = null;

        this.outVariableFile = null;

        this.xrsVars = null;
        this.xrsResps = null;
        this.xrsApps = null;
        this.xrsAtts = null;
        this.xrsComms = null;
        this.xrsActPrtcps = null;
        this.signFileName = null;

        this.varFileNames = null;

        this.hwSession = null;
        this.hwSessionInfo = null;
        this.hwFilter = null;
    }
}
