/*
 * Reads one folder's ID, name and parent ID from its parsed record. getDocumentFolder returns
 * "SITE" only for a case-insensitive SITE value and "FOLDER" otherwise, even if reading the field
 * fails.
 */
package com.hs.bf.wf.jo;

public class HWDMFolderImpl extends HWItem implements HWDMFolder {

	public HWDMFolderImpl() {
		
	}
	
	public String getID() {
		return super.getFieldValue("ID");
	}
	
	public String getName() {
		return super.getFieldValue("NAME");
	}
	
	public String getParentID() {
		return super.getFieldValue("PARENTID");
	}
	
	public String getDocumentFolder() {
		try {
			String isSiteFolder = super.getFieldValue("DOCUMENTFOLDER");
			if("SITE".equalsIgnoreCase(isSiteFolder)) {
				return "SITE";
			} else {
				return "FOLDER";
			}
		} catch(Exception e) {
			return "FOLDER";
		}
	}
}
