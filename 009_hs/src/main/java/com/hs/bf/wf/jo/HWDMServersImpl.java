/*
 * Fetches the linked servers for a session and parses them into HWDMServerImpl items keyed by
 * DMSERVERID, so getItem(String) looks up servers by that ID.
 */
package com.hs.bf.wf.jo;

import java.io.InputStream;

public class HWDMServersImpl extends HWList implements HWDMServers {

	public HWDMServersImpl() {
		super(HWDMServerImpl.class, "DMSERVERID");
	}
	
	public HWDMServersImpl(String sessionID) throws HWException {
		this();
		
		if(!super.isValidValue(sessionID)) {
			throw new HWException(3101);
		}
		
		InputStream in = null;
		try {
			in = super.getSession().getDMServerList(sessionID);
			// Unlike the document and folder lists, the session ID is passed to parse here instead
			// of being set beforehand with setSessionInfo.
			super.parse(in, sessionID);
		} catch(com.hs.bf.web.beans.HWException e) {
			throw new HWException(e);
		}
	}
	
	public HWDMServer getItem(int index) {
		return (HWDMServer)super.getListItem(index); 
	}

	public HWDMServer getItem(String id) {
		return (HWDMServer)super.getListItem(id);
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
}
