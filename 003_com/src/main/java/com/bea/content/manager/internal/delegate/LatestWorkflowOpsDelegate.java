package com.bea.content.manager.internal.delegate;

import com.bea.content.ID;
import com.bea.content.RepositoryException;
import com.bea.content.internal.client.common.spi.LatestWorkflowOps;
import com.bea.content.manager.internal.CacheHelper;
import com.bea.content.spi.flexspi.common.QueryCriteria;
import com.bea.content.spi.flexspi.ticket.WorkflowOpsV1;
import com.bea.content.virtual.workflow.Workflow;
import com.bea.p13n.util.debug.Debug;

import java.util.Set;

/**
 * Delegate class to forward calls to the <code>LatestWorkflowOps</code>
 * implementation.
 */
public class LatestWorkflowOpsDelegate implements IDelegate {
    /** Standard Debug class instance for SPI. */
    public static final Debug DEBUG =
        Debug.getInstance("spi."+LatestWorkflowOpsDelegate.class.getName());
    
    /** Standard Debug class instance for timing metrics. */
    public static final Debug DEBUG_TIMING =
        Debug.getInstance("timing."+LatestWorkflowOpsDelegate.class.getName());

    /** Underlying workflow ops. */
    private LatestWorkflowOps wops;

    /** Name of the repository associated with this session. */
    private String repositoryName;

    /** Name of the interface this instance of the wrapper delegates for. */
    private String interfaceName;  

    /** Delegate helper to determine if methods are supported. */
    private DelegateHelper delHelper;

    /** Validator used to validate the data received from the VCR. */
    private VCRValidator vcrVal;

    /** Validator used to validate the data received from the repository. */
    private RepoValidator repoVal;

    /** Standard Ctor */
    public LatestWorkflowOpsDelegate(LatestWorkflowOps lwo,
                                     String repositoryName) {
        // Every support check and validation call in this class is tagged with this repository
        // name and the interface name "WorkflowOps".
        wops = lwo;
        this.repositoryName = repositoryName;
        interfaceName = "WorkflowOps";
        delHelper = new DelegateHelper(repositoryName, interfaceName);
        // Both validators are obtained by repositoryName, which is also passed to every verify
        // call below.
        vcrVal = VCRValidator.getInstance(repositoryName);
        repoVal = RepoValidator.getInstance(repositoryName);
    }

    /**
     * Create a new <code>Workflow</code>.
     *
     * @param name the name of the new <code>Workflow</code>
     * @param comment the comment for the new <code>Workflow</code>
     * @param data the workflow definition for the new <code>Workflow</code>
     * @return the new <code>Workflow</code>
     * @throws RepositoryException on error
     */
    public Workflow addWorkflow(String name, String comment,
                                byte[] data) throws RepositoryException {

        Enum curMethod = WorkflowOpsV1.MethodName.addWorkflow;
        // The support check runs first, so an unsupported method fails before any argument is
        // validated or the SPI is called.
        delHelper.verifyMethodSupported(curMethod);

        // Verify parameters received from VCR
        vcrVal.verifyStringFromVCRNotEmptyString(repositoryName, interfaceName, curMethod, "name", name);
        // comment is only checked for null, unlike name, which must also be a non-empty string.
        vcrVal.verifyObjectFromVCRNotNull(repositoryName, interfaceName, curMethod, "comment", comment);
        // data is only checked for null; its length is not checked in this class.
        vcrVal.verifyObjectFromVCRNotNull(repositoryName, interfaceName, curMethod, "data", data);

        // This is guarded because the message is built by concatenation; single-value messages
        // elsewhere use the two-argument out with no guard. Concatenating a byte[] prints its type
        // and identity hash, not the workflow definition.
        if (DEBUG.ON) {
            DEBUG.out("invoking WorkflowOps.addWorkflow, name="+name+", comment="+comment
                      +", data="+data);
        }
        // The clock is read only when timing is on; the elapsed time below is computed only inside
        // the same ON check.
        long tPre = DEBUG_TIMING.ON ? System.currentTimeMillis() : 0;
        // This is the raw SPI result; it is validated before it is configured or returned.
        Workflow returnedWorkflow = wops.addWorkflow(name, comment, data);

        if (DEBUG_TIMING.ON) {
            long tPost = System.currentTimeMillis();
            // For example, tPre 1000 and tPost 1250 give 250 ms. That covers only the SPI call,
            // not the validation before or after it.
            long tDelta = tPost - tPre;
            DEBUG_TIMING.out("WorkflowOps.addWorkflow time=", tDelta);
        }

        // Verify parameters received from the repo
        repoVal.verifyWorkflowFromRepo(repositoryName, interfaceName, curMethod,
                "returnedWorkflow", returnedWorkflow, null, name, comment, true, true);

        // This runs after validation, so a validation exception stops the workflow from being
        // configured or returned. Validation gets a null id because only the result carries the
        // new id, plus the name and comment that were sent.
        SPIObjectHelper.configureWorkflow(returnedWorkflow, repositoryName);

        return returnedWorkflow;
    }

