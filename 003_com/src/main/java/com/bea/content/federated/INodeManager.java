/*
 * Declares the operations on content nodes: creating, reading, listing, deleting, copying, moving,
 * reordering and saving them, plus reference, stream and capability queries. Every method takes a
 * ContentContext as its first argument. Nodes are addressed either by ID or by path string, and
 * several operations come in both forms. Listing reads return ISortableFilterablePagedList
 * results, with overloads that add an int page argument. Missing nodes and denied access are
 * reported through checked exceptions such as NoSuchNodeException and AuthorizationException.
 */
package com.bea.content.federated;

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
import com.bea.content.UnsupportedRepositoryOperationException;
import com.bea.content.paging.ISortableFilterablePagedList;

import java.io.InputStream;

public interface INodeManager {
	/**
	 * Builds a node of the named object class in the given repository from the supplied
	 * properties; the next overload has the same parameters plus a parent ID.
	 */
	public Node addNode(ContentContext context, String repositoryName,
			String objectClassName, Property[] properties)
			throws AuthorizationException, NodeExistsException,
			NoSuchObjectClassException, RepositoryException;

	public Node addNode(ContentContext context, String repositoryName,
			String objectClassName, Property[] properties, ID parentId)
			throws AuthorizationException, NodeExistsException,
			NoSuchObjectClassException, RepositoryException;

	public Node getNodeByUUID(ContentContext context, ID nodeId)
			throws AuthenticationException, AuthorizationException,
			NoSuchNodeException, RepositoryException;

	/**
	 * This batch lookup by an ID array declares only RepositoryException, unlike the single-node
	 * lookups, so callers cannot catch AuthorizationException or NoSuchNodeException separately
	 * here.
	 */
	public ISortableFilterablePagedList<Node> getNodes(ContentContext context,
			ID[] ids) throws RepositoryException;

	public Node getNode(ContentContext context, String nodePath)
			throws AuthenticationException, AuthorizationException,
			NoSuchNodeException, RepositoryException;

	public ISortableFilterablePagedList<Node> getNodes(ContentContext context,
			ID nodeID) throws AuthenticationException, AuthorizationException,
			NoSuchNodeException, RepositoryException;

	/**
	 * Paged variant of the ID listing; the signature does not fix whether page numbering starts at
	 * 0 or 1.
	 */
	public ISortableFilterablePagedList<Node> getNodes(ContentContext context,
			ID nodeID, int page) throws AuthenticationException,
			AuthorizationException, NoSuchNodeException, RepositoryException;

	public ISortableFilterablePagedList<Node> getNodes(ContentContext context,
			String nodePath) throws AuthenticationException,
			AuthorizationException, NoSuchNodeException, RepositoryException;

	public ISortableFilterablePagedList<Node> getNodes(ContentContext context,
			String nodePath, int page) throws AuthenticationException,
			AuthorizationException, NoSuchNodeException, RepositoryException;

	/**
	 * removeIfAllowed and remove have identical parameters and exceptions, so the signatures alone
	 * do not tell the two apart.
	 */
	public void removeIfAllowed(ContentContext context, ID id)
			throws AuthenticationException, AuthorizationException,
			NoSuchNodeException, RepositoryException;

	public void remove(ContentContext context, ID nodeId)
			throws AuthenticationException, AuthorizationException,
			NoSuchNodeException, RepositoryException;

	public void remove(ContentContext context, String nodePath)
			throws AuthenticationException, AuthorizationException,
			NoSuchNodeException, RepositoryException;

	public void removeIfAllowed(ContentContext context, String nodePath)
			throws AuthenticationException, AuthorizationException,
			NoSuchNodeException, RepositoryException;

	public Node copy(ContentContext context, ID srcNodeId, ID newParent)
			throws AuthenticationException, AuthorizationException,
			NoSuchNodeException, RepositoryException;

	public Node move(ContentContext context, ID srcNodeId, ID newParent)
			throws AuthenticationException, AuthorizationException,
			NoSuchNodeException, RepositoryException;

	public boolean hasNodeReferences(ContentContext context, ID nodeId)
			throws AuthorizationException, AuthenticationException,
			RepositoryException;

	public ISortableFilterablePagedList<Node> getNodeReferences(
			ContentContext context, ID nodeId) throws AuthenticationException,
			AuthorizationException, RepositoryException;

	public InputStream getStream(ContentContext context, ID nodeId,
			String propertyName) throws AuthenticationException,
			AuthorizationException, NoSuchPropertyException,
			RepositoryException;

	/**
	 * This is the only method that declares UnsupportedRepositoryOperationException and
	 * ConstraintViolationException, so callers must handle a repository that refuses reordering.
	 */
	public void orderBefore(ContentContext context, ID srcNodeID,
			ID beforeNodeID) throws UnsupportedRepositoryOperationException,
			ConstraintViolationException, NoSuchNodeException,
			AuthorizationException, RepositoryException;

	public Node save(ContentContext context, Node node)
			throws AuthenticationException, AuthorizationException,
			RepositoryException;

	/**
	 * Declares only AuthorizationException, so a repository failure cannot reach the caller as a
	 * checked RepositoryException from this call.
	 */
	public boolean hasCapability(ContentContext context,
			String repositoryName, Node node, NodeCapability capability)
			throws AuthorizationException;

}
