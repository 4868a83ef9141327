package com.hs.bf.wf.jo;

/**
 * 하나의 sort key 정보
 * id( sort key), order( sort order )를 가진다.
 * 
 */
public class HWSortKeyImpl implements HWSortKey {
	private String key = null;
	private String order = null;
	
	public HWSortKeyImpl(String sortKey, String sortOrder) {
		// Key must be non-null; order must be exactly "ASC" or "DESC", so "asc" is rejected.
		if (null == sortKey) throw new RuntimeException("Invalid sort key.");
		key = sortKey;
		
		if (null == sortOrder || (!sortOrder.equals("ASC") && !sortOrder.equals("DESC"))) throw new RuntimeException("Invalid sort order."); 
		order = sortOrder;
	}
	
	/**
	 * sort key 정보를 설정한다.
	 * 
	 * @param sortKey
	 */
	public void setSortKey(String sortKey) {
		// Setters repeat the constructor checks so an instance never holds an invalid key or
		// order.
		if (null == sortKey) throw new RuntimeException("Invalid sort key.");
		key = sortKey;
	}
	
	/**
	 * sort order 정보를 설정한다.
	 * 
	 * @param sortOrder
	 */
	public void setSortOrder(String sortOrder) {
		if (null == sortOrder || (!sortOrder.equals("ASC") && !sortOrder.equals("DESC"))) throw new RuntimeException("Invalid sort order."); 
		order = sortOrder;
	}
	
	/**
	 * sort key 정보를 반환한다.
	 * 
	 * @return String
	 */
	public String getSortKey() {
		return key;
	}
	
	/**
	 * sort order 정보를 반환한다.
	 * 
	 * @return String
	 */
	public String getSortOrder() {
		return order;
	}
}
