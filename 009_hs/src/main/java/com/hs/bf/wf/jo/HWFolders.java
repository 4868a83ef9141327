package com.hs.bf.wf.jo;

/**
 * FolderList interface
 */
public interface HWFolders {
  /**
   * Add a Folder.
   */
  HWFolder add() ;

  /**
   * Add a Child Folder.
   * @param instanceID instanceID
   */
  HWFolder addChild(int instanceID) ;

  /**
   * get an item of Folders
   * @param index index of the HWFolder
   * @return HWFolder object
   */
  HWFolder getItem(int index) ;

  /**
   * Get an HWFolder by folderID.
   * @param folderID folder id
   * @return HWFolder HWFolder object
   */
  HWFolder getFolder(int folderID) ;

  /**
   * get an item of Folders
   * @param key
   * @return HWFolder object
   */
  HWFolder getItem(String key) ;

  /** Get folder record count. */
  int getCount() ;

  /** record to string */
  String toString();

  /** Returns byte array of this list */
  byte[] toByteArray();

  /**
   * Get root folder of current Mailbox.
   * @return HWFolder folder object
   */
  HWFolder getRoot();

  /**
   * Get root folder of current Mailbox with environment type.
   * @param environmentType environmentType:official or private
   * @return HWFolder folder object
   */
  HWFolder getRoot(char environmentType);

  /** 
   * update the filders.
   * @return HWFolders object
   * @throws HWException if any error occurs
   */
  HWFolders update() throws HWException;

  /** remove folder from the folder list */
  void remove(int folderID) ;

  /**
   * get the environment type of current folders
   * @return environment type of current folders
   */
  char getEnvironmentType();

  /**
   * Refresh check out status for all folders.
   * @throws HWException if any error occurs
   */
  public void refreshCheckOutStatus() throws HWException;

}
