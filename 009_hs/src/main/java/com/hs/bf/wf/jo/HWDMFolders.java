/*
 * Contract for a folder list that is read by index or ID and can be merged with another list.
 */
package com.hs.bf.wf.jo;

public interface HWDMFolders {

  public HWDMFolder getItem(int index);
  
  public HWDMFolder getItem(String id);
  
  public int getCount();
  
  public String toString();
  
  public byte[] toByteArray();
  
  public String getDMServerID();
  
  public void merge(HWDMFolders rs);
  
}
