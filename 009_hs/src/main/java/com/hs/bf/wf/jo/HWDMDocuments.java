package com.hs.bf.wf.jo;

/**
 *  Describe list of document information
 *
 */
public interface HWDMDocuments
{
	/**
	 * Get count of the list
	 * @return Count of the list
	 */
	int getCount();

	/**
	 * Get item in the list from parameter of index
	 * @param index Index of item in the list
	 * @return A item in the list
	 */
	HWDMDocument getItem(int index);

	/**
	 * Get the service identities of workflow
	 * @return The service identities of workflow
	 */
	String getServerID();

	/**
	 * Get the service identities of DM
	 * @return The service identities of DM
	 */
	String getDMServerID();

	/**
	 * Get the ID of folder
	 * @return The ID of folder
	 */
	String getDMFolderID();
}
