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
 * This class implements the IPropertyTypeFilter interface for Longs.
 * It supports the filter methods: FilterMethod.EQUALS, FilterMethod.NOT_EQUALS, 
 * FilterMethod.GREATER_THAN, FilterMethod.LESS_THAN.
 *
 */
public final class LongPropertyTypeFilter implements IPropertyTypeFilter {
    private static final Debug DEBUG = Debug.getInstance(LongPropertyTypeFilter.class);
    private static final InternalAPIExceptionTextFormatter textFormatter = 
        new InternalAPIExceptionTextFormatter();
    
    // These vars are set in the setState method. They represent the values passed in by 
    // the present caller and they affect the behavior of the accept method.
    private FilterMethod filterMethod; 
    /**
     * One instance holds one method and value at a time. Each setState call replaces them for
     * every later accept, so callers sharing an instance see each other's state.
     */
    private long filterVal; 
        
    /**
     * Create a new LongPropertyTypeFilter.
     */
    public LongPropertyTypeFilter()
    {
        DEBUG.out("LPTF ctor called");    
    }
    
    /**
     * {@inheritDoc}
     */
    public Set<Class> getSupportedTypes(ContentContext ctx) {
        DEBUG.out("LPTF.getSupportedTypes called, returning null");
        // Returns null rather than an empty set, so callers must handle null here.
        return null;
    }
    
    /**
     * This implementation returns Long and long, whatever the 
     * property container type parameter.
     */
    public Set<Class> 
    getPropertyTypes(ContentContext ctx, Class propertyContainerTypeClass) {
        DEBUG.out("LPTF.getPropertyTypes called, " +
            "propertyContainerTypeClass=",propertyContainerTypeClass);
        // A new set is built on every call, so a caller changing it does not affect later calls.
        Set<Class> propTypes = new HashSet<Class>();
        propTypes.add(Long.class);
        propTypes.add(Long.TYPE);
        DEBUG.out("returning propTypes=",propTypes);
        return propTypes;
    }
    
    /**
     * This implementation returns the same filter methods whatever the 
     * property type and property container type parameters.
     */
    public Set<FilterMethod> getFilterMethods(ContentContext ctx, Class propertyContainerTypeClass,
        Class propertyTypeClass) {
        if (DEBUG.ON) DEBUG.out("LPTF.getFilterMethods called, " + 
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
        if (DEBUG.ON) DEBUG.out("LPTF.setState called, " + 
                "filterMethod=" + filterMethod + 
                ", filterString=" + filterString +
                ", filterLocale=" + filterLocale
        );
        this.filterMethod = filterMethod;   
        // Parsing ignores filterLocale and takes plain decimal digits with an optional sign. For
        // example, "-42" gives -42, while "1,000", " 5", an empty string or null throw
        // NumberFormatException. filterMethod has already been replaced by then, so a failed parse
        // leaves the old filterVal in place.
        long l = Long.parseLong(filterString);
        this.filterVal = l;
    }

    /**
     * {@inheritDoc}
     */
    public boolean accept(ContentContext ctx, Object val) {
        if (val == null) {
            throw new IllegalArgumentException(textFormatter.nullPropertyValueError());
        }

        // Only Long values get past this cast; an Integer or a String throws ClassCastException.
        Long longVal = (Long) val;
        // A null filterMethod, as before any setState call, throws NullPointerException here.
        switch(filterMethod) {
            case EQUALS:
                // filterVal is boxed to Long, so equals compares the two values.
                return longVal.equals( filterVal );
            case NOT_EQUALS:
                return !longVal.equals( filterVal );
            case GREATER_THAN:
                return longVal > filterVal;
            case LESS_THAN:
                return longVal < filterVal;
            default:
                // Reached for any method outside the four that getFilterMethods returns.
                throw new UnsupportedOperationException(textFormatter.unsupportedPropertyTypeFilterMethod("Long/long"));                    
        }
    }
    
}
