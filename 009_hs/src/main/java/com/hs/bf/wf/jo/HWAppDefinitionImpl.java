/*
 * Wraps one application definition record, held as named fields in the inherited HWItem row,
 * together with a local file copy and a cached check-out state. The constructor loads the record
 * from the server by server ID and ID. download fetches the file to a local path and marks it for
 * deletion in finalize, while setFilePath points to a caller-chosen file that is kept. update
 * sends the row to the server according to its dirty state. A modify needs the cached check-out
 * user to match the session user, so checkOut or getCheckOutUser must run before update or
 * checkIn.
 */
package com.hs.bf.wf.jo;

import java.io.File;
import java.io.FilePermission;
import java.io.InputStream;
import java.util.Date;

public class HWAppDefinitionImpl extends HWItem implements HWAppDefinition
{
	/**
	 * Pending signature, 'N' until setNewDigitalSignature accepts a value that differs from the
	 * stored DIGITALSIGNATURE field; setFilePath resets it.
	 */
	protected char newDigitalSignature = 'N';
	protected String filePath = null;
	/**
	 * True only after a successful download, and false again after setFilePath; finalize deletes
	 * filePath only while this is true.
	 */
	protected boolean downloadFlag = false;
	/**
	 * Modification time of the downloaded file, read right after download; zero when the path was
	 * set by hand.
	 */
	protected long lastModified = 0;
	/**
	 * When this equals "edms", update clears INVOKEDMETHOD before adding the row.
	 */
	protected String locationType = "local";
	/**
	 * Sent together with filePath on add and modify; the value "~|_" makes update take the path
	 * from INVOKEDMETHOD instead.
	 */
	protected String metaFilePath = "";
	
	/**
	 * Null means not yet loaded or checked in; getCheckOutUser fills it lazily and checkOut
	 * replaces it.
	 */
	private HWCheckOutUser checkOutUser = null;

	public HWAppDefinitionImpl() { }

	/**
	 * Rejects an invalid session or an ID of zero or less before touching the server. The filter
	 * matches SERVERID and ID, and an invalid aServerID falls back to the session's SERVERID, so
	 * null selects the session server. The returned stream is parsed into this row's fields;
	 * library exceptions are rewrapped as this package's HWException.
	 */
	public HWAppDefinitionImpl(String aSessionInfo, String aServerID, int anID) throws HWException 
	{
		if (!super.isValidValue(aSessionInfo))
			throw new HWException(3101);
		if(anID <= 0)
			throw new HWException(19000);
			
		super.setSessionInfo(aSessionInfo);		
		com.hs.bf.web.beans.HWFilter filter = new com.hs.bf.web.beans.HWFilter();
		filter.setName("HWAppDefinition");
		if(super.isValidValue(aServerID))
			filter.addFilter("SERVERID", "E", aServerID);
		else
			filter.addFilter("SERVERID", "E", super.getSessionString("SERVERID"));
		filter.addFilter("ID", "E", Integer.toString(anID));
		try
		{
			InputStream inputStream = super.getSession().getAppDefinitions(aSessionInfo, filter.toByteArray());
			super.parse(inputStream);
		}
		catch (com.hs.bf.web.beans.HWException ex)
		{
			throw new HWException(ex);
		}
	}

	public HWAppDefinitionImpl(String aSessionInfo, int anID) throws HWException 
	{
		this(aSessionInfo, null, anID);
	}
	
	public String getAuthor() 
	{
		return super.getFieldValue("AUTHOR");
	}

	public void setAuthor(String aName) 
	{
		super.setFieldValue("AUTHOR", aName);
	}

	public String getAuthorName()
	{
		return super.getFieldValue("AUTHORNAME");
	}

	public void setAuthorName(String aName) 
	{
		super.setFieldValue("AUTHORNAME", aName);
	}

	public String getDescription()
	{
		return super.getFieldValue("DESCRIPTION");
	}

	public void setDescription(String aDescription) 
	{
		super.setFieldValue("DESCRIPTION", aDescription);
	}

	public char getDigitalSignature()
	{
		return super.getCharFieldValue("DIGITALSIGNATURE");
	}

	public String getExtName() 
	{
		return super.getFieldValue("EXTNAME");
	}

	public void setExtName(String anExtName) 
	{
		super.setFieldValue("EXTNAME", anExtName);
	}

	public String getFilePath() 
	{
		return filePath;
	}

