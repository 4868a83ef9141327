package com.hs.bf.wf.jo;

/**
 * Class that manages a list of Folder Manager items.
 * 
 * @see HWFolderManagerImpl
 */
public class HWFolderManagersImpl extends HWList implements HWFolderManagers {
  private int metaID = 100;
  
  protected String serverID = null;
  /**
   * -1 means no folder is associated, as with a list built without a folder filter or from an
   * empty result.
   */
  protected int folderID = -1;
  
  public HWFolderManagersImpl() {
    super(HWFolderManagerImpl.class, "MANAGERID");
  }

  /**
   * Constructor for Folder Managers
   * 
   * @param sessionInfo
   *            A unique session's ID that the adapter uses for conversation
   */
  public HWFolderManagersImpl(String sessionInfo) throws HWException {
    // Only stores the session. Nothing is loaded from the server, so the list starts empty.
    this();
    super.setSessionInfo(sessionInfo);
  }

  public HWFolderManagersImpl(final String sessionId, final String serverId, final int folderId) throws HWException {
    this();
    if (!super.isValidValue(sessionId)) {
      throw new HWException(3101);
    }

    // Each condition is added only when its value is given (a valid server ID, a folder ID of 0 or
    // more). With neither, the filter carries only its name.
    com.hs.bf.web.beans.HWFilter filter =
        new com.hs.bf.web.beans.HWFilter();
    filter.setName("HWFolderManager");
    if (super.isValidValue(serverId)) {
      filter.addFilter("SERVERID", "E", serverId);
    }
    if (folderId > -1) {
      filter.addFilter("FOLDERID", "E", String.valueOf(folderId));
    }

    getManageMembers(sessionId, filter);
    // The IDs are stored only after a successful load, because a failure in getManageMembers
    // throws first.
    this.serverID = serverId;
    this.folderID = folderId;
  }

  public HWFolderManagersImpl(final String sessionId, com.hs.bf.web.beans.HWFilter filter) throws HWException {
    this();
    if (!super.isValidValue(sessionId)) {
      throw new HWException(3101);
    }
    getManageMembers(sessionId, filter);

    try {
	// Server and folder IDs come from the first row. An empty result keeps null and -1, and a
	// non-numeric FOLDERID is rethrown as HWException.
	if (super.getResultSet().getRowCount() > 0) {
	  this.serverID = super.getServerID();
	  this.folderID = Integer.parseInt(super.getResultSet().getFieldValueAt(0, "FOLDERID"));
	}
    } catch (Exception ex) {
	throw new HWException(ex);
    }
    
  }

  private void getManageMembers(final String sessionId,
      com.hs.bf.web.beans.HWFilter filter) throws HWException {
    try {
      java.io.InputStream in = super.getSession().getManageMembers(sessionId, filter.toByteArray());
      super.parse(in,sessionId);
    } catch (com.hs.bf.web.beans.HWException ex) {
      throw new HWException(ex);
    }
  }
  
  public void setServerID(String serverid){
    serverID = serverid;
  }
  
  public String getServerID(){
    return serverID;
  }
  
  public int getFolderID(){
    return folderID;
  }
  
  /**
   * Adds a new Folder Manager
   * 
   * @return HWFolderManager
   */
  public HWFolderManager add() {
    // A result set is created on the first add when none was loaded.
    if (!super.isExistRecord()) 
        {
            super.createResultSet("HWFOLDERMANAGERS", "HWFOLDERMANAGER");
        }
    return ((HWFolderManager) super.addNew());
  }
  
  public HWFolderManagerImpl copyInto(HWFolderManagerImpl item){
    HWFolderManagerImpl newManager = (HWFolderManagerImpl)add();
    newManager.setFieldValues(item , false);
    return newManager;
  }

  /**
   * Returns a Folder Manager at a particular index
   * 
   * @return HWFolderManager
   */
  public HWFolderManager getItem(int nPos) {
    return (HWFolderManager) super.getListItem(nPos);
  }

  /**
   * Returns the Folder Manager with the given ID
   * 
   * @param ID
   * 
   * @return HWFolderManager
   */
  public HWFolderManager getItem(String ID) {
    return (HWFolderManager) super.getListItem(ID);
  }

  /**
   * Removes the Folder Manager with the given ID
   * 
   * @param ID
   */
  public void remove(String ID) {
    // Removes by the "MANAGERID" key given to the constructor.
    super.removeItem(ID);
  }

  /**
   * Returns the count of the Folder Managers
   * 
   * @return int
   */
  public int getCount() {
    return super.getCount();
  }

  /**
   * Returns the string dump of the tags obtained from the server
   * 
   * @return String
   */
  public String toString() {
    return super.toString();
  }

  public byte[] toByteArray() {
    return super.toByteArray();
  }

}
