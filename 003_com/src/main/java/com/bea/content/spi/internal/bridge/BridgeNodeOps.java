package com.bea.content.spi.internal.bridge;

import com.bea.content.AuthenticationException;
import com.bea.content.AuthorizationException;
import com.bea.content.ConstraintViolationException;
import com.bea.content.ID;
import com.bea.content.NoSuchNodeException;
import com.bea.content.NoSuchObjectClassException;
import com.bea.content.NoSuchPropertyException;
import com.bea.content.Node;
import com.bea.content.NodeExistsException;
import com.bea.content.Property;
import com.bea.content.RepositoryException;
import com.bea.content.UnsupportedRepositoryOperationException;
import com.bea.content.manager.i18n.InternalAPIExceptionTextFormatter;
import com.bea.content.spi.ExtendedNodeOps;
import com.bea.content.spi.NodeOps;
import com.bea.content.spi.flexspi.common.QueryCriteria;
import com.bea.content.spi.flexspi.common.QueryResult;
import com.bea.content.spi.flexspi.ticket.NodeOpsV1;

import java.io.InputStream;
import java.util.Set;

/**
 * Exposes an old-style NodeOps through the NodeOpsV1 interface. Methods that exist only on
 * ExtendedNodeOps check the delegate's type first and throw
 * UnsupportedRepositoryOperationException when it lacks them. The rest call the base NodeOps
 * directly and work with any delegate.
 */
public class BridgeNodeOps implements NodeOpsV1 {

  /**
   * Used in this class only to name the repository in the unsupported-operation message.
   */
  private String repositoryName;
  private NodeOps oldStyleNodeOps;
  private static final InternalAPIExceptionTextFormatter textFormatter =
      new InternalAPIExceptionTextFormatter();

  public BridgeNodeOps(final NodeOps nodeOps, final String repositoryName) {
    // Neither argument is checked. The delegate must be non-null: with a null one every call fails
    // with NullPointerException, and the extended-only calls fail inside the check when it calls
    // getClass().
    oldStyleNodeOps = nodeOps;
    this.repositoryName = repositoryName;
  }

  /**
   * Get the old style NodeOps object.
   * @return oldStyleNodeOps object.
   */
  public NodeOps getOldStyleNodeOps() {
    return oldStyleNodeOps;
  }

  /**
   * Check that if this NodeOps object is also extended.
   *
   * @throws UnsupportedRepositoryOperationException
   */
  private void validateNodeOpsIsExtended() {
    // Checking before the cast means a plain NodeOps delegate produces an
    // UnsupportedRepositoryOperationException naming the repository, the interface required and
    // the delegate's class, instead of a ClassCastException. This method declares no throws
    // clause, so that exception is unchecked and can leave methods whose throws lists do not
    // mention it.
    if (!(oldStyleNodeOps instanceof ExtendedNodeOps)) {
      throw new UnsupportedRepositoryOperationException(
          textFormatter.unavailableExtendedRepoMethod(repositoryName,
              ExtendedNodeOps.class.getName(),
              oldStyleNodeOps.getClass().getName()));
    }
  }


  /**
   * Returns all reference properties referencing the specified <code>Node</code>.
   */
  public ID[] getNodeReferences(ID nodeId)
      throws AuthorizationException, RepositoryException {
    validateNodeOpsIsExtended();
    // The check above has already thrown for any delegate that is not an ExtendedNodeOps, so this
    // cast always succeeds.
    ExtendedNodeOps oldStyleExtendedNodeOps = (ExtendedNodeOps)oldStyleNodeOps;
    return oldStyleExtendedNodeOps.getNodeReferences(nodeId);
  }

  /**
   * Creates a new <code>Node</code> having specified type, identity, and object class
   * content as an immediate descendent of the <code>Node</code> having the specified
   * identity.
   *
   * @param parentId identifying the <code>Node</code> that will be the
   *   immediate parent of the new <code>Node</code>.
   * @param newNodeName desired name of the new <code>Node</code>.
   * @param type desired type of the new <code>Node</code>
   *   (one of {@link com.bea.content.Node}.NODE_TYPE_*).
   * @param objectClassId identifying the newly created <code>Node</code>'s
   *   object class content, which defaults to the repository's
   *   root object class.
   * @param workflowId identifying the workflow to associate with the
   *   new <code>Node</code>, which defaults to the repository's
   *   default workflow.
   * @param properties {@link com.bea.content.Node} properties, which
   *   otherwise defaults.
   *
   * @return a <code>Node</code> representing the newly created
   *    <code>Node</code>.
   */
  public Node
  createNodeWithNodeTypeAndObjectClassAndWorkflow(ID parentId,
          String newNodeName, int type, ID objectClassId,
          Property[] properties,
          ID workflowId) throws AuthorizationException, NodeExistsException,
              NoSuchObjectClassException, RepositoryException {
    validateNodeOpsIsExtended();
    ExtendedNodeOps oldStyleExtendedNodeOps =
      (ExtendedNodeOps)oldStyleNodeOps;
    // Maps onto the six-argument createNode of ExtendedNodeOps. The arguments keep the order
    // objectClassId, properties, workflowId.
    return oldStyleExtendedNodeOps.createNode(parentId, newNodeName, type,
        objectClassId, properties, workflowId);
  }

