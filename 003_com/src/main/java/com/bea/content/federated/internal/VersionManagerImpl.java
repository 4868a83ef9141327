package com.bea.content.federated.internal;

import com.bea.content.AuthorizationException;
import com.bea.content.ContentContext;
import com.bea.content.ID;
import com.bea.content.NoSuchNodeException;
import com.bea.content.NoSuchPropertyException;
import com.bea.content.Node;
import com.bea.content.Property;
import com.bea.content.RepositoryException;
import com.bea.content.Value;
import com.bea.content.expression.Search;
import com.bea.content.federated.ContentManagerFactory;
import com.bea.content.federated.ContentSecurityHelper;
import com.bea.content.federated.INodeManager;
import com.bea.content.federated.IVersionManager;
import com.bea.content.federated.NodeCapability;
import com.bea.content.federated.internal.events.ContentEventHelper;
import com.bea.content.federated.internal.itemloader.GetAllVersionsOfNodeWithIdItemLoader;
import com.bea.content.federated.internal.itemloader.GetCheckedOutNodesItemLoader;
import com.bea.content.federated.internal.itemloader.GetOnlyAssignedNodesItemLoader;
import com.bea.content.federated.internal.itemloader.GetWorkingNodesItemLoader;
import com.bea.content.federated.internal.itemloader.VersionSearchItemLoader;
import com.bea.content.manager.NodeOps;
import com.bea.content.manager.i18n.InternalAPIExceptionTextFormatter;
import com.bea.content.manager.internal.NodeOpsImpl;
import com.bea.content.paging.ISortableFilterablePagedList;
import com.bea.content.paging.internal.IItemLoader;
import com.bea.content.paging.internal.ItemLoadingAdapter;
import com.bea.content.paging.internal.PagedListImpl;
import com.bea.content.repo.i18n.RepoExceptionTextFormatter;
import com.bea.content.virtual.VirtualNode;
import com.bea.content.virtual.WorkspaceOps;
import com.bea.content.virtual.i18n.VirtualExceptionTextFormatter;
import com.bea.content.virtual.internal.WorkspaceOpsImpl;
import com.bea.content.virtual.internal.client.common.Virtual;
import com.bea.content.virtual.version.Version;
import com.bea.content.virtual.version.VersionIterator;
import com.bea.content.virtual.version.VersionableContent;
import com.bea.content.virtual.workflow.JobResult;
import com.bea.content.virtual.workflow.Workflow;
import com.bea.p13n.entitlements.common.EntitlementsException;
import com.bea.xml.XmlException;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Versioning operations for nodes in managed repositories, passed on to the workspace operations
 * of the virtual repository manager. Single-node changes fire update content events. Batch
 * operations collect a per-node outcome in a JobResult.
 */
public class VersionManagerImpl implements IVersionManager
{

    /**
     * One helper per instance, used for the check-out, check-in and revert events.
     */
    private ContentEventHelper eventHelper = new ContentEventHelper();    

    // textFormatter for text translation
    private final static InternalAPIExceptionTextFormatter textFormatter = new InternalAPIExceptionTextFormatter();
    
    private final static RepoExceptionTextFormatter repoTextFormatter = new RepoExceptionTextFormatter();
    
