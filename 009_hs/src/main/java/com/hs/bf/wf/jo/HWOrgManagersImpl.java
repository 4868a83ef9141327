/*
 * Holds a list of HWOrgManagerImpl items keyed by MEMBERID. The list is loaded from the session's
 * manage-members call, filtered by server and member, or built locally through add. Each added
 * entry gets default field values and a member ID generated from a per-instance counter.
 */
package com.hs.bf.wf.jo;

import com.hs.bf.web.beans.HWFilter;

import java.io.InputStream;
import java.text.MessageFormat;

/**
 * <P>Package    : com.hs.bf.wf.jo
 * <P>Class name : HWOrgManagersImpl.java
 */
public class HWOrgManagersImpl extends HWList implements HWOrgManagers {

  /**
   * Counter for generated member IDs; each add uses it and then increments it.
   */
  protected int metaID = 0;

  public HWOrgManagersImpl() {
    // Items are created as HWOrgManagerImpl and looked up by MEMBERID.
    super((cachedOrgManagerImplClass == null) ? (cachedOrgManagerImplClass = findClass("com.hs.bf.wf.jo.HWOrgManagerImpl")) : cachedOrgManagerImplClass , "MEMBERID");
  }

  /**
  * @serverID -> if null or "" then default serverID
  * @memberID -> if null or "" throw HWException
  */
  public HWOrgManagersImpl(String sessionInfo, String serverID, String memberID) throws HWException {
    this();
    // Both checks run before any request, throwing HWException with code 3101 for missing session
    // info and 19000 for a missing member ID.
    if(!super.isValidValue(sessionInfo))
      throw new HWException(3101);
    if(!super.isValidValue(memberID))
      throw new HWException(19000);

    super.setSessionInfo(sessionInfo);
    HWFilter filter = new HWFilter();
    filter.setName("HWOrgManagers");
    // A null or empty serverID falls back to the SERVERID held in the current session info.
    if(super.isValidValue(serverID))
      filter.addFilter("SERVERID", "E", serverID);
    else
      filter.addFilter("SERVERID", "E", super.getSessionString("SERVERID"));
    filter.addFilter("MEMBERID","E", memberID);

    try {
      // The reply stream is parsed into this list using the session info set above.
      InputStream inputStream = super.getSession().getManageMembers(sessionInfo, filter.toByteArray());
      super.parse(inputStream);
    } catch(com.hs.bf.web.beans.HWException ex) {
			throw new HWException(ex);
    }
  }

  public HWOrgManagersImpl(String sessionInfo, String memberID) throws HWException {
    this(sessionInfo, null, memberID);
  }

  public HWOrgManager add() {
    // The first add to a list without rows creates the result set with its record set and record
    // names.
    if(!super.isExistRecord()) {
      super.createResultSet("HWOrgManagers", "HWORGMANAGER");
    }

    HWOrgManagerImpl orgManager = (HWOrgManagerImpl)super.addNew();
    orgManager.setFieldValue("AUTHORITY", "112");
    orgManager.setFieldValue("SERVERID", super.getSessionString("SERVERID"));
    orgManager.setFieldValue("DISPORDER", "100");

    // MEMBERID is "_DEPT" followed by the counter padded to five digits, so counter 0 gives
    // "_DEPT00000" and counter 12 gives "_DEPT00012".
    Object args[] = { "_DEPT", new Integer( metaID++ ) };
    MessageFormat fm = new MessageFormat("{0}{1,number,00000}");
    orgManager.setFieldValue("MEMBERID", fm.format( args ));

    return orgManager;
  }

  public boolean remove(int index) {
    return super.removeItem(index);
  }

/**
 * Returns a <code>HWOrgManager</code> value.
 * @return the <code>HWOrgManager</code>
 */
  public HWOrgManager getItem(int index){
    return (HWOrgManager)super.getListItem(index);
  }    

/**
 * Returns a <code>HWOrgManager</code> value.
 * @return the <code>HWOrgManager</code>
 */
  public HWOrgManager getItem(String keyValue){
    return (HWOrgManager)super.getListItem(keyValue);
  }

/**
 * Returns a <code>int</code> value.
 * @return the <code>int</code>
 */
  public int getCount(){
    return super.getCount();
  }

/**
 * Returns a <code>String</code> value.
 * @return the <code>String</code>
 */
  public String toString() {
    return super.toString();
  }

/**
 * Returns a <code>byte[]</code> value.
 * @return the <code>byte[]</code>
 */
  public byte[] toByteArray() {
    return super.toByteArray();
  }

  //Static methods.
  static Class cachedOrgManagerImplClass;
  static Class findClass(String className) {
    try {
      return Class.forName(className);
    } catch(ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
