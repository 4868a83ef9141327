package com.hs.bf.wf;

import com.hs.bf.web.beans.HWException;
import com.hs.bf.web.beans.HWSession;
import com.hs.bf.web.beans.HWSessionInfo;
import com.hs.bf.web.beans.HWUser;
import com.hs.bf.web.xmlrs.XMLResultSet;

import java.io.File;
import java.io.IOException;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

import org.apache.log4j.Logger;

/**
 * Encapsulates a IBM FileNet application record.
 * Use download() to create a local copy of an application. Use
 * deleteLocalFile() to delete a local copy.
 */
public class Application extends XMLRecord
    implements HttpSessionBindingListener
{
  /** Logger for Application. */
  static Logger logger = Logger.getLogger( Application.class );


  // local file properties
  /** Path name of the local application file used by the bean. */
  private String localPath = null;
  /** Local application file used by the bean. */
  private File   localFile = null;
  /** Session object for this Application. */
  private HWSession hwSession = null;
  /** HWSessionInfo object for this Application. */
  private HWSessionInfo hwSessionInfo = null;


  // WFApplication properties
  /** Id of the application from the WORKITEMAPPSEQUENCE field. */
  private int  id = 0;
  /** Activity id of the application. */
  private int  activityId = 0;
  /** Sequence of data into the application from the INRLVNTDATASEQ field. */
  private int  inVariableSequence = 0;
  /** Sequence of data from the application in the OUTRLVNTDATASEQ field. */
  private int  outVariableSequence = 0;
  /** Holds the checked out user id. */
  private HWUser checkOutUserId = new HWUser();


  //WFApplication status
  /** Flag as to whether the data in this application has been changed. */
  private boolean modified = false;
  /** The last downloaded time stamp for this application. */
  private long    lastDownloaded = 0;
  /** The last modified time stamp for this application. */
  private long    lastModified = 0;
  /** The lastest published document */
  private String bffPublishURL = "";


  /**
   * Constructs an empty Application.
   */
  public Application()
  {
    super();
  }//default constructor



  /**
   * Constructs an Application instance from an application record in
   * the XRS source at the specified row index.
   * The application record WORKITEMAPPSEQUENCE field provides the id,
   * the INRLVNTDATASEQ field provides the in sequence and the OUTRLVNTDATASEQ
   * field provides the out sequence.
   * @param    xrsSource the XMLResultSet containing the Application record.
   * @param    rowIndex the row index of the Application record in the XRS.
   * @param    readOnly whether the record is read-only or not.
   */
  public Application( XMLResultSet xrsSource, int rowIndex, boolean readOnly )
  {
    super( xrsSource, rowIndex, readOnly );
    // The id is read once here; later changes to WORKITEMAPPSEQUENCE do not reach getId.
    id = super.getIntFieldValue( "WORKITEMAPPSEQUENCE" );
    inVariableSequence = super.getIntFieldValue( "INRLVNTDATASEQ" );
    outVariableSequence = super.getIntFieldValue( "OUTRLVNTDATASEQ" );

  }//constructor


  /**
   * Sets hwSession to provide the HWSession that actually provious services
   * for this Application class to use.
   * @param    hwSession the HWSession for this Application class to use.
   */
  public void setHWSession( HWSession hwSession )
  {
    this.hwSession = hwSession;
  }// setHWSession


  /**
   * Sets the HWSessionInfo for this Application class to use.
   * @param    hwSessionInfo the HWSessionInfo for this Application class to use.
   */
  public void setHWSessionInfo( HWSessionInfo hwSessionInfo )
  {
    this.hwSessionInfo = hwSessionInfo;
  }// setHWSessionInfo


  /**
   * Gets the id of this Application. This is the WORKITEMAPPSEQUENCE.
   * @return   the id of this Application.
   */
  public int getId()
  {
    return id;
  }// getId


  /**
   * Sets the activity id of thie Application.
   * @param    activityId the activity id of this Application
   */
  void setActivityId( int activityId )
  {
    this.activityId = activityId;
  }// setActivityId


  /**
   * Gets the activity id of this Application.
   * @return   the activity id of this Application.
   */
  public int getActivityId()
  {
    return activityId;
  }// getActivityId


  /**
   * Sets the in variable data sequence number of this Application.
   * @param    inVariableSequence the in variable data sequence number
                   of the Application.
   */
  void setInVairableSequence( int inVariableSequence )
  {
    this.inVariableSequence = inVariableSequence;
  }// setInVairableSequence


  /**
   * Gets the in variable data sequence of this Application.
   * @return   the in variable data sequence of this Application.
   */
  public int getInVairableSequence()
  {
    return inVariableSequence;
  }// getInVairableSequence


  /**
   * Sets the out variable data sequence of this Application.
   * @param    outVariableSequence the out variable data sequence of this
                   Application.
   */
  void setOutVairableSequence( int outVariableSequence )
  {
    this.outVariableSequence = outVariableSequence;
  }// setOutVairableSequence


  /**
   * Gets the out variable data sequence of this Application.
   * @return   the out variable data sequence of this Application.
   */
  public int getOutVairableSequence()
  {
    return outVariableSequence;
  }// getOutVairableSequence


  /**
   * Marks this Application as completed by setting its STATE field to 'C'
   * and updating the record. The argument is not used.
   * @param    completed not used
   */
  public void setCompleted( boolean completed )
  {
    super.setFieldValue( "STATE", 'C' );
    // update(true) writes the STATE change at once, so every call rewrites the record even if
    // STATE is already 'C'.
    super.update( true );
  }// setCompleted


  /**
   * Gets whether this Application is completed, that is whether its STATE
   * field is 'C'.
   * @return   true if this Application is completed.
   */
  public boolean getCompleted()
  {
    return ( 'C' == super.getCharFieldValue( "STATE" ));
  }// getCompleted


  /**
   * Returns the time when this BFApplication was last downloaded from the
   * Workflo Business Process system.
   * @return   a long value representing the time the PBFApplication was last
               downloaded.
   */
  public long getLastDownloaded()
  {
    return lastDownloaded;
  }// getLastDownloaded


  /**
   * Returns the time when this BFApplication was last modified.
   * @return   a long value representing the time the PBFApplication was last
               modified.
   */
  public long getLastModified()
  {
    return lastModified;
  }// getLastModified


  /**
   * Test whether this BFApplication has been modified since it was downloaded.
   * @return   true if the BFApplication has been modified after the last
               download.
   */
  public boolean isModifiedAfterDownload()
  {
    // Both stamps are 0 before any download and after checkIn, giving false; setting a path to an
    // existing file changes only lastModified, so this can turn true with no download.
    return ( lastModified > lastDownloaded );
  }// isModifiedAfterDownload


  /**
   * Returns the URL from which this Browser form was originally published.
   * @return   the published URL
   */
  public String getBffPublishURL()
  {
    return bffPublishURL;
  }// getBffPublishURL


  /**
   * Sets the URL from which this Browser form was originally published.
   * @param    value The new published URL.
   */
  public void setBffPublishURL( String value )
  {
    bffPublishURL = value;
  }// setBffPublishURL


  /**
   * Sets the local file name which this BFApplication is based on.
   * @param    localPath the local file name which this BFApplication is
                   based on.
   */
  public void setLocalPath( String localPath )
  {
    // The previous local file is deleted from disk first; passing the path already held deletes
    // that file, so exists() is false and lastModified keeps its old value.
    deleteLocalFile();
    this.localPath = localPath;
    localFile = new File( this.localPath );
    // lastModified changes only when the file exists; otherwise the previous stamp stays.
    if( localFile.exists() )
    {
      lastModified = localFile.lastModified();
    }

  }// setLocalPath


  /**
   * Returns the name of the file that this BFApplication is based on.
   * @return   the local file name that this BFApplication is based on.
   */
  public String getLocalPath()
  {
    return localPath;
  }// getLocalPath


  /**
   * Sets the local file that this BFApplication is based on.
   * @param    localFile the local file that this BFApplication is based on.
   */
  public void setLocalFile( File localFile )
  {
    deleteLocalFile();
    this.localFile = localFile;
    try
    {
      // localFile must not be null, since the NullPointerException here is not caught.
      this.localPath = this.localFile.getCanonicalPath();
    }
    catch ( IOException ex )
    {
      // If the canonical path cannot be resolved, localPath stays null (deleteLocalFile cleared
      // it) while localFile is set.
      ;
    }
    if( this.localFile.exists() )
    {
      lastModified = this.localFile.lastModified();
    }
  }// setLocalFile


  /**
   * Returns the local file that this BFApplication is based on.
   * @return   the local file that this BFApplication is based on.
   */
  public File getLocalFile()
  {
    return localFile;
  }// getLocalFile


  /**
   * Deletes the local file that this BFApplication is based on.
   */
  public void deleteLocalFile()
  {
    // localPath is cleared even when no file was held; a failed delete is not reported and the
    // reference is still dropped.
    if( null != localFile )
    {
      if( localFile.exists() )
      {
        localFile.delete();
      }
      localFile = null;
    }
    localPath = null;
  }// deleteLocalFile


  /**
   * Downloads this Application record from IBM FileNet Workflow.
   * The data is written to a local file whose path becomes the local path.
   * @param    forceCheckOut a boolean that indicates if the checkout should be forced when
   *           other use has checked out this workitem
   * @param    formStyle  a String indicates what types of form to be returned
   * @throws HWException if something goes wrong.
   * @throws Exception if something else goes wrong.
   */
  public void download( boolean forceCheckOut, String formStyle )
  throws HWException, Exception
  {
    // build the extension of the downloaded file
    String extension = getExtension();
    // Only TYPE 'B' with the "html" style gets ".xml" added, after any ".bsf" from getExtension;
    // for example an extension X with signature 'S' becomes X.bsf.xml.
    if( 'B' == super.getCharFieldValue( "TYPE" )
     && "html".equals( formStyle ) )
    {
      extension = extension + ".xml";
    }
    // setHWSession and setHWSessionInfo must be called first; a null session or session info
    // throws here before any state changes.
    localPath = hwSession.downloadApplication(
        hwSessionInfo.toString(),
        super.getFieldValue( "SERVERID" ),
        super.getIntFieldValue( "PROCESSID" ),
        activityId,
        super.getIntFieldValue( "WORKITEMSEQUENCE" ),
        super.getIntFieldValue( "WORKITEMAPPSEQUENCE" ),
        super.getIntFieldValue( "APPDEFINITIONID" ),
        super.getIntFieldValue( "MAPID" ),
        super.getCharFieldValue( "STATE" ),
        super.getCharFieldValue( "TYPE" ),
        super.getCharFieldValue( "INITOPTION" ),
        super.getIntFieldValue( "COMPLETIONCOUNT" ),
        super.readOnly,
        forceCheckOut,
        extension,
        checkOutUserId );

    // set the checkOutUserId who is the same as current user if the checkOut process is sucessfully
    if( "".equals( checkOutUserId.getUserID() ) )
    {
      // An empty id is taken to mean the current user holds the checkout, so
      // isCheckOutByCurrentUser returns true afterwards.
      checkOutUserId.setUserID( hwSessionInfo.get( "USERID" ) );
    }

    // set the workitem completed
    setCompleted( true );
    // The previous local file is neither deleted nor reused; the object now points to the path the
    // session returned.
    localFile = new File( localPath );
    if( localFile.exists() )
    {
      // Both stamps get the same value, so isModifiedAfterDownload is false right after a
      // download.
      lastModified = lastDownloaded = localFile.lastModified();
    }

  }// download


  /**
   * Gets the check out user id for this Application record from IBM FileNet Workflow.
   * @return String of the checkout user id or empty string if no such a user id exists.
   */
  public String getCheckOutUserId()
  {
    return checkOutUserId.getUserID();
  }// getCheckOutUserId


  /**
   * Check if the current user is the same as checkout user.
   * @return flag indicates if the current userId is the same as checkout
   *         userId.
   */
  public boolean isCheckOutByCurrentUser()
  {
    // This throws if the session info or its USERID is null, and after dispose, because
    // checkOutUserId is then null.
    return hwSessionInfo.get( "USERID" ).equals( getCheckOutUserId() );
  }// isCheckOutByCurrentUser


  /**
   * Checks in this Application record without any modification.
   * This will allow other users to check out this workitem.
   * @throws HWException if something goes wrong.
   */
  public void checkIn()
  throws HWException
  {
    hwSession.checkInApplication( hwSessionInfo.toString(),
                                  super.getFieldValue( "SERVERID" ),
                                  super.getIntFieldValue( "PROCESSID" ),
                                  super.getIntFieldValue( "WORKITEMSEQUENCE" ),
                                  super.getIntFieldValue( "WORKITEMAPPSEQUENCE" ),
                                  super.getIntFieldValue( "MAPID" ) );
    // Resetting both stamps makes isModifiedAfterDownload false; the local file and localPath are
    // kept.
    lastModified = lastDownloaded = 0;
  }//checkIn


  /**
   * Undo the check out of this Application record without any modification.
   * This will allow other users to check out this workitem.
   * @throws HWException if something goes wrong.
   */
  public void undoCheckOut()
  throws HWException
  {
    // This behaves exactly like checkIn, including the reset of both time stamps.
    checkIn();
  }// undoCheckOut




  /**
   * Returns the extension part of the remote file name.
   * @return   the extension part of the remote file name
   */
  private String getExtension()
  {
    String ext = "";
    try
    {
      // Any exception from the field reads is swallowed, so the result is "", EXTNAME alone, or
      // EXTNAME plus ".bsf".
      ext = super.getFieldValue( "EXTNAME" );
      char t = super.getCharFieldValue( "DIGITALSIGNATURE" );
      switch( t )
      {
        // Signature codes 'E', 'S' and 'B' add ".bsf"; any other code leaves the extension
        // unchanged.
        case 'E':
        case 'S':
        case 'B':
          ext = new StringBuffer( ext ).append( ".bsf" ).toString();
          break;

        default:
          break;

      }
    }
    catch ( Exception ex )
    {;}
    return ext;

  }//getExtension


  /**
   * This method is required with we implements HttpSessionBindingListener.
   * There is no code needed here.
   */
  public void valueBound( HttpSessionBindingEvent e )
  {;}//valueBound


  /**
   * Called by the servlet container when this object is unbound from its
   * http session; disposes this bean.
   */
  public void valueUnbound( HttpSessionBindingEvent e )
  {
    // The container calls this when the bean is removed from the session or the session ends.
    dispose();
  }// valueUnbound


  /**
   * This method need to be called when this bean is no longer in user.
   */
  public void dispose()
  {
    // Only references are dropped; the local file stays on disk unless deleteLocalFile is called
    // first.
    localPath = null;
    localFile = null;
    hwSession = null;
    hwSessionInfo = null;
    checkOutUserId = null;
  }// dispose


}// class Application
