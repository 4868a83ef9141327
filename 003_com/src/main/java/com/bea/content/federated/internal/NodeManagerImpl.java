/*
 * Carries out node operations for a federated content repository: create, fetch, list, remove,
 * copy, move, reorder, save and read binary property streams. Most public methods follow the same
 * steps. They validate arguments through NodeValidator, check the repository-level feature through
 * ManagerImplCapabilityHelper, and get NodeOps from the virtual repository manager. They then
 * check the node-level entitlement through hasCapability, delegate the work to NodeOpsImpl, and
 * fire a content event. Listing methods load nothing themselves; they wrap an item loader in a
 * PagedListImpl. Remove, move and path-changing saves also remove or rewrite the security policies
 * tied to the node's taxonomy, running as the kernel identity.
 */
package com.bea.content.federated.internal;

import com.bea.content.AuthenticationException;
import com.bea.content.AuthorizationException;
import com.bea.content.ConstraintViolationException;
import com.bea.content.ContentContext;
import com.bea.content.ID;
import com.bea.content.NoSuchNodeException;
import com.bea.content.NoSuchObjectClassException;
import com.bea.content.NoSuchPropertyException;
import com.bea.content.Node;
import com.bea.content.NodeExistsException;
import com.bea.content.ObjectClass;
import com.bea.content.PathHelper;
import com.bea.content.Property;
import com.bea.content.PropertyDefinition;
import com.bea.content.RepositoryException;
import com.bea.content.RepositoryRuntimeException;
import com.bea.content.UnsupportedRepositoryOperationException;
import com.bea.content.capability.NodeFeatureCapability;
import com.bea.content.capability.TypeFeatureCapability;
import com.bea.content.expression.Search;
import com.bea.content.federated.ContentManagerFactory;
import com.bea.content.federated.ContentSecurityHelper;
import com.bea.content.federated.INodeManager;
import com.bea.content.federated.ITypeManager;
import com.bea.content.federated.IWorkflowManager;
import com.bea.content.federated.NodeCapability;
import com.bea.content.federated.TypeCapability;
import com.bea.content.federated.WorkflowCapability;
import com.bea.content.federated.internal.events.ContentEventHelper;
import com.bea.content.federated.internal.itemloader.GetNodeReferencesItemLoader;
import com.bea.content.federated.internal.itemloader.GetNodesWithIdsItemLoader;
import com.bea.content.federated.internal.itemloader.GetNodesWithParentIdAndTypeItemLoader;
import com.bea.content.federated.internal.itemloader.GetNodesWithParentPathAndTypeItemLoader;
import com.bea.content.folder.Folder;
import com.bea.content.folder.FolderFactory;
import com.bea.content.folder.internal.BaseFolderFactory;
import com.bea.content.manager.ContentHelper;
import com.bea.content.manager.NodeOps;
import com.bea.content.manager.SearchOps;
import com.bea.content.manager.WorkflowOps;
import com.bea.content.manager.i18n.InternalAPIExceptionTextFormatter;
import com.bea.content.manager.internal.CacheHelper;
import com.bea.content.manager.internal.NodeOpsImpl;
import com.bea.content.manager.internal.ObjectClassOpsImpl;
import com.bea.content.paging.ISortableFilterablePagedList;
import com.bea.content.paging.internal.IItemLoader;
import com.bea.content.paging.internal.ItemLoadingAdapter;
import com.bea.content.paging.internal.PagedListImpl;
import com.bea.content.virtual.WorkspaceOps;
import com.bea.content.virtual.internal.WorkspaceOpsImpl;
import com.bea.content.virtual.workflow.Workflow;
import com.bea.p13n.entitlements.common.EntitlementHelper;
import com.bea.p13n.entitlements.policy.SecurityPolicyItem;
import com.bea.p13n.util.debug.Debug;

import java.io.InputStream;
import java.security.AccessController;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import weblogic.security.acl.internal.AuthenticatedSubject;
import weblogic.security.service.PrivilegedActions;

/**
 * INodeManager implementation
 */
public class NodeManagerImpl implements INodeManager {

   /**
    * Shared by all instances; builds the message text for the authorization and repository
    * exceptions this class raises itself.
    */
   private static final InternalAPIExceptionTextFormatter textFormatter = new InternalAPIExceptionTextFormatter();
   private static final Debug DEBUG = Debug.getInstance(NodeManagerImpl.class);
   /**
    * Per-instance helper that announces successful changes; each mutating method calls it only
    * after the repository work and any policy update have finished, so a failure earlier skips the
    * event.
    */
   private ContentEventHelper eventHelper = new ContentEventHelper();

   /**
    * Resolved once when the class loads, inside AccessController.doPrivileged. Policy lookups,
    * removals and updates in remove, move and save run under this identity rather than the
    * caller's.
    */
   static final private AuthenticatedSubject kernelId = (AuthenticatedSubject) AccessController
      .doPrivileged(PrivilegedActions.getKernelIdentityAction());

   /**
    * @see INodeManager#addNode(ContentContext, String, String, Property[])
    */
   public Node addNode(ContentContext context, String relPath,
         String primaryNodeTypeName, Property[] props)
         throws AuthorizationException, NodeExistsException,
         NoSuchObjectClassException, RepositoryException {
      // Passes a null workflow id, so addNodeImpl skips every workflow association check.
      return addNode(context, relPath, primaryNodeTypeName, props, null);
   }
   
   /**
    * @see INodeManager#addNode(ContentContext, String, String, Property[], com.bea.content.ID)
    */
   public Node addNode(ContentContext context, String relPath,String primaryNodeTypeName, Property[] props, ID workflowId)
         throws AuthorizationException, NodeExistsException,NoSuchObjectClassException, RepositoryException {
      // All argument checks run before the type lookup, so a bad context, path or property array
      // fails before any repository call is made.
      NodeValidator.validateContext(context);
      NodeValidator.validatePath(relPath);
      NodeValidator.validateProperties(props);
      // The workflow id is optional; only a supplied id must be a full id.
      if (workflowId != null)
         ContentValidator.validateFullId(workflowId);

      // Resolves the type in the repository named by the path's first segment. The result is null
      // when primaryNodeTypeName is null, and that null later selects untyped creation in
      // addNodeImpl.
      ObjectClass oc = getType(context, primaryNodeTypeName, 
            PathHelper.getFirst(relPath));
      try {
         // A named type that the folder factory reports as a folder is created with type 0; every
         // other case falls through to type 1 below.
         if (primaryNodeTypeName != null) {
            String repoName = PathHelper.getFirst(relPath);
            // The null check on repoName keeps the folder factory from being looked up without a
            // repository.
            if (repoName != null && 
                  BaseFolderFactory.getFactory(context, repoName).isFolder(oc)) {
               return addNodeImpl(context, relPath, oc, 0, props, workflowId);
            }
         }
      } catch (AuthorizationException e) {
         //the folder factory could not tell whether this is a folder, so assume content
         if (DEBUG.ON) {
            // The AuthorizationException is swallowed here and only logged when debugging is on;
            // control then continues to the type 1 creation below.
            DEBUG.out(e);
            DEBUG.out("No way to determine that this is not a folder.  Assuming Node.CONTENT");
         }
      }
      // Reached when no type name is given, when no repository name can be taken from the path,
      // when the type is not a folder, or when the folder check was refused.
      return addNodeImpl(context, relPath, oc, 1, props, workflowId);
   }
   
