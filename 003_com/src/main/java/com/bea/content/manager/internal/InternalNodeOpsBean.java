/*
 * Implements the node operations of a session bean over federated content repositories: creating,
 * reading, saving, moving, copying, renaming and deleting nodes, and adding or removing their
 * typed content. Each public call validates ids and names with NodeValidator, fetches a
 * per-repository delegate from DelegateFactory, and asks RepositoryHelper.methodSupported whether
 * to use a richer SPI method or a fallback that the bean simulates. For managed repositories, the
 * structural node goes through the delegate, while the object class and properties are kept as a
 * virtual node through WorkspaceOpsImpl. Node and binary caches in CacheHelper are read before the
 * delegates and flushed on writes. Failures are wrapped in RepositoryException, and the session
 * context is passed to TxHelper; the ContentContext overloads set the shared contentCtx field for
 * one call and clear it in finally.
 */
package com.bea.content.manager.internal;

import com.bea.content.AuthenticationException;
import com.bea.content.AuthorizationException;
import com.bea.content.BinaryValue;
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
import com.bea.content.RepositoryException;
import com.bea.content.RepositoryRuntimeException;
import com.bea.content.UnsupportedRepositoryOperationException;
import com.bea.content.Value;
import com.bea.content.capability.TypeFeatureCapability;
import com.bea.content.federated.ITypeManager;
import com.bea.content.federated.internal.ManagerImplCapabilityHelper;
import com.bea.content.federated.internal.NodeValidator;
import com.bea.content.federated.internal.PropertyValidator;
import com.bea.content.folder.FolderFactory;
import com.bea.content.internal.client.common.Pair;
import com.bea.content.manager.ContentHelper;
import com.bea.content.manager.NodeIterator;
import com.bea.content.manager.RepositoryManager;
import com.bea.content.manager.i18n.ManagerExceptionTextFormatter;
import com.bea.content.manager.i18n.ManagerLogger;
import com.bea.content.manager.internal.delegate.DelegateFactory;
import com.bea.content.manager.internal.delegate.LatestNodeOpsDelegate;
import com.bea.content.manager.internal.delegate.LatestObjectClassOpsDelegate;
import com.bea.content.manager.internal.delegate.SPIObjectHelper;
import com.bea.content.spi.flexspi.common.FilterCriteria;
import com.bea.content.spi.flexspi.common.QueryCriteria;
import com.bea.content.spi.flexspi.common.QueryResult;
import com.bea.content.spi.flexspi.common.SortCriteria;
import com.bea.content.spi.flexspi.ticket.NodeOpsV1;
import com.bea.content.virtual.VirtualNode;
import com.bea.content.virtual.WorkspaceOps;
import com.bea.content.virtual.internal.WorkspaceOpsImpl;
import com.bea.content.virtual.version.Version;
import com.bea.p13n.util.debug.Debug;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * Session bean whose per-instance state is just two fields: the EJB SessionContext, used on error
 * paths for transaction rollback, and the ContentContext set by the context-taking overloads.
 */
public class InternalNodeOpsBean implements SessionBean, IInternalNodeOps {

  /**
   * Set by the container through setSessionContext; every error path hands it to TxHelper so the
   * surrounding transaction can be marked for rollback.
   */
  private SessionContext ctx;
  /**
   * Non-null only while a ContentContext overload is running; link-property validation in
   * createNode, addNodeContent and updateProperties reads it, so a direct call to the ID-only
   * public methods validates with a null context.
   */
  private ContentContext contentCtx;
  private static final Debug DEBUG = Debug.getInstance(InternalNodeOpsBean.class);
  /**
   * Separate debug channel, named by the class name plus ".cache", that traces node cache hits,
   * misses and flushes apart from the general trace.
   */
  private static final Debug cacheDebug = Debug.getInstance(InternalNodeOpsBean.class.getName() + ".cache");
  /**
   * Shared formatter for localized exception messages; being static, one instance serves every
   * bean instance.
   */
  private static final ManagerExceptionTextFormatter textFormatter = new ManagerExceptionTextFormatter();

  /**
   * Called in pairs: each context overload sets the value before delegating and resets it to null
   * in a finally block, so the value never outlives the call that set it.
   */
  private void setContext(ContentContext ctx) {
    this.contentCtx = ctx;
  }

  /**
   * Add BinaryValue bytes to properties of type BINARY
   */
  private Property[] getFullPublishedProperties(RepositoryManagerImpl repositoryManager,
                                                   ID nodeId, Property[] properties) throws RepositoryException {
    // Mutates the given properties in place and returns the same array; a null array comes back as
    // null. For each binary property that already has a BinaryValue, the stream is replaced by the
    // one from getPropertyBytes, which serves cached bytes when present and otherwise asks the
    // repository delegate.
    if (properties != null) {
      for (Property property : properties) {
        // type 5 is the binary property type
        if (property != null && property.getType() == Property.BINARY) {
          DEBUG.out("^^^^^^^^^^^Getting value for property: ", property.getName());
          Value value = property.getValue();
          if (value != null) {
            DEBUG.out("^^^^^^^^^Value not null");
            BinaryValue bv = value.getBinaryValue();
            if (bv != null)  {
              DEBUG.out("^^^^^^^^^^BINARY value not null, getting property bytes");
 	      InputStream inputStream = 
            getPropertyBytes(repositoryManager, nodeId, property.getId());
              // Only the stream is replaced; the BinaryValue object itself is kept, and properties
              // whose value or BinaryValue is null are left as they are.
              bv.setValue(inputStream);
              if (DEBUG.ON) {
                if (bv.getValue() == null) {
                  DEBUG.out("^^^^^^^^^^BINARY inputstream is null");
                }
              }
            }
          }
        }
      }
    }
    return properties;
  }

  
 /**
  * Add BinaryValue bytes to properties of type BINARY
  */
 private Property[] getFullVirtualProperties(Property[] properties) throws AuthorizationException, RepositoryException {
	// Unlike the published variant, this one takes the bytes from WorkspaceOps by property uid
	// with a fresh ContentContext, so neither the binary cache nor the node id is consulted. The
	// array is mutated in place and returned.
	RepositoryManager repositoryManager = RepositoryHelper.selectRepositoryManager();
	WorkspaceOps wops = repositoryManager.getWorkspaceOps();
   if (properties != null) {
     for (Property property : properties) {
       // type 5 is the binary property type
       if (property != null && property.getType() == Property.BINARY) {
         Value value = property.getValue();
         if (value != null) {
           BinaryValue bv = value.getBinaryValue();
           if (bv != null)  {
             bv.setValue(wops.getPropertyBytes(new ContentContext(), property.getId().getUid()));
           }
         }
       }
     }
   }
   return properties;
 }
  /**
   * Overlays the newest virtual state onto a node before it is copied. When a virtual node exists,
   * the modifier and modified date come from its current version, and if it names an object class,
   * the node gets that class and the version's properties with their binary bytes loaded. When no
   * virtual node exists, a node that already has an object class keeps its own properties, but
   * their binary bytes are loaded.
   */
  private void loadLatestNode(Node node) 
        throws AuthenticationException, AuthorizationException, NoSuchObjectClassException, RepositoryException {
     RepositoryManager repositoryManager = RepositoryHelper.selectRepositoryManager();
    try {
      DEBUG.out("GETTING VIRTUAL NODE");
      // A fresh ContentContext is used for the WorkspaceOps lookup rather than the contentCtx
      // field.
      VirtualNode vNode = repositoryManager.getWorkspaceOps().getNode(new ContentContext(), node.getId());
      DEBUG.out("FOUND VIRTUAL NODE: ", vNode);
      Version currentVersion = vNode.getCurrentVersion();
      node.setModifiedBy(currentVersion.getModifiedBy());
      node.setModifiedDate(currentVersion.getModifiedDate());
      // A null, blank or whitespace-only object class id updates only the modifier fields and
      // leaves the properties and object class as fetched.
      if (vNode.getObjectClassId() != null && vNode.getObjectClassId().trim().length() != 0) {
        // The object class id on the virtual node is a bare uid, so it is combined with the node's
        // repository name to form a full ID.
        ID ocId = new ID(node.getId().getRepositoryName(), vNode.getObjectClassId());
	ObjectClass oc = repositoryManager.getObjectClassOps().getObjectClass(ocId);
        Property[] virtualProperties = currentVersion.getProperties();
        node.setProperties(
            getFullVirtualProperties(virtualProperties));
        node.setObjectClass(oc);
      }
    } catch (NoSuchNodeException e) {
      // A missing virtual node is not an error here: the node is treated as published content
      // only, and a node without an object class is left unchanged.
      if (node.getObjectClass() != null) {
        DEBUG.out("VIRTUAL NODE NOT FOUND, but has published content");
        node.setProperties(
          getFullPublishedProperties((RepositoryManagerImpl) repositoryManager, node.getId(),
                                                         node.getProperties()));
      }
    }
  }

  /**
   * Resolves the repository manager once, so the recursive copy can reuse it for every child
   * lookup.
   */
  private Node copyManagedNode(Node sourceNode, ID destinationId) throws NoSuchNodeException, RepositoryException {
	RepositoryManagerImpl repositoryManager = (RepositoryManagerImpl) RepositoryHelper.selectRepositoryManager();
	return copyManagedNodeImpl(repositoryManager, sourceNode, destinationId);
  }

  /**
   * Copies a managed node and its subtree depth first. The source is refreshed with loadLatestNode
   * and recreated under destinationId with the same name, type and workflow; each child is then
   * copied under the new copy's id. Example: copying a with children b and c to d creates d/a,
   * then d/a/b with its subtree, then d/a/c. Only the top-level copy is returned.
   */
  private Node copyManagedNodeImpl(RepositoryManagerImpl repositoryManager, Node sourceNode, ID destinationId) throws NoSuchNodeException, RepositoryException {
    if (DEBUG.ON) {
      DEBUG.out("SOURCE NODE: " + sourceNode + " Dest ID: " + destinationId);
    }
    // Must run before the object class check below, because it can set the object class and
    // properties from the virtual node.
    loadLatestNode(sourceNode);
    Node sourceNodeCopy;

    // Nodes without an object class are created structurally only; otherwise the object class and
    // the loaded properties, binary bytes included, go to the full createNode, so the content
    // lands in managed storage.
    if (sourceNode.getObjectClass() == null) {
      DEBUG.out("CREATING NODE");
      sourceNodeCopy = 
                createNode(destinationId, sourceNode.getName(), 
                           sourceNode.getType(), sourceNode.getWorkflowId());
    } else {
      DEBUG.out("CREATING NODE WITH OC");
      sourceNodeCopy = 
                createNode(destinationId, sourceNode.getName(), 
                           sourceNode.getObjectClass().getId(), 
                           sourceNode.getProperties(), sourceNode.getType(), sourceNode.getWorkflowId());
    }
    
    // A null children array copies only the top node.
    Node[] children = sourceNode.getChildren();

    if (children != null) {
      for (Node childNode : children) {
        DEBUG.out("CHILD NODE: ", childNode);
        // Children from getChildren are re-read through getNode (cache first), so each recursion
        // starts from a full node; loadLatestNode in the recursive call then overlays its virtual
        // state.
        childNode = getNode(repositoryManager, childNode.getId());
        DEBUG.out("RETRIEVED CHILD NODE: ", childNode);
        copyManagedNodeImpl(repositoryManager, childNode, sourceNodeCopy.getId());
      }
    }
    DEBUG.out("SOURCE NODE AT END: ", sourceNode);
    return sourceNodeCopy;
  }

