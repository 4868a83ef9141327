/*
 * Static helpers that route version and workspace queries for the virtual repository through its
 * WorkspaceOps and filter what callers may see. Each entry point validates the context first, then
 * fetches the virtual repository manager from ContentManagerFactory and casts it and its workspace
 * ops to their implementation classes. getAllVersionsImpl also requires a managed repository and
 * VIEW rights on the node before asking for versions. The working, checked-out and assigned node
 * queries all end in getViewableNodes, which keeps only the nodes that pass checkCapability. The
 * property-set and search methods pass straight through to WorkspaceOps, and the class keeps no
 * state beyond its two constants.
 */
package com.bea.content.federated.internal;

import com.bea.content.AuthorizationException;
import com.bea.content.ContentContext;
import com.bea.content.ID;
import com.bea.content.NoSuchNodeException;
import com.bea.content.Node;
import com.bea.content.RepositoryException;
import com.bea.content.expression.Search;
import com.bea.content.federated.ContentManagerFactory;
import com.bea.content.federated.INodeManager;
import com.bea.content.federated.NodeCapability;
import com.bea.content.manager.NodeOps;
import com.bea.content.manager.i18n.InternalAPIExceptionTextFormatter;
import com.bea.content.manager.internal.NodeOpsImpl;
import com.bea.content.spi.flexspi.common.FilterCriteria;
import com.bea.content.spi.flexspi.common.QueryCriteria;
import com.bea.content.spi.flexspi.common.QueryResult;
import com.bea.content.spi.flexspi.common.SortCriteria;
import com.bea.content.virtual.VirtualNode;
import com.bea.content.virtual.WorkspaceOps;
import com.bea.content.virtual.internal.VirtualNodeIteratorImpl;
import com.bea.content.virtual.internal.WorkspaceOpsImpl;
import com.bea.content.virtual.version.Version;
import com.bea.content.virtual.version.VersionIterator;
import com.bea.content.virtual.version.internal.VersionIteratorImpl;
import com.bea.p13n.util.debug.Debug;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 *  Utility methods common to sub-versioning impls
 */
public class VersionManagerHelper{
    private static final Debug DEBUG = Debug.getInstance(VersionManagerHelper.class );
    private static final InternalAPIExceptionTextFormatter textFormatter = new InternalAPIExceptionTextFormatter();

    /**
     * Private constructor, so the class is never instantiated and every member is used statically.
     */
    private VersionManagerHelper(){};

    /**
     * Returns the versions of one node. The checks run in a fixed order: context, full ID, managed
     * repository, then VIEW capability, so a caller without view rights never reaches
     * WorkspaceOps.
     */
    public static VersionIterator getAllVersionsImpl(ContentContext context,
                                                     ID nodeId,
                                                     QueryCriteria queryCriteria) 
        throws AuthorizationException
             , NoSuchNodeException
             , RepositoryException {

        if (DEBUG.ON) DEBUG.out("getAllVersionsImpl called, context=" + context + ", nodeId=" + nodeId);

        NodeValidator.validateContext(context);
        NodeValidator.validateFullId(nodeId);

        // A repository that is not managed has no library services, so the call fails here before
        // any capability lookup or workspace query.
        if (!NodeValidator.isManaged(nodeId.getRepositoryName())) {
            throw new RepositoryException(textFormatter.libraryServicesNotEnabled());
        }

        VirtualRepositoryManagerImpl vrMgr =
            (VirtualRepositoryManagerImpl)ContentManagerFactory.getVirtualRepositoryManager();

        // Throws AuthorizationException when the node is not viewable; the versions are never
        // fetched in that case.
        checkCapability(context, nodeId, vrMgr, NodeCapability.VIEW);

        DEBUG.out("calling WorkspaceOps.getVersions to get VersionIterator");
        try {
            VersionIterator vi =
                getWorkspaceOps(context).getVersions(context, nodeId, queryCriteria);
            DEBUG.out("back from WorkspaceOps.getVersions");
            return vi;
        } catch (NoSuchNodeException nsne) {
            // see if INodeManager finds the node
            INodeManager nodeManager = ContentManagerFactory.getNodeManager();
            // Fallback when WorkspaceOps does not know the node: if the node manager can still
            // load it, the node is treated as having no versions and an empty, unsorted,
            // unfiltered iterator is returned. If the node manager also returns null, the original
            // NoSuchNodeException is rethrown.
            Node node = nodeManager.getNodeByUUID(context, nodeId);
            if (node != null) {
                DEBUG.out("Node was not found with the virtual " +
                    "manager but was with the node manager.  Returning " +
                    "an empty List<Version>");
                return new VersionIteratorImpl(
                    new ArrayList<Version>(),
                    new QueryCriteria(
                        SortCriteria.UNSORTED, 
                        FilterCriteria.UNFILTERED));
            } else {
                DEBUG.out("Node was not found with the virtual " +
                    "manager or the node manager.  Rethrowing NoSuchNodeException");                
                throw nsne;
            }
        }
    }

