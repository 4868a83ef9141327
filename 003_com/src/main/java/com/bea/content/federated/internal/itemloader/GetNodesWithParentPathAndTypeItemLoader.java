/*
 * Lists the child nodes under a parent given by path that match a node type. The nodes are read
 * through NodeManagerHelper with the node manager from ContentManagerFactory. fetchAllItems hands
 * the path, type, nested-policies flag and the caller's sort and filter criteria to the helper.
 * For ALL_ITEMS it returns the helper's result as is; otherwise it rebuilds the result around a
 * list cut to maxNumItems. countAllItems counts an unsorted, unfiltered full fetch and caps it.
 * The base class receives what PathHelper.getFirst returns for the path.
 */
package com.bea.content.federated.internal.itemloader;

import com.bea.content.ContentContext;
import com.bea.content.Node;
import com.bea.content.PathHelper;
import com.bea.content.RepositoryException;
import com.bea.content.federated.ContentManagerFactory;
import com.bea.content.federated.internal.NodeManagerHelper;
import com.bea.content.paging.ContentListKeys;
import com.bea.content.spi.flexspi.common.FilterCriteria;
import com.bea.content.spi.flexspi.common.QueryCriteria;
import com.bea.content.spi.flexspi.common.QueryResult;
import com.bea.content.spi.flexspi.common.SortCriteria;
import com.bea.p13n.util.debug.Debug;

import java.util.List;

/**
 * This class represents the node manager operation "getNodesByParentPathAndType".
 */
public class GetNodesWithParentPathAndTypeItemLoader extends NodeItemLoaderBase {

    private static final Debug DEBUG = Debug.getInstance(GetNodesWithParentPathAndTypeItemLoader.class);

    private static final long serialVersionUID = 8723642909L;

    /**
     * The path is stored as given and resolved by the helper on every fetch, not at construction.
     */
    private String parentPath;
    private int type;
    private boolean daCheckForNestedPolicies;

    public GetNodesWithParentPathAndTypeItemLoader(String parentPath, int type, boolean daCheckForNestedPolicies) {
        // The base constructor gets the value PathHelper.getFirst derives from parentPath, which
        // is computed before any field is set.
        super(PathHelper.getFirst(parentPath));
        if (DEBUG.ON)
            DEBUG.out("ctor called, parentPath=" + parentPath + ", type=" + type);
        this.parentPath = parentPath;
        this.type = type;
        this.daCheckForNestedPolicies = daCheckForNestedPolicies;
    }


    @Override
    public int countAllItems(ContentContext contentContext, int maxNumItems) throws RepositoryException {
        DEBUG.out("countAllItems called, context=",contentContext);
        // Counting loads every matching child. For example, 3 children with maxNumItems 10 give 3.
        int numItems =
            fetchAllItems(contentContext, SortCriteria.UNSORTED, FilterCriteria.UNFILTERED,
                          ContentListKeys.ALL_ITEMS).results().size();
		if (maxNumItems != (int)ContentListKeys.ALL_ITEMS && numItems > maxNumItems)
			numItems = maxNumItems;
        DEBUG.out("returning ",numItems);
        return numItems;
    }

    /**
     * Fetches all item from the content repository.
     * @param maxNumItems  the maximum number of items to be returned
     */
    @Override
    public QueryResult<Node> fetchAllItems(ContentContext contentContext, SortCriteria sc, FilterCriteria fc, int maxNumItems)
        throws RepositoryException {
        if (DEBUG.ON)
            DEBUG.out("fetchAllItems called, context=" + contentContext + ", maxNumItems=" + maxNumItems);
        QueryCriteria qc = new QueryCriteria(sc,fc);
        // The helper returns a QueryResult, and its sort and filter criteria are carried into the
        // value returned below.
        QueryResult<Node> allItems =
            NodeManagerHelper.getNodesByParentPathAndTypeImpl(contentContext, ContentManagerFactory.getNodeManager(),
                parentPath, type, daCheckForNestedPolicies, qc);
        if (maxNumItems != (int)ContentListKeys.ALL_ITEMS) {
            // A result shorter than the limit lowers the limit to its size, so subList stays in range.
            if (allItems.results().size() < maxNumItems) maxNumItems = allItems.results().size();
            // subList gives a view of the helper's list. With 15 results and a limit of 10, the
            // first 10 are kept.
            List<Node> nodeItems = allItems.results().subList(0, maxNumItems);
            // The trimmed list is rewrapped with criteria copied from the helper's result, not
            // from qc.
            allItems = new QueryResult<Node>(nodeItems,new QueryCriteria(allItems.sortCriteria(),allItems.filterCriteria()));
        }
        if (DEBUG.ON)
            DEBUG.out("returning " + allItems.results().size() + " items, sortCriteria=" + allItems.sortCriteria());
        // For ALL_ITEMS the helper's result is returned untouched.
        return allItems;
    }
}
