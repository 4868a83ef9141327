package com.bea.content.paging.internal.propertytypefilter;

import com.bea.content.ContentContext;
import com.bea.content.manager.i18n.InternalAPIExceptionTextFormatter;
import com.bea.content.paging.IPropertyTypeFilter;
import com.bea.p13n.pagination.FilterMethod;
import com.bea.p13n.util.debug.Debug;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * This class implements the IPropertyTypeFilter interface for Shorts.
 * It supports the filter methods: FilterMethod.EQUALS, FilterMethod.NOT_EQUALS, 
 * FilterMethod.GREATER_THAN, FilterMethod.LESS_THAN.
 *
 */
public final class ShortPropertyTypeFilter implements IPropertyTypeFilter {
    private static final Debug DEBUG = Debug.getInstance(ShortPropertyTypeFilter.class);
    private static final InternalAPIExceptionTextFormatter textFormatter = 
        new InternalAPIExceptionTextFormatter();
    
    // These vars are set in the setState method. They represent the values passed in by 
    // the present caller and they affect the behavior of the accept method.
    private FilterMethod filterMethod; 
    /**
     * One instance holds one method and value at a time. Each setState call replaces them for
     * every later accept, so callers sharing an instance see each other's state.
     */
    private short filterVal; 
        
    /**
     * Create a new ShortPropertyTypeFilter.
     */
    public ShortPropertyTypeFilter()
    {
        DEBUG.out("SPTF ctor called");    
    }
    
    /**
     * {@inheritDoc}
     */
    public Set<Class> getSupportedTypes(ContentContext ctx) {
        DEBUG.out("SPTF.getSupportedTypes called, returning null");
        // Returns null rather than an empty set, so callers must handle null here.
        return null;
    }
    
    /**
     * This implementation returns Short and short, whatever the 
     * property container type parameter.
     */
    public Set<Class> 
    getPropertyTypes(ContentContext ctx, Class propertyContainerTypeClass) {
        DEBUG.out("SPTF.getPropertyTypes called, " +
            "propertyContainerTypeClass=",propertyContainerTypeClass);
        // A new set is built on every call, so a caller changing it does not affect later calls.
        Set<Class> propTypes = new HashSet<Class>();
        propTypes.add(Short.class);
        propTypes.add(Short.TYPE);
        DEBUG.out("returning propTypes=",propTypes);
        return propTypes;
    }
    
    /**
     * This implementation returns the same filter methods whatever the 
     * property type and property container type parameters.
     */
    public Set<FilterMethod> getFilterMethods(ContentContext ctx, Class propertyContainerTypeClass,
        Class propertyTypeClass) {
        if (DEBUG.ON) DEBUG.out("SPTF.getFilterMethods called, " + 
                "propertyContainerTypeClass=" + propertyContainerTypeClass +
                ", propertyTypeClass=" + propertyTypeClass
        );
        Set<FilterMethod> filterMethods = new HashSet<FilterMethod>();
        filterMethods.add(FilterMethod.EQUALS);
        filterMethods.add(FilterMethod.NOT_EQUALS);
        filterMethods.add(FilterMethod.GREATER_THAN);
        filterMethods.add(FilterMethod.LESS_THAN);
        DEBUG.out("returning filterMethods=",filterMethods);
        return filterMethods;
    }
    
    /**
     * {@inheritDoc}
     */
    public void setState(ContentContext ctx, FilterMethod filterMethod, String filterString, Locale filterLocale) {
        if (DEBUG.ON) DEBUG.out("SPTF.setState called, " + 
                "filterMethod=" + filterMethod + 
                ", filterString=" + filterString +
                ", filterLocale=" + filterLocale
        );
        this.filterMethod = filterMethod;   
        // Only plain decimal values from -32768 to 32767 parse. "40000", "1.5", an empty string or
        // null throw NumberFormatException after filterMethod has already been replaced, leaving
        // the old filterVal.
        short l = Short.parseShort(filterString);
        this.filterVal = l;
    }

    /**
     * {@inheritDoc}
     */
    public boolean accept(ContentContext ctx, Object val) {
        if (val == null) {
            throw new IllegalArgumentException(textFormatter.nullPropertyValueError());
        }

        // Only Short values get past this cast; an Integer or a Long throws ClassCastException.
        Short shortVal = (Short) val;
        // A null filterMethod, as before any setState call, throws NullPointerException here.
        switch(filterMethod) {
            case EQUALS:
                // filterVal is boxed to Short, so equals compares the two values.
                return shortVal.equals( filterVal );
            case NOT_EQUALS:
                return !shortVal.equals( filterVal );
            case GREATER_THAN:
                // Both operands are promoted to int before the comparison.
                return shortVal.shortValue() > filterVal;
            case LESS_THAN:
                return shortVal.shortValue() < filterVal;
            default:
                // Reached for any method outside the four that getFilterMethods returns.
                throw new UnsupportedOperationException(textFormatter.unsupportedPropertyTypeFilterMethod("Short/short"));                    
        }
    }
    
}
