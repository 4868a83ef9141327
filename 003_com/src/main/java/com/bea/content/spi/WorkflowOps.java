package com.bea.content.spi;

import com.bea.content.DefaultWorkflowException;
import com.bea.content.ID;
import com.bea.content.NoSuchWorkflowException;
import com.bea.content.RepositoryException;
import com.bea.content.WorkflowExistsException;
import com.bea.content.WorkflowInUseException;
import com.bea.content.virtual.workflow.Workflow;

import java.io.Serializable;
import java.util.Set;

/**
 * The <code>WorkflowOps</code> interface provides operations for the
 * admistration of workflow documents.
 */
@Deprecated
public interface WorkflowOps extends Serializable
{
    /**
     * Adds a brand new workflow document to the repository with the given name
     * and description.
     * 
     * @param name the name of the workflow document
     * @param description the description of the workflow document
     * @param document the workflow document that should be added
     * @return the new workflow document
     * @throws DefaultWorkflowException is thrown if the given name corresponds to the global default workflow 
     * or if the given document is not valid
     * @throws WorkflowExistsException if a workflow document with the given name already exists
     * @throws RepositoryException is some other unexpected exception occurs
     */
    public Workflow addWorkflow(String name, String description, byte[] document)
            throws WorkflowExistsException, DefaultWorkflowException, RepositoryException;

    /**
     * Removes a workflow from the repository.
     * 
     * @param id the id of the workflow that should be removed
     * @throws DefaultWorkflowException
     * @throws WorkflowInUseException
     * @throws RepositoryException
     */
    public void deleteWorkflow(ID id) throws DefaultWorkflowException, WorkflowInUseException,
            RepositoryException;

    /**
     * Return a list of all workflows in the repository.
     * 
     * @throws RepositoryException
     */
    public Workflow[] getAllWorkflows(QueryCriteria criteria) throws RepositoryException;

    /**
     * Get a workflow by its id.
     * 
     * @param id
     * @throws RepositoryException
     */
    public Workflow getWorkflow(ID id) throws NoSuchWorkflowException, RepositoryException;

    /**
     * Get the workflow with the given name.
     * 
     * @param name
     * @throws RepositoryException
     */
    public Workflow getWorkflow(String name) throws NoSuchWorkflowException, RepositoryException;

    /**
     * Get the default workflow.
     * 
     * @throws RepositoryException
     */
    public Workflow getDefaultWorkflow() throws RepositoryException;

    /**
     * Set the default workflow document.
     * 
     * @param document
     * @return the default workflow
     * @throws RepositoryException
     */
    public Workflow setDefaultWorkflow(byte[] document) throws RepositoryException;

    /**
     * Update workflow's metadata. This does not update the document itself.
     * 
     * @param id
     * @param name
     * @param description
     * @throws RepositoryException
     * @return Updated {@link Workflow} object.
     */
    public Workflow updateWorkflowMetaData(ID id, String name, String description)
            throws RepositoryException;

    /**
     * Update workflow's document. The new document must be valid and have the
     * same number of client and server stub roles as the old one. If there are
     * nodes which currently are bound to this workflow, this document must also
     * be compatible with the nodes' Lockdown document.
     * 
     * @param id
     * @param document
     * @return Updated {@link Workflow} object.
     * @throws RepositoryException
     */
    public Workflow updateWorkflowDocument(ID id, byte[] document) throws RepositoryException;

    /**
     * Sets the workflow on a {@link Node} object.
     * 
     * @param nodeId
     *            ID of the {@link Node} on which to set the workflow.
     * @param workflowId
     *            ID of a Workflow that is to be set on the node.
     * @exception RepositoryException
     *                thrown if a problem is encountered.
     */
    public void setNodeWorkflow(ID nodeId, ID workflowId) throws RepositoryException;

    /**
     * Sets the workflow on an {@link ObjectClass} object.
     * 
     * @param typeId
     *            ID of the {@Link ObjectClass} on which to set the workflow.
     * @param workflowId
     *            ID of a Workflow that is to be set on the type.
     * @exception RepositoryException
     *                thrown if a problem is encountered.
     */
    public void setTypeWorkflow(ID typeId, ID workflowId) throws RepositoryException;

    /**
     * Get the workflow on an {@link Node} object.
     * 
     * @param nodeId
     *            ID of the {@link Node} whose workflow is returned.
     * @exception RepositoryException
     *                thrown if a problem is encountered.
     */
    public Workflow getWorkflowForNode(ID nodeId) throws RepositoryException;

    /**
     * Get the workflow on an {@link ObjectClass} object.
     * 
     * @param typeId
     *            ID of the {@Link ObjectClass} whose workflow is returned.
     * @exception RepositoryException
     *                thrown if a problem is encountered.
     */
    public Workflow getWorkflowForType(ID typeId) throws RepositoryException;

    /**
     * Get a list of the Ids of all the nodes that are managed by the given
     * workflow.
     * 
     * @param workflowId
     *            ID of the workflow.
     * @exception RepositoryException
     *                thrown if a problem is encountered.
     */
    public ID[] getNodeIDsForWorkflow(ID workflowId, QueryCriteria queryCriteria) throws RepositoryException;

    /**
     * Get a list of the Ids of all the types that are managed by the given
     * workflow.
     * 
     * @param workflowId
     *            ID of the workflow.
     * @exception RepositoryException
     *                thrown if a problem is encountered.
     */
    public ID[] getTypeIDsForWorkflow(ID workflowId, QueryCriteria queryCriteria) throws RepositoryException;

    /**
     * Get a workflow document for an id.
     * 
     * @param workflowId
     * @return The workflow document associated with the workflow id.
     * @throws RepositoryException
     */
    public byte[] getWorkflowDocument(ID workflowId) throws NoSuchWorkflowException, RepositoryException;

    /**
     * Get list of native sortable properties
     */
    Set<String> getNativeSortableProperties() throws RepositoryException;

    /**
     * Get list of native filterable properties
     */
    Set<String> getNativeFilterableProperties() throws RepositoryException;
}