    /**
     * Delete the <code>Workflow</code> identifed by the given <code>ID</code>.
     *
     * @param id the <code>ID</code> of the <code>Workflow</code> to delete
     * @exception RepositoryException on error
     */
    public void deleteWorkflow(ID id) throws RepositoryException {

        Enum curMethod = WorkflowOpsV1.MethodName.deleteWorkflow;
        delHelper.verifyMethodSupported(curMethod);

        // Verify parameters received from VCR
        vcrVal.verifyIdFromVCR(repositoryName, interfaceName, curMethod, "id", id, false, true);

        // The two-argument out needs no ON guard, since no string is concatenated before the call.
        DEBUG.out("invoking WorkflowOps.deleteWorkflow, id=", id);
        long tPre = DEBUG_TIMING.ON ? System.currentTimeMillis() : 0;
        // Nothing is returned, so no repository validation or configuration follows this call.
        wops.deleteWorkflow(id);

        if (DEBUG_TIMING.ON) {
            long tPost = System.currentTimeMillis();
            long tDelta = tPost - tPre;
            DEBUG_TIMING.out("WorkflowOps.deleteWorkflow time=", tDelta);
        }
    }

    /**
     * Returns all <code>Workflows</code> in the repository (optionally filtered
     * by the provided <code>QueryCriteria</code>).
     *
     * @param queryCriteria used for filtering and sorting (optional)
     * @return all <code>Workflows</code> in the repository
     * @exception RepositoryException on error
     */
    public Workflow[] getAllWorkflows(QueryCriteria queryCriteria)
        throws RepositoryException {

        Enum curMethod = WorkflowOpsV1.MethodName.getAllWorkflows;
        delHelper.verifyMethodSupported(curMethod);

        // Verify parameters received from VCR
        vcrVal.verifyQueryCriteriaFromVCR(repositoryName, interfaceName, curMethod, 
                                          "queryCriteria", queryCriteria);

        DEBUG.out("invoking WorkflowOps.getAllWorkflows, queryCriteria=", queryCriteria);
        long tPre = DEBUG_TIMING.ON ? System.currentTimeMillis() : 0;
        // queryCriteria is optional and is forwarded as received once the VCR check passes.
        Workflow[] returnedWorkflows = wops.getAllWorkflows(queryCriteria);

        if (DEBUG_TIMING.ON) {
            long tPost = System.currentTimeMillis();
            long tDelta = tPost - tPre;
            DEBUG_TIMING.out("WorkflowOps.getAllWorkflows time=", tDelta);
        }

        // Verify parameters received from the repo
        repoVal.verifyWorkflowArrayFromRepo(repositoryName, interfaceName, curMethod,
                                            "returnedWorkflows", returnedWorkflows);

        // Each workflow is configured with the repository name only after the whole array has been
        // validated.
        SPIObjectHelper.configureWorkflows(returnedWorkflows, repositoryName);

        return returnedWorkflows;
    }

