package com.bea.content.paging.internal;

import com.bea.content.ContentContext;
import com.bea.content.RepositoryException;
import com.bea.content.paging.IAdapter;
import com.bea.p13n.pagination.FilterMethod;

import java.util.Set;

/**
 * 
 * This interface is the base type for a lightweight-query adapter.
 * 
 */
public interface ILightweightAdapter<T> extends IAdapter<T> {

	/**
	 * Fetches a sub-set of the results.
	 * 
	 * @param queryMetadata An encapsulation of sort, filter and pagination criteria, etc.
	 * @param startPos The initial position of the sub-set (0-based).
	 * @param numItems The number of items to fetch.
	 * @param maxItemsSize The max list-size previously specified by the caller.
	 * @return The sub-set of items.
	 * @throws RepositoryException
	 */
	public QueryResult<T> fetchItems(QueryMetadata queryMetadata, 
			int startPos, int numItems, int maxItemsSize) 
			throws RepositoryException;


	/**
	 * Fetches all of the results.
	 * 
	 * @param queryMetadata An encapsulation of sort, filter and pagination criteria, etc.
	 * @param maxItemsSize The max list-size previously specified by the caller.
	 * @return The entire set of items.
	 * @throws RepositoryException
	 */
	public QueryResult<T> fetchAllItems(QueryMetadata queryMetadata, int maxItemsSize) 
			throws RepositoryException;


	/**
	 * Determines the number of items that would result from this query, after any (native or custom) filtering.
	 * 
	 * @param queryMetadata An encapsulation of sort, filter and pagination criteria, etc.
	 * @param maxItemsSize The maximum number of items that the proxy is willing to compute a complete count of.
	 * @return The number of items in the query-result list.
	 * @throws RepositoryException
	 */
	public int fullSize(QueryMetadata queryMetadata, int maxItemsSize) throws RepositoryException;


	/**
	 * Determines the number of items that would result from this query, after native filtering.
	 * 
	 * @param queryMetadata An encapsulation of sort, filter and pagination criteria, etc.
	 * @param maxItemsSize The maximum number of items that the proxy is willing to compute a complete count of.
	 * @return The number of items in the query-result list.
	 * @throws RepositoryException
	 */
	public int nativeSize(QueryMetadata queryMetadata, int maxItemsSize) throws RepositoryException;


	/** 
	 * @return The sub-set of properties that are natively sortable.
	 */
	public Set<String> getNativeSortableProperties(ContentContext context) throws RepositoryException;


	/**
	 * @return The sub-set of properties that are natively filterable.
	 */
	public Set<String> getNativeFilterableProperties(ContentContext context) throws RepositoryException;


	/**
	 * @return The sub-set of FilterMethods that are natively supported.
	 */
	public Set<FilterMethod> getNativeFilterMethods(ContentContext context) throws RepositoryException;


	/**
	 * @return The complete set of properties that are sortable.
	 */
	public Set<String> getAllSortableProperties(ContentContext context) throws RepositoryException;


	/**
	 * @return The complete set of properties that are filterable.
	 */
	public Set<String> getAllFilterableProperties(ContentContext context) throws RepositoryException;


	/**
	 * @return The complete set of FilterMethods that are supported.
	 */
	public Set<FilterMethod> getAllFilterMethods(ContentContext context) throws RepositoryException;


	/**
	 * Returns the underlying item-loader that this adapter is specifically bound to.
	 * 
	 * @return The underlying item-loader associated with this implementation.
	 */
	public IItemLoader<T> getItemLoader();
	
	
	/**
	 * Takes the same query metadata and paging window as fetchItems. startPos is 0-based, numItems
	 * is the count to fetch, and maxItemsSize is the list-size limit the caller gave earlier, so
	 * the same values can be passed to both.
	 */
	public void initialize(QueryMetadata queryMetadata, int startPos, int numItems, 
			int maxItemsSize) throws RepositoryException;
	
	/**
	 * Counterpart to initialize. It takes no arguments, so any state it discards must be state the
	 * adapter holds itself rather than anything passed in.
	 */
	public void reset() throws RepositoryException;
	
}
