/*
 * Implements an attachment backed by an item's named fields, plus a local file path tracked in
 * this object. A path comes either from setFilePath, for a file the caller supplies, or from
 * download and downloadDMDocument, which fetch through the session only when no path is set yet.
 * Fetched files are flagged as downloaded, and their timestamp is recorded so isFileChanged can
 * detect edits. Only fetched files are deleted on finalization.
 */
package com.hs.bf.wf.jo;

/**
 * Attachment
 */
public class HWAttachmentImpl extends HWItem implements HWAttachment {
	protected String filePath = "";

	/**
	 * True only for files fetched by this object; setting a path clears it, so finalize leaves a
	 * caller-supplied file in place.
	 */
	protected boolean downloaded = false;

	protected char newDigitalSignature = 'N';

	/**
	 * Timestamp of the file right after download; 0 means none was recorded.
	 */
	protected long lastModified = 0;

	public String getActivityName() {
		return super.getFieldValue("ACTIVITYNAME");
	}

	public int getActivitySequence() {
		return super.getIntFieldValue("ACTIVITYSEQUENCE");
	}

	public java.util.Date getCreationDate() {
		return super.getDateFieldValue("CREATIONDATE");
	}

	public String getCreator() {
		return super.getFieldValue("CREATOR");
	}

	public String getCreatorName() {
		return super.getFieldValue("CREATORNAME");
	}

	public char getDigitalSignature() {
		return super.getCharFieldValue("DIGITALSIGNATURE");
	}

	public String getDisplayName() {
		return super.getFieldValue("DISPLAYNAME");
	}

	public void setDisplayName(String value) {
		super.setFieldValue("DISPLAYNAME", value);
	}

	public String getDMDocumentID() {
		return super.getFieldValue("DMDOCUMENTID");
	}

	public void setDMDocumentID(String value) {
		super.setFieldValue("DMDOCUMENTID", value);
	}

	public String getDMDocumentKind() {
		return super.getFieldValue("DMDOCKIND");
	}

	public void setDMDocumentKind(String value) {
		super.setFieldValue("DMDOCKIND", value);
	}

	public char getDMReferenceType() {
		return super.getCharFieldValue("DMDOCRTYPE");
	}

	public void setDMReferenceType(char value) {
		if (HWConstant.checkDMReferenceType(value)) {
			super.setFieldValue("DMDOCRTYPE", value);
		}
	}

	public String getDMServerID() {
		return super.getFieldValue("DMSERVERID");
	}

	public void setDMServerID(String value) {
		super.setFieldValue("DMSERVERID", value);
	}

	public String getFileName() {
		return super.getFieldValue("FILENAME");
	}

	public void setFileName(String value) {
		super.setFieldValue("FILENAME", value);
	}

	public String getFilePath() throws HWException {
		return filePath;
	}

	public void setFilePath(String value) {
		// Empty or invalid values are ignored entirely, keeping the current path and file.
		if (super.isValidValue(value)) {
			// The previous local file is deleted before being replaced, whether or not it was
			// downloaded.
			if (super.isValidValue(filePath)) {
				try {
					java.io.File file = new java.io.File(filePath);
					file.delete();
				} catch (Exception e) {
				}
			}

			filePath = value;
			// Resetting lastModified to 0 makes isFileChanged report true for any existing file
			// set here.
			lastModified = 0;
			downloaded = false;
			// File.length gives 0 for a missing file, so SIZE becomes 0 in that case.
			setFileSize(new java.io.File(filePath).length());

			// Names are derived only when the path contains the platform separator and the field
			// is still null. With '/' as the separator, "/tmp/a/report.v2.pdf" gives FILENAME
			// "report.v2.pdf" and DISPLAYNAME "report.v2".
			int sepPos = value.lastIndexOf(java.io.File.separatorChar);
			if (sepPos != -1) {
				if (null == getFileName()) {
					String strFileName = value.substring(sepPos + 1, value.length());
					setFileName(strFileName);
				}

				if (null == getDisplayName()) {
					int dotPos = value.lastIndexOf('.');
					// A dot in a directory name, as in "/tmp/a.b/readme", lies before the
					// separator, so the whole last segment "readme" becomes the display name.
					if (dotPos <= sepPos) {
						dotPos = value.length();
					}
					String strDispName = value.substring(sepPos + 1, dotPos);
					setDisplayName(strDispName);
				}
			}
		}
	}

	void setFileSize(long length) {
		super.setFieldValue("SIZE", length);
	}

	public int getID() {
		return super.getIntFieldValue("ID");
	}

