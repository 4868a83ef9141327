/*
 * Implements IWorkflowManager on top of the virtual repository's workflow, node and object-class
 * operations. It wraps each call with argument validation, a capability check and, for several
 * changes, a content event. Every workflow capability check goes through hasCapability, which
 * picks the delegated or visitor capability name for the caller. It then calls checkCapability,
 * which tests that name against the workflow's taxonomy, or against the repository's root workflow
 * taxonomy when there is no workflow object. Deleting or renaming a workflow also removes or moves
 * its security policies, run as the kernel identity. The paged listing methods hand work to item
 * loaders and check nothing themselves.
 */
package com.bea.content.federated.internal;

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
import com.bea.content.federated.ContentManagerFactory;
import com.bea.content.federated.ContentSecurityHelper;
import com.bea.content.federated.IWorkflowManager;
import com.bea.content.federated.NodeCapability;
import com.bea.content.federated.TypeCapability;
import com.bea.content.federated.WorkflowCapability;
import com.bea.content.federated.internal.events.ContentEventHelper;
import com.bea.content.federated.internal.itemloader.GetAllAssociableWorkflowsForRepoItemLoader;
import com.bea.content.federated.internal.itemloader.GetAllWorkflowsForRepoItemLoader;
import com.bea.content.federated.internal.itemloader.GetNodesForWorkflowIdItemLoader;
import com.bea.content.federated.internal.itemloader.GetTypesForWorkflowIdItemLoader;
import com.bea.content.manager.NodeOps;
import com.bea.content.manager.ObjectClassOps;
import com.bea.content.manager.WorkflowOps;
import com.bea.content.manager.i18n.InternalAPIExceptionTextFormatter;
import com.bea.content.paging.ISortableFilterablePagedList;
import com.bea.content.paging.internal.IItemLoader;
import com.bea.content.paging.internal.ItemLoadingAdapter;
import com.bea.content.paging.internal.PagedListImpl;
import com.bea.content.virtual.workflow.Workflow;
import com.bea.p13n.entitlements.policy.SecurityPolicyItem;
import com.bea.p13n.util.debug.Debug;

import java.security.AccessController;
import java.util.List;

import weblogic.security.acl.internal.AuthenticatedSubject;
import weblogic.security.service.PrivilegedActions;

public class WorkflowManagerImpl implements IWorkflowManager
{
    private static final InternalAPIExceptionTextFormatter textFormatter = new InternalAPIExceptionTextFormatter() ;
    public static final int DEFAULT_LIST_SIZE = 10 ;
    private static final Debug DEBUG = Debug.getInstance(WorkflowManagerImpl.class) ;
    /**
     * Per-instance helper that publishes create, delete, update and associate events, each only
     * after the repository call it reports has returned.
     */
    private ContentEventHelper eventHelper = new ContentEventHelper() ;
    /**
     * getWorkflow(ContentContext, ID) returns a workflow whose name equals this value,
     * case-sensitively, without any capability check.
     */
    public static final String DEFAULT_WORKFLOW_NAME = "Default" ;
    /**
     * Kernel identity captured once when the class loads; the KernelRunAsHelper actions execute
     * with it, so policy removal and renaming run as the kernel rather than as the caller.
     */
    private static final AuthenticatedSubject kernelId = (AuthenticatedSubject) AccessController
            .doPrivileged(PrivilegedActions.getKernelIdentityAction()) ;

    public WorkflowManagerImpl()
    {
    }

    /**
     * Creates a workflow after a CREATE check on the repository's root workflow taxonomy, since no
     * workflow object exists yet to check against. The event is fired only after addWorkflow
     * returns and carries the new workflow's ID string; if the repository call throws, no event is
     * sent.
     */
    public Workflow addWorkflow(ContentContext context, String repositoryName,
            String name, String comment, byte[] data)
            throws WorkflowExistsException, DefaultWorkflowException,
            RepositoryException
    {
        ContentValidator.validateContext(context) ;
        ContentValidator.validateName(repositoryName) ;
        ContentValidator.validateName(name) ;
        if (!hasCapability(context, repositoryName, null, WorkflowCapability.CREATE))
        {
            throw new AuthorizationException(
                    textFormatter.workflowCreateAuthError()) ;
        }
        VirtualRepositoryManagerImpl vrMgr = (VirtualRepositoryManagerImpl) ContentManagerFactory
                .getVirtualRepositoryManager() ;
        WorkflowOps workflowOps = vrMgr.getWorkflowOps(context) ;
        Workflow lco = workflowOps.addWorkflow(repositoryName, name, comment,
                data) ;
        eventHelper.fireContentConfigEvent(context, repositoryName,
                "create workflow", lco.getId().toString(), false) ;
        return lco ;
    }

