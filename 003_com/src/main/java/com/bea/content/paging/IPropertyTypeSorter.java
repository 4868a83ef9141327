package com.bea.content.paging;

import com.bea.content.ContentContext;
import com.bea.content.ContextKey;
import com.bea.content.RepositoryException;
import com.bea.content.paging.internal.ITypeSupport;

import java.io.Serializable;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * SPI component interface for obtaining the list of sortable property types for a
 * a specific content item.
 *
 */

public interface IPropertyTypeSorter extends Comparator, ITypeSupport, Serializable {

	/**
	 * Values stored under this key must be Lists. setState fixes the locale before compare is
	 * used. getPropertyTypes returns an empty set, never null, when no types are available.
	 */
	final ContextKey PROPERTY_TYPE_SORTER_KEY =
        new ContextKey("PROPERTY_TYPE_SORTER_KEY", List.class, true, true);

	/**
     * Returns the set of available types for sorting, based on the properties present.
     *
     * @param context the context in which to retrieve and set the property values
	 * @param component the component for which you wish to view sortable properties
     * @return the set of sortable types. An empty
     * set (not null) will be returned if no types are available.
     * @throws RepositoryException if an unexpected error occurs
     */
    Set<Class> getPropertyTypes(ContentContext context, final Class<?> component)
        throws RepositoryException;

	/**
	 * Sets up the comparator for sorting the list in the supplied context.
	 * @param cc the context in which to retrieve and set the required values
	 * @param sortLocale a Locale representing the i18n of the sorted types; will be null. if not i18n
	 * @throws RepositoryException if an unexpected error occurred
	 */
	void setState(ContentContext cc, Locale sortLocale)
		throws RepositoryException;

}
