package com.bea.content.federated.internal.itemloader;

import com.bea.content.ContentContext;
import com.bea.content.RepositoryException;
import com.bea.content.federated.internal.VersionManagerHelper;
import com.bea.content.paging.ContentListKeys;
import com.bea.content.spi.flexspi.common.FilterCriteria;
import com.bea.content.spi.flexspi.common.QueryCriteria;
import com.bea.content.spi.flexspi.common.QueryResult;
import com.bea.content.spi.flexspi.common.SortCriteria;
import com.bea.content.virtual.VirtualNode;
import com.bea.p13n.util.debug.Debug;

import java.util.List;

/**
 * Loads the working nodes that VersionManagerHelper reports. It has no repository of its own, so
 * it passes a null name to its base.
 */
public class GetWorkingNodesItemLoader extends VirtualNodeItemLoaderBase
{
  private static final Debug DEBUG = Debug.getInstance(GetWorkingNodesItemLoader.class);

  private static final long serialVersionUID = 62310982346L;

  public GetWorkingNodesItemLoader() 
  {
    super( (String) null); // For ItemLoaders that don't have a repo to begin with        
    DEBUG.out("ctor called");
  }

  /**
   * Every call fetches all working nodes in full. With 25 matches, maxNumItems 10 gives 10 and
   * ALL_ITEMS gives 25.
   */
  public int countAllItems(ContentContext context, int maxNumItems) throws RepositoryException
  {
    DEBUG.out("countAllItems called, context=", context);
    
    // There is no way to count the matching items without fetching them and seeing
    // how many were returned.  So, we'll do that (unsorted and unfiltered) and count the items.
    
    int numItems = fetchAllItems
    (
      context, 
      SortCriteria.UNSORTED,
      FilterCriteria.UNFILTERED,
      ContentListKeys.ALL_ITEMS
    )
    .results().size();

    // Now, take maxNumItems into account and return that count instead of the total
    // number of matching items if maxNumItems is less than that count.
    if (maxNumItems != ContentListKeys.ALL_ITEMS.intValue() && numItems>maxNumItems) 
    {
      numItems = maxNumItems;
    }

    DEBUG.out("returning ",numItems);
    
    return numItems;
  }
  
  
  
  public QueryResult<VirtualNode> fetchAllItems(ContentContext context, 
                                                SortCriteria sc,
                                                FilterCriteria fc,
                                                int maxNumItems) throws RepositoryException
  {
    if(DEBUG.ON)  DEBUG.out("fetchAllItems called, context="+context+", maxNumItems="+maxNumItems);
    
    // Unlike the search loaders, this loader hands sc and fc on to the helper through qc.
    QueryCriteria qc = new QueryCriteria(sc, fc);
    QueryResult<VirtualNode> queryResult = VersionManagerHelper.getWorkingNodesImpl(context, qc);
    List<VirtualNode> allItems = queryResult.results();
    
    // maxNumItems must be ALL_ITEMS or non-negative, because subList rejects a negative end index.
    // The bounded list is a view backed by the helper's list.
    if (allItems.size() == 0) 
    {
      maxNumItems = 0; // Will cause code below to return an empty list, obviating the need for code duplication
    }
    
    // Bound the returned items by maxNumItems
    if (maxNumItems != ContentListKeys.ALL_ITEMS.intValue()) allItems = allItems.subList(0, Math.min(maxNumItems, allItems.size()));
    
    // The returned criteria are the ones the helper reports, not qc as built above.
    if(DEBUG.ON)  DEBUG.out("returning "+allItems.size() + " items");

    // Return the items
    return new QueryResult<VirtualNode>(allItems, queryResult.queryCriteria());
  }
}
