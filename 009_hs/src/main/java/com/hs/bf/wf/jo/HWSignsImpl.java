package com.hs.bf.wf.jo;

import java.io.InputStream;

/**
 * 싸인 정의
 * 
 */
public class HWSignsImpl extends HWList implements HWSigns {

	public HWSignsImpl(){
		// Items are keyed by the "MAPID" field, which getItem(String) matches.
		super(hwSignImplClass == null? hwSignImplClass = classForName("com.hs.bf.wf.jo.HWSignImpl") : hwSignImplClass, "MAPID");
	}

	/**
	 * 워크아이템 테이블에서 서버 ID, 프로세스 ID, 워크아이템 시퀀스를 통해 싸인을 반환한다.
	 * 
	 * @param sessionInfo
	 * @param serverID
	 * @param processID
	 * @param workItemSequence
	 * @throws HWException
	 */
	public HWSignsImpl(String sessionInfo, String serverID, int processID, int workItemSequence) throws HWException {
		this();

		if (!super.isValidValue(sessionInfo))
			throw new HWException(3101);

		// processID must be positive; sequence 0 is allowed, negative values are rejected with
		// 19000.
		if (processID <= 0 || workItemSequence < 0)
			throw new HWException(19000);

		try {
			// The session is stored first because the server ID fallback below reads it.
			super.setSessionInfo(sessionInfo);
			String callServerID = null;
			
			// A missing serverID, as passed by the three-argument constructor, falls back to the
			// session's SERVERID.
			if (super.isValidValue(serverID))
				callServerID = serverID;
			else
				callServerID = super.getSessionString("SERVERID");
			
			InputStream dataStream = super.getSession().getWorkitemSigns(sessionInfo, callServerID, processID, workItemSequence);
			super.parse(dataStream);
		} catch (com.hs.bf.web.beans.HWException ex) {
			throw new HWException(ex);
		} 
	}

	/**
	 * 워크아이템 테이블에서 프로세스 ID, 워크아이템 시퀀스를 통해 싸인을 반환한다.
	 * 
	 * @param sessionInfo
	 * @param processID
	 * @param workItemSequence
	 * @throws HWException
	 */
	public HWSignsImpl(String sessionInfo, int processID, int workItemSequence) throws HWException {
		this(sessionInfo, null, processID, workItemSequence);
	}
	
	public HWSign getItem(int index) {
		return (HWSign) super.getListItem(index);
	}

	public HWSign getItem(String mapID) {
		return (HWSign) super.getListItem(mapID);
	}

	public int getCount() {
		return super.getCount();
	}

	public String toString(){
		return super.toString();
	}
	
	public byte[] toByteArray(){
		return super.toByteArray();
	}
	
	static Class hwSignImplClass;
	static Class classForName(String name) {
		try {			
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
