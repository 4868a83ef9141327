/*
 * Declares node operations on a content repository: creating hierarchy and content nodes, fetching
 * nodes by ID or path, ancestry, delete, move, copy, rename, adding and removing content, updating
 * properties, reading property bytes, querying children and node sets, and ordering children. Many
 * operations come in two overloads, one without and one with a ContentContext argument. Many also
 * take the RepositoryManagerImpl the call works against; moveNode in both forms, the context-free
 * renameNode, createHierarchyNode(ID, String), addNodeContent(ID, ID, Property[]), the two
 * property-set queries and orderBefore do not. Every method except getNodeIterator declares
 * RepositoryException.
 */
package com.bea.content.manager.internal;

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
import com.bea.content.Property;
import com.bea.content.RepositoryException;
import com.bea.content.manager.NodeIterator;
import com.bea.content.spi.flexspi.common.QueryCriteria;
import com.bea.content.spi.flexspi.common.QueryResult;

import java.io.InputStream;
import java.util.Set;

public interface IInternalNodeOps {

	/**
	 * Takes neither a RepositoryManagerImpl nor an object class or properties, so it declares no
	 * NoSuchObjectClassException.
	 */
	public Node createHierarchyNode(ID parent, String nodeName)
			throws AuthenticationException, AuthorizationException,
			NodeExistsException, RepositoryException;

	/**
	 * The variants that take objectClassId and props add NoSuchObjectClassException, while this
	 * one and the one at 608 leave out AuthenticationException.
	 */
	public Node createHierarchyNode(RepositoryManagerImpl repmgr, ID parent, String nodeName, ID objectClassId,
			Property[] props) throws AuthorizationException, NodeExistsException,
			NoSuchObjectClassException, RepositoryException;

	public Node createContentNode(RepositoryManagerImpl repmgr, ID parent, String nodeName)
			throws AuthenticationException, AuthorizationException,
			NodeExistsException, RepositoryException;

	public Node createContentNode(RepositoryManagerImpl repmgr, ID parent, String nodeName,
			ID objectClassId, Property[] props) throws AuthorizationException,
			NodeExistsException, NoSuchObjectClassException,
			RepositoryException;

	/**
	 * Takes a whole Node rather than an ID and returns a Node; the context overload near the end
	 * keeps the same shape.
	 */
	public Node save(RepositoryManagerImpl repmgr, Node node) throws AuthorizationException,
			RepositoryException;

	public Node getNode(RepositoryManagerImpl repmgr, ID nodeId)
			throws AuthenticationException, AuthorizationException,
			NoSuchNodeException, RepositoryException;

	public Node getNode(RepositoryManagerImpl repmgr, String path)
			throws AuthenticationException, AuthorizationException,
			NoSuchNodeException, RepositoryException;

	/**
	 * Returns an array of nodes for one node ID, not a single node.
	 */
	public Node[] getAncestry(RepositoryManagerImpl repmgr, ID nodeId)
			throws AuthenticationException, AuthorizationException,
			NoSuchNodeException, RepositoryException;

	public void deleteNode(RepositoryManagerImpl repmgr, ID nodeId)
			throws AuthenticationException, AuthorizationException,
			NoSuchNodeException, RepositoryException;

	/**
	 * The new parent is given by its ID, and neither moveNode overload takes a
	 * RepositoryManagerImpl.
	 */
	public Node moveNode(ID nodeId, ID parentId)
			throws AuthenticationException, AuthorizationException,
			NodeExistsException, NoSuchNodeException, RepositoryException;

	/**
	 * Both copyNode overloads take the source and destination as IDs; unlike moveNode and
	 * renameNode they declare no NodeExistsException.
	 */
	public Node copyNode(RepositoryManagerImpl repmgr, ID toBeCopiedNode, ID destiNationNode) 
			throws AuthenticationException, AuthorizationException, NoSuchNodeException, RepositoryException;

	public Node renameNode(ID nodeId, String newName)
			throws AuthenticationException, AuthorizationException,
			NoSuchNodeException, NodeExistsException, RepositoryException;

	public Node addNodeContent(ID nodeId, ID objectClassId, Property[] props)
			throws AuthenticationException, AuthorizationException,
			NoSuchObjectClassException, NoSuchNodeException,
			RepositoryException;

	public Node removeNodeContent(RepositoryManagerImpl repmgr, ID nodeId)
			throws AuthenticationException, AuthorizationException,
			NoSuchNodeException, RepositoryException;

	public Node updateProperties(RepositoryManagerImpl repmgr, ID nodeId,
			Property[] props) throws AuthenticationException,
			AuthorizationException, NoSuchNodeException,
			NoSuchPropertyException, RepositoryException;
	
	/**
	 * The property's bytes come back as an InputStream, looked up by node ID and property ID.
	 */
	public InputStream getPropertyBytes (RepositoryManagerImpl repmgr, ID nodeId, ID propertyId)
			throws AuthenticationException, AuthorizationException, 
			NoSuchPropertyException, RepositoryException;
	
