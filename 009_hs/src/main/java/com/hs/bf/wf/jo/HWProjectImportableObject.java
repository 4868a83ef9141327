/*
 * Contract for objects that can be imported into a project folder.
 */
package com.hs.bf.wf.jo;

public interface HWProjectImportableObject {
	public int getObjectID();
	
	public char getObjectType();
	
	public void setProjectFolderID(int folderID);	
	
	public boolean isImportableToProjectEnvironment();
}
