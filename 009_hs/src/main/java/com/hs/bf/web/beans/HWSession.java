/*
 * Declares the workflow-server client calls as one interface, grouped by subject. A caller starts
 * with logIn, logInWeb or loginBySSO, passes the String it returns to the later calls, and ends
 * with logOut. Records to change go in as byte arrays, and many calls carry a String array of
 * files next to such an array. Many editable objects have a check-out call paired with a check-in
 * call that takes the same identifying arguments.
 */
package com.hs.bf.web.beans;

import java.io.File;
import java.io.InputStream;
import java.util.Date;

/**
 * The client of the workflow server. Every call but the log-ins and the server-wide calls takes
 * the session-info document of the log-in as its first argument (sessionInfo). Lists come back
 * as HWRECORDSET documents (see com.hs.bf.web.xmlrs.XMLResultSetImpl); record updates go out in
 * the same form, and filters as HWFilter documents. Calls that fetch a file answer the path of a
 * local copy. Out-parameters are HWString, HWInteger and HWUser holders; the paged list calls
 * take the HWQueryHandle of their list.
 */
public interface HWSession {

	// log-in and server
	String logIn(String serverIP, int serverPort, String loginID, String password, boolean forceLogin, HWString userInfoPath) throws HWException;
	/**
	 * Takes the same arguments as logIn, plus browserIP after the server port.
	 */
	String logInWeb(String serverIP, int serverPort, String browserIP, String loginID, String password, boolean forceLogin, HWString userInfoPath) throws HWException;
	/**
	 * Takes a category and sid in the place of loginID and password; the rest of its arguments and
	 * its result are shaped like logIn's.
	 */
	String loginBySSO(String serverIP, int serverPort, String browserIP, String category, String sid, boolean forceLogin, HWString userInfoPath) throws HWException;
	void logOut(String sessionInfo) throws HWException;
	/**
	 * One of the calls that take no sessionInfo; the account is named by loginID.
	 */
	void changePassword(String loginID, String oldPassword, String newPassword) throws HWException;
	boolean checkUserPassword(String sessionInfo, String password) throws HWException;
	/**
	 * Answers through the encrypted holder rather than a return value, and takes no session.
	 */
	void encryptString(String source, HWString encrypted) throws HWException;
	Date getCurrentServerTime(String sessionInfo) throws HWException;
	/**
	 * Takes sessionInfo and also a server address, which the other calls holding sessionInfo do
	 * not.
	 */
	boolean pkiEnabled(String sessionInfo, String serverIP, int serverPort) throws HWException;
	/**
	 * Fills the locales holder as a second result next to the returned stream.
	 */
	InputStream getTerminology(String serverIP, int serverPort, String languageID, HWString locales) throws HWException;
	String downloadSystemIniFile(String serverIP, int serverPort) throws HWException;
	void uploadUserINIFile(String sessionInfo) throws HWException;
	/**
	 * The only call here that declares no HWException; it takes a count next to the two arrays,
	 * and its ports are strings, unlike the int ports of the log-ins.
	 */
	void setAlternativeServer(int count, String[] serverIPs, String[] serverPorts);
	InputStream getServers(String sessionInfo) throws HWException;
	InputStream getExtServers(String sessionInfo, String serverType) throws HWException;
	InputStream getSSOLists(String sessionInfo, String category) throws HWException;
	void updateSSO(String sessionInfo, String category, String serviceID, String loginID, String serviceName, String password) throws HWException;
	InputStream getLicenseInfoXML(String sessionInfo) throws HWException;
	String getScriptUser(String sessionInfo) throws HWException;
	void updateScriptUser(String sessionInfo, String loginID, String password) throws HWException;
	void updatePublicKey(String sessionInfo, String keyString) throws HWException;
	/**
	 * Returns a plain int, not a record document.
	 */
	int getMaxRecordsetSize(String sessionInfo) throws HWException;
	/**
	 * Takes a queryName next to the filter bytes and answers the count as an int.
	 */
	int getTotalRecordCount(String sessionInfo, String queryName, byte[] filter) throws HWException;
	/**
	 * forceCheckOut and an HWString holder named checkOutUserID recur in checkOutWorkitem and
	 * checkOutLDAP; this call is paired with checkInSystemConfiguration.
	 */
	void checkOutSystemConfiguration(String sessionInfo, boolean forceCheckOut, HWString checkOutUserID) throws HWException;
	void checkInSystemConfiguration(String sessionInfo) throws HWException;
	InputStream getCoveList(String sessionInfo, byte[] filter) throws HWException;
	/**
	 * Takes the list as record bytes, with a data directory and a String array of file paths.
	 */
	void updateCoveList(String sessionInfo, String serverID, byte[] coveList, String dataDir, String[] filePaths) throws HWException;