    private final static VirtualExceptionTextFormatter virtualTextFormatter = new VirtualExceptionTextFormatter();

    
    /**
     * @see com.bea.content.federated.IVersionManager#getNode(ContentContext, ID)
     * 
     * Returns the version of a Node corresponding to the given Node.
     * 
     * @param context The context for this operation.
     * @param nodeId ID of the Node object on which to perform the operation.
     * @return A VirtualNode object.
     * @throws AuthorizationException When the operation is not authorized.
     * @throws NoSuchNodeException When the Node is missing.
     * @throws RepositoryException All other errors are repository error.
     */
    @Override
    public VirtualNode getNode( ContentContext context, ID nodeId ) throws AuthorizationException, NoSuchNodeException,
            RepositoryException
    {
        NodeValidator.validateContext(context);
        NodeValidator.validateFullId( nodeId );

        // Order is context and full ID first, then the managed repository, then the capability, so
        // an unmanaged repository is refused before any permission lookup.
        if ( !NodeValidator.isManaged( nodeId.getRepositoryName() ) )
        {
            throw new RepositoryException( textFormatter.libraryServicesNotEnabled() );
        }
        
        // The factory's manager is cast to VirtualRepositoryManagerImpl, because getWorkspaceOps
        // and getNodeOps are called on it. Any other implementation fails with ClassCastException.
        VirtualRepositoryManagerImpl vrMgr = (VirtualRepositoryManagerImpl) ContentManagerFactory
                .getVirtualRepositoryManager();

        // VIEW is enough for reads here; check-out, check-in, revert and save require UPDATE.
        VersionManagerHelper.checkCapability( context, nodeId, vrMgr, NodeCapability.VIEW );

        WorkspaceOps wOps = vrMgr.getWorkspaceOps( context );
        return wOps.getNode( context, nodeId );
    }

    
    

    /**
     * @see com.bea.content.federated.IVersionManager#checkOut(ContentContext, ID, String)
     * 
     * Returns a checked out Node corresponding to a Node.
     * 
     * @param context The context for this operation.
     * @param nodeId ID of the Node object on which to perform the operation.
     * @param version Version passed on to the workspace check-out.
     * @return A VirtualNode object.
     * @throws AuthorizationException When the operation is not authorized.
     * @throws NoSuchNodeException When the Node is missing.
     * @throws RepositoryException All other errors are repository error.
     */
    @Override
    public VirtualNode checkOut( ContentContext context, ID nodeId, String version ) throws AuthorizationException,
            NoSuchNodeException, RepositoryException
    {
        NodeValidator.validateContext(context);
        NodeValidator.validateFullId( nodeId );

        if ( !NodeValidator.isManaged( nodeId.getRepositoryName() ) )
        {
            throw new RepositoryException( textFormatter.libraryServicesNotEnabled() );
        }
        
        VirtualRepositoryManagerImpl vrMgr = (VirtualRepositoryManagerImpl) ContentManagerFactory
                .getVirtualRepositoryManager();

        VersionManagerHelper.checkCapability( context, nodeId, vrMgr, NodeCapability.UPDATE );

        // Use NodeOps to fetch the object for the update event.
        NodeOps nodeOps = vrMgr.getNodeOps( context );
        // The node is read before the check-out so the event carries it. The event fires only
        // after the check-out returns, so a failed check-out fires no event.
        Node node = ((NodeOpsImpl) nodeOps).getNode( context, nodeId );

        WorkspaceOps wOps = vrMgr.getWorkspaceOps( context );
        VirtualNode vn = wOps.checkOut( context, nodeId, version );

        eventHelper.fireUpdateContentEvent( context, node, "check-out", null );

        return vn;
    }

    
    /**
     * Perform a check out of the specified Id's. After validation, each node is checked out
     * on its own so that one failure does not stop the others.
     * 
     * @see com.bea.content.federated.IVersionManager#checkOut(ContentContext, List)
     * 
     * Returns a JobResult object containing 1 or more nodes checked out.
     * 
     * @param context The context for this operation.
     * @param nodeIds List of nodeIds to perform the operation on.
     * @return A JobResult object.
     * @throws AuthorizationException When the operation is not authorized.
     * @throws NoSuchNodeException When the Node is missing.
     * @throws RepositoryException All other errors are repository error.
     */
    @Override
    public JobResult checkOut( ContentContext context, List<ID> nodeIds ) throws AuthorizationException,
            NoSuchNodeException, RepositoryException
    {
        validateCheckOut( context, nodeIds );

        // The JobResult starts from the full ID list. Each ID is then either added to the
        // successful IDs or recorded as failed with the exception message.
        JobResult result = new JobResult( nodeIds );

        for (ID id : nodeIds)
        {
            try
            {
            	// A null version is passed for each node. checkOut repeats its own validation and
            	// UPDATE capability check per node, after the batch check above.
            	checkOut( context, id, null );
            	result.getSuccessfulIds().add(id);
            }
            catch (RepositoryException e)
            {
            	// A failure on one node is recorded and the loop continues, so nodes already
            	// checked out stay checked out.
            	result.addFailedId(id, e.getMessage());
            }
        }
        
        return result;
    }
    

