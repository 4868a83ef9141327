/*
 * Lists the object classes tied to one workflow, read through WorkflowManagerHelper for the
 * workflow id given at construction. fetchAllItems wraps the caller's sort and filter criteria in
 * a QueryCriteria, loads the full list and cuts it to maxNumItems unless that is ALL_ITEMS.
 * countAllItems counts an unsorted, unfiltered full fetch and caps it. The id's repository name is
 * handed to TypeItemLoaderBase.
 */
package com.bea.content.federated.internal.itemloader;

import com.bea.content.ContentContext;
import com.bea.content.ID;
import com.bea.content.ObjectClass;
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
 * This class loads the ObjectClasses for a given Workflow Id
 */
public class GetTypesForWorkflowIdItemLoader extends TypeItemLoaderBase {

    private static final Debug DEBUG = Debug.getInstance(GetTypesForWorkflowIdItemLoader.class);

    private static final long serialVersionUID = 239823461L;
    /**
     * Set once in the constructor and used by every fetch of this loader.
     */
    private ID workflowId;

    public GetTypesForWorkflowIdItemLoader(ID wfId) {
        // wfId must not be null, because its repository name is read before the field is assigned.
        super(wfId.getRepositoryName());
        if (DEBUG.ON)
            DEBUG.out("ctor called, workflowId=",wfId);
        workflowId = wfId;
    }


    @Override
    public int countAllItems(ContentContext contentContext, int maxNumItems) throws RepositoryException {
        DEBUG.out("countAllItems called, context=",contentContext);
        // Counting loads every type of the workflow. For example, 9 types with maxNumItems 5 give
        // 5, and with ALL_ITEMS give 9.
        int numItems = fetchAllItems(contentContext, SortCriteria.UNSORTED, FilterCriteria.UNFILTERED,
            ContentListKeys.ALL_ITEMS).results().size();
        if (maxNumItems != (int)ContentListKeys.ALL_ITEMS && numItems > maxNumItems)
			numItems = maxNumItems;
        DEBUG.out("returning ",numItems);
        return numItems;
    }

    /* ------------------------------------------------------------
     *   Implementation of abstract methods from TypeItemLoaderBase
     * ------------------------------------------------------------ */

    /**
     * Fetches all item from the content repository.
     * @param maxNumItems  the maximum number of items to be returned
     */

    @Override
    public QueryResult<ObjectClass> fetchAllItems(ContentContext contentContext, SortCriteria sc, FilterCriteria fc,int maxNumItems) throws RepositoryException {
        if (DEBUG.ON)
            DEBUG.out("fetchAllItems called, context=" + contentContext + ", maxNumItems=" + maxNumItems);
        QueryCriteria qc = new QueryCriteria(sc,fc);
        // The qc is passed on to the helper and is also the criteria returned with the result.
        List<ObjectClass> allItems = WorkflowManagerHelper.getTypesForWorkflowImpl(contentContext,workflowId,qc);
        // An empty list forces the limit to 0, so an empty result comes back for any limit.
        if (allItems.size() == 0) maxNumItems = 0;
        if (maxNumItems != (int)ContentListKeys.ALL_ITEMS)
            allItems = allItems.subList(0, Math.min(maxNumItems, allItems.size()));
        if (DEBUG.ON)
            DEBUG.out("returning " + allItems.size() + " items");
        // The result pairs the trimmed list with the qc built from the caller's criteria.
        return new QueryResult<ObjectClass>(allItems,qc);
    }



}
