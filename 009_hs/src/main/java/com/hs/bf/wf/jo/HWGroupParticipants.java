package com.hs.bf.wf.jo;

/**
 * 그룹 멤버들을 담는 컬렉션 인터페이스이다.
 *
 */
public interface HWGroupParticipants {
	/**
	 * 새로운 그룹 멤버를 콜렉션에 추가한다. 이때 이 함수는 새로운 그룹 멤버 아이템을 생성할 뿐이다. 따라서 이 함수를 실제 그룹 멤버를 생성하지 않는다
	 */
	public abstract HWGroupParticipant add() throws HWException;

	/**
	 * 그룹 멤버 콜렉션중 특정 인덱스값에 해당하는 아이템을 반환다.
	 *
	 * @param index 그룹 멤버 인덱스
	 * @return 그룹 멤버 아이템
	 */
	public abstract HWGroupParticipant getItem (int index);

	/**
	 * 그룹 멤버 콜렉션중 특정 ID값을 가지는 아이템을 반환다.
	 *
	 * @param participantID 그룹멤버 ID
	 * @return 그룹 멤버 아이템
	 */
	public abstract HWGroupParticipant getItem(String participantID);

	/**
	 * 그룹 멤버 콜렉션중 현재 필터링된 상태에서 특정 인덱스의 아이템 삭제한다.
	 * 단 실제 콜렉션의 메모리에서만 해당되는 것이고 실제 DB에 적용된게 아니다.
	 *
	 * @param	index	삭제항 아이템의 인덱스
	 * @return	성공여부
	 */
	public abstract boolean remove (int index);

	/**
	 * 그룹 멤버 콜렉션중 현재 필터링된 상태에서 특정 ID를 가진 아이템을 삭제한다.
	 * 단 실제 콜렉션의 메모리에서만 해당되는 것이고 실제 DB에 적용된게 아니다.
	 *
	 * @param	participantID	삭제항 그룹 멤버 ID
	 * @return	성공여부
	 */
	public abstract boolean remove(String participantID);

	/**
	 * 속하는 아이템 개수를 반환다.
	 *
	 * @return 아이템 개수
	 */
	public abstract int getCount();

	/**
	 * 컬렉션의 byte 정보를 반환다.
	 *
	 * @return Byte array production.
	 */
	public abstract byte[] toByteArray();

	/**
	 * 콜렉션의 XML 정보를 스트링으로 반환다.
	 *
	 * @return 스트링으로 된 XML
	 */
	public abstract String toString();

}
