/*
 * Represents one workflow application record: most getters and setters read or write named fields
 * of the underlying item, while the file path, checked flag, pending signature type and SQL
 * parameter live only in this object. download fetches the application file through the session.
 * It checks the file out when writable, retries with a forced checkout if asked, and remembers the
 * local path. checkIn returns the file and clears the checked flag. The local file is deleted when
 * the object is finalized.
 */
package com.hs.bf.wf.jo;

import com.hs.bf.web.beans.HWString;

import java.io.InputStream;
import java.util.Date;

/**
 * Application
 */
public class HWApplicationImpl extends HWItem implements HWApplication {
	/**
	 * True only after a successful writable download; cleared by checkIn, by a read-only download
	 * and by a failed download.
	 */
	protected boolean checked = false;

	protected String filePath = "";

	/**
	 * Requested signature type, 'N' until setNewDigitalSignature accepts a different valid value.
	 */
	protected char newDigitalSignature = 'N';

	protected String sqlParameter = "";

	/**
	 * Mode used by the previous download call; it starts false, so a first writable call is not
	 * seen as a change and relies on the missing file to trigger the download.
	 */
	protected boolean prevReadOnlyMode = false;


	/**
	 * Goes through setState, so the 'C' value passes the same validity check as any other state.
	 */
	public void  complete() {
		setState('C');
	}

	public boolean getChecked() {
		return checked;
	}

	public int getDefinitionID() {
		return super.getIntFieldValue("APPDEFINITIONID");
	}

	public String getDefinitionServerID() {
		return super.getFieldValue("SERVERID");
	}

	public String getDescription() {
		return super.getFieldValue("DESCRIPTION");
	}

	public char getDigitalSignature() {
		return super.getCharFieldValue("DIGITALSIGNATURE");
	}

	public String getExtName() {
		return super.getFieldValue("EXTNAME");
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String value) {
		this.filePath = value;
	}

	public char getInitOption() {
		return super.getCharFieldValue("INITOPTION");
	}

	public String getInvokedMethod() {
		return super.getFieldValue("INVOKEDMETHOD");
	}

	public int getJobSequence() {
		return super.getIntFieldValue("JOBSEQUENCE");
	}

	public char getMandatory() {
		return super.getCharFieldValue("MANDATORY");
	}

	public int getMapID() {
		return super.getIntFieldValue("MAPID");
	}

	public Date getModificationDate() {
		return super.getDateFieldValue("MODIFICATIONDATE");
	}

	public String getName() {
		return super.getFieldValue("NAME");
	}

	public void setName(String value) {
		super.setFieldValue("NAME", value);
	}

	public char getNewDigitalSignature() {
		return newDigitalSignature;
	}

	/**
	 * The value is kept only when it differs from the stored DIGITALSIGNATURE field and passes the
	 * PKI type check; otherwise the earlier value stays, with no error.
	 */
	public void setNewDigitalSignature(char value) {
		if (getDigitalSignature() != value) {
			if (HWConstant.checkPKIType(value)) {
				newDigitalSignature = value;
			}
		}
	}

	public String getParticipantID() {
		return super.getFieldValue("PARTICIPANTID");
	}

	public String getParticipantName() {
		return super.getFieldValue("PARTICIPANTNAME");
	}

	public int getProcessAppSequence() {
		return super.getIntFieldValue("PROCESSAPPSEQUENCE");
	}

	public int getProcessID() {
		return super.getIntFieldValue("PROCESSID");
	}

	public String getSqlParameter() {
		return sqlParameter;
	}

	public void setSqlParameter(String value) {
		sqlParameter = value;
	}

	public char getState() {
		return super.getCharFieldValue("STATE");
	}

	public void setState(char value) {
		// Invalid states are ignored without error, leaving the field as it was.
		if (HWConstant.checkApplicationState(value)) {
			super.setFieldValue("STATE", value);
		}
	}

	public char getType() {
		return super.getCharFieldValue("TYPE");
	}

	/**
	 * Only the exact value "U" counts as updatable; null or any other text gives false.
	 */
	public boolean getUpdatable() {
		String value = super.getFieldValue("UPDATABLE");
		if ("U".equals(value)) {
			return true;
		}
		return false;
	}

	public int getWorkitemAppSequence() {
		return super.getIntFieldValue("WORKITEMAPPSEQUENCE");
	}

	public int getWorkitemSequence() {
		return super.getIntFieldValue("WORKITEMSEQUENCE");
	}

	public int getInVariableSequence() {
		return super.getIntFieldValue("INRLVNTDATASEQ");
	}

	public void setInVariableSequence(int value) {
		super.setFieldValue("INRLVNTDATASEQ", value);
	}

	public int getOutVariableSequence() {
		return super.getIntFieldValue("OUTRLVNTDATASEQ");
	}

	public void setOutVariableSequence(int value) {
		super.setFieldValue("OUTRLVNTDATASEQ", value);
	}

	public void checkIn() throws HWException {

		// Checking in needs a live connection; error 3101 is raised otherwise.
		if (!super.getConnected()) {
			throw new HWException(3101);
		}

		new HWCheckInOut(super.getSessionInfo()).checkInApplication(getProcessID(), getWorkitemSequence(),
				getWorkitemAppSequence(), getMapID());

		checked = false;
	}

