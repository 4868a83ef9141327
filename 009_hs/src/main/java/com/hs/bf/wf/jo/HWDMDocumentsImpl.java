/*
 * Loads the documents of one folder on a linked document-management server and parses them into
 * HWDMDocumentImpl items keyed by "ID". It builds a named filter from the server, linked-server
 * and folder IDs, plus optional recursion and search terms, sends it through the session, and
 * parses the returned stream. Each constructor follows the same order: validate the session ID,
 * reject an empty linked-server or folder ID, bind the session, resolve the server ID, then query
 * and parse. The accessors return the parsed items and the IDs the list was built for.
 */
package com.hs.bf.wf.jo;

import com.hs.bf.web.beans.HWFilter;

import java.io.InputStream;

public class HWDMDocumentsImpl extends HWList implements HWDMDocuments {

	protected String dmFolderID = "";
	protected String dmServerID = ""; //연동서버ID
	protected String serverID = "";
	  
	public HWDMDocumentsImpl() {
		super(HWDMDocumentImpl.class, "ID");
	}
	
	public HWDMDocumentsImpl(String sessionID, String serverID, 
			String dmServerID, String dmFolderID) throws HWException {
		this();
		if(!super.isValidValue(sessionID)) {
			throw new HWException(3101);
		}
		
		// Only the empty string is rejected here, so a null dmServerID or dmFolderID gets past
		// this check.
		if(("".equals(dmServerID)) || ("".equals(dmFolderID))) {
			throw new HWException(19000);
		}
		
		super.setSessionInfo(sessionID);
		// If the server ID is null or invalid, the SERVERID value from the session bound just
		// above is used instead, so setSessionInfo must run first.
		if (super.isValidValue(serverID)){
			this.serverID = serverID;
		} else {
			this.serverID = super.getSessionString("SERVERID");
		}
		
		this.dmServerID = dmServerID;
		this.dmFolderID = dmFolderID;
		
		HWFilter filter = new HWFilter();
		filter.setName("HWDMDocumentLists");
		filter.addFilter("SERVERID", "E", this.serverID);
		filter.addFilter("DMSERVERID", "E", dmServerID);
		filter.addFilter("DMFOLDERID", "E", dmFolderID);
		
		try {
			InputStream in = super.getSession().getDMDocumentLists(sessionID, filter.toByteArray());

			super.parse(in);
		}catch(com.hs.bf.web.beans.HWException e) {
			// Rewraps the web-layer exception, keeping its number, source and description and
			// holding it as the inner exception.
			throw new HWException(e);
		}
	}
	
	public HWDMDocumentsImpl(String sessionID, String serverID,
			String dmServerID, String dmFolderID, String fieldName, String value1, String value2,
			boolean isRecursive) throws HWException {
		this();
		if(!super.isValidValue(sessionID)) {
			throw new HWException(3101);
		}
		
		if(("".equals(dmServerID)) || ("".equals(dmFolderID))) {
			throw new HWException(19000);
		}
		
		super.setSessionInfo(sessionID);
		if (super.isValidValue(serverID)){
			this.serverID = serverID;
		} else {
			this.serverID = super.getSessionString("SERVERID");
		}
		
		this.dmServerID = dmServerID;
		this.dmFolderID = dmFolderID;
		
		HWFilter filter = new HWFilter();
		filter.setName("HWDMDocumentLists");
		filter.addFilter("SERVERID", "E", this.serverID);
		filter.addFilter("DMSERVERID", "E", dmServerID);
		filter.addFilter("DMFOLDERID", "E", dmFolderID);
		if (isRecursive == true) {
			filter.addFilter("ISRECURSIVE", "E", "true");
		}
		
		// 날짜 검색은 생성일 범위로, 그 외에는 부분 일치로 검색한다.
		if("DATE".equals(fieldName)) {
			// value1 is the inclusive lower bound (GTE) and value2 the exclusive upper bound (LT).
			filter.addFilter("CREATIONDATE", "GTE", value1);
			filter.addFilter("CREATIONDATE", "LT", value2);
		} else {
			// value2 is unused on this path, and value1 "abc" becomes the pattern "%abc%".
			filter.addFilter(fieldName, "LIKE", "%" + value1 + "%");
		}
		
		try {
			InputStream in = super.getSession().getDMDocumentLists(sessionID, filter.toByteArray());

			super.parse(in);
		}catch(com.hs.bf.web.beans.HWException e) {
			throw new HWException(e);
		}
	}
	
	
	public HWDMDocumentsImpl(String sessionID, 
			String dmServerID, String dmFolderID) throws HWException {
		// Passes null as the server ID so that the session's SERVERID is used.
		this(sessionID, null, dmServerID, dmFolderID);
	}
	
	public HWDMDocument getItem(int index) {
		return (HWDMDocument)super.getListItem(index); 
	}
	
	public int getCount() {
		return super.getCount();
	}
	
	public String toString() {
		return super.toString();
	}
	
	public byte[] toByteArray() {
		return super.toByteArray();
	}

	public String getServerID() {
		return serverID;
	}
	
	public String getDMServerID() {
		return dmServerID;
	}
	
	public String getDMFolderID() {
		return dmFolderID;
	}

}
