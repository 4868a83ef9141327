/*
 * Represents one workflow process instance as named fields, loaded from the server and read and
 * written through HWItem's typed field accessors. The constructors build an HWFilter on server ID,
 * process ID and archive flag, then fetch the matching record through the session and parse it
 * into those fields. Related lists (activities, workitems, comments, attachments and variables)
 * are created lazily on first request and cached for the life of the object. Actions such as state
 * changes, starting, modifying, moving and deleting go through the session object, using the
 * session string and the current field values. Server-side HWException errors are wrapped in this
 * package's HWException.
 */
package com.hs.bf.wf.jo;

import java.io.File;
import java.io.FilePermission;
import java.io.InputStream;
import java.util.Date;

/**
 * Process instance object.
 */
public class HWProcessImpl extends HWItem implements HWProcess {
    /**
     * Cached child collections. Each starts null, is built on the first call to its getter, and
     * that same instance is returned afterwards without querying the server again.
     */
    protected HWActivities activities = null;
    protected HWWorkitems workitems = null;
    protected HWComments comments = null;
    protected HWRelDataCollection variables = null;
    protected HWAttachments attachments = null;
    /**
     * Local file paths. getFilePath sets and caches flowFile, and finalize deletes each of the two
     * files when its path is valid.
     */
    protected String xmlFile = null;
    protected String flowFile = null;

    /**
     * Flags read by delete(). Both default to false, so a caller must set them before deleting to
     * request permanent removal or deletion of an archived process.
     */
    private boolean permanentlyRemove = false;
    private boolean isArchiveProcess = false;

    /**
     * Creates an empty process object.<br>
     */
    public HWProcessImpl() {
    }

    /**
     * Loads the process with the given ID.<br>
     */
	 public HWProcessImpl(String sessionInfo, String serverID, int id, boolean isArchive) throws HWException {
      //Check the param content.
		if( !isValidValue( sessionInfo)) throw new HWException( 3101);
		// The session info is checked first, so an invalid session is reported ahead of a bad ID.
		// Neither check contacts the server.
		if( id <= 0) throw new HWException( 19000);

		super.setSessionInfo( sessionInfo);
      //Instantiate the filter.
		com.hs.bf.web.beans.HWFilter filter = new com.hs.bf.web.beans.HWFilter();
		filter.setName( "HWProcess");
      //To improve the stability of the program... you can specify second parameter as null.
		if( isValidValue( serverID)){
			filter.addFilter( "SERVERID", "E", serverID);
		}
		else {
			// A null or invalid serverID falls back to the session's SERVERID value. The shorter
			// constructors pass null, so they query the session's own server.
			filter.addFilter( "SERVERID", "E", super.getSessionString( "SERVERID"));
		}
		filter.addFilter( "ID", "E", Integer.toString( id));
		// The archive flag goes out as the words TRUE or FALSE. getRelevantData(String) sends
		// single letters for the same key.
		filter.addFilter( "ISARCHIVE", "E", !isArchive ?"FALSE" :"TRUE");

		try {
			// Fetching and parsing happen inside the constructor, so a successfully built object
			// already holds the server record's fields. On a server error the exception is
			// rethrown wrapped, and no object is returned.
			InputStream inputStream = super.getSession().getProcesses( sessionInfo, filter.toByteArray());
			super.parse( inputStream);
		}
		catch( com.hs.bf.web.beans.HWException ex){
			throw new HWException( ex);
		}
   }

	 public HWProcessImpl(String sessionInfo, int id, boolean isArchive) throws HWException {
		 this(sessionInfo, null, id, isArchive);
	 }

	 /**
	  * Process class construction method.<br>
	 */
	 public HWProcessImpl(String sessionInfo, String serverID, int id) throws HWException {
		// Defaults to the non-archived lookup.
		this( sessionInfo, serverID, id, false);
	 }

	 /**
	  * Process class construction method.<br>
	 */
	 public HWProcessImpl(String sessionInfo, int id) throws HWException {
		this( sessionInfo, null, id, false);
	 }


