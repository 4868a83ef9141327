package com.hs.bf.wf.jo;

/**
 * 워크아이템 의 컬렉션 인터페이스. <br>
 * <p>
 * 워크아이템 의 목록을 가진다.
 */
public interface HWWorkitems
{
	/**
	 * 해당 워크아이템 의 항목을 인덱스로 가져온다.
	 * 
	 * @param index 워크아이템 의 항목의 인덱스 값
	 * 
	 * @return 해당 워크아이템 의 항목
	 */
	public abstract HWWorkitem getItem(int index);

	/**
	 * 해당하는 키의 워크아이템을 가져온다.
	 * 
	 * @param key
	 *            워크아이템 아이디
	 * 
	 * @return 해당 워크아이템 의 항목
	 */
	public abstract HWWorkitem getItem(String key);

	/**
	 * 담고 있는 항목의 갯수를 가져온다.
	 * 
	 * @return 담고 있는 항목의 갯수
	 */
	public abstract int getCount();

	/**
	 * 담고 있는 워크아이템 목록을 문자열로 반환한다.
	 * 
	 * @return 워크아이템 목록을 바꾼 문자열
	 */
	public abstract String toString();

	/**
	 * 담고 있는 워크아이템 목록을 byte 배열로 반환한다.
	 * 
	 * @return 담고 있는 내용의 byte[]
	 */
	public abstract byte[] toByteArray();
}