    /**
     * @see IVersionManager#checkIn(ContentContext, ID, VersionableContent) .
     * 
     */
    @Override
    public void checkIn( ContentContext context, ID nodeId, VersionableContent content ) throws AuthorizationException,
            NoSuchNodeException, RepositoryException
    {
        NodeValidator.validateContext(context);
        NodeValidator.validateFullId( nodeId );

        if ( !NodeValidator.isManaged( nodeId.getRepositoryName() ) )
        {
            throw new RepositoryException( textFormatter.libraryServicesNotEnabled() );
        }
        
        VirtualRepositoryManagerImpl vrMgr = (VirtualRepositoryManagerImpl) ContentManagerFactory
                .getVirtualRepositoryManager();

        VersionManagerHelper.checkCapability( context, nodeId, vrMgr, NodeCapability.UPDATE );

        NodeOps nodeOps = vrMgr.getNodeOps( context );
        // Read before the check-in. Its properties and object class are what the incoming link
        // properties are validated against, and it is also passed to the event.
        Node node = ((NodeOpsImpl) nodeOps).getNode( context, nodeId );

        // With null content there is no link validation; only the workspace check-in and the event
        // happen.
        if(content != null) {        	
        	// Should check that the linked properties contained in the VersionableContent in fact 
        	// are consistent with the object class (type). 
        	NodeValidator.validateLinkProperties(content.getProperties(), node.getProperties(), node.getObjectClass(), context);
        }        
        WorkspaceOps wOps = vrMgr.getWorkspaceOps( context );
        wOps.checkIn( context, nodeId, content );

        eventHelper.fireUpdateContentEvent( context, node, "check-in", null );
    }

    
    /**
     * It is acceptable that in case of failure to check in some nodes, other nodes can still be checked in. Therefore,
     * the operation returns the job result which shows which nodes have been checked in successfully, and which not.
     * 
     * @param context The context for this operation.
     * @param nodeIds List of nodeIds to check in.
     * @param description Comment for the checked in versions.
     * @param endStatus Status for the checked in versions.
     * @return A JobResult object.
     * @throws RepositoryException When validation fails.
     */
    @Override
    public JobResult checkIn( ContentContext context, List<ID> nodeIds, String description, int endStatus )
            throws RepositoryException
    {
        // Validate the inputs and permissions
        validateCheckIn( context, nodeIds, endStatus );        
        
        // Runs only after validateCheckIn has passed for every ID. checkInWithoutValidation is
        // public and skips that step.
        return checkInWithoutValidation( context, nodeIds, description, endStatus );
    }


    /**
     * 
     * This method performs version check-in without doing any validation. It assumes 
     * nodeIDs contain entries that have been validated before. 
     * 
     * @param context The context for this operation.
     * @param nodeIds List of nodeIds to check in.
     * @param description Comment for the checked in versions.
     * @param endStatus Status for the checked in versions.
     * @return A JobResult object.
     * @throws RepositoryException All other errors are repository error.
     */
    public JobResult checkInWithoutValidation( ContentContext context, List<ID> nodeIds, String description, int endStatus )
            throws RepositoryException
    {

        // In order to provide partial check in support, build up a list of nodes that were successful.

        JobResult result = new JobResult( nodeIds );

        // Perform the check in of the last version.
        VirtualRepositoryManagerImpl vrMgr = (VirtualRepositoryManagerImpl) ContentManagerFactory
                .getVirtualRepositoryManager();

        for ( ID id : nodeIds )
        {
            try
            {
                WorkspaceOps wOps = vrMgr.getWorkspaceOps( context );
                // Each node is checked in with its own last version as the content, after its
                // status and comment are overwritten with endStatus and description. Because that
                // content is not null, checkIn also validates its link properties.
                Version v = ((WorkspaceOpsImpl) wOps).getLastVersion( id );

                v.setStatus( endStatus );
                v.setComment( description );
                // checkIn still runs the context, ID, managed and UPDATE capability checks for
                // each node, even though batch validation is skipped here.
                checkIn( context, id, v );
                result.getSuccessfulIds().add( id );
            }
            catch ( RepositoryException e )
            {
                // Only RepositoryException is caught per node: its message is recorded and the
                // loop moves to the next ID. Any other exception leaves the loop, and no JobResult
                // is returned.
                result.addFailedId( id, e.getMessage() );
            }
        }

        return result;
    }


