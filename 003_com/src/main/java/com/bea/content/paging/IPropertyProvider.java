package com.bea.content.paging;

import com.bea.content.ContentContext;
import com.bea.content.ContextKey;
import com.bea.content.RepositoryException;
import com.bea.content.paging.internal.ITypeSupport;

import java.beans.PropertyDescriptor;
import java.util.List;
import java.util.Map;

/**
 * SPI interface for obtaining the list of filterable, sortable, and
 * searchable properties for a specific sub-type of the object being
 * sorted and filtered.
 * <p>
 * Property providers get the following operational flow: setState(cc, params),
 * getExtendedProperties(cc, clazz). cc is the content context containing
 * required parameters for determining which properties are filterable, clazz is
 * the sub-type of the content object, and params is any additional
 * criteria passed to the provider.
 */
public interface IPropertyProvider extends ITypeSupport {

    /**
     * Values stored under this key must be Lists. Providers are called in this order: setState
     * with the context and any extra parameters, then getExtendedProperties for a sub-type. reset
     * clears the state that setState left behind.
     */
    final ContextKey PROPERTY_PROVIDER_KEY = new ContextKey("PROPERTY_PROVIDER_KEY", List.class, true, true);

    /**
     * Obtains all the available properties, for the supplied component, by
     * which object can be sorted and filtered based on the supplied context.
     *
     * @param rcc       the context from which to retrieve and store property values
     * @param component the component you wish to view
     * @return map of available properties
     * @throws RepositoryException if an unexpected error occurs
     */
    Map<String, PropertyDescriptor> getExtendedProperties(ContentContext rcc, final Class component)
        throws RepositoryException;

    /**
     * Sets up the provider for the content item in the supplied context.
     * @param cc the context in which to retrieve and set the required values
     * @param params An implementation-dependent object containing any additional
     *  parameters the provider implementation requires to determine the filterable
     *  properties.
     * @throws RepositoryException if an unexpected error occurs
     */
    void setState(ContentContext cc, Object params)
            throws RepositoryException;

    /**
     * Resets any state information
     */
    void reset()
        throws RepositoryException;

}
