/*
 * Lists the nodes of one workflow, read through WorkflowManagerHelper for the workflow id given at
 * construction. fetchAllItems wraps the caller's sort and filter criteria in a QueryCriteria,
 * loads the whole list, then trims it to maxNumItems unless that is the ALL_ITEMS value.
 * countAllItems gets its count by calling fetchAllItems for all items, unsorted and unfiltered,
 * then caps the count.
 */
package com.bea.content.federated.internal.itemloader;

import com.bea.content.ContentContext;
import com.bea.content.ID;
import com.bea.content.Node;
import com.bea.content.RepositoryException;
import com.bea.content.federated.internal.WorkflowManagerHelper;
import com.bea.content.paging.ContentListKeys;
import com.bea.content.spi.flexspi.common.FilterCriteria;
import com.bea.content.spi.flexspi.common.QueryCriteria;
import com.bea.content.spi.flexspi.common.QueryResult;
import com.bea.content.spi.flexspi.common.SortCriteria;
import com.bea.p13n.util.debug.Debug;

import java.util.List;

/**
 * Loads nodes of a workflow (process definition).
 */
public class GetNodesForWorkflowIdItemLoader extends NodeItemLoaderBase {

    private static final Debug DEBUG = Debug.getInstance(GetNodesForWorkflowIdItemLoader.class);

    private static final long serialVersionUID = 9827364923L;
    /**
     * Set once in the constructor and read on every fetch, so every query of this loader targets
     * the same workflow.
     */
    private ID workflowId;

    public GetNodesForWorkflowIdItemLoader(ID workflowId) {
        // workflowId must not be null, because its repository name is read before the field is
        // set.
        super(workflowId.getRepositoryName());
        DEBUG.out("ctor called, workflowId=",workflowId);
        this.workflowId = workflowId;
    }


    @Override
    public int countAllItems(ContentContext contentContext, int maxNumItems) throws RepositoryException {
        DEBUG.out("countAllItems called, context=",contentContext);
        // Counting loads the complete list. For example, 12 nodes give 10 when maxNumItems is 10,
        // and give 12 when it is ALL_ITEMS.
        int numItems =
            fetchAllItems(contentContext, SortCriteria.UNSORTED, FilterCriteria.UNFILTERED,
                          ContentListKeys.ALL_ITEMS).results().size();
		if (maxNumItems != (int)ContentListKeys.ALL_ITEMS && numItems > maxNumItems)
			numItems = maxNumItems;
        DEBUG.out("returning ",numItems);
        return numItems;
    }

    // ------------------------------------------------------------
    //   Implementation of abstract methods from NodeItemLoaderBase
    // ------------------------------------------------------------

    /**
     * Fetches all item from the content repository.
     * @param maxNumItems  the maximum number of items to be returned
     */

    @Override
    public QueryResult<Node> fetchAllItems(ContentContext contentContext,
                                           SortCriteria sc, FilterCriteria fc,int maxNumItems) throws RepositoryException {
        if (DEBUG.ON)
            DEBUG.out("fetchAllItems called, context=" + contentContext + ", maxNumItems=" + maxNumItems);
        QueryCriteria qc = new QueryCriteria(sc,fc);
        List<Node> allItems = WorkflowManagerHelper.getNodesForWorkflowImpl(contentContext,workflowId,qc);
        // An empty list forces the limit to 0, so the result is empty whatever limit was asked
        // for.
        if (allItems.size() == 0) maxNumItems = 0;
        if (maxNumItems != (int)ContentListKeys.ALL_ITEMS)
            allItems = allItems.subList(0, Math.min(maxNumItems, allItems.size()));
        if (DEBUG.ON)
            DEBUG.out("returning " + allItems.size() + " items");
        // The result carries the qc built here from the caller's criteria.
        return new QueryResult<Node>(allItems,qc);
    }


}