  /**
   * Gets the {@link com.bea.content.Property}
   * <code>Strings</code> sortable with the underlying repository.<br>
   *
   * @param repositoryName the name of the repository
   * @return <code>Set<String></code> of available Property names.
   */
  public Set<String>
  getNativeSortableProperties(final String repositoryName)
      throws AuthorizationException, RepositoryException {
    validateNodeOpsIsExtended();
    ExtendedNodeOps oldStyleExtendedNodeOps =
      (ExtendedNodeOps)oldStyleNodeOps;
    // The repositoryName parameter hides the field of the same name. The caller's value is passed
    // down, not the one given at construction.
    return oldStyleExtendedNodeOps.getNativeSortableProperties(repositoryName);
  }

  /**
   * Gets the {@link com.bea.content.Property}
   * <code>Strings</code> filterable with the underlying repository.<br>
   *
   * @param repositoryName the name of the repository
   * @return <code>Set<String></code> of available Property names.
   */
  public Set<String>
  getNativeFilterableProperties(final String repositoryName)
      throws AuthorizationException, RepositoryException {
    validateNodeOpsIsExtended();
    ExtendedNodeOps oldStyleExtendedNodeOps =
      (ExtendedNodeOps)oldStyleNodeOps;
    // As with the sortable set, the parameter shadows the field and is the value passed on.
    return oldStyleExtendedNodeOps.getNativeFilterableProperties(repositoryName);
  }

  /**
   * Reorders {@code NodeOps.NODE_TYPE_UNSTRUCTURED}, {@code NodeOps.NODE_TYPE_STRUCTURED},
   * and {@code NodeOps.NODE_TYPE_FOLDER} immediate descendents into a new order preceding
   * the specified destination node.
   *
   * @param parentNodeId identifying the immediate parent of the nodes to be reordered.
   *   If this parameter is not specified, then either both nodes share
   *   a common parent, or <code>NoSuchNodeException</code> is thrown.
   * @param srcChildNodeId identifying the <code>Node</code> that is to be moved.
   * @param destChildNodeId determines the location of the src node with respect
   *   to its ordering among the
   *   parent's immediate children (if any):  the source node will be
   *   moved to the location logically preceding that of the
   *   optional destination <code>Node</code>.  If not specified,
   *   then the source node will be moved to the
   *   position following all of its former siblings.
   *
   * @exception ConstraintViolationException if any of the
   *   {@code NodeOps.NODE_TYPE_UNSTRUCTURED}, {@code NodeOps.NODE_TYPE_STRUCTURED},
   *   or {@code NodeOps.NODE_TYPE_FOLDER} nodes are not
   *   immediate descendents of <code>Node</code> identified by
   *   <code>parentNodeId</code>.
   * @exception AuthorizationException if caller is not authorized to reorder nodes.
   * @exception NoSuchNodeException if any specified node is not found.
   * @exception RepositoryException indicates an unspecified repository-related error.
   */
  public void orderBefore(ID parentNodeId, ID srcChildNodeId, ID destChildNodeId)
      throws ConstraintViolationException, NoSuchNodeException,
      AuthorizationException, RepositoryException {
    validateNodeOpsIsExtended();
    ExtendedNodeOps oldStyleExtendedNodeOps =
      (ExtendedNodeOps)oldStyleNodeOps;
    // The optional parent and destination IDs are passed through as given; how a missing one is
    // treated is up to the delegate.
    oldStyleExtendedNodeOps.orderBefore(parentNodeId, srcChildNodeId, destChildNodeId);
  }