  /**
   * Creates a node with no object class. The name must have no separator, and the parent id must
   * validate before any delegate is fetched. When the repository advertises
   * createNodeWithNodeTypeAndWorkflow, the workflow id is passed on; otherwise it is dropped and
   * the node is created with its type only.
   */
  private Node createNode(ID parentId, String newNodeName, int type, ID workflowId) 
                throws AuthenticationException, AuthorizationException, NodeExistsException, RepositoryException {
    
    try {
      DEBUG.out("parentId: ", parentId);
      DEBUG.out(" newNodeName: ", newNodeName);
      DEBUG.out(" type: ", Integer.valueOf(type));
      NodeValidator.validateNameNoSeparator(newNodeName);
      NodeValidator.validateId(parentId);
      String repositoryName = parentId.getRepositoryName();
      Node node;
      try {
          LatestNodeOpsDelegate nopsDel = DelegateFactory.getNodeOpsDelegate(repositoryName);
    	  if (RepositoryHelper.methodSupported(repositoryName, "NodeOps", 
    			  NodeOpsV1.MethodName.createNodeWithNodeTypeAndWorkflow)) {
    		  node = nopsDel.createNodeWithNodeTypeAndWorkflow(parentId, newNodeName, type, workflowId);
    	  } else {
    	    	node = nopsDel.createNodeWithNodeType(parentId, newNodeName, type);
    	  }
      } catch (RepositoryRuntimeException e) {
        ManagerLogger.createNodeError(parentId.getRepositoryName(), parentId.getUid(), newNodeName, type, e);
        throw new RepositoryException(e);
      } catch (RuntimeException e) {
        ManagerLogger.createNodeError(parentId.getRepositoryName(), parentId.getUid(), newNodeName, type, e);
        throw new RepositoryException(textFormatter.createNodeError(parentId.getRepositoryName(), parentId.getUid(), newNodeName, type), e);
      }
      DEBUG.out("Node: ", node);
      return node;
    } catch (RepositoryException ce) {
      TxHelper.setTxRollbackIfTxMarkedForRollback(ctx);
      throw ce;
    }
  }

  /**
   * Creates a node that may carry an object class and properties; if both are null, it falls back
   * to the plain createNode. Otherwise the object class is loaded from the parent's repository.
   * Link properties, the abstract-type rule and property definitions are then checked before any
   * node is written, so a failing check stops before creation.
   */
  private Node createNode(ID parentId, String newNodeName, ID objectClassId, Property[] properties, int type, ID workflowId)
        throws AuthorizationException, NodeExistsException, NoSuchObjectClassException, RepositoryException {
      DEBUG.out("parentId: ", parentId);
      DEBUG.out(" newNodeName: ", newNodeName);
      DEBUG.out(" objectClassId: ", objectClassId);
      DEBUG.out(" type: ", Integer.valueOf(type));
      if (properties != null) {
        for (Property property : properties) {
          DEBUG.out(" property: ", property);
        }
      }
      // Only the case where both are null falls back; an object class with null properties, or
      // properties with a null object class id, go on to full validation, where validateFullId
      // checks the object class id.
      if (objectClassId == null && properties == null) {
          DEBUG.out("No object class for this node ");
          return createNode(parentId, newNodeName, type, workflowId);
      }
      // These checks sit outside the try block below, so their failures propagate without any
      // rollback call.
      NodeValidator.validateNameNoSeparator(newNodeName);
      NodeValidator.validateId(parentId);
      NodeValidator.validateFullId(objectClassId);
      String repositoryName = parentId.getRepositoryName();
      final Node node;
      try {
    	  LatestNodeOpsDelegate nopsDel = DelegateFactory.getNodeOpsDelegate(repositoryName);
    	  LatestObjectClassOpsDelegate ocopsDel = DelegateFactory.getObjectClassOpsDelegate(repositoryName);
          ObjectClass objectClass = ocopsDel.getObjectClassWithId(objectClassId);
          NodeValidator.validateLinkProperties(properties, null, objectClass, contentCtx);
          NodeValidator.validateNodeWithAbstractType(objectClass);
          // Property definitions are checked only when the repository returned an object class.
          if (objectClass != null) {
        	  PropertyValidator.validateProperties(properties, objectClass.getPropertyDefinitions());
          }
          // Managed repositories split the work: the delegate stores a bare node, then the object
          // class and properties are attached only long enough to hand the node to
          // createVirtualNode.
          if (NodeValidator.isManaged(repositoryName)) { // for managed repositories, node is saved in WorkspaceOps
        	  if (NodeValidator.isFileSystem(repositoryName)) {
        	      DEBUG.out("Repository is file system");
        		  // On a file system repository, the name of a binary property found by
        		  // FileSystemHelper overrides the requested node name.
        		  BinaryValue bv = FileSystemHelper.getBinaryValue(properties);
        		  if (bv != null) {
        			  newNodeName = bv.getName();
        		  }
        		  FolderFactory factory = ContentHelper.getFolderFactory(new ContentContext(), repositoryName);
        		  boolean isFolder = factory.isFolder(objectClass);
        		  // Object classes that the folder factory does not treat as folders must pass
        		  // FileSystemHelper's property definition check; folder classes skip it.
        		  if (!isFolder) {
				  ObjectClass oc = ocopsDel.getObjectClassWithId(objectClassId);
				  FileSystemHelper.validateObjectClassPropDefs(oc.getPropertyDefinitions());
        		  }
        	  }
        	  if (RepositoryHelper.methodSupported(repositoryName, "NodeOps", NodeOpsV1.MethodName.createNodeWithNodeTypeAndWorkflow)) {
        		  node = nopsDel.createNodeWithNodeTypeAndWorkflow(parentId, newNodeName, type, workflowId);
        	  } else {
        		  node = nopsDel.createNodeWithNodeType(parentId, newNodeName, type);
        	  }
        	  // flush Node cache
        	  CacheHelper.flushNodeCacheEntry(repositoryName, node.getId().getUid(), node.getPath());
              // The cache entry for the new uid and path was flushed first, so a later getNode
              // reads the stored node rather than an earlier cached one.
              node.setProperties(properties);
              node.setObjectClass(objectClass);
              RepositoryManager repositoryManager = RepositoryHelper.selectRepositoryManager();
              ((WorkspaceOpsImpl)repositoryManager.getWorkspaceOps()).createVirtualNode(node);
              // Clearing them here means callers get the structural node only; the content lives
              // in the virtual node.
              node.setProperties(null);
              node.setObjectClass(null);
          } else { // Normal multi SPI NON-Virtual repo or ONLY non-FSS SPI
        	  // Non-managed repositories store node and content through the delegate in one call,
        	  // using the workflow variant only when the repository advertises it.
        	  if (RepositoryHelper.methodSupported(repositoryName, "NodeOps", NodeOpsV1.MethodName.createNodeWithNodeTypeAndObjectClassAndWorkflow)) {
        		  node = nopsDel.createNodeWithNodeTypeAndObjectClassAndWorkflow(parentId, newNodeName, type, objectClassId, properties, workflowId);
        	  } else {
        		  node = nopsDel.createNodeWithNodeTypeAndObjectClass(parentId, newNodeName, type, objectClassId, properties);
        	  }
          }
      } catch (RepositoryRuntimeException e) {
        TxHelper.setTxRollbackIfTxMarkedForRollback(ctx);
        throw new RepositoryException(e);
    } catch (RepositoryException e) {
        TxHelper.setTxRollback(ctx);
        throw e;
      }
      DEBUG.out("Node: ", node);
      return node;
    }

  @Override
  public Node createHierarchyNode(ID parentId, String newNodeName)
        throws AuthenticationException, AuthorizationException, NodeExistsException, RepositoryException
    {
    // Hierarchy node without workflow or content; it goes straight to the plain createNode.
    return createNode(parentId, newNodeName, Node.HIERARCHY, null);
  }

  @Override
  public Node createHierarchyNode(RepositoryManagerImpl repositoryManager, ID parentId, String newNodeName, ID objectClassId, Property[] properties)
        throws AuthorizationException, NodeExistsException, NoSuchObjectClassException, RepositoryException
    {
    // Passes a null workflow; with a null object class and null properties, this still ends in the
    // plain createNode.
    return createNode(parentId, newNodeName, objectClassId, properties, Node.HIERARCHY, null);
  }

  @Override
  public Node createContentNode(RepositoryManagerImpl repositoryManager, ID parentId, String newNodeName)
        throws AuthenticationException, AuthorizationException, NodeExistsException, RepositoryException
    {
    // Content-type counterpart of the plain hierarchy create.
    return createNode(parentId, newNodeName, Node.CONTENT, null);
  }

  @Override
  public Node createContentNode(RepositoryManagerImpl repositoryManager, ID parentId, String newNodeName, ID objectClassId, Property[] properties)
        throws AuthorizationException, NodeExistsException, NoSuchObjectClassException, RepositoryException
    {
    return createNode(parentId, newNodeName, objectClassId, properties, Node.CONTENT, null);
  }

  /**
   * Saves through the repository's native save, which handles move and rename itself. The target
   * path is rebuilt from the parent's current path plus the node's name, converted to a repository
   * path and validated before the caches are touched.
   */
  private Node saveNodeImpl(Node n, String repositoryName) throws RepositoryException {
	    Node node;
	    try {
	    	String nodeUid = n.getId().getUid();
	    	ID nodeParentId = n.getParentId();
            LatestNodeOpsDelegate nopsDel = DelegateFactory.getNodeOpsDelegate(repositoryName);
	    	String parentNodePath;
	    	// A parent id without a uid stands for the repository root, whose federated path is
	    	// the repository name after a leading slash.
	    	if (nodeParentId.hasUid()) {
	            Node parentNode = nopsDel.getNodeWithId(nodeParentId);
	            parentNodePath = parentNode.getPath();
	    	} else {
	    		parentNodePath = "/"+repositoryName;
	    	}
	    	String federatedPath = PathHelper.addLast(parentNodePath, n.getName());
	        String repoPath = PathHelper.buildRepositoryPath(federatedPath, repositoryName);
	        NodeValidator.validateRepositoryPath(repoPath, repositoryName);
            // flush Node cache
	        CacheHelper.flushNodeCacheEntry(repositoryName, nodeUid, federatedPath);
	        CacheHelper.flushAllBinaryCacheEntries(repositoryName, nodeUid);
            // we need to set path on node as path is not part of node but part of reference
	        n.setPath(repoPath);
	        node = nopsDel.save(n);
	      } catch (RepositoryRuntimeException e) {
	        TxHelper.setTxRollbackIfTxMarkedForRollback(ctx);
	        throw new RepositoryException(e);
	      }
	    return node;
	  }
  
