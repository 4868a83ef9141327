package com.hs.bf.wf.jo;

/**
 * Interface for accessing Folder Managers
 * 
 * @see HWFolderManager
 */
public interface HWFolderManagers {
	/**
	 * Adds a new Folder Manager
	 * 
	 * <pre>
	 * HWFolderManager manager = managers.add();
	 * </pre>
	 */
	public HWFolderManager add();

	/**
	 * Returns the manager at a particular index
	 * 
	 * <pre>
	 * HWFolderManager manager = managers.getItem(i);
	 * </pre>
	 */
	public HWFolderManager getItem(int nPos);

	/**
	 * Returns the manager for a given ID
	 * 
	 * <pre>
	 * HWFolderManager manager = managers.getItem("ID1");
	 * </pre>
	 */
	public HWFolderManager getItem(String ID);

	/**
	 * Deletes a Folder Manager for a given ID
	 */
	public void remove(String ID);

	/**
	 * Returns the count of the managers
	 */
	public int getCount();

	/**
	 * Returns the FolderManagers obtained from the server
	 */
	public String toString();

	/**
	 * Returns the Folder Managers data as a byte array.
	 */
	public byte[] toByteArray();
	
	/**
	 * Sets the Server ID that the list is associated with.
	 */
	public void setServerID(String serverid);
	
	/**
	 * Returns the Server ID that the list is associated with.
	 */
	public String getServerID();
	
	/**
	 * Returns the ID of the folder that the list is associated with.
	 */
	public int getFolderID();
}
