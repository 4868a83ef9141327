package com.bea.content.federated.internal.itemloader;

import com.bea.content.ContentContext;
import com.bea.content.ID;
import com.bea.content.ObjectClass;
import com.bea.content.RepositoryException;
import com.bea.content.federated.ContentManagerFactory;
import com.bea.content.federated.internal.TypeManagerHelper;
import com.bea.content.paging.ContentListKeys;
import com.bea.content.spi.flexspi.common.FilterCriteria;
import com.bea.content.spi.flexspi.common.QueryCriteria;
import com.bea.content.spi.flexspi.common.QueryResult;
import com.bea.content.spi.flexspi.common.SortCriteria;
import com.bea.p13n.util.debug.Debug;

import java.util.List;

/**
 * Class that handles the reading of the child types of a type, using the
 * given sort and filter criteria.
 */
public class GetChildTypesForTypeIdItemLoader
    extends TypeItemLoaderBase
{
    private static final Debug DEBUG = Debug.getInstance(GetChildTypesForTypeIdItemLoader.class);
    private static final long serialVersionUID = 982346L;
    private ID typeId;

    public GetChildTypesForTypeIdItemLoader(ID typeId)
    {
        // typeId must not be null. Its repository name is passed to the base class.
        super(typeId.getRepositoryName());
        DEBUG.out("ctor called, typeId=", typeId);
        this.typeId = typeId;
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
        // The count loads all child types unsorted and unfiltered, then caps the size. For
        // example, 6 types with maxNumItems 2 gives 2.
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
     * Returns the child types of the type, at most maxNumItems of them unless
     * all items are requested.
     */
    public QueryResult<ObjectClass> fetchAllItems(
            ContentContext context, SortCriteria sc, FilterCriteria fc,
            int maxNumItems) throws RepositoryException
    {
        if (DEBUG.ON) DEBUG.out("fetchAllItems called, context=" + context + ", maxNumItems=" + maxNumItems);
        QueryCriteria qc = new QueryCriteria(sc, fc);
        // Get all child types of the type in correct order; the entire
        // result set is grabbed and the sublist is drawn from it.
        QueryResult<ObjectClass> queryResults = TypeManagerHelper.getChildTypesImpl(
                context, ContentManagerFactory.getTypeManager(), typeId, qc);
        List<ObjectClass> ocList = queryResults.results();
        if (ocList.size() == 0)
        {
            // With no child types the limit becomes 0, so any limit passed in yields an empty
            // list.
            maxNumItems = 0;
        }
        if (maxNumItems != ContentListKeys.ALL_ITEMS.intValue())
        {
            // The end index is clamped to the list size, and the result is a view of the helper's
            // list. A negative limit other than ALL_ITEMS makes subList throw.
            ocList = ocList.subList(0, Math.min(maxNumItems, ocList.size()));
        }
        if (DEBUG.ON) DEBUG.out("returning " + ocList.size() + " items");
        // The criteria come from the helper's result rather than from qc.
        return new QueryResult<ObjectClass>(ocList, queryResults.queryCriteria());
    }
}