    //Override functions.
    public HWActivities getActivities() throws HWException {
        if( activities == null ){
            // The connection is checked only when the list is first built. The archive flag is
            // taken from the state at that moment, so a later state change does not refresh a list
            // that is already cached.
            if( !super.getConnected()) throw new HWException( 3101);
            activities = new HWActivitiesImpl( super.getSessionString(), getServerID(), getID(), this.isArchive());
        }
        return( activities);
    }

    public int getArchiveFolderID(){
        return( super.getIntFieldValue( "ARCHIVEFOLDERID"));
    }


    public void setArchiveFolderID( int archiveFolderID){
        super.setFieldValue( "ARCHIVEFOLDERID", archiveFolderID);
    }

    public String getArchiveFolderName(){
        return( super.getFieldValue( "ARCHIVEFOLDERNAME"));
    }


    public int getAttachmentCount(){
        return( super.getIntFieldValue( "ATTACHMENTCOUNT"));
    }


    public int getCommentCount(){
        return( super.getIntFieldValue( "COMMENTCOUNT"));
    }


    public HWComments getComments() throws HWException {
        if( comments == null ){
            if( !super.getConnected()) throw new HWException( 3101);
            comments = new HWCommentsImpl( super.getSessionString(), getServerID(), getID(), isArchive());
        }
        return( comments);
    }

    /**
     * If the comment is changed(add or remove), the saving is required.
     * @throws HWException
     */
    public void updateComments() throws HWException {
        // If getComments was never called there is nothing to save, so this does nothing until
        // then.
        if( comments != null ){
            comments.update();
        }
    }

    public Date getCompletionDate(){
        return( super.getDateFieldValue( "COMPLETIONDATE"));
    }


    public Date getCreationDate(){
        return( super.getDateFieldValue( "CREATIONDATE"));
    }


    public String getCustomID(){
        return( super.getFieldValue( "CUSTOMID"));
    }


    public void setCustomID( String customID){
        super.setFieldValue( "CUSTOMID", customID);
    }


    public int getDeadline(){
        return( super.getIntFieldValue( "DEADLINE"));
    }


    public void setDeadline( int deadline){
        super.setFieldValue( "DEADLINE", deadline);
    }


    public Date getDeadlineDTime(){
        return( super.getDateFieldValue( "DEADLINEDTIME"));
    }


    public void setDeadlineDTime( Date deadlineDTime){
        super.setFieldValue( "DEADLINEDTIME", deadlineDTime);
    }


    public char getDeadlineType(){
        return( super.getCharFieldValue( "DEADLINETYPE"));
    }


    public void setDeadlineType( char deadlineType){
        super.setFieldValue( "DEADLINETYPE", deadlineType);
    }


    public String getDescription(){
        return( super.getFieldValue( "DESCRIPTION"));
    }


    public void setDescription( String description){
        super.setFieldValue( "DESCRIPTION", description);
    }


    public String getDMFolderID(){
        return( super.getFieldValue( "DMFOLDERID"));
    }


    public char getDMIDType(){
        return( super.getCharFieldValue( "DMIDTYPE"));
    }


    public boolean getDMSaveFlag(){
        return( super.getBoolFieldValue( "DMSAVEFLAG"));
    }


    public String getDMServerID(){
        return( super.getFieldValue( "DMSERVERID"));
    }


    public int getFolderID(){
        return( super.getIntFieldValue( "FOLDERID"));
    }


    public void setFolderID( int folderID){
        super.setFieldValue( "FOLDERID", folderID);
    }


    public String getFolderName(){
        return( super.getFieldValue( "FOLDERNAME"));
    }


    public int getID(){
        return( super.getIntFieldValue( "ID"));
    }


    public String getInitiatorID(){
        return( super.getFieldValue( "INITIATORID"));
    }


    public void setInitiatorID( String initiatorID){
        super.setFieldValue( "INITIATORID", initiatorID);
    }


