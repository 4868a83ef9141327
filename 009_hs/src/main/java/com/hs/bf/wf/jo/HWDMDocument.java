package com.hs.bf.wf.jo;

import java.util.Date;

/**
 * Describe document information
 *
 */
public interface HWDMDocument
{
	/**
	 * Get the name of document
	 * @return Name of document
	 */
	String getName();

	/**
	 * Get the ID of document
	 * @return ID of document
	 */
	String getID();

	/**
	 * Get the version of document
	 * @return Version of document
	 */
	String getVersion();

	/**
	 * Get the ID of document which the document created from or null
	 * @return ID of document which the document created from or null
	 */
	String getOriginID();

	/**
	 * Get the ID of folder which the document belong to or null
	 * @return ID of folder which the document belong to or null
	 */
	String getFolderID();

	/**
	 * Get the name of the creator of document
	 * @return Name of the creator of document
	 */
	String getCreatorName();

	/**
	 * Get the creation time of document
	 * @return Creation time of document
	 */
	Date getCreationDate();

	/**
	 * Get the mime-typed content type of document one of FILE, FOLDER, NATIVE or null
	 * @return The mime-typed content type of document
	 */
	String getContentType();

	/**
	 * Get the file extension name of document
	 * @return File extension name
	 */
	String getExtension();

	/**
	 * Get the file size of document
	 * @return File size
	 */
	String getFileSize();

	/**
	 * Defined here so that implementations expose the item's string form.
	 */
	String toString();

	/**
	 * Byte form of the document information, as built by the item base class.
	 */
	byte[] toByteArray();
}