	// process definitions and processes
	InputStream getProcessDefinitions(String sessionInfo, byte[] filter) throws HWException;
	/**
	 * Paged form of getProcessDefinitions: pageSize and page go in as ints, and pageCount and
	 * pageRecordCount come back through HWInteger holders. The other Ex list calls take the same
	 * arguments in the same order.
	 */
	InputStream getProcessDefinitionsEx(String sessionInfo, byte[] filter, HWQueryHandle handle, int pageSize, int page, HWInteger pageCount, HWInteger pageRecordCount) throws HWException;
	/**
	 * Same arguments as the Ex call plus a raw flag before the holders, and it returns a File in
	 * place of a stream; every ExFile call here has this shape.
	 */
	File getProcessDefinitionsExFile(String sessionInfo, byte[] filter, HWQueryHandle handle, int pageSize, int page, boolean raw, HWInteger pageCount, HWInteger pageRecordCount) throws HWException;
	/**
	 * Returns a String array; downloadProcess is the only other download call that does, and the
	 * rest answer one String. environmentType is a single char code.
	 */
	String[] downloadProcessDefinitionEx(String sessionInfo, String serverID, int definitionID, char environmentType, int version, int option) throws HWException;
	/**
	 * The new state is a single char code, as in changeProcessState.
	 */
	void changeProcessDefinitionState(String sessionInfo, String serverID, int definitionID, char state) throws HWException;
	void deleteProcessDefinition(String sessionInfo, String serverID, int definitionID, int version) throws HWException;
	/**
	 * The largest call of this group: relevantData and attachments each come with a String array
	 * of files, and the new process ID comes back through the processID holder next to the
	 * returned stream.
	 */
	InputStream createProcessInstance(String sessionInfo, String serverID, int definitionID, String name, String description, boolean urgent, boolean passwordFlag, int instanceFolderID, int archiveFolderID, boolean start, boolean needProcessID, boolean needWorkitem, String customID, byte[] relevantData, String[] relevantDataFiles, byte[] attachments, String[] attachmentFiles, HWInteger processID) throws HWException;
	/**
	 * Overloaded: this form names the process by customID and keyName, the next by its int
	 * processID; both take needWorkitem and return a stream.
	 */
	InputStream startProcessInstance(String sessionInfo, String serverID, String customID, String keyName, boolean needWorkitem) throws HWException;
	InputStream startProcessInstance(String sessionInfo, String serverID, int processID, boolean needWorkitem) throws HWException;
	InputStream getProcesses(String sessionInfo, byte[] filter) throws HWException;
	InputStream getProcessesEx(String sessionInfo, byte[] filter, HWQueryHandle handle, int pageSize, int page, HWInteger pageCount, HWInteger pageRecordCount) throws HWException;
	File getProcessesExFile(String sessionInfo, byte[] filter, HWQueryHandle handle, int pageSize, int page, boolean raw, HWInteger pageCount, HWInteger pageRecordCount) throws HWException;
	/**
	 * The isArchive flag also appears in deleteProcess and getApplications.
	 */
	String[] downloadProcess(String sessionInfo, String serverID, int processID, int version, boolean isArchive) throws HWException;
	void changeProcessState(String sessionInfo, String serverID, int processID, char state) throws HWException;
	void modifyProcessInfo(String sessionInfo, String serverID, int processID, byte[] process) throws HWException;
	InputStream modifyProcess(String sessionInfo, String serverID, int processID, String graphFile, String totalFlowFile, String modifiedFlowFile, String idList, String fileIDs, String metaDataFileNames) throws HWException;
	/**
	 * Takes no serverID, unlike the other process calls, and takes two flags: permanently and
	 * isArchive.
	 */
	void deleteProcess(String sessionInfo, int processID, boolean permanently, boolean isArchive) throws HWException;
	/**
	 * Returns a String and is paired with checkInProcess, which takes the same serverID and
	 * processID.
	 */
	String checkOutProcess(String sessionInfo, String serverID, int processID, boolean forceCheckOut) throws HWException;
	void checkInProcess(String sessionInfo, String serverID, int processID) throws HWException;