    public String getInitiatorName(){
        return( super.getFieldValue( "INITIATORNAME"));
    }


    public void setInitiatorName( String name){
        super.setFieldValue( "INITIATORNAME", name);
    }


    public Date getModificationDate(){
        return( super.getDateFieldValue( "MODIFICATIONDATE"));
    }


    public String getModifier(){
        return( super.getFieldValue( "MODIFIER"));
    }


    public String getName(){
        return( super.getFieldValue( "NAME"));
    }


    public void setName( String name){
        super.setFieldValue( "NAME", name);
    }


    public boolean getPasswordFlag(){
        return( super.getBoolFieldValue( "PASSWORDFLAG"));
    }


    public void setPasswordFlag( boolean passwordFlag){
        super.setFieldValue( "PASSWORDFLAG", passwordFlag);
    }


    public String getProcDefServerID(){
        return( super.getFieldValue( "PROCDEFSERVERID"));
    }


    public int getProcessDefinitionID(){
        return( super.getIntFieldValue( "PROCESSDEFINITIONID"));
    }


    public String getProcessDefinitionName(){
        return( super.getFieldValue( "PROCESSDEFINITIONNAME"));
    }


    public String getServerID(){
        return( super.getFieldValue( "SERVERID"));
    }


    public char getState(){
        return( super.getCharFieldValue( "STATE"));
    }


    /**
    * method for changing running state of the PROCESS.
    */
    public void setState( char state){
        // Changes only the local field. changeState is the method that also changes the state on
        // the server.
        super.setFieldValue( "STATE", state);
    }


    /**
     * Change the state of the process on the server and update the local value.<br>
     */
    public void changeState( char state) throws HWException {
        // Proceeds only when the requested state differs from the current one and HWConstant
        // accepts it. For example, suspend() on a process already in 'S' makes no server call. A
        // value HWConstant rejects is ignored without an exception.
        if( !( state == getState() || !HWConstant.checkProcessState( state))){
            if( !super.getConnected()) throw new HWException( 3101);
            try {
                super.getSession().changeProcessState( super.getSessionString(),
                                                       getServerID(),
                                                       getID(),
                                                       state);
                // The local field is updated only after the server call returns, so a failed call
                // leaves STATE at its old value.
                super.setFieldValue( "STATE", state); //Set local value.
            }
            catch( com.hs.bf.web.beans.HWException ex){
                throw new HWException( ex);
            }
        }
    }


    public char getSubProcessType(){
        return( super.getCharFieldValue( "SUBPROCESSTYPE"));
    }


    public boolean getUrgency(){
        return( super.getBoolFieldValue( "URGENCY"));
    }


    public void setUrgency( boolean urgency){
        super.setFieldValue( "URGENCY", urgency);
    }

    public int getVersion(){
        return( super.getIntFieldValue( "VERSION"));
    }

    public int getRevisionID(){
        return( super.getIntFieldValue( "REVISIONID"));
    }

    public HWWorkitems getWorkitems() throws HWException {
        if( workitems == null ){
            if( !super.getConnected()) throw new HWException( 3101);
            workitems = new HWWorkitemsImpl( super.getSessionString(), getServerID(), getID(), this.isArchive());
        }
        return( workitems);
    }

    /**
     * Get attachment list of this process.<br>
     * @return
     * @throws HWException
     */
    public HWAttachments getAttachments() throws HWException {
        if( attachments == null ){
            if( !super.getConnected()) throw new HWException( 3101);
            attachments = new HWAttachmentsImpl( super.getSessionString(), getServerID(), getID());
        }
        return( attachments);
    }