   /**
    * @see INodeManager#addNode(ContentContext, String, String, int, Property[])
    * @deprecated
    */
   @Deprecated
   public Node addNode(ContentContext context, String relPath,
         String primaryNodeTypeName, int type, Property[] props)
         throws AuthorizationException, NodeExistsException,
         NoSuchObjectClassException, RepositoryException {
      
      // Deprecated path where the caller chooses the type number directly; there is no folder
      // detection and no workflow association.
      return addNodeImpl(context, relPath, getType(context, primaryNodeTypeName, 
                  PathHelper.getFirst(relPath)), type, props, null);
   }

   /**
    * look up a type, including folder-types, and throw exceptions to the addNode caller.
    * note that FolderFactory may throw AuthorizationException.
    * 
    * @param context
    * @param primaryNodeTypeName
    * @param repositoryName
    * @return
    * @throws AuthorizationException
    * @throws AuthenticationException
    * @throws NoSuchObjectClassException
    * @throws RepositoryException
    */
   private ObjectClass getType(ContentContext context,
         String primaryNodeTypeName, String repositoryName)
         throws AuthorizationException, AuthenticationException,
         NoSuchObjectClassException, RepositoryException
   {
      VirtualRepositoryManagerImpl vrMgr = 
         (VirtualRepositoryManagerImpl)ContentManagerFactory.getVirtualRepositoryManager();
      ObjectClass oc = null;
      
      // A null type name returns null without touching the repository. This is what allows untyped
      // nodes to be created.
      if (primaryNodeTypeName != null) {
         DEBUG.out("NodeTypeName: " + primaryNodeTypeName);
         // Folder types are checked first. When the name is a folder, the folder's own object
         // class is returned and the ObjectClassOps lookup is skipped; otherwise the class is
         // looked up by name within repositoryName.
         FolderFactory factory = ContentHelper.getFolderFactory(context, repositoryName);
         if (factory.isFolder(primaryNodeTypeName)) {
            Folder folder = factory.getFolder(context, primaryNodeTypeName);
            return folder.getObjectClass();
         } 
         ObjectClassOpsImpl objectClassOpsImpl = (ObjectClassOpsImpl)vrMgr.getObjectClassOps(context);
         oc = objectClassOpsImpl.getObjectClass(repositoryName, primaryNodeTypeName);
      }
      return oc;
   }
   
   /**
    * Common implementation of addNode.
    * 
    * @param context The content context.
    * @param absPath The absolute path of the node.
    * @param oc Object class of the node.
    * @param type Node type.
    * @param props The array of properties of the node.
    * @param workflowId The id of an associated workflow.
    * @return The newly created Node.
    * @throws NodeExistsException
    * @throws NoSuchObjectClassException
    * @throws AuthorizationException
    * @throws RepositoryException
    */
   private Node addNodeImpl(ContentContext context,  
         String absPath, ObjectClass oc, int type, Property[] props,
         ID workflowId) throws NodeExistsException,
         NoSuchObjectClassException, AuthorizationException, 
         RepositoryException {

      // Normalizing first means the parent path, the node name and the repository name are all
      // taken from the same normalized string.
      absPath = NodeValidator.normalizePath(absPath);
      
      if (DEBUG.ON) {
         DEBUG.out("AddNode :" + absPath + ", object class name :" + 
            (oc != null?oc.getName(): null) + ", type :" + type + ", props :" + Arrays.toString(props));
      }

      VirtualRepositoryManagerImpl vrMgr = (VirtualRepositoryManagerImpl)ContentManagerFactory.getVirtualRepositoryManager();
      NodeOps nodeOps = vrMgr.getNodeOps(context);
      Node parent = null;
      String repositoryName;
      ID parentId;

      // The parent path is used only to choose between a root parent and a real parent node.
      String parentPath = PathHelper.getLineage(absPath);

      //special case for adding to root
      if(parentPath.indexOf("/") == parentPath.lastIndexOf("/")) {
         repositoryName = PathHelper.getFirst(absPath);
         parentId  = new ID(repositoryName, null);
      } else {
         // In the root case parent stays null. The later hasCapability calls then check against
         // the repository's content root taxonomy instead of a node taxonomy.
         parent = ((NodeOpsImpl)nodeOps).getNode(context, parentPath);
         parentId  = parent.getId();
         repositoryName = parent.getId().getRepositoryName();
      }

      // The repository must support node creation at all before any per-type or per-node
      // entitlement is checked.
      ManagerImplCapabilityHelper.verifyCapability(context, INodeManager.class.getName()
            , NodeFeatureCapability.NodeCreate, repositoryName );

      // Untyped creation skips the type instantiate check. A typed node needs INSTANTIATE on its
      // object class in the parent's repository.
      if (oc!=null) { //if null, just skip to actual node creation
         if (!ContentManagerFactory.getTypeManager().hasCapability(context,
               parentId.getRepositoryName(), oc, TypeCapability.INSTANTIATE)) {
            throw new AuthorizationException(textFormatter
                  .typeInstantiateAuthError());
         }
      }

      String nodeName = PathHelper.getLast(absPath);
      // Only the last path segment is validated as a name; the parent segments were checked as a
      // path by the caller.
      NodeValidator.validateName(nodeName);

      // Rejects a node whose name equals its repository's name, and reports it as a missing node
      // name.
      if (nodeName.equals(repositoryName)) {
         throw new RepositoryException(textFormatter.noNodeNameError(absPath));
      }

      // CREATE is checked on the parent, or on the repository content root when parent is null,
      // not on the node about to be made.
      if (!hasCapability(context, repositoryName, parent, NodeCapability.CREATE)) {
         throw new AuthorizationException(textFormatter.nodeCreateAuthError());
      }
      
      // Associating a workflow needs two grants: ASSOCIATE on the workflow itself, and ASSOCIATE
      // on the parent checked in the workflow's repository. Either refusal aborts before anything
      // is created.
      if (workflowId != null) {
         WorkflowOps workflowOps = vrMgr.getWorkflowOps(context);
         // The workflow is fetched only so that it can be passed to the workflow manager's
         // capability check.
         Workflow workflow = workflowOps.getWorkflow(workflowId);       

         IWorkflowManager workflowManager = ContentManagerFactory
            .getWorkflowManager();
         if (!workflowManager.hasCapability(context, workflowId
               .getRepositoryName(), workflow, WorkflowCapability.ASSOCIATE)) {
            throw new AuthorizationException(textFormatter
                  .workflowAssociateAuthError());
         }
         if (!hasCapability(context, workflowId
               .getRepositoryName(), parent, NodeCapability.ASSOCIATE)) {
            throw new AuthorizationException(textFormatter
                  .workflowNodeAssociateAuthError());
         }
      }  

      Node node = null;

      // An untyped node cannot carry properties. A null or empty array is accepted and creates a
      // plain node, while one or more properties throws. A typed node goes through createNodeFull
      // with the object class id.
      if (oc==null) {
         if ((props != null) && (props.length > 0)) {
            throw new RepositoryException(textFormatter.noNodeTypeError(nodeName));
         } else {
            node = ((NodeOpsImpl)nodeOps).createNode(context, parentId, nodeName, type,workflowId);
         }
      } else {
         node = ((NodeOpsImpl)nodeOps).createNodeFull(context, parentId, nodeName, oc.getId(), props, type, workflowId);
      }

      if (DEBUG.ON) {
         DEBUG.out("Created node " + (node != null?node.getPath():" FAILED"));
      }

      // The event fires only after creation succeeded; every refusal above throws before any node
      // exists.
      eventHelper.fireCreateContentEvent(context, node);

      return node;
   }

