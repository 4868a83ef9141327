/*
 * Filters Integer property values against one int parsed from a filter string, by equality or
 * order. getPropertyTypes and getFilterMethods advertise Integer, int and four methods. setState
 * stores the method and the parsed value. accept then compares each value and needs setState to
 * have run first.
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

public final class IntegerPropertyTypeFilter
  implements IPropertyTypeFilter {
    private static final Debug DEBUG =
      Debug.getInstance(IntegerPropertyTypeFilter.class);

    private static final InternalAPIExceptionTextFormatter textFormatter =
      new InternalAPIExceptionTextFormatter();

    private FilterMethod filterMethod;
    private int filterVal;

    public IntegerPropertyTypeFilter() {
      DEBUG.out("IPTF ctor called");
    }

    /**
     * Returns null rather than a set of container classes.
     */
    public Set<Class> getSupportedTypes(ContentContext ctx) {
      DEBUG.out("IPTF.getSupportedTypes called, returning null");
      return null;
    }

    public Set<Class> getPropertyTypes(ContentContext ctx, 
                                       Class propertyContainerTypeClass) {
      DEBUG.out("IPTF.getPropertyTypes called, propertyContainerTypeClass=",
                propertyContainerTypeClass);

      Set<Class> propTypes = new HashSet<Class>();

      propTypes.add(Integer.class);
      propTypes.add(int.class);

      DEBUG.out("returning propTypes=", propTypes);
      return propTypes;
    }

    public Set<FilterMethod> getFilterMethods(ContentContext ctx, 
                                              Class propertyContainerTypeClass,
                                              Class propertyTypeClass) {
      if (DEBUG.ON) {
        DEBUG.out("IPTF.getFilterMethods called, " +
                  "propertyContainerTypeClass=" + propertyContainerTypeClass +
                  ", propertyTypeClass=" + propertyTypeClass);
      }

      Set<FilterMethod> filterMethods = new HashSet<FilterMethod>();
      filterMethods.add(FilterMethod.EQUALS);
      filterMethods.add(FilterMethod.NOT_EQUALS);
      filterMethods.add(FilterMethod.GREATER_THAN);
      filterMethods.add(FilterMethod.LESS_THAN);
      
      DEBUG.out("returning filterMethods=", filterMethods);
      return filterMethods;
    }

    public void setState(ContentContext ctx, FilterMethod filterMethod,
                         String filterString, Locale filterLocale) {
      if (DEBUG.ON) {
        DEBUG.out("IPTF.setState called, " +
                  "filterMethod=" + filterMethod +
                  ", filterString=" + filterString +
                  ", filterLocale=" + filterLocale);
      }

      this.filterMethod = filterMethod;
      // parseInt takes base ten with an optional sign but no spaces. " 5", "2147483648" and null
      // all throw NumberFormatException, so callers must pass a trimmed, in-range string.
      this.filterVal = Integer.parseInt(filterString);
    }

    public boolean accept(ContentContext ctx, Object val)
    {
      // Null values are rejected before the cast.
      if (val == null)
        throw new IllegalArgumentException(textFormatter.nullPropertyValueError());

      // A Long or Short value throws ClassCastException here.
      Integer intVal = (Integer)val;

      switch (filterMethod)
      {
        case EQUALS:
          // filterVal is boxed and equals compares by value, so two Integers holding 1000 match
          // here even when they are distinct objects.
          return intVal.equals(filterVal);

        case NOT_EQUALS:
          return !intVal.equals(filterVal);

        case GREATER_THAN:
          // Both sides are compared as int; with filter "-3", a value of 0 passes and -3 does not.
          return intVal > filterVal;

        case LESS_THAN:
          return intVal < filterVal;

        // Only a method outside the four advertised ones ends up here.
        default:
          throw new UnsupportedOperationException(
            textFormatter.unsupportedPropertyTypeFilterMethod("Integer/int"));
      }
    }
}
