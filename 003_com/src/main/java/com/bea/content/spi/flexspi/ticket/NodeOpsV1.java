package com.bea.content.spi.flexspi.ticket;

import com.bea.content.ID;
import com.bea.content.Node;
import com.bea.content.Property;
import com.bea.content.RepositoryException;
import com.bea.content.spi.flexspi.common.ISPITicketMarker;
import com.bea.content.spi.flexspi.common.QueryCriteria;
import com.bea.content.spi.flexspi.common.QueryResult;

import java.io.InputStream;
import java.io.Serializable;
import java.util.Set;

/**
 * NodeOps operations are based on the ability to perform standard operations on nodes within
 * a repository. All hierarchical node changes and queries are represented under this class.
 * 
 *  
 */
public interface NodeOpsV1 extends Serializable, ISPITicketMarker {

    /**
     * Create a Node in the repository. All node creation operations must use an existing node as the
     * parent. Creating a node will assign the parent and insert it at an index position specified
     * by the caller. The position index is zero-based so the first position is 0, the second is 1 
     * etc. The exception to this requirement is a top-level node or container. These nodes must be
     * explicitly, locally managed by the FlexSPI provider. Managing these is a core component of the
     * solution. 
     * 
     * @param parentId the node id of the parent node
     * @param nodeName the new node name
     * @param position the position at which to assign the node. A negative value means top of the list
     * @return the created node object
     * @throws RepositoryException
     */
    public Node createNodeWithNodeType(ID parentId, String nodeName, int position) throws RepositoryException;

    /**
     * Create a Node in the repository. All node creation operations must use an existing node as the
     * parent. Creating a node will assign the parent and insert it at an index position specified
     * by the caller. The position index is zero-based so the first position is 0, the second is 1 
     * etc. The exception to this requirement is a top-level node or container. These nodes must be
     * explicitly, locally managed by the FlexSPI provider. Managing these is a core component of the
     * solution. 
     * 
     * @param parentId the node id of the parent node
     * @param nodeName the new node name
     * @param position the position at which to assign the node. A negative value means top of the list
     * @param objectClassId the object class id to use
     * @param properties properties to assign the node
     * @return the created node object
     * @throws RepositoryException
     */
    public Node createNodeWithNodeTypeAndObjectClass(ID parentId, String nodeName, int position, ID objectClassId, Property[] properties) throws RepositoryException;

    /**
     * Create a node with a specific object class id and workflow.
     * 
     * @param parentId the node id of the parent node
     * @param nodeName the new node name
     * @param position the position at which to assign the node
     * @param objectClassId the object class id to use
     * @param properties properties to assign the node
     * @param workflowId the id of the Workflow to derive the node processes from. Set to null to get the default virtual Workflow
     * @return the created node
     * @throws RepositoryException
     */
    public Node createNodeWithNodeTypeAndObjectClassAndWorkflow(ID parentId, String nodeName, int position, ID objectClassId, Property[] properties, ID workflowId) throws RepositoryException;
    
    /**
     * Create a node with a differentiating workflow
     * 
     * @param parentId
     * @param nodeType
     * @param position
     * @param workflowId
     * @return
     * @throws RepositoryException
     */
    public Node createNodeWithNodeTypeAndWorkflow(ID parentId, String nodeType, int position, ID workflowId) throws RepositoryException;

    /**
     * Get a single node from the repository for the specified id.
     * 
     * @param nodeId the id of the node
     * @return returns the node visible in the specified ticket context
     * @throws RepositoryException
     */
    public Node getNodeWithId(ID nodeId) throws RepositoryException;

    /**
     * Resolve a node path.
     * 
     * @param nodePath the path to resolve with the following format /[site]/parent1/childnode
     * @return the node or null if it cannot be resolved
     * @throws RepositoryException
     */
    public Node getNodeWithPath(String nodePath) throws RepositoryException;

    /**
     * Get an array of nodes for the passed node ids
     * 
     * @param nodeIds list of nodes to resolve
     * @return array of visible nodes
     * @throws RepositoryException
     */
    public Node[] getNodesWithIds(ID[] nodeIds) throws RepositoryException;
    
	  /**
     * Get an array of nodes for the passed node ids that honor any additional criteria
     * 
     * @param nodeIds list of nodes to resolve
     * @return query result sorted and paged based on the query parameters
     * @throws RepositoryException
     */
    public QueryResult<Node> getNodesWithIdsAndQueryCriteria(ID[] nodeIds, QueryCriteria queryCriteria, boolean exclusiveCriteria) throws RepositoryException;

    
    /**
     * @return the node ids of the first-level of children under a node. Empty array is returned if there are none.
     * @throws RepositoryException
     */
    public ID[] getNodeChildrenAsNodeIds(ID nodeId, int limit) throws RepositoryException;

    /**
     * Get an array of nodes for the child nodes of the parent node id
     * 
     * @param nodeId the parent node id
     * @param limit the number of nodes to return. This value is implementation dependent, 0 usually means return them all
     * @return a list of nodes
     * @throws RepositoryException
     */
    public Node[] getNodeChildren(ID nodeId, int limit) throws RepositoryException;
    
	  /**
     * Get an array of nodes for the child nodes of the parent node id that honor any additional criteria
     * 
     * @param nodeId the parent node id
     * @param maxResults the number of nodes to return. This value is implementation dependent, 0 usually means return them all
     * @param queryCriteria sorting and paging information
     * @return query result sorted and paged based on the query parameters
     * @throws RepositoryException
     */
    public QueryResult<Node> getNodeChildrenWithQueryCriteria(ID nodeId, int maxResults, QueryCriteria queryCriteria) throws RepositoryException;


