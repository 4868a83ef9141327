package com.hs.bf.wf.jo;

/**
 * Read-only view of one folder entry from an HWDMFolders list.
 */
public interface HWDMFolder {
	public String getID();
	public String getName();
	public String getParentID();
	/**
	 * 선택한 문서함이 어디에 속했는지 나타내는 구분 필드로, SITE와 FOLDER 두 종류의 값으로 나타난다.
	 */
	public String getDocumentFolder();
}
