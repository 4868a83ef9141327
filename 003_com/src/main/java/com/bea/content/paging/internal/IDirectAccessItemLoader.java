package com.bea.content.paging.internal;

import com.bea.content.ContentContext;
import com.bea.content.RepositoryException;

import java.util.List;

/**
 * 
 * This interface is the base type for loading pageable items of a single list-bean type
 * via a direct-access Proxy.
 * 
 */
public interface IDirectAccessItemLoader<T, Q> extends IItemLoader<T> {

	/** Fetch the list of item identifiers, up-front, from the Proxy. */
    public List<Q> fetchItemIdentifiers(ContentContext context) throws RepositoryException;

    /** Fetch a list (or sub-set) of items. */
    public QueryResult<T> fetchItems(ContentContext context, List<Q> itemIds,
            int startPos, int numItems, int maxItemsSize) throws RepositoryException;

}
