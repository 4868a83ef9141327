package com.hs.bf.wf.jo;

/**
 * Signs are addressed by index or by a string key.
 */
public interface HWSigns {

	/**
	 * 요청한 인덱스의 싸인 객체를 조회한다.
	 * 
	 * @param index
	 * @return HWSign
	 */
	HWSign getItem(int index);
	
	/**
	 * 싸인 객체를 조회한다.
	 * 
	 * @param mapID
	 * @return HWSign
	 */
	HWSign getItem(String mapID);
	
	/**
	 * 싸인 객체의 개수를 반환한다.
	 * 
	 * @return int 
	 */
	int getCount();
	
	/**
	 * 싸인 객체를 XML 형태로 반환한다.
	 * 
	 * @return String
	 */
	String toString();
	
	/**
	 * 싸인 객체를 바이트 배열 형태로 반환한다.
	 * 
	 * @return byte[]
	 */
	byte[] toByteArray();
}
