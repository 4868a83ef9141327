package com.hs.bf.wf.jo;

/**
 * HiWorks BizFlow에서 사용하는 서버 인터페이스
 * 
 */
public interface HWServers {

	/**
	 * 서버를 조회한다.
	 * 
	 * @param index
	 *            조회할 서버의 인덱스
	 */
	HWServer getItem(int index);

	/**
	 * 서버를 조회한다.
	 * 
	 * @param serverID
	 *            조회할 서버의 ID
	 */
	HWServer getItem(String serverID);

	/**
	 * 서버의 개수를 반환한다.
	 * 
	 * @return 서버리스트의 서버의 개수
	 */
	int getCount();

	/**
	 * HWServers 객체를 XML 형태로 반환한다.
	 * 
	 * @return XML 형태의 서버리스트
	 */
	String toString();

	/**
	 * HWServers 객체를 바이트 배열로 반환한다.
	 * 
	 * @return 바이트 배열 형태의 서버리스트
	 */
	byte[] toByteArray();
}