  /**
   * Emulates save on repositories without a native save, using the old node as the baseline. Order
   * matters: move and rename run first, then the property sets are compared by name. A changed
   * object class removes the old content and re-adds the new class with all properties; new or
   * missing properties also trigger a full re-add; otherwise only the dirty properties are sent to
   * updateProperties.
   */
  private Node simulatedSaveNodeImpl(Node newNode, Node oldNode, RepositoryManagerImpl repositoryManager, boolean parentChanged, boolean nameChanged)
          throws RepositoryException {

      //deal with move and rename
      ID newNodeId = newNode.getId();
      if (parentChanged) {
        moveNode(newNodeId, newNode.getParentId());
      }
      if (nameChanged) {
        renameNode(newNodeId, newNode.getName());
      }
            
      //now scan for new OR dirty properties in newNode 
      Pair<Boolean, List<Property>> newNodeScan = scanForNewAndDirtyProperties(oldNode, newNode);
      boolean newNodeHasNewProps = newNodeScan.o1;
      List<Property> dirtyProperties = newNodeScan.o2;
      
      //now scan for missing properties in the newNode
      Pair<Boolean, List<Property>> oldNodeScan = scanForMissingProperties(oldNode, newNode);
      boolean newNodeHasMissingProps = oldNodeScan.o1;
      List<Property> missingProperties = oldNodeScan.o2;
        
      // get the object classes from the new and old nodes
      ObjectClass newNodeOC = newNode.getObjectClass();
      ObjectClass oldNodeOC = oldNode.getObjectClass();

      //see if oc has changed
      boolean ocChanged = false;
      if ((newNodeOC != null) && (oldNodeOC == null)) {
          //the newNode has NEW oc that the old node did not have
          ocChanged = true;
      }
      else if ((newNodeOC == null) && (oldNodeOC != null)) {
          //the newNode REMOVED oc that the old node had
          ocChanged = true;
      }
      else if ((newNodeOC != null) && (oldNodeOC != null) && (!newNodeOC.getId().equals(oldNodeOC.getId()))) {
          //the new node has a DIFFERENT oc than the old node
          ocChanged = true;
      }
      
      // Missing properties are cleared only when the class is kept, since a class change removes
      // the old content as a whole.
      if (ocChanged) {
          //need to remove the oldNode's content
          removeNodeContent(repositoryManager, newNodeId);
          
      } else {
          if (newNodeHasMissingProps) {
              //newNode lacks some of the oldNode's props, so update them with the cleared copies
              updateProperties(repositoryManager, newNodeId, missingProperties.toArray(new Property[missingProperties.size()]));
          }
      }      
      
      if (ocChanged || newNodeHasNewProps || newNodeHasMissingProps) {

          // addNodeContent stores the new node's full property array under its object class.
          // Without an object class the properties cannot be stored, so a node that still supplies
          // any is rejected; a node with neither object class nor properties stays in the removed
          // state.
          if (newNodeOC != null) {
              ID newNodeOCId = newNodeOC.getId();
              newNode = addNodeContent(newNodeId, newNodeOCId, newNode.getProperties());
          } else if (newNode.getProperties() != null && newNode.getProperties().length > 0) {
              //user has NOT set oc, and is trying to provide props, so throw exception
              throw new RepositoryException(textFormatter.nodeWithPropertiesNoTypeError());
          }
      } else {
          //newNode has NOT added any NEW props, but may have modified some
          //existing props
          newNode = updateProperties(repositoryManager, newNodeId, dirtyProperties.toArray(new Property[dirtyProperties.size()]));
      }
      return newNode;
    }

  /**
   * Returns whether any old property name is absent from the new node, plus cloned copies of those
   * properties with their values set to null, which act as clear requests. A property whose clone
   * fails is skipped but still sets the flag, so the flag can be true while the list is shorter.
   * Both nodes' property arrays must be non-null, and names are compared case-sensitively.
   */
  private Pair<Boolean, List<Property>> scanForMissingProperties(Node oldNode, Node newNode) throws RepositoryException {
      boolean newNodeHasMissingProps = false;
      List<Property> missingProperties = new ArrayList<Property>();
      for(Property oldNodeProp : oldNode.getProperties()) {
          boolean foundOldPropInNewNode = false;
          for(Property newNodeProp : newNode.getProperties()) {
              if (newNodeProp.getName() != null && oldNodeProp.getName().equals(newNodeProp.getName())) {
                  foundOldPropInNewNode = true;
                  break;
              }
          }
          if (!foundOldPropInNewNode) {
              //the oldNode prop is absent from the newNode, so record a copy of it
              newNodeHasMissingProps = true;
              try {
                  Property missingProp = (Property) oldNodeProp.clone();
                  //don't want to retain the value, so null it out
                  missingProp.setValue(null);
                  missingProperties.add(missingProp);
              } catch(CloneNotSupportedException e) {
                  //do nothing, we tried ...
              }                      
          }
      }
      return new Pair<Boolean, List<Property>>(newNodeHasMissingProps, missingProperties);
  }
  
  /**
   * Walks the new node's properties in order, collecting the dirty ones, and stops at the first
   * property whose name is not on the old node. Example: new [a(dirty), c(dirty), d(dirty)]
   * against old {a, d} returns true with [a, c], and d is never examined. The dirty list is used
   * only when the flag is false, in which case the walk covered every property.
   */
  private Pair<Boolean, List<Property>> scanForNewAndDirtyProperties(Node oldNode, Node newNode) throws RepositoryException {
      boolean newNodeHasNewProps = false;
      ArrayList<Property> dirtyProperties = new ArrayList<Property>();      
      for(Property newNodeProp : newNode.getProperties()) {
          boolean foundNewPropInOldNode = false;
          for(Property oldNodeProp : oldNode.getProperties()) {
              if (newNodeProp.getName() != null && newNodeProp.getName().equals(oldNodeProp.getName())) {
                  foundNewPropInOldNode = true;
                  break;
              }
          }
          //collect every dirty property so it can be passed on as an update
          if (newNodeProp.isDirty()){
              dirtyProperties.add(newNodeProp);
          }
          
          if (!foundNewPropInOldNode) {
              newNodeHasNewProps = true;
              //allow scanning for new props to break and do all checking for changed props at top level
              break;
          }
          
      }
      return new Pair<Boolean, List<Property>>(newNodeHasNewProps, dirtyProperties);
  }
  
  /**
   * Validates the id, name and federated path, reads the current node as the baseline, and rejects
   * changes to system properties. Parent and name changes are detected against that baseline. The
   * repository's native save is used if supported, otherwise simulatedSaveNodeImpl. Afterwards the
   * old and new parent entries and the old path are flushed, and the node is re-read so the caller
   * gets the stored state.
   */
  @Override
  public Node save(RepositoryManagerImpl repositoryManager, Node newNode)
          throws AuthorizationException, RepositoryException {
    String newNodeFederatedPath = newNode.getPath();

    try {
      ID newNodeId = newNode.getId();

      NodeValidator.validateFullId(newNodeId);
      NodeValidator.validateNameNoSeparator(newNode.getName());
      String repositoryName = newNodeId.getRepositoryName();
      NodeValidator.validateFederatedPath(newNodeFederatedPath, repositoryName);

      //this will detect move and rename later on down in this code
      boolean parentChanged = false;
      boolean nameChanged = false;

      try {
        Node oldNode = getNode(repositoryManager, newNodeId);
        String oldNodeFederatedPath = oldNode.getPath();
        NodeValidator.validateSystemPropertyChange(newNode, oldNode);
        // check to see if the parent id is changing,
        if (!newNode.getParentId().equals(oldNode.getParentId())) {
          parentChanged = true;
        }
        // check to see if the name is changing,
        if (!newNode.getName().equals(oldNode.getName())) {
          nameChanged = true;
        }
        //only want to attempt clientside prop validation for prop type and length if
        //node is not trying to end up with NO object class
        if (newNode.getObjectClass() != null) {
          // Property types and lengths are checked against the new object class before anything is
          // written, so a failing check leaves the stored node untouched.
          PropertyValidator.validateProperties(newNode.getProperties(),
                  newNode.getObjectClass().getPropertyDefinitions());
        }

        if (RepositoryHelper.methodSupported(repositoryName,
                "NodeOps", NodeOpsV1.MethodName.save)) {
          //call save directly, SPI will deal with parent and name changing
          newNode = saveNodeImpl(newNode, repositoryName);
        } else {
          //we have to simulate parent and name changing
          newNode = simulatedSaveNodeImpl(newNode, oldNode, repositoryManager, parentChanged, nameChanged);
        }

        // flush caches for old and new parents whenever the parentId changes
        if (parentChanged) {
          // Each parent is flushed by uid together with the lineage of the node's path, so cached
          // entries for both the former and the new parent are dropped.
          CacheHelper.flushNodeCacheEntry(repositoryName, oldNode.getParentId().getUid(), PathHelper.getLineage(oldNodeFederatedPath));
          CacheHelper.flushNodeCacheEntry(repositoryName, newNode.getParentId().getUid(), PathHelper.getLineage(newNodeFederatedPath));
        }
        if (nameChanged) {
          // oldNode still holds the path from before the rename, so its cache entry is dropped by
          // that path.
          CacheHelper.flushNodeCacheByPath(oldNode.getPath());
        }
        // The final re-read goes through getNode after the flushes above, so it reaches the
        // repository for this node unless the entry was cached again since; a null result from the
        // save paths skips it, and null is returned.
        if (newNode != null) {
          newNode = getNode(repositoryManager, newNodeId);
        }
      } catch (RepositoryRuntimeException e) {
        ManagerLogger.updateNodeError(newNodeId.getRepositoryName(),
                newNodeId.getUid(), e);
        throw new RepositoryException(e);
      } catch (RuntimeException e) {
        ManagerLogger.updateNodeError(newNodeId.getRepositoryName(), newNodeId.getUid(), e);
        throw new RepositoryException(textFormatter.updateNodeError(newNodeId.getRepositoryName(), newNodeId.getUid()), e);
      }
      DEBUG.out("Node: ", newNode);
      return newNode;
    } catch (RepositoryException ce) {
      TxHelper.setTxRollback(ctx);
      throw ce;
    }
  }

  /**
   * Returns the ancestry of the node, ordered with the root first
   * and the node itself last.
   */
  @Override
  public Node[] getAncestry(RepositoryManagerImpl repositoryManager, ID nodeId)
          throws AuthenticationException, AuthorizationException, NoSuchNodeException, RepositoryException {
      DEBUG.out("nodeId: ", nodeId);
      Node[] ancestry = null;
      // An invalid id is reported as NoSuchNodeException rather than a general repository error,
      // as getNode does.
      try {
          NodeValidator.validateFullId(nodeId);
      } catch (RepositoryException abe) {
          throw new NoSuchNodeException(abe.getMessage(), abe);
      }
      List<Node> nodes = new ArrayList<Node>();        
      Node node = getNode(repositoryManager, nodeId);
      nodes.add(node);

      // Climbs parent ids through getNode until a parent id is null or has a null or empty uid.
      // Example: C under B under A collects [C, B, A], which is reversed to [A, B, C]. Each step
      // can be a cache hit or a delegate read.
      while(node.getParentId() != null && node.getParentId().getUid() != null && 
              node.getParentId().getUid().length() > 0) {
          Node parentNode = getNode(repositoryManager, node.getParentId());
          nodes.add(parentNode);
          node = parentNode;
      }
     
      Collections.reverse(nodes);
      ancestry = nodes.toArray(new Node[nodes.size()]);
      if (ancestry != null) {
          for(Node ancestor : ancestry) {
              DEBUG.out("Node: ", ancestor);
          }
      }
      return ancestry;
  }
  
