/*
 * Pairs one importable object with the project folder it should be imported into, and after a
 * successful import writes that folder ID back to the object.
 */
package com.hs.bf.wf.jo;

public class HWProjectImportObject {
	private HWProjectImportableObject object = null;
	private int targetFolderID;
	
	public HWProjectImportObject(	HWProjectImportableObject object,int targetFolderID)  {		
		this.object = object;
		this.targetFolderID = targetFolderID;		
	}

	public HWProjectImportableObject getObject() {
		return object;
	}

	/**
	 * Delegates to the wrapped object, so a null object throws here.
	 */
	public int getObjectID() {
		return object.getObjectID();
	}
	
	public char getObjectType() {
		return object.getObjectType();		
	}
	
	public int getTargetFolderID() {
		return targetFolderID;
	}

	public void setTargetFolderID(int targetFolderID) {
		this.targetFolderID = targetFolderID;
	}
	
	public void postImport() {
		object.setProjectFolderID(this.targetFolderID);
	}
	
}
