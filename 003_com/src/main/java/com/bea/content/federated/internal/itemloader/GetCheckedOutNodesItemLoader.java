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
 * Class that implements the <code>ItemLoader</code> abstraction for reading
 * checked-out nodes.
 */
public class GetCheckedOutNodesItemLoader
    extends VirtualNodeItemLoaderBase
{
    private static final Debug DEBUG = Debug.getInstance(GetCheckedOutNodesItemLoader.class);
    private static final long serialVersionUID = 987236423L;

    public GetCheckedOutNodesItemLoader()
    {
        // No repository name is passed. The query depends only on the context and criteria.
        super(null);
        DEBUG.out("ctor called");
    }

    /**
     * Issues the base query and returns the smaller of its size and
     * maxNumItems.
     */
    public int countAllItems(
            final ContentContext context, final int maxNumItems)
        throws RepositoryException
    {
        DEBUG.out("countAllItems called, context=", context);
        int numItems = fetchAllItems(
                context, SortCriteria.UNSORTED, FilterCriteria.UNFILTERED,
                ContentListKeys.ALL_ITEMS).results().size();
        // ALL_ITEMS means no cap. Otherwise the count never exceeds maxNumItems: 8 nodes with
        // maxNumItems 3 gives 3.
        if (maxNumItems != ContentListKeys.ALL_ITEMS.intValue() && numItems > maxNumItems)
        {
            numItems = maxNumItems;
        }
        DEBUG.out("returning ", numItems);
        return numItems;
    }

    /**
     * Returns the checked-out nodes, at most maxNumItems of them unless
     * all items are requested.
     */
    public QueryResult<VirtualNode> fetchAllItems(
            ContentContext context, SortCriteria sc, FilterCriteria fc,
            int maxNumItems) throws RepositoryException
    {
        if (DEBUG.ON) DEBUG.out("fetchAllItems called, context=" + context + ", maxNumItems=" + maxNumItems);
        QueryCriteria qc = new QueryCriteria(sc, fc);
        // Get all checked-out nodes in correct order; the entire result set
        // is grabbed and the sublist is drawn from it.
        QueryResult<VirtualNode> queryResult = VersionManagerHelper.getCheckedOutNodesImpl(context, qc);
        List<VirtualNode> allItems = queryResult.results();
        if (allItems.size() == 0)
        {
            // With no checked-out nodes the limit becomes 0, so any limit passed in yields an
            // empty list.
            maxNumItems = 0;
        }
        if (maxNumItems != ContentListKeys.ALL_ITEMS.intValue())
        {
            // The end index is clamped to the list size, and the result is a view of the helper's
            // list.
            allItems = allItems.subList(0, Math.min(maxNumItems, allItems.size()));
        }
        if (DEBUG.ON) DEBUG.out("returning " + allItems.size() + " items");
        // The criteria come from the helper's result, not from the qc built above.
        return new QueryResult<VirtualNode>(allItems, queryResult.queryCriteria());
    }
}