  /**
   * Creates a new <code>Node</code> having specified type and workflow identities
   * as an immediate descendent of an existing node and having default object class
   * content.
   *
   * @param parentId identifying the <code>Node</code> that will be the immediate parent
   *   of the new <code>Node</code>.
   * @param newNodeName desired name of the new <code>Node</code>.
   * @param type desired type of the new <code>Node</code> (one of
   *   {@link com.bea.content.Node}.NODE_TYPE_*).
   * @param workflowId identifying the workflow to associate with the new <code>Node</code>,
   *   which defaults to the repository's default workflow.
   * @return a <code>Node</code> representing the newly created node.
   *
   * @throws AuthorizationException if caller is not authorized to
   *   create the node.
   * @throws NodeExistsException if newNodeName conflicts with
   *   an existing node.
   * @throws RepositoryException indicates an unspecified
   *   repository-related error.
   *
   * @see com.bea.content.Node
   */
  public Node createNodeWithNodeTypeAndWorkflow(ID parentId, String newNodeName,
                                     int type, ID workflowId)
      throws AuthorizationException, NodeExistsException, RepositoryException {
    validateNodeOpsIsExtended();
    ExtendedNodeOps oldStyleExtendedNodeOps =
      (ExtendedNodeOps)oldStyleNodeOps;
    // The createNode overload that takes a workflow exists only on ExtendedNodeOps. The overloads
    // without a workflow, used by createNodeWithNodeType and createNodeWithNodeTypeAndObjectClass,
    // work with a plain NodeOps.
    return oldStyleExtendedNodeOps.createNode(parentId, newNodeName, type, workflowId);
  }

  /**
   * Updates the <code>Node</code> having the same identity as the
   * <code>Node</code> structure parameter using definitive values
   * contained in the parameter.
   *
   * @param node a <code>Node</code> representing an existing <code>Node</code>
   *   that will be updated with its values.
   * @return a <code>Node</code> representing the updated <code>Node</code>.
   *
   * @throws AuthorizationException if caller is not authorized to
   *   update the node.
   * @throws RepositoryException indicates an unspecified
   *   repository-related error.
   *
   * @see com.bea.content.Node
   */
  public Node save(Node node)
      throws AuthorizationException, RepositoryException {
    validateNodeOpsIsExtended();
    ExtendedNodeOps oldStyleExtendedNodeOps =
      (ExtendedNodeOps)oldStyleNodeOps;
    // Needs the extended interface; with a plain delegate the check throws before the node reaches
    // the repository.
    return oldStyleExtendedNodeOps.save(node);
  }

  /**
   *
   * Gets a <code>QueryResult</code> of a collection of  <code>Nodes</code>
   * identified by <code>nodeIds</code> filtered, and sorted as
   * specified by the <code>queryCriteria</code> argument. If
   * <code>failSilently</code> is <code>true</code>, then
   * the <code>queryResult</code> argument returned will contain nulls for
   * any nodes that do not exist in the <code>nodeIds</code> array;
   * otherwise, a <code>NoSuchNodeException</code> will be thrown upon
   * discovery of any invalid identities in the array, and <code>queryResult</code>
   * will not be returned.
   *
   * @param nodeIds request a collection of the <code>Node</code> identities identifying the
   *   <code>Nodes</code> to be found.
   * @param queryCriteria containing caller requests for sorting the
   *   results using the <code>sortCriteria</code> and/or filtering the
   *   results using the <code>filterCriteria</code> list.
   * @param failSilently option.
   *
   * @return <code>queryResult</code> which composite results and filter criteria data
   *   of the query.
   *
   * @throws AuthorizationException if caller is not
   *   authorized to query the nodes.
   * @throws NoSuchNodeException if any node in nodeIds
   *   is not found, and if failSilently is false.
   *
   * @see com.bea.content.Node
   */
  public QueryResult<Node>
  getNodesWithIdsAndQueryCriteria(ID[] nodeIds, QueryCriteria queryCriteria,
                   boolean failSilently) throws AuthorizationException, NoSuchNodeException {
    validateNodeOpsIsExtended();
    ExtendedNodeOps oldStyleExtendedNodeOps =
      (ExtendedNodeOps)oldStyleNodeOps;
    // The steps run in a fixed order: convert the caller's criteria to the old style, query, then
    // convert the result back. A null queryCriteria, or one without a sort criteria, throws
    // NullPointerException here, before the repository is called.
    com.bea.content.spi.QueryCriteria oldStyleQueryCriteria =
      BridgeHelper.createOldStyleQueryCriteria(queryCriteria);
    com.bea.content.spi.QueryResult<Node> oldStyleQueryResult =
      oldStyleExtendedNodeOps.getNodes(nodeIds, oldStyleQueryCriteria, failSilently);
    // The criteria in the returned result is rebuilt from the one the old-style result reports,
    // not taken from the caller's object. The node list itself is passed through unchanged.
    QueryResult<Node> newStyleQueryResult =
      BridgeHelper.createNewStyleQueryResult(oldStyleQueryResult);
    return newStyleQueryResult;
  }

