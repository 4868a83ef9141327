package com.hs.bf.wf.jo;

import java.util.Date;

/**
 * Describe document information
 *
 */
public class HWDMDocumentImpl extends HWItem implements HWDMDocument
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
	 * Get the ID of document which the document created from or null
	 * @return ID of document which the document created from or null
	 */
	public String getOriginID()
	{
		// The origin ID is null when the document was not created from another.
		return super.getFieldValue("ORIGINID");
	}

	/**
	 * Get the ID of folder which the document belong to or null
	 * @return ID of folder which the document belong to or null
	 */
	public String getFolderID()
	{
		// The folder ID is null when the document belongs to no folder.
		return super.getFieldValue("FOLDERID");
	}

	/**
	 * Get the name of the creator of document
	 * @return Name of the creator of document
	 */
	public String getCreatorName()
	{
		return super.getFieldValue("CREATOR");
	}

	/**
	 * Get the creation time of document
	 * @return Creation time of document
	 */
	public Date getCreationDate()
	{
		return super.getDateFieldValue("CREATIONDATE");
	}

	/**
	 * Get the mime-typed content type of document one of FILE, FOLDER, NATIVE or null
	 * @return The mime-typed content type of document
	 */
	public String getContentType()
	{
		// Returned as stored in CONTENTTYPE, with no check against the listed values.
		return super.getFieldValue("CONTENTTYPE");
	}

	/**
	 * Get the file extension name of document
	 * @return File extension name
	 */
	public String getExtension()
	{
		return super.getFieldValue("EXTNAME");
	}

	/**
	 * Get the file size of document
	 * @return File size
	 */
	public String getFileSize()
	{
		// The size is returned as the raw SIZE text, unparsed.
		return super.getFieldValue("SIZE");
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
