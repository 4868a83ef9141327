package com.hs.bf.wf.jo;

/**
 * Interface for a Folder Member item.
 */
public interface HWFolderMember {

  /**
   * Returns the Server ID of the Folder Member
   */
  public String getServerID();
  
  /**
   * Sets the Server ID for the Folder Member
   */
  public void setServerID(String serverID);
  
  /**
   * Returns the ID of the folder of the Folder Member
   */
  public int getFolderID();

  /**
   * Sets the ID of the folder of the Folder Member
   */
  public void setFolderID(int value);

  /**
   * Returns the Member ID of the Folder Member
   */
  public String getMemberID();

  /**
   * Sets the Member ID of the Folder Member
   */
  public void setMemberID(String value);

  /**
   * Returns the Type of the Folder Member
   */
  public char getType();

  /**
   * Sets the Type of the Folder Member
   */
  public void setType(char value);

  /**
   * Returns the Exclude property of the Folder Member
   */
  public boolean isExclude();

  /**
   * Sets the Exclude property of the Folder Member
   */
  public void setExclude(boolean value);

  /**
   * Returns the inheritable status of the Folder Member
   */
  public boolean isCheckSub();

  /**
   * Sets the inheritable status of the Folder Member
   */
  public void setCheckSub(boolean value);

  /**
   * Sets the display order
   */
  public void setDisplayOrder(int value);

  /**
   * Returns the display order
   */
  public int getDisplayOrder();

  /**
   * Sets the Name of the Folder Member
   */
  public void setName(String value);

  /**
   * Returns the Name of the Folder Member
   */
  public String getName();

  /**
   * Sets the Authority of the Folder Member
   * 
   * @see HWAuthority
   */
  public void setAuthority(int value);

  /**
   * Returns the Authority of the Folder Member
   * 
   * @see HWAuthority
   */
  public HWAuthority getAuthority();

  /**
   * Returns the License ID of the Folder Member
   */
  public String getLicenseID();

  /**
   * Sets the License ID of the Folder Member
   */
  public void setLicenseID(String value);

/**
 * Returns whether the Folder Member is marked as selected.
 */
public boolean isSelected();

}