  /**
   * Gets a list of the <code>Nodes</code> that are immediate
   * children of the <code>Node</code> identified by
   *
   * <code>parentId</code> filtered and sorted as specified by
   * <code>queryCriteria</code> argument.
   *
   * If <code>type</code> is 0, then children of all types are returned.
   * If <code>type</code> is NODE_TYPE_FOLDER, NODE_TYPE_STRUCTURED, or
   * NODE_TYPE_UNSTRUCTURED, then only children having the specified type will
   * be returned.
   *
   * @param parentId identifying the Node whose children are requested.
   * @param type desired type of the children Nodes
   *   (Zero or one of {@code Node}.NODE_TYPE_*).
   * @param queryCriteria containing caller requests for sorting the
   *   results using the <code>sortCriteria</code> and/or filtering the
   *   results using the <code>filterCriteria</code> list.
   * @return <code>queryResult</code> which composite results and filter criteria data
   *   of the query.
   *
   * @throws AuthorizationException if caller is not authorized
   *   to query the children of the node.
   * @throws NoSuchNodeException if parentId does not reference
   *   a node.
   *
   * @see com.bea.content.Node
   */
  public QueryResult<Node> getNodeChildrenWithQueryCriteria(ID parentId, int type,
                              QueryCriteria queryCriteria) throws
              AuthorizationException, NoSuchNodeException {
    validateNodeOpsIsExtended();
    ExtendedNodeOps oldStyleExtendedNodeOps =
      (ExtendedNodeOps)oldStyleNodeOps;
    com.bea.content.spi.QueryCriteria oldStyleQueryCriteria =
        BridgeHelper.createOldStyleQueryCriteria(queryCriteria);
    // Same conversion as getNodesWithIdsAndQueryCriteria. type is passed through untouched, so its
    // meaning, including 0, is decided by the delegate.
    com.bea.content.spi.QueryResult<Node> oldStyleQueryResult =
        oldStyleExtendedNodeOps.getNodeChildren(parentId, type, oldStyleQueryCriteria);
    QueryResult<Node> newStyleQueryResult =
        BridgeHelper.createNewStyleQueryResult(oldStyleQueryResult);
    return newStyleQueryResult;
  }

  /**
   * Gets an array of the identities of the <code>Nodes</code> that are
   * children of the <code>Node</code> identified by
   * <code>parentId</code>.  If
   * <code>type</code> is 0, then children of all types are returned.
   * If <code>type</code> is NODE_TYPE_FOLDER, NODE_TYPE_STRUCTURED, or
   * NODE_TYPE_UNSTRUCTURED, then only children having the specified type will
   * be returned.
   *
   * @param parentId identifying the Node whose children are requested.
   * @param type desired type of the children Nodes (one of
   *   <code>NODE_TYPE_FOLDER | NODE_TYPE_STRUCTURED</code> or
   *   <code>NODE_TYPE_UNSTRUCTURED</code>).
   * @return an array of node identities
   *
   * @throws AuthorizationException if caller is not authorized
   *   to query the children of the node.
   * @throws NoSuchNodeException if parentId does not reference
   *   a node.
   *
   * @see com.bea.content.Node
   */
  public ID [] getNodeChildrenAsNodeIds(ID parentId, int type)
      throws AuthorizationException, NoSuchNodeException {
    validateNodeOpsIsExtended();
    ExtendedNodeOps oldStyleExtendedNodeOps =
      (ExtendedNodeOps)oldStyleNodeOps;
    // Extended-only. It returns identities rather than nodes, and no query criteria apply.
    return oldStyleExtendedNodeOps.getNodeChildrenAsNodeIds(parentId, type);
  }

  /* (non-Javadoc)
  * @see com.bea.content.Node
  */
  public Node
  createNodeWithNodeType(final ID parentId,
          final String newNodeName,
          final int type) throws AuthorizationException, NodeExistsException,
              RepositoryException {
    // Base NodeOps method: there is no extension check, so this works with any delegate.
    return getOldStyleNodeOps().createNode(parentId, newNodeName, type);
  }

