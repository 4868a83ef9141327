package com.hs.bf.wf.jo;

/**
 * FolderPartipant interface
 */
public interface HWFolderMembers {

  /**
   * Add an group participant.
   * 
   * @return HWFolderMember instance
   */
  HWFolderMember add() ;

  /**
   * get an item of FolderParticipants
   * 
   * @param index of the item
   * @return HWFolderMember object
   */
  HWFolderMember getItem(int index) ;

  /**
   * get an item of FolderParticipants
   * 
   * @param memberID member id
   * @return HWFolderMember object
   */
  HWFolderMember getItem(String memberID );

  /**
   * remove an group participant
   * 
   * @param memberID memberID
   */
  void remove(String memberID);

  /** Get record count. */
  int getCount() ;

  /** record to string */
  String toString();

  /** Returns byte array of this list */
  byte[] toByteArray();
  
  /** set property serverID field*/
  void setServerID(String serverID);
  
  /** get property serverID field*/
  String getServerID();
  
  /** get folder id */
  int getFolderID();
}