	/**
	 * Choosing a new file clears the download flag, so finalize will not delete this path. It also
	 * drops any pending signature and the recorded modification time. Paths rejected by
	 * isValidValue change nothing. The extension keeps its dot, so "form.xls" gives ".xls". A file
	 * name with no dot leaves the previous extension in place.
	 */
	public void setFilePath(String aFilePath) 
	{
		if (super.isValidValue(aFilePath))
		{
			downloadFlag = false;
			newDigitalSignature = 'N';
			filePath = aFilePath;
			lastModified = 0;
			int pos = aFilePath.lastIndexOf('.');
			if (pos != -1 && pos > Math.max(aFilePath.lastIndexOf('/'), aFilePath.lastIndexOf('\\')))
				setExtName(aFilePath.substring(pos));
		}
	}

	public int getFolderID()
	{
		return super.getIntFieldValue("FOLDERID");
	}

	public void setFolderID(int aFolderID) 
	{
		super.setFieldValue("FOLDERID", aFolderID);
	}
	
	public int getProjectFolderID() {
		return super.getIntFieldValue("PROJECTFOLDERID");
	}

	public void setProjectFolderID(int value) {
		super.setFieldValue("PROJECTFOLDERID", value);
	}

	public String getFolderServerID() {
		return super.getFieldValue("FOLDERSERVERID");
	}

	public void setFolderServerID(String value) {
		super.setFieldValue("FOLDERSERVERID", value);
	}
	
	public int getID()
	{
		return super.getIntFieldValue("ID");
	}
	
	protected void setID(int anID)
	{
		super.setFieldValue("ID", anID);
	}

	public String getInvokedMethod() 
	{
		return super.getFieldValue("INVOKEDMETHOD");
	}

	public void setInvokedMethod(String anInvokedMethod) 
	{
		super.setFieldValue("INVOKEDMETHOD", anInvokedMethod);
	}

	public boolean getIsFinal()
	{
		return super.getBoolFieldValue("ISFINAL");
	}

	public void setIsFinal(boolean aIsFinal) 
	{
		super.setFieldValue("ISFINAL", aIsFinal);
	}

	public String getName() 
	{
		return super.getFieldValue("NAME");
	}

	public void setName(String aName) 
	{
		super.setFieldValue("NAME", aName);
	}

	public char getNewDigitalSignature()
	{
		return newDigitalSignature;
	}
	
	/**
	 * A value equal to the stored signature is ignored, so no change is left pending; a value
	 * rejected by checkPKIType is also ignored silently and keeps any earlier pending value.
	 */
	public void setNewDigitalSignature(char digitalSignature)
	{
		if (getDigitalSignature() == digitalSignature)
			return;
		if (HWConstant.checkPKIType(digitalSignature))
			newDigitalSignature = digitalSignature;
	}

	public String getServerID() 
	{
		return super.getFieldValue("SERVERID");
	}

	public void setServerID(String anServerID) 
	{
		super.setFieldValue("SERVERID", anServerID);
	}

	public char getType() 
	{
		return super.getCharFieldValue("TYPE");
	}

	/**
	 * Types rejected by checkApplicationType are dropped without error, leaving the old TYPE.
	 */
	public void setType(char aType) 
	{
		if (HWConstant.checkApplicationType(aType))
			super.setFieldValue("TYPE", aType);
	}

	public int getVersion() 
	{
		return super.getIntFieldValue("VERSION");
	}

	/**
	 * Package-private; update calls it after an add so VERSION equals the new server ID.
	 */
	void setVersion(int aVersion) 
	{
		super.setFieldValue("VERSION", aVersion);
	}

	public Date getCreationDate()
	{
		return super.getDateFieldValue("CREATIONDATE");
	}

	void setCreationDate(Date aCreationDate) 
	{
		super.setFieldValue("CREATIONDATE", aCreationDate);
	}

	public boolean getKeepingFlag()
	{
		return super.getBoolFieldValue("KEEPINGFLAG");
	}

	public void setKeepingFlag(boolean aKeepingFlag)
	{
		super.setFieldValue("KEEPINGFLAG", aKeepingFlag);
	}

	public char getDMReferenceType()
	{
		return super.getCharFieldValue("DMDOCRTYPE");
	}

	public void setDMReferenceType(char aDMRefType) 
	{
		if (HWConstant.checkDMReferenceType(aDMRefType))
			super.setFieldValue("DMDOCRTYPE", aDMRefType);
	}

	public String getDMServerID()
	{
		return super.getFieldValue("DMSERVERID");
	}

	public void setDMServerID(String dmServerID)
	{
		super.setFieldValue("DMSERVERID", dmServerID);
	}

	public String getDMDocumentID()
	{
		return super.getFieldValue("DMDOCUMENTID");
	}

	public void setDMDocumentID(String aDMDocumentID) 
	{
		super.setFieldValue("DMDOCUMENTID", aDMDocumentID);
	}

