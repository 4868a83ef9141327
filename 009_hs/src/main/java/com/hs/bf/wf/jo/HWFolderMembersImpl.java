package com.hs.bf.wf.jo;

import java.io.InputStream;

/**
 * This class represents a list of group participants.
 */
public class HWFolderMembersImpl extends HWList implements HWFolderMembers {

  // serverID
  protected String serverID = null;

  // folder id
  protected int folderID = -1;

  /** Default constructor */
  public HWFolderMembersImpl() {
    // Items are HWFolderMemberImpl records keyed by MEMBERID, which getItem(String) and remove
    // use.
    super(HWFolderMemberImpl.class, "MEMBERID");
  }

  /**
   * Constructs a HWFolderMembersImpl object.
   * 
   * @param sessionInfo session information.
   * @throws HWException if any error occurs
   */
  public HWFolderMembersImpl(String sessionInfo) throws HWException {
    // No server filter, folder -1 and environment 'O'.
    this(sessionInfo, null, -1, 'O');
  }

  /**
   * Constructs a HWFolderMembersImpl object.
   * 
   * @param sessionInfo session information.
   * @param serverID server id
   * @param folderID folder id
   * @param environmentType environment type
   * @throws HWException if any error occurs
   */
  public HWFolderMembersImpl(String sessionInfo, String serverID, int folderID,
      char environmentType) throws HWException {
    this();
    // validate parameter
    if (!super.isValidValue(sessionInfo)) {
      // Rejected before any server request.
      throw new HWException(3101);
    }

    try {
      com.hs.bf.web.beans.HWFilter filter = new com.hs.bf.web.beans.HWFilter();
      filter.setName("HWGROUPPARTICIPANT");
      // The server filter is optional; the folder and environment filters are always sent.
      if (super.isValidValue(serverID)) {
        filter.addFilter("SERVERID", "E", serverID);
      }
      filter.addFilter("FOLDERID", "E",
          String.valueOf(folderID));
      filter.addFilter("ENVIRONMENTTYPE", "E", String
          .valueOf(environmentType));
      InputStream inputStream = super.getSession().getFolderMembers(
          sessionInfo, filter.toByteArray());
      super.parse(inputStream, sessionInfo);
    } catch (com.hs.bf.web.beans.HWException ex) {
      // Server-side exceptions are rethrown wrapped in this package's HWException.
      throw new HWException(ex);
    }

    // Set only after a successful load. The no-argument constructor leaves serverID null and
    // folderID -1.
    this.serverID = serverID;
    this.folderID = folderID;
  }

  /** set property serverID field */
  public void setServerID(String value) {
    serverID = value;
  }

  /** get property serverID field */
  public String getServerID() {
    return this.serverID;
  }

  /** get folder id */
  public int getFolderID() {
    return this.folderID;
  }

  /**
   * Add a group participant.
   * 
   * @return HWFolderMember instance
   */
  public HWFolderMember add() {
    // check: create a result set if it does not exist
    if (!super.isExistRecord()) {
      // The result set is created lazily, on the first add when no record set exists yet.
      super.createResultSet("HWFOLDERMEMBERS",
          "HWFOLDERMEMBER");
    }
    return (HWFolderMember) super.addNew();
  }

  /**
   * get an item of FolderParticipants
   * 
   * @param index of the item
   * @return HWFolderMember object
   */
  public HWFolderMember getItem(int index) {
    return (HWFolderMember) super.getListItem(index);
  }

  /**
   * get an item of FolderParticipants
   * 
   * @param memberID member id
   * @return HWFolderMember object
   */
  public HWFolderMember getItem(String memberID) {
    return (HWFolderMember) super.getListItem(memberID);
  }

  /**
   * remove an group participant
   * 
   * @param memberID memberID
   */
  public void remove(String memberID) {
    super.removeItem(memberID);
  }

  /** Get record count. */
  public int getCount() {
    return super.getCount();
  }

  /** record to string */
  public String toString() {
    return super.toString();
  }

  /** Returns byte array of this list */
  public byte[] toByteArray() {
    return super.toByteArray();
  }

}
