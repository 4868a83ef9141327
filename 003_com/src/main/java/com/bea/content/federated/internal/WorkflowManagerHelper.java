/*
 * Backs the workflow manager's list queries. Each public method validates the context, gets the
 * workflow operations from the virtual repository manager, runs the query, and keeps only the
 * items the caller may see or associate. The two workflow listings filter through an
 * IWorkflowManager that the caller passes in. The node and type listings filter through the node
 * and type managers obtained from ContentManagerFactory. Criteria are converted to the older query
 * form by BridgeHelper before they reach the workflow operations.
 */
package com.bea.content.federated.internal;

import com.bea.content.ContentContext;
import com.bea.content.ID;
import com.bea.content.Node;
import com.bea.content.ObjectClass;
import com.bea.content.RepositoryException;
import com.bea.content.federated.ContentManagerFactory;
import com.bea.content.federated.IWorkflowManager;
import com.bea.content.federated.NodeCapability;
import com.bea.content.federated.WorkflowCapability;
import com.bea.content.manager.WorkflowOps;
import com.bea.content.spi.flexspi.common.FilterCriteria;
import com.bea.content.spi.flexspi.common.QueryCriteria;
import com.bea.content.spi.flexspi.common.SortCriteria;
import com.bea.content.spi.internal.bridge.BridgeHelper;
import com.bea.content.virtual.workflow.Workflow;
import com.bea.p13n.util.debug.Debug;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class WorkflowManagerHelper
{
    private static final Debug DEBUG = Debug.getInstance(WorkflowManagerHelper.class) ;

    private WorkflowManagerHelper()
    {
        // disallow instantiation
    }

    /**
     * Returns the workflows of repositoryName that pass the VIEW check of workflowMgr, in the
     * order the repository returned them. Sort and filter criteria are bundled into one
     * QueryCriteria and applied by the repository before the capability filter, so the result can
     * be shorter than the criteria alone would give. For example, five matches of which the caller
     * may view three yield a list of three. An empty repository result yields an empty list, not
     * null.
     */
    public static List<Workflow> getAllWorkflowsImpl(ContentContext context,
            IWorkflowManager workflowMgr, String repositoryName,
            SortCriteria sortCriteria, FilterCriteria filterCriteria)
            throws RepositoryException
    {
        ContentValidator.validateContext(context) ;
        ContentValidator.validateName(repositoryName) ;
        QueryCriteria qc = new QueryCriteria(sortCriteria, filterCriteria) ;
        Workflow[] workflows = getWorkflowOps(context).getAllWorkflows(
                repositoryName,
                BridgeHelper.createOldStyleQueryCriteria(qc)) ;
        List<Workflow> newList = new ArrayList<Workflow>() ;
        for (Workflow lo : workflows)
        {
            if (workflowMgr.hasCapability(context, repositoryName, lo,
                    WorkflowCapability.VIEW))
            {
                newList.add(lo) ;
            }
        }
        return newList ;
    }

    /**
     * Same flow as getAllWorkflowsImpl, but it takes ready-made criteria and keeps only workflows
     * that pass the ASSOCIATE check, so a workflow the caller may view but not associate is
     * dropped.
     */
    public static List<Workflow> getAllAssociableWorkflowsImpl(ContentContext context,
            IWorkflowManager workflowMgr, String repositoryName,
            QueryCriteria queryCriteria) throws RepositoryException
    {
        ContentValidator.validateContext(context) ;
        ContentValidator.validateName(repositoryName) ;
        Workflow[] workflowObjects = getWorkflowOps(context).getAllWorkflows(
                repositoryName,
                BridgeHelper.createOldStyleQueryCriteria(queryCriteria)) ;
        List<Workflow> newList = new ArrayList<Workflow>() ;
        for (Workflow lo : workflowObjects)
        {
            if (workflowMgr.hasCapability(context, repositoryName, lo,
                    WorkflowCapability.ASSOCIATE))
            {
                newList.add(lo) ;
            }
        }
        return newList ;
    }

    /**
     * Lists the nodes tied to a full workflow ID and keeps those the caller may view. Each node is
     * checked against the repository name in its own ID, not the workflow's.
     */
    public static List<Node> getNodesForWorkflowImpl(ContentContext context,
            ID workflowId, QueryCriteria queryCriteria)
            throws RepositoryException
    {
        ContentValidator.validateContext(context) ;
        ContentValidator.validateFullId(workflowId) ;
        Node[] nodes = getWorkflowOps(context).getNodesForWorkflow(workflowId,
                BridgeHelper.createOldStyleQueryCriteria(queryCriteria)) ;
        // The cast requires the factory to hand back a NodeManagerImpl; any other implementation
        // fails here with ClassCastException.
        NodeManagerImpl nodeManager = (NodeManagerImpl) ContentManagerFactory
                .getNodeManager() ;
        List<Node> list = new ArrayList<Node>() ;
        for (Node n : nodes)
        {
            //check for view permission
            if(DEBUG.ON)
                DEBUG.out("View Capability on : "+n.getId()+" : "+nodeManager.hasCapability(context, n.getId().getRepositoryName(), n,NodeCapability.VIEW));
            if (nodeManager.hasCapability(context, n.getId()
                    .getRepositoryName(), n, NodeCapability.VIEW))
            {
                list.add(n) ;
            }
        }
        return list ;
    }

    /**
     * Content-type counterpart of getNodesForWorkflowImpl, filtering with the type manager's view
     * check against each type's own repository.
     */
    public static List<ObjectClass> getTypesForWorkflowImpl(ContentContext context,
            ID workflowId, QueryCriteria qc) throws RepositoryException
    {
        ContentValidator.validateContext(context) ;
        ContentValidator.validateFullId(workflowId) ;
        ObjectClass[] types = getWorkflowOps(context).getTypesForWorkflow(
                workflowId, BridgeHelper.createOldStyleQueryCriteria(qc)) ;
        TypeManagerImpl typeManager = (TypeManagerImpl) ContentManagerFactory
                .getTypeManager() ;
        List<ObjectClass> list = new ArrayList<ObjectClass>() ;
        for (ObjectClass o : types)
        {
          //check for view permission
            if(DEBUG.ON)
                DEBUG.out("View Capability on : "+ o.getId()+" : "+typeManager.hasViewCapability(context, o.getId().getRepositoryName(), o));
            if (typeManager.hasViewCapability(context,
                    o.getId().getRepositoryName(), o))
            {
                list.add(o) ;
            }
        }
        return list ;
    }

    /**
     * Validates the context and returns the set from the workflow operations as is.
     */
    public static Set<String> getNativeSortableProperties(ContentContext context,
            String repositoryName) throws RepositoryException
    {
        ContentValidator.validateContext(context) ;
        return getWorkflowOps(context).getNativeSortableProperties(
                repositoryName) ;
    }

    public static Set<String> getNativeFilterableProperties(ContentContext context,
            String repositoryName) throws RepositoryException
    {
        ContentValidator.validateContext(context) ;
        return getWorkflowOps(context).getNativeFilterableProperties(
                repositoryName) ;
    }

    /**
     * Looks up the virtual repository manager on every call and asks it for operations bound to
     * the given context; nothing is cached between calls.
     */
    private static WorkflowOps getWorkflowOps(ContentContext context)
            throws RepositoryException
    {
        VirtualRepositoryManagerImpl vrMgr = (VirtualRepositoryManagerImpl) ContentManagerFactory
                .getVirtualRepositoryManager() ;
        return vrMgr.getWorkflowOps(context) ;
    }

}