    /**
     * Validates the id, then returns the cached node for the repository and uid, or reads it from
     * the delegate on a miss. Before returning, every property's dirty flag is cleared. This gives
     * save and simulatedSaveNodeImpl a clean baseline: only properties the caller changes
     * afterwards count as dirty.
     */
    @Override
    public Node getNode(RepositoryManagerImpl repositoryManager, ID nodeId)
            throws AuthenticationException, AuthorizationException, NoSuchNodeException, RepositoryException {
    Node node = null;
    try {
      DEBUG.out("nodeId: ", nodeId);
      try {
        NodeValidator.validateFullId(nodeId);
      } catch (RepositoryException abe) {
        throw new NoSuchNodeException(abe.getMessage(), abe);
      }
      String repositoryName = nodeId.getRepositoryName();
      node = CacheHelper.getNodeCacheEntry(repositoryName, nodeId.getUid());
      if (node == null) {
        if (cacheDebug.ON) {
        	cacheDebug.out("-------------> Node NOT found in cache " + nodeId.getUid());
        }
        LatestNodeOpsDelegate nopsDel = DelegateFactory.getNodeOpsDelegate(repositoryName);
        node = nopsDel.getNodeWithId(nodeId);
      } else {
        if (cacheDebug.ON) {
        	cacheDebug.out("Node found in cache " + nodeId.getUid() + ", path: " + node.getPath());
        }
      }
      Property[] props = node.getProperties();
      for(Property aProp : props) {
        aProp.setDirty(false);
      }
    } catch (RepositoryRuntimeException e) {
        TxHelper.setTxRollbackIfTxMarkedForRollback(ctx);
        throw new RepositoryException(e);
    }
    DEBUG.out("Node: ", node);
    return node;
  }

  /**
   * Looks the node up by federated path, whose first segment names the repository. A cache hit
   * returns at once, before the repository path is built or validated, and unlike the id variant,
   * this method leaves property dirty flags as they are.
   */
  @Override
  public Node getNode(RepositoryManagerImpl repositoryManager, String federatedPath) throws AuthenticationException, AuthorizationException, NoSuchNodeException, RepositoryException {
    Node node = null;

    try {
      DEBUG.out("federatedPath: ", federatedPath);
      NodeValidator.validatePath(federatedPath);

      String repositoryName = PathHelper.getFirst(federatedPath);

      node = CacheHelper.getNodeCacheEntryByPath(repositoryName, federatedPath);
      if (node != null) {
    	cacheDebug.out("Node found in cache ", federatedPath);
        DEBUG.out("Node: ", node);
        return node;
      }

      // The federated path is converted to the repository's own path form and validated only on a
      // cache miss.
      String repoPath = PathHelper.buildRepositoryPath(federatedPath, repositoryName);
      NodeValidator.validateRepositoryPath(repoPath, repositoryName);

      cacheDebug.out("---------------> Node NOT found in cache ", federatedPath);
      LatestNodeOpsDelegate nopsDel = DelegateFactory.getNodeOpsDelegate(repositoryName);
      node = nopsDel.getNodeWithPath(repoPath);
    } catch (RepositoryRuntimeException re) {
      TxHelper.setTxRollbackIfTxMarkedForRollback(ctx);
      throw new RepositoryException(re);
    }
    DEBUG.out("Node: ", node);
    return node;
  }

  /**
   * Fetches many nodes across repositories while keeping the request order. Each id is validated;
   * cache hits go straight into the result map, and misses are grouped per repository into sets,
   * so one batch call is made per repository. The returned list has one entry per requested id,
   * with null where a node was not found and failIfNotFound is false.
   */
  private QueryResult<Node> getNodesImpl(ID[] nodeIds, QueryCriteria queryCriteria, boolean failIfNotFound) 
  throws AuthenticationException, AuthorizationException, NoSuchNodeException, RepositoryException {
	// A null or empty id array returns an empty result that echoes the given criteria without
	// validating them.
	if ( (nodeIds == null) || (nodeIds.length < 1) ) {
		//we have no nodeIds to retrieve
		return new QueryResult<Node>(new ArrayList(), queryCriteria);				
	}

    assert nodeIds != null;
    assert queryCriteria != null;
    
    if (DEBUG.ON) {
        StringBuilder sb = new StringBuilder();
        for(int i=0; i < nodeIds.length; i++) {
            ID nodeId = nodeIds[i];
            sb.append("pos[").append(i).append("]=").append(nodeId).append(", ");
        }
        DEBUG.out(nodeIds.length + " nodeIds to retrieve: ", sb.toString());
    }
    
	// Example: ids [x@A, y@B, z@A] with x cached give the fetch map {A: {z}, B: {y}}; two batch
	// calls fill nodeResults, and the final loop returns [x, y, z]. A duplicate id is fetched once
	// and appears at each requested position.
	Map<String, Set<ID>> repoFetchMap = new HashMap<String, Set<ID>>();
	Map<ID, Node> nodeResults = new HashMap<ID, Node>();
	for(int i=0; i < nodeIds.length; i++) {
	   ID nodeId = nodeIds[i];
	   String nodeRepoName = nodeId.getRepositoryName();
	   String nodeUid = nodeId.getUid();

		//run node validation routine on nodeId, throw exception if we have null id ref or
		//node id without uid, or node id without repo name, etc
	   NodeValidator.validateFullId(nodeId);
		
    	//check node cache for node with key uid = nodeId.getUid()
    	Node cachedNode = CacheHelper.getNodeCacheEntry(nodeRepoName, nodeUid);
    	if (cachedNode != null) {
    		//if cache hit, then 
    		  //ensure cachedNode.getId().getRepositoryName() eq nodeId.getRepositoryName
    			//add entry in nodeResults for nodeId -> cachedNode
    		assert nodeRepoName.equals(cachedNode.getId().getRepositoryName());
    		nodeResults.put(nodeId, cachedNode);
    	} else {
    		//else cache miss (no node exists in cache for a key of nodeId.getUid()), then
    		//
    		//  we need to fetch the node from source repo, so update repoFetchMap and continue
    		//
			Set<ID> repoIds = repoFetchMap.get(nodeRepoName);
    			if (repoIds == null) {
    				repoIds = new HashSet<ID>();
    				repoFetchMap.put(nodeRepoName, repoIds);
    			}
    			repoIds.add(nodeId);
    	}
    }//end for loop	
	
    SortCriteria resultsSortCriteria = null;
    FilterCriteria resultsFilterCriteria = null;

	//fetch the nodes that were not cached, one batch per source repository
	for (Map.Entry<String, Set<ID>> mapEntry : repoFetchMap.entrySet()) {
	    String repoName = mapEntry.getKey();
		Set<ID> repoIds = mapEntry.getValue();
		
		if (DEBUG.ON) {
		    DEBUG.out("fetching nodes from repoName=" + repoName + ", repoIds=" + repoIds);
		}

		QueryResult<Node> nodeQR = fetchBatchOfNodes(repoName, repoIds, queryCriteria, failIfNotFound);
    	List<Node> nodeList = nodeQR.results();
		for (Node node : nodeList) {
			//NULL node results should only occur when failIfNotFound is false
			if (node == null && failIfNotFound) {
				throw new NoSuchNodeException(textFormatter.nodeNotFoundError());
			}
			
			// Results are keyed by each returned node's own id, so that id has to equal the
			// requested ID for the final ordering to find it.
			if (node != null) {
				ID nodeId = node.getId();
				nodeResults.put(nodeId, node);
			}
		}
        
        //still need to update sort and filter criteria, these will be returned in the
        //overall query result as they provide useful information about the query results
        //that were ultimately provided by the respective SPI source repositories
    	resultsSortCriteria = updateResultsSortCriteria(resultsSortCriteria, nodeQR.sortCriteria());    		
    	resultsFilterCriteria = updateResultsFilterCriteria(resultsFilterCriteria, nodeQR.filterCriteria());    		
	}
	
	// When every node was cached and no batch ran, the result reports UNSORTED and UNFILTERED.
	if (resultsSortCriteria == null) {
		resultsSortCriteria = SortCriteria.UNSORTED;
	}
	
	if (resultsFilterCriteria == null) {
		resultsFilterCriteria = FilterCriteria.UNFILTERED;
	}
	
	//now we need to sort the nodes in the order given by our ids array (no other sorting was applied)
	List<Node> nodeList = new ArrayList<Node>(nodeIds.length);
	for(int i=0; i < nodeIds.length; i++) {
		ID nodeId = nodeIds[i];
		Node node = nodeResults.get(nodeId);
		nodeList.add(node);
	}
	
	assert nodeList.size() == nodeIds.length;

    if (DEBUG.ON) {
        StringBuilder sb = new StringBuilder();
        int numNodes = nodeList.size();
        for(int i=0; i < numNodes; i++) {
            ID nodeId = null;
            if (i < nodeIds.length) {
                nodeId = nodeIds[i];
            }
            Node node = nodeList.get(i);
            sb.append("pos[").append(i).append("]: id=").append(nodeId).append(" val=").append(node).append("\n");
        }
        DEBUG.out("requested " + nodeIds.length + " nodes, retrieved " + numNodes + " nodes: ", sb.toString());
    }

	QueryCriteria qc = new QueryCriteria(resultsSortCriteria, resultsFilterCriteria);
	return new QueryResult<Node>(nodeList, qc);
  }    
  
  /**
   * Folds one batch's sort criteria into the running value: the first batch sets it, an equal
   * batch keeps it, and any mismatch gives UNSORTED. Example: S from repository A and S from B
   * give S; S from A and T from B give UNSORTED.
   */
  private SortCriteria updateResultsSortCriteria(SortCriteria currentResultsSortCriteria, SortCriteria nodeResultsSortCriteria) {
      if (currentResultsSortCriteria == null) {
          return nodeResultsSortCriteria;
      } else if (currentResultsSortCriteria.equals(nodeResultsSortCriteria)) {
          return currentResultsSortCriteria;
      } else {
          if (DEBUG.ON) {
              DEBUG.out("looks like not all results are using the same sort " +
                      "criteria -- we have results using both " 
                      + currentResultsSortCriteria + " and " + nodeResultsSortCriteria + 
                      " -- so we will return results as type UNSORTED");
          }
          return SortCriteria.UNSORTED;
      }
  }

