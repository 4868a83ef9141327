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
 * SPI component interface for obtaining the list of sortable properties for a
 * specific content item.
 * <p/>
 * It is up to the implementation to
 * decide which properties to offer for sorting, based on the supplied
 * <code>ContentContext</code>.
 *
 */
public interface IPropertySorter extends Comparator, ITypeSupport, Serializable {
    /**
     * Values stored under this key must be Lists. setState fixes the sort property and locale
     * before compare is used, and a null locale means no localization. getSortableProperties
     * returns an empty set, never null, when nothing can be sorted.
     */
    final ContextKey PROPERTY_SORTER_KEY =
        new ContextKey("PROPERTY_SORTER_KEY", List.class, true, true);

    /**
     * Returns the set of available properties on the component in the supplied context.
	 * The component will usually be a content item.
     * @param context the context in which to retrieve and set the property values
	 * @param component the component for which you wish to view sortable properties
	 *                  (component locales should be determined from the context)
     * @return the set of sortable properties. An empty set (not null)
     * will be returned if no properties are available.
     * @throws RepositoryException if an unexpected error occurs
     */
    Set<String> getSortableProperties(ContentContext context, Class<?> component)
        throws RepositoryException;

    /**
     * Sets up the sorter for sorting the list in the supplied context.
     * @param cc the context in which to retrieve and set the required values
     * @param sortProperty - the attribute property name.
     * @param sortLocale a Locale representing the i18n of the sorted properties; will be null. if not i18n
     * @throws RepositoryException if an unexpected error occurs
     */
    void setState(ContentContext cc, String sortProperty, Locale sortLocale)
            throws RepositoryException;

}
