/*
 * Declares workflow management through a ContentContext. Workflows are added as raw byte content
 * together with a namespace, name and description. They are read by ID or by namespace and name,
 * listed per namespace, saved, removed and attached to nodes and types. Each namespace has a
 * default workflow with its own getter and setter. Attachments can be read both ways: from a node
 * or type to its workflow, and from a workflow to its nodes and types.
 */
package com.bea.content.federated;

import com.bea.content.AuthorizationException;
import com.bea.content.ContentContext;
import com.bea.content.DefaultWorkflowException;
import com.bea.content.ID;
import com.bea.content.NoSuchWorkflowException;
import com.bea.content.Node;
import com.bea.content.ObjectClass;
import com.bea.content.RepositoryException;
import com.bea.content.WorkflowExistsException;
import com.bea.content.WorkflowInUseException;
import com.bea.content.paging.ISortableFilterablePagedList;
import com.bea.content.virtual.workflow.Workflow;

/**
 * The two save overloads split updates: one changes the name and description, the other replaces
 * the byte content, and both return a Workflow. addWorkflow and remove declare
 * DefaultWorkflowException, and remove also declares WorkflowInUseException. setDefaultWorkflow
 * takes byte content rather than a workflow ID and returns a Workflow. getStream returns the
 * content as a byte array, not an InputStream. hasCapability declares only AuthorizationException.
 */
public interface IWorkflowManager {

    /**
     * 新增工作流
     */
    public Workflow addWorkflow(ContentContext context, String nameSpace, String name, String description, byte[] content) throws WorkflowExistsException, DefaultWorkflowException, RepositoryException;

    /**
     * 根据ID删除指定的工作流
     */
    public void remove(ContentContext context, ID workflowId) throws DefaultWorkflowException, WorkflowInUseException, RepositoryException;

    /**
     * 返回某指定命名空间下的所有workflow的列表
     */
    public ISortableFilterablePagedList<Workflow> getAllWorkflows(ContentContext context, final String nameSpace) throws RepositoryException;

    /**
     * 获得某指定命名空间内可关联的所有workflow
     */
    public ISortableFilterablePagedList<Workflow> getAllAssociableWorkflows(ContentContext context, final String nameSpace) throws RepositoryException;

    /**
     * 根据工作流的ID返回对应的Workflow对象，如果不存在对应ID，则抛出异常
     */
    public Workflow getWorkflow(ContentContext context, ID id) throws NoSuchWorkflowException, RepositoryException;

    /**
     * 根据工作流所属的名称空间，与自己的名称来返回这个工作流
     */
    public Workflow getWorkflow(ContentContext context, String nameSpace, String name) throws NoSuchWorkflowException, RepositoryException;

    /**
     * 返回指定的命名空间中的默认工作流
     */
    public Workflow getDefaultWorkflow(ContentContext context, String nameSpace) throws RepositoryException;

    /**
     * 设置指定命名空间中的默认工作流
     */
    public Workflow setDefaultWorkflow(ContentContext context, String nameSpace, byte[] content) throws RepositoryException;

    /**
     * 保存工作流
     */
    public Workflow save(ContentContext context, ID id, String name, String description) throws RepositoryException;

    /**
     * workflow保存到数据库中
     */
    public Workflow save(ContentContext context, ID id, byte content[]) throws RepositoryException;

    /**
     * 给指定的node设置工作流
     */
    public void setNodeWorkflow(ContentContext context, ID id, ID workflowID) throws RepositoryException;

    /**
     * 给指定的ObjectClass设置工作流
     */
    public void setTypeWorkflow(ContentContext context, ID typeID, ID workflowID) throws RepositoryException;

    /**
     * 获取指定节点关联的工作流
     */
    public Workflow getWorkflowForNode(ContentContext context, ID nodeId) throws AuthorizationException, RepositoryException;

    /**
     * 获取指定类型关联的工作流
     */
    public Workflow getWorkflowForType(ContentContext context, ID typeId) throws AuthorizationException, RepositoryException;

    /**
     * 根据工作流ID获得所有使用（与之关联）该工作流的Node
     */
    public ISortableFilterablePagedList<Node> getNodesForWorkflow(ContentContext context, ID workflowId) throws RepositoryException;

    /**
     * 根据工作流ID获得所有使用（与之关联）该工作流的ObjectClass
     */
    public ISortableFilterablePagedList<ObjectClass> getTypesForWorkflow(ContentContext context, ID workflowId) throws RepositoryException;

    /**
     * 返回指定工作流的内容
     */
    public byte[] getStream(ContentContext context, ID workflowId) throws RepositoryException;

    /**
     * 判定当前用户在指定的namespaces与Workflow上是否存在指定权能
     */
    public boolean hasCapability(ContentContext context, String namespace, Workflow workflow, WorkflowCapability capability) throws AuthorizationException;
}
