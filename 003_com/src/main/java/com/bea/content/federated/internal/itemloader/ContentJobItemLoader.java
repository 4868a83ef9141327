/*
 * Loads ContentJob items for a paged list by running one stored QueryCriteria through
 * Virtual.getJobList. fetchAllItems ignores its sort, filter and limit arguments and returns the
 * job list for that query. countAllItems fetches that list and caps its size at maxNumItems unless
 * ALL_ITEMS is requested.
 */
package com.bea.content.federated.internal.itemloader;

import com.bea.content.ContentContext;
import com.bea.content.RepositoryException;
import com.bea.content.federated.ContentJob;
import com.bea.content.paging.ContentListKeys;
import com.bea.content.spi.flexspi.common.FilterCriteria;
import com.bea.content.spi.flexspi.common.QueryCriteria;
import com.bea.content.spi.flexspi.common.QueryResult;
import com.bea.content.spi.flexspi.common.SortCriteria;
import com.bea.content.virtual.internal.client.common.Virtual;
import com.bea.content.virtual.internal.server.dao.JobDao;
import com.bea.p13n.util.debug.Debug;

import java.util.HashSet;
import java.util.Set;

/**
 * A model item loader that lets callers define their job query using an
 * instance of QueryCriteria.
 */
public class ContentJobItemLoader extends ItemLoaderBase<ContentJob>
{
    private static final Debug DEBUG = Debug.getInstance(ContentJobItemLoader.class);

    /**
     * Query fixed at construction and reused by every fetch; the criteria passed to fetchAllItems
     * never change it.
     */
    private QueryCriteria jobQuery;

    public ContentJobItemLoader(QueryCriteria jobQuery)
    {
        super(null);
        this.jobQuery = jobQuery;
    }

    /**
     * Return the whole job list for the query; the sort, filter and
     * maxNumItems arguments are not applied here.
     */
    public QueryResult<ContentJob> fetchAllItems(
        ContentContext context, SortCriteria sc, FilterCriteria fc, final int maxNumItems)
        throws RepositoryException
    {
        return new Virtual().getJobList(jobQuery);
    }

    public int countAllItems(ContentContext context, final int maxNumItems)
        throws RepositoryException
    {
        // Counts by fetching the whole job list: 30 jobs with maxNumItems 10 give 10, and with
        // ALL_ITEMS give 30.
        int numItems = fetchAllItems(
            context, SortCriteria.UNSORTED, FilterCriteria.UNFILTERED, ContentListKeys.ALL_ITEMS).results().size();
        // check that we don't return more objects than requested
        if (maxNumItems != ContentListKeys.ALL_ITEMS.intValue() && numItems > maxNumItems)
            numItems = maxNumItems;
        DEBUG.out("returning ", numItems);
        return numItems;
    }

    public Set<String> getNativeSortableProperties(ContentContext context, String repositoryName)
        throws RepositoryException
    {
        // A new empty set, so no property is reported as natively sortable.
        return new HashSet<String>();
    }

    public Set<String> getNativeFilterableProperties(ContentContext context, String repositoryName)
        throws RepositoryException
    {
        // Filterable properties come from the job DAO's combined sortable and filterable set, even
        // though none are reported as sortable above.
        return JobDao.getNativeSortableFilterableProperties();
    }
}