    /**
     * Get the <code>Workflow</code> with the specified ID.
     *
     * @param id the <code>ID</code> of the <code>Workflow</code> to get
     * @return the <code>Workflow</code> with the specified ID
     * @exception RepositoryException on error
     */
    public Workflow getWorkflowWithId(ID id) throws RepositoryException {
        Enum curMethod = WorkflowOpsV1.MethodName.getWorkflowWithId;
        delHelper.verifyMethodSupported(curMethod);

        // Verify parameters received from VCR
        vcrVal.verifyIdFromVCR(repositoryName, interfaceName, curMethod, "id", id, false, true);

        DEBUG.out("invoking WorkflowOps.getWorkflowWithId, id=", id);
        long tPre = DEBUG_TIMING.ON ? System.currentTimeMillis() : 0;
        Workflow returnedWorkflow = wops.getWorkflowWithId(id);

        if (DEBUG_TIMING.ON) {
            long tPost = System.currentTimeMillis();
            long tDelta = tPost - tPre;
            DEBUG_TIMING.out("WorkflowOps.getWorkflowWithId time=", tDelta);
        }

        // Verify parameters received from the repo
        repoVal.verifyWorkflowFromRepo(repositoryName, interfaceName, curMethod,
                "returnedWorkflow", returnedWorkflow, id, null, null, true, true);

        // Validation above gets the requested id, with null name and comment, since only the id is
        // known in advance.
        SPIObjectHelper.configureWorkflow(returnedWorkflow, repositoryName);

        return returnedWorkflow;
    }

    /**
     * Get a <code>Workflow</code> with the specified name.
     *
     * @param name the name of the <code>Workflow</code>
     * @return the <code>Workflow</code> with the specified name
     * @exception RepositoryException on error
     */
    public Workflow getWorkflowWithName(String name)
        throws RepositoryException {
        Enum curMethod = WorkflowOpsV1.MethodName.getWorkflowWithName;
        delHelper.verifyMethodSupported(curMethod);

        // Verify parameters received from VCR
        vcrVal.verifyStringFromVCRNotEmptyString(repositoryName, interfaceName, curMethod, "name", name);

        DEBUG.out("invoking WorkflowOps.getWorkflowWithName, name=", name);
        long tPre = DEBUG_TIMING.ON ? System.currentTimeMillis() : 0;
        Workflow returnedWorkflow = wops.getWorkflowWithName(name);

        if (DEBUG_TIMING.ON) {
            long tPost = System.currentTimeMillis();
            long tDelta = tPost - tPre;
            DEBUG_TIMING.out("WorkflowOps.getWorkflowWithName time=", tDelta);
        }

        // Verify parameters received from the repo
        repoVal.verifyWorkflowFromRepo(repositoryName, interfaceName, curMethod,
                "returnedWorkflow", returnedWorkflow, null, name, null, true, true);

        // Validation above gets the requested name; id and comment are null because neither was
        // supplied.
        SPIObjectHelper.configureWorkflow(returnedWorkflow, repositoryName);

        return returnedWorkflow;
    }

    /**
     * Returns the default <code>Workflow</code> for the repository.
     *
     * @return the default <code>Workflow</code> for the repository
     * @exception RepositoryException on error
     */
    public Workflow getDefaultWorkflow() throws RepositoryException {
        Enum curMethod = WorkflowOpsV1.MethodName.getDefaultWorkflow;
        delHelper.verifyMethodSupported(curMethod);

        // There are no arguments, so the support check is the only step before the SPI call.
        DEBUG.out("invoking WorkflowOps.getDefaultWorkflow");
        long tPre = DEBUG_TIMING.ON ? System.currentTimeMillis() : 0;
        Workflow returnedWorkflow = wops.getDefaultWorkflow();

        if (DEBUG_TIMING.ON) {
            long tPost = System.currentTimeMillis();
            long tDelta = tPost - tPre;
            DEBUG_TIMING.out("WorkflowOps.getDefaultWorkflow time=", tDelta);
        }

        // Verify parameters received from the repo
        repoVal.verifyWorkflowFromRepo(repositoryName, interfaceName, curMethod,
                "returnedWorkflow", returnedWorkflow, null, null, null, true, true);

        // All expected values given to validation are null, because the caller supplies no id,
        // name or comment.
        SPIObjectHelper.configureWorkflow(returnedWorkflow, repositoryName);

        return returnedWorkflow;
    }

