/*
 * Converts sort, filter and query criteria between the old SPI types and the flexspi common types,
 * in both directions, and turns an old query result into a new one. Each conversion reads every
 * field through the source's getters and passes them to the target type's constructor, so the
 * source object itself is never changed. Query criteria conversion calls the sort conversion once
 * and the filter conversion once per list entry, and result conversion builds on the query
 * criteria conversion.
 */
package com.bea.content.spi.internal.bridge;

import com.bea.content.spi.FilterCriteria;
import com.bea.content.spi.QueryCriteria;
import com.bea.content.spi.SortCriteria;
import com.bea.content.spi.flexspi.common.IQueryCriteria;
import com.bea.content.spi.flexspi.common.QueryResult;
import com.bea.p13n.pagination.FilterMethod;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Has no fields, and every method is static, so the methods share no state and can be called in
 * any order.
 */
public class BridgeHelper implements Serializable {

  /**
   * Create an old style sort criteria for a new style criteria.
   */
  public static SortCriteria
  createOldStyleSortCriteria(
    final com.bea.content.spi.flexspi.common.SortCriteria
      newStyleSortCriteria) {

      // The argument must not be null, because its getters are called with no check.
      Locale locale = newStyleSortCriteria.getLocale();
      String property = newStyleSortCriteria.getProperty();
      boolean sortResults = newStyleSortCriteria.sortResults();
      boolean sortAscending = newStyleSortCriteria.sortAscending();

      // The constructor takes sortResults, sortAscending, property and then locale, which is not
      // the order the values were read in, so keep the arguments in this order.
      SortCriteria oldStyleSortCriteria =
          new SortCriteria(sortResults, sortAscending, property, locale);

      return oldStyleSortCriteria;
  }

  /**
   * Create an old style filter criteria for a new style criteria.
   */
  public static FilterCriteria
  createOldStyleFilterCriteria(
    final com.bea.content.spi.flexspi.common.FilterCriteria
      newStyleFilterCriteria) {

    boolean filterResults = newStyleFilterCriteria.filterResults();
    String filterValue = newStyleFilterCriteria.getFilterValue();
    FilterMethod filterMethod = newStyleFilterCriteria.getFilterMethod();
    String property = newStyleFilterCriteria.getProperty();
    Locale locale = newStyleFilterCriteria.getLocale();

    // The constructor order is filterResults, filterValue, filterMethod, property, locale, and the
    // same order is used by the reverse conversion below.
    FilterCriteria oldStyleFilterCriteria =
      new FilterCriteria(
        filterResults, filterValue, filterMethod, property, locale);

    return oldStyleFilterCriteria;
  }

  /**
   * Create an old style query criteria from a new style query criteria.
   */
  public static QueryCriteria
  createOldStyleQueryCriteria(
      final IQueryCriteria newStyleQueryCriteria) {

    com.bea.content.spi.flexspi.common.SortCriteria sortCriteria =
      newStyleQueryCriteria.getSortCriteria();
    // The sort criteria is converted with no null check, so a query criteria without one fails
    // inside createOldStyleSortCriteria.
    SortCriteria oldStyleSortCriteria = createOldStyleSortCriteria(sortCriteria);

    List<com.bea.content.spi.flexspi.common.FilterCriteria> newStyleFilterCriteriaList =
      newStyleQueryCriteria.getFilterCriteriaList();
    // A new list is filled, so the returned criteria does not share its list with the source,
    // though the source list must not be null.
    List<FilterCriteria> oldStyleFilterCriteriaList =
        new ArrayList<FilterCriteria>();
    // Order is kept one to one: three new-style filters give three old-style filters in the same
    // positions, and an empty list gives an empty list.
    for (com.bea.content.spi.flexspi.common.FilterCriteria fc :
        newStyleFilterCriteriaList) {
      FilterCriteria oldStyleFc = createOldStyleFilterCriteria(fc);
      oldStyleFilterCriteriaList.add(oldStyleFc);
    }

    QueryCriteria oldStyleQueryCriteria =
        new QueryCriteria(oldStyleSortCriteria, oldStyleFilterCriteriaList);

    return oldStyleQueryCriteria;
  }