	// activities and work items
	InputStream getActivities(String sessionInfo, byte[] filter) throws HWException;
	/**
	 * Names the activity by processID and activitySequence, the same pair modifyActivityInfo takes
	 * inside its record bytes call.
	 */
	String downloadActivity(String sessionInfo, String serverID, int processID, int activitySequence) throws HWException;
	void modifyActivityInfo(String sessionInfo, String serverID, int processID, byte[] activity) throws HWException;
	/**
	 * Takes a raw sql string next to record bytes for comments, attachments and variables, the
	 * last two each with a String array of files.
	 */
	void completeActivity(String sessionInfo, String serverID, int processID, int activitySequence, String sql, byte[] comments, byte[] attachments, String[] attachmentFiles, byte[] variables, String[] variableFiles) throws HWException;
	void setParticipants(String sessionInfo, String serverID, int processID, int activitySequence, byte[] participants) throws HWException;
	InputStream getParticipants(String sessionInfo, byte[] filter) throws HWException;
	InputStream getWorkitems(String sessionInfo, byte[] filter) throws HWException;
	InputStream getWorkitemsEx(String sessionInfo, byte[] filter, HWQueryHandle handle, int pageSize, int page, HWInteger pageCount, HWInteger pageRecordCount) throws HWException;
	File getWorkitemsExFile(String sessionInfo, byte[] filter, HWQueryHandle handle, int pageSize, int page, boolean raw, HWInteger pageCount, HWInteger pageRecordCount) throws HWException;
	/**
	 * Takes a char type and no filter, unlike the other work-item list calls.
	 */
	InputStream getWorkitemCount(String sessionInfo, char type) throws HWException;
	/**
	 * Names the work item by processID and workitemSequence only; checkInWorkitem takes the same
	 * pair.
	 */
	void checkOutWorkitem(String sessionInfo, String serverID, int processID, int workitemSequence, boolean forceCheckOut, HWString checkOutUserID) throws HWException;
	void checkInWorkitem(String sessionInfo, String serverID, int processID, int workitemSequence) throws HWException;
	/**
	 * Names the work item by processID, activitySequence and workitemSequence, the same triple
	 * that forwardWorkitem, rejectWorkitem, recallWorkitem and updateWorkitemStartDate take.
	 */
	void completeWorkitem(String sessionInfo, String serverID, int processID, int activitySequence, int workitemSequence, int responseID, int completeOption, int priority, byte[] applications, String[] applicationFiles, byte[] attachments, String[] attachmentFiles, String subProcessFile, String signFile, byte[] comments, String sqlParameters, byte[] variables, String[] variableFiles) throws HWException;
	void forwardWorkitem(String sessionInfo, String serverID, int processID, int activitySequence, int workitemSequence, String participantServerID, String participantID) throws HWException;
	void rejectWorkitem(String sessionInfo, String serverID, int processID, int activitySequence, int workitemSequence, byte[] applications, String[] applicationFiles, byte[] attachments, String[] attachmentFiles, byte[] comments) throws HWException;
	void recallWorkitem(String sessionInfo, String serverID, int processID, int activitySequence, int workitemSequence) throws HWException;
	void modifyWorkitemInfo(String sessionInfo, String serverID, int processID, byte[] workitem) throws HWException;
	void updateWorkitemStartDate(String sessionInfo, String serverID, int processID, int activitySequence, int workitemSequence) throws HWException;
	/**
	 * Takes a responseGroupID; completeWorkitem takes a responseID.
	 */
	InputStream getResponses(String sessionInfo, String serverID, int processID, int responseGroupID) throws HWException;
	InputStream getApplications(String sessionInfo, String serverID, int processID, int activitySequence, int workitemSequence, boolean isArchive) throws HWException;
	/**
	 * Has the most arguments of the download calls, and answers a second result through the HWUser
	 * holder checkOutUser next to the returned String.
	 */
	String downloadApplication(String sessionInfo, String serverID, int processID, int activitySequence, int workitemSequence, int workitemAppSequence, int definitionID, int mapID, char state, char type, char initOption, int completionCount, boolean readOnly, boolean forceCheckOut, String extension, HWUser checkOutUser) throws HWException;
	/**
	 * Pairs with downloadApplication when forceCheckOut was used, naming the same
	 * workitemAppSequence and definitionID.
	 */
	void checkInApplication(String sessionInfo, String serverID, int processID, int workitemSequence, int workitemAppSequence, int definitionID) throws HWException;
	InputStream getAttachments(String sessionInfo, byte[] filter) throws HWException;
	String downloadAttachment(String sessionInfo, String serverID, int processID, int sequence, String extension) throws HWException;
	InputStream getComments(String sessionInfo, byte[] filter) throws HWException;
	void updateComment(String sessionInfo, byte[] comments) throws HWException;
	InputStream getWorkitemSigns(String sessionInfo, String serverID, int processID, int workitemSequence) throws HWException;
	String downloadSign(String sessionInfo, String serverID, int processID, int mapID) throws HWException;
	InputStream getUserSigns(String sessionInfo, String userID) throws HWException;
	/**
	 * Takes an extension String, like downloadAttachment, downloadAppDefinitionEx,
	 * downloadMetaDataFile and downloadDMDocument.
	 */
	String downloadUserSign(String sessionInfo, String userID, int signID, String extension) throws HWException;