    public void remove(ContentContext context, ID id)
            throws DefaultWorkflowException, WorkflowInUseException,
            RepositoryException
    {
        ContentValidator.validateContext(context) ;
        ContentValidator.validateFullId(id) ;
        VirtualRepositoryManagerImpl vrMgr = (VirtualRepositoryManagerImpl) ContentManagerFactory
                .getVirtualRepositoryManager() ;
        WorkflowOps workflowOps = vrMgr.getWorkflowOps(context) ;
        // The workflow is loaded first so that both the DELETE check and the taxonomy lookup below
        // can use it; the taxonomy is read from this object before deleteWorkflow runs.
        Workflow workflow = workflowOps.getWorkflow(id) ;
        if (!hasCapability(context, id.getRepositoryName(), workflow, WorkflowCapability.DELETE))
        {
            throw new AuthorizationException(
                    textFormatter.nodeDeleteAuthError()) ;
        }
        String taxonomy = ContentSecurityHelper.getTaxonomy(workflow) ;
        workflowOps.deleteWorkflow(id) ;
        // Remove all the security policies for the deleted workflow.
        try
        {
            // Policy cleanup runs after the repository delete, as the kernel identity. Any failure
            // is wrapped in RepositoryException; by then deleteWorkflow has already returned and
            // the delete event below is not fired.
            List<SecurityPolicyItem> spItems = new KernelRunAsHelper.GetAllSecurityPolicies(
                    taxonomy).execute(kernelId) ;
            new KernelRunAsHelper.RemoveSecurityPolicies(spItems)
                    .execute(kernelId) ;
        }
        catch (Exception e)
        {
            throw new RepositoryException(e) ;
        }
        eventHelper.fireContentConfigEvent(context, id.getRepositoryName(),
                "delete workflow", id.toString(), false) ;
    }

    /**
     * Wraps GetAllWorkflowsForRepoItemLoader for repositoryName in an ItemLoadingAdapter and a
     * PagedListImpl bound to context. Nothing is validated or capability-checked here before the
     * list is returned.
     */
    public ISortableFilterablePagedList<Workflow> getAllWorkflows(
            ContentContext context, String repositoryName)
            throws RepositoryException
    {
        IItemLoader<Workflow> itemLoader = new GetAllWorkflowsForRepoItemLoader(
                repositoryName) ;
        return new PagedListImpl<Workflow>(context,
                new ItemLoadingAdapter<Workflow>(Workflow.class, itemLoader)) ;
    }

    /**
     * Same construction as getAllWorkflows, using the loader for associable workflows.
     */
    public ISortableFilterablePagedList<Workflow> getAllAssociableWorkflows(
            ContentContext context, String repositoryName)
            throws RepositoryException
    {
        IItemLoader<Workflow> itemLoader = new GetAllAssociableWorkflowsForRepoItemLoader(
                repositoryName) ;
        return new PagedListImpl<Workflow>(context,
                new ItemLoadingAdapter<Workflow>(Workflow.class, itemLoader)) ;
    }

    /**
     * Looks up a workflow by full ID. A workflow named exactly "Default" is returned with no
     * capability check. Any other needs VIEW or ASSOCIATE, and AuthorizationException is thrown
     * only when both fail. Errors from the lookup propagate before any check is made.
     */
    public Workflow getWorkflow(ContentContext context, ID id)
            throws NoSuchWorkflowException, RepositoryException
    {
        ContentValidator.validateContext(context) ;
        ContentValidator.validateFullId(id) ;
        VirtualRepositoryManagerImpl vrMgr = (VirtualRepositoryManagerImpl) ContentManagerFactory
                .getVirtualRepositoryManager() ;
        WorkflowOps workflowOps = vrMgr.getWorkflowOps(context) ;
        Workflow workflow = workflowOps.getWorkflow(id) ;
        if (workflow.getName().equals(DEFAULT_WORKFLOW_NAME))
            return workflow ;
        if (!hasCapability(context, id.getRepositoryName(), workflow,
                WorkflowCapability.VIEW)
                && !hasCapability(context, id.getRepositoryName(), workflow,
                        WorkflowCapability.ASSOCIATE))
        {
            throw new AuthorizationException(
                    textFormatter.workflowViewAuthError()) ;
        }
        return workflow ;
    }

