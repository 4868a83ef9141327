/*
 * Declares versioning of content nodes through a ContentContext. It covers reading a node as a
 * VirtualNode, checking nodes out one at a time with a message or as a list, and checking
 * VersionableContent in. It also reads versions by label, all versions of a node or the latest
 * published one, and lists the working, checked-out and directly assigned nodes. revert,
 * isCheckedOut, getStream, save and a Version search complete the set.
 */
package com.bea.content.federated;

import com.bea.content.AuthorizationException;
import com.bea.content.ContentContext;
import com.bea.content.ID;
import com.bea.content.NoSuchNodeException;
import com.bea.content.NoSuchPropertyException;
import com.bea.content.RepositoryException;
import com.bea.content.expression.Search;
import com.bea.content.paging.ISortableFilterablePagedList;
import com.bea.content.virtual.VirtualNode;
import com.bea.content.virtual.version.Version;
import com.bea.content.virtual.version.VersionableContent;
import com.bea.content.virtual.workflow.JobResult;

import java.io.InputStream;
import java.util.List;

/**
 * The single-node checkOut returns a VirtualNode, while the list forms of checkOut and checkIn
 * return a JobResult. Only the list form of checkIn takes a message and a versionNum. The list
 * checkIn, isCheckedOut and the three node-listing methods declare only RepositoryException,
 * unlike the single-node methods. save is declared apart from checkIn but takes the same node ID
 * and VersionableContent arguments. search returns Version entries rather than nodes.
 */
public interface IVersionManager {
    /**
     * 根据节点ID获取节点对象
     */
    public VirtualNode getNode(ContentContext context, final ID nodeId) throws AuthorizationException, NoSuchNodeException, RepositoryException;

    /**
     * 该方法将指定节点签出
     */
    public VirtualNode checkOut(ContentContext context, final ID nodeId, final String message) throws AuthorizationException, NoSuchNodeException, RepositoryException;

    /**
     * 批量签出节点
     */
    public JobResult checkOut(ContentContext context, final List<ID> nodeIds) throws AuthorizationException, NoSuchNodeException, RepositoryException;

    /**
     * 将VersionableContent类型的新内容签入指定节点
     */
    public void checkIn(ContentContext context, final ID nodeId, final VersionableContent content)
            throws AuthorizationException, NoSuchNodeException, RepositoryException;

    /**
     * 批量签入节点
     */
    public JobResult checkIn(ContentContext context, final List<ID> nodeIds, final String message, final int versionNum) throws RepositoryException;

    /**
     * 根据节点ID与版本标签获取Version
     */
    public Version getVersion(ContentContext context, final ID nodeId, final String versionLabel) throws AuthorizationException, NoSuchNodeException, RepositoryException;

    /**
     * 通过节点ID获得该节点的所有版本
     */
    public ISortableFilterablePagedList<Version> getVersions(ContentContext context, final ID nodeId) throws AuthorizationException, NoSuchNodeException, RepositoryException;

    /**
     * 获取最新发布的版本
     */
    public Version getLatestPublishedVersion(ContentContext context, final ID nodeId) throws AuthorizationException, NoSuchNodeException, RepositoryException;

    /**
     * 获取工作集的所有结点
     */
    public ISortableFilterablePagedList<VirtualNode> getWorkingNodes(ContentContext context) throws RepositoryException;

    /**
     * 获取签出的结点
     */
    public ISortableFilterablePagedList<VirtualNode> getCheckedOutNodes(ContentContext context) throws RepositoryException;

    /**
     * 获取被直接分配给当前用户的结点列表（以结点列表的形式返回）
     */
    public ISortableFilterablePagedList<VirtualNode> getOnlyAssignedNodes(ContentContext context) throws RepositoryException;

    /**
     * 还原指定节点
     */
    public void revert(ContentContext context, final ID nodeId) throws AuthorizationException, NoSuchNodeException, RepositoryException;

    /**
     * 判断该节点是否被签出
     */
    public boolean isCheckedOut(ContentContext context, final ID nodeId) throws RepositoryException;

    /**
     * 获取指定节点中指定属性的二进制数据
     */
    public InputStream getStream(ContentContext context, final ID nodeId, final ID propertyId) throws AuthorizationException, NoSuchPropertyException, RepositoryException;

    /**
     * 将修改过的节点直接保存在系统中
     */
    public void save(ContentContext context, final ID nodeId, final VersionableContent content) throws AuthorizationException, RepositoryException;

    /**
     * 搜索
     */
    public ISortableFilterablePagedList<Version> search(ContentContext context, Search filter) throws RepositoryException;
}
