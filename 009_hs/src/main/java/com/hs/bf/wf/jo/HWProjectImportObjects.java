/*
 * Collects import entries, each an importable object with a target folder, and turns them into an
 * HWOBJECTS result set for the server. After the import it pushes each target folder back to its
 * object. Entries keep insertion order, and duplicates are allowed.
 */
package com.hs.bf.wf.jo;

import com.hs.bf.web.xmlrs.XMLResultSet;
import com.hs.bf.web.xmlrs.XMLResultSetImpl;

import java.util.ArrayList;
import java.util.List;

public class HWProjectImportObjects {
	private List objects = null;
	
	public HWProjectImportObjects() {
		objects = new ArrayList();
	}
	
	public void add(HWProjectImportableObject object,int targetFolderID) {
		this.objects.add(new HWProjectImportObject(object,targetFolderID));			
	}
	
	/**
	 * Removes only the first entry whose object ID, object type and target folder all match. Does
	 * nothing when no entry matches.
	 */
	public void remove(HWProjectImportableObject targetObj,int targetFolderID) {
		HWProjectImportObject entry = null;
		for ( int i = 0; i < this.objects.size(); i++) {
			entry = (HWProjectImportObject)objects.get(i);			
			if ( targetObj.getObjectID() == entry.getObjectID() 
				&& targetObj.getObjectType() == entry.getObjectType() 
				&& targetFolderID == entry.getTargetFolderID() ) {
				// Returning right after the removal means the loop never visits the element that
				// shifts into slot i.
				this.objects.remove(i);
				return;
			}
		}
	}
	
	public HWProjectImportObject get(int index) {
		return (HWProjectImportObject)this.objects.get(index);	
	}
	
	public int size() {
		return this.objects.size();
	}
	
	public void postImport() {
		for (int i = 0; i<this.objects.size(); i++ ) {
			((HWProjectImportObject)this.objects.get(i)).postImport();
		}		
	}
	
	
	/**
	 * Each entry becomes one HWOBJECT row of string fields. For example, object ID 12, type 'D'
	 * and folder 5 give ID "12", TYPE "D" and PROJECTFOLDERID "5".
	 */
	public XMLResultSet toImportXMLResultSet() {
		XMLResultSet xrs = new XMLResultSetImpl();		
		xrs.createResultSet("HWOBJECTS","HWOBJECT");		
		
		xrs.addField("ID");		
		xrs.addField("TYPE");		
		xrs.addField("PROJECTFOLDERID");	
		
		int recordIndex = 0;
		HWProjectImportObject entry = null;
		for ( int i = 0; i< this.size() ; i++) {
			entry = this.get(i);
			// add returns the index of the new row, which the setters below use.
			recordIndex = xrs.add();
			
			xrs.setFieldValueAt(
				recordIndex,
				"ID",String.valueOf(entry.getObjectID()));			
			xrs.setFieldValueAt(
				recordIndex,"TYPE",String.valueOf(entry.getObjectType()));		
			xrs.setFieldValueAt(
				recordIndex,
				"PROJECTFOLDERID",String.valueOf(entry.getTargetFolderID()));					
		}
				
		return xrs;
	}
}
