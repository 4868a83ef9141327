package com.bea.content.paging.internal;

import com.bea.content.ContentContext;
import com.bea.content.RepositoryException;
import com.bea.content.manager.i18n.PagingExceptionTextFormatter;
import com.bea.content.paging.ContentListKeys;
import com.bea.content.paging.FilterCriteria;
import com.bea.content.paging.SortCriteria;
import com.bea.p13n.pagination.FilterMethod;
import com.bea.p13n.pagination.SortOrder;
import com.bea.p13n.util.debug.Debug;

import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Generic implementation of a query processor for an IItemLoader instance.
 */
public class ItemSetQueryProcessor<T> implements IQueryProcessor<T>
{
  private static final long serialVersionUID = 654213423L;

  private static final Debug DEBUG = Debug.getInstance(ItemSetQueryProcessor.class);
  private static final PagingExceptionTextFormatter textFormatter = new PagingExceptionTextFormatter();

  private IItemLoader<T> itemLoader;
  private Class<?> beanType;

  public ItemSetQueryProcessor(Class<?> beanType, IItemLoader<T> itemLoader)
  {
    if (DEBUG.ON)
    {
      DEBUG.out("ISQP ctor called, beanType=" + beanType + ", itemLoader=" + itemLoader);
    }
    this.beanType = beanType;
    this.itemLoader = itemLoader;
  }

  /**
   * Left empty because nothing is cached, so there are no criteria to hold between calls.
   */
  public void setCriteria(ContentContext cc, SortCriteria sc, FilterCriteria fc, int maxItemsSize)
  {
    // no caching right now so do nothing.
  }

  /**
   * Converts paging sort criteria to the SPI form. A null argument or an UNSORTED order gives SPI
   * UNSORTED. Any order other than ASCENDING is passed on as not ascending.
   */
  private static com.bea.content.spi.flexspi.common.SortCriteria getManagerSortCriteria(SortCriteria sortCriteria)
  {
    com.bea.content.spi.flexspi.common.SortCriteria defaultSortCriteria = com.bea.content.spi.flexspi.common.SortCriteria.UNSORTED;
    if (sortCriteria == null)
    {
      return defaultSortCriteria;
    }

    com.bea.p13n.pagination.SortOrder order = sortCriteria.getOrder();
    if (order.equals(SortOrder.UNSORTED))
    {
      return defaultSortCriteria;
    }

    boolean orderAscending = order.equals(SortOrder.ASCENDING);
    String property = sortCriteria.getProperty();
    Locale locale = sortCriteria.getLocale();

    return new com.bea.content.spi.flexspi.common.SortCriteria(true, orderAscending, property, locale);
  }

  /**
   * Converts paging filter criteria to the SPI form. A null argument or an UNFILTERED method gives
   * SPI UNFILTERED. Otherwise the string, method, property and locale are copied across.
   */
  private static com.bea.content.spi.flexspi.common.FilterCriteria getManagerFilterCriteria(FilterCriteria filterCriteria)
  {
    com.bea.content.spi.flexspi.common.FilterCriteria defaultFilterCriteria = com.bea.content.spi.flexspi.common.FilterCriteria.UNFILTERED;
    if (filterCriteria == null)
    {
      return defaultFilterCriteria;
    }

    com.bea.p13n.pagination.FilterMethod method = filterCriteria.getFilterMethod();
    if (method.equals(FilterMethod.UNFILTERED))
    {
      return defaultFilterCriteria;
    }

    return new com.bea.content.spi.flexspi.common.FilterCriteria(true, filterCriteria.getString(),
        filterCriteria.getFilterMethod(), filterCriteria.getProperty(), filterCriteria.getLocale());
  }

