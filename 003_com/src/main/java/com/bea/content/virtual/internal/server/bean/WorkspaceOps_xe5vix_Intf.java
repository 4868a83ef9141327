/*
 * Declares the workspace operations of a session bean over versioned virtual nodes. These cover
 * listing checked-out, assigned and working nodes, reading nodes, versions and properties, and the
 * create, check-out, check-in, save, revert, rename and delete steps. Most methods take a
 * RepositoryManagerImpl and a ContentContext alongside node IDs, while a few take only a context,
 * only an ID, or a plain RepositoryManager. Multi-node results come back as VirtualNodeIterator or
 * VersionIterator. The EJB lifecycle callbacks are declared next to the business methods.
 */
package com.bea.content.virtual.internal.server.bean;

public abstract interface WorkspaceOps_xe5vix_Intf
    extends weblogic.ejb.container.interfaces.WLEnterpriseBean
{
    /**
     * The three node listings share one parameter list (manager, context, criteria) and all return
     * a VirtualNodeIterator, so they differ only in which nodes they select.
     */
    public com.bea.content.virtual.VirtualNodeIterator getCheckedOutNodes(com.bea.content.manager.internal.RepositoryManagerImpl repositoryManager,
                                                                          com.bea.content.ContentContext contentContext,
                                                                          com.bea.content.spi.flexspi.common.QueryCriteria queryCriteria)
        throws com.bea.content.RepositoryException;
    
    public com.bea.content.virtual.VirtualNodeIterator getOnlyAssignedNodes(com.bea.content.manager.internal.RepositoryManagerImpl repositoryManager,
                                                                            com.bea.content.ContentContext contentContext,
                                                                            com.bea.content.spi.flexspi.common.QueryCriteria queryCriteria)
        throws com.bea.content.RepositoryException;
    
    public com.bea.content.virtual.VirtualNodeIterator getWorkingNodes(com.bea.content.manager.internal.RepositoryManagerImpl repositoryManager,
                                                                       com.bea.content.ContentContext contentContext,
                                                                       com.bea.content.spi.flexspi.common.QueryCriteria queryCriteria)
        throws com.bea.content.RepositoryException;
    
    /**
     * Takes no ContentContext, unlike the listings above; the node is identified only by ID.
     */
    public com.bea.content.virtual.VirtualNode getNode(com.bea.content.manager.internal.RepositoryManagerImpl repositoryManager,
                                                       com.bea.content.ID id)
        throws com.bea.content.RepositoryException;
    
    /**
     * Search results are versions rather than nodes, returned as a VersionIterator.
     */
    public com.bea.content.virtual.version.VersionIterator search(com.bea.content.manager.internal.RepositoryManagerImpl repositoryManager,
                                                              com.bea.content.ContentContext contentContext,
                                                              com.bea.content.expression.Search expression)
        throws com.bea.content.RepositoryException;
    
    /**
     * Creation and check-in happen in one call. parentId and childType place the new node, id
     * names it, and properties supplies its values. checkinOption and maxVersions are plain ints
     * passed to the implementation, and an existing node or an unknown type surfaces as
     * NodeExistsException or NoSuchObjectClassException.
     */
    public com.bea.content.virtual.VirtualNode createAndCheckIn(com.bea.content.manager.internal.RepositoryManagerImpl repositoryManager,
                                                                com.bea.content.ContentContext contentContext,
                                                                com.bea.content.ID parentId,
                                                                String childType,
                                                                com.bea.content.ID id,
                                                                com.bea.content.Property[] properties,
                                                                int checkinOption,
                                                                int maxVersions)
        throws com.bea.content.NodeExistsException,com.bea.content.NoSuchObjectClassException,com.bea.content.RepositoryException;
    
    /**
     * The two checkOut overloads differ only in the trailing reason string, and both report an
     * unknown node through NoSuchNodeException.
     */
    public com.bea.content.virtual.VirtualNode checkOut(com.bea.content.manager.internal.RepositoryManagerImpl repositoryManager,
                                                        com.bea.content.ContentContext contentContext,
                                                        com.bea.content.ID nodeId)
        throws com.bea.content.NoSuchNodeException,com.bea.content.RepositoryException;
    
    public com.bea.content.virtual.VirtualNode checkOut(com.bea.content.manager.internal.RepositoryManagerImpl repositoryManager,
                                                        com.bea.content.ContentContext contentContext,
                                                        com.bea.content.ID nodeId,
                                                        String reason)
        throws com.bea.content.NoSuchNodeException,com.bea.content.RepositoryException;
    
    /**
     * This check-in takes no content and declares only RepositoryException. The overload below
     * carries VersionableContent and also declares NoSuchNodeException.
     */
    public void checkIn(com.bea.content.manager.internal.RepositoryManagerImpl repositoryManager,
                        com.bea.content.ContentContext contentContext,
                        com.bea.content.ID nodeId)
        throws com.bea.content.RepositoryException;
    
    public void checkIn(com.bea.content.manager.internal.RepositoryManagerImpl repositoryManager,
                        com.bea.content.ContentContext contentContext,
                        com.bea.content.ID nodeId,
                        com.bea.content.virtual.version.VersionableContent data)
        throws com.bea.content.NoSuchNodeException,com.bea.content.RepositoryException;
    
    /**
     * exists, delete and revert take a ContentContext and node ID but no repository manager.
     */
    public boolean exists(com.bea.content.ContentContext contentContext,
                          com.bea.content.ID nodeId)
        throws com.bea.content.RepositoryException;
    
    public void delete(com.bea.content.ContentContext contentContext,
                       com.bea.content.ID nodeId)
        throws com.bea.content.RepositoryException;
    
    public void revert(com.bea.content.ContentContext contentContext,
                       com.bea.content.ID nodeId)
        throws com.bea.content.RepositoryException;
    
    /**
     * Rename needs only the node ID and new name, with neither a context nor a manager.
     */
    public void rename(com.bea.content.ID nodeId,
                       String newName)
        throws com.bea.content.RepositoryException;
    
    /**
     * Stores VersionableContent for a node, like the content-carrying checkIn, but is declared
     * without NoSuchNodeException.
     */
    public void save(com.bea.content.manager.internal.RepositoryManagerImpl repositoryManager,
                     com.bea.content.ContentContext contentContext,
                     com.bea.content.ID nodeId,
                     com.bea.content.virtual.version.VersionableContent data)
        throws com.bea.content.RepositoryException;
    
    /**
     * addNodeContent and createVirtualNode both turn a Node into a VirtualNode through the
     * manager; their signatures are identical apart from the name.
     */
    public com.bea.content.virtual.VirtualNode addNodeContent(com.bea.content.manager.internal.RepositoryManagerImpl repositoryManager,
                                                              com.bea.content.Node node)
        throws com.bea.content.RepositoryException;
    
    public com.bea.content.virtual.VirtualNode createVirtualNode(com.bea.content.manager.internal.RepositoryManagerImpl repositoryManager,
                                                                 com.bea.content.Node node)
        throws com.bea.content.RepositoryException;
    
    /**
     * Versions of one node, narrowed by the criteria and returned as an iterator.
     */
    public com.bea.content.virtual.version.VersionIterator getVersions(com.bea.content.manager.internal.RepositoryManagerImpl repositoryManager,
                                                                       com.bea.content.ID nodeId,
                                                                       com.bea.content.spi.flexspi.common.QueryCriteria queryCriteria)
        throws com.bea.content.RepositoryException;
    
    /**
     * Finds a version by its label, whereas getVersionProperties below finds one by its native
     * version name.
     */
    public com.bea.content.virtual.version.Version getVersion(com.bea.content.manager.internal.RepositoryManagerImpl repositoryManager,
                                                              com.bea.content.ID nodeId,
                                                              String versionLabel)
        throws com.bea.content.NoSuchNodeException,com.bea.content.RepositoryException;
    
    public com.bea.content.Property[] getVersionProperties(com.bea.content.manager.internal.RepositoryManagerImpl repositoryManager,
                                                           com.bea.content.ID nodeId,
                                                           String nativeVersionName)
        throws com.bea.content.RepositoryException;
    
    /**
     * The only method typed with the RepositoryManager interface instead of RepositoryManagerImpl,
     * so callers holding just the interface can use it.
     */
    public com.bea.content.virtual.version.Version getLatestPublishedVersion(com.bea.content.manager.RepositoryManager repositoryManager,
                                                                             com.bea.content.ID nodeId)
        throws com.bea.content.NoSuchNodeException,com.bea.content.RepositoryException;
    
    public com.bea.content.virtual.version.Version getLastVersion(com.bea.content.manager.internal.RepositoryManagerImpl repositoryManager,
                                                                  com.bea.content.ID nodeId)
        throws com.bea.content.RepositoryException;
    
    /**
     * Reads a property's value as a stream, keyed by its fully qualified name alone.
     */
    public java.io.InputStream getPropertyBytes(String fullyQualifiedPropertyName)
        throws com.bea.content.RepositoryException;
    
    /**
     * The container calls these lifecycle methods on the bean instance itself; callers of the
     * business methods do not.
     */
    public void setSessionContext(javax.ejb.SessionContext ctx);
    
    public void ejbCreate()
        throws javax.ejb.CreateException;
    
    public void ejbActivate();
    
    public void ejbPassivate();
    
    public void ejbRemove();
    
    /**
     * Name sets for virtual nodes and versions, split into filterable and sortable, with no
     * arguments.
     */
    public java.util.Set<String> getVirtualNodeNativeFilterableProperties()
        throws com.bea.content.RepositoryException;
    
    public java.util.Set<String> getVirtualNodeNativeSortableProperties()
        throws com.bea.content.RepositoryException;
    
    public java.util.Set<String> getVersionNativeFilterableProperties()
        throws com.bea.content.RepositoryException;
    
    public java.util.Set<String> getVersionNativeSortableProperties()
        throws com.bea.content.RepositoryException;
    
}