    /*
     * Validate the check in operation without modifying the nodes.
     */
    protected void validateCheckIn( ContentContext context, List<ID> nodeIds, int endStatus )
            throws RepositoryException
    {
        // A null or empty list is refused before any lookup, so no empty JobResult is ever built.
        if ( nodeIds == null || nodeIds.size() == 0 )
        {
            throw new RepositoryException( virtualTextFormatter.invalidNodeList() );
        }

        VirtualRepositoryManagerImpl vrMgr = (VirtualRepositoryManagerImpl) ContentManagerFactory
                .getVirtualRepositoryManager();
        INodeManager nodeManager = ContentManagerFactory.getNodeManager();

        // Get the default Workflow based on the repository name.
        Workflow defaultWorkflow = null;

        // Validation stops at the first ID that fails, so the whole batch is refused and no node
        // is checked in. Partial success only applies later, in checkInWithoutValidation.
        for ( ID id : nodeIds )
        {
            NodeValidator.validateFullId( id );

            // The default workflow is fetched once, from the first ID's repository, and reused for
            // every later ID, including IDs in other repositories. The lookup runs before the
            // managed check, so it is made even for a repository that is then rejected.
            if (defaultWorkflow == null) {
                defaultWorkflow = ContentManagerFactory.getWorkflowManager().getDefaultWorkflow(context, id.getRepositoryName());
            }
            if ( !NodeValidator.isManaged( id.getRepositoryName() ) )
            {
                throw new RepositoryException( textFormatter.libraryServicesNotEnabled() );
            }
            
            try
            {
                WorkspaceOps wOps = vrMgr.getWorkspaceOps( context );
                VirtualNode vn = wOps.getNode( context, id );
                
                // Throw error if not locked or not assigned to the given user
                if ( !vn.isLocked() || !vn.getAssignedToUser().equals( ContentSecurityHelper.getUserName() ) )
                {
                    throw new RepositoryException( virtualTextFormatter.nodeNotCheckedOutByUser( id.toString(),
                            ContentSecurityHelper.getUserName() ) );
                }

                // Get the workflow for the node, if not found then use the default workflow.
                Workflow workflow = ContentManagerFactory.getWorkflowManager().getWorkflowForNode(context, id);
                if ( workflow == null) 
                {
                    workflow = defaultWorkflow;
                }

                
                // Check that the end status passed in is valid. If same as the existing
                // status this is ok (version rev is changed)
                int fromStatus = vn.getCurrentVersion().getStatus();
                Node node = nodeManager.getNodeByUUID( context, id );
                // Keeping the same status skips the workflow call entirely; only a status change
                // must be allowed by hasCheckinAccess.
                if ( ( fromStatus != endStatus )
                        && !workflow.hasCheckinAccess( context, node, fromStatus, endStatus ) )
                {
                    throw new RepositoryException( virtualTextFormatter.nodeCheckinDisallowed( id.getUid(), endStatus ) );
                }

                // Refuse the check in if a job is already scheduled for this node.
                String jobName = new Virtual().getScheduledJobNameForNode(id);
                // A pending scheduled job blocks the check-in, and the job's name is put in the
                // message.
                if (jobName != null)
                {
                	throw new RepositoryException( virtualTextFormatter.nodeAlreadyScheduled(id.getUid(), jobName) );
                }	
            }
            catch ( NoSuchNodeException ne )
            {
            	Node node;
            	// The original NoSuchNodeException is rethrown only when the node is missing by
            	// UUID as well. If the node exists, the workspace lookup failed because there is
            	// no working version, and a more specific RepositoryException is thrown instead.
            	try
            	{
                    // Could be a case where the user is creating a working node. In order
                    // to provide a more specific error message need to do another get by uuid.
            		node = ContentManagerFactory.getNodeManager().getNodeByUUID(context, id);
            	}
            	catch (NoSuchNodeException e)
            	{
            		// Then we truly are in the state of node not found. 
            		throw ne;
            	}

            	// The node exists but has no working version to check in.
            	throw new RepositoryException(virtualTextFormatter.checkInNodeWithNoTypeError(node.getName(), id.toString()) );
            }
            catch (EntitlementsException e)
            {
                // Entitlement, IO and XML failures become a RepositoryException with the original
                // as cause, since that is the only checked exception this method declares.
                throw new RepositoryException(e.getMessage(), e);
            }
            catch (IOException e)
            {
                throw new RepositoryException(e.getMessage(), e);                            
            }
            catch (XmlException e)
            {
                throw new RepositoryException(e.getMessage(), e);        
            }
        }
    }


