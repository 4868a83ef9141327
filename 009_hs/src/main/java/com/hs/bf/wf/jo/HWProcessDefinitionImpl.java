/*
 * Wraps one process-definition record loaded from the workflow server. The field values held by
 * the HWItem base are read and written by column name. The constructor filters the session's
 * getProcessDefinitions call by server and definition ID and parses the result into the base.
 * createInstance2 serves the long createInstance overloads directly, and the short ones through
 * other overloads. It checks preconditions, serializes relevant data and attachments, calls
 * createProcessInstance, and optionally parses the first workitem. The check-out holder is cached
 * in a field by checkOut, getCheckOutUser and setCheckOutUser, and cleared by checkIn and
 * refreshCheckOutStatus. download caches the two file paths so that later calls do not contact the
 * server.
 */
package com.hs.bf.wf.jo;

import com.hs.bf.web.beans.HWInteger;

public class HWProcessDefinitionImpl extends HWItem implements HWProcessDefinition, HWProjectImportableObject
{
    /**
     * Both paths stay null until download receives paths from the server, and download skips the
     * server while the wdl path is valid.
     */
    protected String wdlFilePath = null;
    protected String wgfFilePath = null;

    /**
     * Passed as the last argument to downloadProcessDefinitionEx; nothing in this class changes
     * it.
     */
    private int downloadOption = 1;

    /**
     * Cached check-out holder. It is null until checkOut, getCheckOutUser or setCheckOutUser fills
     * it, and null again after checkIn or refreshCheckOutStatus.
     */
    private HWCheckOutUser checkOutUser = null;

    // internal used
    public HWProcessDefinitionImpl()
    {
    }

    /**
     * An invalid session gives 3101 and a non-positive ID gives 19000, both before any server
     * call. Server errors are rewrapped as HWException.
     */
    public HWProcessDefinitionImpl( String strSessionInfo, String strServerID, int nProcDefID ) throws HWException
    {
        if ( !super.isValidValue( strSessionInfo ) )
        {
            throw new HWException( 3101 );
        }
        if ( nProcDefID <= 0 )
        {
            throw new HWException( 19000 );
        }

        super.setSessionInfo( strSessionInfo );
        com.hs.bf.web.beans.HWFilter filter = new com.hs.bf.web.beans.HWFilter();
        filter.setName( "HWProcessDefinition" );
        if ( super.isValidValue( strServerID ) )
        {
            filter.addFilter( "SERVERID", "E", strServerID );
        }
        else
        {
            // With no usable server ID, the filter falls back to the SERVERID from the session
            // string.
            filter.addFilter( "SERVERID", "E", super.getSessionString( "SERVERID" ) );
        }
        filter.addFilter( "PROCESSDEFINITIONID", "E", Integer.toString( nProcDefID ) );
        try
        {
            java.io.InputStream is = super.getSession().getProcessDefinitions( strSessionInfo, filter.toByteArray() );
            super.parse( is );
        }
        catch ( com.hs.bf.web.beans.HWException e )
        {
            throw new HWException( e );
        }
    }

    public HWProcessDefinitionImpl( String strSessionInfo, int nProcDefID ) throws HWException
    {
        this( strSessionInfo, null, nProcDefID );
    }

    public int getArchiveFolderID()
    {
        return super.getIntFieldValue( "ARCHIVEFOLDERID" );
    }

    public String getArchiveFolderName()
    {
        return super.getFieldValue( "ARCHIVEFOLDERNAME" );
    }

    public java.util.Date getCreationDate()
    {
        return super.getDateFieldValue( "CREATIONDATE" );
    }

    public String getCreator()
    {
        return super.getFieldValue( "CREATOR" );
    }

    /**
     * The org-unit name is read from the CREATORDEPTNAME column, not a column named after the
     * method.
     */
    public String getCreatorOrgUnitName()
    {
        return super.getFieldValue( "CREATORDEPTNAME" );
    }

    public String getCreatorName()
    {
        return super.getFieldValue( "CREATORNAME" );
    }

    public int getDeadline()
    {
        return super.getIntFieldValue( "DEADLINE" );
    }

    public String getDescription()
    {
        return super.getFieldValue( "DESCRIPTION" );
    }

    public char getDigitalSignature()
    {
        return super.getCharFieldValue( "DIGITALSIGNATURE" );
    }


    public boolean getDMSaveFlag()
    {
        return super.getBoolFieldValue( "DMSAVEFLAG" );
    }

    public String getDMServerID()
    {
        return super.getFieldValue( "DMSERVERID" );
    }

    public int getFolderID()
    {
        return super.getIntFieldValue( "FOLDERID" );
    }

