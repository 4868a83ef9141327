/*
 * Defines a collection of HWOrgManager entries: creation, removal by position, lookup by position
 * or key, count and serialization.
 */
package com.hs.bf.wf.jo;

/**
 * <P>Package    : com.hs.bf.wf.jo
 * <P>Interface name : HWOrgManagers.java
 */
public interface HWOrgManagers {

  public HWOrgManager add();

  public boolean remove(int index);

  public HWOrgManager getItem(int index);

  public HWOrgManager getItem(String rowkeyValue);

  public int getCount();
  
  public String toString();

  public byte[] toByteArray();

}
