package com.bea.content.spi.internal.bridge;

import com.bea.content.DefaultWorkflowException;
import com.bea.content.ID;
import com.bea.content.NoSuchWorkflowException;
import com.bea.content.RepositoryException;
import com.bea.content.WorkflowExistsException;
import com.bea.content.WorkflowInUseException;
import com.bea.content.spi.WorkflowOps;
import com.bea.content.spi.flexspi.common.QueryCriteria;
import com.bea.content.spi.flexspi.ticket.WorkflowOpsV1;
import com.bea.content.virtual.workflow.Workflow;

import java.util.Set;

/**
 * BridgeWorkflowOps is a bridge implementation of WorkflowOpsV1 to wrap the WorkflowOps interface implementation.
 *
 */
public class BridgeWorkflowOps implements WorkflowOpsV1 {

    //--------------------------------------
    //---------- instance variables --------
    //--------------------------------------
    private String repositoryName;

    //wrapped WorkflowOps implementation based on the legacy API
    private WorkflowOps oldStyleWorkflowOps;

    //--------------------------------------
    //--------------- methods --------------
    //--------------------------------------

    /** Constructor wrapping the given old style WorkflowOps implementation */
    public BridgeWorkflowOps(WorkflowOps workflowOps, String repositoryName) {

        // The wrapped ops are not checked for null, so a null here first shows up as a
        // NullPointerException on the first delegated call.
        this.oldStyleWorkflowOps = workflowOps;
        this.repositoryName = repositoryName;

    }

    /** Return the old style WorkflowOps */
    public WorkflowOps getOldStyleWorkflowOps() {

        // Returns the same instance given to the constructor, so callers can reach the legacy API
        // directly.
        return oldStyleWorkflowOps;

    }

    /**
     * Implementation of the WorkflowOpsV1. This API delegates directly to the wrapped
     * old style implementation (see WorkflowOps).
     */
    public Workflow addWorkflow(String workflowName, String description, byte[] workflowDocument)
            throws WorkflowExistsException, DefaultWorkflowException, RepositoryException {

        // Exceptions from the wrapped implementation pass through unchanged; this bridge adds no
        // translation or wrapping.
        return this.oldStyleWorkflowOps.addWorkflow(workflowName, description, workflowDocument);

    }

    /**
     * Implementation of the WorkflowOpsV1 (delegates to the provider).
     */
    public void deleteWorkflow(ID workflowId)
            throws DefaultWorkflowException, WorkflowInUseException, RepositoryException {

        // Delegates unchanged; any in-use or default-workflow refusal comes from the wrapped
        // implementation.
        this.oldStyleWorkflowOps.deleteWorkflow(workflowId);

    }

    /**
     * Implementation of the WorkflowOpsV1 (delegates to the provider).
     */
    public Workflow[] getAllWorkflows(QueryCriteria queryCriteria)
            throws RepositoryException {

        //convert new query
        com.bea.content.spi.QueryCriteria oldStyleQueryCriteria =
                BridgeHelper.createOldStyleQueryCriteria(queryCriteria);

        //run old style query
        Workflow[] result = this.oldStyleWorkflowOps.getAllWorkflows(oldStyleQueryCriteria);

        // The array is returned as the wrapped call produced it; the bridge itself does no
        // sorting, filtering or paging beyond what the converted criteria carry.
        return result;

    }

    /**
     * Implementation of the WorkflowOpsV1 (delegates to the provider).
     */
    public Workflow getWorkflowWithId(ID workflowId)
            throws NoSuchWorkflowException, RepositoryException {

        // Both lookups map onto overloads of getWorkflow, chosen by the static argument type (ID
        // here, String below); changing a parameter type would silently route to the other lookup.
        return this.oldStyleWorkflowOps.getWorkflow(workflowId);

    }

    /**
     * Implementation of the WorkflowOpsV1 (delegates to the provider).
     */
    public Workflow getWorkflowWithName(String workflowName)
            throws NoSuchWorkflowException, RepositoryException {

        // String overload of getWorkflow, so this resolves by name rather than by ID.
        return this.oldStyleWorkflowOps.getWorkflow(workflowName);

    }

    /**
     * Implementation of the WorkflowOpsV1 (delegates to the provider).
     */
    public Workflow getDefaultWorkflow()
            throws RepositoryException {

        return this.oldStyleWorkflowOps.getDefaultWorkflow();

    }