    /**
     * Set the repository's default <code>Workflow</code> based on the specified
     * workflow definition.
     *
     * @param data the default workflow's workflow definition
     * @return the <code>Workflow</code> object which was configured as the default
     * @exception RepositoryException on error
     */
    public Workflow setDefaultWorkflow(byte[] data)
        throws RepositoryException {
        Enum curMethod = WorkflowOpsV1.MethodName.setDefaultWorkflow;
        delHelper.verifyMethodSupported(curMethod);

        // Verify parameters received from VCR
        vcrVal.verifyObjectFromVCRNotNull(repositoryName, interfaceName, curMethod, "data", data);

        DEBUG.out("invoking WorkflowOps.setDefaultWorkflow, data="+data);
        long tPre = DEBUG_TIMING.ON ? System.currentTimeMillis() : 0;
        // data is sent as given; the returned workflow is the one configured as the default.
        Workflow returnedWorkflow = wops.setDefaultWorkflow(data);

        if (DEBUG_TIMING.ON) {
            long tPost = System.currentTimeMillis();
            long tDelta = tPost - tPre;
            DEBUG_TIMING.out("WorkflowOps.setDefaultWorkflow time=", tDelta);
        }

        // Verify parameters received from the repo
        repoVal.verifyWorkflowFromRepo(repositoryName, interfaceName, curMethod,
                "returnedWorkflow", returnedWorkflow, null, null, null, true, true);

        // Validation above has no expected id, name or comment, since only the definition was
        // supplied.
        SPIObjectHelper.configureWorkflow(returnedWorkflow, repositoryName);

        return returnedWorkflow;
    }

    /**
     * Update the metadata of the <code>Workflow</code> with the specified ID.
     *
     * @param id the ID of the <code>Workflow</code> to update
     * @param name the updated name
     * @param comment the updated comment
     * @return the updated <code>Workflow</code>
     * @exception RepositoryException on error
     */
    public Workflow updateWorkflowMetaData(ID id, String name,
                                           String comment)
        throws RepositoryException {
        Enum curMethod = WorkflowOpsV1.MethodName.updateWorkflowMetaData;
        delHelper.verifyMethodSupported(curMethod);

        // Verify parameters received from VCR
        vcrVal.verifyIdFromVCR(repositoryName, interfaceName, curMethod, "id", id, false, true);
        // name must be a non-empty string, while comment only needs to be non-null.
        vcrVal.verifyStringFromVCRNotEmptyString(repositoryName, interfaceName, curMethod, "name", name);
        vcrVal.verifyObjectFromVCRNotNull(repositoryName, interfaceName, curMethod, "comment", comment);

        if (DEBUG.ON) {
            DEBUG.out("invoking WorkflowOps.updateWorkflowMetaData, id="+id+", name="
                      +name+", comment="+comment);
        }
        long tPre = DEBUG_TIMING.ON ? System.currentTimeMillis() : 0;
        Workflow returnedWorkflow = wops.updateWorkflowMetaData(id, name, comment);

        if (DEBUG_TIMING.ON) {
            long tPost = System.currentTimeMillis();
            long tDelta = tPost - tPre;
            DEBUG_TIMING.out("WorkflowOps.updateWorkflowMetaData time=", tDelta);
        }

        // Verify parameters received from the repo
        repoVal.verifyWorkflowFromRepo(repositoryName, interfaceName, curMethod,
                "returnedWorkflow", returnedWorkflow, id, name, comment, true, true);

        // Validation above gets all three request values: id, name and comment.
        SPIObjectHelper.configureWorkflow(returnedWorkflow, repositoryName);

        return returnedWorkflow;
    }

