package com.hs.bf.wf.jo;

import java.util.Date;

/**
 * HWAppDefinition provide the database information of any Application 
 * definition stored in the database.
 * 
 * All methods in HWAppDefinition is same in all the interface.
 * 
 * Develop process instances can be developed in EDM environment, by importing the definition from EDM server.
 * Properties of application definition.
 */
public interface HWAppDefinition extends HWProjectImportableObject, HWCheckInOutObject
{
	
	/**
	 * Returns an author of an application definition.
	 * <br>
	 * @return an author of an application definition
	 * @see #setAuthor
	 */
	public String getAuthor();
	
	/**
	 * Sets an author in the application definition object.
	 * <br>
	 * @param author An author of an application definition 
	 * @see #getAuthor
	 */
	public void setAuthor(String author);
	
	/**
	 * Returns an author name of an application definition.
	 * <br>
	 * @return an author name of an application definition
	 * @see #setAuthorName
	 */
	public String getAuthorName();
	
	/**
	 * Sets an author name in the application definition object.
	 * <br>
	 * @param authorName An author name of an application definition 
	 * @see #getAuthorName
	 */
	public void setAuthorName(String authorName);
	
	/**
	 * Returns a descriptive string for the referred application definition.
	 * <br>
	 * @return a description of an application definition.
	 * @see #setDescription
	 */
	public String getDescription();
	
	/**
	 * Sets an descriptive string for the referred application definition.
	 * <br>
	 * @param description a description of an application definition.
	 * @see #getDescription
	 */
	public void setDescription(String description);
	
	/**
	 * Returns a digital signature of an application definition.
	 * This property is system-managed.
	 * <br>
	 * @return a digital signature of an application definition.
	 */
	public char getDigitalSignature();
	
	/**
	 * Returns an extended name of an application definition.
	 * <br>
	 * @return an extended name of an application definition.
	 * @see #setExtName
	 */
	public String getExtName();
	
	/**
	 * Sets an extended name in the application definition object.
	 * <br>
	 * @param extName An extended name of an application definition.
	 * @see #getExtName
	 */
	public void setExtName(String extName);
	
	/**
	 * Returns the file path of an application definition.
	 * <br>
	 * @return the file path of an application definition.
	 * @see #setFilePath
	 */
	public String getFilePath();
	
	/**
	 * Sets the file path for an application definition.
	 * <br>
	 * <u>Be certain to specify the folder name contained in the right column of
	 * the #getFolderServerID() in the setFilePath() argument.<br></u>
	 * x is a drive name <br>
	 * a/b is root to destination directory path. It must be specified separated
	 * by "/". It can be omitted if destination directory is a root directory.
	 * <br><br>
	 * <u>Example</u>
	 * <br>
	 * In the case of "d:/workflow/appdef_dir/appdef01" <br>
	 * x = /d, a/b = workflow/appdef_dir/
	 * <br>
	 * In the case of "e:/workflow" <br>
	 * x = /e, a/b = ""
	 * <br>
	 * In the case of "/workflow/appdef_dir/appdef01" for *nix environment <br>
	 * x = "", a/b = workflow/appdef_dir/
	 * @param filePath name of the file path
	 */
	public void setFilePath(String filePath);
	
	/**
	 * Returns an ID of the folder to which application definition has been imported.
	 * <br>
	 * @return an ID of the folder
	 * @see #getFolderServerID
	 * @see #setFolderID
	 */
	public int getFolderID();
	
	/**
	 * Sets an ID of the folder to which application definition has been imported.
	 * <br>
	 * @param folderID An ID of the folder 
	 * @see #getFolderID
	 * @see #setFolderServerID
	 */
	public void setFolderID(int folderID);
	
	/**
	 * Returns the folder ID for the project
	 *
	 * @return the folder ID for the project 
	 * @see #getProjectName
	 */
	public int getProjectFolderID();
	
	/**
	 * Returns an ID of the server that contains the folder to which application definition has been imported.
	 * <br>
	 * @return an ID of the server
	 * @see #setFolderServerID
	 * @see #setFolderID
	 */
	public String getFolderServerID();
	
		
	/**
	 * Sets an ID of the server that contains the folder to which application definition has been imported.
	 * If a folder is on the same server, server ID may be NULL.
	 * <br>
	 * @param folderServerID An ID of the server
	 * @see #getFolderServerID
	 * @see #setFolderID
	 */
	public void setFolderServerID(String folderServerID);
	
	/**
	 * Returns an application definition ID.
	 * <br>
	 * @return application definition ID.
	 */
	public int getID();
	
	/**
	 * Returns an invoked method of an application definition.
	 * <br>
	 * @return an invoked method of an application definition.
	 * @see #setInvokedMethod
	 */
	public String getInvokedMethod();
	
