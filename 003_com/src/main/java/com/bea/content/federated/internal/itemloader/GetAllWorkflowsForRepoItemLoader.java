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
 * Class that handles the reading of all workflows of a repository, using the
 * given sort and filter criteria.
 */
public class GetAllWorkflowsForRepoItemLoader
    extends WorkflowItemLoaderBase
{
    private static final Debug DEBUG = Debug.getInstance(GetAllWorkflowsForRepoItemLoader.class);
    private static final long serialVersionUID = 293874236L;

    public GetAllWorkflowsForRepoItemLoader(String repositoryName)
    {
        super(repositoryName);
        // The base class keeps repositoryName, and fetchAllItems reads it.
        DEBUG.out("ctor called, repositoryName=", repositoryName);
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
        // The count runs the full query unsorted and unfiltered, then caps the size. For example,
        // 9 workflows with maxNumItems 5 gives 5.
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
        // Get all workflows for repository in correct order; the entire
        // result set is grabbed and the sublist is drawn from it.
        List<Workflow> allItems = WorkflowManagerHelper.getAllWorkflowsImpl(
            context, ContentManagerFactory.getWorkflowManager(), 
            this.repositoryName, sc, fc);
        if (allItems.size() == 0)
        {
            // With no workflows the limit becomes 0, so any limit passed in yields an empty list.
            maxNumItems = 0;
        }
        if (maxNumItems != ContentListKeys.ALL_ITEMS.intValue())
        {
            // The end index is clamped to the list size, and the result is a view of allItems. A
            // negative limit other than ALL_ITEMS makes subList throw.
            allItems = allItems.subList(0, Math.min(maxNumItems, allItems.size()));
        }
        if (DEBUG.ON) DEBUG.out("returning " + allItems.size() + " items");
        // A new QueryCriteria is built from the same sc and fc that were passed to the helper.
        return new QueryResult<Workflow>(allItems, new QueryCriteria(sc, fc));
    }
}