    public int getProjectFolderID()
    {
        return super.getIntFieldValue( "PROJECTFOLDERID" );
    }

    public String getFolderServerID()
    {
        return super.getFieldValue( "FOLDERSERVERID" );
    }

    public int getID()
    {
        return super.getIntFieldValue( "ID" );
    }

    public int getPrePublishableID()
    {
        return super.getIntFieldValue( "PREPUBLISHABLEID" );
    }

    public int getInstanceFolderID()
    {
        return super.getIntFieldValue( "INSTANCEFOLDERID" );
    }

    public String getInstanceFolderName()
    {
        return super.getFieldValue( "INSTANCEFOLDERNAME" );
    }

    public java.util.Date getModificationDate()
    {
        return super.getDateFieldValue( "MODIFICATIONDATE" );
    }

    public String getModifier()
    {
        return super.getFieldValue( "MODIFIER" );
    }

    public String getModifierName()
    {
        return super.getFieldValue( "MODIFIERNAME" );
    }

    public String getName()
    {
        return super.getFieldValue( "NAME" );
    }

    /**
     * Changes only the loaded field value; no server call is made here.
     */
    public void setName( String name )
    {
        super.setFieldValue( "NAME", name );
    }

    public boolean getPasswordFlag()
    {
        return super.getBoolFieldValue( "PASSWORDFLAG" );
    }

    public int getProcessAuthority()
    {
        return super.getIntFieldValue( "PROCESSAUTHORITY" );
    }


    public char getPublicationState()
    {
        return super.getCharFieldValue( "PUBLICATIONSTATE" );
    }
    /**
     * Local change only. changeState calls this after the server accepts a new state.
     */
    public void setPublicationState( char publicationState )
    {
        super.setFieldValue( "PUBLICATIONSTATE", publicationState );
    }
    public String getServerID()
    {
        return super.getFieldValue( "SERVERID" );
    }

    public char getSubProcessType()
    {
        return super.getCharFieldValue( "SUBPROCESSTYPE" );
    }

    public int getVersion()
    {
        return super.getIntFieldValue( "VERSION" );
    }

    public HWWorkitem createInstance(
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
            HWVariant processID ) throws HWException
    {
        // Both long overloads hand relData to createInstance2 as an Object, which picks the
        // serialization by its runtime type.
        return createInstance2( name, description, urgency, needProcessID, needFirstWorkitem, instanceFolderID, archiveFolderID, customID, attachments, relData, processID );
    }
    public HWWorkitem createInstance(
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
            HWVariant processID ) throws HWException
    {
        return createInstance2( name, description, urgency, needProcessID, needFirstWorkitem, instanceFolderID, archiveFolderID, customID, attachments, relData, processID );
    }
    /**
     * Checks run in this order: connection (3101), at least one of needFirstWorkitem or
     * needProcessID (19054), a valid name (19000), then publication state 'P' or 'T' (19021). The
     * state comes from the loaded fields, so it reflects the last load or local update.
     */
    private HWWorkitem createInstance2(
            String name,
            String description,
            boolean urgency,
            boolean needProcessID,
            boolean needFirstWorkitem,
            int instanceFolderID,
            int archiveFolderID,
            String customID,
            HWAttachments attachments,
            Object relData,
            HWVariant processID ) throws HWException
    {
        if ( !super.getConnected() )
        {
            throw new HWException( 3101 );
        }

        String[] relDataBinaries = null;

        int nInstanceFolderID = instanceFolderID;
        int nArchiveFolderID = archiveFolderID;

        if ( (!needFirstWorkitem) && (!needProcessID) )
        {
            throw new HWException( 19054 );
        }
        if ( !super.isValidValue( name ) )
        {
            throw new HWException( 19000 );
        }
        if ( (getPublicationState() != 'P')
                && (getPublicationState() != 'T') )
        {
            throw new HWException( 19021 );
        }

        byte[] r = null;
        // Only HWRelDataCollectionImpl and HWProcessVariablesImpl are serialized. Any other
        // object, like null, leaves r and relDataBinaries null, so the instance is created with no
        // relevant data.
        if ( relData != null )
        {
            if ( relData instanceof HWRelDataCollectionImpl )
            {
                relDataBinaries = ((HWRelDataCollectionImpl)relData).getVariableFiles();
                r = ((HWRelDataCollectionImpl)relData).toByteArray( );
            }
            else
            if ( relData instanceof HWProcessVariablesImpl )
            {
                try
                {
                    relDataBinaries = ((HWProcessVariablesImpl)relData).getVariableFiles( );
                    r = ((HWProcessVariablesImpl)relData).toByteArray( 14 );
                }
                catch ( java.io.IOException e )
                {
                    // An IOException while serializing process variables is rewrapped as
                    // HWException before any server call.
                    throw new HWException( e );
                }
            }
        }
        

        // Zero or negative folder IDs fall back to the definition's own folders. For example,
        // instanceFolderID 0 with INSTANCEFOLDERID 42 sends 42, while 7 is sent unchanged.
        if ( nInstanceFolderID <= 0 )
        {
            nInstanceFolderID = getInstanceFolderID();
        }
        if ( nArchiveFolderID <= 0 )
        {
            nArchiveFolderID = getArchiveFolderID();
        }

        try
        {
            // procID is an output holder filled by createProcessInstance. Its value is copied into
            // the caller's HWVariant only when one was passed.
            HWInteger procID = new HWInteger();
            // A non-null attachments argument must be an HWAttachmentsImpl, since it is cast to
            // obtain the attachment files.
            java.io.InputStream is = super.getSession().createProcessInstance( super.getSessionString(), getServerID(), getID(),
                    name, description, urgency, getPasswordFlag(),
                    nInstanceFolderID, nArchiveFolderID, needFirstWorkitem, needProcessID, needFirstWorkitem,
                    customID,
                    r,
                    relDataBinaries,
                    (attachments != null) ? attachments.toByteArray() : null,
                    (attachments != null) ? ((HWAttachmentsImpl)attachments).getAttachmentFiles() : null,
                    procID );
            if ( processID != null )
            {
                processID.setValue( procID.getValue() );
            }
            // Without a first workitem the method returns here, after processID is filled.
            if ( !needFirstWorkitem )
            {
                return null;
            }
            // The first workitem is parsed from the same stream, with this definition's session
            // info.
            HWWorkitemImpl wi = new HWWorkitemImpl();
            wi.parse( is, super.getSessionInfo() );
            return wi;
        }
        catch ( com.hs.bf.web.beans.HWException e )
        {
            throw new HWException( e );
        }
    }