  /**
   * Same fold for filter criteria, collapsing to UNFILTERED on any mismatch.
   */
  private FilterCriteria updateResultsFilterCriteria(FilterCriteria currentResultsFilterCriteria, FilterCriteria nodeResultsFilterCriteria) {
      if (currentResultsFilterCriteria == null) {
          return nodeResultsFilterCriteria;
      } else if (currentResultsFilterCriteria.equals(nodeResultsFilterCriteria)) {
          return currentResultsFilterCriteria;
      } else {
          if (DEBUG.ON) {
              DEBUG.out("looks like not all results are using the same filter " +
                      "criteria -- we have results using both " 
                      + currentResultsFilterCriteria + " and " + 
                      nodeResultsFilterCriteria + 
                      " -- so we will return results as type UNFILTERED");
          }
          return FilterCriteria.UNFILTERED;
      }
  }
  
  
  /**
   * Fetches one repository's batch. Repositories with getNodesWithIdsAndQueryCriteria get the
   * criteria plus a failSilently flag, the inverse of failIfNotFound. Otherwise getNodesWithIds is
   * used, and only for requests that are UNSORTED and UNFILTERED, since that call takes no
   * criteria. Any other request, or a repository with neither method, raises
   * UnsupportedRepositoryOperationException.
   */
  private QueryResult<Node> fetchBatchOfNodes(String repoName, Set<ID> repoIds, 
		  QueryCriteria queryCriteria, boolean failIfNotFound) 
		  throws RepositoryException {
	  assert repoName != null;
	  assert repoIds != null;
	  assert queryCriteria != null;
	  try {
	      if (DEBUG.ON) {
	    	  DEBUG.out("Fetching Nodes from repository=" + repoName + 
	    			  ", using queryCriteria=" + queryCriteria + 
	    			  ", failIfNotFound=" + failIfNotFound + 
	    			  ", repoIds=" + repoIds);
	      }

	      if (repoIds.size() == 0) {
	    	  return new QueryResult<Node>(new ArrayList(), queryCriteria);
	      }

	      // The set becomes an array once, so ids and results can be matched by position; HashSet
	      // order is not the request order, which is why getNodesImpl keys results by id.
	      ID idArray[] = repoIds.toArray(new ID[repoIds.size()]);
		  LatestNodeOpsDelegate nopsDel = DelegateFactory.getNodeOpsDelegate(repoName);

		  //  test if repo supports get(ids, queryCrit, failSilently), if so call it
		  //    else, we will be calling getNodes(ids) 
		  //        test if repo supports getNodes(ids)
		  //        test if queryCriteria eq UNFILTERED and UNSORTED
		  //        then we assume results will be QR using UNFILTERED and UNSORTED
	      QueryResult<Node> nodeQR;
          if (RepositoryHelper.methodSupported(repoName,
                  "NodeOps", NodeOpsV1.MethodName.getNodesWithIdsAndQueryCriteria)) {
              boolean failSilently = (!failIfNotFound);
              if (DEBUG.ON) {
        	      DEBUG.out("calling repo nodeOps.getNodesWithIdsAndQueryCriteria with idArray size=" + idArray.length + 
        			    ", queryCriteria=" + queryCriteria + ", failSilently=" + failSilently);
              }
              nodeQR = nopsDel.getNodesWithIdsAndQueryCriteria(idArray, queryCriteria, failSilently);
        	  assert nodeQR != null;
        	  assert nodeQR.sortCriteria() != null;
        	  assert nodeQR.filterCriteria() != null;
        	  assert nodeQR.results() != null;
        	  assert nodeQR.results().size() == idArray.length;
		  } else if (RepositoryHelper.methodSupported(repoName,
				  "NodeOps", NodeOpsV1.MethodName.getNodesWithIds)) {
			  	SortCriteria sc = queryCriteria.getSortCriteria();
			  	FilterCriteria fc = queryCriteria.getFilterCriteria();
			  	//test if sort and filter critreias are UNSORTED and UNFILTERED
              if (!sc.equals(SortCriteria.UNSORTED)) {
                  throw new UnsupportedRepositoryOperationException(textFormatter.repositoryGetNodesWithIDsSortCriteriaNotSupported(repoName));
              }
              if (!fc.equals(FilterCriteria.UNFILTERED)) {
                  throw new UnsupportedRepositoryOperationException(textFormatter.repositoryGetNodesWithIDsFilterCriteriaNotSupported(repoName));
              }

              // The recursive helper returns a map keyed by the requested ids; ids it had to skip
              // are absent, so the list built below holds null at their positions.
              Map<ID, Node> results = fetchBatchOfNodesRecursivelyViaGetNodesWithIds(nopsDel, repoName, idArray, failIfNotFound);
              assert results != null;

              //now we need to sort the nodes in the order given by our ids array (no other sorting was applied)
              List<Node> nodeList = new ArrayList<Node>(idArray.length);
              for(int i=0; i < idArray.length; i++) {
                 ID id = idArray[i];
                 Node n = results.get(id);
                 nodeList.add(n);
              }
              //TODO: do filter and sort criteria info match what we are actually returning here
			  QueryCriteria qc = new QueryCriteria(SortCriteria.UNSORTED, FilterCriteria.UNFILTERED);
			nodeQR = new QueryResult<Node>(nodeList, qc);
		  } else {
			  throw new UnsupportedRepositoryOperationException(textFormatter.repositoryGetNodesWithIDsNotSupported(repoName));
		  }
	  
	      if (DEBUG.ON) {
            List<Node> repoNodes = nodeQR.results();
            DEBUG.out("requested batch of " + repoIds.size() + " nodes, and " +
                    "retrieved batch of " + repoNodes.size() + " nodes, " +
                    "nodeQR.sortCriteria=" + nodeQR.sortCriteria() + ", " +
                    "nodeQR.filterCriteria=" + nodeQR.filterCriteria()
                    );
            for(int index=0; index < repoNodes.size(); index++) {
                Node curNode = repoNodes.get(index);
                if (curNode != null) {
                    DEBUG.out("Query result at pos=" + index + " has ID=" + curNode.getId() +
                        " and non-NULL node value"
                    );

                } else {
                    DEBUG.out("Query result at pos=" + index +
                        " was NULL node"
                    );
                    
                }
            }
        }
	      
	      assert repoIds.size() == nodeQR.results().size();

		  return nodeQR;
	  } catch (RepositoryRuntimeException re) {
		  TxHelper.setTxRollbackIfTxMarkedForRollback(ctx);
		  throw new RepositoryException(re);
	  }
  }

  /**
   * Calls getNodesWithIds and maps each requested id to the node at the same index. If the batch
   * fails with NoSuchNodeException and failIfNotFound is false, it is split in halves and each
   * half retried, down to single ids, which are dropped when they still fail. Example: 5 ids with
   * one missing split into 2 and 3; only the half holding the missing id keeps splitting, so the
   * other ids are still returned.
   */
  private static Map<ID, Node> fetchBatchOfNodesRecursivelyViaGetNodesWithIds(LatestNodeOpsDelegate nopsDel, String repoName, ID[] idArray, boolean failIfNotFound)
  throws RepositoryException {
	  assert nopsDel != null;
      assert repoName != null;
      assert idArray != null;
      
      if (idArray.length == 0) {
          return new HashMap<ID, Node>();
      }
      
      try {
          if (DEBUG.ON) {
        	  DEBUG.out("fetching batch of " + idArray.length + " nodes from repoName=" + repoName 
        			  + ", failIfNotFound=" + failIfNotFound);
          }
        	  
    	  Node[] nodeArray = nopsDel.getNodesWithIds(idArray);
          assert nodeArray != null;
          assert nodeArray.length == idArray.length;
	      
          
          Map<ID, Node> queryResults = new HashMap<ID, Node>(idArray.length);
          for(int i=0; i < idArray.length; i++) {
        	  ID id = idArray[i];
    	  	  Node n = nodeArray[i];
        	  queryResults.put(id, n);
          }
          
          return queryResults;
      } catch (NoSuchNodeException nsne) {
          if (failIfNotFound) {
              throw nsne;
          } else {
              //retry in smaller batches, skipping over any nodes that don't
              //exist, or cannot be retrieved
              
              int numNodes = idArray.length;
              // A single id that still fails yields an empty map, so that id is simply absent from
              // the merged result.
              if (numNodes == 1) {
                  //there's only one node, so if we can't retrieve it, then no nodes can be retrieved,
                  //and we return the no results
                  if (DEBUG.ON) {
                      DEBUG.out("unable to retrieve single nodeId=" + idArray[0] + " -- skipping this node");
                  }
                  return new HashMap<ID, Node>();
              }
              //split this work into smaller batches
              int firstBatchSize = numNodes / 2;
              ID[] firstBatch = new ID[firstBatchSize];
              
              System.arraycopy(idArray, 0, firstBatch, 0, firstBatchSize);
              
              int secondBatchSize = numNodes - firstBatchSize;
              ID[] secondBatch = new ID[secondBatchSize];
            System.arraycopy(idArray, firstBatchSize, secondBatch, 0, secondBatchSize);
            
            DEBUG.out("created first batch with size=",firstBatch.length);
            DEBUG.out("created second batch with size=",secondBatch.length);
            
            //now that we've created sets of smaller batches, try to fetch them
            Map<ID, Node> batchResults = new HashMap<ID, Node>();
            // The ids come from a set, so the halves are disjoint and putAll merges them without
            // overwriting.
            batchResults.putAll(fetchBatchOfNodesRecursivelyViaGetNodesWithIds(nopsDel, repoName, firstBatch, failIfNotFound));
            batchResults.putAll(fetchBatchOfNodesRecursivelyViaGetNodesWithIds(nopsDel, repoName, secondBatch, failIfNotFound));
            
            return batchResults;
          }
      } catch (RepositoryRuntimeException re) {
    	  throw new RepositoryException(re);
      }
  }
  
  /**
   * Returns the children of the given type under parentId. When the repository supports
   * getNodeChildrenWithQueryCriteria, the criteria are passed through; otherwise all children come
   * from getNodeChildren and are returned as unsorted and unfiltered, and the requested criteria
   * are not applied. An invalid parent id surfaces as NoSuchNodeException.
   */
  private QueryResult<Node> getNodeChildrenOfTypeImpl(ID parentId, int nodeType, QueryCriteria queryCriteria)
          throws AuthenticationException, AuthorizationException, NoSuchNodeException, RepositoryException {
    DEBUG.out("INOB.getNodeChildrenOfTypeImpl called, queryCriteria= " + queryCriteria);
    
    try {
      DEBUG.out("parentId: ", parentId);
      try {
        NodeValidator.validateId(parentId);
      } catch (RepositoryException abe) {
        throw new NoSuchNodeException(abe.getMessage(), abe);
      }
      String repositoryName = parentId.getRepositoryName();
      
      LatestNodeOpsDelegate nopsDel = DelegateFactory.getNodeOpsDelegate(repositoryName);
      QueryResult<Node> childNodesQR;
      
      if (RepositoryHelper.methodSupported(repositoryName,
              "NodeOps", NodeOpsV1.MethodName.getNodeChildrenWithQueryCriteria)) {
    	  DEBUG.out("calling getNodeChildrenWithQueryCriteria");
        //we can call this method directly
        childNodesQR = nopsDel.getNodeChildrenWithQueryCriteria(parentId, nodeType, queryCriteria);
      } else {
    	  DEBUG.out("calling getNodeChildren");
        Node[] childNodeArray = nopsDel.getNodeChildren(parentId, nodeType, true);
        // Arrays.asList wraps the returned array, so the result list has a fixed size.
        childNodesQR = new QueryResult<Node>(Arrays.asList(childNodeArray), new QueryCriteria(SortCriteria.UNSORTED, FilterCriteria.UNFILTERED));
      }

    if (DEBUG.ON) {
	    for (Node childNode : childNodesQR.results()) {
	      DEBUG.out("Node: ", childNode);
	    }
    }
    return childNodesQR;
    } catch (RepositoryRuntimeException e) {
        TxHelper.setTxRollbackIfTxMarkedForRollback(ctx);
        throw new RepositoryException(e);
    }
  }

