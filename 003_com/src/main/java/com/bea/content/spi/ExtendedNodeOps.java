/*
 * Declares deprecated SPI node operations beyond NodeOps: saving, batch and child lookups,
 * reference lookups, ordering and node creation. Because it extends Serializable, every
 * implementing class is Serializable by type.
 */
package com.bea.content.spi;

import com.bea.content.AuthorizationException;
import com.bea.content.ConstraintViolationException;
import com.bea.content.ID;
import com.bea.content.NoSuchNodeException;
import com.bea.content.NoSuchObjectClassException;
import com.bea.content.Node;
import com.bea.content.NodeExistsException;
import com.bea.content.Property;
import com.bea.content.RepositoryException;

import java.io.Serializable;
import java.util.Set;

/**
 * Methods for operating on nodes in the SPI
 *
 * @see Repository
 */
@Deprecated
public interface ExtendedNodeOps extends NodeOps, Serializable {

	
    Node save(Node node) throws AuthorizationException, RepositoryException;

    /**
     * Fetches several nodes in one call; the criteria carry the sort and filter settings held by
     * QueryCriteria.
     */
    QueryResult<Node> getNodes(ID[] nodeIds, QueryCriteria criteria, boolean getChildren) throws AuthorizationException, NoSuchNodeException;

    QueryResult<Node> getNodeChildren(ID nodeId, int type, QueryCriteria criteria) throws AuthorizationException, NoSuchNodeException;

    /**
     * Same lookup as getNodeChildren, but it returns only IDs and takes no QueryCriteria, so no
     * sorting or filtering is passed.
     */
    ID[] getNodeChildrenAsNodeIds(ID nodeId, int type) throws AuthorizationException, NoSuchNodeException;

    ID[] getNodeReferences(ID nodeId) throws AuthorizationException, RepositoryException;
    
    Set<String> getNativeSortableProperties(String objectClass) throws AuthorizationException, RepositoryException;

    Set<String> getNativeFilterableProperties(String objectClass) throws AuthorizationException, RepositoryException;
    
    void orderBefore(ID id, ID id1, ID id2) throws ConstraintViolationException, NoSuchNodeException, AuthorizationException, RepositoryException;
    
    /**
     * Of the two createNode overloads, only this one takes an object class ID and initial
     * properties, and only it declares NoSuchObjectClassException.
     */
    Node createNode(ID parentId, String nodeName, int nodeType, ID objectClassId, Property[] properties, ID sourceId) 
    throws AuthorizationException, NodeExistsException, NoSuchObjectClassException, RepositoryException;

    Node createNode(ID parentId, String nodeName, int nodeType, ID sourceId) throws AuthorizationException, NodeExistsException, RepositoryException;

}
