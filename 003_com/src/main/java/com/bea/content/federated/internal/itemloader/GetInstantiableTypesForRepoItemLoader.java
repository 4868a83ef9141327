package com.bea.content.federated.internal.itemloader;

import com.bea.content.ContentContext;
import com.bea.content.ObjectClass;
import com.bea.content.RepositoryException;
import com.bea.content.federated.ContentManagerFactory;
import com.bea.content.federated.internal.TypeManagerHelper;
import com.bea.content.paging.ContentListKeys;
import com.bea.content.spi.flexspi.common.FilterCriteria;
import com.bea.content.spi.flexspi.common.QueryCriteria;
import com.bea.content.spi.flexspi.common.QueryResult;
import com.bea.content.spi.flexspi.common.SortCriteria;
import com.bea.p13n.pagination.FilterMethod;
import com.bea.p13n.util.debug.Debug;

import java.util.List;

/**
 * Class that handles the reading of the instantiable types of a repository,
 * using the given sort and filter criteria.
 */
public class GetInstantiableTypesForRepoItemLoader
    extends TypeItemLoaderBase
{
    private static final Debug DEBUG = Debug.getInstance(GetInstantiableTypesForRepoItemLoader.class);
    private static final long serialVersionUID = 23983546L;

    private String repoName;

    public GetInstantiableTypesForRepoItemLoader(String repoName)
    {
        super(repoName);
        DEBUG.out("ctor called, repositoryName=", repositoryName);
        // The name is also kept here, and it is the value the type query uses.
        this.repoName = repoName;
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
        // The count passes UNFILTERED, so the default filter in fetchAllItems also applies and
        // abstract types are not counted.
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
     * Returns the instantiable types of the repository, at most maxNumItems
     * of them unless all items are requested.
     */
    public QueryResult<ObjectClass> fetchAllItems(
            ContentContext context, SortCriteria sc, FilterCriteria fc,
            int maxNumItems) throws RepositoryException
    {
        if (DEBUG.ON) DEBUG.out("fetchAllItems called, context=" + context + ", maxNumItems=" + maxNumItems);
        // when no filter is given, filter out abstract types.
        if (fc.equals(FilterCriteria.UNFILTERED))
        {
            DEBUG.out("filter criteria unfiltered");
            // Matches the property "abstract" equal to the string "false", keeping the incoming
            // locale.
            fc = new FilterCriteria(true, "false", FilterMethod.EQUALS, "abstract", fc.getLocale());
        }
        QueryCriteria qc = new QueryCriteria(sc, fc);
        List<ObjectClass> allItems = TypeManagerHelper.getInstantiableTypes(
                context, ContentManagerFactory.getTypeManager(), repoName, qc);
        if (allItems.size() == 0)
        {
            // With no types the limit becomes 0, so any limit passed in yields an empty list.
            maxNumItems = 0;
        }
        if (maxNumItems != ContentListKeys.ALL_ITEMS.intValue())
        {
            // The end index is clamped to the list size, and the result is a view of allItems.
            allItems = allItems.subList(0, Math.min(maxNumItems, allItems.size()));
        }
        if (DEBUG.ON) DEBUG.out("returning " + allItems.size() + " items");
        // The returned criteria include the default filter whenever it was substituted.
        return new QueryResult<ObjectClass>(allItems, qc);
    }
}