	// variables
	InputStream getRelevantDataCollection(String sessionInfo, byte[] filter) throws HWException;
	void updateRelevantData(String sessionInfo, byte[] variables, String[] variableFiles) throws HWException;
	/**
	 * Overloaded: the second form adds a scope String between processID and name.
	 */
	String getRelevantDataFile(String sessionInfo, String serverID, int processID, String name, String dimension) throws HWException;
	String getRelevantDataFile(String sessionInfo, String serverID, int processID, String scope, String name, String dimension) throws HWException;
	InputStream getGlobalRelevantDataCollection(String sessionInfo, byte[] filter) throws HWException;
	InputStream getGlobalRelevantDataCollectionEx(String sessionInfo, byte[] filter, HWQueryHandle handle, int pageSize, int page, HWInteger pageCount, HWInteger pageRecordCount) throws HWException;
	File getGlobalRelevantDataCollectionExFile(String sessionInfo, byte[] filter, HWQueryHandle handle, int pageSize, int page, boolean raw, HWInteger pageCount, HWInteger pageRecordCount) throws HWException;
	/**
	 * Returns a stream, while updateRelevantData, which takes the same kind of arguments, returns
	 * nothing.
	 */
	InputStream updateGlobalRelevantData(String sessionInfo, byte[] variables, String[] variableFiles) throws HWException;
	/**
	 * Takes no processID, unlike getRelevantDataFile.
	 */
	String getGlobalRelevantDataFile(String sessionInfo, String serverID, String name, String dimension) throws HWException;
	/**
	 * Same paged shape as the other Ex calls; its ExFile form follows.
	 */
	InputStream getGlobalRelevantDataHistoryEx(String sessionInfo, byte[] filter, HWQueryHandle handle, int pageSize, int page, HWInteger pageCount, HWInteger pageRecordCount) throws HWException;
	File getGlobalRelevantDataHistoryExFile(String sessionInfo, byte[] filter, HWQueryHandle handle, int pageSize, int page, boolean raw, HWInteger pageCount, HWInteger pageRecordCount) throws HWException;