	/**
	 * Sets an invoked method in an application definition object
	 * <br>
	 * @param invokedMethod An invoked method of an application definition
	 * @see #getInvokedMethod
	 */
	public void setInvokedMethod(String invokedMethod);
	
	/**
	 * Returns a flag value to indicate if this application definition is final 
	 * @return a flag value (TRUE - final, FALSE - not final).
	 */
	public boolean getIsFinal();
	
	/**
	 * Sets a flag value to indicate if this application definition is final 
	 * @param isFinal True - final, False - not final 
	 * @see	#getIsFinal
	 */
	public void setIsFinal(boolean isFinal);

	/**
	 * Returns a name of an application definition.
	 * <br>
	 * @return a name of an application definition.
	 * @see #setName
	 */
	public String getName();
	
	/**
	 * Sets a name in the application definition object.
	 * <br>
	 * @param name A name of an application definition.
	 * @see #getName
	 */
	public void setName(String name);
	
	/**
	 * Returns a digital signature of an application definition.
	 * This property is system-managed.
	 * <br>
	 * @return a digital signature of an application definition.
	 */
	public char getNewDigitalSignature();
	
	
	/**
	 * Sets a digital signature of an application definition.
	 * This property is system-managed.
	 * <br>
	 * @param newDigitalSignature
	 */
	public void setNewDigitalSignature(char newDigitalSignature);
	
	/**
	 * Returns an ID of the server that owns this application definition.
	 * <br>
	 * @return an ID of the server that owns the application definition.
	 * @see #setServerID
	 */
	public String getServerID();
	
	/**
	 * Sets an ID of the server that owns this application definition.
	 * In case of a registered to the database, the system regards the missing
	 * value on the object as the default value when the serverID property is
	 * an empty string in this process.<br>
	 * Sets an ID of the server which owns this application definition.
	 * In case that the folder contains the new object belongs to not owning
	 * server of the folder, the ID of the server must be specified.
	 * <br>
	 * @param serverID An ID of the server that owns the application definition
	 * @see #getServerID
	 */
	public void setServerID(String serverID);
			
	/**
	 * Returns a type of an application definition.
	 * Returns "C" for the Workflow process definition.
	 * Returns "J" for the JAVA definition.
	 * <br>
	 * @return a type of an application definition
	 * @see #setType
	 */
	public char getType();
	
	/**
	 * Sets a type of an application definition.
	 * Sets "C" for the Workflow process definition.
	 * Sets "J" for the JAVA definition.
	 * <br>
	 * <u>Note</u>
	 * This setting is invalid for existing objects.
	 * Only the setType() method before adding an object is valid.
	 * <br>
	 * @param type A type of an application definition
	 * @see #getType
	 */
	public void setType(char type);
	
	/**
	 * Returns a version of an application definition.
	 * <br>
	 * @return a version of an application definition
	 */
	public int getVersion();
	
	/**
	 * Returns a date of the creation of an application definition.
	 * <br>
	 * @return a date of the creation of an application definition.
	 */
	public Date getCreationDate();
	
	/**
	 * Returns 'Save As the File' when searching for this object
	 * @see #setKeepingFlag
	 * @return <code>TRUE</code> if 'Save As the File' when search.
	 * </br><code>FALSE</code> if not 'Save As the File' when search.
	 */
	public boolean getKeepingFlag();
	
	/**
	 * 'Save As the File' when searching for this object
	 * @param bKeepingFlag <code>TRUE</code> if 'Save As the File' when search.
	 * </br><code>FALSE</code> if not 'Save As the File' when search.
	 */
	public void setKeepingFlag(boolean bKeepingFlag);
	
	/**
	 * Returns a type for referencing EDM library. 
	 * @return a type for referencing EDM library 
	 * @see #setDMReferenceType	
	 */
	public char getDMReferenceType();
	
	/**
	 * Sets a type for referencing EDM library. 
	 * @param value A type for referencing EDM library
	 * @see #getDMReferenceType	
	 */
	public void setDMReferenceType(char value);
	
	/** 
	 * Returns an ID of the server that stores the checked-in object for EDM integration.
	 * @return an ID of the server that stores the checked-in object
	 * @see #setDMServerID
	 */
	public String getDMServerID();
	
	
	/**
	 * Sets an ID of the server that stores the checked-in object for EDM integration.
	 * Blank string is usable to specify the current library server.
	 * @param dmServerID ID of the server that contains the ckecked-in object.
	 * @see #getDMServerID
	 */
	public void setDMServerID(String dmServerID);
	
	
	/**
	 * Returns an ID of the checked-in object for EDM integration.
	 * @return an ID of the checked-in object
	 * @see #setDMDocumentID
	 */
	public String getDMDocumentID();
	
	
	/**
	 * Sets an ID of the checked-in object which has been specified in this property for EDM integration.
	 * @param dmDocumentID an ID of the checked-in object specified.
	 * @see #getDMDocumentID
	 */
	public void setDMDocumentID(String dmDocumentID);
	
