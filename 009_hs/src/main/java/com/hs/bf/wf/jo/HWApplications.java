package com.hs.bf.wf.jo;

/**
 * Applications
 */

public interface HWApplications
{
  /** Obtains the reference to an application stored in a collection of applications in the given list position (the first
  * position in the collection is defined as 0).
  *
  * @param listIndex Index value in the collection.
  *
  * @return HWApplication Application object with the given position.
  *
  * @see com.hs.bf.wf.jo.HWApplication
  * @see com.hs.bf.wf.jo.HWApplications#getCount 
  */
  public HWApplication getItem( int listIndex );

  /** Obtains the reference to an application stored in a collection of applications according to the specified key item.
  *
  * @param listID Key item associated with the application to be obtained.
  *
  * @return HWApplication Application object with the given key item.
  *
  * @see com.hs.bf.wf.jo.HWApplication
  */
  public HWApplication getItem(  String listID );

  /** Removes an application from this collection according to the specified key item.
  *
  * @param listID Key item associated with the application to be removed.
  *
  * @return boolean Whether or not the method was executed successfully.
  *
  * @see com.hs.bf.wf.jo.HWApplication
  */
  public boolean remove( String listID );

   /** Returns the number of applications in the collection.
  *
  * @return int The number of applications.
  *
  * @see com.hs.bf.wf.jo.HWApplications#getItem 
  */
  public int getCount();

  /**
   * Serialized forms of the collection.
   */
  public String toString();

  public byte[] toByteArray();

  /**
   * In HWApplicationsImpl these are the values the collection was loaded with; 0 when the
   * constructor did not take them or loaded nothing.
   */
  public int getActivitySequence();
  public int getWorkitemSequence();
  public int getProcessID();

}
