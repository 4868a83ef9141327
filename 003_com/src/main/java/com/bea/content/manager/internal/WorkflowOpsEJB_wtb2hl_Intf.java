/*
 * Declares the container-facing contract of the workflow bean: the lifecycle callbacks plus every
 * public business method of WorkflowOpsBean, with the same signatures. WorkflowOpsEJB_wtb2hl_Impl
 * implements it by overriding the callbacks and inheriting the business methods from the bean.
 */
package com.bea.content.manager.internal;

import com.bea.content.ID;
import com.bea.content.NoSuchWorkflowException;
import com.bea.content.Node;
import com.bea.content.ObjectClass;
import com.bea.content.RepositoryException;
import com.bea.content.spi.QueryCriteria;
import com.bea.content.virtual.workflow.Workflow;

import java.util.Set;

import javax.ejb.CreateException;
import javax.ejb.SessionContext;

import weblogic.ejb.container.interfaces.WLEnterpriseBean;

/**
 * Methods implemented by the compiler. Do not override or call these
 * directly.
 */
public interface WorkflowOpsEJB_wtb2hl_Intf  extends WLEnterpriseBean
	 {

    /**
     * The implementation stores the context in the bean while the method state marks the call in
     * progress.
     */
    public void setSessionContext(SessionContext sessionContext);


    public void ejbActivate();


    public void ejbPassivate();


    public void ejbRemove();


    public void ejbCreate() throws CreateException;

    /**
     * The business methods start here and match WorkflowOpsBean's public methods one for one.
     */
    public Workflow addWorkflow (String repositoryName, String name, String comment, byte[] data) throws RepositoryException;

    public void deleteWorkflow (ID id) throws RepositoryException;

    public void setTypeWorkflow (ID typeId, ID wfId) throws RepositoryException;

    public void setNodeWorkflow (ID nodeId, ID wfId) throws RepositoryException;

    public Workflow[] getAllWorkflows (String repositoryName, QueryCriteria queryCriteria) throws RepositoryException;

    public Workflow getWorkflow (ID id) throws RepositoryException;

    /**
     * Overloads getWorkflow(ID) to look up a workflow by name within a repository, and it may also
     * throw NoSuchWorkflowException.
     */
    public Workflow getWorkflow (String repositoryName, String name) throws NoSuchWorkflowException, RepositoryException;

    public Workflow getDefaultWorkflow (String repositoryName) throws RepositoryException;

    public Workflow setDefaultWorkflow (String repositoryName, byte[] data) throws RepositoryException;

    public Workflow getWorkflowForNode (ID nodeId) throws RepositoryException;

    public Workflow getWorkflowForType (ID typeId) throws RepositoryException;

    /**
     * This method and getTypesForWorkflow return resolved nodes and types, not the ID lists the
     * delegate produces.
     */
    public Node[] getNodesForWorkflow (ID wfId, QueryCriteria queryCriteria) throws RepositoryException;

    public ObjectClass[] getTypesForWorkflow (ID wfId, QueryCriteria queryCriteria) throws RepositoryException;

    public byte[] getWorkflowDocument (ID wfId) throws RepositoryException;

    public Workflow updateWorkflowMetaData (ID id, String newName, String newDescription) throws RepositoryException;

    public Workflow updateWorkflowDocument (ID id, byte[] data) throws RepositoryException;

    /**
     * Returns the set of property names the named repository's delegate reports, as does
     * getNativeFilterableProperties.
     */
    public Set<String> getNativeSortableProperties(String repositoryName) throws RepositoryException;

    public Set<String> getNativeFilterableProperties(String repositoryName) throws RepositoryException;
}