  /**
   * Deletes the structural node through the delegate after validating its federated path, passing
   * both id and path; SPIObjectHelper.configureId is applied to the id for this repository first.
   * deleteNode calls it for managed and unmanaged repositories alike, and virtual content is
   * removed separately.
   */
  private void deleteNonManagedNode(String repositoryName, LatestNodeOpsDelegate nopsDel, Node node)
          throws RepositoryException {
    String federatedPath = node.getPath();
    NodeValidator.validateFederatedPath(federatedPath, repositoryName);

    ID nodeId = node.getId();
    SPIObjectHelper.configureId(nodeId, repositoryName);   
    try {
    	nopsDel.deleteNode(nodeId, federatedPath);
    } catch (RepositoryRuntimeException re) {
        TxHelper.setTxRollbackIfTxMarkedForRollback(ctx);
        throw new RepositoryException(re);
    } catch (RepositoryException ce) {
        TxHelper.setTxRollbackIfTxMarkedForRollback(ctx);
        throw ce;
    }
  }

  /**
   * Removes virtual nodes after the structural delete. With a shared data source, only the top
   * node's virtual node is deleted; otherwise each node collected by cascadeRemoveFromCache is
   * handled one by one.
   */
  private void deleteManagedNode(ID parentNodeId, List<NodeInfo> nodes, boolean sameDataSource)
          throws RepositoryException {
    RepositoryManager repositoryManager = RepositoryHelper.selectRepositoryManager();
  
    if (sameDataSource) {
        // common case: virtual ObjectStore and ObjectStore point to
        //   the same WebLogicDataSource
      deleteManagedNode(repositoryManager, parentNodeId);
    } 
    else {
      //special case, virtual repository maps to a different exploded data source than the root ObjectStore data source
      for(NodeInfo cnode : nodes) {
          //for each node that was deleted, delete its virtual node if one exists
          deleteManagedNode(repositoryManager, cnode.id);
      }
    }
  }

  /**
   * Deletes a node's virtual node only when WorkspaceOps can find one; a missing virtual node is
   * ignored, so nodes without managed content are skipped.
   */
  private void deleteManagedNode(RepositoryManager repositoryManager, ID nodeId)
          throws RepositoryException {
    VirtualNode vn = null;
    try {
      vn = repositoryManager.getWorkspaceOps().getNode(new ContentContext(), nodeId);
    } catch (NoSuchNodeException nsne) {
      // no virtual node to delete
    }

    if (vn != null) {
      try {
        ((WorkspaceOpsImpl)repositoryManager.getWorkspaceOps()).delete(new ContentContext(), nodeId);
      } catch (RepositoryException re) {
        TxHelper.setTxRollbackIfTxMarkedForRollback(ctx);
        throw re;
      }
    }
  }

    /**
     * Walks the subtree depth first, children before their parent; for each node it records a
     * NodeInfo (when a list is given) and flushes its cache entry by uid and path. Children come
     * from the delegate, not the cache, so the walk sees the repository's current tree. Example: a
     * with child b with child c records [c, b, a].
     */
    private void cascadeRemoveFromCache(List<NodeInfo> childNodes, String repositoryName, Node node, LatestNodeOpsDelegate nopsDel) throws RepositoryException {
        try {
            // node type 3: both content and hierarchy children
            Node nodes[] = nopsDel.getNodeChildren(node.getId(), 3, false);
            if (nodes != null) {
                for(Node child : nodes) {
                    if (child != null) {
                        cascadeRemoveFromCache(childNodes, repositoryName, child, nopsDel);
                    }
                }
            }
            if (cacheDebug.ON) {
            	cacheDebug.out("Flushing node from caches, ID: " + node.getId().getUid() + ", path: " + node.getPath());
            }
            if (childNodes != null) {
                childNodes.add(new NodeInfo(node));
            }
            CacheHelper.flushNodeCacheEntry(repositoryName, node.getId().getUid(), node.getPath());
        } catch (RepositoryRuntimeException re) {
            TxHelper.setTxRollbackIfTxMarkedForRollback(ctx);
            throw new RepositoryException(re);
        }
    }
    
  /**
   * Runs a delete in this order: read-only check for managed repositories, cache cascade,
   * structural delete, then virtual node removal. The cascade runs while the children still exist
   * in the repository, so it can list them.
   */
  private void deleteNode(Node node, String repositoryName)
    throws RepositoryException {
	LatestNodeOpsDelegate nopsDel = DelegateFactory.getNodeOpsDelegate(repositoryName);
	List<NodeInfo> childNodes = null;
	boolean sameDataSource = compareVirtualDataSource(repositoryName);
	boolean isManaged = NodeValidator.isManaged(repositoryName);
	if (isManaged) {
	  NodeValidator.validateReadOnlyRepository(repositoryName);
	}
	
	// A list is allocated only when virtual nodes will be deleted one by one; with null,
	// cascadeRemoveFromCache only flushes. Since compareVirtualDataSource returns false, every
	// managed delete collects the whole subtree.
	if (isManaged && !sameDataSource) {
		childNodes = new ArrayList<NodeInfo>();
	}

    //now try to delete all cached entries for node and all it's children
    cascadeRemoveFromCache(childNodes, repositoryName, node, nopsDel);
	
    ID nodeId = node.getId();
	deleteNonManagedNode(repositoryName, nopsDel, node);

	if (isManaged) {
	  deleteManagedNode(nodeId, childNodes, sameDataSource);
	}

    if (cacheDebug.ON) {
    	cacheDebug.out("Node caches after cascade delete: \n");
    	CacheHelper.showNodeCaches(repositoryName);
    }

  }
  
  /**
   * Reads the node first to get its path, deletes it with its subtree, then flushes the parent's
   * entry so the parent is re-read on its next access. A parent without a uid, such as the
   * repository root, has no entry to flush. Failures from the lookup propagate without a rollback
   * call; failures inside the try go to setTxRollback.
   */
  @Override
  public void deleteNode(RepositoryManagerImpl repositoryManager, ID nodeId)
          throws AuthenticationException, AuthorizationException, NoSuchNodeException, RepositoryException {
      DEBUG.out("nodeId: ", nodeId);
      NodeValidator.validateId(nodeId);
      String repositoryName = nodeId.getRepositoryName();
      Node node = getNode(repositoryManager,nodeId);

      String federatedPath = node.getPath();
      NodeValidator.validateFederatedPath(federatedPath, repositoryName);
      try {
        deleteNode(node, repositoryName);

        if (node.getParentId() != null && node.getParentId().hasUid()) {
            //we want to flush the entry for this node's parent node
            CacheHelper.flushNodeCacheEntry(node.getParentId().getRepositoryName(),
                                node.getParentId().getUid(), 
                                PathHelper.getLineage(federatedPath));
        }
      } catch (RepositoryException ce) {
        TxHelper.setTxRollback(ctx);
        throw ce;
      }
  }

  /**
   * Moves within a single repository only; differing repository names are rejected before any
   * delegate is fetched. The source id must be full, while the destination only needs to pass
   * validateId. No cache entries are flushed here; save flushes both parents after calling this
   * through the simulated path.
   */
  @Override
  public Node moveNode(ID sourceId, ID destinationId)
          throws AuthenticationException, AuthorizationException, NoSuchNodeException, RepositoryException {
      
      Node node = null;
      
      DEBUG.out("sourceId: ", sourceId);
      DEBUG.out("destinationId: ", destinationId);
      NodeValidator.validateFullId(sourceId);
      NodeValidator.validateId(destinationId);
      String repositoryName = sourceId.getRepositoryName();
      if (!repositoryName.equals(destinationId.getRepositoryName())) {
          throw new RepositoryException(textFormatter.differentRepositoryMoveError());
      }

    try {
      LatestNodeOpsDelegate nopsDel = DelegateFactory.getNodeOpsDelegate(repositoryName);
      node = nopsDel.moveNode(sourceId, destinationId);
    } catch (RepositoryRuntimeException re) {
        TxHelper.setTxRollbackIfTxMarkedForRollback(ctx);
        throw new RepositoryException(re);
    } 
    catch (RepositoryException ce) {
        TxHelper.setTxRollbackIfTxMarkedForRollback(ctx);
        throw ce;
    }
    DEBUG.out("Node: ", node);
    return node;
  }

  /**
   * Copies within one repository. Managed repositories are copied here node by node, so virtual
   * content goes with each node; other repositories use the delegate's copyNode.
   */
  @Override
  public Node copyNode(RepositoryManagerImpl repositoryManager, ID sourceId, ID destinationId)
          throws AuthenticationException, AuthorizationException, NoSuchNodeException, RepositoryException {
      Node node = null;
      DEBUG.out("sourceId: ", sourceId );
      DEBUG.out("destinationId: ", destinationId );
      NodeValidator.validateFullId(sourceId);
      NodeValidator.validateId(destinationId);
      String repositoryName = sourceId.getRepositoryName();
      if (!repositoryName.equals(destinationId.getRepositoryName())) {
          throw new RepositoryException(textFormatter.differentRepositoryCopyError());
      }
      if (NodeValidator.isManaged(repositoryName)) {
	  NodeValidator.validateReadOnlyRepository(repositoryName);
	  Node sourceNode = getNode(repositoryManager, sourceId);
	  
	  // we should never copy a node in its descendant
	  if (destinationId.hasUid()) { // Ignore the case when we copy nodes on the service side
	    Node destinationNode = getNode(repositoryManager, destinationId);
	    // The trailing slash keeps siblings with a shared prefix legal: copying /r/a into /r/a/b
	    // is rejected, while copying it into /r/ab is allowed.
	    if (destinationNode.getPath().startsWith(sourceNode.getPath() + "/")) {
              throw new RepositoryException(textFormatter.illegalNodeCopyError());
	    }
	  }
	  
	  // The recursive copy returns here directly, and its errors are not caught by this method.
	  return copyManagedNode(sourceNode, destinationId);
      } else {
        try {
	   LatestNodeOpsDelegate nopsDel = DelegateFactory.getNodeOpsDelegate(repositoryName);
           node = nopsDel.copyNode(sourceId, destinationId);
        } catch (RepositoryRuntimeException re) {
            TxHelper.setTxRollbackIfTxMarkedForRollback(ctx);
            throw new RepositoryException(re);
        } catch (RepositoryException ce) {
            TxHelper.setTxRollback(ctx);
            throw ce;
       }
      }
      DEBUG.out("Node: ", node);
      return node;
  }

