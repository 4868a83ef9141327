package com.hs.bf.wf.jo;

/**
 * BF HWResponses interface
 */
public interface HWResponses {
	//method ---

	/**
	 * Response Collection에서 특정한 Response를 위치를 사용하여 가져온다.
	 * @param index 특정 Response 위치
	 * @return Response 객체
	 */
	HWResponse getItem(int index);
	/**
	 * Response Collection에서 특정한 Response를 아이디를 사용하여 가져온다.
	 * @param value 특정한 Response 아이디
	 * @return Response 객체
	 */
	HWResponse getItem(String value);
	/**
	 * Response Collection이 포함하는 Response 개수를 반환한다.
	 * @return count Response Collection이 포함하는 Response 개수
	 */
	int getCount();

	/**
	 * Let callers holding only the interface get the text or byte form of the whole collection.
	 */
	String toString();
	byte[] toByteArray();
}