	public boolean getDMSaveFlag()
	{
		return super.getBoolFieldValue("DMSAVEFLAG");
	}

	public void setDMSaveFlag(boolean aDMSaveFlag)
	{
		super.setFieldValue("DMSAVEFLAG", aDMSaveFlag);
	}

	public char getDMIDType()
	{
		return super.getCharFieldValue("DMIDTYPE");
	}

	public void setDMIDType(char aDMIDType) 
	{
		if (HWConstant.checkDMIDType(aDMIDType))
			super.setFieldValue("DMIDTYPE", aDMIDType);
	}

	public String getDMFolderID()
	{
		return super.getFieldValue("DMFOLDERID");
	}

	public void setDMFolderID(String aDMFolderID) 
	{
		super.setFieldValue("DMFOLDERID", aDMFolderID);
	}

	public String getDMFolderName()
	{
		return super.getFieldValue("DMFOLDERNAME");
	}

	public void setDMFolderName(String aDMFolderName) 
	{
		super.setFieldValue("DMFOLDERNAME", aDMFolderName);
	}

	public char getPublicationState() 
	{
		return super.getCharFieldValue("PUBLICATIONSTATE");
	}
	
	public void setPublicationState(char aPublicationState) 
	{
		super.setFieldValue("PUBLICATIONSTATE", aPublicationState);
	}

	public char getEnvironmentType() 
	{
		return super.getCharFieldValue("ENVIRONMENTTYPE");
	}

	/**
	 * Without a valid session string nothing is fetched and the current filePath comes back
	 * unchanged. Otherwise the server writes the file for this server ID, ID, environment type and
	 * extension, passing 0 as the fourth argument, and its path replaces filePath. Setting
	 * downloadFlag means finalize will later delete that file. The read-only attribute is applied
	 * after the try block, and the result of setReadOnly is not checked.
	 */
	public String download(boolean isReadOnly) throws HWException 
	{
		String strSessionInfo = super.getSessionString();
		if (!super.isValidValue(strSessionInfo))
			return filePath;
		
		try {
			filePath = super.getSession().downloadAppDefinitionEx(strSessionInfo, getServerID(), getID(), getEnvironmentType(), 0, getExtName());
			downloadFlag = true;
			File file = new File(filePath);
			lastModified = file.lastModified();
		} catch (com.hs.bf.web.beans.HWException e) {
			throw new HWException(e);
		} catch(Exception e){
			throw new HWException(-1, e.toString(), e.getMessage());
		}
		if (isReadOnly)
			new File(filePath).setReadOnly();
		return filePath;
	}

	/**
	 * Always clears ISFINAL; only a permanent removal also drops row 0 of this item's result set.
	 */
	public void remove(boolean isPermanently) 
	{
		this.setIsFinal(false);
		if (isPermanently)
			getResultSet().remove(0);
	}

	/**
	 * Returns silently when the session string is invalid. Library exceptions are rewrapped; the
	 * 19009 check throws this package's HWException directly.
	 */
	public void update() throws HWException 
	{	
		String strSessionInfo = super.getSessionString();
		if (!super.isValidValue(strSessionInfo))
			return;
		
		try
		{
			// 'M' is a modified row: the cached check-out user must exist and match the session
			// user, so a row never checked out here fails with 19009. Dirty flags are cleared only
			// after the server call succeeds, so a failed call can be retried.
			if ('M' == getRowDirty()) 
			{
				if(null == checkOutUser || null != checkOutUser && !checkOutUser.getUserID().equals(super.getUserID()))
					throw new HWException(19009);
				getSession().modifyAppDefinition(getSessionString(), getID(), toByteArray(), filePath, metaFilePath);
				super.setAllFieldsDirty('N');
				super.setRowDirty('N');
			}
			else if ('A' == getRowDirty()) 
			{	
				// a placeholder meta path means the invoked method field holds the real one
				if("~|_".equals(metaFilePath)) {
					metaFilePath = getInvokedMethod();
					setInvokedMethod("");					
				}
				if("edms".equals(locationType))
					setInvokedMethod("");
				int newID = getSession().addAppDefinition(getSessionString(), toByteArray(), filePath, metaFilePath);
				setID(newID);
				setVersion(newID);
				super.setAllFieldsDirty('N');
				super.setRowDirty('N');
			}
			else if ('D' == getRowDirty()) {
				getSession().deleteAppDefinition(getSessionString(), true, toByteArray());
			}
		}
		catch (com.hs.bf.web.beans.HWException e)
		{
			throw new HWException(e);
		}
	}
	
	public String getLocationType() {
		return locationType;
	}

