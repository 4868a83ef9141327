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
 * filter out objects based on the type of their properties. It is up to the filter
 * provider to decide which property types are used.
 *
 */

public interface IPropertyTypeFilter extends IFilter, ITypeSupport {

	/**
	 * Values stored under this key must be Lists. Filtering works on property types given as Class
	 * objects. setState fixes the method, string and locale before the filter is applied.
	 */
	final ContextKey PROPERTY_TYPE_FILTER_KEY =
        new ContextKey("PROPERTY_TYPE_FILTER_KEY", List.class, true, true);

	/**
     * Returns the set of types available for filtering with the supplied item context.
     * @param context the context in which to retrieve and set the property values
	 * @param component the component for which you wish to view filterable property types
     * @return Set of type Class.
     * @throws RepositoryException if an unexpected error occurred
     *
     */
    Set<Class> getPropertyTypes(ContentContext context, final Class<?> component)
        throws RepositoryException;

    /**
     * Returns the set of the available filter methods for the given type.
     * @param component the component for which you wish to view filter methods
     * @param type the property type
     * @throws RepositoryException if an unexpected error occurred
     */
    Set<FilterMethod> getFilterMethods(ContentContext context, final Class<?> component, final Class<?> type)
        throws RepositoryException;

    /**
     * Sets up the filter for filtering on the content list in the supplied context.
     * @param cc the context in which to retrieve and store the property values.
     * @param method The filter method to be used.
     * @param filterString the value to determine the result set.
     * @param locale The locale of the filter
     * @throws RepositoryException if an unexpected error occurred
     *
     */

	void setState(ContentContext cc, FilterMethod method, String filterString, Locale locale)
			throws RepositoryException;

}