    public static QueryResult<VirtualNode> getWorkingNodesImpl(ContentContext context, 
                                                               QueryCriteria queryCriteria) 
         throws RepositoryException {
         
        NodeValidator.validateContext(context);
        VirtualRepositoryManagerImpl vrMgr =
            (VirtualRepositoryManagerImpl)ContentManagerFactory.getVirtualRepositoryManager();

        // The cast to VirtualNodeIteratorImpl lets getViewableNodes read the full node list; an
        // iterator of any other class would raise ClassCastException.
        VirtualNodeIteratorImpl vi =
            (VirtualNodeIteratorImpl)getWorkspaceOps(context).getWorkingNodes(context, queryCriteria);

        // return only viewable nodes
        return getViewableNodes(vi, context, vrMgr);
    }

    public static QueryResult<VirtualNode> getCheckedOutNodesImpl(ContentContext context, 
                                                                  QueryCriteria queryCriteria) 
        throws RepositoryException {

        NodeValidator.validateContext(context);
        VirtualRepositoryManagerImpl vrMgr =
            (VirtualRepositoryManagerImpl)ContentManagerFactory.getVirtualRepositoryManager();

        // Same flow as getWorkingNodesImpl, but the node list comes from getCheckedOutNodes.
        VirtualNodeIteratorImpl vi =
            (VirtualNodeIteratorImpl)getWorkspaceOps(context).getCheckedOutNodes(context, queryCriteria);
        
       // return only viewable nodes
        return getViewableNodes(vi, context, vrMgr);

    }

    public static QueryResult<VirtualNode> getOnlyAssignedNodesImpl(ContentContext context, 
                                                                    QueryCriteria queryCriteria) 
        throws RepositoryException {

        NodeValidator.validateContext(context);
        VirtualRepositoryManagerImpl vrMgr =
            (VirtualRepositoryManagerImpl)ContentManagerFactory.getVirtualRepositoryManager();

        // Same flow again, with the node list taken from getOnlyAssignedNodes.
        VirtualNodeIteratorImpl vi=
            (VirtualNodeIteratorImpl)getWorkspaceOps(context).getOnlyAssignedNodes(context, queryCriteria);

        // return only viewable nodes
        return getViewableNodes(vi, context, vrMgr);

    }

    /**
     * Builds a new list holding only the nodes the context may view, in their original order, and
     * keeps the iterator's query criteria. For example, with three nodes where only the second
     * fails the VIEW check, the result holds the first and third. Only AuthorizationException is
     * swallowed; any other RepositoryException from checkCapability stops the whole call.
     */
    private static QueryResult<VirtualNode> getViewableNodes(VirtualNodeIteratorImpl vi,
                                                             ContentContext context,
                                                             VirtualRepositoryManagerImpl vrMgr) 
        throws RepositoryException{
        List<VirtualNode> virtualNodes = vi.getVirtualNodes();
        List<VirtualNode> viewableNodes = new ArrayList<VirtualNode>();
        for(VirtualNode virtualNode : virtualNodes) {
            try {
                checkCapability(context, virtualNode.getId(), vrMgr, NodeCapability.VIEW);
                viewableNodes.add(virtualNode);
            } catch (AuthorizationException e) {
                // ignore the node if not viewable
            }
        }
        return  new QueryResult<VirtualNode>(viewableNodes, vi.getQueryCriteria());


    }