	public void setID(int value) {
		super.setFieldValue("ID", value);
	}

	public char getInType() {
		return super.getCharFieldValue("INTYPE");
	}

	public void setInType(char value) {
		if (HWConstant.checkInType(value)) {
			super.setFieldValue("INTYPE", value);
		}
	}

	public int getMapID() {
		return super.getIntFieldValue("MAPID");
	}

	public void setMapID(int value) {
		super.setFieldValue("MAPID", value);
	}

	public char getNewDigitalSignature() {
		return newDigitalSignature;
	}

	public void setNewDigitalSignature(char value) {
		if (getDigitalSignature() != value) {
			if (HWConstant.checkPKIType(value)) {
				newDigitalSignature = value;
			}
		}
	}

	public char getOutType() {
		return super.getCharFieldValue("OUTTYPE");
	}

	public void setOutType(char value) {
		if (HWConstant.checkOutType(value)) {
			super.setFieldValue("OUTTYPE", value);
		}
	}

	public int getProcessID() {
		return super.getIntFieldValue("PROCESSID");
	}

	public void setProcessID(int value) {
		super.setFieldValue("PROCESSID", value);
	}

	public String getServerID() {
		return super.getFieldValue("SERVERID");
	}

	public void setServerID(String value) {
		super.setFieldValue("SERVERID", value);
	}

	public long getSize() {
		return super.getLongFieldValue("SIZE");
	}

	public void setSize(long value) {
		super.setFieldValue("SIZE", value);
	}

	public char getType() {
		return super.getCharFieldValue("TYPE");
	}

	public void setType(char value) {
		if (HWConstant.checkAttachmentType(value)) {
			super.setFieldValue("TYPE", value);
		}
	}

	public String download() throws HWException {
		// Fetches only once; later calls return the cached path.
		if (!super.isValidValue(filePath)) {
			String strSessionInfo = super.getSessionString();

			if (!super.isValidValue(strSessionInfo)) {
				throw new HWException(3101);
			}

			try {
				String strExtName = "";
				String fileName = getFileName();
				if (super.isValidValue(fileName)) {
					// The extension is the text after the last dot, so "plan.tar.gz" sends "gz"
					// and a name without a dot sends an empty extension.
					int pos = fileName.lastIndexOf('.');
					if (pos != -1) {
						strExtName = fileName.substring(pos + 1);
					}
				}
				filePath = super.getSession().downloadAttachment(strSessionInfo, getServerID(), getProcessID(),
						getID(), strExtName);
				// Marks the file for deletion in finalize; its timestamp becomes the baseline for
				// isFileChanged.
				downloaded = true;
				if (super.isValidValue(filePath)) {
					lastModified = new java.io.File(filePath).lastModified();
				}
			} catch (com.hs.bf.web.beans.HWException ex) {
				throw new HWException(ex);
			}
		}
		return filePath;
	}

	public String downloadDMDocument() throws HWException {
		if (!super.isValidValue(filePath)) {
			try {
				// Unlike download, this method checks the connection rather than the session
				// string.
				if (!super.getConnected()) { 
					throw new HWException(3101);
				}
				String strExtName = "";
				String fileName = getFileName();
				if (super.isValidValue(fileName)) {
					int pos = fileName.lastIndexOf('.');
					if (pos != -1) {
						strExtName = fileName.substring(pos + 1);
					}
				}
				// Fetches by document management server and document ID rather than by attachment
				// ID.
				filePath = super.getSession().downloadDMDocument(super.getSessionString(), getServerID(),
						getDMServerID(), getDMDocumentID(), "", strExtName);
				downloaded = true;
				if (super.isValidValue(filePath)) {
					lastModified = new java.io.File(filePath).lastModified();
				}

			} catch (com.hs.bf.web.beans.HWException ex) {
				throw new HWException(ex);
			}
		}

		return filePath;
	}

	public String toString() {
		return super.toString();
	}

	public byte[] toByteArray() {
		return super.toByteArray();
	}

	public boolean isFileChanged() {
		if (super.isValidValue(filePath)) {
			try {
				// Any timestamp difference counts as a change; errors and an empty path both
				// report false.
				if (lastModified == new java.io.File(filePath).lastModified())
					return false;
				else
					return true;
			} catch (Exception e) {
				return false;
			}

		} else
			return false;
	}

	protected void finalize() {
		if (downloaded && super.isValidValue(filePath)) {
			try {
				java.io.File file = new java.io.File(filePath);
				file.delete();
			} catch (Exception e) {
			}
		}
	}
}
