/*
 * Declares the operations on one workflow process instance. Plain getters expose its stored
 * attributes: dates, folders, deadline settings, state, initiator, definition and DM fields. The
 * paired setters take new values for some of them. Methods that throw HWException either fetch
 * related collections or ask the server to act on the instance: activities, workitems, comments,
 * attachments, relevant data and custom attributes. Those actions are start, suspend, changeState,
 * modifyInfo, move and updateComments.
 */
package com.hs.bf.wf.jo;

public interface HWProcess
{
    HWActivities getActivities() throws HWException;
    int getArchiveFolderID();
    void setArchiveFolderID( int folderID );
    String getArchiveFolderName();
    int getAttachmentCount();
    int getCommentCount();
    HWComments getComments() throws HWException;
    void updateComments() throws HWException;
    java.util.Date getCompletionDate();
    java.util.Date getCreationDate();
    String getCustomID();
    void setCustomID( String id );
    int getDeadline();
    void setDeadline( int nDeadline );
    java.util.Date getDeadlineDTime();
    void setDeadlineDTime( java.util.Date dDeadline );
    char getDeadlineType();
    void setDeadlineType( char nDeadlineType );
    String getDescription();
    void setDescription( String description );
    String getDMFolderID();
    char getDMIDType();
    boolean getDMSaveFlag();
    String getDMServerID();
    int getFolderID();
    void setFolderID( int folderID );
    String getFolderName();
    int getID();
    String getInitiatorID();
    void setInitiatorID( String initiatorID );
    String getInitiatorName();
    void setInitiatorName( String initiatorName );
    java.util.Date getModificationDate();
    String getModifier();
    String getName();
    boolean getPasswordFlag();
    void setPasswordFlag( boolean bPasswordFlag );
    String getProcDefServerID();
    int getProcessDefinitionID();
    String getProcessDefinitionName();
    String getServerID();
    char getState();
    void setState( char state );
    /**
     * setState only takes a value, while changeState is declared to throw HWException like the
     * other server-facing calls.
     */
    void changeState( char nState ) throws HWException;
    char getSubProcessType();
    boolean getUrgency();
    void setUrgency( boolean urgency );
    int getVersion();
    int getRevisionID();
    HWWorkitems getWorkitems() throws HWException;

    HWAttachments getAttachments() throws HWException;
    /**
     * The two overloads fetch relevant data either filtered by variable name or all of it.
     */
    HWRelDataCollection getRelevantData( String name ) throws HWException;
    HWRelDataCollection getRelevantData() throws HWException;

    /**
     * The flag says whether a first workitem is wanted as the return value.
     */
    HWWorkitem start( boolean needFirstWorkitem ) throws HWException;
    void suspend() throws HWException;
    String getFilePath() throws HWException;

    void modifyInfo() throws HWException;
    HWCustomAttributesImpl getCustomAttributes( String customAttrID ) throws HWException;
    HWCustomAttributesImpl getCustomAttributesValue() throws HWException;
    boolean isPermanentlyRemove();
    void setPermanentlyRemove( boolean bPermanentlyRemove );
    void setArchiveProcess( boolean bArchive );
    boolean isArchiveProcess();
    void move( int targetFolderID ) throws HWException;
}
