/*
 * Lists virtual nodes read through VersionManagerHelper.getOnlyAssignedNodesImpl for the given
 * context and criteria. fetchAllItems trims the helper's list to maxNumItems unless that is
 * ALL_ITEMS, and it keeps the criteria the helper reports. countAllItems counts an unsorted,
 * unfiltered full fetch and caps it.
 */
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

/*
 * Fetches only assigned nodes.
 */
public class GetOnlyAssignedNodesItemLoader extends VirtualNodeItemLoaderBase {

    private static final Debug DEBUG = Debug.getInstance(GetOnlyAssignedNodesItemLoader.class);

    private static final long serialVersionUID = 87923423879L;

    public GetOnlyAssignedNodesItemLoader() {
        // Passes null to the base constructor. This loader keeps no id, path or name, and its
        // fetch depends only on the context and criteria.
        super(null);
        DEBUG.out("ctor called");
    }


    @Override
    public int countAllItems(ContentContext contentContext, int maxNumItems) throws RepositoryException {
        DEBUG.out("countAllItems called, context=",contentContext);
        // The count comes from a complete fetch. For example, 4 nodes with maxNumItems 2 give 2.
        int numItems =
            fetchAllItems(contentContext, SortCriteria.UNSORTED, FilterCriteria.UNFILTERED,
                          ContentListKeys.ALL_ITEMS).results().size();
		if (maxNumItems != (int)ContentListKeys.ALL_ITEMS && numItems > maxNumItems)
			numItems = maxNumItems;
        DEBUG.out("returning ",numItems);
        return numItems;
    }


    @Override
    public QueryResult<VirtualNode> fetchAllItems(ContentContext contentContext,
                                                  SortCriteria sc, FilterCriteria fc,int maxNumItems) throws RepositoryException {
        if (DEBUG.ON)
            DEBUG.out("fetchAllItems called, context=" + contentContext + ", maxNumItems=" + maxNumItems);
        QueryCriteria qc = new QueryCriteria(sc,fc);
        // The helper's QueryResult supplies both the list and the criteria returned at the end.
        QueryResult<VirtualNode> queryResult = VersionManagerHelper.getOnlyAssignedNodesImpl(contentContext,qc);

        List<VirtualNode> allItems = queryResult.results();
        // An empty result forces the limit to 0, so the list stays empty whatever limit was given.
        if (allItems.size() == 0) maxNumItems = 0;
        if (maxNumItems != (int)ContentListKeys.ALL_ITEMS)
            allItems = allItems.subList(0, Math.min(maxNumItems, allItems.size()));
        if (DEBUG.ON)
            DEBUG.out("returning " + allItems.size() + " items");
        // The returned criteria are the helper's, not the qc built above.
        return new QueryResult<VirtualNode>(allItems,queryResult.queryCriteria());
    }


}