   /**
    * @see INodeManager#getNodeByUUID(ContentContext, ID)
    */
   public Node getNodeByUUID(ContentContext context, ID nodeId)
         throws AuthenticationException, AuthorizationException,
         NoSuchNodeException, RepositoryException {
      // A full id is required here, whereas the listing methods accept any id that passes
      // validateId.
      NodeValidator.validateContext(context);
      NodeValidator.validateFullId(nodeId);

      ManagerImplCapabilityHelper.verifyCapability(context, INodeManager.class.getName()
            , NodeFeatureCapability.NodeRetrieval, (nodeId).getRepositoryName() );

      VirtualRepositoryManagerImpl vrMgr = (VirtualRepositoryManagerImpl)ContentManagerFactory.getVirtualRepositoryManager();
      NodeOps nodeOps = vrMgr.getNodeOps(context);
      // The node is fetched before the VIEW check. A missing node therefore fails with the
      // lookup's exception rather than an authorization error.
      Node node =  ((NodeOpsImpl)nodeOps).getNode(context, nodeId);
      if(hasCapability(context, nodeId.getRepositoryName(), node, NodeCapability.VIEW)){
         return node;
      }
      throw new AuthorizationException(textFormatter.nodeViewAuthError());
   }

   /**
    * @see com.bea.content.federated.INodeManager#getNodes(ContentContext, ID[])
    */
   public ISortableFilterablePagedList<Node> getNodes(ContentContext context, ID[] nodeIds)
           throws RepositoryException
   {
      NodeValidator.validateContext(context);
      NodeValidator.validateIdArrayNotNull(nodeIds);
      // Every id is validated before any capability check, and repository names go into a set so
      // each repository is checked once. For example, three ids spread over two repositories cause
      // two checks.
      HashSet<String> repoNames = new HashSet<String>();
      for (ID id : nodeIds) {
         NodeValidator.validateFullId(id);
         repoNames.add(id.getRepositoryName());
      }
      for (String repoName : repoNames) {
         ManagerImplCapabilityHelper.verifyCapability(context, INodeManager.class.getName(),
               NodeFeatureCapability.NodeRetrieval, repoName);
      }

      // No nodes are fetched here; the paged list gets them through this loader.
      IItemLoader<Node> itemLoader = new GetNodesWithIdsItemLoader(nodeIds);
      return new PagedListImpl(context,
            new ItemLoadingAdapter<Node>(Node.class, itemLoader));

   }

   /**
    * @see INodeManager#getNode(ContentContext, String)
    */
   public Node getNode(ContentContext context, String path)
         throws AuthenticationException, AuthorizationException,
         NoSuchNodeException, RepositoryException {
      NodeValidator.validateContext(context);
      NodeValidator.validatePath(path);
      // Normalizing before PathHelper.getFirst makes the capability check use the repository name
      // from the normalized path.
      path = NodeValidator.normalizePath(path);

      ManagerImplCapabilityHelper.verifyCapability(context, INodeManager.class.getName()
            , NodeFeatureCapability.NodeRetrieval, PathHelper.getFirst(path) );

      VirtualRepositoryManagerImpl vrMgr = (VirtualRepositoryManagerImpl)ContentManagerFactory.getVirtualRepositoryManager();
      NodeOps nodeOps = vrMgr.getNodeOps(context);
      Node node =  ((NodeOpsImpl)nodeOps).getNode(context, path);

      if (DEBUG.ON) {
         DEBUG.out("Get node " + (node != null?node.getPath():" FAILED"));
      }
      // VIEW is checked against the repository named in the fetched node's id, not the one taken
      // from the path.
      if(hasCapability(context, node.getId().getRepositoryName(), node, NodeCapability.VIEW)){
         return node;
      }
      throw new AuthorizationException(textFormatter.nodeViewAuthError());
   }

   /**
    * @see INodeManager#getNodes(ContentContext, ID)
    */
   public ISortableFilterablePagedList<Node> getNodes(ContentContext context, ID parentId)
         throws AuthenticationException, AuthorizationException,
         NoSuchNodeException, RepositoryException {
      // Delegates with a type of -1, the same value the non-deprecated path-based listing methods
      // pass to their loaders.
      return getNodes(context, parentId, -1);
   }

   /**
    * @see INodeManager#getNodes(ContentContext, ID, int)
    * @deprecated
    */
   @Deprecated
   public ISortableFilterablePagedList<Node> getNodes(ContentContext context, ID parentId, int type)
         throws AuthenticationException, AuthorizationException,
         NoSuchNodeException, RepositoryException
   {
      NodeValidator.validateContext(context);
      NodeValidator.validateId(parentId);

      ManagerImplCapabilityHelper.verifyCapability(context, INodeManager.class.getName()
            , NodeFeatureCapability.NodeRetrieval, parentId.getRepositoryName() );

      // The third loader argument is false here and true in getNodesWithNestedDACheck, which is
      // otherwise identical.
      IItemLoader itemLoader = new GetNodesWithParentIdAndTypeItemLoader(parentId,type, false);
      return new PagedListImpl(context,
            new ItemLoadingAdapter<Node>(Node.class, itemLoader));
   }