    /**
     * Name-based lookup, checked with the same VIEW-or-ASSOCIATE rule: either capability alone is
     * enough.
     */
    public Workflow getWorkflow(ContentContext context, String repositoryName,
            String name) throws NoSuchWorkflowException, RepositoryException
    {
        ContentValidator.validateContext(context) ;
        ContentValidator.validateName(repositoryName) ;
        VirtualRepositoryManagerImpl vrMgr = (VirtualRepositoryManagerImpl) ContentManagerFactory
                .getVirtualRepositoryManager() ;
        WorkflowOps workflowOps = vrMgr.getWorkflowOps(context) ;
        Workflow workflow = workflowOps.getWorkflow(repositoryName, name) ;
        if (!hasCapability(context, repositoryName, workflow,
                WorkflowCapability.VIEW)
                && !hasCapability(context, repositoryName, workflow,
                        WorkflowCapability.ASSOCIATE))
        {
            throw new AuthorizationException(
                    textFormatter.workflowViewAuthError()) ;
        }
        return workflow ;
    }

    /**
     * Fetches the repository's default workflow and applies the VIEW-or-ASSOCIATE rule to it
     * before returning it.
     */
    public Workflow getDefaultWorkflow(ContentContext context,
            String repositoryName) throws RepositoryException
    {
        ContentValidator.validateContext(context) ;
        ContentValidator.validateName(repositoryName) ;
        VirtualRepositoryManagerImpl vrMgr = (VirtualRepositoryManagerImpl) ContentManagerFactory
                .getVirtualRepositoryManager() ;
        WorkflowOps workflowOps = vrMgr.getWorkflowOps(context) ;
        Workflow workflow = workflowOps.getDefaultWorkflow(repositoryName) ;
        if (!hasCapability(context, repositoryName, workflow,
                WorkflowCapability.VIEW)
                && !hasCapability(context, repositoryName, workflow,
                        WorkflowCapability.ASSOCIATE))
        {
            throw new AuthorizationException(
                    textFormatter.workflowViewAuthError()) ;
        }
        return workflow ;
    }

    /**
     * Replaces the default workflow's document after an UPDATE check on the repository's root
     * workflow taxonomy, since the check is made with no workflow object. It returns whatever
     * setDefaultWorkflow of the workflow operations returns.
     */
    public Workflow setDefaultWorkflow(ContentContext context,
            String repositoryName, byte[] data) throws RepositoryException
    {
        ContentValidator.validateContext(context) ;
        ContentValidator.validateName(repositoryName) ;
        if (!hasCapability(context, repositoryName, null, WorkflowCapability.UPDATE))
        {
            throw new AuthorizationException(
                    textFormatter.workflowUpdateAuthError()) ;
        }
        VirtualRepositoryManagerImpl vrMgr = (VirtualRepositoryManagerImpl) ContentManagerFactory
                .getVirtualRepositoryManager() ;
        WorkflowOps workflowOps = vrMgr.getWorkflowOps(context) ;
        return workflowOps.setDefaultWorkflow(repositoryName, data) ;
    }