    /**
     * Method to get variables info of the process.
     * @param name Variable selection filter.
     * @return
     * @throws HWException
     */
    public HWRelDataCollection getRelevantData( String name) throws HWException {
        // A valid name builds a new filtered collection on every call and leaves the cached
        // variables field untouched. A null or invalid name falls back to the full cached
        // collection.
        if( isValidValue( name)){
            if( !super.getConnected() ){
                throw new HWException( 3101);
            }
            com.hs.bf.web.beans.HWFilter filter = new com.hs.bf.web.beans.HWFilter();
            filter.setName( "HWParticipant");
            filter.addFilter( "SERVERID", "E", getServerID());
            filter.addFilter( "PROCESSID", "E", Integer.toString( getID()));
            filter.addFilter( "NAME", "E", name);
            filter.addFilter( "ISARCHIVE", "E", !isArchive() ?"F" :"T");
            try {
                InputStream inputStream = super.getSession().getRelevantDataCollection( super.getSessionString(), filter.toByteArray());
                HWRelDataCollectionImpl namedVariables = new HWRelDataCollectionImpl();
                // The parsed collection is given the inherited session info, tagged with this
                // process's server and ID, and marked as instance data rather than definition data
                // before init() runs.
                namedVariables.parse( inputStream, sessionInfo);
                namedVariables.setServerID( this.getServerID());
                namedVariables.setProcessID( this.getID());
                namedVariables.setDefinitionFlag( false);
                namedVariables.init();
                return( namedVariables);
            }
            catch( com.hs.bf.web.beans.HWException ex){
                throw new HWException( ex);
            }
        }
        else {
            return( this.getRelevantData());
        }
    }


    /**
     * Method to get variables info of the process.
     * @return
     */
    public HWRelDataCollection getRelevantData() throws HWException {
        if( variables == null ){
            if( !super.getConnected()) throw new HWException( 3101);
            variables = new HWRelDataCollectionImpl( super.getSessionString(), getServerID(), getID(), false);
        }
        return( variables);
    }


    /**
     * Method to start process instance.<br>
     * You can get associated workitem object from the returned value.
     * @return
     */
    public HWWorkitem start( boolean bGetWorkItemInf) throws HWException {
        // Only a process in state 'N' is started. In any other state the method returns null
        // without a server call.
        if( getState() == 'N'){
            if( !super.getConnected()) throw new HWException( 3101);
            try {
                InputStream inputStream = super.getSession()
                                               .startProcessInstance( super.getSessionString(), 
                                                                     getServerID(), 
                                                                     getID(),
                                                                     bGetWorkItemInf);
                // A workitem is returned only when one was requested and the server sent a stream.
                // If it was requested but the stream is null, control falls through to the final
                // return of null.
                if( bGetWorkItemInf == true){
                    if( inputStream != null ){
                      //Parse the workitem information.
                        HWWorkitemImpl workitem = new HWWorkitemImpl();
                        // The workitem is given this object's session info along with the stream.
                        workitem.parse( inputStream, super.getSessionInfo());
                        return( workitem);
                    }
                }
                else {
                    return( null);
                }
            }
            catch( com.hs.bf.web.beans.HWException ex){
                throw new HWException( ex);
            }
        }
        return( null);
    }

    /**
     * suspend the current having process.
     */
    public void suspend() throws HWException {
      //Change the state.
        changeState( 'S');
    }

    /**
     * Get the archive status of this process instance.<br>
     * @return true if the process state is archived, terminated or completed, otherwise false.
     */
    protected boolean isArchive(){
        // Reads STATE directly. For example, a process in 'C' yields true, so child lists created
        // afterwards query archived data, while 'N' or 'S' yield false.
        char processState = this.getCharFieldValue( "STATE");
        if( processState == 'A' ||
            processState == 'T' ||
            processState == 'C'){
            return( true);
        }
        else {
            return( false);
        }
    }