    /**
     * Update the worflow definition for <code>Workflow</code> with the specified id.
     *
     * @param id the ID of the <code>Workflow</code> to update
     * @param data updated workflow definition
     * @return updated <code>Workflow</code> with the provided definition
     * @exception RepositoryException on error
     */
    public Workflow updateWorkflowDocument(ID id, byte[] data)
        throws RepositoryException {
        Enum curMethod = WorkflowOpsV1.MethodName.updateWorkflowDocument;
        delHelper.verifyMethodSupported(curMethod);
        
        // Verify parameters received from VCR
        vcrVal.verifyIdFromVCR(repositoryName, interfaceName, curMethod, "id", id, false, true);
        vcrVal.verifyObjectFromVCRNotNull(repositoryName, interfaceName, curMethod, "data", data);

        if (DEBUG.ON) {
            DEBUG.out("invoking WorkflowOps.updateWorkflowDocument, id="+id+", data="+data);
        }
        long tPre = DEBUG_TIMING.ON ? System.currentTimeMillis() : 0;
        Workflow returnedWorkflow = wops.updateWorkflowDocument(id, data);

        if (DEBUG_TIMING.ON) {
            long tPost = System.currentTimeMillis();
            long tDelta = tPost - tPre;
            DEBUG_TIMING.out("WorkflowOps.updateWorkflowDocument time=", tDelta);
        }

        // Verify parameters received from the repo
        repoVal.verifyWorkflowFromRepo(repositoryName, interfaceName, curMethod,
                "returnedWorkflow", returnedWorkflow, id, null, null, true, true);

        // Only the id is passed to validation above; name and comment are null because they are
        // not part of this request.
        SPIObjectHelper.configureWorkflow(returnedWorkflow, repositoryName);

        return returnedWorkflow;
    }

    /**
     * Configures which <code>Workflow</code> applies to
     * the node identified by the given <code>ID</code>.
     *
     * @param nodeId the ID of the <code>Node</code> to change
     * @param workflowId the ID of the <code>Workflow</code> 
     * to associate with the <code>Node</code> (optional)
     * @exception RepositoryException on error
     */
    public void setNodeWorkflow(ID nodeId, ID workflowId)
        throws RepositoryException {
        Enum curMethod = WorkflowOpsV1.MethodName.setNodeWorkflow;
        delHelper.verifyMethodSupported(curMethod);
        
        // Verify parameters received from VCR
        vcrVal.verifyIdFromVCR(repositoryName, interfaceName, curMethod, "nodeId", nodeId, false, true);
        // workflowId is passed true here and nodeId false. In the contract workflowId is optional
        // and nodeId is required.
        vcrVal.verifyIdFromVCR(repositoryName, interfaceName, curMethod, "workflowId", workflowId, true, true);

        if (DEBUG.ON) {
            DEBUG.out("invoking WorkflowOps.setNodeWorkflow, nodeId="+nodeId+", workflowId="+workflowId);
        }
        long tPre = DEBUG_TIMING.ON ? System.currentTimeMillis() : 0;
        // If this call throws, the cache eviction below is skipped and the cached node entry stays
        // in place.
        wops.setNodeWorkflow(nodeId, workflowId);

        if (DEBUG_TIMING.ON) {
            long tPost = System.currentTimeMillis();
            long tDelta = tPost - tPre;
            DEBUG_TIMING.out("WorkflowOps.setNodeWorkflow time=", tDelta);
        }

        // Evict the affected node from the cache
        CacheHelper.flushNodeCacheEntry(repositoryName, nodeId.getUid(), null);
    }

    /**
     * Specifies the workflow that will be associated with nodes of this type.
     *
     * @param typeId the ID of the <code>Type</code> to be configured
     * @param workflowId the ID of the workflow that applies to this type.
     * @exception RepositoryException on error
     */
    public void setTypeWorkflow(ID typeId, ID workflowId)
        throws RepositoryException {
        Enum curMethod = WorkflowOpsV1.MethodName.setTypeWorkflow;
        delHelper.verifyMethodSupported(curMethod);
        
        // Verify parameters received from VCR
        vcrVal.verifyIdFromVCR(repositoryName, interfaceName, curMethod, "typeId", typeId, false, true);
        // The flags match setNodeWorkflow: typeId is passed false and workflowId true.
        vcrVal.verifyIdFromVCR(repositoryName, interfaceName, curMethod, "workflowId", workflowId, true, true);

        if (DEBUG.ON) {
            DEBUG.out("invoking WorkflowOps.setTypeWorkflow, typeId="+typeId+", workflowId="+workflowId);
        }
        long tPre = DEBUG_TIMING.ON ? System.currentTimeMillis() : 0;
        // Only the Type's cache entry is evicted after this call, and only if the call returns
        // normally.
        wops.setTypeWorkflow(typeId, workflowId);

        if (DEBUG_TIMING.ON) {
            long tPost = System.currentTimeMillis();
            long tDelta = tPost - tPre;
            DEBUG_TIMING.out("WorkflowOps.setTypeWorkflow time=", tDelta);
        }

        // Evict the affected Type from the cache
        CacheHelper.flushTypeCacheEntry(repositoryName, typeId.getUid(), null);
    }