	public String download(boolean readOnly, boolean forceCheckOut, HWUser outCheckOutUser)
			throws HWException {
		boolean fileExist = false;
		boolean changed = false;
		// Saved so the mode can be rolled back if the download below fails.
		boolean prevReadOnlyMode = this.prevReadOnlyMode;

		// A non-updatable application is always opened read-only, whatever the caller asks.
		boolean readOnlyMode = true;
		if (getUpdatable()) {
			readOnlyMode = readOnly;
		}

		if (this.prevReadOnlyMode != readOnlyMode) {
			changed = true;
		}
		this.prevReadOnlyMode = readOnlyMode;

		java.io.File file = null;
		if (super.isValidValue(filePath)) {
			file = new java.io.File(filePath);
			if (file.exists()) {
				fileExist = true;
			}
		}

		// Work is done only when the mode changed or no local file exists. For example, two
		// read-only calls in a row return the same path, while a read-only call followed by a
		// writable one downloads again with checkout.
		if (changed || (!fileExist)) {
			// Switching to read-only with a file already present just marks that file read-only
			// instead of fetching it again.
			if (readOnlyMode && fileExist) {
				new java.io.File(filePath).setReadOnly();
			} else {
				try {
					if (fileExist) {
						try {
							new java.io.FilePermission(filePath, "delete");
							file.delete();
						} catch (Exception e) {
						}
						// The path is cleared so that only a new download below can set it again.
						filePath = "";
					}

					String myID = super.getSessionString("USERID");

					HWString downloadedPath = new HWString();

					com.hs.bf.web.beans.HWUser appCheckedOutUser = new com.hs.bf.web.beans.HWUser();
					// The first attempt never forces the checkout; the user ID read back
					// afterwards tells who holds it.
					downloadApplication(readOnlyMode, false, appCheckedOutUser, downloadedPath);
					String strUserID = appCheckedOutUser.getUserID();
					// The download is repeated with force set only when someone else holds the
					// checkout and the caller asked to force it.
					if (super.isValidValue(strUserID) && !strUserID.equals(myID) && forceCheckOut) {
						appCheckedOutUser.setUserID("");
						downloadApplication(readOnlyMode, true, appCheckedOutUser, downloadedPath);
						strUserID = appCheckedOutUser.getUserID();
					}

					if (super.isValidValue(strUserID)) {
						// The downloaded path is adopted only if this session's user holds the
						// checkout. Otherwise the holder's details are loaded into
						// outCheckOutUser, which must then be an HWUserImpl.
						if (strUserID.equals(myID)) {
							filePath = downloadedPath.toString();
						}

						com.hs.bf.web.beans.HWFilter filter = new com.hs.bf.web.beans.HWFilter();
						filter.setName("HWUser");
						filter.addFilter("ID", "E", strUserID);

						InputStream inputStream = super.getSession().getUsers(super.getSessionString(),
								filter.toByteArray());
						if (outCheckOutUser != null) {
							HWUserImpl theUserImpl = (HWUserImpl) outCheckOutUser;
							theUserImpl.parse(inputStream, super.getSessionInfo());
						}
					} else {
						// No checkout holder was reported, so the downloaded path is taken as is.
						filePath = downloadedPath.toString();
					}

					if (readOnlyMode) {
						if (isValidValue(filePath)) {
							new java.io.FilePermission(filePath, "read");
						}
						checked = false;
					} else {
						checked = true;
					}
				} catch (com.hs.bf.web.beans.HWException ex) {
					// Restoring the previous mode makes the next call see the change again and
					// retry the download.
					this.prevReadOnlyMode = prevReadOnlyMode;
					checked = false;
					throw new HWException(ex);
				}
			}
		}
		return filePath;
	}

	protected void downloadApplication(boolean readOnlyMode, boolean forceCheckOut, com.hs.bf.web.beans.HWUser checkOutUser,
			HWString downloadedPath) throws HWException {
		String strSessionInfo = super.getSessionString();

		if (!super.isValidValue(strSessionInfo)) {
			throw new HWException(3101);
		}

		try {
			String strPath = super.getSession().downloadApplication(strSessionInfo, getDefinitionServerID(),
					getProcessID(), 0, getWorkitemSequence(), getWorkitemAppSequence(), getDefinitionID(), getMapID(),
					getState(), getType(), getInitOption(), 0, readOnlyMode, forceCheckOut, getExtName(), checkOutUser);

			// The returned path is written into downloadedPath, which the caller reads as an
			// output; a null holder just discards it.
			if (downloadedPath != null) {
				downloadedPath.setValue(strPath);
			}
		} catch (com.hs.bf.web.beans.HWException ex) {
			throw new HWException(ex);
		}
	}

	public String toString() {
		return super.toString();
	}

	public byte[] toByteArray() {
		return super.toByteArray();
	}

	/**
	 * Removes the local copy when the object is collected; any failure is ignored.
	 */
	protected void finalize() {
		if (super.isValidValue(filePath)) {
			try {
				new java.io.FilePermission(filePath, "delete");
				java.io.File file = new java.io.File(filePath);
				file.delete();
			} catch (Exception e) {
			}
		}
	}
}
