package com.hs.bf.wf;

import com.hs.bf.web.xmlrs.XMLResultSet;

import org.apache.log4j.Logger;

/**
 * Encapsulates a workitem comment record.
 * @see XMLRecord
 */
public class Comment extends XMLRecord
{
  /** Logger for Comment. */
  static Logger logger = Logger.getLogger( Comment.class );


  /**
   * Constructs an empty Comment.
   */
  public Comment()
  {
    super();
  }//default constructor



  /**
   * Constructs a Comment instance from an Comment record in
   * the XRS source at the specified row index.
   * @param    xrsSource the XMLResultSet containing the Comment record.
   * @param    rowIndex the row index of the Comment record in the XRS.
   * @param    readOnly whether the record is read-only or not.
   */
  public Comment( XMLResultSet xrsSource, int rowIndex, boolean readOnly )
  {
    // All field access goes through XMLRecord for the given row; this class adds only the OUTTYPE
    // accessors.
    super( xrsSource, rowIndex, readOnly );
  }//constructor


  /**
   * Sets the OUTTYPE field in this Comment XMLRecord.
   * @param    outType the char to indicate out type of this Comment record
   */
  public void setOutType( char outType )
  {
    // OUTTYPE is stored as a single character, and getOutType reads that same field back.
    super.setFieldValue( "OUTTYPE", outType );
  }// setOutType


  /**
   * Returns the OUTTYPE field value in the form of char.
   * @return the out type of this Comment record
   */
  public char getOutType()
  {
    return super.getCharFieldValue( "OUTTYPE" );
  }// getOutType


}//class Comment
