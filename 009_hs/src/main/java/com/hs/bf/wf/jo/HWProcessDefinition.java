/*
 * Declares the operations on a process definition. It also inherits project-import and
 * check-in/check-out behaviour. Getters report the stored definition attributes, including
 * publication state, folders, environment type and project data. The four createInstance overloads
 * start new process instances from the definition. download fetches the definition files, whose
 * local paths getWdlFilePath and getWgfFilePath then report in HWProcessDefinitionImpl. The
 * remaining methods list the instances and archives, move, copy, suspend or resume the definition,
 * and query its dependencies and publication.
 */
package com.hs.bf.wf.jo;

public interface HWProcessDefinition extends HWProjectImportableObject, HWCheckInOutObject
{
    int getArchiveFolderID();
    String getArchiveFolderName();
    java.util.Date getCreationDate();
    String getCreator();
    String getCreatorOrgUnitName();
    String getCreatorName();
    int getDeadline();
    String getDescription();
    
    char getDigitalSignature();
    boolean getDMSaveFlag();
    String getDMServerID();
    int getFolderID();
    int getProjectFolderID();
    String getFolderServerID();
    int getID();
    int getPrePublishableID();
    int getInstanceFolderID();
    String getInstanceFolderName();
    java.util.Date getModificationDate();
    String getModifier();
    String getModifierName();
    String getName();
    boolean getPasswordFlag();
    int getProcessAuthority();
    char getPublicationState();
    void setPublicationState( char publicationState );
    String getServerID();
    char getSubProcessType();
    int getVersion();

    /**
     * The two long overloads differ only in the type of relevant data passed in:
     * HWProcessVariables here, HWRelDataCollection below.
     */
    HWWorkitem createInstance(
            String name,
            String description,
            boolean urgency,
            boolean needProcessID,
            boolean needFirstWorkitem,
            int instanceFolderID,
            int archiveFolderID,
            String customID,
            HWAttachments attachments,
            HWProcessVariables relData,
            HWVariant processID ) throws HWException;

    HWWorkitem createInstance(
            String name,
            String description,
            boolean urgency,
            boolean needProcessID,
            boolean needFirstWorkitem,
            int instanceFolderID,
            int archiveFolderID,
            String customID,
            HWAttachments attachments,
            HWRelDataCollection relData,
            HWVariant processID ) throws HWException;


    /**
     * The shorter forms take the name, urgency and folders first and omit needProcessID and
     * customID. HWProcessDefinitionImpl fills those with true and an empty string.
     */
    HWWorkitem createInstance(
            String name,
            boolean urgency,
            int instanceFolderID,
            int archiveFolderID,
            String description,
            boolean needFirstWorkitem,
            HWVariant processID ) throws HWException;
    HWWorkitem createInstance(
            String name,
            boolean urgency,
            int instanceFolderID,
            int archiveFolderID,
            String description,
            boolean needFirstWorkitem,
            HWAttachments attachments,
            HWRelDataCollection relData,
            HWVariant processID ) throws HWException;

    /**
     * In HWProcessDefinitionImpl this returns the same kind of object as getProcessVariables.
     */
    HWProcessVariables getRelevantData() throws HWException;
    HWProcessVariables getProcessVariables() throws HWException;

    HWCustomAttributesImpl getCustomAttributes( String customAttrID ) throws HWException;
    HWCustomAttributesImpl getCustomAttributesValue() throws HWException;

    /**
     * HWProcessDefinitionImpl contacts the server here only while no wdl path is held yet.
     */
    void download( boolean readOnly ) throws HWException;
    String getWdlFilePath();
    String getWgfFilePath();

    HWProcesses getProcessInstances() throws HWException;
    HWProcesses getProcessArchives() throws HWException;
    
    void move( int folderID ) throws HWException;
    void copy( int folderID ) throws HWException;
    void resume() throws HWException;
    void suspend() throws HWException;
    HWDependencyItems getDependencyList() throws HWException;
    char getEnvironmentType();
    String getProjectName();
    boolean isPublished() throws HWException;
    java.util.Date getPublicationDate() throws HWException;
    String getPublisherName() throws HWException;
}