    /**
     * Returns an array of IDs for the given node. Failures arrive as RepositoryException.
     */
    public ID[] getNodeReferences(ID nodeId) throws RepositoryException;

    /**
     * Order nodes in respect to their position under a parent node. The source node will precede
     * the destination node. Parent impacts the physical or logical contents of the location, not
     * the order. To order the node at position 0, pass NullID as the destinationNodeId.
     * 
     * @param parentId the node parent of the order destination
     * @param sourceNodeId the node to move
     * @param destinationNodeId the node to position the source node before
     * @throws RepositoryException
     */
    public void orderBefore(ID parentId, ID sourceNodeId, ID destinationNodeId) throws RepositoryException;
    
    /**
     * Delete a node and all children
     * 
     * @param nodeId node to delete
     * @throws RepositoryException
     */
    public void deleteNode(ID nodeId) throws RepositoryException;
    
    /**
     * Move a node beneath another parent node
     * 
     * @param nodeId the source node to move
     * @param targetParentId the target parent node
     * @return
     * @throws RepositoryException
     */
    public Node moveNode(ID nodeId, ID targetParentId) throws RepositoryException;

    /**
     * Copy an existing node.
     * 
     * @param sourceId the source node
     * @param targetParentId the target node parent
     * @return the copied node
     * @throws RepositoryException
     */
    public Node copyNode(ID sourceId, ID targetParentId) throws RepositoryException;
    
    /**
     * Rename a node
     * 
     * @param nodeId the node to rename
     * @param newName the new name
     * @return
     * @throws RepositoryException
     */
    public Node renameNode(ID nodeId, String newName) throws RepositoryException;
        
    /**
     * Add node content to a node with new or updated properties
     * 
     * @param nodeId id of the node to add content to
     * @param objectClassId object class
     * @param properties properties to assign
     * @return
     * @throws RepositoryException
     */
    public Node addNodeContent(ID nodeId, ID objectClassId, Property[] properties) throws RepositoryException;
    
    /**
     * Update node properites. These properties more than likely came directly from another
     * node to assist with copying requests.
     * 
     * @param nodeId
     * @param properties
     * @return
     * @throws RepositoryException
     */
    public Node updateProperties(ID nodeId, Property[] properties) throws RepositoryException;
    
    /**
     * Save an existing node. It is not recommended that you modify the Id of any node. That is
     * a reserved immutable property. You may change other properties like the name, label or
     * locked text or boolean properties but do not change the readOnly, frozen, proceeding, etc
     * booleans directly. These are performed under more involved methods.
     * 
     * @param node
     * @return the saved node
     * @throws RepositoryException
     */
    public Node save(Node node) throws RepositoryException;
    
    /**
     * Returns a Node, like addNodeContent, so the caller gets the node's state after the content
     * is removed.
     */
    public Node removeNodeContent(ID nodeId) throws RepositoryException;
    
    /**
     * The properties are looked up by node ID, so the caller needs no Node object.
     */
    public Property[] getProperties(ID nodeId) throws RepositoryException;
    
    /**
     * This takes a property ID, not a node ID. The result is an open stream, and the caller should
     * close it after reading.
     */
    public InputStream getPropertyBytes(ID propertyId) throws RepositoryException;
    
    /**
     * Gets sortable properties
     * 
     * @param objectClassName optional parameter used to restrict the properties to 
     *                        the ones that are applicable to the content presentation 
     *                        types for the provided object class. Set to null or an empty
     *                        string to get a global list of sortable properties from all
     *                        content presentations
     * 
     * @return Set of sortable properties
     * 
     * throws RepositoryException
     */
    public Set<String> getNativeSortableProperties(String objectClassName)
       throws RepositoryException;


    /**
     * Gets filterable properties
     * 
     * @param objectClassName optional parameter used to restrict the properties to 
     *                        the ones that are applicable to the content presentation 
     *                        types for the provided object class. Set to null or an empty
     *                        string to get a global list of filterable properties from all
     *                        content presentations
     * 
     * @return Set of filterable properties
     * 
     * throws RepositoryException
     */
    public Set<String> getNativeFilterableProperties(String objectClassName) 
       throws RepositoryException;  


     /**
      * One constant per method of this interface, spelled exactly as the method. Through
      * MethodCapabilityDefinition, interface "A" with save yields id "Method:A:save".
      */
     public enum MethodName {
        addNodeContent,
        copyNode,
        /**
         * Each create variant has its own method name and so its own constant and capability.
         * Supporting one variant does not imply the others.
         */
        createNodeWithNodeType,
        createNodeWithNodeTypeAndObjectClass,
        createNodeWithNodeTypeAndObjectClassAndWorkflow,
        createNodeWithNodeTypeAndWorkflow,
        deleteNode,
        /**
         * The same names appear in ObjectClassOpsV1.MethodName. The ids differ only through the
         * interface name given to the capability definition.
         */
        getNativeFilterableProperties,
        getNativeSortableProperties,
        getNodeChildren,
        getNodeChildrenAsNodeIds,
        getNodeChildrenWithQueryCriteria,
        getNodeReferences,
        getNodesWithIds,
        getNodesWithIdsAndQueryCriteria,
        getNodeWithId,
        getNodeWithPath,
        getProperties,
        getPropertyBytes,
        moveNode,
        orderBefore,
        removeNodeContent,
        renameNode,
        /**
         * save is also a constant in ObjectClassOpsV1.MethodName. Only the interface name tells
         * the two capabilities apart.
         */
        save,
        updateProperties
    }
    
  
}