    /**
     * Updates name and comment after an UPDATE check on the stored workflow. The old taxonomy is
     * read before the update because moving security policies needs the taxonomy both before and
     * after.
     */
    public Workflow save(ContentContext context, ID id, String name,
            String comment) throws RepositoryException
    {
        ContentValidator.validateContext(context) ;
        ContentValidator.validateFullId(id) ;
        ContentValidator.validateName(name) ;
        VirtualRepositoryManagerImpl vrMgr = (VirtualRepositoryManagerImpl) ContentManagerFactory
                .getVirtualRepositoryManager() ;
        WorkflowOps workflowOps = vrMgr.getWorkflowOps(context) ;
        Workflow workflow = workflowOps.getWorkflow(id) ;
        if (!hasCapability(context, id.getRepositoryName(), workflow, WorkflowCapability.UPDATE))
        {
            throw new AuthorizationException(
                    textFormatter.workflowUpdateAuthError()) ;
        }
        String oldTaxonomy = ContentSecurityHelper.getTaxonomy(workflow) ;
        Workflow updatedWorkflow = workflowOps.updateWorkflowMetaData(id, name,
                comment) ;

        // Policies move only when the name changed. For example, renaming "Review" to "Approval"
        // moves policies from the old workflow's taxonomy to the updated one's, while a
        // comment-only change leaves them alone.
        if (!updatedWorkflow.getName().equals(workflow.getName()))
        {
            // changing taxonomy
            try
            {
                // Get the new taxonomy
                String newTaxonomy = ContentSecurityHelper
                        .getTaxonomy(updatedWorkflow) ;
                new KernelRunAsHelper.UpdateSecurityPolicies(oldTaxonomy,
                        newTaxonomy).execute(kernelId) ;
            }
            catch (Exception e)
            {
                // A policy failure is reported as RepositoryException after updateWorkflowMetaData
                // has already returned.
                throw new RepositoryException(e) ;
            }
        }
        return updatedWorkflow ;

    }

    /**
     * Replaces the workflow document after an UPDATE check, fires the update event, then re-reads
     * the workflow. The caller thus gets the state after the update rather than the object loaded
     * for the check.
     */
    public Workflow save(ContentContext context, ID id, byte[] data)
            throws RepositoryException
    {
        ContentValidator.validateContext(context) ;
        ContentValidator.validateFullId(id) ;
        VirtualRepositoryManagerImpl vrMgr = (VirtualRepositoryManagerImpl) ContentManagerFactory
                .getVirtualRepositoryManager() ;
        WorkflowOps workflowOps = vrMgr.getWorkflowOps(context) ;
        Workflow workflow = workflowOps.getWorkflow(id) ;
        if (!hasCapability(context, id.getRepositoryName(), workflow, WorkflowCapability.UPDATE))
        {
            throw new AuthorizationException(
                    textFormatter.workflowUpdateAuthError()) ;
        }
        workflowOps.updateWorkflowDocument(id, data) ;
        eventHelper.fireContentConfigEvent(context, id.getRepositoryName(),
                "update workflow", id.toString(), false) ;
        return workflowOps.getWorkflow(id) ;

    }

    /**
     * Associates a workflow with a node. The workflow ID goes through validateId rather than
     * validateFullId and may lack a UID. In that case no workflow is loaded and ASSOCIATE is
     * checked on the repository's root workflow taxonomy. The node is loaded before either check.
     * The workflow ASSOCIATE check, then the node ASSOCIATE check, must both pass before
     * setNodeWorkflow runs.
     */
    public void setNodeWorkflow(ContentContext context, ID nodeId,
            ID workflowId) throws RepositoryException
    {
        ContentValidator.validateContext(context) ;
        ContentValidator.validateFullId(nodeId) ;
        ContentValidator.validateId(workflowId) ;
        VirtualRepositoryManagerImpl vrMgr = (VirtualRepositoryManagerImpl) ContentManagerFactory
                .getVirtualRepositoryManager() ;
        NodeOps nodeOps = vrMgr.getNodeOps(context) ;
        WorkflowOps workflowOps = vrMgr.getWorkflowOps(context) ;
        Workflow workflow = null ;
        if (workflowId.hasUid())
            workflow = workflowOps.getWorkflow(workflowId) ;
        Node node = nodeOps.getNode(nodeId) ;
        if (!hasCapability(context, workflowId.getRepositoryName(), workflow,
                WorkflowCapability.ASSOCIATE))
        {
            throw new AuthorizationException(
                    textFormatter.workflowAssociateAuthError()) ;
        }
        if (!ContentManagerFactory.getNodeManager().hasCapability(context,
                workflowId.getRepositoryName(), node,
                NodeCapability.ASSOCIATE))
        {
            throw new AuthorizationException(
                    textFormatter.workflowNodeAssociateAuthError()) ;
        }
        workflowOps.setNodeWorkflow(nodeId, workflowId) ;
        // The event is an update event on the loaded node, not a config event on the workflow.
        eventHelper.fireUpdateContentEvent(context, node, "associate workflow",
                null) ;
    }

