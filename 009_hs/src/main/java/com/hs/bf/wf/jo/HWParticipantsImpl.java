/*
 * Loads the participants of one activity in one process instance from the workflow server and
 * gives indexed or keyed access to them. The main constructor checks the session and ids, then
 * builds an "HWParticipant" filter of equality conditions on server, process ID and activity
 * sequence. It sends the filter through the session's getParticipants call and parses the returned
 * stream into the HWList base. The base builds HWParticipantImpl items. The id fields are recorded
 * only after a successful load, and their setters change these local copies without reloading.
 */
package com.hs.bf.wf.jo;

import java.io.InputStream;

public class HWParticipantsImpl extends HWList implements HWParticipants
{
    protected String serverID = "";
    protected int processID = 0;
    protected int activitySequence = 0;

    public HWParticipantsImpl()
    {
        // The item class is looked up by name once and kept in the static field, so later
        // instances reuse it. It is handed to HWList together with "SEQUENCE".
        super( (hwParticipantImplClass != null) ? hwParticipantImplClass : (hwParticipantImplClass = loadClass( "com.hs.bf.wf.jo.HWParticipantImpl" )), "SEQUENCE" );
    }

    public HWParticipantsImpl( String strSessionInfo, String strServerID, int nProcessID, int nActivitySequence ) throws HWException
    {
        this();

        // Session info is checked before anything else, so an invalid session fails with 3101
        // before any filter is built or server call made.
        if ( !super.isValidValue( strSessionInfo ) )
        {
            throw new HWException( 3101 );
        }
        // A zero or negative process ID or activity sequence fails with 19000. For example, (5, 0)
        // is rejected.
        if ( (nProcessID <= 0) || (nActivitySequence <= 0) )
        {
            throw new HWException( 19000 );
        }

        super.setSessionInfo( strSessionInfo );
        com.hs.bf.web.beans.HWFilter filter = new com.hs.bf.web.beans.HWFilter();
        filter.setName( "HWParticipant" );
        if ( super.isValidValue( strServerID ) )
        {
            filter.addFilter( "SERVERID", "E", strServerID );
        }
        else
        {
            // With no usable server ID, the filter falls back to the SERVERID stored in the
            // session string.
            filter.addFilter( "SERVERID", "E", super.getSessionString( "SERVERID" ) );
        }
        filter.addFilter( "PROCESSID", "E", Integer.toString( nProcessID ) );
        filter.addFilter( "ACTIVITYSEQUENCE", "E", Integer.toString( nActivitySequence ) );
        try
        {
            InputStream is = super.getSession().getParticipants( strSessionInfo, filter.toByteArray() );
            super.parse( is );
        }
        catch ( com.hs.bf.web.beans.HWException e )
        {
            // Server errors are rewrapped as this package's HWException. The three id fields then
            // keep their defaults, because the assignments below are never reached.
            throw new HWException( e );
        }

        // The argument is stored as given, so through the three-argument constructor this stays
        // null even though the filter used the session's server.
        serverID = strServerID;
        processID = nProcessID;
        activitySequence = nActivitySequence;
    }

    public HWParticipantsImpl( String strSessionInfo, int nProcessID, int nActivitySequence ) throws HWException
    {
        this( strSessionInfo, null, nProcessID, nActivitySequence );
    }

    public HWParticipant getItem( int nIndex )
    {
        return (HWParticipant)super.getListItem( nIndex );
    }

    public HWParticipant getItem( String strValue )
    {
        return (HWParticipant)super.getListItem( strValue );
    }

    public int getCount()
    {
        return super.getCount();
    }

    public byte[] toByteArray()
    {
        return super.toByteArray();
    }

    public String toString()
    {
        return super.toString();
    }

    public String getServerID()
    {
        return serverID;
    }

    public void setServerID( String strServerID )
    {
        serverID = strServerID;
    }

    public int getProcessID()
    {
        return processID;
    }

    public void setProcessID( int nProcessID )
    {
        processID = nProcessID;
    }

    public int getActivitySequence()
    {
        return activitySequence;
    }

    public void setActivitySequence( int nActivitySequence )
    {
        activitySequence = nActivitySequence;
    }

    /**
     * A missing class becomes an unchecked NoClassDefFoundError, so the no-argument constructor
     * can call this without declaring an exception.
     */
    static Class loadClass( String className )
    {
        try
        {
            return Class.forName( className );
        }
        catch ( ClassNotFoundException ex )
        {
            throw new NoClassDefFoundError( ex.getMessage() );
        }
    }

    // cached class of the list items
    static Class hwParticipantImplClass;
}