  /**
   * Counts the items left after filtering, capped at maxItemsSize. Sort order does not change a
   * count, so no sort is requested.
   */
  @Override
  public int fullSize(ContentContext cc, FilterCriteria filterCriteria, CustomImplRegistry customImplRegistry,
      int maxItemsSize) throws RepositoryException
  {
    if (DEBUG.ON)
    {
      DEBUG.out("ISQP.fullSize called, filterCriteria=" + filterCriteria + ", maxItemsSize=" + maxItemsSize);
    }

    if (cc == null)
    {
      throw new IllegalArgumentException(textFormatter.nullObjectError("contentContext"));
    }

    if (filterCriteria == null)
    {
      throw new IllegalArgumentException(textFormatter.nullObjectError("filterCriteria"));
    }

    if (customImplRegistry == null)
    {
      throw new IllegalArgumentException(textFormatter.nullObjectError("implRegistry"));
    }

    // Zero and negative sizes are rejected. ALL_ITEMS is the only value accepted outside the
    // positive range.
    if (maxItemsSize <= 0 && maxItemsSize != ContentListKeys.ALL_ITEMS)
    {
      throw new IllegalArgumentException(textFormatter.invalidMaxSizeError(maxItemsSize));
    }

    // see if the caller's filter requires a custom or in-memory filter.
    boolean customFilterApplies = InMemoryFilterer.customFilterApplies(cc, beanType, filterCriteria,
        customImplRegistry);
    // The loader is asked to filter only when it supports the property natively and no custom
    // filter is registered. In every other case it is asked for unfiltered items, and the filter
    // runs in memory below.
    boolean nativeFilteringApplies = InMemoryFilterer.nativeFilteringApplies(getNativeFilterableProperties(cc),
        filterCriteria);

    // get an SPI-specific version of the FilterCriteria (or unfiltered, if
    // we will be filtering manually).
    com.bea.content.spi.flexspi.common.FilterCriteria spiFilterCriteria = (nativeFilteringApplies && !customFilterApplies) ? getManagerFilterCriteria(filterCriteria)
        : com.bea.content.spi.flexspi.common.FilterCriteria.UNFILTERED;

    // go out to the SPI and get all the items from it.
    DEBUG.out("*** FETCHING FULL SIZE ***");
    // Sorting is deliberately UNSORTED because only the number of items is used.
    com.bea.content.spi.flexspi.common.QueryResult<T> repoQueryResult = itemLoader.fetchAllItems(cc,
        com.bea.content.spi.flexspi.common.SortCriteria.UNSORTED, spiFilterCriteria, maxItemsSize);
    // This is the loader's count. It is replaced below if in-memory filtering removes items.
    int fullSize = repoQueryResult.results().size();
    com.bea.content.spi.flexspi.common.FilterCriteria queryResultsFilterCriteria = repoQueryResult.filterCriteria();
    if (DEBUG.ON)
    {
      DEBUG.out("itemLoader found " + fullSize + " items with filterCriteria=" + queryResultsFilterCriteria);
    }

    // do the filter manually if the results are not filtered as the user
    // requested. we may have asked for an unfiltered result set, so need
    // to check. also, we may have just asked for filtered results, but
    // made a promise not to apply custom or non-supported filtering to
    // the results, so result may have not been filtered as we wanted.
    com.bea.content.spi.flexspi.common.FilterCriteria requestedFilterCriteria = getManagerFilterCriteria(filterCriteria);
    // Compares what the loader reports it applied with what was asked for. A loader may ignore the
    // request, as ListItemSetItemLoader always does by reporting UNFILTERED. A caller filter of
    // UNFILTERED never triggers this.
    if (!filterCriteria.equals(FilterCriteria.UNFILTERED) && !queryResultsFilterCriteria.equals(requestedFilterCriteria))
    {
      if (DEBUG.ON)
      {
        DEBUG.out("need to filter results in-memory -- caller requested filterCriteria=" + requestedFilterCriteria
            + ", but results filterCriteria=" + queryResultsFilterCriteria);
      }

      List<T> itemsList = repoQueryResult.results();
      itemsList = InMemoryFilterer.filterItems(cc, beanType, itemsList, filterCriteria, customImplRegistry);
      fullSize = itemsList.size();
    }

    // if there is a max to the size of result set, incorporate that into
    // our calculation of full size.
    if (maxItemsSize != ContentListKeys.ALL_ITEMS && fullSize > maxItemsSize)
    {
      // Example: 250 matching items with maxItemsSize 100 gives a full size of 100.
      fullSize = maxItemsSize;
      // note that this does _not_ throw an exception
    }

    DEBUG.out("returning fullSize=", fullSize);
    return fullSize;
  }