    /**
     * Type counterpart of setNodeWorkflow with the same UID rule and check order. It uses the type
     * manager's ASSOCIATE check and fires a config event for the type's repository with no object
     * ID.
     */
    public void setTypeWorkflow(ContentContext context, ID typeId,
            ID workflowId) throws RepositoryException
    {
        ContentValidator.validateContext(context) ;
        ContentValidator.validateFullId(typeId) ;
        ContentValidator.validateId(workflowId) ;
        VirtualRepositoryManagerImpl vrMgr = (VirtualRepositoryManagerImpl) ContentManagerFactory
                .getVirtualRepositoryManager() ;
        ObjectClassOps objectClassOps = vrMgr.getObjectClassOps(context) ;
        WorkflowOps workflowOps = vrMgr.getWorkflowOps(context) ;
        Workflow workflow = null ;
        if (workflowId.hasUid())
            workflow = workflowOps.getWorkflow(workflowId) ;
        ObjectClass oc = objectClassOps.getObjectClass(typeId) ;
        if (!hasCapability(context, workflowId.getRepositoryName(), workflow,
                WorkflowCapability.ASSOCIATE))
        {
            throw new AuthorizationException(
                    textFormatter.workflowAssociateAuthError()) ;
        }
        if (!ContentManagerFactory.getTypeManager().hasCapability(context,
                workflowId.getRepositoryName(), oc, TypeCapability.ASSOCIATE))
        {
            throw new AuthorizationException(
                    textFormatter.workflowNodeAssociateAuthError()) ;
        }
        workflowOps.setTypeWorkflow(typeId, workflowId) ;
        eventHelper.fireContentConfigEvent(context, oc.getId()
                .getRepositoryName(), "associate workflow", null, false) ;
    }

    /**
     * Returns a node's workflow once the caller may view the node, which is loaded through the
     * node manager by UUID; access is decided by VIEW on the node alone.
     */
    public Workflow getWorkflowForNode(ContentContext context, ID nodeId)
            throws AuthorizationException, RepositoryException
    {
        ContentValidator.validateContext(context) ;
        ContentValidator.validateFullId(nodeId) ;
        NodeManagerImpl nodeManager = (NodeManagerImpl) ContentManagerFactory
                .getNodeManager() ;
        Node node = nodeManager.getNodeByUUID(context, nodeId) ;
      //check for view permission
        if(DEBUG.ON)
            DEBUG.out("View Capability on : "+node.getId()+" : "+nodeManager.hasCapability(context, node.getId().getRepositoryName(), node,NodeCapability.VIEW));
        if (!nodeManager.hasCapability(context, node.getId()
                .getRepositoryName(), node, NodeCapability.VIEW))
        {
            throw new AuthorizationException(
                    textFormatter.nodeViewAuthError()) ;
        }
        VirtualRepositoryManagerImpl vrMgr = (VirtualRepositoryManagerImpl) ContentManagerFactory
                .getVirtualRepositoryManager() ;
        WorkflowOps workflowOps = vrMgr.getWorkflowOps(context) ;
        Workflow workflow = workflowOps.getWorkflowForNode(nodeId) ;
        return workflow ;
    }

    /**
     * Returns a type's workflow only if the caller may view the type and also holds VIEW or
     * ASSOCIATE on the workflow found for it.
     */
    public Workflow getWorkflowForType(ContentContext context, ID typeId)
            throws AuthorizationException, RepositoryException
    {
        ContentValidator.validateContext(context) ;
        ContentValidator.validateFullId(typeId) ;
        TypeManagerImpl typeManager = (TypeManagerImpl) ContentManagerFactory
                .getTypeManager() ;
        ObjectClass oc = typeManager.getType(context, typeId) ;
      //check for view permission
        if(DEBUG.ON)
            DEBUG.out("View Capability on : "+ oc.getId()+" : "+typeManager.hasViewCapability(context, oc.getId().getRepositoryName(), oc));
        if (!typeManager.hasViewCapability(context, oc.getId()
                .getRepositoryName(), oc))
        {
            throw new AuthorizationException(
                    textFormatter.typeViewAuthError()) ;
        }
        VirtualRepositoryManagerImpl vrMgr = (VirtualRepositoryManagerImpl) ContentManagerFactory
                .getVirtualRepositoryManager() ;
        WorkflowOps workflowOps = vrMgr.getWorkflowOps(context) ;
        Workflow workflow = workflowOps.getWorkflowForType(typeId) ;
        if (!hasCapability(context, typeId.getRepositoryName(), workflow,
                WorkflowCapability.VIEW)
                && !hasCapability(context, typeId.getRepositoryName(), workflow,
                        WorkflowCapability.ASSOCIATE))
        {
            throw new AuthorizationException(
                    textFormatter.workflowViewAuthError()) ;
        }
        return workflow ;
    }

