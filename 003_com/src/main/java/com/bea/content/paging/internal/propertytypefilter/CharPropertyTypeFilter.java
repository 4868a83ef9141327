/*
 * Filters Character property values against one character read from a filter string, by equality
 * or by code order. The filter string must trim to exactly one character, or setState throws a
 * RepositoryException. accept relies on the method and character stored by setState, so the two
 * must be called in that order. Like the other type filters, it advertises the wrapper and
 * primitive classes and four methods.
 */
package com.bea.content.paging.internal.propertytypefilter;

import com.bea.content.ContentContext;
import com.bea.content.RepositoryException;
import com.bea.content.manager.i18n.InternalAPIExceptionTextFormatter;
import com.bea.content.manager.i18n.PagingExceptionTextFormatter;
import com.bea.content.paging.IPropertyTypeFilter;
import com.bea.p13n.pagination.FilterMethod;
import com.bea.p13n.util.debug.Debug;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public final class CharPropertyTypeFilter
  implements IPropertyTypeFilter {
    private static final Debug DEBUG =
      Debug.getInstance(CharPropertyTypeFilter.class);

    private static final InternalAPIExceptionTextFormatter textFormatter =
      new InternalAPIExceptionTextFormatter();
    private static final PagingExceptionTextFormatter pagingTextFormatter =
      new PagingExceptionTextFormatter();

    private FilterMethod filterMethod;
    /**
     * Holds the single character taken from the trimmed filter string.
     */
    private char filterVal;

    public CharPropertyTypeFilter() {
      DEBUG.out("CPTF ctor called");
    }

    /**
     * Returns null rather than a set of container classes.
     */
    public Set<Class> getSupportedTypes(ContentContext ctx) {
      DEBUG.out("CPTF.getSupportedTypes called, returning null");
      return null;
    }

    public Set<Class> getPropertyTypes(ContentContext ctx, 
                                       Class propertyContainerTypeClass) {
      DEBUG.out("CPTF.getPropertyTypes called, propertyContainerTypeClass=",
                propertyContainerTypeClass);

      Set<Class> propTypes = new HashSet<Class>();

      propTypes.add(Character.class);
      propTypes.add(char.class);

      DEBUG.out("returning propTypes=", propTypes);
      return propTypes;
    }

    public Set<FilterMethod> getFilterMethods(ContentContext ctx, 
                                              Class propertyContainerTypeClass,
                                              Class propertyTypeClass) {
      if (DEBUG.ON) {
        DEBUG.out("CPTF.getFilterMethods called, " +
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
                         String filterString, Locale filterLocale)
      throws RepositoryException {
      if (DEBUG.ON) {
        DEBUG.out("CPTF.setState called, " +
                  "filterMethod=" + filterMethod +
                  ", filterString=" + filterString +
                  ", filterLocale=" + filterLocale);
      }

      // filterMethod is stored before the string is checked. A rejected string therefore still
      // replaces the method, and filterVal keeps its earlier value.
      this.filterMethod = filterMethod;
      // A null filterString throws NullPointerException at this trim.
      String trimmedFilter = filterString.trim();
      // Exactly one character must remain after trimming. " a " gives 'a', while "ab", "" and a
      // lone space are rejected, so a space or control character can never be the filter value.
      if (trimmedFilter.length() != 1)
        throw new RepositoryException(
            pagingTextFormatter.charPropertyTypeFilterError());
      this.filterVal = trimmedFilter.charAt(0);
    }

    public boolean accept(ContentContext ctx, Object val)
    {
      // Null values are refused outright.
      if (val == null)
        throw new IllegalArgumentException(textFormatter.nullPropertyValueError());

      // Any value that is not a Character throws ClassCastException.
      Character charVal = (Character)val;

      switch (filterMethod)
      {
        case EQUALS:
          // filterVal is boxed to Character for equals, which compares by value.
          return charVal.equals(filterVal);

        case NOT_EQUALS:
          return !charVal.equals(filterVal);

        case GREATER_THAN:
          // Order is by UTF-16 code unit: 'Z' (90) is less than 'a' (97), so every uppercase
          // letter sorts below every lowercase one.
          return charVal > filterVal;

        case LESS_THAN:
          return charVal < filterVal;

        // Only a method outside the four advertised ones lands here.
        default:
          throw new UnsupportedOperationException(
            textFormatter.unsupportedPropertyTypeFilterMethod("Character/char"));
      }
    }
}
