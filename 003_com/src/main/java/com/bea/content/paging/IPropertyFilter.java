package com.bea.content.paging;

import com.bea.content.ContentContext;
import com.bea.content.ContextKey;
import com.bea.content.RepositoryException;
import com.bea.content.paging.internal.IFilter;
import com.bea.content.paging.internal.ITypeSupport;
import com.bea.p13n.pagination.FilterMethod;

import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * SPI component interface for obtaining a filter service that can
 * filter out objects based on a specific property. It is up to the filter
 * provider to decide which property or properties are used for filtering.
 *
 */

public interface IPropertyFilter extends IFilter, ITypeSupport {

	/**
	 * Values stored under this key must be Lists. Properties are named in the form
	 * namespace:propertyName, and setState fixes the property, method, string and locale before
	 * filtering starts.
	 */
	final ContextKey PROPERTY_FILTER_KEY =
        new ContextKey("PROPERTY_FILTER_KEY", List.class, true, true);

	/**
     * Returns the set of available properties on the component in
     * the supplied context.
     * @param context the context in which to retrieve the values.
     * @param component The component to be filtered.
     * @return A set of strings with the following form <code>namespace:propertyName</code>
     * @throws RepositoryException if an unexpected error occurred
     *
     */
    Set<String> getFilterProperties(ContentContext context, final Class<?> component)
        throws RepositoryException;

    /**
     * Returns the set of the available filter methods.
     * @param component The component to be filtered.
     * @param property The property to be filtered on.
     * @throws RepositoryException if an unexpected error occurred
     *
     */
    Set<FilterMethod> getFilterMethods(ContentContext context, final Class<?> component, final String property)
        throws RepositoryException;

    /**
     * Sets up the filter for filtering on the content list in the supplied context.
     * @param cc the context in which to retrieve and set the property values.
     * @param property the property on which to filter the list.
     * @param method The filter method to be used.
     * @param filterString The search string of the filter.
     * @param locale The locale of the filter.
     *
     * @throws RepositoryException if an unexpected error occurred
     *
     */

	void setState(ContentContext cc, String property, FilterMethod method, String filterString, Locale locale)
			throws RepositoryException;

}