    /**
     * Loads the node through the manager's NodeOpsImpl and asks the node manager whether the
     * context holds the capability in the node's repository. A denied VIEW or UPDATE raises
     * AuthorizationException with its own message; a denial for any other capability returns
     * normally without an exception.
     */
    public static void checkCapability(ContentContext context, 
                                       ID nodeId, 
                                       VirtualRepositoryManagerImpl vrMgr, 
                                       NodeCapability capability) 
        throws AuthorizationException, RepositoryException {
        
        NodeOps nodeOps = vrMgr.getNodeOps(context);
        Node node = ((NodeOpsImpl)nodeOps).getNode(context, nodeId);
        INodeManager nodeMgr = ContentManagerFactory.getNodeManager();
        if (!nodeMgr.hasCapability(context, 
                                   nodeId.getRepositoryName(), 
                                   node, 
                                   capability)) {
            if (capability.equals(NodeCapability.VIEW)) {
                throw new AuthorizationException(textFormatter.nodeViewAuthError());
            } else if (capability.equals(NodeCapability.UPDATE)) {
                throw new AuthorizationException(textFormatter.nodeUpdateAuthError());
            }
        }
    }

    public static Set<String> getVersionNativeSortableProperties(ContentContext context)
        throws RepositoryException {
        // The four property-set methods below validate the context and then return whatever set
        // WorkspaceOps reports, unchanged.
        ContentValidator.validateContext(context);

        return getWorkspaceOps(context).getVersionNativeSortableProperties();
    }

    public static Set<String> getVersionNativeFilterableProperties(ContentContext context)
        throws RepositoryException {
        ContentValidator.validateContext(context);
        return getWorkspaceOps(context).getVersionNativeFilterableProperties();
    }

    public static Set<String> getVirtualNodeNativeSortableProperties(ContentContext context)
        throws RepositoryException {
        ContentValidator.validateContext(context);
        return getWorkspaceOps(context).getVirtualNodeNativeSortableProperties();
    }

    public static  Set<String> getVirtualNodeNativeFilterableProperties(ContentContext context)
        throws RepositoryException {
        ContentValidator.validateContext(context);
        return getWorkspaceOps(context).getVirtualNodeNativeFilterableProperties();
    }

    /**
     * Looks up the virtual repository manager again on each call and casts its WorkspaceOps to
     * WorkspaceOpsImpl, so the implementation-only methods used above, such as getVersions and
     * search, are reachable.
     */
    private  static WorkspaceOpsImpl getWorkspaceOps(ContentContext context) 
        throws RepositoryException {

        VirtualRepositoryManagerImpl vrMgr =
            (VirtualRepositoryManagerImpl)ContentManagerFactory.getVirtualRepositoryManager();
        WorkspaceOps wOps = vrMgr.getWorkspaceOps(context);
        return (WorkspaceOpsImpl)wOps;
    }

    /**
     * Delegates the search straight to WorkspaceOps; no capability filtering is applied to the
     * versions it returns.
     */
    public static VersionIterator standardSearchImpl(ContentContext context,  
                                                     Search search) 
        throws RepositoryException {
        if (DEBUG.ON) DEBUG.out("VMH.standardSearchImpl called context=" + context + ", search=" + search);
        return getWorkspaceOps(context).search(context, search);
    }

   public static List<String> idSearchImpl(ContentContext context,  
                                           Search search) 
       throws RepositoryException {
       if (DEBUG.ON) DEBUG.out("VMH.standardSearchImpl called context=" + context + ", search=" + search);
       // Casting to VersionIteratorImpl exposes the full list of versions; the search itself is
       // done by standardSearchImpl.
       VersionIteratorImpl vi = (VersionIteratorImpl)standardSearchImpl(context, search);
       List<String> idList = new ArrayList<String>();
       for (Version version:vi.getVersions()) {
           // Each result contributes its version name rather than a node ID, so the returned list
           // holds one name per matching version, in iterator order.
           idList.add(version.getVersionName());
       }
       if (DEBUG.ON) DEBUG.out("returning list of " + idList.size() + " ids");
       return idList;
     }
}