  /**
   * Returns one page of the filtered, sorted items plus flags for earlier and later items.
   * Arguments must be non-null, startPos must be 0 or more, and numItems and maxItemsSize must be
   * positive or ALL_ITEMS.
   */
  public QueryResult<T> fetchItems(ContentContext cc, SortCriteria sortC, FilterCriteria filterC,
      CustomImplRegistry customImpl, int startPos, int numItems, int maxItemsSize) throws RepositoryException
  {
    if (DEBUG.ON)
    {
      DEBUG.out("ISQP.fetchItems called, sortCriteria=" + sortC + ", filterCriteria=" + filterC + ", startPos="
          + startPos + ", numItems=" + numItems + ", maxItemsSize=" + maxItemsSize);
    }

    if (cc == null)
    {
      throw new IllegalArgumentException(textFormatter.nullObjectError("contentContext"));
    }

    if (sortC == null)
    {
      throw new IllegalArgumentException(textFormatter.nullObjectError("sortCriteria"));
    }

    if (filterC == null)
    {
      throw new IllegalArgumentException(textFormatter.nullObjectError("filterCriteria"));
    }

    if (customImpl == null)
    {
      throw new IllegalArgumentException(textFormatter.nullObjectError("implRegistry"));
    }

    if (startPos < 0)
    {
      throw new IllegalArgumentException(textFormatter.positionNegativeError());
    }

    if (numItems <= 0 && numItems != ContentListKeys.ALL_ITEMS)
    {
      throw new IllegalArgumentException(textFormatter.invalidValueError("numItems", numItems));
    }

    if (maxItemsSize <= 0 && maxItemsSize != ContentListKeys.ALL_ITEMS)
    {
      throw new IllegalArgumentException(textFormatter.invalidValueError("maxItemsSize", maxItemsSize));
    }

    // see if the caller's filter requires a custom or in-memory filter.
    boolean customFilterApplies = InMemoryFilterer.customFilterApplies(cc, beanType, filterC, customImpl);
    // Same decision as in fullSize. Native filtering is used only if the loader supports it and no
    // custom filter overrides it.
    boolean nativeFilteringApplies = InMemoryFilterer.nativeFilteringApplies(getNativeFilterableProperties(cc),
        filterC);

    // get an SPI-specific version of the FilterCriteria (or unfiltered,
    // if we will be filtering manually).
    com.bea.content.spi.flexspi.common.FilterCriteria spiFilterCriteria = (nativeFilteringApplies && !customFilterApplies) ? getManagerFilterCriteria(filterC)
        : com.bea.content.spi.flexspi.common.FilterCriteria.UNFILTERED;

    // see if the caller's sort requires a custom or in-memory sort.
    boolean customSorterApplies = InMemorySorter.customSorterApplies(cc, beanType, sortC, customImpl);
    // Sorting follows the same rule. A custom sorter forces an unsorted fetch and an in-memory
    // sort.
    boolean nativeSortingApplies = InMemorySorter.nativeSortingApplies(getNativeSortableProperties(cc), sortC);

    // get an SPI-specific version of the SortCriteria (or unsorted,
    // if we will be sorting manually).
    com.bea.content.spi.flexspi.common.SortCriteria spiSortCriteria = (nativeSortingApplies && !customSorterApplies) ? getManagerSortCriteria(sortC)
        : com.bea.content.spi.flexspi.common.SortCriteria.UNSORTED;

    // go out to the SPI and get the appropriate items from it.
    if (DEBUG.ON)
    {
      DEBUG.out("*** FETCHING ITEMS with spiSortCriteria=" + spiSortCriteria + ", maxItemsSize=" + maxItemsSize
          + " ***");
    }

    // The whole result set is fetched, up to maxItemsSize, and the page is cut out afterwards.
    com.bea.content.spi.flexspi.common.QueryResult<T> repoQueryResult = itemLoader.fetchAllItems(cc, spiSortCriteria,
        spiFilterCriteria, maxItemsSize);
    List<T> itemsList = repoQueryResult.results();
    int queryResultsSize = itemsList.size();
    com.bea.content.spi.flexspi.common.SortCriteria queryResultsSortCriteria = repoQueryResult.sortCriteria();
    com.bea.content.spi.flexspi.common.FilterCriteria queryResultsFilterCriteria = repoQueryResult.filterCriteria();
    if (DEBUG.ON)
    {
      DEBUG.out("itemLoader found " + queryResultsSize + " items with sortCriteria=" + queryResultsSortCriteria
          + ", filterCriteria=" + queryResultsFilterCriteria);
    }

    // do the filter manually if the results are not filtered as the user
    // requested. we may have asked for an unfiltered result set, so need
    // to check. also, we may have just asked for filtered results, but
    // made a promise not to apply custom or unsupported filtering to the
    // results, so the result may have not been filtered as we wanted.
    com.bea.content.spi.flexspi.common.FilterCriteria requestedFilterCriteria = getManagerFilterCriteria(filterC);
    if (!filterC.equals(FilterCriteria.UNFILTERED) && !queryResultsFilterCriteria.equals(requestedFilterCriteria))
    {
      if (DEBUG.ON)
      {
        DEBUG.out("need to filter results in-memory -- caller requested filterCriteria=" + requestedFilterCriteria
            + ", but results filterCriteria=" + queryResultsFilterCriteria);
      }
      // Filtering runs before sorting, so the sort handles only the items that remain. Both must
      // finish before the page range is taken, or positions would refer to the wrong items.
      itemsList = InMemoryFilterer.filterItems(cc, beanType, itemsList, filterC, customImpl);
    }

    // do the sort manually if the results are not sorted as the user
    // requested. again, we might have asked for an unsorted result set,
    // so need to check. also, we may have just asked for sorted results,
    // but made a promise not to apply custom or not-supported sorting to
    // the results, so result may have not been sorted as we wanted.
    com.bea.content.spi.flexspi.common.SortCriteria requestedSortCriteria = getManagerSortCriteria(sortC);
    if (!sortC.equals(SortCriteria.UNSORTED) && !queryResultsSortCriteria.equals(requestedSortCriteria))
    {
      if (DEBUG.ON)
      {
        DEBUG.out("need to sort results in-memory -- caller requested sortCriteria=" + requestedSortCriteria
            + ", but results sortCriteria=" + queryResultsSortCriteria);
      }
      // The in-memory sort runs whenever the loader's reported sort differs from the request,
      // including when the sort was withheld from the loader on purpose.
      itemsList = InMemorySorter.sortItems(cc, beanType, itemsList, sortC, customImpl);
    }

    // now, we may have not been able to filter or sort the query
    // results as dictated by the request parameters (original or a
    // possibly new version that includes the max number restriction,
    // depending on the capabilities of the spi). so we may have
    // retrieved all the page size items, but now need to take the
    // subset we need for the actual page of data we are being asked for.
    List<T> selectedItems = selectItemRange(itemsList, startPos, numItems, maxItemsSize);

    // now see if info a previous/next page available, based on the
    // startpos/numitems/maxitemssize and the itemlist we have
    boolean hasPreviousItem, hasNextItem;
    if (DEBUG.ON)
    {
      DEBUG.out("itemsListSize=" + itemsList.size() + ", startPos=" + startPos + ", numItems=" + numItems
          + ", maxItemsSize=" + maxItemsSize + " ==> " + "selectedItems size=" + selectedItems.size());
    }
    // An ALL_ITEMS request is a single batch, so there is never a previous or next page.
    if (numItems == ContentListKeys.ALL_ITEMS)
    {
      DEBUG.out("configuring all items batch");
      hasPreviousItem = false;
      hasNextItem = false;
    }
    else
    {
      // Example: startPos 10 with 5 selected gives endPos 14. With 20 items, hasNextItem is true.
      // An empty selection gives endPos = startPos - 1.
      int endPos = startPos + selectedItems.size() - 1;
      // Depends only on startPos, not on whether items actually exist before it.
      hasPreviousItem = (startPos != 0);
      hasNextItem = (endPos < itemsList.size() - 1);
      if (DEBUG.ON)
      {
        DEBUG.out("configuring partial batch with size=" + selectedItems.size() + ", startPos=" + startPos
            + ", endPos=" + endPos + " ==> " + "hasPreviousItem=" + hasPreviousItem + ", hasNextItem=" + hasNextItem);
      }
    }

    return new QueryResult<T>(selectedItems, hasPreviousItem, hasNextItem);
  }

