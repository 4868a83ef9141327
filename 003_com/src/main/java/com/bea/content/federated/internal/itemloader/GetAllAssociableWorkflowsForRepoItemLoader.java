package com.bea.content.federated.internal.itemloader;

import com.bea.content.ContentContext;
import com.bea.content.RepositoryException;
import com.bea.content.federated.ContentManagerFactory;
import com.bea.content.federated.internal.WorkflowManagerHelper;
import com.bea.content.paging.ContentListKeys;
import com.bea.content.spi.flexspi.common.FilterCriteria;
import com.bea.content.spi.flexspi.common.QueryCriteria;
import com.bea.content.spi.flexspi.common.QueryResult;
import com.bea.content.spi.flexspi.common.SortCriteria;
import com.bea.content.virtual.workflow.Workflow;
import com.bea.p13n.util.debug.Debug;

import java.util.List;

/**
 * Class that handles the reading of the workflows that can be associated
 * with a repository, using the given sort and filter criteria.
 */
public class GetAllAssociableWorkflowsForRepoItemLoader
    extends WorkflowItemLoaderBase
{
    private static final Debug DEBUG = Debug.getInstance(GetAllAssociableWorkflowsForRepoItemLoader.class);
    private static final long serialVersionUID = 892392346L;

    public GetAllAssociableWorkflowsForRepoItemLoader(String repositoryName)
    {
        // The base class keeps repositoryName, and fetchAllItems reads it.
        super(repositoryName);
        DEBUG.out("ctor called, repositoryName=", repositoryName);
    }

    /**
     * Issues the base query and returns the smaller of its size and
     * maxNumItems.
     */
    @Override
    public int countAllItems(
            final ContentContext context, final int maxNumItems)
        throws RepositoryException
    {
        DEBUG.out("countAllItems called, context=", context);
        // The count runs the full unsorted, unfiltered query, so it costs as much as a complete
        // fetch. For example, 10 workflows with maxNumItems 4 gives 4.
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

    public QueryResult<Workflow> fetchAllItems(
            ContentContext context, SortCriteria sc, FilterCriteria fc, 
            int maxNumItems) throws RepositoryException
    {
        if (DEBUG.ON) DEBUG.out("fetchAllItems called, context=" + context + ", maxNumItems=" + maxNumItems);
        QueryCriteria qc = new QueryCriteria(sc, fc);
        // Get all associable workflows for the repository in correct order;
        // the entire result set is grabbed and the sublist is drawn from it.
        List<Workflow> allItems = WorkflowManagerHelper.getAllAssociableWorkflowsImpl(
            context, ContentManagerFactory.getWorkflowManager(), 
            this.repositoryName, qc);
        // With no results the limit becomes 0, so any limit passed in yields an empty list.
        if (allItems.size() == 0)
        {
            maxNumItems = 0;
        }
        if (maxNumItems != ContentListKeys.ALL_ITEMS.intValue())
        {
            // Math.min keeps the end index within the list, so 10 workflows with a limit of 4 give
            // the first 4. The result is a view of allItems. Any limit other than ALL_ITEMS must
            // not be negative, or subList throws.
            allItems = allItems.subList(0, Math.min(maxNumItems, allItems.size()));
        }
        if (DEBUG.ON) DEBUG.out("returning " + allItems.size() + " items");
        // The returned criteria are the ones built from sc and fc above.
        return new QueryResult<Workflow>(allItems, qc);
    }
}
