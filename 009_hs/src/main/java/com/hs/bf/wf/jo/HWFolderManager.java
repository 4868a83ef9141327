package com.hs.bf.wf.jo;

/**
 * Interface for Folder Managers
 * 
 * @see HWFolderManagers
 */
public interface HWFolderManager {
	/**
	 * Returns the server ID of a Folder manager
	 */
	public String getServerID();

	/**
	 * Sets the server ID of a Folder manager
	 */
	public void setServerID(String serverID);

	/**
	 * Returns the ID of the folder to which the manager is attached
	 */
	public int getFolderID();

	/**
	 * Sets the ID of the folder to which the manager is attached
	 */
	public void setFolderID(int id);

	/**
	 * Returns the ID of the manager
	 */
	public String getManagerID();

	/**
	 * Sets the ID of the manager
	 */
	public void setManagerID(String id);

	/**
	 * Returns True if the manager is inherited to Sub Folders
	 */
	public boolean isCheckSub();

	/**
	 * Marks the inheritable attribute
	 */
	public void setCheckSub(boolean value);

	/**
	 * Returns the Authority of the manager
	 * 
	 * @see HWAuthority
	 */
	public HWAuthority getAuthority();

	/**
	 * Sets the Authority of the manager
	 * 
	 * @see HWAuthority
	 */
	public void setAuthority(int authority);

	/**
	 * Returns the display order
	 */
	public int getDisplayOrder();

	/**
	 * Sets the display order
	 */
	public void setDisplayOrder(int displayOrder);

	/**
	 * Returns the name of the Folder Manager
	 */
	public String getName();

	/**
	 * Sets the name of the Folder Manager
	 */
	public void setName(String name);
}
