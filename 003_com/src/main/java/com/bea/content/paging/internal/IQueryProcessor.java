package com.bea.content.paging.internal;

import com.bea.content.ContentContext;
import com.bea.content.RepositoryException;
import com.bea.content.paging.FilterCriteria;
import com.bea.content.paging.SortCriteria;

import java.io.Serializable;
import java.util.Set;

/**
 * 
 * This is the base type for internal query-processors, which are used to delegate to a sorting-filter,
 * to provide native/custom sorting/filtering.
 * 
 */
public interface IQueryProcessor<T> extends Serializable {

	/** 
	 * Sets or resets the current sort and filter criteria.
	 */
	public void setCriteria(ContentContext context, SortCriteria sortCriteria, 
			FilterCriteria filterCriteria, int maxItemsSize) throws RepositoryException;


    /**
     * Fetches a sub-set of the results.
     * @param context
     * @param sortCriteria  Native SortCriteria for proxy
     * @param filterCriteria  Native FilterCriteria for proxy
     * @param implRegistry  Registry of custom sorter/filter implementations for proxy
     * @param startPos  The initial position of the sub-set (0-based)
     * @param numItems  The number of items to fetch
     * @param maxItemsSize  The max list-size previously specified by the caller
     * @return  The sub-set of items
     * @throws RepositoryException
     */
    public QueryResult<T> fetchItems(ContentContext context, SortCriteria sortCriteria, 
    		FilterCriteria filterCriteria, CustomImplRegistry implRegistry, int startPos, 
    		int numItems, int maxItemsSize) throws RepositoryException;


    /**
     * Determines the number of items that would result from this query, after any (native or
     * custom) filtering.
     * @param context
     * @param filterCriteria  Native filter-criteria for proxy
     * @param implRegistry  Registry of custom sorter/filter implementations for proxy
     * @param maxItemsSize  The maximum number of items that the proxy is willing to compute a
     * complete count of.
     * @return The number of items in the query-result list.
     * @throws RepositoryException
     */
    public int fullSize(ContentContext context, FilterCriteria filterCriteria, 
    		CustomImplRegistry implRegistry, int maxItemsSize) throws RepositoryException;


	/** 
	 * @return The sub-set of properties that are natively sortable.
	 */
	public Set<String> getNativeSortableProperties(ContentContext context) throws RepositoryException;


	/**
	 * @return The sub-set of properties that are natively filterable.
	 */
	public Set<String> getNativeFilterableProperties(ContentContext context) throws RepositoryException;


}