  /**
   * Collects the ids that reference the node across every configured repository, asking only those
   * that support getNodeReferences and report the TypePropertyLink capability for the type
   * manager. Results are concatenated in repository order, and the node id is validated once up
   * front.
   */
  private ID[] getNodeReferences(ID nodeId)
          throws AuthenticationException, AuthorizationException, RepositoryException {
      DEBUG.out("nodeId: ", nodeId);
      NodeValidator.validateFullId(nodeId);
    
      List<ID> allNodeRefs = new ArrayList<ID>();
      try {
        List<String> repoNames = RepositoryHelper.getRepositoryNames();
        for(String repositoryName : repoNames) {
            if (RepositoryHelper.methodSupported(repositoryName,
                    "NodeOps", NodeOpsV1.MethodName.getNodeReferences)
                    && ManagerImplCapabilityHelper.checkCapability(new ContentContext(), 
                                                                   ITypeManager.class.getName(), 
                                                                   TypeFeatureCapability.TypePropertyLink, 
                                                                   repositoryName)) {
               	LatestNodeOpsDelegate nopsDel = DelegateFactory.getNodeOpsDelegate(repositoryName);
                ID[] repoNodeRefs = nopsDel.getNodeReferences(nodeId);
                allNodeRefs.addAll(Arrays.asList(repoNodeRefs));
            }
        }
      } catch (RepositoryRuntimeException re) {
          TxHelper.setTxRollbackIfTxMarkedForRollback(ctx);
          throw new RepositoryException(re);
      } catch (RepositoryException ce) {
          TxHelper.setTxRollbackIfTxMarkedForRollback(ctx);
          throw ce;
      }

      ID[] result = new ID[allNodeRefs.size()];
      allNodeRefs.toArray(result);
      return result;
  }

  /**
   * For a managed node with an object class, the virtual node is renamed first, then the
   * structural node through the delegate. The virtual rename runs outside the try block, so its
   * failures propagate without the rollback call below.
   */
  @Override
  public Node renameNode(ID nodeId, String newName)
          throws AuthenticationException, AuthorizationException, NoSuchNodeException, RepositoryException {
    DEBUG.out("nodeId: ", nodeId);
    DEBUG.out("newName: " , newName);
    NodeValidator.validateNameNoSeparator(newName);
    NodeValidator.validateFullId(nodeId);
    
    String repositoryName = nodeId.getRepositoryName();
    RepositoryManagerImpl repositoryManager = (RepositoryManagerImpl) RepositoryHelper.selectRepositoryManager();
    Node oldNode = getNode(repositoryManager, nodeId);
    
    if (oldNode.getObjectClass() != null && NodeValidator.isManaged(repositoryName)) {
      ((WorkspaceOpsImpl)repositoryManager.getWorkspaceOps()).rename(nodeId, newName);  
    }
    
    Node node;
    try {
    	LatestNodeOpsDelegate nopsDel = DelegateFactory.getNodeOpsDelegate(repositoryName);
        node = nopsDel.renameNode(nodeId, newName);
    } catch (RepositoryRuntimeException re) {
        TxHelper.setTxRollbackIfTxMarkedForRollback(ctx);
        throw new RepositoryException(re);
    } 
    catch (RepositoryException ce) {
      TxHelper.setTxRollbackIfTxMarkedForRollback(ctx);
      throw ce;
    }
    DEBUG.out("Node: " + node);
    return node;
  }

  /**
   * Attaches an object class and properties to an existing node; the object class must belong to
   * the node's repository and is loaded first. Managed repositories keep the content in
   * WorkspaceOps: the node is read, link properties are checked against its current ones, and the
   * content goes to the existing virtual node or a new one. Other repositories add the content
   * through the delegate.
   */
  @Override
  public Node addNodeContent(ID nodeId, ID objectClassId, Property[] properties)
          throws AuthenticationException, AuthorizationException, NoSuchNodeException, NoSuchObjectClassException, NoSuchPropertyException, RepositoryException {

    Node node = null;

    if (DEBUG.ON) {
      DEBUG.out("nodeId: " + nodeId + " obectClassId: " + objectClassId);
      if (properties != null) {
        for (Property property : properties) {
          DEBUG.out(" property: ", property);
        }
      }
    }
    NodeValidator.validateObjectClassRepository(nodeId, objectClassId);
    String repositoryName = nodeId.getRepositoryName();
    // The property array is checked before the object class is loaded, so malformed input fails
    // before any repository call.
    NodeValidator.validateProperties(properties);
    try {
        LatestObjectClassOpsDelegate ocopsDel = DelegateFactory.getObjectClassOpsDelegate(repositoryName);
        ObjectClass objectClass = ocopsDel.getObjectClassWithId(objectClassId);
        RepositoryManagerImpl repositoryManager = (RepositoryManagerImpl) RepositoryHelper.selectRepositoryManager();
        if (NodeValidator.isManaged(repositoryName)) {
            NodeValidator.validateReadOnlyRepository(repositoryName);
          try {
            node = getNode(repositoryManager, nodeId);    
            NodeValidator.validateLinkProperties(properties, node.getProperties(), objectClass, contentCtx);
            node.setProperties(properties);
            node.setObjectClass(objectClass);
            // This lookup serves as an existence probe: a NoSuchNodeException sends control to the
            // catch below, which creates the virtual node instead of updating it.
            repositoryManager.getWorkspaceOps().getNode(new ContentContext(), nodeId);  
            ((WorkspaceOpsImpl)repositoryManager.getWorkspaceOps()).addNodeContent(node);
          } catch (NoSuchNodeException nsne) {
            ((WorkspaceOpsImpl)repositoryManager.getWorkspaceOps()).createVirtualNode(node);
          } 
            // Cleared as in createNode, so the returned node carries no content, whichever branch
            // ran.
            node.setProperties(null);
            node.setObjectClass(null);  
        } else {
            // Non-managed repositories still read the node, so link properties are checked against
            // its existing values before the delegate writes.
            node = getNode(repositoryManager, nodeId);
	    NodeValidator.validateLinkProperties(properties, node.getProperties(), objectClass, contentCtx);
            LatestNodeOpsDelegate nopsDel = DelegateFactory.getNodeOpsDelegate(repositoryName);
            node = nopsDel.addNodeContent(nodeId, objectClassId, properties);
        }
    } catch (RepositoryRuntimeException re) {
        TxHelper.setTxRollbackIfTxMarkedForRollback(ctx);
        throw new RepositoryException(re);
    } catch (RepositoryException ce) {
        TxHelper.setTxRollbackIfTxMarkedForRollback(ctx);
        throw ce;
    }
    DEBUG.out("Node: ", node);
    return node;
  }

  /**
   * Removes content through the delegate only; validation covers just the full id, and neither
   * virtual nodes nor caches are touched here.
   */
  @Override
  public Node removeNodeContent(RepositoryManagerImpl repositoryManager, ID nodeId)
          throws AuthenticationException, AuthorizationException, NoSuchPropertyException, RepositoryException {
      DEBUG.out("nodeId: ", nodeId);
    NodeValidator.validateFullId(nodeId);
    String repositoryName = nodeId.getRepositoryName();
    Node node;
    try {
    	LatestNodeOpsDelegate nopsDel = DelegateFactory.getNodeOpsDelegate(repositoryName);
        node = nopsDel.removeNodeContent(nodeId);
    } catch (RepositoryRuntimeException re) {
        TxHelper.setTxRollbackIfTxMarkedForRollback(ctx);
        throw new RepositoryException(re);
    } 
    catch (RepositoryException ce) {
      TxHelper.setTxRollbackIfTxMarkedForRollback(ctx);
      throw ce;
    }
    DEBUG.out("Node: ", node);
    return node;

   }

  /**
   * Reads the node to check link properties against its current values and, when it has an object
   * class, property types against the class definitions, then passes the whole array to the
   * delegate. simulatedSaveNodeImpl uses it both to clear missing properties (null values) and to
   * write dirty ones.
   */
  @Override
  public Node updateProperties(RepositoryManagerImpl repositoryManager, ID nodeId, 
                               Property[] properties)
          throws AuthenticationException, AuthorizationException, NoSuchNodeException, NoSuchPropertyException, RepositoryException {

    if (DEBUG.ON) {
      DEBUG.out("nodeId: ", nodeId);
      if (properties != null) {
        for (Property property : properties) {
          DEBUG.out(" property: ", property);
        }
      }
    }
    NodeValidator.validateId(nodeId);
    String repositoryName = nodeId.getRepositoryName();
    Node node;
    try {
      node = getNode(repositoryManager, nodeId);
      NodeValidator.validateLinkProperties(properties, node.getProperties(), node.getObjectClass(), contentCtx);
      if (node.getObjectClass() != null) {
        PropertyValidator.validateProperties(properties, node.getObjectClass().getPropertyDefinitions()); 
      }
      LatestNodeOpsDelegate nopsDel = DelegateFactory.getNodeOpsDelegate(repositoryName);
      node = nopsDel.updateProperties(nodeId, properties);
    } catch (RepositoryRuntimeException re) {
        TxHelper.setTxRollbackIfTxMarkedForRollback(ctx);
        throw new RepositoryException(re);
    } 
    catch (RepositoryException ce) {
      TxHelper.setTxRollbackIfTxMarkedForRollback(ctx);
      throw ce;
    }
    DEBUG.out("Node: ", node);
    return node;
  }

  /**
   * Serves binary property content, checking the binary cache first under the property's
   * repository, the node uid and the property uid. A hit is wrapped in a new ByteArrayInputStream,
   * so each caller reads from the start. On a miss the delegate is asked, and a null stream
   * becomes a RepositoryException naming the repository and property uid. Nothing is added to the
   * cache here.
   */
  @Override
  public InputStream getPropertyBytes(
		  RepositoryManagerImpl repositoryManager, ID nodeId, ID propertyId)
          throws AuthenticationException, AuthorizationException, NoSuchPropertyException, RepositoryException {
      DEBUG.out( "nodeId: ", nodeId);
      DEBUG.out( "propertyId: ", propertyId);
      try {
        NodeValidator.validateFullId(nodeId);
      } catch (RepositoryException abe) {
        // An invalid node id or a missing or empty property uid is reported as
        // NoSuchPropertyException rather than a general repository error.
        throw new NoSuchPropertyException(abe.getMessage(), abe);
      }
      if (propertyId == null || propertyId.getUid() == null || propertyId.getUid().length() == 0) {
        throw new NoSuchPropertyException(textFormatter.nullIdError());
      }
    try {
        byte[] bytes = CacheHelper.getBinaryCacheEntry(propertyId.getRepositoryName(),
                                          nodeId.getUid(), 
				          propertyId.getUid());
        InputStream is = null;
        if (bytes != null) {
            is = new ByteArrayInputStream(bytes);
            DEBUG.out("Returning entry from binary cache with entry size=", bytes.length);
            return is;
        }
		// The repository is taken from the property id, not the node id, for both the cache lookup
		// and the delegate.
		String repositoryName = propertyId.getRepositoryName();
		LatestNodeOpsDelegate nopsDel = DelegateFactory.getNodeOpsDelegate(repositoryName);
        is = nopsDel.getPropertyBytes(nodeId, propertyId, true);
        if (is == null) {
        	throw new RepositoryException(
        			textFormatter.missingInputStreamError(repositoryName, propertyId.getUid()),
        			false);
        }
        return is;
    } catch (RepositoryRuntimeException re) {
        TxHelper.setTxRollbackIfTxMarkedForRollback(ctx);
        throw new RepositoryException(re);
    }
  }