    /**
     * Get process definition file for process execution process.<br>
     * @return
     */
    public String getFilePath() throws HWException {
        // The download happens once. Its path is cached in flowFile and reused for as long as it
        // is non-empty.
        if( flowFile == null || flowFile.length() == 0){
            try {
                String[] paths = super.getSession().downloadProcess( super.getSessionString(), this.getServerID(), this.getID(), this.getVersion(), isArchive());
                // With fewer than two paths, flowFile stays null. Null is returned and the next
                // call downloads again.
                if( paths.length >= 2 ){
                  //The second entry is the flow file path.
                    flowFile = paths[ 1];
                }
            }
            catch( com.hs.bf.web.beans.HWException ex){
                throw new HWException( ex);
            }
        }
        return( flowFile);
    }

    /**
     * Remove the temporary files for the object transfer between client and server.
     */
    protected void finalize(){
        // Errors while deleting are swallowed, because finalize runs during garbage collection
        // where no caller can handle them.
        try {
            if( super.isValidValue( xmlFile)){
                FilePermission fp = new FilePermission( xmlFile, "delete");
                java.io.File file = new java.io.File( xmlFile);
                file.delete(); //Remove the file.
            }
            if( super.isValidValue( flowFile)){
                FilePermission fp = new FilePermission( flowFile, "delete");
                java.io.File file = new java.io.File( flowFile);
                file.delete(); //Remove the file.
            }
        }
        catch( Exception ex){
          //If an error occurs then ignore it.
        }
    }


    /**
     * Modify process information.
     * @throws HWException
     */
    public void modifyInfo() throws HWException {
      //Check the session info.
        if( !super.isValidValue( super.getSessionString())) throw new HWException( 3101);
        try {
            // Sends this object's serialized fields. The server ID comes from the session, not
            // from the SERVERID field.
            super.getSession().modifyProcessInfo( super.getSessionString(),
                                                  super.getSessionString( "SERVERID"),
                                                  this.getID(),
                                                  this.toByteArray());
        }
        catch( com.hs.bf.web.beans.HWException ex){
            throw new HWException( ex);
        }
    }

    public HWCustomAttributesImpl getCustomAttributes( String attributeName) throws HWException {
        // Only the session string is checked here; there is no connection test as in the lazy
        // getters.
        if( !super.isValidValue( super.getSessionString())) throw new HWException( 3101);
        // Builds a new attributes object on every call, using the session's server ID.
        // getCustomAttributesValue reaches this with a null name.
        return( new HWCustomAttributesImpl( super.getSessionString(),
                                        super.getSessionString( "SERVERID"),
                                        attributeName,
                                        this.getID(),
                                        'D',
                                        0, false));
    }
    
    public HWCustomAttributesImpl getCustomAttributesValue() throws HWException {
        return getCustomAttributes( null);
    }

    /**
     * Check if this instance should be permanently removed.
     * @return
     */
    public boolean isPermanentlyRemove() {
        return permanentlyRemove;
    }

    /**
     * Specify if you want to permanently remove the instance.
     * @param permanentlyRemove
     */
    public void setPermanentlyRemove(boolean permanentlyRemove) {
        this.permanentlyRemove = permanentlyRemove;
    }

    public void setArchiveProcess(boolean isArchiveProcess) {
        this.isArchiveProcess = isArchiveProcess;
    }

    public boolean isArchiveProcess() {
        return isArchiveProcess;
    }

    /**
     * Delete this process object from BFServer.
     * @throws HWException
     */
    void delete() throws HWException {
        try {
          //Execute deletion.
            this.getSession().deleteProcess( this.getSessionString(), this.getID(), this.isPermanentlyRemove(), this.isArchiveProcess());
        }
        catch( com.hs.bf.web.beans.HWException ex){
            throw new HWException( ex);
        }
    }

    /**
     * Move this process to another folder under the same server.
     */
    public void move(int targetFolderID) throws HWException {
        try {
            // Calls the parent class's getServerID rather than this class's override. The
            // serialized fields of this process are passed as the objects to move.
            super.getSession().moveObjects( super.getSessionString(), true, this.toByteArray(), super.getServerID(), targetFolderID);
        }
        catch( com.hs.bf.web.beans.HWException ex){
            throw new HWException( ex);
        }
    }
}
