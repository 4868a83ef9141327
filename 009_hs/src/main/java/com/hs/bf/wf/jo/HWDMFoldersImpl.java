/*
 * Fetches the child folders of one folder on a linked document-management server and parses them
 * into HWDMFolderImpl items keyed by "ID". The main constructor validates the session and
 * linked-server IDs, binds the session, builds the filter, then queries through the session. The
 * shorter constructors pass null for the server and parent IDs they omit. merge folds another
 * list's result set into this one and reparses it.
 */
package com.hs.bf.wf.jo;

import com.hs.bf.web.beans.HWFilter;
import com.hs.bf.web.xmlrs.XMLResultSet;

import java.io.InputStream;

public class HWDMFoldersImpl extends HWList implements HWDMFolders {

  protected String dmServerID = "";
  
  public HWDMFoldersImpl() {
    
    super(HWDMFolderImpl.class, "ID");
  }
  
  public HWDMFoldersImpl(String sessionID, String serverID, String dmServerID,
                         String parentID) throws HWException {
    this();
    
    if(!super.isValidValue(sessionID)) {
      throw new HWException(3101);
    }
    
    if(!super.isValidValue(dmServerID)) {
      throw new HWException(19000);
    }
    
    super.setSessionInfo(sessionID);
    
    HWFilter filter = new HWFilter();
    filter.setName("HWDMFolders");
    
    if(super.isValidValue(serverID)) {
      filter.addFilter("SERVERID", "E", serverID);
    } else {
      filter.addFilter("SERVERID", "E", 
          super.getSessionString("SERVERID"));
    }
    
    filter.addFilter("DMSERVERID", "E", dmServerID);
    
    // With no valid parent ID, the query asks for the literal "ROOT" folder, so the two- and
    // three-argument constructors list the top-level folders.
    if(super.isValidValue(parentID)) {
      filter.addFilter("DMFOLDERID", "E", parentID);
    } else {
      filter.addFilter("DMFOLDERID", "E", "ROOT");
    }
    
    InputStream in = null;
    
    try {
      in = super.getSession().getDMFolders(sessionID, filter.toByteArray());
      
      super.parse(in);
      
      this.dmServerID = dmServerID;
      
    } catch(com.hs.bf.web.beans.HWException ex) {
      throw new HWException(ex);
    }
  }

  public HWDMFoldersImpl(String sessionID, String serverID, 
                         String dmServerID) throws HWException {
    this(sessionID, serverID, dmServerID, null);
  }
  
  public HWDMFoldersImpl(String sessionID, String dmServerID) throws HWException {
    this(sessionID, null, dmServerID, null);
  }
  
  public HWDMFolder getItem(int index) {
    return (HWDMFolder)super.getListItem(index); 
  }
  
  public HWDMFolder getItem(String id) {
    return (HWDMFolder)super.getListItem(id);
  }
  
  public int getCount() {
    return super.getCount();
  }
  
  public String toString() {
    return super.toString();
  }
  
  public byte[] toByteArray() {
    return super.toByteArray();
  }
  
  public String getDMServerID() {
    return dmServerID;
  }
  
  public void merge(HWDMFolders rs) {
    if(null != rs) {
      XMLResultSet mXrs = super.getResultSet();
      // rs is cast to HWDMFoldersImpl, so passing any other HWDMFolders implementation throws
      // ClassCastException.
      XMLResultSet pXrs = ((HWDMFoldersImpl)rs).getResultSet();
      
      mXrs.merge(pXrs);
      
      // Reparsing rebuilds the items from the merged result set, using this list's existing
      // session info.
      super.parse(mXrs, super.getSessionInfo());
    }
  }
}
