package com.bea.content.paging.internal;

import com.bea.content.ContentContext;
import com.bea.content.RepositoryException;
import com.bea.content.paging.ContentListKeys;
import com.bea.content.spi.flexspi.common.FilterCriteria;
import com.bea.content.spi.flexspi.common.QueryCriteria;
import com.bea.content.spi.flexspi.common.SortCriteria;
import com.bea.p13n.util.debug.Debug;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Implementation of an item loader based on a provided List. This loader will
 * never perform any sorting or filtering native to the implementation; it will
 * rely on the caller (IQueryProcessor) to perform any sort/filter to the
 * contents of the List.
 */
public final class ListItemSetItemLoader<T> implements IItemLoader<T>
{
  private static final long serialVersionUID = 45723423211L;

  private static final Debug DEBUG = Debug.getInstance(ListItemSetItemLoader.class);

  /**
   * Holds the caller's list by reference, so later changes to that list show up in later fetches.
   */
  private List<T> items;

  public ListItemSetItemLoader(List<T> items)
  {
    // in the future, we could allow the caller to pass in sort/filter
    // capabilities, and possibly apply those defined capabilities early
    // in the pipeline (i.e. when the List<?> is passed in to the
    // item loader).
    this.items = items;
  }

  /**
   * Returns the list size capped at maxItemsSize. Example: 30 items with a maximum of 10 gives 10.
   */
  @Override
  public int countAllItems(ContentContext cc, int maxItemsSize) throws RepositoryException
  {
    DEBUG.out("LISIL.countAllItems called");
    int realNumItems = items.size();
    if (maxItemsSize != ContentListKeys.ALL_ITEMS && realNumItems > maxItemsSize)
    {
      return maxItemsSize;
    }
    else
    {
      return realNumItems;
    }
  }

  /**
   * Unchecked because QueryResult is built with a raw type.
   */
  @SuppressWarnings("unchecked")
  @Override
  public com.bea.content.spi.flexspi.common.QueryResult<T> fetchAllItems(ContentContext cc, SortCriteria sc,
      FilterCriteria fc, int maxItemsSize) throws RepositoryException
  {
    DEBUG.out("LISIL.fetchAllItems called, maxItemsSize=", maxItemsSize);
    // Copies the items so that the later subList is a view of this copy and never of the caller's
    // list.
    List<T> all = new ArrayList<T>();
    for (T item : items)
    {
      all.add(item);
    }

    if (maxItemsSize != ContentListKeys.ALL_ITEMS && all.size() > maxItemsSize)
    {
      all = all.subList(0, maxItemsSize);
    }
    // Always reports UNSORTED and UNFILTERED whatever sc and fc ask for. This makes the query
    // processor sort and filter in memory.
    return new com.bea.content.spi.flexspi.common.QueryResult(all, new QueryCriteria(SortCriteria.UNSORTED,
        FilterCriteria.UNFILTERED));
  }

  @Override
  public Set<String> getNativeSortableProperties(ContentContext cc) throws RepositoryException
  {
    // An empty set means no property is sortable natively.
    return new HashSet<String>();
  }

  @Override
  public Set<String> getNativeFilterableProperties(ContentContext cc) throws RepositoryException
  {
    // An empty set means no property is filterable natively.
    return new HashSet<String>();
  }
}