    public HWWorkitem createInstance(
            String name,
            boolean urgency,
            int instanceFolderID,
            int archiveFolderID,
            String description,
            boolean needFirstWorkitem,
            HWVariant processID ) throws HWException
    {
        // needProcessID is fixed to true, so the 19054 check can never fail through this overload.
        // No custom ID, attachments or relevant data are sent.
        return createInstance2( name, description, urgency, true, needFirstWorkitem, instanceFolderID, archiveFolderID, "", null, null, processID );
    }

    public HWWorkitem createInstance(
            String name,
            boolean urgency,
            int instanceFolderID,
            int archiveFolderID,
            String description,
            boolean needFirstWorkitem,
            HWAttachments attachments,
            HWRelDataCollection relData,
            HWVariant processID ) throws HWException
    {
        // relData is typed HWRelDataCollection, so this goes through the matching long overload
        // with needProcessID true and an empty custom ID.
        return createInstance( name, description, urgency, true, needFirstWorkitem,
                instanceFolderID, archiveFolderID, "", attachments, relData, processID );
    }

    public HWProcessVariables getRelevantData() throws HWException
    {
        return this.getProcessVariables();
    }

    /**
     * Each call builds and loads a new HWProcessVariablesImpl for this definition's server and ID.
     */
    public HWProcessVariables getProcessVariables() throws HWException
    {
        return new HWProcessVariablesImpl( super.getSessionString(), getServerID(), this.getID(),
                true, false );
    }

    /**
     * An invalid session gives 3101. The server passed along is the session's SERVERID rather than
     * getServerID, and the object type 'D' matches getObjectType.
     */
    public HWCustomAttributesImpl getCustomAttributes( String customAttrID ) throws HWException
    {
        if ( !super.isValidValue( super.getSessionString() ) )
        {
            throw new HWException( 3101 );
        }
        return new HWCustomAttributesImpl( super.getSessionString(),
                super.getSessionString( "SERVERID" ),
                customAttrID,
                this.getID(),
                'D',
                0,
                true );
    }

    public HWCustomAttributesImpl getCustomAttributesValue() throws HWException
    {
        // A null attribute ID is passed through to HWCustomAttributesImpl.
        return this.getCustomAttributes( null );
    }

