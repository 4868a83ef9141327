/*
 * Lists the child nodes of a parent node, given by ID, that match a node type. The nodes are read
 * through NodeManagerHelper with the node manager from ContentManagerFactory. fetchAllItems passes
 * the parent id, type, nested-policies flag and the caller's sort and filter criteria to the
 * helper. It keeps the helper's QueryResult whole for ALL_ITEMS and otherwise rebuilds it around a
 * trimmed list. countAllItems counts an unsorted, unfiltered full fetch and caps the count at
 * maxNumItems. The parent's repository name is handed to NodeItemLoaderBase.
 */
package com.bea.content.federated.internal.itemloader;

import com.bea.content.ContentContext;
import com.bea.content.ID;
import com.bea.content.Node;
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
 * This class represents the node manager operation "getNodesByParentIdAndType".
 */
public class GetNodesWithParentIdAndTypeItemLoader extends NodeItemLoaderBase {

    private static final Debug DEBUG = Debug.getInstance(GetNodesWithParentIdAndTypeItemLoader.class);

    private static final long serialVersionUID = 19138312564L;

    /**
     * These three fields are fixed in the constructor and passed unchanged to NodeManagerHelper on
     * each fetch.
     */
    private ID parentId;
    private int type;
    private boolean daCheckForNestedPolicies;

    public GetNodesWithParentIdAndTypeItemLoader(ID parentId, int type, boolean daCheckForNestedPolicies) {
        // parentId must not be null, because its repository name is read first.
        super(parentId.getRepositoryName());
        if (DEBUG.ON)
            DEBUG.out("ctor called with parentId=" + parentId + ", type=" + type);
        this.parentId = parentId;
        this.type = type;
        this.daCheckForNestedPolicies = daCheckForNestedPolicies;
    }


    @Override
    public int countAllItems(ContentContext contentContext, int maxNumItems) throws RepositoryException {
        DEBUG.out("countAllItems called");
        // The count comes from loading every matching child. For example, 8 children with
        // maxNumItems 5 give 5.
        int numItems = fetchAllItems(contentContext, SortCriteria.UNSORTED, FilterCriteria.UNFILTERED,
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
            DEBUG.out("fetchAllItems called, context=" + contentContext + ", sc=" + sc + ", fc=" + fc + ", maxNumItems=" + maxNumItems);

        QueryCriteria qc = new QueryCriteria(sc,fc);
        // This helper returns a QueryResult, not a bare list, and its sort and filter criteria are
        // kept in whatever this method returns.
        QueryResult<Node> allItems = NodeManagerHelper.getNodesByParentIdAndTypeImpl(contentContext, ContentManagerFactory.getNodeManager(),
            parentId, type, daCheckForNestedPolicies, qc);
        if (maxNumItems != (int)ContentListKeys.ALL_ITEMS) {
            // A result shorter than the limit lowers the limit to its size, so subList stays in range.
            if (allItems.results().size() < maxNumItems) maxNumItems = allItems.results().size();
            // subList gives a view of the helper's list. A non-ALL_ITEMS limit must not be
            // negative, because subList rejects a negative end.
            List<Node> nodeItems = allItems.results().subList(0, maxNumItems);
            // The trimmed list is wrapped anew, copying the helper's sort and filter criteria
            // rather than the qc built above.
            allItems = new QueryResult<Node>(nodeItems,new QueryCriteria(allItems.sortCriteria(),allItems.filterCriteria()));
        }

        if (DEBUG.ON)
            DEBUG.out("returning " + allItems.results().size() + " items, sortCriteria=" + allItems.sortCriteria() + ", filterCriteria=" + allItems.filterCriteria());
        // For ALL_ITEMS the helper's result goes back unchanged.
        return allItems;
    }
}
