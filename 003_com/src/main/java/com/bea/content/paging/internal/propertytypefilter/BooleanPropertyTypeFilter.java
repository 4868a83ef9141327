/*
 * Filters Boolean property values against one boolean parsed from a filter string, and supports
 * only equality and inequality. getPropertyTypes and getFilterMethods advertise the wrapper and
 * primitive classes and the two methods. setState fixes the method and value, and accept then
 * tests values against them. accept reads fields that only setState writes, so setState must run
 * first, and each instance holds one filter at a time.
 */
package com.bea.content.paging.internal.propertytypefilter;

import com.bea.content.ContentContext;
import com.bea.content.manager.i18n.InternalAPIExceptionTextFormatter;
import com.bea.content.paging.IPropertyTypeFilter;
import com.bea.p13n.pagination.FilterMethod;
import com.bea.p13n.util.debug.Debug;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public final class BooleanPropertyTypeFilter
  implements IPropertyTypeFilter {
    private static final Debug DEBUG =
      Debug.getInstance(BooleanPropertyTypeFilter.class);

    private static final InternalAPIExceptionTextFormatter textFormatter =
      new InternalAPIExceptionTextFormatter();

    private FilterMethod filterMethod;
    private boolean filterVal;

    public BooleanPropertyTypeFilter() {
      DEBUG.out("BPTF ctor called");
    }

    /**
     * Returns null instead of a set, so no container types are named here.
     */
    public Set<Class> getSupportedTypes(ContentContext ctx) {
      DEBUG.out("BPTF.getSupportedTypes called, returning null");
      return null;
    }

    public Set<Class> getPropertyTypes(ContentContext ctx, 
                                       Class propertyContainerTypeClass) {
      DEBUG.out("BPTF.getPropertyTypes called, propertyContainerTypeClass=",
                propertyContainerTypeClass);

      // The same two classes come back whatever container class is passed.
      Set<Class> propTypes = new HashSet<Class>();

      propTypes.add(Boolean.class);
      propTypes.add(boolean.class);

      DEBUG.out("returning propTypes=", propTypes);
      return propTypes;
    }

    public Set<FilterMethod> getFilterMethods(ContentContext ctx, 
                                              Class propertyContainerTypeClass,
                                              Class propertyTypeClass) {
      if (DEBUG.ON) {
        DEBUG.out("BPTF.getFilterMethods called, " +
                  "propertyContainerTypeClass=" + propertyContainerTypeClass +
                  ", propertyTypeClass=" + propertyTypeClass);
      }

      Set<FilterMethod> filterMethods = new HashSet<FilterMethod>();
      filterMethods.add(FilterMethod.EQUALS);
      filterMethods.add(FilterMethod.NOT_EQUALS);
      
      DEBUG.out("returning filterMethods=", filterMethods);
      return filterMethods;
    }

    public void setState(ContentContext ctx, FilterMethod filterMethod,
                         String filterString, Locale filterLocale) {
      if (DEBUG.ON) {
        DEBUG.out("BPTF.setState called, " +
                  "filterMethod=" + filterMethod +
                  ", filterString=" + filterString +
                  ", filterLocale=" + filterLocale);
      }

      this.filterMethod = filterMethod;
      // parseBoolean yields true only for "true" in any letter case; any other text, including
      // null and "yes", yields false. The locale is not used.
      this.filterVal = Boolean.parseBoolean(filterString);
    }

    public boolean accept(ContentContext ctx, Object val)
    {
      // A null value is rejected rather than counted as unequal.
      if (val == null)
        throw new IllegalArgumentException(textFormatter.nullPropertyValueError());

      // A value of any other class throws ClassCastException here.
      Boolean boolVal = (Boolean)val;

      // If setState has not run, filterMethod is null, and switching on it throws
      // NullPointerException.
      switch (filterMethod)
      {
        case EQUALS:
          // filterVal is boxed for equals; with filterString "TRUE" and NOT_EQUALS, a FALSE value
          // gives true.
          return boolVal.equals(filterVal);

        case NOT_EQUALS:
          return !boolVal.equals(filterVal);

        // Only a method outside the two advertised ones reaches this branch.
        default:
          throw new UnsupportedOperationException(
            textFormatter.unsupportedPropertyTypeFilterMethod("Boolean/boolean"));
      }
    }
}