    /*
     * Validate that it is OK to do a checkout.
     */
    protected void validateCheckOut( ContentContext context, List<ID> nodeIds ) throws RepositoryException
    {
        // Same rule as check-in: a null or empty list is refused before anything is looked up.
        if ( nodeIds == null || nodeIds.size() == 0 )
        {
            throw new RepositoryException( virtualTextFormatter.invalidNodeList() );
        }
        VirtualRepositoryManagerImpl vrMgr = (VirtualRepositoryManagerImpl) ContentManagerFactory.getVirtualRepositoryManager();

        // Get the default Workflow based on the repository name.
        Workflow defaultWorkflow = null;
        
        for ( ID id : nodeIds )
        {
            NodeValidator.validateFullId( id );

            if (defaultWorkflow == null) {
                defaultWorkflow = ContentManagerFactory.getWorkflowManager().getDefaultWorkflow(context, id.getRepositoryName());
            }
            if ( !NodeValidator.isManaged( id.getRepositoryName() ) )
            {
                throw new RepositoryException( textFormatter.libraryServicesNotEnabled() );
            }

            try
            {
                WorkspaceOps wOps = vrMgr.getWorkspaceOps( context );
                VirtualNode vn = wOps.getNode( context, id );

                // Throw error if locked. The node must not be checked out by anyone.
                if ( vn.isLocked() )
                {
                    // The message names the user the node is currently assigned to.
                    throw new RepositoryException( virtualTextFormatter.nodeAlreadyCheckedOut( vn.getAssignedToUser() ) );
                }

                // Get the workflow for the node; any error it throws is passed on.
                ContentManagerFactory.getWorkflowManager().getWorkflowForNode(context, id);

            }
            catch ( NoSuchNodeException ne )
            {
                // This is a check in case the object does not exist
                throw new RepositoryException( repoTextFormatter.noSuchNodeError( id.toString() ), ne );
            }
        }
    }

    /**
     * @see com.bea.content.federated.IVersionManager#getVersion(ContentContext, ID, String)
     * 
     * Returns a specific version of a Node corresponding to a NodeId.
     * 
     * @param context The context for this operation.
     * @param nodeId ID of the Node object on which to perform the operation.
     * @param versionName Name of the version to retrieve
     * @return A Version object.
     * @throws AuthorizationException When the operation is not authorized.
     * @throws NoSuchNodeException When the Node is missing.
     * @throws RepositoryException All other errors are repository error.
     */
    @Override
    public Version getVersion( ContentContext context, ID nodeId, String versionName ) throws AuthorizationException,
            NoSuchNodeException, RepositoryException
    {
        NodeValidator.validateContext(context);
        NodeValidator.validateFullId( nodeId );
        // The version name is validated along with the context and ID before the managed check.
        NodeValidator.validateName( versionName );
        
        if ( !NodeValidator.isManaged( nodeId.getRepositoryName() ) )
        {
            throw new RepositoryException( textFormatter.libraryServicesNotEnabled() );
        }

        VirtualRepositoryManagerImpl vrMgr = (VirtualRepositoryManagerImpl) ContentManagerFactory
                .getVirtualRepositoryManager();

        VersionManagerHelper.checkCapability( context, nodeId, vrMgr, NodeCapability.VIEW );

        WorkspaceOps wOps = vrMgr.getWorkspaceOps( context );
        return wOps.getVersion( context, nodeId, versionName );
    }