	/**
	 * Gets the flag values whether to save the file to the local cache.
	 * @return flag values  - whether to save the file to the local cache
	 * @see #setDMSaveFlag
	 */
	public boolean getDMSaveFlag();
	
	/** 
	 * Sets the flag values whether to save the file to the local cache.
	 * @param dmSaveFlag flag values  - whether to save the file to the local cache.
	 * @see #getDMSaveFlag()
	 */
	public void setDMSaveFlag(boolean dmSaveFlag);
	
	/**
	 * Gets the type for designating the EDM library for EDM integration.
	 * @return type for designating the EDM library
	 * @see #setDMIDType(char)
	 */
	public char getDMIDType();
	
	/**
	 * Sets the type for designating the EDM library for EDM integration.
	 * @param dmIDType the type for designating the EDM library
	 * @see #getDMIDType()
	 */
	public void setDMIDType(char dmIDType);
	
	/**
	 * Gets the folder ID of EDM Integration.
	 * @return Folder ID for EDM Integration.
	 * @see #setDMFolderID(String)
	 */
	public String getDMFolderID();
	
	/**
	 * Sets the folder ID of EDM Integration.
	 * @param dmFolderID
	 * @see #getDMFolderID()
	 */
	public void setDMFolderID(String dmFolderID);
	
	/**
	 * Gets the folder name for EDM Integration.
	 * @return folder name for EDM Integration
	 * @see #setDMFolderName(String)
	 */
	public String getDMFolderName();
	
	/**
	 * Sets the folder name for EDM Integration.
	 * @param dmFolderName
	 * @see #getDMFolderName()
	 */
	public void setDMFolderName(String dmFolderName);
	
	/**
	 * Get the publication state of an object for WebStage
	 * @see	#setPublicationState(char)
	 * @return The publication state - 'C'/'W'.
	 */
	public char getPublicationState();
	
	/**
	 * Set the publication state of an object for WebStage
	 * @param publicationState 
	 * @see	#getPublicationState()
	 */
	public void setPublicationState(char publicationState);
	
	/**
 	 * Get the Environment Type for Object Subtype
	 * @return The Environment Type (Web/SAP) - 'N'/'W'/'S'/'A'.
	 */
	public char getEnvironmentType();
	
	/**
	 * Obtains the application definition file from the repository ,and stores the
	 * file with the specified path.
	 * <br> 
	 * @param isReadOnly If true, the downloaded file is made read-only.
	 * @return PathName of the application definition
	 */
	public String download(boolean isReadOnly)
		throws HWException;
	
	/**
	 * Removes one cached application definition file in from memory object.
	 * The files in the local path which is specified in the File Path are deleted.
	 * (See also HWItem#remove. )
	 * 
	 * @param isPermanently whether the row is also removed from the result set
	 */
	public void remove(boolean isPermanently);
	
	/**
	 * Updates property of the designated application definition.
	 * <br>
	 * @throws HWException
	 */
	public void update()
		throws HWException;
	
	/**
	 * Returns XML which describes the properties description of an application definition.
	 * <br>
	 * @return XML which describes the properties description of an application definition.
	 */
	public String toString();
	
	/**
	 * Obtains the application definition information Java stream format. 
	 * The stream is user-managed, user can read it in order, but user can't search anything in it.
	 * <br>
	 * @return Java stream format information of the application definition.
	 */
	public byte[] toByteArray();
	
	/**
	 * Moves an application definition to a different folder within the server.
	 * @param targetFolderID An ID of the folder the application definition moves to
	 * @throws HWException
	 */
	public void move (int targetFolderID)
		throws HWException;
	
	/**
	 * Copies an application definition to a different folder within the server.
	 * @param targetFolderID An ID of the folder the application definition is copied to 
	 * @throws HWException
	 */
	public void copy (int targetFolderID)
		throws HWException;
	
	/**
	 * Returns an HWDependencyItems object that contains the application definition list that the referred application definition depends on.
	 * <br>
	 * @return an HWDependencyItems object that contains the application definition list that the referred application definition depends on.
	 */
	public HWDependencyItems getDependencyList()
		throws HWException;

	/**
	 * Returns the project name
	 *
	 * @return the project name 
	 * @see #getProjectFolderID
	 */
	public String getProjectName();
}