    /**
     * Get the <code>Workflow</code> that is set on the
     * node identified by the given <code>ID</code>, or
     * <code>null</code> if there is none.
     *
     * @param nodeId the <code>ID</code> of the <code>Node</code>
     *
     * @return the <code>Workflow</code> that is set on the
     *         node identified by the given <code>nodeId</code>
     * @exception RepositoryException on error
     */
    public Workflow getWorkflowForNode(ID nodeId)
        throws RepositoryException {
        Enum curMethod = WorkflowOpsV1.MethodName.getWorkflowForNode;
        delHelper.verifyMethodSupported(curMethod);

        // Verify parameters received from VCR
        vcrVal.verifyIdFromVCR(repositoryName, interfaceName, curMethod, "nodeId", nodeId, false, true);
        
        // nodeId was verified above with false, the flag used for required ids elsewhere in this
        // class.
        DEBUG.out("invoking WorkflowOps.getWorkflowForNode, nodeId=", nodeId);
        long tPre = DEBUG_TIMING.ON ? System.currentTimeMillis() : 0;
        Workflow returnedWorkflow = wops.getWorkflowForNode(nodeId);

        if (DEBUG_TIMING.ON) {
            long tPost = System.currentTimeMillis();
            long tDelta = tPost - tPre;
            DEBUG_TIMING.out("WorkflowOps.getWorkflowForNode time=", tDelta);
        }

        // Verify parameters received from the repo
        if (returnedWorkflow != null) {
            // Validation runs only for a non-null result; null means no workflow is set on the
            // node.
            repoVal.verifyWorkflowFromRepo(repositoryName, interfaceName, curMethod,
                    "returnedWorkflow", returnedWorkflow, null, null, null, true, true);
        }

        // This is called for a null result as well; returnedWorkflow is not reassigned, so null
        // still reaches the caller.
        SPIObjectHelper.configureWorkflow(returnedWorkflow, repositoryName);

        return returnedWorkflow;
    }

    /**
     * Get the <code>Workflow</code> that is set on nodes of the type identified by the given <code>ID</code>.
     *
     * @param typeId the <code>ID</code> of the <code>Type</code>
     *
     * @return the <code>Workflow</code> that is set on nodes of the type.
     * @exception RepositoryException on error
     */
    public Workflow getWorkflowForType(ID typeId)
        throws RepositoryException {
        Enum curMethod = WorkflowOpsV1.MethodName.getWorkflowForType;
        delHelper.verifyMethodSupported(curMethod);

        // Verify parameters received from VCR
        vcrVal.verifyIdFromVCR(repositoryName, interfaceName, curMethod, "typeId", typeId, false, true);

        DEBUG.out("invoking WorkflowOps.getWorkflowForType, typeId=", typeId);
        long tPre = DEBUG_TIMING.ON ? System.currentTimeMillis() : 0;
        Workflow returnedWorkflow = wops.getWorkflowForType(typeId);

        if (DEBUG_TIMING.ON) {
            long tPost = System.currentTimeMillis();
            long tDelta = tPost - tPre;
            DEBUG_TIMING.out("WorkflowOps.getWorkflowForType time=", tDelta);
        }

        // Verify parameters received from the repo
        if (returnedWorkflow != null) {
            // A null result is allowed here too and skips validation, as in getWorkflowForNode.
            repoVal.verifyWorkflowFromRepo(repositoryName, interfaceName, curMethod,
                    "returnedWorkflow", returnedWorkflow, null, null, null, true, true);
        }

        SPIObjectHelper.configureWorkflow(returnedWorkflow, repositoryName);

        return returnedWorkflow;
    }

