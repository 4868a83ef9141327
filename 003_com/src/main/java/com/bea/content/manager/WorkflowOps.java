/*
 * Declares the workflow operations of the repository manager: workflows are found by ID or by
 * repository and workflow name, and their content goes in and out as a byte array document.
 * Workflows can be assigned to nodes and to types, and each assignment can be read back from
 * either side. The interface extends both Serializable and EJBLocalObject and holds only
 * declarations, so all behaviour lives in its implementations.
 */
package com.bea.content.manager;

import com.bea.content.DefaultWorkflowException;
import com.bea.content.ID;
import com.bea.content.NoSuchWorkflowException;
import com.bea.content.Node;
import com.bea.content.ObjectClass;
import com.bea.content.RepositoryException;
import com.bea.content.WorkflowExistsException;
import com.bea.content.spi.QueryCriteria;
import com.bea.content.virtual.workflow.Workflow;

import java.io.Serializable;
import java.util.Set;

import javax.ejb.EJBLocalObject;

/**
 * Interface defining available Workflow-based operations in the
 * RepositoryManager.
 *
 * @see RepositoryManager
 */
public interface WorkflowOps
    extends Serializable, EJBLocalObject {

    /**
     * Besides RepositoryException, this declares WorkflowExistsException and
     * DefaultWorkflowException, which callers of the add path must handle.
     */
    Workflow addWorkflow(
        String repositoryName, String workflowName, String description,
        byte [] document)
        throws WorkflowExistsException,
               DefaultWorkflowException, RepositoryException;
 
    void deleteWorkflow(ID workflow)
        throws RepositoryException;

    /**
     * Lists are scoped to one repository by name, and queryCriteria is handed on with the call.
     */
    Workflow [] getAllWorkflows(String repositoryName,
                                QueryCriteria queryCriteria)
        throws RepositoryException;
    /**
     * Of the lookups, only the two getWorkflow overloads declare NoSuchWorkflowException;
     * getDefaultWorkflow does not.
     */
    Workflow getWorkflow(ID workflow)
        throws NoSuchWorkflowException, RepositoryException;
    Workflow getWorkflow(
        String repositoryName, String workflowName)
        throws NoSuchWorkflowException, RepositoryException;
    Workflow getDefaultWorkflow(String repositoryName)
       throws RepositoryException;

    Workflow setDefaultWorkflow(String repositoryName, byte [] document)
        throws RepositoryException;

    /**
     * Name and description are changed apart from the document bytes, which updateWorkflowDocument
     * replaces and getWorkflowDocument returns.
     */
    Workflow updateWorkflowMetaData(
        ID workflow, String workflowName, String description)
        throws RepositoryException;
    Workflow updateWorkflowDocument(ID workflow, byte [] document)
        throws RepositoryException;

    /**
     * Both assignments take ID pairs, and getWorkflowForNode and getWorkflowForType read them
     * back.
     */
    void setNodeWorkflow(ID node, ID workflow)
        throws RepositoryException;
    void setTypeWorkflow(ID type, ID workflow)
        throws RepositoryException;

    Workflow getWorkflowForNode(ID node)
        throws RepositoryException;
    Workflow getWorkflowForType(ID type)
        throws RepositoryException;

    /**
     * These are the reverse of the assignments: all nodes or types that point at one workflow,
     * filtered by queryCriteria.
     */
    Node [] getNodesForWorkflow(
        ID workflow, QueryCriteria queryCriteria)
        throws RepositoryException;
    ObjectClass [] getTypesForWorkflow(
        ID workflow, QueryCriteria queryCriteria)
        throws RepositoryException;
    byte [] getWorkflowDocument(ID workflow)
        throws RepositoryException;
    
    /**
     * The property names come back per repository as a set of strings.
     */
    Set<String> getNativeSortableProperties(String repositoryName)
        throws RepositoryException;

    Set<String> getNativeFilterableProperties(String repositoryName)
        throws RepositoryException;

}
