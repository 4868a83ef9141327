package com.bea.content.paging.internal;

import com.bea.content.ContentContext;
import com.bea.content.RepositoryException;

/**
 *
 * This interface is the base type for in-memory filters.
 *
 */
public interface IFilter<T> {

	/** Returns true if this filter declares the inputted object to be acceptable. */
	public boolean accept(ContentContext context, T object) throws RepositoryException;

}