    /**
     * The server is asked only when no wdl path is held and the session string is valid; otherwise
     * the call does nothing and throws nothing. Element 0 of the returned array becomes the wdl
     * path and element 1 the wgf path. A null array leaves both unset, so the next call tries
     * again.
     */
    public void download( boolean setReadOnlyFlag ) throws HWException
    {
        if ( !super.isValidValue( wdlFilePath ) )
        {
            String strSessionInfo = super.getSessionString();
            if ( super.isValidValue( strSessionInfo ) )
            {
                try
                {
                    String[] paths = super.getSession().downloadProcessDefinitionEx( 
                            this.getSessionString(),
                            this.getServerID(),
                            this.getID(),
                            this.getEnvironmentType(),
                            (short)0, downloadOption );
                    if ( null != paths )
                    {
                        this.wdlFilePath = paths[ 0 ]; // wdl
                        this.wgfFilePath = paths[ 1 ]; // wgf 
                        // Both files are marked read-only only on request, through
                        // java.io.File.setReadOnly, whose boolean result is ignored.
                        if ( setReadOnlyFlag )
                        {
                            // wdl
                            new java.io.File( this.wdlFilePath ).setReadOnly();
                            // wgf
                            new java.io.File( this.wgfFilePath ).setReadOnly();
                        }
                    }
                }
                catch ( com.hs.bf.web.beans.HWException e )
                {
                    throw new HWException( e );
                }
                catch ( Exception e )
                {
                    // Any other failure, such as a returned array with fewer than two entries, is
                    // rewrapped with code -1.
                    throw new HWException( -1, e.toString(), e.getMessage() );
                }
            }
        }
    }

    public String getWdlFilePath()
    {
        return wdlFilePath;
    }

    public String getWgfFilePath()
    {
        return wgfFilePath;
    }

    public HWProcesses getProcessInstances() throws HWException
    {
        if ( !super.isValidValue( super.getSessionString() ) )
        {
            throw new HWException( 3101 );
        }
        // Instances and archives are fetched the same way, with the same -1 argument; only the
        // last flag differs, false here and true for archives.
        return new HWProcessesImpl( getSessionString(), getServerID(), -1, getID(), false );
    }

    public HWProcesses getProcessArchives() throws HWException
    {
        if ( !super.isValidValue( super.getSessionString() ) )
        {
            throw new HWException( 3101 );
        }
        return new HWProcessesImpl( getSessionString(), getServerID(), -1, getID(), true );
    }

    /**
     * The holder must already be cached by checkOut, getCheckOutUser or setCheckOutUser. Otherwise
     * this fails with 19009, whatever the server records. The cache is cleared only after the
     * server call returns, so a failed check-in keeps it.
     */
    public void checkIn() throws HWException
    {
        // only the user holding the check-out may check in
        if ( (null == checkOutUser) || (!checkOutUser.getUserID().equals( super.getUserID() )) )
        {
            throw new HWException( 19009 );
        }
        if ( !super.getConnected() )
        {
            throw new HWException( 3101 );
        }
        HWCheckInOut io = new HWCheckInOut( super.getSessionInfo() );
        io.checkInProcessDefinition( this.getID(), this.getEnvironmentType() );
        checkOutUser = null;
    }

    public HWCheckOutUser checkOut( boolean forceCheckOut ) throws HWException
    {
        if ( !super.getConnected() )
        {
            throw new HWException( 3101 );
        }
        HWCheckInOut io = new HWCheckInOut( super.getSessionInfo() );
        // Whatever the server returns is cached and returned, so a later checkIn compares against
        // this holder.
        checkOutUser = io.checkOutProcessDefinition( this.getID(), this.getEnvironmentType(), forceCheckOut );
        return checkOutUser;
    }

    public HWCheckOutUser getCheckOutUser() throws HWException
    {
        // The server is asked only while nothing is cached. Once cached, this returns the same
        // holder without a new lookup; refreshCheckOutStatus clears the cache first.
        if ( null == checkOutUser )
        {
            char objType;
            // Maps the environment type to the object type sent to the server: 'O' gives 'B', 'P'
            // gives '1', and anything else gives '?'.
            switch ( getEnvironmentType() )
            {
                case 'O':
                    objType = 'B';
                    break;

                case 'P':
                    objType = '1';
                    break;

                default:
                    objType = '?';
            }
            HWCheckInOut io = new HWCheckInOut( super.getSessionInfo() );
            checkOutUser = io.getCheckUsersByObject( getID(), objType );
        }
        return checkOutUser;
    }

    void setCheckOutUser( HWCheckOutUser checkOutUser )
    {
        this.checkOutUser = checkOutUser;
    }

    public boolean isImportableToProjectEnvironment()
    {
        // Importable only while PROJECTFOLDERID is exactly 0.
        return 0 == getProjectFolderID();
    }

    public int getObjectID()
    {
        return this.getID();
    }

    public char getObjectType()
    {
        // The same 'D' type is used for this definition in isPublished and getCustomAttributes.
        return 'D';
    }

