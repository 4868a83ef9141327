package com.hs.bf.wf.jo;

import java.io.InputStream;

/**
 * 서버 목록 구현
 * @see com.hs.bf.wf.jo.HWServers
 */
public class HWServersImpl extends HWList implements HWServers {

	/**
	 * 구현 객체를 설정한다.
	 */
	public HWServersImpl() {
		// The server class is resolved once and cached; items are keyed by "ID", which
		// getItem(String) searches.
		super(hwServerImplClass == null? hwServerImplClass=classForName("com.hs.bf.wf.jo.HWServerImpl"):hwServerImplClass, "ID");
	}
	
	/**
	 * 서버 목록을 조회한다.
	 * @param sessionInfo
	 * @throws HWException
	 */
	public HWServersImpl(String sessionInfo) throws HWException {
		this();
	
		// An invalid session fails with 3101 before the server is called.
		if (!super.isValidValue(sessionInfo))
			throw new HWException(3101);
		
		try {
			InputStream dataStream = super.getSession().getServers(sessionInfo);
			super.parse(dataStream, sessionInfo);
		} catch (com.hs.bf.web.beans.HWException ex) {
			// Server-layer exceptions are rewrapped as this package's HWException.
			throw new HWException(ex);
		} 
	}
	
	/**
	 * 서버 객체를 반환한다.
	 * @param index 조회할 서버의 인덱스 
	 * @return HWServer 위크플로 서버 객체
	 */
	public HWServer getItem(int index) {
		return (HWServer) super.getListItem(index);
	}
	
	/**
	 * 위크플로 객체를 조회한다.
	 * @param serverID 조회할 서버의 ID
	 * @return HWServer 조회한 위크플로 객체
	 */
	public HWServer getItem(String serverID) {
		return (HWServer) super.getListItem(serverID);
	}
	
	/**
	 * 위크플로 객체의 개수를 조회한다.
	 * @return int 위크플로 객체의 개수
	 */
	public int getCount() {
		return super.getCount();
	}
	
	/**
	 * 위크플로 객체를 XML 형식으로 반환한다.
	 * @return String XML 형식의 위크플로 객체
	 */
	public String toString() {
		return super.toString();
	}
	
	/**
	 * 위크플로 객체를 바이트 배열 형태로 반환한다.
	 * @return byte[] 바이트 배열 형태의 위크플로 객체
	 */
	public byte[] toByteArray() {
		return super.toByteArray();
	}
	
	static Class hwServerImplClass;
	/**
	 * Turns ClassNotFoundException into an Error so the constructor can call it inside super(...).
	 */
	static Class classForName(String name) {
		try {			
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
