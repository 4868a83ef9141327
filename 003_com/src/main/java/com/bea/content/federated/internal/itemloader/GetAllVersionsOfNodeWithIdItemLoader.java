/*
 * Lists all versions of one node for paged presentation. The constructor takes the node ID and
 * passes its repository name to VersionItemLoaderBase. fetchAllItems asks VersionManagerHelper for
 * every version under the given sort and filter, then cuts the list to maxNumItems. countAllItems
 * calls fetchAllItems unsorted, unfiltered and with ALL_ITEMS, then caps the size.
 */
package com.bea.content.federated.internal.itemloader;

import com.bea.content.ContentContext;
import com.bea.content.ID;
import com.bea.content.RepositoryException;
import com.bea.content.federated.internal.VersionManagerHelper;
import com.bea.content.paging.ContentListKeys;
import com.bea.content.spi.flexspi.common.FilterCriteria;
import com.bea.content.spi.flexspi.common.QueryCriteria;
import com.bea.content.spi.flexspi.common.QueryResult;
import com.bea.content.spi.flexspi.common.SortCriteria;
import com.bea.content.virtual.version.Version;
import com.bea.content.virtual.version.internal.VersionIteratorImpl;
import com.bea.p13n.util.debug.Debug;

import java.util.List;

/**
 * Class that handles the reading of all versions of node for presentation.
 */
public class GetAllVersionsOfNodeWithIdItemLoader
    extends VersionItemLoaderBase
{
    private static final Debug DEBUG = Debug.getInstance(GetAllVersionsOfNodeWithIdItemLoader.class);
    private static final long serialVersionUID = 12338740897243L;
    /**
     * Node whose versions are read; set once in the constructor and passed to every version query.
     */
    private ID              nodeId = null;

    public GetAllVersionsOfNodeWithIdItemLoader(final ID nodeId)
    {
        // nodeId must not be null, since getRepositoryName is called on it before anything else.
        super(nodeId.getRepositoryName());
        DEBUG.out("ctor called, nodeId=", nodeId);
        this.nodeId = nodeId;
    }

    @Override
    public int countAllItems(
            final ContentContext context, final int maxNumItems)
        throws RepositoryException
    {
        DEBUG.out("countAllItems called, context=", context);
        // Fetches every version and counts them; with 12 versions and maxNumItems 5 the result is
        // 5.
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

    public QueryResult<Version> fetchAllItems(
            ContentContext context, SortCriteria sc, FilterCriteria fc, 
            int maxNumItems) throws RepositoryException
    {
        if (DEBUG.ON) DEBUG.out("fetchAllItems called, context=" + context + ", maxNumItems=" + maxNumItems);
        QueryCriteria qc = new QueryCriteria(sc, fc);
        // Get all versions of the node in correct order; the entire result
        // set is grabbed and the sublist is drawn from it.
        VersionIteratorImpl vi = (VersionIteratorImpl)VersionManagerHelper.getAllVersionsImpl(
            context, nodeId, qc);
        // The helper's result is cast to VersionIteratorImpl to reach its list; any other iterator
        // type would throw ClassCastException.
        List<Version> allItems = vi.getVersions();
        if (allItems.size() == 0)
        {
            maxNumItems = 0;
        }
        if (maxNumItems != ContentListKeys.ALL_ITEMS.intValue())
        {
            // Keeps the first min(maxNumItems, size) versions: 8 versions with a limit of 5 keep
            // 5, and with a limit of 20 keep all 8. subList returns a view backed by the helper's
            // list.
            allItems = allItems.subList(0, Math.min(maxNumItems, allItems.size()));
        }
        if (DEBUG.ON) DEBUG.out("returning " + allItems.size() + " items");
        // Returns the criteria held by the iterator rather than the locally built qc.
        return new QueryResult<Version>(allItems, vi.getQueryCriteria());
    }
}
