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
import com.bea.content.manager.SearchOps;
import com.bea.content.paging.ContentListKeys;
import com.bea.content.spi.flexspi.common.FilterCriteria;
import com.bea.content.spi.flexspi.common.QueryCriteria;
import com.bea.content.spi.flexspi.common.QueryResult;
import com.bea.content.spi.flexspi.common.SortCriteria;
import com.bea.p13n.util.debug.Debug;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>The <code>NodeSearchItemLoader</code> is used for fetching items that are Nodes from the results of a search.</p>
 * <p>It fetches the IDs of the matching items first and loads the Nodes themselves in batches, only for the
 * requested page of items.</p>
 */
public class NodeSearchItemLoader extends DirectAccessItemLoaderBase<Node, ID>
{
  private static final Debug DEBUG = Debug.getInstance(NodeSearchItemLoader.class);

  private static final long serialVersionUID = 23908436L;

  private Search search;

  /**
   * The search is kept as given and is run again on every fetch, count and ID lookup.
   */
  public NodeSearchItemLoader(Search search) 
  {
    this.search = search;
  }


  /**
   * sc and fc are only logged. The search result comes back unsorted and unfiltered, as the
   * returned criteria state.
   */
  public QueryResult<Node> fetchAllItems(ContentContext context, SortCriteria sc, FilterCriteria fc, int maxNumItems)
  throws RepositoryException
  {
    if(DEBUG.ON)
    {
      DEBUG.out("Context: ", context);
      DEBUG.out("Search: ", this.search);
      DEBUG.out("SortCriteria: " + (null == sc ? " NULL " : sc) +
                ", FilterCriteria: " + (null == fc ? " NULL" : fc));
      DEBUG.out("Max items: " + maxNumItems);
    }

    List<Node> allItems = SearchManagerHelper.standardSearchImpl(context, this.search);

    if(DEBUG.ON)  DEBUG.out("Retrieved " + allItems.size() + " items");

    // With ALL_ITEMS the whole list is returned, empty or not. Otherwise maxNumItems must be
    // non-negative, because subList rejects a negative end.
    if(maxNumItems != ContentListKeys.ALL_ITEMS.intValue())
    {
      if(allItems.size() == 0)
      {
        maxNumItems = 0;
      }

      DEBUG.out("bounding return value to maxNumItems=", maxNumItems);
      // For 12 results and maxNumItems 5, this keeps the first 5 as a view backed by the search
      // list.
      allItems = allItems.subList(0, Math.min(maxNumItems, allItems.size()));
    }

    if(DEBUG.ON)  DEBUG.out("Returning " + allItems.size() + " items");

    return new QueryResult<Node>(allItems, new QueryCriteria(SortCriteria.UNSORTED, FilterCriteria.UNFILTERED));
  }

  public List<ID> fetchItemIdentifiers(ContentContext context)
  throws RepositoryException
  {
    // getVirtualRepositoryManager must return a VirtualRepositoryManagerImpl, or the cast below
    // throws ClassCastException.
    DEBUG.out("Context: ", context);
    DEBUG.out("Search: ", this.search);

    // The only way to retrieve all matching IDs is to run the search.  This searches and stores all ids found
    // into a new list and returns it.
    VirtualRepositoryManagerImpl vrMgr = (VirtualRepositoryManagerImpl) ContentManagerFactory.getVirtualRepositoryManager();
    SearchOps searchOps = vrMgr.getSearchOps(context);

    ID[] nodeIdArray = searchOps.search(this.search);

    // IDs are copied into a new list in the order search returned them, and fetchItems pages over
    // that order by position.
    List<ID> idList = new ArrayList<ID>();
    for(ID id : nodeIdArray)
    {
      idList.add(id);
    }

    if(DEBUG.ON)  DEBUG.out("Returning " + idList.size() + " ids");

    return idList;
  }

  public int countAllItems(ContentContext context, int maxNumItems)
  throws RepositoryException
  {
    DEBUG.out("Context: ", context);

    // There is unfortunately no way to count the items returned from search without doing a search and seeing how many were returned.
    // So, we'll do that (unsorted and unfiltered) and count the resulting items.
    int numItems = fetchAllItems(context, SortCriteria.UNSORTED, FilterCriteria.UNFILTERED, ContentListKeys.ALL_ITEMS).results().size();

    // Now, take maxNumItems into account and return that count instead of the total
    // number of matching items if maxNumItems is less than that count.
    if(maxNumItems != ContentListKeys.ALL_ITEMS.intValue() && numItems > maxNumItems)
    {
      numItems = maxNumItems;
    }

    DEBUG.out("Returning ",numItems);

    return numItems;
  }

  /**
   * startPos is a position in nodeIds, and numItems is the page length that NodeManagerHelper
   * loads in batches.
   */
  public com.bea.content.paging.internal.QueryResult<Node> fetchItems(ContentContext context,
                                      List<ID> nodeIds,
                                      int startPos,
                                      int numItems,
                                      int maxNumItems)
  throws RepositoryException
  {
    if(DEBUG.ON)
    {
      DEBUG.out("Context: ", context);
      DEBUG.out("Search: ", this.search);
      DEBUG.out(" nodeIds.size()=" + nodeIds.size() +
                ", startPos=" + startPos +
                ", numItems=" + numItems +
                ", maxNumItems=" + maxNumItems);
    }

    // Don't return more items than the maxNumItems property imposes
    if(maxNumItems != ContentListKeys.ALL_ITEMS.intValue())
    {
      // The page ends at maxNumItems. With startPos 10, numItems 20 and maxNumItems
      // 15, up to 5 nodes are requested from position 10.
      numItems = Math.max(0, Math.min(maxNumItems - startPos, numItems));
    }

    // return the paged list of nodes (using code factored out to NodeManagerHelper)
    com.bea.content.paging.internal.QueryResult<Node> queryResult =
      NodeManagerHelper.fetchNodesInBatches(context,
                                            ContentManagerFactory.getNodeManager(),
                                            nodeIds,
                                            startPos,
                                            numItems,
                                            false /* getMaxNumItems */ );

    if(DEBUG.ON)  DEBUG.out("returning queryResult with " + queryResult.getItems().size());

    return queryResult;
  }
}