  /**
   * Given a list of items that start at startPos and a starting range start
   * given by the startPos parameter, returns a new list with a subset of the
   * items in the original list. The subset will start at startPos from the
   * original list, and will contain at most numItems (or fewer, if there are
   * not enough items from startPos to the end of the list).
   */
  private List<T> selectItemRange(List<T> items, int startPos, int numItems, int maxItemsSize)
  {
    if (DEBUG.ON)
    {
      DEBUG.out("ISQP.selectItemRange called, items.size()=" + items.size() + ", startPos=" + startPos
          + ", numItems=" + numItems + ", maxItemsSize=" + maxItemsSize);
    }

    // toIndex is exclusive, as in List.subList.
    int toIndex;
    if (numItems == ContentListKeys.ALL_ITEMS)
    {
      toIndex = items.size();
      DEBUG.out("numItems == ALL_ITEMS ==> toIndex=", toIndex);
    }
    else
    {
      // Example: startPos 10, numItems 5 and 12 items give toIndex 12, so the page is short.
      toIndex = Math.min(startPos + numItems, items.size());
      DEBUG.out("numItems != ALL_ITEMS ==> toIndex=", toIndex);
    }

    if (maxItemsSize != ContentListKeys.ALL_ITEMS)
    {
      // Example: maxItemsSize 100, startPos 98 and numItems 5 give toIndex 100, not 103.
      toIndex = Math.min(toIndex, maxItemsSize);
      DEBUG.out("maxItemsSize != ALL_ITEMS ==> toIndex=", toIndex);
    }

    // If startPos is greater than toIndex, which happens when it lies past the end of the list or
    // past maxItemsSize, the result is an empty list. The result is a view backed by
    // items, not a copy.
    List<T> selectedItems = items.subList(Math.min(startPos, toIndex), toIndex);
    DEBUG.out("  ==> selected items has size=", selectedItems.size());
    return selectedItems;
  }

  /**
   * Delegates to the loader so both processors use the same capabilities.
   */
  @Override
  public Set<String> getNativeSortableProperties(ContentContext cc) throws RepositoryException
  {
    return itemLoader.getNativeSortableProperties(cc);
  }

  @Override
  public Set<String> getNativeFilterableProperties(ContentContext cc) throws RepositoryException
  {
    return itemLoader.getNativeFilterableProperties(cc);
  }
}
