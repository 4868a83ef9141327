/*
 * Defines the attachment contract: field accessors for the attachment's identity, document
 * management reference, file name, size and in, out and attachment types, plus download operations
 * that return a local file path.
 */
package com.hs.bf.wf.jo;

import java.util.Date;

/**
 * Attachment
 */
public interface HWAttachment {

	public String getActivityName();

	public int getActivitySequence();

	public Date getCreationDate();

	public String getCreator();

	public String getCreatorName();

	public char getDigitalSignature();

	public String getDisplayName();

	public void setDisplayName(String value);

	public String getDMDocumentID();

	public void setDMDocumentID(String value);

	public String getDMDocumentKind();

	public void setDMDocumentKind(String value);

	public char getDMReferenceType();

	public void setDMReferenceType(char value);

	public String getDMServerID();

	public void setDMServerID(String value);

	public String getFileName();

	public void setFileName(String value);

	/**
	 * Declared to throw HWException; the implementation in this package just returns the stored
	 * path.
	 */
	public String getFilePath() throws HWException;

	public void setFilePath(String value);

	public int getID();

	public void setID(int value);

	public char getInType();

	public void setInType(char value);

	public int getMapID();

	public void setMapID(int value);

	public char getNewDigitalSignature();

	public void setNewDigitalSignature(char value);

	public char getOutType();

	public void setOutType(char value);

	public int getProcessID();

	public void setProcessID(int value);

	public String getServerID();

	public void setServerID(String value);

	public long getSize();

	public void setSize(long value);

	public char getType();

	public void setType(char value);

	/**
	 * Both download methods return a local path; the implementation fetches only when no path is
	 * set yet.
	 */
	public String download() throws HWException;

	public String downloadDMDocument() throws HWException;

	public String toString();

	public byte[] toByteArray();

}