    /**
     * @see com.bea.content.federated.IVersionManager#getVersions(ContentContext, ID)
     * 
     * Returns versions of a Node object
     * 
     * @param context The context for this operation.
     * @param nodeId ID of the Node object on which to perform the operation.
     * @return An ISortableFilterablePagedList object containing Version objects.
     * @throws AuthorizationException When the operation is not authorized.
     * @throws NoSuchNodeException When the Node is missing.
     * @throws RepositoryException All other errors are repository error.
     */
    @Override
    public ISortableFilterablePagedList<Version> getVersions( ContentContext context, ID nodeId )
            throws AuthorizationException, NoSuchNodeException, RepositoryException
    {
        // No validation or capability check is done when the list is built; its items come from
        // the loader through the paged list.
        IItemLoader<Version> itemLoader = new GetAllVersionsOfNodeWithIdItemLoader( nodeId );
        return new PagedListImpl<Version>( context, new ItemLoadingAdapter<Version>( Version.class, itemLoader ) );
    }

    /**
     * @see com.bea.content.federated.IVersionManager#getLatestPublishedVersion(ContentContext, ID)
     * 
     * Returns latest published version of a Node object
     * 
     * @param context The context for this operation.
     * @param nodeId ID of the Node object on which to perform the operation.
     * @return A Version object.
     * @throws AuthorizationException When the operation is not authorized.
     * @throws NoSuchNodeException When the Node is missing.
     * @throws RepositoryException All other errors are repository error.
     */
    @Override
    public Version getLatestPublishedVersion( ContentContext context, ID nodeId ) throws AuthorizationException,
            NoSuchNodeException, RepositoryException
    {
        // Only the capability check runs here. Context and ID are not validated and the managed
        // check is skipped, unlike getVersion.
        VirtualRepositoryManagerImpl vrMgr = (VirtualRepositoryManagerImpl) ContentManagerFactory
                .getVirtualRepositoryManager();

        VersionManagerHelper.checkCapability( context, nodeId, vrMgr, NodeCapability.VIEW );

        WorkspaceOps wOps = vrMgr.getWorkspaceOps( context );
        return wOps.getLatestPublishedVersion( context, nodeId );
    }

    /**
     * @see com.bea.content.federated.IVersionManager#getWorkingNodes(ContentContext)
     * 
     * Returns the working nodes
     * 
     * @param context The context for this operation.
     * @return An ISortableFilterablePagedList object containing VirtualNode objects
     * @throws RepositoryException All other errors are repository error.
     */
    @Override
    public ISortableFilterablePagedList<VirtualNode> getWorkingNodes( ContentContext context ) throws RepositoryException
    {
        // As with getVersions, nothing is validated here; which nodes count as working is decided
        // by the loader.
        IItemLoader<VirtualNode> itemLoader = new GetWorkingNodesItemLoader();
        return new PagedListImpl<VirtualNode>( context, new ItemLoadingAdapter<VirtualNode>( VirtualNode.class,
                itemLoader ) );
    }

    /**
     * @see com.bea.content.federated.IVersionManager#getCheckedOutNodes(ContentContext)
     * 
     * Returns the checked out nodes
     * 
     * @param context The context for this operation.
     * @return An ISortableFilterablePagedList object containing VirtualNode objects
     * @throws RepositoryException All other errors are repository error.
     */
    @Override
    public ISortableFilterablePagedList<VirtualNode> getCheckedOutNodes( ContentContext context )
            throws RepositoryException
    {
        IItemLoader<VirtualNode> itemLoader = new GetCheckedOutNodesItemLoader();
        return new PagedListImpl<VirtualNode>( context, new ItemLoadingAdapter<VirtualNode>( VirtualNode.class,
                itemLoader ) );
    }

