/*
 * Gathers the sorter, filter and provider implementations that the paging framework uses for one
 * ContentContext. Each getter builds a new list on every call from the list stored in the context
 * under that type's key, adding standard implementations after the custom ones where there are
 * any. The class holds no state of its own, so one instance can serve any number of contexts and
 * calls in any order. A missing context parameter is treated as an empty set of custom
 * implementations.
 */
package com.bea.content.paging.internal;

import com.bea.content.ContentContext;
import com.bea.content.paging.IObjectFilter;
import com.bea.content.paging.IObjectSorter;
import com.bea.content.paging.IPropertyFilter;
import com.bea.content.paging.IPropertyProvider;
import com.bea.content.paging.IPropertySorter;
import com.bea.content.paging.IPropertyTypeFilter;
import com.bea.content.paging.IPropertyTypeSorter;
import com.bea.content.paging.internal.propertyprovider.NodeTypePropertyProvider;
import com.bea.content.paging.internal.propertytypefilter.BooleanPropertyTypeFilter;
import com.bea.content.paging.internal.propertytypefilter.BytePropertyTypeFilter;
import com.bea.content.paging.internal.propertytypefilter.CharPropertyTypeFilter;
import com.bea.content.paging.internal.propertytypefilter.DoublePropertyTypeFilter;
import com.bea.content.paging.internal.propertytypefilter.FloatPropertyTypeFilter;
import com.bea.content.paging.internal.propertytypefilter.IntegerPropertyTypeFilter;
import com.bea.content.paging.internal.propertytypefilter.LongPropertyTypeFilter;
import com.bea.content.paging.internal.propertytypefilter.ShortPropertyTypeFilter;
import com.bea.content.paging.internal.propertytypefilter.StringPropertyTypeFilter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This class collects the IProperty* and IObject* type implementations, the custom ones
 * found as ContentContext parameters plus the standard ones, for use by the paging framework.
 */
public final class CustomImplRegistry implements Serializable {
    
    /**
     * The class has no instance fields, so this id is the only thing that matters to its
     * serialized form.
     */
    private static final long serialVersionUID = 87523642L;

    /**
     * Returns only the sorters supplied through the context, since there are no standard object
     * sorters. The result is a new ArrayList, so callers may change it without touching the list
     * held by the context.
     */
    public List<IObjectSorter> getObjectSorters(ContentContext contentContext) {
        List<IObjectSorter> objectSorters = new ArrayList<IObjectSorter>();
        // This cast is unchecked. A non-List parameter fails here with ClassCastException, but
        // wrongly typed elements fail only later, when a caller uses them.
        List<IObjectSorter> customObjectSorters
                 = (List<IObjectSorter>)contentContext.getParameter(
                         	IObjectSorter.OBJECT_SORTER_KEY);
        // A null parameter means no custom sorters were registered, which yields an empty list
        // instead of an error.
        if (customObjectSorters != null) {
            objectSorters.addAll(customObjectSorters);
        }
        return objectSorters;
    }

    public List<IPropertyProvider> getPropertyProviders(ContentContext contentContext) {
        List<IPropertyProvider> propProviders = new ArrayList<IPropertyProvider>();

        List<IPropertyProvider> customProviders =
                (List<IPropertyProvider>) contentContext.getParameter(IPropertyProvider.PROPERTY_PROVIDER_KEY);
        if (customProviders != null) {
            propProviders.addAll(customProviders);
        }
        // This is added after the custom providers, so they come first in the list. A new
        // NodeTypePropertyProvider is built for this context on every call.
        propProviders.add(new NodeTypePropertyProvider(contentContext));
        return propProviders;
    }

    public List<IPropertySorter> getPropertySorters(ContentContext contentContext) {
        List<IPropertySorter> propSorters = new ArrayList<IPropertySorter>();

        List<IPropertySorter> customSorters =
                (List<IPropertySorter>) contentContext.getParameter(IPropertySorter.PROPERTY_SORTER_KEY);
        if (customSorters != null) {
            propSorters.addAll(customSorters);
        }

        return propSorters;
    }