    /**
     * Returns the identifiers for all documents that have the
     * <code>Workflow</code> identified by the given <code>ID</code>
     * applied to them.
     *
     * @param workflowId the ID of the <code>Workflow</code> to get Node ids for
     * @param queryCriteria for filtering the list (optional)
     * @return all documents that have the specified <code>Workflow</code>
     * applied to them
     * @exception RepositoryException on error
     */
    public ID[] getNodeIDsForWorkflow(ID workflowId,
                                      QueryCriteria queryCriteria)
        throws RepositoryException {
        Enum curMethod = WorkflowOpsV1.MethodName.getNodeIDsForWorkflow;
        delHelper.verifyMethodSupported(curMethod);

        // Verify parameters received from VCR
        vcrVal.verifyIdFromVCR(repositoryName, interfaceName, curMethod, "workflowId", workflowId, false, true);
        vcrVal.verifyQueryCriteriaFromVCR(repositoryName, interfaceName, curMethod,
                                          "queryCriteria", queryCriteria);

        if (DEBUG.ON) {
            DEBUG.out("invoking WorkflowOps.getNodeIDsForWorkflow, workflowId="+workflowId
                             +", queryCriteria="+queryCriteria);
        }
        long tPre = DEBUG_TIMING.ON ? System.currentTimeMillis() : 0;
        ID[] returnedIds = wops.getNodeIDsForWorkflow(workflowId, queryCriteria);

        if (DEBUG_TIMING.ON) {
            long tPost = System.currentTimeMillis();
            long tDelta = tPost - tPre;
            DEBUG_TIMING.out("WorkflowOps.getNodeIDsForWorkflow time=", tDelta);
        }

        // Verify parameters received from the repo
        repoVal.verifyIdArrayFromRepo(repositoryName, interfaceName, curMethod,
                                       "returnedIds", returnedIds);

        // Only a non-null array is configured; a null array is returned to the caller as is.
        if (returnedIds != null) {
            SPIObjectHelper.configureIds(returnedIds, repositoryName);
        }

        return returnedIds;
    }

    /**
     * Returns the identifiers for all types that have the
     * <code>Workflow</code> identified by the given <code>ID</code>
     * applied to them.
     *
     * @param workflowId the ID of the <code>Workflow</code> to get Type ids for
     * @param queryCriteria for filtering the list (optional)
     * @return all types that have the specified <code>Workflow</code> applied
     * to them
     * @exception RepositoryException on error
     */
    public ID[] getTypeIDsForWorkflow(ID workflowId,
                                      QueryCriteria queryCriteria)
        throws RepositoryException {
        Enum curMethod = WorkflowOpsV1.MethodName.getTypeIDsForWorkflow;
        delHelper.verifyMethodSupported(curMethod);

        // Verify parameters received from VCR
        vcrVal.verifyIdFromVCR(repositoryName, interfaceName, curMethod, "workflowId", workflowId, false, true);
        vcrVal.verifyQueryCriteriaFromVCR(repositoryName, interfaceName, curMethod,
                                          "queryCriteria", queryCriteria);

        if (DEBUG.ON) {
            DEBUG.out("invoking WorkflowOps.getTypeIDsForWorkflow, workflowId="+workflowId
                             +", queryCriteria="+queryCriteria);
        }

        long tPre = DEBUG_TIMING.ON ? System.currentTimeMillis() : 0;
        ID[] returnedIds = wops.getTypeIDsForWorkflow(workflowId, queryCriteria);

        if (DEBUG_TIMING.ON) {
            long tPost = System.currentTimeMillis();
            long tDelta = tPost - tPre;
            DEBUG_TIMING.out("WorkflowOps.getTypeIDsForWorkflow time=", tDelta);
        }

        // Verify parameters received from the repo
        repoVal.verifyIdArrayFromRepo(repositoryName, interfaceName, curMethod,
                                      "returnedIds", returnedIds);

        // As in getNodeIDsForWorkflow, a null array skips configuration and is returned unchanged.
        if (returnedIds != null) {
            SPIObjectHelper.configureIds(returnedIds, repositoryName);
        }

        return returnedIds;
    }

