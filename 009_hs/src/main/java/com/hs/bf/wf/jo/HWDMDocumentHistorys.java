package com.hs.bf.wf.jo;

/**
 * List of document history
 *
 */
public interface HWDMDocumentHistorys
{
	/**
	 * Get count of the history document
	 * @return Count of the history document
	 */
	int getCount();

	/**
	 * Get item in the list from parameter of index
	 * @param index Index of item in the list
	 * @return A item in the list
	 */
	HWDMDocumentHistory getItem(int index);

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
	 * Get the reference of document
	 * @return The reference of document
	 */
	String getDMDocumentID();
	
	/**
	 * Get the version of document
	 * @return The version of document
	 */
	String getVersion();
}
