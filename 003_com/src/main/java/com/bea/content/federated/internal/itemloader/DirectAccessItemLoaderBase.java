package com.bea.content.federated.internal.itemloader;

import com.bea.content.ContentContext;
import com.bea.content.RepositoryException;
import com.bea.content.paging.internal.IDirectAccessItemLoader;

import java.util.HashSet;
import java.util.Set;

/**
 * Base class for direct-access item loaders. By default no properties are
 * natively sortable or filterable.
 */
public abstract class DirectAccessItemLoaderBase<T, Q extends Object>
    implements IDirectAccessItemLoader<T, Q>
{
    /**
     * Each call returns a new empty set, so a caller can modify it without affecting later calls.
     */
    public Set<String> getNativeSortableProperties(ContentContext context)
            throws RepositoryException
    {
        return new HashSet<String>();
    }

    public Set<String> getNativeFilterableProperties(ContentContext context)
            throws RepositoryException
    {
        // This is likewise a new empty set: no property is natively filterable.
        return new HashSet<String>();
    }
}
