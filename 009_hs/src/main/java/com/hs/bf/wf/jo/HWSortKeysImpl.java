package com.hs.bf.wf.jo;

import java.util.ArrayList;

/**
 * 순서가 있는 key 정보
 * 추가(add) , 삭제(remove), 정렬 key(sort key)를 조회할 수 있다.
 * 
 */
public class HWSortKeysImpl extends ArrayList implements HWSortKeys {
	
	/**
	 * sort key 정보를 설정한다.
	 * 
	 * @param sortKey
	 * @param sortOrder
	 */
	public HWSortKey add(String sortKey, String sortOrder) {
		// An existing key only gets its order updated and keeps its position, so each key appears
		// at most once.
		Object existing = getByKey(sortKey);
		if (null != existing) {
			((HWSortKey)existing).setSortOrder(sortOrder);
			return (HWSortKey)existing;
		}
		
		HWSortKey key = new HWSortKeyImpl(sortKey, sortOrder);
		// New keys go to the end; list order is the order keys appear in toString().
		super.add(key);
		
		return key;
	}
	
	/**
	 * sort key order를 삭제한다.
	 * 
	 * @param sortKey
	 */
	public void remove(HWSortKey sortKey) {
		super.remove(sortKey);
	}
	
	/**
	 * sort key order를 삭제한다.
	 * 
	 * @param sortKey
	 */
	public void remove(String sortKey) {
		Object existing = getByKey(sortKey);
		if (null != existing)
			super.remove(existing);
	}
	
	/**
	 * 요청 인덱스의 sort key를 조회한다.
	 * 
	 * @param index
	 * @return HWSortKey
	 */
	public HWSortKey getItem(int index) {
		return ((HWSortKey)super.get(index));
	}
	
	/**
	 * 요청 key를 가지고 있는지 체크한다.
	 * 
	 * @param sortKey
	 */
	public boolean containsKey(String sortKey) {
		Object existing = getByKey(sortKey);
		if (null != existing)
			return super.contains(existing);
		
		return false;
	}
	
	/**
	 * SortKeys를 문자열로 반환한다.
	 * 
	 * @return String
	 */
	public String toString() {
		// An empty list yields null, not an empty string.
		if (0 == super.size()) return null;
		
		// Keys NAME ASC and ID DESC give "NAME ASC,ID DESC".
		StringBuffer sb = new StringBuffer(10 * super.size());
		HWSortKey key = null;
		
		for (int i=0; i<super.size(); i++) {
			key = (HWSortKey)super.get(i);
			sb.append(key.getSortKey()).append(" ").append(key.getSortOrder());
			if (i < super.size()-1)
				sb.append(",");
		}
		
		return sb.toString();
	}
	
	private Object getByKey(String sortKey) {
		HWSortKey key = null;
		
		for (int i=0; i<super.size(); i++) {
			key = (HWSortKey)super.get(i);
			// Match is exact and case-sensitive; a null sortKey matches nothing.
			if (key.getSortKey().equals(sortKey))
				return super.get(i);
		}
		
		return null;
	}
}