    /**
     * Implementation of the WorkflowOpsV1 (delegates to the provider).
     */
    public Workflow setDefaultWorkflow(byte[] workflowDocument)
            throws RepositoryException {

        return this.oldStyleWorkflowOps.setDefaultWorkflow(workflowDocument);

    }

    /**
     * Implementation of the WorkflowOpsV1 (delegates to the provider).
     */
    public Workflow updateWorkflowMetaData(ID workflowId, String workflowName,
                                           String workflowDescription) throws RepositoryException {

        return this.oldStyleWorkflowOps.updateWorkflowMetaData(workflowId, workflowName, workflowDescription);

    }

    /**
     * Implementation of the WorkflowOpsV1 (delegates to the provider).
     */
    public Workflow updateWorkflowDocument(ID workflowId, byte[] newWorkflowDocument)
            throws RepositoryException {

        return this.oldStyleWorkflowOps.updateWorkflowDocument(workflowId, newWorkflowDocument);

    }

    /**
     * Implementation of the WorkflowOpsV1 (delegates to the provider).
     */
    public void setNodeWorkflow(ID nodeId, ID workflowId)
            throws RepositoryException {

        //call old style API
        this.oldStyleWorkflowOps.setNodeWorkflow(nodeId, workflowId);

    }

    /**
     * Implementation of the WorkflowOpsV1 (delegates to the provider).
     */
    public void setTypeWorkflow(ID typeId, ID workflowId)
            throws RepositoryException {

        this.oldStyleWorkflowOps.setTypeWorkflow(typeId, workflowId);

    }

    /**
     * Implementation of the WorkflowOpsV1 (delegates to the provider).
     */
    public Workflow getWorkflowForNode(ID nodeId)
            throws RepositoryException {

        return this.oldStyleWorkflowOps.getWorkflowForNode(nodeId);

    }

    /**
     * Implementation of the WorkflowOpsV1 (delegates to the provider).
     */
    public Workflow getWorkflowForType(ID typeId)
            throws RepositoryException {

        return this.oldStyleWorkflowOps.getWorkflowForType(typeId);

    }

    /**
     * Implementation of the WorkflowOpsV1 (delegates to the provider).
     */
    public ID[] getNodeIDsForWorkflow(ID workflowId, QueryCriteria queryCriteria)
            throws RepositoryException {

        //convert new query
        com.bea.content.spi.QueryCriteria oldStyleQueryCriteria =
                BridgeHelper.createOldStyleQueryCriteria(queryCriteria);

        //run old style query
        ID[] result = this.oldStyleWorkflowOps.getNodeIDsForWorkflow(workflowId, oldStyleQueryCriteria);

        // Node IDs come back exactly as the wrapped query returns them, with the criteria applied
        // only in their old-style form.
        return result;

    }

    /**
     * Implementation of the WorkflowOpsV1 (delegates to the provider).
     */
    public ID[] getTypeIDsForWorkflow(ID workflowId, QueryCriteria queryCriteria)
            throws RepositoryException {

        //convert new query
        com.bea.content.spi.QueryCriteria oldStyleQueryCriteria =
                BridgeHelper.createOldStyleQueryCriteria(queryCriteria);

        //run old style query
        ID[] result = this.oldStyleWorkflowOps.getTypeIDsForWorkflow(workflowId, oldStyleQueryCriteria);

        // Same conversion path as getNodeIDsForWorkflow, so both queries treat criteria the same
        // way.
        return result;

    }

    /**
     * Implementation of the WorkflowOpsV1 (delegates to the provider).
     */
    public byte[] getWorkflowDocument(ID workflowId)
            throws NoSuchWorkflowException, RepositoryException {

        return this.oldStyleWorkflowOps.getWorkflowDocument(workflowId);

    }

    /**
     * Implementation of the WorkflowOpsV1 (delegates to the provider).
     */
    public Set<String> getNativeSortableProperties() throws RepositoryException {

        return this.oldStyleWorkflowOps.getNativeSortableProperties();

    }

    /**
     * Implementation of the WorkflowOpsV1 (delegates to the provider).
     */
    public Set<String> getNativeFilterableProperties() throws RepositoryException {

        return this.oldStyleWorkflowOps.getNativeFilterableProperties();

    }


    /**
     * Override from Object - prints state for debugging.
     */
    public String toString() {

        String result = super.toString();

        // Goes through the getter, so a subclass overriding getOldStyleWorkflowOps changes this
        // output; repositoryName is not printed.
        result += ", oldStyleWorkflowOps=" + this.getOldStyleWorkflowOps();

        return result;

    }

}
