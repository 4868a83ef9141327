package com.hs.bf.wf.jo;

/**
 * Attachments
 */

public interface HWAttachments {
	/** Adds a new attachment to the attachment collection.
	 *
	* @return HWAttachment A new object.
	 *
	* @see com.hs.bf.wf.jo.HWAttachment
	 */
	public HWAttachment add();

	/**
	 * Lookup by position or by key, as in HWApplications.
	 */
	public HWAttachment getItem(int listIndex);

	public HWAttachment getItem(String listID);

	/**
	 * Removal by position as well as by key.
	 */
	public boolean remove(int listIndex);

	public boolean remove(String listID);

	public int getCount();

	public String toString();

	public byte[] toByteArray();

}