   /**
    * Returns the child nodes of the given parent, applying the nested delegated administration check.
    */
   public ISortableFilterablePagedList<Node> getNodesWithNestedDACheck(ContentContext context, ID parentId)
         throws AuthenticationException, AuthorizationException,
         NoSuchNodeException, RepositoryException
   {
      NodeValidator.validateContext(context);
      NodeValidator.validateId(parentId);

      ManagerImplCapabilityHelper.verifyCapability(context, INodeManager.class.getName()
            , NodeFeatureCapability.NodeRetrieval, parentId.getRepositoryName() );

      // Same as getNodes(context, parentId) except that the loader is built with the flag set to
      // true and the type fixed at -1.
      IItemLoader itemLoader = new GetNodesWithParentIdAndTypeItemLoader(parentId,-1,true);
      return new PagedListImpl(context,
            new ItemLoadingAdapter<Node>(Node.class, itemLoader));
   }

   /**
    * @see INodeManager#getNodes(ContentContext, String)
    */
   public ISortableFilterablePagedList<Node> getNodes(ContentContext context, String parentPath)
         throws AuthenticationException, AuthorizationException,
         NoSuchNodeException, RepositoryException {
      NodeValidator.validateContext(context);
      NodeValidator.validatePath(parentPath);
      parentPath = NodeValidator.normalizePath(parentPath);

      ManagerImplCapabilityHelper.verifyCapability(context, INodeManager.class.getName()
            , NodeFeatureCapability.NodeRetrieval, PathHelper.getFirst(parentPath) );

      // The path is normalized before it reaches the loader, so child lookup and capability check
      // use the same form.
      IItemLoader<Node> itemLoader = new GetNodesWithParentPathAndTypeItemLoader(parentPath,-1, false);
      return new PagedListImpl<Node>(context,
            new ItemLoadingAdapter<Node>(Node.class, itemLoader));
   }
   /**
    * Returns the child nodes of the given parent path, applying the nested delegated administration check.
    */
   public ISortableFilterablePagedList<Node> getNodesWithNestedDACheck(ContentContext context, String parentPath) 
         throws AuthenticationException, AuthorizationException,
         NoSuchNodeException, RepositoryException {
      NodeValidator.validateContext(context);
      NodeValidator.validatePath(parentPath);
      parentPath = NodeValidator.normalizePath(parentPath);

      ManagerImplCapabilityHelper.verifyCapability(context, INodeManager.class.getName()
            , NodeFeatureCapability.NodeRetrieval, PathHelper.getFirst(parentPath) );

      // Differs from getNodes(context, parentPath) only in the true flag passed to the loader.
      IItemLoader itemLoader = new GetNodesWithParentPathAndTypeItemLoader(parentPath,-1, true);
      return new PagedListImpl(context,
            new ItemLoadingAdapter<Node>(Node.class, itemLoader));
   }

   /**
    * @see INodeManager#getNodes(ContentContext, String, int)
    * @deprecated
    */
   @Deprecated
   public ISortableFilterablePagedList<Node> getNodes(ContentContext context, String parentPath, int type)
         throws AuthenticationException, AuthorizationException,
         NoSuchNodeException, RepositoryException {

      NodeValidator.validateContext(context);
      NodeValidator.validatePath(parentPath);
      parentPath = NodeValidator.normalizePath(parentPath);

      ManagerImplCapabilityHelper.verifyCapability(context, INodeManager.class.getName()
            , NodeFeatureCapability.NodeRetrieval, PathHelper.getFirst(parentPath) );

      // Deprecated variant that forwards the caller's type number to the loader instead of -1.
      IItemLoader itemLoader = new GetNodesWithParentPathAndTypeItemLoader(parentPath, type, false );
      return new PagedListImpl(context,
            new ItemLoadingAdapter<Node>(Node.class, itemLoader));
   }

   /**
    * @see INodeManager#remove(ContentContext, ID)
    */
   public void remove(ContentContext context, ID nodeId)
         throws AuthenticationException, AuthorizationException,
         NoSuchNodeException, RepositoryException {
      NodeValidator.validateContext(context);
      NodeValidator.validateFullId(nodeId);

      // An id without a uid names the repository root, which can never be deleted through this
      // method.
      if(nodeId!=null && !nodeId.hasUid()){
         throw new RepositoryException(textFormatter.nodeDeleteRootError());
      }

      ManagerImplCapabilityHelper.verifyCapability(context, INodeManager.class.getName()
            , NodeFeatureCapability.NodeRemove, nodeId.getRepositoryName() );

      VirtualRepositoryManagerImpl vrMgr = (VirtualRepositoryManagerImpl)ContentManagerFactory.getVirtualRepositoryManager();
      NodeOps nodeOps = vrMgr.getNodeOps(context);
      // The node is loaded before deletion because its taxonomy and the delete event are both
      // needed after it is gone.
      Node node = ((NodeOpsImpl)nodeOps).getNode(context, nodeId);

      // DELETE is checked on the node itself only; descendants are checked only on the
      // removeIfAllowed path through checkAndDelete.
      if (!hasCapability(context, nodeId.getRepositoryName(), node, NodeCapability.DELETE)) {
         throw new AuthorizationException(textFormatter.nodeDeleteAuthError());
      }

      ((NodeOpsImpl)nodeOps).deleteNode(context, nodeId);

      // Policy cleanup runs after the node is already deleted. Any failure here is wrapped in a
      // RepositoryException, and the delete event is then not fired.
      try {
         // Remove security policy
         String taxonomy = ContentSecurityHelper.getTaxonomy(node);

         // Gathers every security policy under the deleted node's taxonomy, as the kernel
         // identity, so that they can be removed together.
         List<SecurityPolicyItem> spItems = new KernelRunAsHelper.GetAllSecurityPolicies(
               taxonomy).execute(kernelId);

         new KernelRunAsHelper.RemoveSecurityPolicies(spItems).execute(kernelId);

      }
      catch (Exception e) {
         throw new RepositoryException(e);
      }
      // The event carries the node as it was loaded before deletion.
      eventHelper.fireDeleteContentEvent(context, node);
   }


   /**
    * @see INodeManager#removeIfAllowed(com.bea.content.ContentContext, com.bea.content.ID)
    * @param nodeId specifies the node object to be removed.
    */
   public void removeIfAllowed(ContentContext context, ID nodeId)
           throws AuthenticationException, AuthorizationException,
           NoSuchNodeException, RepositoryException
   {
      NodeValidator.validateContext(context);
      NodeValidator.validateFullId(nodeId);

      // Same root rule as remove(context, nodeId): an id lacking a uid is refused before any
      // capability check.
      if(nodeId!=null && !nodeId.hasUid()){
         throw new RepositoryException(textFormatter.nodeDeleteRootError());
      }

      ManagerImplCapabilityHelper.verifyCapability(context, INodeManager.class.getName()
            , NodeFeatureCapability.NodeRemove, nodeId.getRepositoryName() );

      VirtualRepositoryManagerImpl vrMgr = (VirtualRepositoryManagerImpl)ContentManagerFactory.getVirtualRepositoryManager();
      NodeOps nodeOps = vrMgr.getNodeOps(context);
      Node node = ((NodeOpsImpl)nodeOps).getNode(context, nodeId);

      // Unlike remove, checkAndDelete chooses the checks by the caller's role, and for ordinary
      // users also checks descendants.
      checkAndDelete(context, node);

   }


