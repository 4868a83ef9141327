/*
 * Implements the content search API. search, postSearchSort and idSearch each validate the Search
 * with FullTextSearchHelper, attach the context to it, and wrap a matching item loader in a paged
 * list. The loader runs the search when pages are read. The two index methods check that the
 * target repository supports the indexing feature, then reindex through the virtual repository's
 * SearchOps and flush the search cache.
 */
package com.bea.content.federated.internal;

import com.bea.content.ContentContext;
import com.bea.content.ID;
import com.bea.content.Node;
import com.bea.content.PathHelper;
import com.bea.content.RepositoryException;
import com.bea.content.capability.SearchFeatureCapability;
import com.bea.content.expression.Search;
import com.bea.content.expression.internal.FullTextSearchHelper;
import com.bea.content.federated.ContentManagerFactory;
import com.bea.content.federated.ISearchManager;
import com.bea.content.federated.internal.itemloader.IdSearchItemLoader;
import com.bea.content.federated.internal.itemloader.NodePostSearchSortItemLoader;
import com.bea.content.federated.internal.itemloader.NodeSearchItemLoader;
import com.bea.content.manager.SearchOps;
import com.bea.content.manager.internal.SearchOpsImpl;
import com.bea.content.paging.ISortableFilterablePagedList;
import com.bea.content.paging.internal.IItemLoader;
import com.bea.content.paging.internal.ItemLoadingAdapter;
import com.bea.content.paging.internal.PagedListImpl;
import com.bea.p13n.cache.CacheFactory;

/**
 * Implementation of ISearchManager interface.
 * This implementatation provides the implementation details to perform search
 * operations yielding returning list of nodes etc.,
 *
 */
public class SearchManagerImpl implements ISearchManager
{

    public static final int DEFAULT_LIST_SIZE = 100;


    /**
     * Validation happens at once, so an invalid search fails here; the search itself runs only
     * when the returned list loads items.
     */
    public ISortableFilterablePagedList<Node> search(ContentContext ctx, Search search) throws RepositoryException {
	FullTextSearchHelper.validateSearch(ctx, search);
	
	// set the context on the search
	search.setContentContext(ctx);

	// The caller's Search object is changed by the line above, since ctx stays attached to it
	// after this call.
	IItemLoader<Node> itemLoader = new NodeSearchItemLoader(search);
        return new PagedListImpl<Node>(ctx, new ItemLoadingAdapter<Node>(Node.class, itemLoader));
    }
    
    /**
     * Same flow as search, but the loader is NodePostSearchSortItemLoader, whose results are
     * sorted after the search runs.
     */
    public ISortableFilterablePagedList<Node> postSearchSort(ContentContext ctx, Search search) throws RepositoryException {
	FullTextSearchHelper.validateSearch(ctx, search);
	
	// set the context on the search
	search.setContentContext(ctx);

	IItemLoader<Node> itemLoader = new NodePostSearchSortItemLoader(search);
        return new PagedListImpl<Node>(ctx, new ItemLoadingAdapter<Node>(Node.class, itemLoader));
    }

    /**
     * Same flow as search, but the paged list yields node IDs instead of loading the nodes.
     */
    public ISortableFilterablePagedList<ID> idSearch(ContentContext ctx, Search search) throws RepositoryException {
	FullTextSearchHelper.validateSearch(ctx, search);
	
	// set the context on the search
	search.setContentContext(ctx);	
	
	IItemLoader<ID> itemLoader = new IdSearchItemLoader(search);
        return new PagedListImpl<ID>(ctx, new ItemLoadingAdapter<ID>(ID.class, itemLoader));
    }
    
    

    public void indexContentByPath(ContentContext ctx, String path) throws RepositoryException {
        // The capability check uses the first segment of the path as the repository name, so the
        // path must begin with the repository; for example, a path starting with "/RepoA/" is
        // checked against RepoA.
        ManagerImplCapabilityHelper.verifyCapability(ctx, ISearchManager.class.getName(), SearchFeatureCapability.SearchKeywordIndexPath, PathHelper.getFirst(path));
	
	VirtualRepositoryManagerImpl vrMgr = (VirtualRepositoryManagerImpl)ContentManagerFactory.getVirtualRepositoryManager();
	SearchOps searchOps = vrMgr.getSearchOps(ctx);
	// The casts assume the factory returns VirtualRepositoryManagerImpl and SearchOpsImpl; any
	// other implementation throws ClassCastException.
	SearchOpsImpl soImpl = (SearchOpsImpl)searchOps;
	soImpl.indexContentByPath(path);
	
	// Flushing "searchCache" after reindexing drops cached search results, so they are computed
	// again.
	CacheFactory.flush("searchCache");
    }
    
    public void indexContentByType(ContentContext ctx, ID typeId) throws RepositoryException {
        // For reindexing by type, the repository to check comes from the type ID's repository name
        // rather than from a path.
        ManagerImplCapabilityHelper.verifyCapability(ctx, ISearchManager.class.getName(), SearchFeatureCapability.SearchKeywordIndexType, typeId.getRepositoryName());
	
	VirtualRepositoryManagerImpl vrMgr = (VirtualRepositoryManagerImpl)ContentManagerFactory.getVirtualRepositoryManager();
	SearchOps searchOps = vrMgr.getSearchOps(ctx);
	SearchOpsImpl soImpl = (SearchOpsImpl)searchOps;
	soImpl.indexContentByType(typeId);
	
	CacheFactory.flush("searchCache");
    }
}