  /* (non-Javadoc)
   * @see com.bea.content.Node
   */
  public Node
  createNodeWithNodeTypeAndObjectClass(final ID parentId,
                                       final String newNodeName,
                                       final int type,
                                       final ID objectClassId,
                                       final Property[] properties)
              throws AuthorizationException, NodeExistsException,
                      NoSuchObjectClassException, RepositoryException {
    return getOldStyleNodeOps().createNode(parentId, newNodeName, type,
        objectClassId, properties);
  }

  /* (non-Javadoc)
   * @see com.bea.content.Node
   */
  public Node
  getNodeWithId(final ID nodeId) throws AuthorizationException, NoSuchNodeException {
    // Resolves to the getNode(ID) overload; getNodeWithPath uses the String one.
    return getOldStyleNodeOps().getNode(nodeId);
  }

  /* (non-Javadoc)
   * @see com.bea.content.Node
   */
  public Node
  getNodeWithPath(final String path) throws AuthorizationException, NoSuchNodeException {
    return getOldStyleNodeOps().getNode(path);
  }


  /* (non-Javadoc)
   * @see com.bea.content.Node
   */
  public Node[]
  getNodesWithIds(final ID [] nodeIds) throws AuthorizationException, NoSuchNodeException {
    return getOldStyleNodeOps().getNodes(nodeIds);
  }

  /* (non-Javadoc)
   * @see com.bea.content.Node
   */
  public Node [] getNodeChildren(final ID parentId, final int type)
              throws AuthorizationException, NoSuchNodeException {
    return getOldStyleNodeOps().getNodeChildren(parentId, type);
  }

  /* (non-Javadoc)
   * @see com.bea.content.Node
   */
  public void deleteNode(final ID nodeId) throws AuthorizationException, NoSuchNodeException,
                                   RepositoryException {
    getOldStyleNodeOps().deleteNode(nodeId);
  }

  /* (non-Javadoc)
  * @see com.bea.content.Node
  */
  public Node
  moveNode(final ID sourceId,
           final ID destinationId) throws AuthorizationException, NodeExistsException,
              NoSuchNodeException, RepositoryException {
    return getOldStyleNodeOps().moveNode(sourceId, destinationId);
  }

  /* (non-Javadoc)
  * @see com.bea.content.Node
  */
  public Node
  copyNode(final ID sourceId,
           final ID destinationId) throws AuthorizationException, NoSuchNodeException,
              RepositoryException {
    return getOldStyleNodeOps().copyNode(sourceId, destinationId);
  }


  /* (non-Javadoc)
  * @see com.bea.content.Node
  */
  public Node
  renameNode(final ID nodeId,
             final String newName) throws AuthorizationException, NoSuchNodeException,
                                          NodeExistsException, RepositoryException {
    return getOldStyleNodeOps().renameNode(nodeId,
           newName);
  }

  /* (non-Javadoc)
   * @see com.bea.content.Node
   */
  public Node
  addNodeContent(final ID nodeId,
          final ID objectClassId,
          final Property[] properties) throws AuthorizationException,
            NoSuchObjectClassException, NoSuchNodeException, RepositoryException {
    return getOldStyleNodeOps().addNodeContent(nodeId, objectClassId, properties);
  }

  /* (non-Javadoc)
   * @see com.bea.content.Node
   */
  public  Node
  updateProperties(final ID nodeId,
        final Property[] properties) throws AuthenticationException,
            AuthorizationException, NoSuchNodeException,
            NoSuchPropertyException, RepositoryException {
      return getOldStyleNodeOps().updateProperties(nodeId, properties);
  }

  /* (non-Javadoc)
   * @see com.bea.content.Node
   */
  public Node
  removeNodeContent(final ID nodeId) throws AuthorizationException, NoSuchNodeException,
                                             RepositoryException {
    return getOldStyleNodeOps().removeNodeContent(nodeId);
  }

  /* (non-Javadoc)
   * @see com.bea.content.Node
   */
  public Property[]
  getProperties(final ID nodeId) throws AuthorizationException, NoSuchNodeException {
    return getOldStyleNodeOps().getProperties(nodeId);
  }

  /* (non-Javadoc)
   * @see com.bea.content.Node
   */
  public InputStream
  getPropertyBytes(final ID propertyId) throws AuthorizationException,
                                               NoSuchPropertyException {
    return getOldStyleNodeOps().getPropertyBytes(propertyId);
  }

  public String toString() {
    // The delegate's own toString is appended, so the text shows which NodeOps is wrapped.
    return super.toString() + ", oldStyleNodeOps="
           + getOldStyleNodeOps();
  }

}