    public List<IPropertyTypeSorter> getPropertyTypeSorters(ContentContext contentContext) {
        List<IPropertyTypeSorter> propertyTypeSorters = new ArrayList<IPropertyTypeSorter>();

        List<IPropertyTypeSorter> customPropertyTypeSorters = (List<IPropertyTypeSorter>) contentContext.getParameter(
                IPropertyTypeSorter.PROPERTY_TYPE_SORTER_KEY);
        if (customPropertyTypeSorters != null) {
            propertyTypeSorters.addAll(customPropertyTypeSorters);
        }
        // getStandardPropertyTypeSorters returns an empty set, so the result holds exactly the
        // custom sorters from the context.
        propertyTypeSorters.addAll(getStandardPropertyTypeSorters());

        return propertyTypeSorters;
    }

    /**
     * Unlike getPropertyTypeFilters, this leaves out the standard type filters. For example, a
     * context with no parameter gives an empty list here but nine entries there.
     */
    public List<IPropertyTypeFilter> getCustomPropertyTypeFilters(ContentContext contentContext) {
        List<IPropertyTypeFilter> propertyTypeFilters = new ArrayList<IPropertyTypeFilter>();

        List<IPropertyTypeFilter> customPropertyTypeFilters = (List<IPropertyTypeFilter>) contentContext.getParameter(
                IPropertyTypeFilter.PROPERTY_TYPE_FILTER_KEY);
        if (customPropertyTypeFilters != null) {
            propertyTypeFilters.addAll(customPropertyTypeFilters);
        }
        return propertyTypeFilters;
    }

    public List<IPropertyTypeFilter> getPropertyTypeFilters(ContentContext contentContext) {
        // The fresh list from getCustomPropertyTypeFilters becomes the result, so the custom
        // filters come first and the context's own list is never changed.
        List<IPropertyTypeFilter> propertyTypeFilters = getCustomPropertyTypeFilters(contentContext);
        // The standard filters come from a HashSet, so they follow the custom filters in no fixed
        // order among themselves.
        propertyTypeFilters.addAll(getStandardPropertyTypeFilters());

        return propertyTypeFilters;
    }

    public List<IPropertyFilter> getPropertyFilters(ContentContext contentContext) {
        List<IPropertyFilter> propertyFilters = new ArrayList<IPropertyFilter>();

        List<IPropertyFilter> customPropertyFilters = (List<IPropertyFilter>) contentContext.getParameter(
                IPropertyFilter.PROPERTY_FILTER_KEY);
        if (customPropertyFilters != null) {
            propertyFilters.addAll(customPropertyFilters);
        }
        return propertyFilters;
    }

    public List<IObjectFilter> getObjectFilters(ContentContext contentContext) {
        List<IObjectFilter> objectFilters = new ArrayList<IObjectFilter>();

        List<IObjectFilter> customObjectFilters = (List<IObjectFilter>) contentContext.getParameter(
                IObjectFilter.OBJECT_FILTER_KEY);
        if (customObjectFilters != null) {
            objectFilters.addAll(customObjectFilters);
        }

        return objectFilters;
    }

    /**
     * A new, empty set is returned on every call, so it adds nothing to getPropertyTypeSorters.
     */
    private Set<IPropertyTypeSorter> getStandardPropertyTypeSorters() {
        return new HashSet<IPropertyTypeSorter>();
    }

    /**
     * A new set of nine filter instances is built on every call. The HashSet drops an entry only
     * if its class defines equals so that it matches another entry.
     */
    private Set<IPropertyTypeFilter> getStandardPropertyTypeFilters() {
        Set<IPropertyTypeFilter> filters = new HashSet<IPropertyTypeFilter>();
        filters.add(new BooleanPropertyTypeFilter());
        filters.add(new BytePropertyTypeFilter());
        filters.add(new CharPropertyTypeFilter());
        filters.add(new ShortPropertyTypeFilter());
        filters.add(new LongPropertyTypeFilter());
        filters.add(new IntegerPropertyTypeFilter());
        filters.add(new FloatPropertyTypeFilter());
        filters.add(new DoublePropertyTypeFilter());
        filters.add(new StringPropertyTypeFilter());

        return filters;
    }
}