  @Override
  public NodeIterator getNodeIterator(RepositoryManagerImpl repositoryManager, ID[] ids, int batchSize) {
    // No node is read here; the ids, batch size and repository manager are handed to
    // NodeIteratorImpl.
    return new NodeIteratorImpl(ids, batchSize, repositoryManager);
  }

  public void setSessionContext(SessionContext ctx) {
    // The stored context is what TxHelper receives on every error path of this bean.
    this.ctx = ctx;
  }

  /**
   * No lifecycle work is done for the two context fields this bean keeps.
   */
  public void ejbActivate() {}

  public void ejbPassivate() {}

  public void ejbRemove() {}

  public void ejbCreate()
      throws CreateException
    {}

  /**
   * The context overloads follow one pattern: each exposes the ContentContext through contentCtx
   * for the wrapped call and clears it in finally, even when the call throws.
   */
  @Override
  public Node addNodeContent(RepositoryManagerImpl repositoryManager, ContentContext ctx, ID nodeId, ID objectClassId, Property[] properties)
          throws AuthenticationException, AuthorizationException, NoSuchNodeException, NoSuchObjectClassException, NoSuchPropertyException, RepositoryException {
    try {
      setContext(ctx);
      return addNodeContent(nodeId, objectClassId, properties);
    } 
    finally {
      setContext(null);
    }
  }

  @Override
  public Node copyNode(RepositoryManagerImpl repositoryManager, ContentContext ctx, ID sourceId, ID destinationId)
          throws AuthenticationException, AuthorizationException, NoSuchNodeException, RepositoryException {
    try {
      setContext(ctx);
      return copyNode(repositoryManager, sourceId, destinationId);
    } 
    finally {
      setContext(null);
    }
  }

  @Override
  public Node createNode(RepositoryManagerImpl repositoryManager, ContentContext ctx, ID parentId, String newNodeName, int nodeType, ID workflowId)
          throws AuthenticationException, AuthorizationException, NodeExistsException, RepositoryException {
    try {
      setContext(ctx);
      // This overload is the way to create a node without content while still passing a workflow
      // id, which is used when the repository supports it.
      return createNode(parentId, newNodeName, nodeType, workflowId);
    } 
    finally {
      setContext(null);
    }
  }

  @Override
  public Node createNodeFull(RepositoryManagerImpl repositoryManager, ContentContext ctx, ID parentId, String newNodeName, ID objectClassId, Property[] properties, int nodeType, ID workflowId)
          throws AuthorizationException, NodeExistsException, NoSuchObjectClassException, RepositoryException {
    try {
      setContext(ctx);
      // Unlike the public createContentNode and createHierarchyNode, this entry point takes the
      // node type and workflow id from the caller.
      return createNode(parentId, newNodeName, objectClassId, properties, nodeType, workflowId);
    } 
    finally {
      setContext(null);
    }
  }

  @Override
  public void deleteNode(RepositoryManagerImpl repositoryManager, ContentContext ctx, ID nodeId)
          throws AuthenticationException, AuthorizationException, NoSuchNodeException, RepositoryException {
    try {
      setContext(ctx);
      deleteNode(repositoryManager, nodeId);
    } 
    finally {
      setContext(null);
    }
  }

  @Override
  public Node getNode(RepositoryManagerImpl repositoryManager, ContentContext ctx, ID nodeId)
          throws AuthenticationException, AuthorizationException, NoSuchNodeException, RepositoryException {
    try {
      setContext(ctx);
      return getNode(repositoryManager, nodeId);
    } 
    finally {
      setContext(null);
    }
  }

  @Override
  public Node getNode(RepositoryManagerImpl repositoryManager, ContentContext ctx, String federatedPath)
          throws AuthenticationException, AuthorizationException, NoSuchNodeException, RepositoryException {
    try {
      setContext(ctx);
      return getNode(repositoryManager, federatedPath);
    } 
    finally {
      setContext(null);
    }
  }

  @Override
  public QueryResult<Node> getNodeChildrenOfType(RepositoryManagerImpl repositoryManager, ContentContext ctx, ID parentId, int nodeType, QueryCriteria queryCriteria)

          throws AuthenticationException, AuthorizationException, NoSuchNodeException, RepositoryException {
    try {
      setContext(ctx);
      // Goes to the private implementation, since children-by-type has no ID-only public
      // counterpart.
      return getNodeChildrenOfTypeImpl(parentId, nodeType, queryCriteria);
    }
    finally {
      setContext(null);
    }
  }
  

  @Override
  public QueryResult<Node> getNodes(RepositoryManagerImpl repositoryManager,
          ContentContext ctx, 
          ID[] ids,
          QueryCriteria queryCriteria,
          boolean failIfNotFound) 
          throws AuthenticationException, AuthorizationException, NoSuchNodeException, RepositoryException {
    try {
      setContext(ctx);
      // Also routes to a private implementation; failIfNotFound decides whether a missing node
      // throws or leaves null at its position.
      return getNodesImpl(ids, queryCriteria, failIfNotFound);
    }
    finally {
      setContext(null);
    }

  } 

  @Override
  public InputStream getPropertyBytes(RepositoryManagerImpl repositoryManager, ContentContext ctx, ID nodeId, ID propertyId)
          throws AuthenticationException, AuthorizationException, NoSuchPropertyException, RepositoryException {
    try {
      setContext(ctx);
      return getPropertyBytes(repositoryManager, nodeId, propertyId);
    } 
    finally {
      setContext(null);
    }
  }

  @Override
  public Node moveNode(ContentContext ctx, ID sourceId, ID destinationId)
      throws AuthenticationException, AuthorizationException, NodeExistsException, NoSuchNodeException, RepositoryException {
      try {
        setContext(ctx);
	return moveNode(sourceId, destinationId);
    }
    finally {
      setContext(null);
    }
  }

  @Override
  public Node renameNode(RepositoryManagerImpl repositoryManager, ContentContext ctx, ID nodeId, String newName)
      throws AuthenticationException, AuthorizationException, NoSuchNodeException, NodeExistsException, RepositoryException {
    try {
      setContext(ctx);
      return renameNode(nodeId, newName);
   } 
   finally {
      setContext(null);
   }
  }

  @Override
  public Node removeNodeContent(RepositoryManagerImpl repositoryManager, ContentContext ctx, ID nodeId)
      throws AuthenticationException, AuthorizationException, NoSuchNodeException, RepositoryException {
      try {
        setContext(ctx);
        return removeNodeContent(repositoryManager, nodeId);
      }  
      finally {
        setContext(null);
      }
  }

  @Override
  public Node save(RepositoryManagerImpl repositoryManager, ContentContext ctx, Node node)
      throws AuthorizationException, RepositoryException {
      try {
        setContext(ctx);
        return save(repositoryManager, node);
      } 
      finally {
        setContext(null);
      }
  }

  @Override
  public Node updateProperties(RepositoryManagerImpl repositoryManager, ContentContext ctx, ID nodeId, Property[] properties)
      throws AuthenticationException, AuthorizationException, NoSuchNodeException, NoSuchPropertyException, RepositoryException {
      try {
        setContext(ctx);
       return updateProperties(repositoryManager, nodeId, properties);
      }
      finally {
         setContext(null);
      }
  }

  @Override
  public ID[] getNodeReferences(RepositoryManagerImpl repositoryManager, ContentContext ctx, ID nodeId)
      throws AuthenticationException, AuthorizationException, RepositoryException {
      try {
        setContext(ctx);
        return getNodeReferences(nodeId);
      }
      finally {
        setContext(null);
      }
  }

  /**
   * Returns the repository's natively sortable property names, or a new empty set when the
   * repository does not advertise the method.
   */
  @Override
  public Set<String> getNativeSortableProperties(ContentContext contentContext, String repositoryName)
          throws AuthorizationException, RepositoryException {

	  try {
		  setContext(contentContext);
		  
		  if (RepositoryHelper.methodSupported(repositoryName, "NodeOps", NodeOpsV1.MethodName.getNativeSortableProperties)) {
			  LatestNodeOpsDelegate nopsDel = DelegateFactory.getNodeOpsDelegate(repositoryName);
			  return nopsDel.getNativeSortableProperties(repositoryName);
		  }
		  else {
			  return new HashSet<String>();
		  }
      } catch (RepositoryRuntimeException re) {
          TxHelper.setTxRollbackIfTxMarkedForRollback(ctx);
          throw new RepositoryException(re);
      } 
      finally {
		  setContext(null);
      }
  }

  /**
   * Same pattern for natively filterable property names, with a new empty set when unsupported.
   */
  @Override
  public Set<String> getNativeFilterableProperties(ContentContext contentContext, String repositoryName)
          throws AuthorizationException, RepositoryException {

	  try {
		  setContext(contentContext);
		  if (RepositoryHelper.methodSupported(repositoryName, "NodeOps", NodeOpsV1.MethodName.getNativeFilterableProperties)) {
			  LatestNodeOpsDelegate nopsDel = DelegateFactory.getNodeOpsDelegate(repositoryName);
			  return nopsDel.getNativeFilterableProperties(repositoryName);
		  }
		  else {
			  return new HashSet<String>();
		  }
	  } catch (RepositoryRuntimeException re) {
		  TxHelper.setTxRollbackIfTxMarkedForRollback(ctx);
		  throw new RepositoryException(re);
	  } 
	  finally {
		  setContext(null);
	  }
  }

  /**
   * Places srcChildNodeId before destChildNodeId under parentNodeId. The repository is taken from
   * the source child id; a repository without orderBefore gets a RepositoryException wrapping
   * UnsupportedRepositoryOperationException.
   */
  @Override
  public void orderBefore(ContentContext contentContext, ID parentNodeId,
		  ID srcChildNodeId, ID destChildNodeId) throws ConstraintViolationException, NoSuchNodeException, AuthorizationException, RepositoryException {
	  
      try {
		  setContext(contentContext);
		  String repositoryName = srcChildNodeId.getRepositoryName();
		  if (!RepositoryHelper.methodSupported(repositoryName, "NodeOps", NodeOpsV1.MethodName.orderBefore)) {
			  throw new RepositoryException(new UnsupportedRepositoryOperationException(textFormatter.unsupportedChildNodeOrderingOperation()));
		  }
		  
		  LatestNodeOpsDelegate nopsDel = DelegateFactory.getNodeOpsDelegate(repositoryName);
		  nopsDel.orderBefore(parentNodeId, srcChildNodeId, destChildNodeId);
      } catch (RepositoryRuntimeException re) {
          TxHelper.setTxRollbackIfTxMarkedForRollback(ctx);
          throw new RepositoryException(re);
      } 
      finally {
		  setContext(null);
      }
  }
  
  /**
   * Snapshot of a node's id and path, taken during the cache cascade so virtual nodes can be
   * deleted by id after the structural nodes are gone.
   */
  class NodeInfo {

      ID id;
      String path;

      NodeInfo(Node node) {
          id = node.getId();
          path = node.getPath();
      }
  }

  /**
   * Returns false for every repository name, so deleteNode collects the subtree and
   * deleteManagedNode removes virtual nodes one by one.
   */
  private boolean compareVirtualDataSource(String repositoryName)
          throws RepositoryException {
      // the data source comparison is disabled; data sources are treated as different
      return false;
  }
}