   /**
    * @see INodeManager#remove(ContentContext, String)
    */
   public void remove(ContentContext context, String path)
         throws AuthenticationException, AuthorizationException,
         NoSuchNodeException, RepositoryException {
      NodeValidator.validateContext(context);
      NodeValidator.validatePath(path);

      // Checked on the raw path before normalizing: a path whose only slash is at index 0, such as
      // "/Repo", names a repository and is refused. "/Repo/a" has its last slash at 5 and passes.
      if(path.lastIndexOf("/")==0){
         throw new RepositoryException(textFormatter.nodeDeleteRootError());
      }

      path = NodeValidator.normalizePath(path);

      ManagerImplCapabilityHelper.verifyCapability(context, INodeManager.class.getName()
            , NodeFeatureCapability.NodeRemove, PathHelper.getFirst(path) );

      VirtualRepositoryManagerImpl vrMgr = (VirtualRepositoryManagerImpl)ContentManagerFactory.getVirtualRepositoryManager();
      NodeOps nodeOps = vrMgr.getNodeOps(context);
      Node node = ((NodeOpsImpl)nodeOps).getNode(context, path);
      if(hasCapability(context, node.getId().getRepositoryName(), node, NodeCapability.DELETE)){
         // Delegates to remove by id. That method repeats the feature and DELETE checks, then
         // deletes, cleans up policies and fires the event.
         remove(context, node.getId());
         return;
      }
      throw new AuthorizationException(textFormatter.nodeDeleteAuthError());
   }
   /**
    * @see INodeManager#removeIfAllowed(ContentContext, String)
    * @param path specifies the path of node object to be removed.
    */
   public void removeIfAllowed(ContentContext context, String path)
           throws AuthenticationException, AuthorizationException,
           NoSuchNodeException, RepositoryException
   {
      NodeValidator.validateContext(context);
      NodeValidator.validatePath(path);

      // Same raw-path root rule as remove(context, path), applied before normalizing.
      if(path.lastIndexOf("/")==0){
         throw new RepositoryException(textFormatter.nodeDeleteRootError());
      }

      path = NodeValidator.normalizePath(path);

      ManagerImplCapabilityHelper.verifyCapability(context, INodeManager.class.getName()
            , NodeFeatureCapability.NodeRemove, PathHelper.getFirst(path) );

      VirtualRepositoryManagerImpl vrMgr = (VirtualRepositoryManagerImpl)ContentManagerFactory.getVirtualRepositoryManager();
      NodeOps nodeOps = vrMgr.getNodeOps(context);
      Node node = ((NodeOpsImpl)nodeOps).getNode(context, path);

      // The node is loaded by path first so that checkAndDelete can read both its id and its path.
      checkAndDelete(context, node);

   }
   /**
    * Check for admin role and then check the Delete capability on the node
    * and on all of its descendants before deleting the node.
    * @param context the request context
    * @param node node to be deleted
    * @exception AuthenticationException
    * @exception AuthorizationException
    * @exception NoSuchNodeException
    * @exception RepositoryException
    * @exception IllegalArgumentException
    */
   private void checkAndDelete(ContentContext context, Node node)
                   throws AuthenticationException, AuthorizationException,
                   NoSuchNodeException, RepositoryException,
                   IllegalArgumentException
   {
      VirtualRepositoryManagerImpl vrMgr =
         (VirtualRepositoryManagerImpl)ContentManagerFactory.getVirtualRepositoryManager();
      // Administrators delete straight away by id, with no descendant checks.
      final boolean isAdminRole = ContentSecurityHelper.isAdminRole();
      DEBUG.out("isAdminRole= ", isAdminRole);
      if (isAdminRole) {
         remove(context, node.getId());
         return;
      }
      // Delegated administrators go through remove by path. That checks DELETE on the node once
      // there and again in remove by id, but never on descendants.
      final boolean isDARole = ContentSecurityHelper.isDelegatedSecurityRole(context);
      DEBUG.out("isDARole=", isDARole);
      if (isDARole) {
         remove(context, node.getPath());
         return;
      }
      // Ordinary users need DELETE on the node itself. Its descendants are searched and checked
      // below.
      if (!hasCapability(context, node.getId().getRepositoryName(),
         node, NodeCapability.DELETE)) {
         throw new AuthorizationException(textFormatter.nodeDeleteAuthError());
      }
      SearchOps searchOps = vrMgr.getSearchOps(context);
      StringBuffer searchQuery = new StringBuffer();
      searchQuery.append("cm_path like '");
      searchQuery.append(node.getPath());
      searchQuery.append("/");
      searchQuery.append("*");
      searchQuery.append("'");
      String searchPath = "/" + node.getId().getRepositoryName() + "/";

      Search search = new Search(searchPath,
                                 -1,
                                 (String)null,
                                 searchQuery.toString());
      // Drops any cached result for this exact search, so the descendant list reflects what is
      // stored now rather than an earlier result.
      CacheHelper.flushSearchCacheEntry(search);

      DEBUG.out("calling searchOps.search");
      ID[] nodeIds = searchOps.search(search);

      DEBUG.out("back from searchOps.search, nodeIds=", nodeIds);
      if (DEBUG.ON) {
         if (nodeIds != null) {
            DEBUG.out("retrieved array of " + nodeIds.length + " nodeIds");
         }
      }
      DEBUG.out("calling nodeOps.getNodes to retrieve nodes from ", nodeIds);
      // Iterating the paged list loads each descendant. The first one lacking DELETE throws before
      // anything is deleted, so a refusal leaves the whole subtree in place.
      IItemLoader<Node> itemLoader = new GetNodesWithIdsItemLoader(nodeIds, true);
      ISortableFilterablePagedList<Node> pagedList =
         new PagedListImpl<Node>(context,
                                 new ItemLoadingAdapter<Node>(Node.class, itemLoader));
      for(Node n : pagedList ) {
         if (!hasCapability(context, n.getId().getRepositoryName(),
                            n, NodeCapability.DELETE)) {
            throw new AuthorizationException(textFormatter.nodeDeleteAuthError());
         }
      }
      // Reached only when every descendant passed. remove by id checks the node again and then
      // performs the delete and policy cleanup.
      remove(context, node.getId());
   }