    /**
     * Paged list of the nodes using a workflow, built like getAllWorkflows with no validation or
     * check here.
     */
    public ISortableFilterablePagedList<Node> getNodesForWorkflow(
            ContentContext context, ID workflowId) throws RepositoryException
    {
        IItemLoader<Node> itemLoader = new GetNodesForWorkflowIdItemLoader(
                workflowId) ;
        return new PagedListImpl<Node>(context, new ItemLoadingAdapter<Node>(
                Node.class, itemLoader)) ;
    }

    /**
     * Paged list of the types using a workflow, built the same way through
     * GetTypesForWorkflowIdItemLoader.
     */
    public ISortableFilterablePagedList<ObjectClass> getTypesForWorkflow(
            ContentContext context, ID workflowId) throws RepositoryException
    {
        IItemLoader<ObjectClass> itemLoader = new GetTypesForWorkflowIdItemLoader(
                workflowId) ;
        return new PagedListImpl<ObjectClass>(context,
                new ItemLoadingAdapter<ObjectClass>(ObjectClass.class,
                        itemLoader)) ;
    }

    /**
     * Returns the workflow's document bytes under the VIEW-or-ASSOCIATE rule; the workflow object
     * is loaded only to run that check.
     */
    public byte[] getStream(ContentContext context, ID workflowId)
            throws RepositoryException
    {
        ContentValidator.validateContext(context) ;
        ContentValidator.validateFullId(workflowId) ;
        VirtualRepositoryManagerImpl vrMgr = (VirtualRepositoryManagerImpl) ContentManagerFactory
                .getVirtualRepositoryManager() ;
        WorkflowOps workflowOps = vrMgr.getWorkflowOps(context) ;
        Workflow workflow = workflowOps.getWorkflow(workflowId) ;
        if (!hasCapability(context, workflowId.getRepositoryName(), workflow,
                WorkflowCapability.VIEW)
                && !hasCapability(context, workflowId.getRepositoryName(),
                        workflow, WorkflowCapability.ASSOCIATE))
        {
            throw new AuthorizationException(
                    textFormatter.workflowViewAuthError()) ;
        }
        return workflowOps.getWorkflowDocument(workflowId) ;
    }

    /**
     * Chooses the taxonomy to test: the workflow's own, or the repository's root workflow taxonomy
     * when workflow is null. It then asks ContentSecurityHelper whether the context holds the
     * named capability there.
     */
    private boolean checkCapability(ContentContext context,
            String repositoryName, Workflow workflow, String capability)
            throws AuthorizationException
    {
        // if workflow is null, check the root taxonomy
        String taxonomy ;
        if (workflow == null)
        {
            taxonomy = ContentSecurityHelper.getRootTaxonomy(repositoryName,
                    "workflow") ;
        }
        else
        {
            taxonomy = ContentSecurityHelper.getTaxonomy(workflow) ;
        }

        return ContentSecurityHelper.checkCapability(context, taxonomy,
                capability) ;
    }

    /**
     * Single entry point for workflow capability checks. A caller in a delegated security role is
     * tested with the capability's delegated name, anyone else with its visitor name. One
     * WorkflowCapability therefore maps to different policy names depending on the caller.
     */
    public boolean hasCapability(ContentContext context, String repositoryName,
            Workflow workflow, WorkflowCapability capability)
            throws AuthorizationException
    {
        boolean daRole = ContentSecurityHelper.isDelegatedSecurityRole(context) ;
        String capabilityName = daRole ? capability.getDelegatedCapabilityName()
                : capability.getVisitorCapabilityName() ;
        return checkCapability(context, repositoryName, workflow,
                capabilityName) ;
    }
}