	/**
	 * The only method that declares no checked exceptions; it takes an ID array and an int offset.
	 */
	public NodeIterator getNodeIterator(RepositoryManagerImpl repmgr, ID[] nodeIds,
			int offset);
	
	/**
	 * Returns an ID array for one node ID, in the given ContentContext.
	 */
	public ID[] getNodeReferences(RepositoryManagerImpl repmgr, ContentContext context, ID nodeId)
			throws AuthenticationException, AuthorizationException, 
			RepositoryException;
	
	/**
	 * Members from here on have no modifier, which in an interface still makes them public and
	 * abstract.
	 */
	Node addNodeContent(RepositoryManagerImpl repmgr, ContentContext context, ID nodeId,
			ID objectClassId, Property[] props) throws AuthenticationException, AuthorizationException,
			NoSuchObjectClassException, NoSuchNodeException, RepositoryException;

	Node copyNode(RepositoryManagerImpl repmgr, ContentContext context, ID toBeCopiedNode,
			ID destiNationNode) throws AuthenticationException,
			AuthorizationException, NoSuchNodeException, RepositoryException;

	/**
	 * The node type is passed as an int, so one method covers what the separate hierarchy and
	 * content create methods split.
	 */
	Node createNode(RepositoryManagerImpl repmgr, ContentContext context, ID parent, String nodeName, int nodeType,
			ID objectClassId) throws AuthenticationException,
			AuthorizationException, NodeExistsException, RepositoryException;

	/**
	 * Takes name, object class, properties, an int type and a relatedNodeId in one call.
	 */
	Node createNodeFull(RepositoryManagerImpl repmgr, ContentContext context, ID parent,
			String nodeName, ID objectClassId, Property[] props, int type,
			ID relatedNodeId) 
			throws AuthorizationException, NodeExistsException,
			NoSuchObjectClassException, RepositoryException;

	void deleteNode(RepositoryManagerImpl repmgr, ContentContext context, ID nodeId)
			throws AuthenticationException, AuthorizationException,
			NoSuchNodeException, RepositoryException;

	Node getNode(RepositoryManagerImpl repmgr, ContentContext context, ID nodeId)
			throws AuthenticationException, AuthorizationException,
			NoSuchNodeException, RepositoryException;

	Node getNode(RepositoryManagerImpl repmgr, ContentContext context, String path)
			throws AuthenticationException, AuthorizationException,
			NoSuchNodeException, RepositoryException;

	/**
	 * Selects the children of one node by an int type and a QueryCriteria, returning a QueryResult
	 * of Node.
	 */
	QueryResult<Node> getNodeChildrenOfType(RepositoryManagerImpl repmgr, ContentContext context,
			ID nodeId, int type, QueryCriteria query)
			throws AuthenticationException, AuthorizationException,
			NoSuchNodeException, RepositoryException;

	/**
	 * The boolean includeSubNodes is passed together with the ID array and the QueryCriteria.
	 */
	QueryResult<Node> getNodes(RepositoryManagerImpl repmgr, ContentContext context, ID[] nodeIds,
			QueryCriteria query, boolean includeSubNodes)
			throws AuthenticationException, AuthorizationException,
			NoSuchNodeException, RepositoryException;

	InputStream getPropertyBytes(RepositoryManagerImpl repmgr, ContentContext context, ID nodeId,
			ID propertyId) throws AuthenticationException,
			AuthorizationException, NoSuchPropertyException,
			RepositoryException;

	Node moveNode(ContentContext context, ID nodeId, ID parentId)
			throws AuthenticationException, AuthorizationException,
			NodeExistsException, NoSuchNodeException, RepositoryException;

	Node renameNode(RepositoryManagerImpl repmgr, ContentContext context, ID nodeId,
			String newName) throws AuthenticationException,
			AuthorizationException, NoSuchNodeException, NodeExistsException,
			RepositoryException;

	Node removeNodeContent(RepositoryManagerImpl repmgr, ContentContext context, ID nodeId)
			throws AuthenticationException, AuthorizationException,
			NoSuchNodeException, RepositoryException;

	Node save(RepositoryManagerImpl repmgr, ContentContext context, Node node)
			throws AuthorizationException, RepositoryException;

	Node updateProperties(RepositoryManagerImpl repmgr, ContentContext context, ID nodeId,
			Property[] props) throws AuthenticationException,
			AuthorizationException, NoSuchNodeException,
			NoSuchPropertyException, RepositoryException;
	
	/**
	 * Both property-set queries key on an object class name as a String rather than an ID.
	 */
	Set<String> getNativeSortableProperties(ContentContext contentContext, String objectClassName)
			throws AuthorizationException, RepositoryException;
	
	Set<String> getNativeFilterableProperties(ContentContext contentContext, String objectClassName)
			throws AuthorizationException, RepositoryException;
	
	/**
	 * The only method declaring ConstraintViolationException; the parent and both children are
	 * given by ID.
	 */
	void orderBefore(ContentContext contentContext, ID parentId, ID srcChildId,
			ID destChildId) throws ConstraintViolationException,
			NoSuchNodeException, AuthorizationException, RepositoryException;

}
