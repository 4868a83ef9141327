package com.hs.bf.wf.jo;

import java.util.Date;

/**
 * Describe document history information
 *
 */
public interface HWDMDocumentHistory {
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
	 * Get the file extension name of document
	 * @return File extension name
	 */
	String getExtension();

	/**
	 * Get the object in the form of a string
	 * @return Object in the form of a string
	 */
	String toString();

	/**
	 * Get the information object in the form of a byte array
	 * @return Information object in the form of a byte array
	 */
	byte[] toByteArray();
}
