/*
 * Lists the object classes of one repository that TypeManagerHelper.getViewableTypes returns for
 * the given context. It uses the type manager from ContentManagerFactory. fetchAllItems wraps the
 * caller's sort and filter criteria in a QueryCriteria, loads the full list and cuts it to
 * maxNumItems unless that is ALL_ITEMS. countAllItems counts an unsorted, unfiltered full fetch
 * and caps the count. The repository name is both handed to TypeItemLoaderBase and kept for the
 * query.
 */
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
import com.bea.p13n.util.debug.Debug;

import java.util.List;

/**
 * Loads the types of a repository that are viewable in the given context.
 */
public class GetViewableTypesForRepoItemLoader extends TypeItemLoaderBase {

    private static final Debug DEBUG = Debug.getInstance(GetViewableTypesForRepoItemLoader.class);

    private static final long serialVersionUID = 10983142138756L;

    /**
     * Kept here as well as in the base class, because each fetch passes it to TypeManagerHelper.
     */
    private String repoName;

    public GetViewableTypesForRepoItemLoader(String repositoryName) {
        // The same repository name goes to the base class and to repoName, so both refer to one
        // repository.
        super(repositoryName);
        DEBUG.out("ctor called, repositoryName=",repositoryName);
        this.repoName = repositoryName;
    }

    @Override
    public int countAllItems(ContentContext contentContext, int maxNumItems) throws RepositoryException {
        DEBUG.out("countAllItems called, context=",contentContext);
        // The count comes from a full fetch of the viewable types. For example, 14 types with
        // maxNumItems 10 give 10.
        int numItems =
            fetchAllItems(contentContext, SortCriteria.UNSORTED, FilterCriteria.UNFILTERED,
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
        // What is viewable depends on the contentContext passed in, so counts and lists can differ
        // between contexts for the same repository.
        List<ObjectClass> allItems = TypeManagerHelper.
                getViewableTypes(contentContext,ContentManagerFactory.getTypeManager(),repoName,qc);
        // An empty list forces the limit to 0, so the result stays empty for any limit.
        if (allItems.size() == 0) maxNumItems = 0;

        if (maxNumItems != (int)ContentListKeys.ALL_ITEMS)
            allItems = allItems.subList(0, Math.min(maxNumItems, allItems.size()));
        if (DEBUG.ON)
            DEBUG.out("returning " + allItems.size() + " items");
        // The result carries the qc built here from the caller's sort and filter criteria.
        return new QueryResult<ObjectClass>(allItems,qc);
    }

}