   /**
    * @see INodeManager#copy(ContentContext, ID, ID)
    */
   public Node copy(ContentContext context, ID sourceId,
         ID destinationId) throws AuthenticationException,
         AuthorizationException, NoSuchNodeException, RepositoryException {
      NodeValidator.validateContext(context);
      NodeValidator.validateFullId(sourceId);
      NodeValidator.validateId(destinationId);

      ManagerImplCapabilityHelper.verifyCapability(context, INodeManager.class.getName()
            , NodeFeatureCapability.NodeCopy, sourceId.getRepositoryName() );
      // The NodeCopy feature is always checked on the source repository. The destination
      // repository is checked as well only when it differs.
      if (!sourceId.getRepositoryName().equals(destinationId.getRepositoryName())) {
         //check the destination capability if it is different than the source
         ManagerImplCapabilityHelper.verifyCapability(context, INodeManager.class.getName()
               , NodeFeatureCapability.NodeCopy, destinationId.getRepositoryName() );
      }

      VirtualRepositoryManagerImpl vrMgr = (VirtualRepositoryManagerImpl)ContentManagerFactory.getVirtualRepositoryManager();
      NodeOps nodeOps = vrMgr.getNodeOps(context);
      Node destNode = null;
      // A destination id without a uid stays null as destNode, so CREATE is then checked against
      // the destination repository's content root taxonomy.
      if(destinationId.hasUid()){
         destNode = ((NodeOpsImpl)nodeOps).getNode(context, destinationId);
      }
      if (hasCapability(context, destinationId.getRepositoryName(), destNode, NodeCapability.CREATE)) {
         Node node = ((NodeOpsImpl)nodeOps).copyNode(context, sourceId, destinationId);
         // The update event reports the new copy, the "copy" label and the destination node, which
         // may be null.
         eventHelper.fireUpdateContentEvent(context, node, "copy", destNode);
         return node;
      }
      throw new AuthorizationException(textFormatter.nodeCreateAuthError());
   }

   /**
    * @see INodeManager#move(ContentContext, ID, ID)
    */
   public Node move(ContentContext context, ID sourceId,
         ID destinationId) throws AuthenticationException,
         AuthorizationException, NoSuchNodeException, RepositoryException {
      NodeValidator.validateContext(context);
      NodeValidator.validateFullId(sourceId);
      NodeValidator.validateId(destinationId);

      ManagerImplCapabilityHelper.verifyCapability(context, INodeManager.class.getName()
            , NodeFeatureCapability.NodeMove, sourceId.getRepositoryName() );
      if (!sourceId.getRepositoryName().equals(destinationId.getRepositoryName())) {
         //check the destination capability if it is different than the source
         ManagerImplCapabilityHelper.verifyCapability(context, INodeManager.class.getName()
            , NodeFeatureCapability.NodeCopy, destinationId.getRepositoryName() );
      }

      VirtualRepositoryManagerImpl vrMgr = (VirtualRepositoryManagerImpl)ContentManagerFactory.getVirtualRepositoryManager();
      NodeOps nodeOps = vrMgr.getNodeOps(context);
      Node destNode = null;
      if(destinationId.hasUid()){
         destNode = ((NodeOpsImpl)nodeOps).getNode(context, destinationId);
      }

      // Moving needs DELETE on the source and CREATE at the destination, the same checks as a
      // remove plus a create. Both run before moveNode, so a refusal moves nothing.
      Node sourceNode = ((NodeOpsImpl)nodeOps).getNode(context, sourceId);
      if (!hasCapability(context, sourceId.getRepositoryName(), sourceNode, NodeCapability.DELETE)) {
         throw new AuthorizationException(textFormatter.nodeDeleteAuthError());
      }
      if (!hasCapability(context, destinationId.getRepositoryName(), destNode, NodeCapability.CREATE)) {
         throw new AuthorizationException(textFormatter.nodeCreateAuthError());
      }

      // The source node was loaded before the move, so its old taxonomy is still available for the
      // policy update below.
      Node node = ((NodeOpsImpl)nodeOps).moveNode(context, sourceId, destinationId);

      try {
         // Move security policy
         String oldTaxonomy = ContentSecurityHelper.getTaxonomy(sourceNode);
         // The old taxonomy comes from the pre-move source node and the new one from the moved
         // node. Policies are rewritten from the first to the second as the kernel identity. A
         // failure is wrapped after the move has already happened.
         String newTaxonomy = ContentSecurityHelper.getTaxonomy(node);

         new KernelRunAsHelper.UpdateSecurityPolicies(oldTaxonomy,
               newTaxonomy).execute(kernelId);
      }
      catch (Exception e) {
         throw new RepositoryException(e);
      }
      
      // The event reports the pre-move source node, not the moved result that is returned.
      eventHelper.fireUpdateContentEvent(context, sourceNode, "move", destNode);
      return node;
   }

   /**
    * @see INodeManager#hasNodeReferences(ContentContext, ID)
    */
   public boolean hasNodeReferences(ContentContext context, ID nodeId)
         throws AuthorizationException, AuthenticationException,
         RepositoryException {
      NodeValidator.validateContext(context);
      NodeValidator.validateFullId(nodeId);

      // This method only validates its arguments; the reference check itself is done by
      // NodeManagerHelper.
      return NodeManagerHelper.hasNodeReferences(context, nodeId);
   }

   /**
    * @see INodeManager#getNodeReferences(ContentContext, ID)
    */
   public ISortableFilterablePagedList<Node> getNodeReferences(ContentContext context, ID nodeId)
         throws AuthenticationException, AuthorizationException,
         RepositoryException {
      NodeValidator.validateContext(context);
      NodeValidator.validateFullId(nodeId);

      // Only validation runs here; references are fetched by the loader when the paged list is
      // read.
      IItemLoader<Node> itemLoader = new GetNodeReferencesItemLoader(nodeId);
      return new PagedListImpl<Node>(context,
            new ItemLoadingAdapter<Node>(Node.class, itemLoader));
   }

   /**
    * @see INodeManager#getStream(ContentContext, ID, String)
    */
   public InputStream getStream(ContentContext context, ID nodeId,
         String propertyName) throws AuthenticationException,
         AuthorizationException, NoSuchPropertyException,
         RepositoryException {
      NodeValidator.validateContext(context);
      NodeValidator.validateFullId(nodeId);
      NodeValidator.validatePropertyNameNotNull(propertyName);

      // The feature checked is binary property support from the type manager's capabilities,
      // rather than a node feature.
      ManagerImplCapabilityHelper.verifyCapability(context, ITypeManager.class.getName()
            , TypeFeatureCapability.TypePropertyBinary, nodeId.getRepositoryName() );

      VirtualRepositoryManagerImpl vrMgr = (VirtualRepositoryManagerImpl)ContentManagerFactory.getVirtualRepositoryManager();
      NodeOps nodeOps = vrMgr.getNodeOps(context);
      Node node = ((NodeOpsImpl)nodeOps).getNode(context, nodeId);
      if(!hasCapability(context, node.getId().getRepositoryName(), node, NodeCapability.VIEW)) {
         throw new AuthorizationException(textFormatter.nodeViewAuthError());
      }
      // A property name missing from the node raises NoSuchPropertyException.
      Property property = node.getProperty(propertyName);
      if (property == null) {
         throw new NoSuchPropertyException(textFormatter.invalidPropertyNameError(propertyName));
      }
      ID propertyId = property.getId();
      // The stream is read by the property's own id, not by its name.
      return ((NodeOpsImpl)nodeOps).getPropertyBytes(context, node.getId(), propertyId);
   }

