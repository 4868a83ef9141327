package com.bea.content.federated.internal.itemloader;

import com.bea.content.ContentContext;
import com.bea.content.ID;
import com.bea.content.RepositoryException;
import com.bea.content.expression.Search;
import com.bea.content.federated.internal.SearchManagerHelper;
import com.bea.content.paging.ContentListKeys;
import com.bea.content.spi.flexspi.common.FilterCriteria;
import com.bea.content.spi.flexspi.common.QueryCriteria;
import com.bea.content.spi.flexspi.common.QueryResult;
import com.bea.content.spi.flexspi.common.SortCriteria;
import com.bea.p13n.util.debug.Debug;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Loads the IDs that match a Search. Each fetch runs the search again, and the results are neither
 * sorted nor filtered.
 */
public class IdSearchItemLoader extends ItemLoaderBase<ID>
{
  private static final Debug DEBUG = Debug.getInstance(IdSearchItemLoader.class);

  private static final long serialVersionUID = 1238764139092L;

  private Search search;

  /**
   * The search is kept as given and is run again on every fetch and count.
   */
  public IdSearchItemLoader(Search search) 
  {
    super( (String) null); // For ItemLoaders that don't have a repo to begin with        
    DEBUG.out("ctor called, search=", search);
    this.search = search;
  }

  /**
   * Every call runs the full ID search. The count is capped at maxNumItems unless maxNumItems is
   * ALL_ITEMS.
   */
  public int countAllItems(ContentContext context, int maxNumItems) throws RepositoryException
  {
    DEBUG.out("countAllItems called, context=", context);

    // See NodeSearchItemLoader for more comments on the following.

    int numItems = fetchAllItems
    (
      context, 
      SortCriteria.UNSORTED,
      FilterCriteria.UNFILTERED,
      ContentListKeys.ALL_ITEMS
    )
    .results().size();

    if (maxNumItems != ContentListKeys.ALL_ITEMS.intValue() && numItems>maxNumItems) 
    {
      numItems = maxNumItems;
    }

    DEBUG.out("returning ",numItems);

    return numItems;
  }

  public QueryResult<ID> fetchAllItems(ContentContext context, SortCriteria sc, FilterCriteria fc,
      int maxNumItems) throws RepositoryException
  {
    if(DEBUG.ON)  DEBUG.out("fetchAllItems called, context="+context+", maxNumItems="+maxNumItems);

    // sc and fc are not applied, so the result always reports UNSORTED and UNFILTERED criteria.
    List<ID> allItems = SearchManagerHelper.idSearchImpl(context, search);
    
    // maxNumItems must be ALL_ITEMS or non-negative, because subList rejects a negative end. For 3
    // IDs and maxNumItems 10, the whole list is kept.
    if (allItems.size() == 0) 
    {
      maxNumItems = 0; // Will cause code below to return an empty list, obviating the need for code duplication
    }

    // Bound the returned items by maxNumItems
    if (maxNumItems != ContentListKeys.ALL_ITEMS.intValue()) allItems = allItems.subList(0, Math.min(maxNumItems, allItems.size()));

    if(DEBUG.ON)  DEBUG.out("returning "+allItems.size() + " items");

    // Return the items
    return new QueryResult<ID>(allItems, new QueryCriteria(SortCriteria.UNSORTED, FilterCriteria.UNFILTERED));
  }

  /**
   * Both property sets are new and empty on each call, so a caller can change one without
   * affecting later calls.
   */
  public Set<String> getNativeSortableProperties(ContentContext context, String repositoryName) throws RepositoryException
  {
    // ID search results aren't natively sortable, so no properties are reported as natively sortable.
    return new HashSet<String>();
  }

  public Set<String> getNativeFilterableProperties(ContentContext context, String repositoryName) throws RepositoryException
  {
    // ID search results aren't natively filterable, so no properties are reported as natively filterable.
    return new HashSet<String>();
  }
}
