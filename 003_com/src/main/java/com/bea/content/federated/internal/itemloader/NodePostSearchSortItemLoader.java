/*
 * Loads Node items that match one Search, for paged content lists. fetchItemIdentifiers gets IDs
 * from a post-search sort of the results. The caller then passes those IDs to fetchItems, which
 * turns one page of them into nodes in batches. fetchAllItems and countAllItems instead run the
 * standard search and return or count whole nodes. The Search given to the constructor is the only
 * state, and all these paths use it.
 */
package com.bea.content.federated.internal.itemloader;

import com.bea.content.ContentContext;
import com.bea.content.ID;
import com.bea.content.Node;
import com.bea.content.RepositoryException;
import com.bea.content.expression.Search;
import com.bea.content.federated.ContentManagerFactory;
import com.bea.content.federated.internal.NodeManagerHelper;
import com.bea.content.federated.internal.SearchManagerHelper;
import com.bea.content.federated.internal.VirtualRepositoryManagerImpl;
import com.bea.content.manager.NodeIterator;
import com.bea.content.manager.SearchOps;
import com.bea.content.manager.internal.SearchOpsImpl;
import com.bea.content.paging.ContentListKeys;
import com.bea.content.spi.flexspi.common.FilterCriteria;
import com.bea.content.spi.flexspi.common.QueryCriteria;
import com.bea.content.spi.flexspi.common.QueryResult;
import com.bea.content.spi.flexspi.common.SortCriteria;
import com.bea.p13n.util.debug.Debug;

import java.util.ArrayList;
import java.util.List;

public class NodePostSearchSortItemLoader extends DirectAccessItemLoaderBase<Node, ID>
{
  private static final Debug DEBUG = Debug.getInstance(NodePostSearchSortItemLoader.class);

  private static final long serialVersionUID = 98324986230L;

  /**
   * Search run by every fetch and count; it is stored as passed in.
   */
  private Search search;

  public NodePostSearchSortItemLoader(Search search) 
  {
    DEBUG.out("ctor called, search=", search);
    this.search = search;
  }


  public QueryResult<Node> fetchAllItems(ContentContext context, 
                                         SortCriteria sc, 
                                         FilterCriteria fc,
                                         int maxNumItems) throws RepositoryException
  {
    if(DEBUG.ON)  DEBUG.out("fetchAllItems called, context="+context+", maxNumItems="+maxNumItems);

    // The sort and filter criteria are ignored and the search runs as is, so the result below is
    // labeled unsorted and unfiltered to show neither was applied.
    List<Node> allItems = SearchManagerHelper.standardSearchImpl(context, search);        
    if (allItems.size() == 0) 
    {
      maxNumItems = 0; // Will cause code below to return an empty list, obviating the need for code duplication
    }
    // With 12 matches and maxNumItems 5, the first 5 are kept; ALL_ITEMS keeps all 12, and an
    // empty result has already forced maxNumItems to 0.
    if (maxNumItems != ContentListKeys.ALL_ITEMS.intValue()) allItems = allItems.subList(0, Math.min(maxNumItems, allItems.size()));        
    if(DEBUG.ON)  DEBUG.out("returning "+allItems.size() + " items");

    // Return the items
    return new QueryResult<Node>(allItems, new QueryCriteria(SortCriteria.UNSORTED, FilterCriteria.UNFILTERED));
  }
  
  public List<ID> fetchItemIdentifiers(ContentContext context)
    throws RepositoryException
  {
    DEBUG.out("fetchItemIdentifiers called, context=", context);  
    
    // See NodeSearchItemLoader's fetchItemIdentifiers for more comments on the following.
    VirtualRepositoryManagerImpl vrMgr = 
                           (VirtualRepositoryManagerImpl) ContentManagerFactory.getVirtualRepositoryManager();
    SearchOps searchOps = vrMgr.getSearchOps(context);
    
    // Manual cast needed to reach postSearchSort.
    SearchOpsImpl soImpl = (SearchOpsImpl) searchOps;
    // The IDs keep this iterator's order, so pages cut by fetchItems from the returned list follow
    // the post-search sort, not the order from fetchAllItems.
    NodeIterator nodeIterator = soImpl.postSearchSort(search, 0);
   
    List<Node> allNodes = new ArrayList<Node>();
    // All matching nodes are loaded into memory before any ID is taken, so cost grows with the
    // full match count.
    while (nodeIterator.hasNext()) 
    {
      allNodes.add((Node) nodeIterator.next());
    }
    
    List<ID> idList = new ArrayList<ID>();
    for (Node n : allNodes) 
    {
      idList.add(n.getId()); 
    }
    
    if(DEBUG.ON)  DEBUG.out("returning "+idList.size() + " ids");
    
    return idList;
  }
  
  public int countAllItems(ContentContext context, int maxNumItems)
    throws RepositoryException
  {
    DEBUG.out("countAllItems called, context=", context);

    // See NodeSearchItemLoader's countAllItems for more comments on the following.
    int numItems = fetchAllItems
    (
      context,
      SortCriteria.UNSORTED, 
      FilterCriteria.UNFILTERED,
      ContentListKeys.ALL_ITEMS
    )
    .results().size();

    // Every match was loaded just to be counted, and the count is then capped: 12 matches with
    // maxNumItems 5 gives 5, while ALL_ITEMS gives 12.
    if (maxNumItems != ContentListKeys.ALL_ITEMS.intValue() && numItems>maxNumItems) 
    {
      numItems = maxNumItems;
    }
    
    DEBUG.out("returning ",numItems);
    
    return numItems;
  }
  
  /**
   * Returns the page of nodes for the IDs from startPos on, loaded in batches by
   * NodeManagerHelper; when startPos is already past maxNumItems, say 8 with a cap of 5, the clamp
   * below asks for 0 nodes.
   */
  public com.bea.content.paging.internal.QueryResult<Node> fetchItems(ContentContext context,
                                      List<ID> nodeIds, 
                                      int startPos, 
                                      int numItems,
                                      int maxNumItems)
    throws RepositoryException 
  {
    if(DEBUG.ON)  DEBUG.out("fetchItems called, context="+context +
                            ", nodeIds.size()=" + nodeIds.size() +
                            ", startPos="+startPos + 
                            ", numItems="+numItems + 
                            ", maxNumItems="+maxNumItems);

    // Don't return more items than maxNumItems
    if (maxNumItems != ContentListKeys.ALL_ITEMS.intValue())
    {
      // The page is capped so it ends at maxNumItems. With startPos 0, numItems 20 and
      // maxNumItems 5, 5 nodes are requested.
      numItems = Math.max(0, Math.min(maxNumItems - startPos, numItems));
    }
      
    // return the paged list of nodes (using code factored out to NodeManagerHelper)    
    com.bea.content.paging.internal.QueryResult<Node> queryResult = 
      NodeManagerHelper.fetchNodesInBatches(context,
                                            ContentManagerFactory.getNodeManager(),
                                            nodeIds,
                                            startPos,
                                            numItems,
                                            false /* getMaxNumItems */);
    
    if(DEBUG.ON)
    {
      DEBUG.out("returning queryResult with " + queryResult.getItems().size() 
                  + " items, hasPrevious=" + queryResult.hasPreviousItem()
                  + ", hasNext=" + queryResult.hasNextItem());
    }
    
    return queryResult;
  }
}