	// organisation
	InputStream getUsers(String sessionInfo, byte[] filter) throws HWException;
	void updateUserInfo(String sessionInfo, byte[] user) throws HWException;
	InputStream getSurrogaters(String sessionInfo, String userID) throws HWException;
	InputStream getDepartments(String sessionInfo, byte[] filter) throws HWException;
	InputStream getGroups(String sessionInfo, byte[] filter) throws HWException;
	/**
	 * Takes a groupType String next to the group records.
	 */
	void deleteGroup(String sessionInfo, String groupType, byte[] groups) throws HWException;
	InputStream getManageMembers(String sessionInfo, byte[] filter) throws HWException;
	InputStream getManageAuthority(String sessionInfo, byte[] filter) throws HWException;
	void addAuthorityGroup(String sessionInfo, String licenseType, byte[] group, byte[] participants, byte[] folderMembers) throws HWException;
	void modifyAuthorityGroup(String sessionInfo, byte[] group, byte[] participants, byte[] folderMembers) throws HWException;
	InputStream getJobTitles(String sessionInfo) throws HWException;
	void updateJobTitles(String sessionInfo, byte[] jobTitles) throws HWException;
	/**
	 * Returns a stream and answers a reason code through an HWInteger holder, as checkOutUserGroup
	 * does; the HWString check-outs answer a user ID instead.
	 */
	InputStream checkOutOrg(String sessionInfo, boolean forceCheckOut, String orgUnitID, HWInteger reason) throws HWException;
	void checkInOrg(String sessionInfo, String orgUnitID) throws HWException;
	void updateOrg(String sessionInfo, byte[] orgUnits, byte[] users, byte[] authorityGroups, byte[] licenseGroups, byte[] adminAuthorityGroups) throws HWException;
	void updateUserGroup(String sessionInfo, String serverID, byte[] userGroup, byte[] participants, byte[] authorityGroupParticipants, byte[] managers) throws HWException;
	void updateUserGroupHierarchy(String sessionInfo, String serverID, byte[] hierarchy, byte[] authorityGroupParticipants, byte[] managers) throws HWException;
	void copyUserGroupHierarchy(String sessionInfo, String serverID, String hierarchyID, String hierarchyName) throws HWException;
	/**
	 * Names the group by serverID, hierarchyID and groupID; checkInUserGroup takes serverID and
	 * groupID plus a type String.
	 */
	InputStream checkOutUserGroup(String sessionInfo, String serverID, String hierarchyID, String groupID, boolean forceCheckOut, HWInteger reason) throws HWException;
	void checkInUserGroup(String sessionInfo, String serverID, String groupID, String type) throws HWException;
	/**
	 * The time range is given by two Date arguments, from and to, as in getMemberCalendars.
	 */
	InputStream getCalendars(String sessionInfo, Date from, Date to) throws HWException;
	InputStream getMemberCalendars(String sessionInfo, String memberID, Date from, Date to) throws HWException;
	void updateCalendars(String sessionInfo, byte[] calendars, byte[] members, byte[] days) throws HWException;
	void deleteCalendar(String sessionInfo, String memberID) throws HWException;
	/**
	 * Same shape as checkOutSystemConfiguration, and paired with checkInLDAP.
	 */
	void checkOutLDAP(String sessionInfo, boolean forceCheckOut, HWString checkOutUserID) throws HWException;
	void checkInLDAP(String sessionInfo) throws HWException;
	void synchronizeLDAP(String sessionInfo, String packageID, String dnPassword) throws HWException;
	InputStream getLDAPImportHistory(String sessionInfo, byte[] filter) throws HWException;

