/*
 * Exposes one organization manager row as typed properties. Each getter and setter reads or writes
 * a fixed field of the underlying HWItem row. The ID property maps to MEMBERID, and authority and
 * display order are read as ints.
 */
package com.hs.bf.wf.jo;

/**
 * <P>Package    : com.hs.bf.wf.jo
 * <P>Class name : HWOrgManagerImpl.java
 */
public class HWOrgManagerImpl extends HWItem implements HWOrgManager {

  public HWOrgManagerImpl() {
  }

  public int getAuthority() {
    return super.getIntFieldValue("AUTHORITY");
  }
 
  public void setAuthority(int value) {
    super.setFieldValue("AUTHORITY", value);
  }

  public String getServerID() {
    return super.getFieldValue("SERVERID");
  }

  public void setServerID(String value) {
    super.setFieldValue("SERVERID", value);
  }

  public String getID() {
    return super.getFieldValue("MEMBERID");
  }

  public void setID(String value) {
    super.setFieldValue("MEMBERID", value);
  }

  public String getName() {
    return super.getFieldValue("NAME");
  }

  public void setName(String value) {
    super.setFieldValue("NAME", value);
  }
 
  public int getDispOrder() {
    return super.getIntFieldValue("DISPORDER");
  }

  public void setDispOrder(int value) {
    super.setFieldValue("DISPORDER", value);
  }

  public String getManagerID() {
    return super.getFieldValue("MANAGERID");
  }

  public void setManagerID(String value) {
    super.setFieldValue("MANAGERID", value);
  }

}