   /**
    * @see INodeManager#orderBefore(ContentContext, ID, ID)
    */
   public void orderBefore(ContentContext context, ID srcChildId,
         ID destChildId) throws UnsupportedRepositoryOperationException,
         ConstraintViolationException, NoSuchNodeException,
         AuthorizationException, RepositoryException {
      NodeValidator.validateContext(context);
      NodeValidator.validateFullId(srcChildId);
      // destChildId is optional; a null value is passed through unchanged to
      // NodeOpsImpl.orderBefore.
      if (destChildId != null)
         NodeValidator.validateFullId(destChildId);

      ManagerImplCapabilityHelper.verifyCapability(context, INodeManager.class.getName()
            , NodeFeatureCapability.NodeChildNodeReordering, srcChildId.getRepositoryName() );

      VirtualRepositoryManagerImpl vrMgr = (VirtualRepositoryManagerImpl)ContentManagerFactory.getVirtualRepositoryManager();
      NodeOps nodeOps = vrMgr.getNodeOps(context);
      Node srcChildNode = ((NodeOpsImpl)nodeOps).getNode(context, srcChildId);
      // Both children must be viewable, and the reordering itself needs UPDATE on their parent.
      if(!hasCapability(context, srcChildId.getRepositoryName(), srcChildNode, NodeCapability.VIEW)) {
         throw new AuthorizationException(textFormatter.nodeViewAuthError());
      }

      // The parent is taken from the source child. The destination child's parent is not compared
      // with it here.
      ID parentNodeId = srcChildNode.getParentId();

      if (destChildId != null) {
         Node destChildNode = ((NodeOpsImpl)nodeOps).getNode(context,destChildId);
         if(!hasCapability(context, destChildId.getRepositoryName(), destChildNode, NodeCapability.VIEW)) {
            throw new AuthorizationException(textFormatter.nodeViewAuthError());
         }
      }

      Node parentNode = null;

      // A parent id without a uid is the repository root. parentNode then stays null, so UPDATE is
      // checked on the root taxonomy and the event carries a null node.
      if(parentNodeId.hasUid()){
         parentNode = ((NodeOpsImpl)nodeOps).getNode(context, parentNodeId);
      }

      if (!hasCapability(context, parentNodeId.getRepositoryName(), parentNode, NodeCapability.UPDATE)) {
         throw new AuthorizationException(textFormatter.nodeUpdateAuthError());
      }

      ((NodeOpsImpl)nodeOps).orderBefore(context, parentNodeId, srcChildId,
            destChildId);
      eventHelper.fireUpdateContentEvent(context, parentNode, "child node order", null);
   }

   /**
    * @see INodeManager#save(ContentContext, Node)
    */
   public Node save(ContentContext context, Node node)
         throws AuthenticationException, AuthorizationException,
         RepositoryException {
      NodeValidator.validateContext(context);
      NodeValidator.validateNodeNotNull(node);
      NodeValidator.validateFullId(node.getId());

      // Properties are validated only when the node has them set; a node with null properties
      // skips that check.
      boolean isPropsNull = node.isPropertiesNull();
      if (!isPropsNull) {
         Property[] props = node.getProperties();
         NodeValidator.validateProperties(props);
      }

      ManagerImplCapabilityHelper.verifyCapability(context, INodeManager.class.getName()
            , NodeFeatureCapability.NodeUpdate, node.getId().getRepositoryName() );


      VirtualRepositoryManagerImpl vrMgr = (VirtualRepositoryManagerImpl)ContentManagerFactory.getVirtualRepositoryManager();
      NodeOps nodeOps = vrMgr.getNodeOps(context);
      // The stored version is loaded through NodeOps without the context. It is the basis for the
      // UPDATE check, link validation and the later path comparison.
      Node oldNode = nodeOps.getNode(node.getId());
      if (!hasCapability(context, node.getId().getRepositoryName(), oldNode, NodeCapability.UPDATE)) {
         throw new AuthorizationException(textFormatter.nodeUpdateAuthError());
      }

      // validate the link properties against the stored node.
      NodeValidator.validateLinkProperties(node.getProperties(), oldNode
            .getProperties(), node.getObjectClass(), context);

      // update node directly if LSE is not enabled
      if (!ContentManagerFactory.getVirtualRepositoryManager()
            .isLibraryServiceEnabled(context, node.getId().getRepositoryName())) {
         node = ((NodeOpsImpl)nodeOps).save(context, node);
      } else {
         // First check that a virtual node exists.
         //  If it does not, create it so the modifications
         //  are available before the first checkin.
         WorkspaceOps wOps = null;
         try {
            wOps = vrMgr.getWorkspaceOps(context);
            // Throws NoSuchNodeException when no virtual node exists yet, which sends control to
            // the catch branch.
            wOps.getNode(context,  node.getId());
            // the properties are needed to check for valid property names
            node.setProperties(nodeOps.getNode(node.getId()).getProperties(), false);
            NodeOpsImpl noImpl = ( NodeOpsImpl)nodeOps;
            node = noImpl.save(node);
         } catch ( NoSuchNodeException ne ) {
            // a changed path means the item is being renamed
            if ( !oldNode.getPath().equals(node.getPath()) &&
                  node.getObjectClass() == null &&  node.getType() == Node.HIERARCHY ) {
               DEBUG.out("calling NodeManagerImpl.save, and we should be renaming the node");
               node = ((NodeOpsImpl)nodeOps).save(context, node);
            } else {
               try {
                  ((WorkspaceOpsImpl) wOps).createVirtualNode(node);
               } catch (NodeExistsException e) {
                  // A virtual node that appeared between the lookup and the create surfaces as a
                  // RepositoryException with the save-before-first-checkin message.
                  throw new RepositoryException(
                        textFormatter.nodeSaveBeforeFirstCheckinError(), e, false);
               }
            }
         }
      }

      // Compared after saving, so node holds the saved path. When the path changed, security
      // policies are moved from the old taxonomy to the new one as the kernel identity.
      if (!oldNode.getPath().equals(node.getPath())) {
         try {
            // Move security policy
            String oldTaxonomy = ContentSecurityHelper.getTaxonomy(oldNode);
            String newTaxonomy = ContentSecurityHelper.getTaxonomy(node);

            new KernelRunAsHelper.UpdateSecurityPolicies(oldTaxonomy,
                  newTaxonomy).execute(kernelId);
         }
         catch (Exception e) {
            throw new RepositoryException(e);
         }
      }
      // Fired only after the write and any policy move succeeded.
      eventHelper.fireUpdateContentEvent(context, node, "save", null);
      return node;
   }