  /**
   * Create a new style sort criteria for an old style criteria.
   */
  public static com.bea.content.spi.flexspi.common.SortCriteria
  createNewStyleSortCriteria(final SortCriteria oldStyleSortCriteria) {

    boolean sortResults = oldStyleSortCriteria.sortResults();
    boolean sortAscending = oldStyleSortCriteria.sortAscending();
    String property = oldStyleSortCriteria.getProperty();
    Locale locale = oldStyleSortCriteria.getLocale();

    com.bea.content.spi.flexspi.common.SortCriteria newStyleSortCriteria =
        new com.bea.content.spi.flexspi.common.SortCriteria(
            sortResults, sortAscending, property, locale);

    return newStyleSortCriteria;
  }

  /**
   * Create a new style filter criteria for an old style criteria.
   */
  public static com.bea.content.spi.flexspi.common.FilterCriteria
  createNewStyleFilterCriteria(final FilterCriteria oldStyleFilterCriteria) {

    boolean filterResults = oldStyleFilterCriteria.filterResults();
    String filterValue = oldStyleFilterCriteria.getFilterValue();
    FilterMethod filterMethod = oldStyleFilterCriteria.getFilterMethod();
    String property = oldStyleFilterCriteria.getProperty();
    Locale locale = oldStyleFilterCriteria.getLocale();

    com.bea.content.spi.flexspi.common.FilterCriteria newStyleFilterCriteria =
        new com.bea.content.spi.flexspi.common.FilterCriteria(
            filterResults, filterValue, filterMethod, property, locale);

    return newStyleFilterCriteria;
  }

  /**
   * Create a new style query criteria from an old style query criteria.
   */
  public static com.bea.content.spi.flexspi.common.QueryCriteria
  createNewStyleQueryCriteria(final QueryCriteria oldStyleQueryCriteria) {

    // As in the opposite direction, the sort criteria is converted before the filters, and it must
    // be present.
    SortCriteria oldStyleSortCriteria = oldStyleQueryCriteria.getSortCriteria();
    com.bea.content.spi.flexspi.common.SortCriteria newStyleSortCriteria =
      createNewStyleSortCriteria(oldStyleSortCriteria);

    List<FilterCriteria> oldStyleFilterCriteriaList =
        oldStyleQueryCriteria.getFilterCriteriaList();
    List<com.bea.content.spi.flexspi.common.FilterCriteria>
      newStyleFilterCriteriaList =
          new ArrayList<com.bea.content.spi.flexspi.common.FilterCriteria>();
    // Each old filter maps to exactly one new filter at the same index, so filter precedence is
    // kept.
    for (FilterCriteria fc : oldStyleFilterCriteriaList) {
      com.bea.content.spi.flexspi.common.FilterCriteria newStyleFc =
        createNewStyleFilterCriteria(fc);
      newStyleFilterCriteriaList.add(newStyleFc);
    }

    com.bea.content.spi.flexspi.common.QueryCriteria newStyleQueryCriteria =
        new com.bea.content.spi.flexspi.common.QueryCriteria(
          newStyleSortCriteria, newStyleFilterCriteriaList);

    return newStyleQueryCriteria;
  }

  /**
   * Create a new style query result for an old style one.
   */
  public static QueryResult
  createNewStyleQueryResult(final com.bea.content.spi.QueryResult
      oldStyleQueryResult) {
    // Only the criteria are rebuilt; the result collection from results() is passed on as it is,
    // with its elements left unconverted.
    QueryCriteria oldStyleQueryCriteria = oldStyleQueryResult.queryCriteria();
    com.bea.content.spi.flexspi.common.QueryCriteria newStyleQueryCriteria =
        createNewStyleQueryCriteria(oldStyleQueryCriteria);

    // The new result pairs the old results with criteria in the new types, so callers see the
    // criteria that produced the results.
    QueryResult newStyleQueryResult =
        new QueryResult(oldStyleQueryResult.results(), newStyleQueryCriteria);

    return newStyleQueryResult;
  }

}
