package com.hs.bf.wf.jo;

/**
 * Pairs an importable object with the project folder it should be imported into.
 */
public class HWProjectImportObject {
	private HWProjectImportableObject obj = null;
	private int targetFolderID;
	
	public HWProjectImportObject(	HWProjectImportableObject obj,int targetFolderID)  {		
		this.obj = obj;
		this.targetFolderID = targetFolderID;		
	}

	public HWProjectImportableObject getObject() {
		return obj;
	}

	public int getObjectID() {
		return obj.getObjectID();
	}
	
	public char getObjectType() {
		return obj.getObjectType();		
	}
	
	public int getTargetFolderID() {
		return targetFolderID;
	}

	public void setTargetFolderID(int targetFolderID) {
		this.targetFolderID = targetFolderID;
	}
	
	public void postImport() {
		// Writes the target folder back to the object once the import is done.
		obj.setProjectFolderID(this.targetFolderID);
	}
	
}
