package com.bea.content.paging.internal;

import java.util.List;

/**
 * Result of a range query.
 * @param <T> type of the queried items
 */
public class QueryResult<T> {
	private List<T> itemData;
	private boolean hasNextItem;
	private boolean hasPreviousItem;
	
	/**
	 * Constructor that accepts the items of a range query, and indicators 
	 * of whether there are more items before or after this sub-range.
	 * @param itemData
	 * @param hasPreviousItem
	 * @param hasNextItem
	 */
	public QueryResult(List<T> itemData, boolean hasPreviousItem, boolean hasNextItem) {
		// The list is kept by reference. Callers may pass a view of a cached list, so changes
		// through getItems can reach that cache.
		this.itemData = itemData;
		this.hasPreviousItem = hasPreviousItem;
		this.hasNextItem = hasNextItem;
	}
	
	/**
	 * Items from the query.
	 */
	public List<T> getItems() {
		return itemData;
	}

	/**
	 * Indicates if items before this sub-range exist.
	 */
	public boolean hasPreviousItem() {
		return hasPreviousItem;
	}

	/**
	 * Indicates if items after this sub-range exist.
	 */
	public boolean hasNextItem() {
		return hasNextItem;
	}
}
