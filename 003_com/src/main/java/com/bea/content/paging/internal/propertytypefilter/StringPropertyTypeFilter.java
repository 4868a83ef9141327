/*
 * Filters String property values for paging. setState stores a filter method and a filter string,
 * and accept then tests each property value against them with equality, substring, prefix or
 * suffix checks. getPropertyTypes and getFilterMethods report the single String type and the six
 * methods this filter handles, whatever container or property type is passed, while
 * getSupportedTypes returns null. setState must run before accept: accept switches on the stored
 * method, and a switch on a null enum throws NullPointerException. The two fields are per-instance
 * state, so one instance holds one filter condition at a time.
 */
package com.bea.content.paging.internal.propertytypefilter;

import com.bea.content.ContentContext;
import com.bea.content.RepositoryException;
import com.bea.content.manager.i18n.InternalAPIExceptionTextFormatter;
import com.bea.content.paging.IPropertyTypeFilter;
import com.bea.p13n.pagination.FilterMethod;
import com.bea.p13n.util.debug.Debug;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * This class implements the IPropertyTypeFilter interface for Strings.
 * It supports the filter methods: FilterMethod.EQUALS, FilterMethod.NOT_EQUALS, 
 * FilterMethod.CONTAINS, FilterMethod.NOT_CONTAINS, FilterMethod.BEGINS_WITH, FilterMethod.ENDS_WITH.
 *
 */
public class StringPropertyTypeFilter implements IPropertyTypeFilter {
    private static final Debug DEBUG = Debug.getInstance(StringPropertyTypeFilter.class);
    private static final InternalAPIExceptionTextFormatter textFormatter = 
        new InternalAPIExceptionTextFormatter();
    
    // These vars are set in the setState method. They represent the values passed in by 
    // the present caller and they affect the behavior of the accept method.
    private FilterMethod filterMethod; 
    /**
     * Holds the filter string exactly as passed to setState, with no trimming or case folding, so
     * every comparison in accept is exact and case-sensitive.
     */
    private String filterStringVal;         
    
    /**
     * Create a new StringPropertyTypeFilter.
     */
    public StringPropertyTypeFilter()
    {
        DEBUG.out("SPTF ctor called");    
    }
    
    /**
     * {@inheritDoc}
     */
    public Set<Class> getSupportedTypes(ContentContext ctx) throws RepositoryException {
        DEBUG.out("SPTF.getSupportedTypes called, returning null");
        // Returns null rather than an empty set; callers must check for null before iterating.
        return null;
    }
    
    /**
     * This implementation returns String, whatever the 
     * property container type parameter.
     */
    public Set<Class> getPropertyTypes(ContentContext ctx, Class propertyContainerTypeClass) {
        DEBUG.out("SPTF.getPropertyTypes called, " +
                "propertyContainerTypeClass=",propertyContainerTypeClass);
        Set<Class> propTypes = new HashSet<Class>();
        propTypes.add(String.class);
        DEBUG.out("returning propTypes=",propTypes);
        return propTypes;
    }
    
    /**
     * This implementation returns the same filter methods whatever the 
     * property type and property container type parameters.
     */
    public Set<FilterMethod> getFilterMethods(ContentContext ctx, Class propertyContainerTypeClass,
        Class propertyTypeClass) throws RepositoryException {
        if (DEBUG.ON) DEBUG.out("SPTF.getFilterMethods called, " + 
                "propertyContainerTypeClass=" + propertyContainerTypeClass +
                ", propertyTypeClass=" + propertyTypeClass
        );

        Set<FilterMethod> filterMethods = new HashSet<FilterMethod>();
        filterMethods.add(FilterMethod.EQUALS);
        filterMethods.add(FilterMethod.NOT_EQUALS);
        filterMethods.add(FilterMethod.CONTAINS);
        filterMethods.add(FilterMethod.NOT_CONTAINS);
        filterMethods.add(FilterMethod.BEGINS_WITH);
        filterMethods.add(FilterMethod.ENDS_WITH);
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
        // filterLocale is ignored, so matching does not depend on locale. If filterString is null,
        // EQUALS gives false and NOT_EQUALS gives true for every value, while the contains,
        // startsWith and endsWith calls in accept throw NullPointerException.
        this.filterStringVal = filterString;
    }

    /**
     * {@inheritDoc}
     */
    public boolean accept(ContentContext ctx, Object val) throws RepositoryException {
        if (val == null) {
            throw new IllegalArgumentException(textFormatter.nullPropertyValueError());
        }

        // A non-String value throws ClassCastException here, so callers must pass only values
        // whose type is one of those returned by getPropertyTypes.
        String strVal = (String) val;
        switch(filterMethod) {
            case EQUALS:
                // Example: with the value "annual-report" and the filter "report", EQUALS is
                // false, CONTAINS and ENDS_WITH are true, and BEGINS_WITH is false.
                return strVal.equals( filterStringVal );
            case NOT_EQUALS:
                return !strVal.equals( filterStringVal );
            case CONTAINS:
                // An empty filter string is contained in every value, so CONTAINS, BEGINS_WITH and
                // ENDS_WITH accept everything and NOT_CONTAINS rejects everything.
                return strVal.contains( filterStringVal );
            case NOT_CONTAINS:
                return !strVal.contains( filterStringVal );
            case BEGINS_WITH:
                return strVal.startsWith( filterStringVal );
            case ENDS_WITH:
                return strVal.endsWith( filterStringVal );
            // Methods outside the six that getFilterMethods reports, such as GREATER_THAN, reach
            // this branch and throw.
            default:
                throw new UnsupportedOperationException(textFormatter.unsupportedPropertyTypeFilterMethod("String"));                    
        }
    }    
}