    /**
     * @see com.bea.content.federated.IVersionManager#getOnlyAssignedNodes(ContentContext)
     * 
     * Returns the assigned nodes only
     * 
     * @param context The context for this operation.
     * @return An ISortableFilterablePagedList object containing VirtualNode objects
     * @throws RepositoryException All other errors are repository error.
     */
    @Override
    public ISortableFilterablePagedList<VirtualNode> getOnlyAssignedNodes( ContentContext context )
            throws RepositoryException
    {
        IItemLoader<VirtualNode> itemLoader = new GetOnlyAssignedNodesItemLoader();
        return new PagedListImpl<VirtualNode>( context, new ItemLoadingAdapter<VirtualNode>( VirtualNode.class,
                itemLoader ) );
    }

    /**
     * @see com.bea.content.federated.IVersionManager#revert(ContentContext, ID)
     * 
     * Discard current working copy.
     * 
     * @param context The context for this operation.
     * @param nodeId ID of the Node object on which to perform the operation.
     * @throws AuthorizationException When the operation is not authorized.
     * @throws NoSuchNodeException When the Node is missing.
     * @throws RepositoryException All other errors are repository error.
     */    
    @Override
    public void revert( ContentContext context, ID nodeId ) throws AuthorizationException, NoSuchNodeException,
            RepositoryException
    {
        NodeValidator.validateContext(context);
        NodeValidator.validateFullId( nodeId );
        
        if ( !NodeValidator.isManaged( nodeId.getRepositoryName() ) )
        {
            throw new RepositoryException( textFormatter.libraryServicesNotEnabled() );
        }

        VirtualRepositoryManagerImpl vrMgr = (VirtualRepositoryManagerImpl) ContentManagerFactory
                .getVirtualRepositoryManager();

        VersionManagerHelper.checkCapability( context, nodeId, vrMgr, NodeCapability.UPDATE );

        NodeOps nodeOps = vrMgr.getNodeOps( context );
        // Read before the working copy is discarded, so the event gets the node as it was looked
        // up before the revert.
        Node node = ((NodeOpsImpl) nodeOps).getNode( context, nodeId );

        WorkspaceOps wOps = vrMgr.getWorkspaceOps( context );
        wOps.revert( context, nodeId );

        eventHelper.fireUpdateContentEvent( context, node, "revert", null );
    }

    /**
     * @see com.bea.content.federated.IVersionManager#isCheckedOut(ContentContext, ID)
     * 
     * Checks if the node is checked out
     * 
     * @param context The context for this operation.
     * @param nodeId ID of the Node object on which to perform the operation.
     * @return boolean If the node is checked out - true; else - false
     * @throws RepositoryException All other errors are repository error.
     */    
    @Override
    public boolean isCheckedOut( ContentContext context, ID nodeId ) throws RepositoryException
    {
        NodeValidator.validateContext(context);
        NodeValidator.validateFullId( nodeId );


        VirtualRepositoryManagerImpl vrMgr = (VirtualRepositoryManagerImpl) ContentManagerFactory
                .getVirtualRepositoryManager();
        WorkspaceOps wOps = vrMgr.getWorkspaceOps( context );
        VirtualNode vn;
        try
        {
            // This check sits inside the try but throws RepositoryException, so the
            // NoSuchNodeException fallback below does not catch it.
            if ( !NodeValidator.isManaged( nodeId.getRepositoryName() ) )
            {
                throw new RepositoryException( textFormatter.libraryServicesNotEnabled() );
            }
            
            vn = wOps.getNode( context, nodeId );
            return vn.isLocked();
        }
        catch ( NoSuchNodeException ne )
        {
            // This is a check in case the object does not exist
            try
            {
                WorkspaceOpsImpl wOpsImpl = (WorkspaceOpsImpl) wOps;
                // Reached when no workspace node was found. The answer then comes from exists(),
                // so true can be returned for a node getNode could not load. A NoSuchNodeException
                // from exists() gives false.
                return wOpsImpl.exists( context, nodeId );

            }
            catch ( NoSuchNodeException nsne )
            {
                return false;
            }
        }
    }

