package com.bea.content.manager;

import com.bea.content.AuthenticationException;
import com.bea.content.AuthorizationException;
import com.bea.content.ID;
import com.bea.content.NoSuchNodeException;
import com.bea.content.NoSuchObjectClassException;
import com.bea.content.NoSuchPropertyException;
import com.bea.content.Node;
import com.bea.content.NodeExistsException;
import com.bea.content.Property;
import com.bea.content.RepositoryException;

import java.io.InputStream;
import java.io.Serializable;

import javax.ejb.EJBLocalObject;

/**
  * Operations on nodes in the repository.
  *
  */
public interface NodeOps extends Serializable, EJBLocalObject
{
    /**
     * Create a new hierarchy node.
     */
    Node createHierarchyNode(ID parentId, String name) throws AuthenticationException,
                                                              AuthorizationException,
                                                              NodeExistsException,
                                                              com.bea.content.RepositoryException;

  
    /**
     * Create a new hierarchy node.
     */
    Node createHierarchyNode(ID parentId, String name, ID objectClassId, Property[] values)
        throws AuthorizationException,
               NodeExistsException,
               NoSuchObjectClassException,
               com.bea.content.RepositoryException;

  
    /**
     * Create a new content node.
     */
    Node createContentNode(ID parentId, String name) throws AuthenticationException,
                                                            AuthorizationException,
                                                            NodeExistsException,
                                                            com.bea.content.RepositoryException;

  
    /**
     * Create a new content node.
     */
    Node createContentNode(ID parentId, String name, ID objectClassId, Property[] values)
        throws AuthorizationException,
               NodeExistsException,
               NoSuchObjectClassException,
               com.bea.content.RepositoryException;

  
    /**
     * Get the node with the given ID, this could be either a hierarchy or a
     * content node.
     */
    Node getNode(ID id) throws AuthenticationException,
                               AuthorizationException,
                               NoSuchNodeException,
                               com.bea.content.RepositoryException;

    /**
     * Get the node with the given path, this could be either a hierarchy or 
     * a content node.
     */
    Node getNode(String path) throws AuthenticationException,
                               AuthorizationException,
                               NoSuchNodeException,
                               com.bea.content.RepositoryException;

    /**
     * Get the all of nodes with the given IDs, these could be either hierarchy 
     * or content nodes.
     */
    Node[] getNodes(ID[] nodeIds) throws AuthenticationException,
                               AuthorizationException,
                               NoSuchNodeException,
                               com.bea.content.RepositoryException;

    /**
     * Get the children of the specified node.
     */
    Node[] getNodeChildren(ID parentId) throws AuthenticationException,
                                               AuthorizationException,
                                               NoSuchNodeException,
                                               com.bea.content.RepositoryException;
  
    /**
     * Get all of the hierarchy node children of the specified node.
     */
    Node[] getHierarchyNodeChildren(ID parentId) throws AuthenticationException,
                                                        AuthorizationException,
                                                        NoSuchNodeException,
                                                        com.bea.content.RepositoryException;
  
    /**
     * Get all of the content node children of the specified node.
     */
    Node[] getContentNodeChildren(ID parentId) throws AuthenticationException,
                                                      AuthorizationException,
                                                      NoSuchNodeException,
                                                      com.bea.content.RepositoryException;
  
    /**
     * Get an array of Node objects along the path from the Repository root to 
     * the given node ID.
     */
    Node[] getAncestry(ID nodeId) throws AuthenticationException,
                                         AuthorizationException,
                                         NoSuchNodeException,
                                         com.bea.content.RepositoryException;

    /**
     * Delete a node.
     */
    void deleteNode(ID nodeId) throws AuthenticationException,
                                      AuthorizationException,
                                      NoSuchNodeException,
                                      com.bea.content.RepositoryException;
  
    
    /**
     * Move a node to be the child of another node.
     */
    Node moveNode(ID nodeId, ID newParentId) throws AuthenticationException,
                                                    AuthorizationException,
                                                    NodeExistsException,
                                                    NoSuchNodeException,
                                                    com.bea.content.RepositoryException;
                                                    
  
    /**
     * Copy a node to be the child of another node.
     */
    Node copyNode(ID nodeId, ID newParentId) throws AuthenticationException,
                                                    AuthorizationException,
                                                    NoSuchNodeException,
                                                    com.bea.content.RepositoryException;


    /**
     * Rename a node.
     */
    Node renameNode(ID nodeId, String newName) throws AuthenticationException,
                                                      AuthorizationException,
                                                      NoSuchNodeException,
                                                      NodeExistsException,
                                                      com.bea.content.RepositoryException;

    /**
     * Add content to a node.
     */
    public Node addNodeContent(ID nodeId, ID objectClassId, Property[] properties) 
        throws AuthenticationException,
            AuthorizationException,
            NoSuchObjectClassException,
            NoSuchNodeException,
            RepositoryException;

    /**
     * Remove content from a node.
     */
    public Node removeNodeContent(ID nodeId) 
        throws AuthenticationException,
            AuthorizationException,
            NoSuchNodeException,
            RepositoryException;

    /**
     * Update the properties on a node.
     */
    public Node updateProperties(ID nodeId, Property[] properties)
        throws AuthenticationException,
            AuthorizationException,
            NoSuchNodeException,
            NoSuchPropertyException,
            RepositoryException;


    /**
     * Get the bytes from a bytes property.
     */
    public InputStream getPropertyBytes(ID nodeId, ID propertyId)
        throws AuthenticationException,
            AuthorizationException,
            NoSuchPropertyException,
            RepositoryException;
  
      
    /**
     * Get a paging iterator on some nodes.
     */
    public NodeIterator getNodeIterator(ID[] nodeID, int pageSize);
}
