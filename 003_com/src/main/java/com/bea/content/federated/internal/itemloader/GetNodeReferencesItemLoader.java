package com.bea.content.federated.internal.itemloader;

import com.bea.content.ContentContext;
import com.bea.content.ID;
import com.bea.content.Node;
import com.bea.content.RepositoryException;
import com.bea.content.federated.ContentManagerFactory;
import com.bea.content.federated.internal.NodeManagerHelper;
import com.bea.content.federated.internal.NodeValidator;
import com.bea.content.federated.internal.VirtualRepositoryManagerImpl;
import com.bea.content.manager.NodeOps;
import com.bea.content.manager.internal.NodeOpsImpl;
import com.bea.content.paging.ContentListKeys;
import com.bea.content.spi.flexspi.common.FilterCriteria;
import com.bea.content.spi.flexspi.common.QueryCriteria;
import com.bea.content.spi.flexspi.common.QueryResult;
import com.bea.content.spi.flexspi.common.SortCriteria;
import com.bea.p13n.util.debug.Debug;

import java.util.ArrayList;
import java.util.List;

/**
 * Class that implements the <code>ItemLoader</code> abstraction for reading
 * the references of a node.
 */
public class GetNodeReferencesItemLoader
    extends DirectAccessItemLoaderBase<Node, ID>
{
    private final static Debug DEBUG = Debug.getInstance(GetNodeReferencesItemLoader.class);
    private final static long serialVersionUID = 98237423L;
    private ID nodeId;

    public GetNodeReferencesItemLoader(ID nodeId) throws RepositoryException
    {
        DEBUG.out("ctor called, nodeId=", nodeId);
        // validate
        NodeValidator.validateFullId(nodeId);
        this.nodeId = nodeId;
    }

    /**
     * Returns the nodes referencing the node, at most maxNumItems of them
     * unless all items are requested.
     */
    public QueryResult<Node> fetchAllItems(
            ContentContext context, SortCriteria sc, FilterCriteria fc,
            int maxNumItems) throws RepositoryException
    {
        DEBUG.out("fetchAllItems called, maxNumItems=", maxNumItems);
        // In this method we do NOT order or filter, the criteria are just passed through to make query driven tables happy
        // The entire result set is grabbed and the sublist is drawn from it.
        List<Node> allItems = NodeManagerHelper.getNodeReferencesImpl(
            context, ContentManagerFactory.getNodeManager(), nodeId);
        // With no references the limit becomes 0, so any limit passed in yields an empty list.
        if (allItems.size() == 0)
        {
            maxNumItems = 0;
        }
        if (maxNumItems != ContentListKeys.ALL_ITEMS.intValue())
        {
            // The end index is clamped to the list size, so 10 references with a limit of 4 give
            // the first 4. The result is a view of allItems.
            allItems = allItems.subList(0, Math.min(maxNumItems, allItems.size()));
        }
        if (DEBUG.ON) DEBUG.out("returning " + allItems.size() + " nodes");
        // The returned criteria are always unsorted and unfiltered, matching what was applied
        // rather than sc and fc.
        return new QueryResult<Node>(allItems, new QueryCriteria(SortCriteria.UNSORTED, FilterCriteria.UNFILTERED));
    }

    @Override
    public List<ID> fetchItemIdentifiers(ContentContext context) throws RepositoryException
    {
        DEBUG.out("fetchItemIdentifiers called");

        // Both casts require the factory's manager to be VirtualRepositoryManagerImpl and its
        // NodeOps to be NodeOpsImpl. Anything else throws ClassCastException.
        VirtualRepositoryManagerImpl vrMgr = (VirtualRepositoryManagerImpl)ContentManagerFactory.getVirtualRepositoryManager();
        NodeOps nodeOps = vrMgr.getNodeOps(context);
        ID[] nodeIdArray = ((NodeOpsImpl) nodeOps).getNodeReferences(context, nodeId);

        // The IDs are copied into a new list in the order of the array.
        List<ID> idList = new ArrayList<ID>();
        for (ID id:nodeIdArray)
        {
            idList.add(id);
        }

        if (DEBUG.ON) DEBUG.out("fetchItemIdentifiers returning " + idList.size() + " ids");
        return idList;
    }

    /**
     * Issues the base query and returns the smaller of its size and
     * maxNumItems.
     */
    public int countAllItems(
            final ContentContext context, final int maxNumItems)
        throws RepositoryException
    {
        DEBUG.out("countAllItems called");
        // Counting loads full nodes through fetchAllItems rather than only the IDs. For example, 6
        // references with maxNumItems 2 gives 2.
        int numItems = fetchAllItems(
                context, SortCriteria.UNSORTED, FilterCriteria.UNFILTERED,
                ContentListKeys.ALL_ITEMS).results().size();
        // check that we don't return more objects than requested
        if (maxNumItems != ContentListKeys.ALL_ITEMS.intValue() && numItems > maxNumItems)
        {
            numItems = maxNumItems;
        }
        DEBUG.out("returning ", numItems);
        return numItems;
    }

    /**
     * Loads one page of nodes from the given ID list, starting at startPos.
     */
    public com.bea.content.paging.internal.QueryResult<Node> fetchItems(
                                ContentContext context, List<ID> nodeIds, int startPos, int numItems, int maxNumItems)
                                throws RepositoryException
    {
        if (DEBUG.ON) DEBUG.out("fetchItems called, nodeIds.size()=" + nodeIds.size()
                             + ", startPos=" + startPos + ", numItems=" + numItems + ", nmaxNumItems=" + maxNumItems);
        // The page ends at maxNumItems: startPos 10, numItems 20 and maxNumItems 15 fetch at most 5
        // nodes from startPos.
        if (maxNumItems != ContentListKeys.ALL_ITEMS.intValue())
        {
            // Limit the number of fetched items so we don't exceed the max limit
            numItems = Math.max(0, Math.min(maxNumItems - startPos, numItems));
        }
        com.bea.content.paging.internal.QueryResult<Node> queryResult =
            NodeManagerHelper.fetchNodesInBatches(context, ContentManagerFactory.getNodeManager(), nodeIds, startPos, numItems, false);

        if (DEBUG.ON) DEBUG.out("returning " + queryResult.getItems().size() + " items, hasPrevious=" + queryResult.hasPreviousItem()
                        + ", hasNext=" + queryResult.hasNextItem());
        return queryResult;
    }

}