    /**
     * @see com.bea.content.federated.IVersionManager#getStream(ContentContext, ID, ID)
     * 
     * Returns the stream in BLOB property of versioned Node object
     * 
     * @param context     The context for this operation.
     * @param nodeId      ID of the Node object on which to perform the operation.
     * @param versionedPropertyId  ID of the versioned property
     * @return An InputStream object filled with the stream.
     * @throws AuthorizationException When the operation is not authorized.
     * @throws NoSuchPropertyException When the Property is missing.
     * @throws RepositoryException All other errors are repository error.
     */    
    @Override
    public InputStream getStream( ContentContext context, ID nodeId, ID versionedPropertyId ) throws AuthorizationException, NoSuchPropertyException,
            RepositoryException
    {
        NodeValidator.validateContext(context);
        NodeValidator.validateFullId( nodeId );
        
        if ( !NodeValidator.isManaged( nodeId.getRepositoryName() ) )
        {
            throw new RepositoryException( textFormatter.libraryServicesNotEnabled() );
        }
        
        VirtualRepositoryManagerImpl vrMgr = (VirtualRepositoryManagerImpl) ContentManagerFactory
                .getVirtualRepositoryManager();

        VersionManagerHelper.checkCapability( context, nodeId, vrMgr, NodeCapability.VIEW );

        WorkspaceOps wOps = vrMgr.getWorkspaceOps( context );
        // The capability is checked on nodeId, but the bytes are read by the property's UID alone,
        // so the property must belong to a version of nodeId.
        for ( VersionIterator versions = wOps.getVersions( context, nodeId ); versions.hasNext(); )
        {
            if ( hasProperty( ((Version) versions.next()).getProperties(), versionedPropertyId.getUid() ) )
            {
                return wOps.getPropertyBytes( context, versionedPropertyId.getUid() );
            }
        }
        throw new NoSuchPropertyException( textFormatter.invalidPropertyNameError( versionedPropertyId ) );
    }

    /** Whether the properties, or the properties nested in their values, hold one of the UID. */
    private static boolean hasProperty( Property[] properties, String uid )
    {
        for ( int i = 0; properties != null && i < properties.length; i++ )
        {
            if ( properties[i].getId() != null && uid.equals( properties[i].getId().getUid() ) )
            {
                return true;
            }
            Value[] values = properties[i].getValues();
            for ( int j = 0; values != null && j < values.length; j++ )
            {
                if ( values[j] != null && hasProperty( values[j].getNestedValue(), uid ) )
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * @see com.bea.content.federated.IVersionManager#save(ContentContext, ID, VersionableContent)
     * 
     * Save the node in the workspace.
     * 
     * @param context The context for this operation.
     * @param nodeId ID of the Node object on which to perform the operation.
     * @param versionableContent The content to save.
     * @throws AuthorizationException When the operation is not authorized.
     * @throws RepositoryException All other errors are repository error.
     */    
    @Override
    public void save( ContentContext context, ID nodeId, VersionableContent versionableContent ) throws AuthorizationException,
            RepositoryException
    {
        NodeValidator.validateContext(context);
        NodeValidator.validateFullId( nodeId );

        if ( !NodeValidator.isManaged( nodeId.getRepositoryName() ) )
        {
            throw new RepositoryException( textFormatter.libraryServicesNotEnabled() );
        }
        
        VirtualRepositoryManagerImpl vrMgr = (VirtualRepositoryManagerImpl) ContentManagerFactory
                .getVirtualRepositoryManager();

        VersionManagerHelper.checkCapability( context, nodeId, vrMgr, NodeCapability.UPDATE );

        WorkspaceOps wOps = vrMgr.getWorkspaceOps( context );
        // Unlike check-out, check-in and revert, saving fires no update event.
        wOps.save( context, nodeId, versionableContent );
    }

    /**
     * @see com.bea.content.federated.IVersionManager#search(ContentContext, com.bea.content.expression.Search)
     */
    @Override
    public ISortableFilterablePagedList<Version> search( ContentContext context, Search search ) throws RepositoryException
    {
        IItemLoader<Version> itemLoader = new VersionSearchItemLoader( search );
        return new PagedListImpl<Version>( context, new ItemLoadingAdapter<Version>( Version.class, itemLoader ) );
    }

}
