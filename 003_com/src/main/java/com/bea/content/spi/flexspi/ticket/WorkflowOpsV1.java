/*
 * Declares the workflow operations a provider offers in a ticket context: creating, reading,
 * updating and deleting workflows, choosing a default, binding workflows to nodes and node types,
 * and listing what is bound to a workflow. Workflow documents are passed in and returned as raw
 * byte arrays. The nested MethodName enum has one constant for each declared method, spelled the
 * same, so each method can be named as a capability.
 */
package com.bea.content.spi.flexspi.ticket;

import com.bea.content.ID;
import com.bea.content.RepositoryException;
import com.bea.content.spi.flexspi.common.ISPITicketMarker;
import com.bea.content.spi.flexspi.common.QueryCriteria;
import com.bea.content.virtual.workflow.Workflow;

import java.util.Set;

public interface WorkflowOpsV1 extends ISPITicketMarker {

    public Workflow addWorkflow(String name, String description, byte[] document) throws RepositoryException;

    public void deleteWorkflow(ID id) throws RepositoryException;

    public Workflow[] getAllWorkflows(QueryCriteria queryCriteria) throws RepositoryException;

    public Workflow getWorkflowWithId(ID id) throws RepositoryException;

    public Workflow getWorkflowWithName(String name) throws RepositoryException;

    public Workflow getDefaultWorkflow() throws RepositoryException;

    public Workflow setDefaultWorkflow(byte[] document) throws RepositoryException;

    /**
     * The arguments come in the order id, description, name, which is the reverse of addWorkflow;
     * both are strings, so the compiler cannot catch a swap.
     */
    public Workflow updateWorkflowMetaData(ID id, String description, String name) throws RepositoryException;

    public Workflow updateWorkflowDocument(ID id, byte[] document) throws RepositoryException;

    public void setNodeWorkflow(ID nodeId, ID workflowId) throws RepositoryException;

    public void setTypeWorkflow(ID nodeTypeId, ID workflowId) throws RepositoryException;

    public Workflow getWorkflowForNode(ID nodeId) throws RepositoryException;

    public Workflow getWorkflowForType(ID nodeTypeId) throws RepositoryException;

    public ID[] getNodeIDsForWorkflow(ID id, QueryCriteria queryCriteria) throws RepositoryException;

    public ID[] getTypeIDsForWorkflow(ID id, QueryCriteria criteria) throws RepositoryException;

    public byte[] getWorkflowDocument(ID id) throws RepositoryException;

    /**
     * Unlike the node and object class versions, these property queries take no object class name.
     */
    public Set<String> getNativeSortableProperties() throws RepositoryException;

    public Set<String> getNativeFilterableProperties() throws RepositoryException;


    /**
     * Each constant name becomes part of a capability id through the enum's toString, so renaming
     * a constant changes the id it yields.
     */
    public enum MethodName {
        addWorkflow,
        deleteWorkflow,
        getAllWorkflows,
        getDefaultWorkflow,
        getNativeFilterableProperties, 
        getNativeSortableProperties,
        getNodeIDsForWorkflow,
        getTypeIDsForWorkflow,
        getWorkflowDocument,
        getWorkflowForNode,
        getWorkflowForType,
        getWorkflowWithId,
        getWorkflowWithName,
        setDefaultWorkflow,
        setNodeWorkflow,
        setTypeWorkflow,
        updateWorkflowDocument,
        updateWorkflowMetaData
    }

}