	public void setLocationType(String locationType) {
		this.locationType = locationType;
	}

	public String getMetaFilePath() {
		return metaFilePath;
	}

	public void setMetaFilePath(String metaFilePath) {
		this.metaFilePath = metaFilePath;
	}
	
	public String toString()
	{
		return super.toString();
	}

	public byte[] toByteArray()
	{
		return super.toByteArray();
	}

	/**
	 * Deletes only a file this object downloaded. setWritable comes first because download may
	 * have made the file read-only. Every exception is swallowed, since nothing can be reported
	 * from finalize.
	 */
	protected void finalize()
	{
		if (downloadFlag && super.isValidValue(filePath))
		{
			try
			{
				new FilePermission(filePath, "delete");
				File file = new File(filePath);
				file.setWritable(true);
				file.delete();
			} catch (Exception e) {}
		}
	}
	
	/**
	 * True when PROJECTFOLDERID is 0, meaning no project folder is set.
	 */
	public boolean isImportableToProjectEnvironment(){
		return 0 == getProjectFolderID();
	}

	public int getObjectID() {
		return getID();
	}

	public char getObjectType() {
		return 'A';
	}

	public void setPublishFolderID(int folderID) {
		setFolderID(folderID);
	}
	
	/**
	 * move and copy make the same server call and differ only in the boolean, true here for a
	 * move; both send this row's bytes and FOLDERSERVERID.
	 */
	public void move(int targetFolderID) throws HWException {
		try {
			super.getSession().moveObjects(super.getSessionString(), true,
				this.toByteArray(), this.getFolderServerID(), targetFolderID);
		} catch(com.hs.bf.web.beans.HWException ex) {
			throw new HWException(ex);
		}
	}

	public void copy(int targetFolderID) throws HWException {
		try {
			super.getSession().moveObjects(super.getSessionString(), false,
				this.toByteArray(), this.getFolderServerID(), targetFolderID);
		} catch(com.hs.bf.web.beans.HWException ex) {
			throw new HWException(ex);
		}
	}
	
	/**
	 * Maps the environment type to an item type: 'O' gives 'A', 'P' gives '2', any other gives
	 * '?'. getCheckOutUser maps 'O' to 'X' instead.
	 */
	public HWDependencyItems getDependencyList() throws HWException {
		char itemType;
		switch(getEnvironmentType()) {
			case 'O':
				itemType = 'A';
				break;

			case 'P':
				itemType = '2';
				break;
		
			default:
				itemType = '?';
		}
		
		return new HWDependencyItems(super.getSessionString(), String.valueOf(getID()), itemType);
	}
	
	/**
	 * Reads only the cached checkOutUser, so a null cache fails with 19009 even when the server
	 * holds a check-out. The cache is cleared only after a successful check-in.
	 */
	public void checkIn() throws HWException {
		if(null == checkOutUser || null != checkOutUser && !checkOutUser.getUserID().equals(super.getUserID()))
			throw new HWException(19009);

		if (!super.getConnected())
			throw new HWException(3101);
		new HWCheckInOut(super.getSessionInfo()).checkInAppTemplate(getID(), getEnvironmentType());
		checkOutUser = null;
	}

	/**
	 * The result is cached and later read by update and checkIn; isForceCheckOut is passed through
	 * unchanged.
	 */
	public HWCheckOutUser checkOut(boolean isForceCheckOut) throws HWException {
 		if (!super.getConnected())
			throw new HWException(3101);
		checkOutUser = new HWCheckInOut(super.getSessionInfo()).checkOutAppTemplate(getID(), getEnvironmentType(), isForceCheckOut);
		return checkOutUser;
	}
	
	/**
	 * Queries the server only while the cache is null, so later calls return the same object until
	 * refreshCheckOutStatus or checkIn clears it.
	 */
	public HWCheckOutUser getCheckOutUser() throws HWException {
		if(null == checkOutUser) {
			char itemType;
			switch(getEnvironmentType()) {
				case 'O':
					itemType = 'X';
					break;

				case 'P':
					itemType = '2';
					break;
				
				default:
					itemType = '?';
			}
		
			checkOutUser = new HWCheckInOut(super.getSessionInfo()).getCheckUsersByObject(getID(), itemType);
		}
		return checkOutUser;
	}

	void setCheckOutUser(HWCheckOutUser checkOutUser) {
		this.checkOutUser = checkOutUser;
	}

	public void refreshCheckOutStatus() throws HWException {
		checkOutUser = null;
		getCheckOutUser();
	}
	
	public String getProjectName() {
		return super.getFieldValue("PROJECTNAME");
	}

}
