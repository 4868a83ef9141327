/*
 * Defines typed access to an organization manager record: authority, server ID, ID, name, display
 * order and manager ID, each as a getter and setter pair.
 */
package com.hs.bf.wf.jo;

/**
 * <P>Package    : com.hs.bf.wf.jo
 * <P>Interface name : HWOrgManager.java
 */
public interface HWOrgManager {

  public int getAuthority();
 
  public void setAuthority(int authority);

  public String getServerID();

  public void setServerID(String serverID);

  public String getID();

  public void setID(String id);

  public String getName();

  public void setName(String name);
 
  public int getDispOrder();

  public void setDispOrder(int dispOrder);

  public String getManagerID();

  public void setManagerID(String managerID);

}