   /**
    * Checks the named capability against the node's taxonomy, or the repository's
    * content root taxonomy when no node is given.
    */
   private static boolean checkCapability(ContentContext context, String repositoryName, Node node, String capability) throws AuthorizationException {

           //if an admin, allow
           if(ContentSecurityHelper.isAdminRole()){
              return true;
           }

           String taxonomy;
           // With no node, as for a repository root parent, the check uses the repository's
           // "content" root taxonomy.
           if ( node == null ) {
              taxonomy = ContentSecurityHelper.getRootTaxonomy(repositoryName, "content");
           } else {
              taxonomy = ContentSecurityHelper.getTaxonomy(node);
           }

           // Add VISIBILITY and OWNER of the node to the entitlement context as well.

           Object securityKey = context.getParameter(ContentSecurityHelper.SECURITY_CHECK);

           if ( securityKey != null && securityKey.equals(Boolean.TRUE)) {
              final String OWNER = "OWNER";
              final String VISIBILITY = "VISIBILITY";

              if ( DEBUG.ON ) {
                 if ( node != null ) {
                    DEBUG.out("Check node properties");
                    DEBUG.out("Node path: " + node.getPath() );
                    if ( node.getProperty(VISIBILITY) != null && node.getProperty(VISIBILITY).getValue() != null )
                       DEBUG.out("Node visibility: " + node.getProperty(VISIBILITY).getValue().getStringValue() );
                    if ( node.getProperty(OWNER) != null && node.getProperty(OWNER).getValue() != null  )
                       DEBUG.out("Node owner: " + node.getProperty(OWNER).getValue().getStringValue() );
                 } else {
                    DEBUG.out("node is null");
                 }
              }
              // Attributes are set only when every condition holds: a typed node, a request
              // present, and both VISIBILITY and OWNER having non-null string values. Failing any
              // one of them falls through to the plain check.
              if ( node != null &&
                    node.getObjectClass() != null &&
                    context.getRequest() != null &&
                    node.getProperty(VISIBILITY) != null &&
                    node.getProperty(VISIBILITY).getValue() != null &&
                    node.getProperty(VISIBILITY).getValue().getStringValue() != null &&
                    node.getProperty(OWNER) != null &&
                    node.getProperty(OWNER).getValue() != null &&
                    node.getProperty(OWNER).getValue().getStringValue() != null  ) {

                 Property v = node.getProperty(VISIBILITY);
                 Property o = node.getProperty(OWNER);

                 // The community URI attribute is added only when the context carries one;
                 // visibility, owner and path are always added together.
                 Object uri = context.getParameter(ContentSecurityHelper.COMMUNITY_URI);

                 if ( uri != null )
                    EntitlementHelper.setContextAttribute(context.getEntitlementRequest(), 1, "CommunityUri", uri);
                 EntitlementHelper.setContextAttribute(context.getEntitlementRequest(), 1, "node.property.Visibility", v.getValue().getStringValue());
                 EntitlementHelper.setContextAttribute(context.getEntitlementRequest(), 1, "node.property.Owner", o.getValue().getStringValue());
                 EntitlementHelper.setContextAttribute(context.getEntitlementRequest(), 1, "node.Path", node.getPath());
                 DEBUG.out(">>> Checking Capability " + capability + " on principal " +
                                    ((context.getRequest() != null)?context.getRequest().getUserPrincipal().toString():"null") +
                                    " for Taxonomy : '" + taxonomy + "'" );
              }
           }
           // The final decision rests with ContentSecurityHelper, using the chosen taxonomy and
           // whatever attributes were attached above.
           return ContentSecurityHelper.checkCapability(context, taxonomy, capability);
   }

   /**
    * @see INodeManager#hasCapability(ContentContext, String, com.bea.content.Node, NodeCapability)
    */
   public boolean hasCapability(ContentContext context, String repositoryName, Node node, NodeCapability capability) throws AuthorizationException {
      // Validation failures are rethrown as the unchecked RepositoryRuntimeException because this
      // method declares only AuthorizationException. A null node is allowed and means the
      // repository content root.
      try {
         NodeValidator.validateContext(context);
         NodeValidator.validateRepositoryNameNotNull(repositoryName);
         NodeValidator.validateCapabilityNotNull(capability);
      } catch (RepositoryException re) {
         throw new RepositoryRuntimeException(re);
      }
      
      if (DEBUG.ON) {
         DEBUG.out("hasCapability called, context=" + context +
            ", repositoryName=" + repositoryName + ", node=" +
            node + ", capability=" + capability);
      }
      final boolean daRole =
         ContentSecurityHelper.isDelegatedSecurityRole(context);
            DEBUG.out("daRole=", daRole);
      // The same NodeCapability maps to two names: the delegated-administration name for delegated
      // roles, and the visitor name for everyone else.
      final String capabilityName = daRole ? capability.getDelegatedCapabilityName() : capability.getVisitorCapabilityName();
      DEBUG.out("capabilityName=", capabilityName);
      boolean hasCapability = checkCapability(context, repositoryName, node, capabilityName);
      DEBUG.out("returning ", hasCapability);
      return hasCapability;
   }

   /**
    * @param node
    * @param propertyName
    * @return
    * @throws AuthorizationException
    */
   private static Property getNodeProperty(Node node, String propertyName)
      throws AuthorizationException {
      // Returns null when the property is not found. For a typed node, the property is returned
      // only if its object class declares a definition with that name.
      Property rv = null;

      ObjectClass oc = node.getObjectClass();
      if ( oc != null ) {
         // Test if the property actually exists in the object class definition
         PropertyDefinition pdefs[] = oc.getPropertyDefinitions();
         boolean found = false;
         for ( PropertyDefinition pdef : pdefs ) {
            if ( pdef != null && pdef.getName() != null && pdef.getName().equals(propertyName)) {
               found = true;
               break;
            }
         }
         if ( found ) {
            rv = node.getProperty(propertyName);
         }
      } else {
         // For an untyped node this is a linear scan of the node's properties that returns the
         // first one whose name matches; null entries and null names are skipped.
         Property[] properties = node.getProperties();
         for ( Property property : properties ) {
            if ( property != null && property.getName() != null && property.getName().equals(propertyName)) {
               rv = property;
               break;
            }
         }
      }
      return rv;
   }
}
