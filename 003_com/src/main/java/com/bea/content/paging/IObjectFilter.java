package com.bea.content.paging;

import com.bea.content.ContentContext;
import com.bea.content.ContextKey;
import com.bea.content.RepositoryException;
import com.bea.content.paging.internal.IFilter;
import com.bea.content.paging.internal.ITypeSupport;

import java.util.List;
import java.util.Locale;

/**
 * SPI component interface for obtaining a filter that can filter out specific
 * object classes. It is up to the filter provider to decide which
 * objects to filter by (this could be based on object class, or type of class,
 * or a specific object context).
 * <p/>
 * Providers should usually implement {@link com.bea.content.paging.internal.ITypeSupport} to limit
 * the filter service to specific repository context types.
 *
 */
public interface IObjectFilter extends IFilter, ITypeSupport {

	/**
	 * Values stored under this key must be Lists. A filter is prepared by setState, called by the
	 * component that consumes the filtered list, before the filter is used. It may take its
	 * criteria from the arguments or from the context's query parameters.
	 */
	final ContextKey OBJECT_FILTER_KEY =
        new ContextKey("OBJECT_FILTER_KEY", List.class, true, true);

    /**
     * Sets up the filter for filtering out specific object classes.
     * 
     * <p>
     * This method will be called by the component 
     * that is going to use the returned list.
     * 
     * <p>
     * Implementations are free to use either the
     * filter string/locale parameters or the
     * current query parameters from the <code>ContentContext</code>
     * to filter the object classes
     * 
     * @param cce the context in which to retrieve and set the required values
     * @param filterString the filter string 
     * @param filterLocale the locale for the filter string
     *
     * @throws RepositoryException if an unexpected error occurs
     *
     */
	void setState(ContentContext cce, String filterString, Locale filterLocale) throws RepositoryException;
}
