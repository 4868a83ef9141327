package com.hs.bf.wf;

import com.hs.bf.web.beans.HWException;
import com.hs.bf.web.beans.HWSession;
import com.hs.bf.web.beans.HWSessionInfo;
import com.hs.bf.web.xmlrs.XMLResultSet;

import java.io.File;
import java.io.IOException;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

import org.apache.log4j.Logger;

/**
 * Encapsulates a workitem attachment record.
 * @see XMLRecord
 */
public class Attachment extends XMLRecord
    implements HttpSessionBindingListener
{
  /** Logger for Attachment. */
  static Logger logger = Logger.getLogger( Attachment.class );


  /** Session object for this Attachment. */
  private HWSession hwSession = null;
  /** HWSessionInfo object for this Attachment. */
  private HWSessionInfo hwSessionInfo = null;


  /** Path name of the local attachment file used by the bean. */
  private String localPath = null;
  /** Local attachment file used by the bean. */
  private File   localFile = null;
  /** Flag to remember whether this attachment is stored in EDMS or locally in Workflo. */
  private boolean storedInEDMS = false;
  /** The EDMS file version for this Attachment. */
  private String  edmsFileVersion = null;


  /**
   * Constructs an empty Attachment.
   */
  public Attachment()
  {
    super();
  }//default constructor



  /**
   * Constructs an Attachment instance from an attachment record in
   * the XRS source at the specified row index.
   * The DMDOCRTYPE field tells whether the attachment is stored in the EDMS.
   * @param    xrsSource the XMLResultSet containing the Attachment record.
   * @param    rowIndex the row index of the Attachment record in the XRS.
   * @param    readOnly whether the record is read-only or not.
   */
  public Attachment( XMLResultSet xrsSource, int rowIndex, boolean readOnly )
  {
    super( xrsSource, rowIndex, readOnly );
    char edmsType = super.getCharFieldValue( "DMDOCRTYPE" );
    // Only 'L' counts as stored in the EDMS; any other value, including 'C', leaves the flag
    // false.
    storedInEDMS = ( 'L' == edmsType );
  }//constructor


  /**
   * Sets hwSession to provide the HWSession that actually provious services
   * for this Attachment class to use.
   * @param    hwSession the HWSession for this Attachment class to use.
   */
  public void setHWSession( HWSession hwSession )
  {
    this.hwSession = hwSession;
  }// setHWSession


  /**
   * Sets the HWSessionInfo for this Attachment class to use.
   * @param    hwSessionInfo the HWSessionInfo for this Attachment class to use.
   */
  public void setHWSessionInfo( HWSessionInfo hwSessionInfo )
  {
    this.hwSessionInfo = hwSessionInfo;
  }// setHWSessionInfo


  /**
   * Returns whether this attachment is stored in the EDMS.
   * @return   the flag indicating whether this attachment is stored in the EDMS.
   */
  public boolean getStoredInEDMS()
  {
    return storedInEDMS;
  }// getStoredInEDMS


  /**
   * Sets the local file name which this Attachment is based on.
   * @param    localPath the local file name which this Attachment is
                   based on.
   */
  public void setLocalPath( String localPath )
  {
    deleteLocalFile();
    this.localPath = localPath;
    localFile = new File( this.localPath );
    if( localFile.exists() )
    {
      // SIZE holds the byte length as a decimal string, for example 2048 bytes as "2048", and
      // update() writes it at once.
      super.setFieldValue( "SIZE", Long.toString( localFile.length() ) );
      super.update();
    }
  }// setLocalPath


  /**
   * Returns the name of the file that this Attachment is based on.
   * @return   the local file name that this Attachment is based on.
   */
  public String getLocalPath()
  {
    return localPath;
  }// getLocalPath


  /**
   * Sets the local file that this Attachment is based on.
   * @param    localFile the local file that this Attachment is based on.
   */
  public void setLocalFile( File localFile )
  {
    deleteLocalFile();
    this.localFile = localFile;
    try
    {
      // If the canonical path fails, the SIZE update is skipped too and localPath stays null.
      this.localPath = this.localFile.getCanonicalPath();
      if( this.localFile.exists() )
      {
        super.setFieldValue( "SIZE", Long.toString( this.localFile.length() ) );
        super.update();
      }
    }
    catch ( IOException ex )
    {
      ;
    }
  }// setLocalFile


  /**
   * Returns the local file that this Attachment is based on.
   * @return   the local file that this Attachment is based on.
   */
  public File getLocalFile()
  {
    return localFile;
  }// getLocalFile


  /**
   * Deletes the local file that this Attachment is based on.
   */
  public void deleteLocalFile()
  {
    if( null != localFile )
    {
      if( localFile.exists() )
      {
        // A failed delete is not reported; the reference is dropped anyway.
        localFile.delete();
      }
      localFile = null;
    }
    localPath = null;
  }// deleteLocalFile


  /**
   * Returns the extension part of the remote file name.
   * @return   the extension part of the remote file name
   */
  private String getExtension()
  {
    String ext = "";
    try
    {
      String fileName = super.getFieldValue( "FILENAME" );
      // Only the last dot counts and is kept, so "report.v2.pdf" gives ".pdf"; a name without a
      // dot gives "".
      int pos = fileName.lastIndexOf( '.' );
      if( -1 != pos )
      {
        ext = fileName.substring( pos );
      }
      // A null FILENAME or a failed read ends up in the empty catch, so "" is returned.
      char t = super.getCharFieldValue( "DIGITALSIGNATURE" );
      switch( t )
      {
        case 'E':
        case 'S':
        case 'B':
          // For example ".pdf" with signature 'S' becomes ".pdf.bsf".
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
   * Downloads this Attachment record from IBM Workflo Business Process
   * or from the EDMS. The data is written to a local file whose path
   * becomes the local path.
   * @throws HWException if something goes wrong.
   * @throws Exception if something else goes wrong.
   */
  public void download()
  throws HWException, Exception
  {
    // DMDOCRTYPE is read again because the field may have changed since construction.
    char edmsType = super.getCharFieldValue( "DMDOCRTYPE" );
    storedInEDMS = ( 'L' == edmsType );
    deleteLocalFile();
    // A 'C' document whose row is marked dirty 'A' must also come from the EDMS, even though
    // storedInEDMS is false.
    boolean needToDownloadFromEDMS = ( 'C' == edmsType && 'A' == super.getRowDirty() );
    if( ! storedInEDMS && ! needToDownloadFromEDMS )
    {
      // download the workitem attachment
      localPath = hwSession.downloadAttachment(
                    hwSessionInfo.toString(),
                    super.getFieldValue( "SERVERID" ),
                    super.getIntFieldValue( "PROCESSID" ),
                    super.getIntFieldValue( "ID" ),
                    getExtension() );
    }
    else
    {
      // download the document from the EDMS
      localPath = hwSession.downloadDMDocument(
                    hwSessionInfo.toString(),
                    super.getFieldValue( "SERVERID" ),
                    super.getFieldValue( "DMSERVERID" ),
                    super.getFieldValue( "DMDOCUMENTID" ),
                    edmsFileVersion,
                    getExtension() );
    }
    // Unlike setLocalPath, this does not update SIZE.
    localFile = new File( localPath );
  }// download


  /**
   * Sets the OUTTYPE field in this Attachment XMLRecord.
   * @param    outType the char to indicate out type of this Attachment record
   */
  public void setOutType( char outType )
  {
    super.setFieldValue( "OUTTYPE", outType );
  }// setOutType


  /**
   * Returns the OUTTYPE field value in the form of char.
   * @return the out type of this Attachment record
   */
  public char getOutType()
  {
    return super.getCharFieldValue( "OUTTYPE" );
  }// getOutType


  /**
   * Sets the EDMS file version of this Attachment
   * @param  edmsFileVersion a String indicates the edms file version
   */
  public void setEdmsFileVersion( String edmsFileVersion )
  {
    this.edmsFileVersion = edmsFileVersion;
  }// setEdmsFileVersion

  /**
   * Gets the EDMS file version of this Attachment
   * @return  String indicates the edms file version
   */
  public String getEdmsFileVersion()
  {
    return edmsFileVersion;
  }// getEdmsFileVersion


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
    dispose();
  }// valueUnbound


  /**
   * This method need to be called when this bean is no longer in user.
   */
  public void dispose()
  {
    deleteLocalFile();
    hwSession = null;
    hwSessionInfo = null;
    localPath = null;
    localFile = null;
    edmsFileVersion = null;
  }// dispose


}//class Attachment
