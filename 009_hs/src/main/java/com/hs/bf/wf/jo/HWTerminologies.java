package com.hs.bf.wf.jo;

/**
 * Terminology 인터페이스
 * 
 */
public interface HWTerminologies {

	/**
	 * 용어를 조회한다.
	 * 
	 * @param index
	 * @return HWTerminology
	 */
	HWTerminology getItem(int index);
	
	/**
	 * 용어를 조회한다.
	 * 
	 * @param key
	 * @return HWTerminology
	 */
	HWTerminology getItem(String key);
	
	/**
	 * Count, XML text and byte form, as in the other list interfaces.
	 */
	int getCount();
	
	String toString();
	
	byte[] toByteArray();
	
}