	// folders, projects and objects
	InputStream getFolders(String sessionInfo, byte[] filter) throws HWException;
	InputStream updateFolders(String sessionInfo, byte[] folders, byte[] userAuthorities, byte[] adminAuthorities) throws HWException;
	/**
	 * forceCheckOut comes before serverID here, while in checkOutProcess and checkOutObject it is
	 * the last argument.
	 */
	InputStream checkOutFolder(String sessionInfo, boolean forceCheckOut, String serverID, int folderID) throws HWException;
	void checkInFolder(String sessionInfo, String serverID, int folderID) throws HWException;
	void purgeFolder(String sessionInfo, byte[] filter) throws HWException;
	InputStream getFolderMembers(String sessionInfo, byte[] filter) throws HWException;
	/**
	 * Overloaded: this form names one folder by serverID and int folderID, where the other takes
	 * filter bytes.
	 */
	InputStream getFolderMembers(String sessionInfo, String serverID, int folderID) throws HWException;
	/**
	 * Answers one folder's authority as an int.
	 */
	int getAuthority(String sessionInfo, String serverID, int folderID) throws HWException;
	/**
	 * Takes folder server IDs and folder IDs as two String arrays with a count and answers a
	 * single String; folder IDs are strings here but an int in getAuthority.
	 */
	String getAuthorities(String sessionInfo, String[] folderServerIDs, String[] folderIDs, int count) throws HWException;
	InputStream getCheckOutList(String sessionInfo, byte[] filter) throws HWException;
	/**
	 * Overloaded on type, int or char; Java picks the char form for a char argument and the int
	 * form for an int, and checkInObject is overloaded the same way.
	 */
	String checkOutObject(String sessionInfo, String serverID, int type, String objectID, boolean forceCheckOut) throws HWException;
	String checkOutObject(String sessionInfo, String serverID, char type, String objectID, boolean forceCheckOut) throws HWException;
	void checkInObject(String sessionInfo, String serverID, int type, String objectID) throws HWException;
	void checkInObject(String sessionInfo, String serverID, char type, String objectID) throws HWException;
	void moveObjects(String sessionInfo, boolean move, byte[] objects, String folderServerID, int folderID) throws HWException;
	/**
	 * Returns void, so a caller learns its outcome only from whether it throws HWException.
	 */
	void isRemovable(String sessionInfo, byte[] filter) throws HWException;
	InputStream getDependencyList(String sessionInfo, byte[] filter) throws HWException;
	InputStream getProject(String sessionInfo, byte[] filter) throws HWException;
	/**
	 * Returns a stream, while modifyProject returns nothing and takes no roleMembers.
	 */
	InputStream addProject(String sessionInfo, byte[] project, byte[] roleMembers, byte[] adminAuthorities) throws HWException;
	void modifyProject(String sessionInfo, byte[] project, byte[] adminAuthorities) throws HWException;
	void deleteProject(String sessionInfo, byte[] projects) throws HWException;
	InputStream getProjectRole(String sessionInfo, byte[] filter) throws HWException;
	InputStream addProjectRole(String sessionInfo, int projectID, byte[] role, byte[] participants, byte[] folderAuthorities, byte[] folderAdmins) throws HWException;
	void modifyProjectRole(String sessionInfo, byte[] role, byte[] participants, byte[] folderAuthorities, byte[] folderAdmins) throws HWException;
	void deleteProjectRole(String sessionInfo, byte[] roles) throws HWException;
	InputStream getPublicationFolders(String sessionInfo, byte[] filter) throws HWException;
	void updateProjectPublicationFolder(String sessionInfo, int projectID, byte[] folders) throws HWException;
	/**
	 * Takes the same arguments as publishObjects, so it can be called first on the same objects
	 * bytes.
	 */
	InputStream checkPublishConstraints(String sessionInfo, int projectID, byte[] objects) throws HWException;
	InputStream publishObjects(String sessionInfo, int projectID, byte[] objects) throws HWException;
	void importObjectFromOperationalEnv(String sessionInfo, int projectID, byte[] objects) throws HWException;

	// applications and custom attributes
	InputStream getAppDefinitions(String sessionInfo, byte[] filter) throws HWException;
	/**
	 * Returns an int, the type of the definitionID that modifyAppDefinition and
	 * downloadAppDefinitionEx take.
	 */
	int addAppDefinition(String sessionInfo, byte[] definition, String filePath, String metaFilePath) throws HWException;
	void modifyAppDefinition(String sessionInfo, int definitionID, byte[] definition, String filePath, String metaFilePath) throws HWException;
	void deleteAppDefinition(String sessionInfo, boolean permanently, byte[] definitions) throws HWException;
	String downloadAppDefinitionEx(String sessionInfo, String serverID, int definitionID, char environmentType, int version, String extension) throws HWException;
	InputStream getCustomAttributeTemplates(String sessionInfo, byte[] filter) throws HWException;
	/**
	 * Answers both a stream and a returnCode through an HWInteger holder; files is the String
	 * array for the template records.
	 */
	InputStream updateCustomAttributeTemplates(String sessionInfo, String serverID, byte[] templates, byte[] definitions, byte[] enumData, byte[] folderManagers, String[] files, HWInteger returnCode) throws HWException;
	InputStream getCustomAttributeDefinition(String sessionInfo, String serverID, int templateID) throws HWException;
	InputStream getCustomAttributes(String sessionInfo, byte[] filter) throws HWException;
	InputStream getCustomAttributeEnumData(String sessionInfo, byte[] filter) throws HWException;
	String downloadMetaDataFile(String sessionInfo, String serverID, String attributeType, int templateID, int sequence, String extension) throws HWException;

	// document management
	InputStream getDMServerList(String sessionInfo) throws HWException;
	InputStream getDMFolders(String sessionInfo, byte[] filter) throws HWException;
	InputStream getDMDocumentLists(String sessionInfo, byte[] filter) throws HWException;
	/**
	 * The version is a String here and in downloadDMDocument, while the process download calls
	 * take an int version.
	 */
	InputStream getDMDocumentHistory(String sessionInfo, String serverID, String dmServerID, String documentID, String version) throws HWException;
	String downloadDMDocument(String sessionInfo, String serverID, String dmServerID, String documentID, String version, String extension) throws HWException;
}
