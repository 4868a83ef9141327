/*
 * Declares search over repository content by a ContentContext and a Search filter, returning
 * matches as Nodes or as IDs, plus two calls that rebuild the index either by path or by type ID.
 */
package com.bea.content.federated;

import com.bea.content.ContentContext;
import com.bea.content.ID;
import com.bea.content.Node;
import com.bea.content.RepositoryException;
import com.bea.content.expression.Search;
import com.bea.content.paging.ISortableFilterablePagedList;

/**
 * Every query returns a sortable, filterable paged list, while the index methods return nothing
 * and report failure only through RepositoryException.
 */
public interface ISearchManager {

    /**
     * 根据传入的过滤器(Search)执行搜索
     */
    public ISortableFilterablePagedList<Node> search(ContentContext context, Search filter) throws RepositoryException;

    /**
     * 执行搜索，并将搜索结果按照定义的排序规则进行排序
     */
    public ISortableFilterablePagedList<Node> postSearchSort(ContentContext context, Search filter) throws RepositoryException;

    /**
     * 和上面的search类似，只不过这里返回一个ID列表
     */
    public ISortableFilterablePagedList<ID> idSearch(ContentContext context, Search filter) throws RepositoryException;

    /**
     * 通过路径为该路径下的所有节点重建索引
     */
    public void indexContentByPath(ContentContext context, final String path) throws RepositoryException;

    /**
     * 通过类型索引所有属于该类型的节点
     */
    public void indexContentByType(ContentContext context, final ID typeId) throws RepositoryException;
}
