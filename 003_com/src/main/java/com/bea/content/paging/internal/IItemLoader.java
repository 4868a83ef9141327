package com.bea.content.paging.internal;

import com.bea.content.ContentContext;
import com.bea.content.RepositoryException;
import com.bea.content.spi.flexspi.common.FilterCriteria;
import com.bea.content.spi.flexspi.common.SortCriteria;

import java.io.Serializable;
import java.util.Set;

/**
 * 
 * This interface is the base type for loading pageable items of a single list-bean type.
 * 
 */
public interface IItemLoader<T> extends Serializable {

	/** Fetch the entire list of items, applying any requested sorting/filtering. */
    public com.bea.content.spi.flexspi.common.QueryResult<T> fetchAllItems(ContentContext context, SortCriteria sortCriteria,
			FilterCriteria filterCriteria, int maxItemsSize) throws RepositoryException;

    /**
     * Count the number of items, after any requested filtering.
	 * @param context
	 * @return The number of items after filtering.
	 */
    public int countAllItems(ContentContext context, int maxItemsSize) throws RepositoryException;

    /**
	 * @return The sub-set of properties that are natively sortable.
	 */
	public Set<String> getNativeSortableProperties(ContentContext context) throws RepositoryException;
	
	
	/**
	 * @return The sub-set of properties that are natively filterable.
	 */
	public Set<String> getNativeFilterableProperties(ContentContext context) throws RepositoryException;
    
}
