/*
 * Runs a search against the repository manager chosen by RepositoryHelper and returns the results
 * as a plain list, either of the matching IDs or of the nodes loaded for them through the node
 * manager. Both methods are static and share only the debug logger.
 */
package com.bea.content.federated.internal;

import com.bea.content.ContentContext;
import com.bea.content.ID;
import com.bea.content.Node;
import com.bea.content.RepositoryException;
import com.bea.content.expression.Search;
import com.bea.content.federated.ContentManagerFactory;
import com.bea.content.manager.RepositoryManager;
import com.bea.content.manager.SearchOps;
import com.bea.content.manager.internal.RepositoryHelper;
import com.bea.content.paging.ISortableFilterablePagedList;
import com.bea.p13n.util.debug.Debug;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

 /**
 *
 * Handles all the core managing activities for a given search.
 * is responsible for searching for nodes and retrieving the nodes.
 *
 */
public class SearchManagerHelper
{
    private static final Debug DEBUG = Debug.getInstance(SearchManagerHelper.class);

    private SearchManagerHelper()
    {
    }

    /**
     *
     * Executes the search and returns the matching nodes.
     *
     */
    public static List<Node> standardSearchImpl(ContentContext ctx, Search search)
            throws RepositoryException
    {
        if (DEBUG.ON)
        {
            DEBUG.out("Context: ", ctx);
            DEBUG.out("Search: ", search);
        }
        // The search runs against the repository manager chosen by RepositoryHelper, not against
        // one taken from ctx; ctx is used only when loading the nodes.
        RepositoryManager repositoryManager = RepositoryHelper.selectRepositoryManager();
        SearchOps searchOps = repositoryManager.getSearchOps();
        ID[] nodeIds = searchOps.search(search);
        DEBUG.out("Retrieved nodeIds: ", (nodeIds != null ? nodeIds.length : "NONE"));
        // Resolves the IDs to nodes through the node manager; the search itself returns IDs only.
        ISortableFilterablePagedList<Node> nodes = ContentManagerFactory.getNodeManager().getNodes(ctx, nodeIds);
        if (!nodes.iterator().hasNext())
        {
            DEBUG.out("No nodes retrieved");
        }
        // Copies the paged result into an ArrayList, so every node is loaded now rather than page
        // by page.
        List<Node> nodeList = new ArrayList<Node>();
        for (Node node : nodes)
        {
            nodeList.add(node);
        }
        if (DEBUG.ON)
            DEBUG.out("returning list of " + nodeList.size() + " nodes");
        return nodeList;
    }

    /**
     *
     * Executes the search and returns the ids of the matching nodes.
     *
     */
    public static List<ID> idSearchImpl(ContentContext ctx, Search search) throws RepositoryException
    {
        DEBUG.out("Context: ", ctx);
        DEBUG.out("Search: ", search);

        RepositoryManager repositoryManager = RepositoryHelper.selectRepositoryManager();
        SearchOps searchOps = repositoryManager.getSearchOps();
        ID[] nodeIds = searchOps.search(search);
        DEBUG.out("Retrieved nodeIds: ", (nodeIds != null ? nodeIds.length : "NONE"));

        // Arrays.asList returns a fixed-size list backed by the search result array, so elements
        // can be replaced but not added or removed.
        return Arrays.asList(nodeIds);
    }
}
