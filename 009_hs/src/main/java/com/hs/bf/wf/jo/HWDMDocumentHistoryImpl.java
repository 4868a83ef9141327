package com.hs.bf.wf.jo;

import java.util.Date;

/**
 * Describe document history information
 *
 */
public class HWDMDocumentHistoryImpl extends HWItem implements HWDMDocumentHistory
{
	/**
	 * Get the name of document
	 * @return Name of document
	 */
	public String getName()
	{
		return super.getFieldValue("NAME");
	}

	/**
	 * Get the ID of document
	 * @return ID of document
	 */
	public String getID()
	{
		return super.getFieldValue("ID");
	}

	/**
	 * Get the version of document
	 * @return Version of document
	 */
	public String getVersion()
	{
		// The version is read from the VER column.
		return super.getFieldValue("VER");
	}

	/**
	 * Get the name of the creator of document
	 * @return Name of the creator of document
	 */
	public String getCreatorName()
	{
		// The creator name comes from the CREATOR column.
		return super.getFieldValue("CREATOR");
	}

	/**
	 * Get the creation time of document
	 * @return Creation time of document
	 */
	public Date getCreationDate()
	{
		// The item base class converts the CREATIONDATE column into a Date.
		return super.getDateFieldValue("CREATIONDATE");
	}

	/**
	 * Get the file extension name of document
	 * @return File extension name
	 */
	public String getExtension()
	{
		// The extension is read from the EXTNAME column.
		return super.getFieldValue("EXTNAME");
	}

	/**
	 * Get the object in the form of a string
	 * @return Object in the form of a string
	 */
	public String toString() 
	{
		return super.toString();
	}

	/**
	 * Get the information object in the form of a byte array
	 * @return Information object in the form of a byte array
	 */
	public byte[] toByteArray() 
	{
		return super.toByteArray();
	}
}