    public void setProjectFolderID( int projectFolderID )
    {
        super.setFieldValue( "PROJECTFOLDERID", projectFolderID );
    }

    public void setPublishFolderID( int publishFolderID )
    {
        super.setFieldValue( "FOLDERID", publishFolderID );
    }

    public void move( int targetFolderID ) throws HWException
    {
        try
        {
            // move and copy differ only in the boolean passed to moveObjects, true here and false
            // in copy. Both send this item serialized together with its folder's server ID.
            super.getSession().moveObjects( super.getSessionString(), true,
                    this.toByteArray(),
                    this.getFolderServerID(), targetFolderID );
        }
        catch ( com.hs.bf.web.beans.HWException e )
        {
            throw new HWException( e );
        }
    }

    public void copy( int targetFolderID ) throws HWException
    {
        try
        {
            super.getSession().moveObjects( super.getSessionString(), false,
                    this.toByteArray(),
                    this.getFolderServerID(), targetFolderID );
        }
        catch ( com.hs.bf.web.beans.HWException e )
        {
            throw new HWException( e );
        }
    }

    public void refreshCheckOutStatus() throws HWException
    {
        // Drops the cached holder so that getCheckOutUser asks the server again.
        checkOutUser = null;
        // The result is not returned; the call only refills the cache.
        this.getCheckOutUser();
    }

    public void resume() throws HWException
    {
        // resume and suspend only pick the state, 'P' or 'S', and go through changeState.
        changeState( 'P' );
    }

    public void suspend() throws HWException
    {
        changeState( 'S' );
    }

    public void changeState( char nState ) throws HWException
    {
        try
        {
            // The local state changes only after the server accepts the new one; a server error
            // leaves it untouched.
            super.getSession().changeProcessDefinitionState( super.getSessionString(), getServerID(), getID(), nState );
            this.setPublicationState( nState );
            // The new value mirrors the server, so the field is marked 'N' and the row's earlier
            // dirty flag is restored. The row is therefore not left looking locally modified.
            char rowDirty = this.getRowDirty();
            this.setFieldDirty( "PUBLICATIONSTATE", 'N' );
            this.setRowDirty( rowDirty );
        }
        catch ( com.hs.bf.web.beans.HWException e )
        {
            throw new HWException( e );
        }
    }

    public HWDependencyItems getDependencyList() throws HWException
    {
        char objType;
        // Maps the environment type for the dependency lookup: 'O' gives 'D', 'P' gives '1', and
        // anything else gives '?'.
        switch ( this.getEnvironmentType() )
        {
            case 'O':
                objType = 'D';
                break;

            case 'P':
                objType = '1';
                break;

            default:
                objType = '?';
                break;
        }
        return new HWDependencyItems( super.getSessionString(),
                String.valueOf( this.getID() ),
                objType );
    }

    public char getEnvironmentType()
    {
        return super.getCharFieldValue( "ENVIRONMENTTYPE" );
    }

    public String getProjectName()
    {
        return super.getFieldValue( "PROJECTNAME" );
    }

    public boolean isPublished() throws HWException
    {
        // A definition with no positive ID is treated as unpublished without asking the server.
        if ( this.getID() <= 0 )
        {
            return false;
        }
        try
        {
            // Sends a one-entry dependency list for this definition, of type 'D', through
            // checkPublishConstraints and scans the checked result for the same ID and type. For
            // example, a matching entry with publish folder 12 gives true and one with 0 gives
            // false. No matching entry also gives false.
            HWDependencyItems items = new HWDependencyItems();
            HWDependencyItem item = items.add();
            item.setID( this.getID() );
            item.setType( 'D' );
            java.io.InputStream is = super.getSession().checkPublishConstraints( super.getSessionString(), this.getID(), items.toByteArray() );
            HWDependencyItems checkedItems = new HWDependencyItems( super.getSessionString(), is, items );
            for ( int i = 0; i < checkedItems.getCount(); i++ )
            {
                item = checkedItems.getItem( i );
                if ( (item.getID() == this.getID())
                        && (item.getType() == 'D') )
                {
                    return 0 < item.getPublishFolderID();
                }
            }
            return false;
        }
        catch ( com.hs.bf.web.beans.HWException e )
        {
            throw new HWException( e );
        }
    }

    public java.util.Date getPublicationDate() throws HWException
    {
        // Read from the loaded fields, although declared to throw HWException.
        return super.getDateFieldValue( "PUBLICATIONDATE" );
    }

    public String getPublisherName() throws HWException
    {
        return super.getFieldValue( "PUBLISHERNAME" );
    }
}
