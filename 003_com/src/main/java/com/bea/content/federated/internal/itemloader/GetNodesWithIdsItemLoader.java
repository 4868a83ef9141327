package com.bea.content.federated.internal.itemloader;

import com.bea.content.ContentContext;
import com.bea.content.ID;
import com.bea.content.Node;
import com.bea.content.RepositoryException;
import com.bea.content.federated.ContentManagerFactory;
import com.bea.content.federated.internal.NodeManagerHelper;
import com.bea.content.paging.ContentListKeys;
import com.bea.content.spi.flexspi.common.FilterCriteria;
import com.bea.content.spi.flexspi.common.QueryCriteria;
import com.bea.content.spi.flexspi.common.QueryResult;
import com.bea.content.spi.flexspi.common.SortCriteria;
import com.bea.p13n.util.debug.Debug;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads nodes for a given list of nodeIds.
 */
public class GetNodesWithIdsItemLoader extends DirectAccessItemLoaderBase<Node, ID> {

    private static final Debug DEBUG = Debug.getInstance(GetNodesWithIdsItemLoader.class);

    /**
     * Instances are serialized with the ID array and the privilege flag; changing this value makes
     * loaders serialized earlier unreadable.
     */
    private static final long serialVersionUID = 2398210133L;
    /**
     * The array is kept as given, not copied; fetchItemIdentifiers hands out its IDs in this
     * order.
     */
    private ID[] fullSetOfNodeIds;
    private boolean isFullPrivileged = false;

    public GetNodesWithIdsItemLoader(ID[] fullSetOfNodeIds) {
        if (DEBUG.ON)
            DEBUG.out("ctor called with " + fullSetOfNodeIds.length + " nodeIDs");
        this.fullSetOfNodeIds = fullSetOfNodeIds;
        isFullPrivileged = false;
    }

    /**
     * fullPrivileged is passed on to every node lookup this loader makes, both full and batched.
     */
    public GetNodesWithIdsItemLoader(ID[] fullSetOfNodeIds, boolean fullPrivileged) {
        if (DEBUG.ON)
            DEBUG.out("ctor called with " + fullSetOfNodeIds.length + " nodeIDs");
        this.fullSetOfNodeIds = fullSetOfNodeIds;
        isFullPrivileged = fullPrivileged;
    }

    // -------------------------------------------------------------------------
    //  Implementation of abstract methods form DirectAccessItemLoaderBase
    // -------------------------------------------------------------------------

    /**
     * Fetches all item from the content repository.
     * @param maxNumItems  the maximum number of items to be returned
     */

    @Override
    public QueryResult<Node> fetchAllItems(ContentContext contentContext,
                                           SortCriteria sc, FilterCriteria fc,int maxNumItems) throws RepositoryException {
        if (DEBUG.ON)
            DEBUG.out("fechAllItems called, context=" + contentContext + ", maxNumItems=" + maxNumItems);
        // sc and fc are ignored: every ID in the array is looked up, and the result always reports
        // UNSORTED and UNFILTERED criteria.
        List<Node> allItems = NodeManagerHelper.
                getNodesByIdArrayImpl(contentContext,ContentManagerFactory.getNodeManager(), fullSetOfNodeIds,isFullPrivileged);
        if (maxNumItems != (int)ContentListKeys.ALL_ITEMS) {
            // The limit is clamped to the result size before truncating so subList stays in range.
            maxNumItems = Math.min(maxNumItems, allItems.size());
            allItems = allItems.subList(0, maxNumItems);
        }
        if (DEBUG.ON)
            DEBUG.out("returning " + allItems.size() + " items");
        return new QueryResult<Node>(allItems,new QueryCriteria(SortCriteria.UNSORTED,FilterCriteria.UNFILTERED));
    }

    /**
     * Fetches identifiers of all items from the content repository.
     * The nodes are responsible to return an identifier object that
     * can be safely serialized and identifies the items. For example
     * they might return the ID object for the items of this list.
     * @return     the list with item identifiers
     */

    @Override
    public List<ID> fetchItemIdentifiers(ContentContext contentContext) throws RepositoryException {
        DEBUG.out("fechItemIdentifiers called");
        // Copies into a new list presized to the array length, so changes to the returned list
        // leave fullSetOfNodeIds alone; these IDs come back later as nodeIds in fetchItems.
        List<ID> idList = new ArrayList<ID>(fullSetOfNodeIds.length);
        for (ID id : fullSetOfNodeIds)
            idList.add(id);
        if (DEBUG.ON)
            DEBUG.out("returning list of " + idList.size() + " ids");
        return idList;
    }

    @Override
    public int countAllItems(ContentContext contentContext, int maxNumItems) throws RepositoryException {
        DEBUG.out("countAllItems called");
            // Counting looks up every node by ID with no limit, then clamps: 12 IDs with
            // maxNumItems 5 gives 5.
            int numItems =
            fetchAllItems(contentContext, SortCriteria.UNSORTED, FilterCriteria.UNFILTERED,
                          ContentListKeys.ALL_ITEMS).results().size();
        if (DEBUG.ON)
            DEBUG.out("counted "+numItems+" items");
        if (maxNumItems != (int)ContentListKeys.ALL_ITEMS && numItems > maxNumItems)
			numItems = maxNumItems;
        DEBUG.out("returning ",numItems);
        return numItems;
    }

    /**
     * Fetches a batch of all item from the content repository.
     * @param nodeIds         the identifiers retured from a previous
     *                        call to fetchItemIdentifiers()
     * @param startPos        the position of the first item
     * @param numItems        the number of items to return
     * @param maxNumItems  the maximum number of items to be returned
     */

    @Override
    public com.bea.content.paging.internal.QueryResult<Node> fetchItems(ContentContext contentContext, List<ID> nodeIds, int startPos,
                                            int numItems, int maxNumItems)
        throws RepositoryException {
        if (DEBUG.ON)
            DEBUG.out("fechItems called with " + nodeIds.size() + " nodeIds: " + nodeIds +
                      ", startPos=" + startPos + ", numItems=" + numItems +
                      ", maxNumItems=" + maxNumItems);

        // for the case maxNumItems < (startPos + numItems) we mustn't read all items
        if (maxNumItems != (int)ContentListKeys.ALL_ITEMS)
            numItems = Math.max(0, Math.min(maxNumItems - startPos, numItems));
        // Batches are read from the nodeIds passed in, not from fullSetOfNodeIds; with startPos 0,
        // numItems 25 and maxNumItems 10, ten nodes are requested.
        com.bea.content.paging.internal.QueryResult<Node> queryResult = NodeManagerHelper.
                fetchNodesInBatches(contentContext,ContentManagerFactory.getNodeManager(),
                                    nodeIds, startPos, numItems,isFullPrivileged);

        if (DEBUG.ON)
            DEBUG.out("returning with " + queryResult.getItems().size() + " nodes" +
                      ", hasPrevious=" + queryResult.hasPreviousItem() +
                      ", hasNext=" + queryResult.hasNextItem());
        return queryResult;
    }

}