    /**
     * Gets the raw byte data representing the workflow definition of a
     * <code>Workflow</code> with the given identifier.
     *
     * @param workflowId the ID of the workflow to get data for
     * @return <code>byte[]</code> which contains the workflow definition of the Workflow
     * @exception RepositoryException on error
     */
    public byte[] getWorkflowDocument(ID workflowId)
        throws RepositoryException {
        Enum curMethod = WorkflowOpsV1.MethodName.getWorkflowDocument;
        delHelper.verifyMethodSupported(curMethod);

        // Verify parameters received from VCR
        vcrVal.verifyIdFromVCR(repositoryName, interfaceName, curMethod, "workflowId", workflowId, false, true);

        DEBUG.out("invoking WorkflowOps.getWorkflowDocument, workflowId=", workflowId);
        long tPre = DEBUG_TIMING.ON ? System.currentTimeMillis() : 0;
        byte[] workflowDocumentData = wops.getWorkflowDocument(workflowId);

        if (DEBUG_TIMING.ON) {
            long tPost = System.currentTimeMillis();
            long tDelta = tPost - tPre;
            DEBUG_TIMING.out("WorkflowOps.getWorkflowDocument time=", tDelta);
        }

        // Verify parameters received from the repo
        repoVal.verifyObjectFromRepoNotNull(repositoryName, interfaceName, curMethod,
                                            "workflowDocumentData", workflowDocumentData);

        // The raw definition bytes are not configured; the non-null check above is the only check
        // on them.
        return workflowDocumentData;
    }

    /**
     * Get the set of sortable properties which are "native" to this <code>WorkflowOps</code>.
     *
     * @return set of sortable properties which are "native" to this <code>WorkflowOps</code>.
     * @exception RepositoryException on error
     */
    public Set<String> getNativeSortableProperties()
        throws RepositoryException {
        Enum curMethod = WorkflowOpsV1.MethodName.getNativeSortableProperties;
        delHelper.verifyMethodSupported(curMethod);

        // There are no arguments to check; the returned set of names is validated but not
        // configured.
        DEBUG.out("invoking WorkflowOps.getNativeSortableProperties");
        long tPre = DEBUG_TIMING.ON ? System.currentTimeMillis() : 0;
        Set<String> returnedProperties = wops.getNativeSortableProperties();

        if (DEBUG_TIMING.ON) {
            long tPost = System.currentTimeMillis();
            long tDelta = tPost - tPre;
            DEBUG_TIMING.out("WorkflowOps.getNativeSortableProperties time=", tDelta);
        }

        // Verify parameters received from the repo
        repoVal.verifySetFromRepo(repositoryName, interfaceName, curMethod,
                                  "returnedProperties", returnedProperties);

        return returnedProperties;
    }

    /**
     * Get the set of filterable properties which are "native" to this <code>WorkflowOps</code>.
     *
     * @return set of filterable properties which are "native" to this <code>WorkflowOps</code>.
     * @exception RepositoryException on error
     */
    public Set<String> getNativeFilterableProperties()
        throws RepositoryException {
        Enum curMethod = WorkflowOpsV1.MethodName.getNativeFilterableProperties;
        delHelper.verifyMethodSupported(curMethod);

        // As with the sortable properties, only the repository-side set check applies here.
        DEBUG.out("invoking WorkflowOps.getNativeFilterableProperties");
        long tPre = DEBUG_TIMING.ON ? System.currentTimeMillis() : 0;
        Set<String> returnedProperties = wops.getNativeFilterableProperties();

        if (DEBUG_TIMING.ON) {
            long tPost = System.currentTimeMillis();
            long tDelta = tPost - tPre;
            DEBUG_TIMING.out("WorkflowOps.getNativeFilterableProperties time=", tDelta);
        }

        // Verify parameters received from the repo
        repoVal.verifySetFromRepo(repositoryName, interfaceName, curMethod,
                                  "returnedProperties", returnedProperties);

        return returnedProperties;
    }
}
