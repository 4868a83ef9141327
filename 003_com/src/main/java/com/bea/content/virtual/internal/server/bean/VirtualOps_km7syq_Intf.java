/*
 * Declares the business operations and session callbacks of a bean that works on virtual content
 * nodes. It covers looking up nodes and versions, creating, updating and deleting nodes, searching
 * versions, scheduling content jobs, and running criteria-driven queries over nodes, versions and
 * jobs. Nodes and versions are addressed by path strings, and jobs by name or by a node ID.
 * List-style queries take a QueryCriteria and return a typed QueryResult. The EJB 2 lifecycle
 * methods at the end are part of the bean type, next to the business methods.
 */
package com.bea.content.virtual.internal.server.bean;

public interface VirtualOps_km7syq_Intf
    extends weblogic.ejb.container.interfaces.WLEnterpriseBean
{
    /**
     * Among the find methods only this one declares NoSuchNodeException, so a caller must handle a
     * missing path separately from authorization and repository failures.
     */
    public com.bea.content.virtual.internal.client.common.Virtual findNode(java.lang.String path)
        throws com.bea.content.AuthorizationException,com.bea.content.RepositoryException,com.bea.content.NoSuchNodeException;
    
    /**
     * A version is addressed by the versionable node's path plus a label; versionExists takes the
     * same pair of arguments.
     */
    public com.bea.content.virtual.internal.client.common.VersionData findVersion(java.lang.String versionableVirtualNodePath,java.lang.String versionLabel)
        throws com.bea.content.AuthorizationException,com.bea.content.RepositoryException;
    
    /**
     * The value comes back as a stream rather than an object, so large or binary values can be
     * read incrementally; isBinary travels with the fully qualified property name.
     */
    public java.io.InputStream getPropertyValueBytes(java.lang.String fullyQualifiedPropertyName,boolean isBinary)
        throws com.bea.content.AuthorizationException,com.bea.content.RepositoryException;
    
    /**
     * Creation takes NodeData while update takes Virtual, and an already existing node is
     * signalled through NodeExistsException.
     */
    public void create(com.bea.content.virtual.internal.client.common.NodeData node)
        throws com.bea.content.AuthorizationException,com.bea.content.RepositoryException,com.bea.content.NodeExistsException;
    
    public void update(com.bea.content.virtual.internal.client.common.Virtual node)
        throws com.bea.content.AuthorizationException,com.bea.content.RepositoryException,com.bea.content.NoSuchNodeException;
    
    /**
     * Unlike the QueryCriteria-based methods, this returns a plain List of VersionData and
     * declares only RepositoryException.
     */
    public java.util.List<com.bea.content.virtual.internal.client.common.VersionData> search(com.bea.content.expression.Search search)
        throws com.bea.content.RepositoryException;
    
    public int getVersionCount(java.lang.String virtualNodePath)
        throws com.bea.content.AuthorizationException,com.bea.content.RepositoryException;
    
    /**
     * Declares no AuthorizationException, unlike findVersion, which takes the same path and label.
     */
    public boolean versionExists(java.lang.String versionableVirtualNodePath,java.lang.String versionLabel)
        throws com.bea.content.RepositoryException;
    
    /**
     * Like update, delete reports an unknown path through NoSuchNodeException.
     */
    public void delete(java.lang.String path)
        throws com.bea.content.AuthorizationException,com.bea.content.RepositoryException,com.bea.content.NoSuchNodeException;
    
    public com.bea.content.virtual.internal.client.common.VersionData findLatestPublishedVersion(java.lang.String path)
        throws com.bea.content.RepositoryException;
    
    public java.lang.String findLastUpdateUser(java.lang.String path)
        throws com.bea.content.AuthorizationException,com.bea.content.RepositoryException;
    
    /**
     * The only job method keyed by a node ID; deleteJob and cancelJob address jobs by name.
     */
    public java.lang.String getScheduledJobNameForNode(com.bea.content.ID nodeId)
        throws com.bea.content.RepositoryException;
    
    /**
     * Builds one job over every node in nodeIDList, with a type string, an int interval and a
     * Calendar start time, and returns a ContentJob, the same type updateJob accepts.
     */
    public com.bea.content.federated.ContentJob createJob(java.lang.String jobName,
                                                          java.util.List<com.bea.content.ID> nodeIDList,
                                                          java.lang.String jobType,
                                                          int interval,
                                                          java.util.Calendar runAt)
        throws com.bea.content.RepositoryException;
    
    public void updateJob(com.bea.content.federated.ContentJob job)
        throws com.bea.content.RepositoryException;
    
    public void deleteJob(java.lang.String jobName)
        throws com.bea.content.RepositoryException;
    
    public void cancelJob(java.lang.String jobName)
        throws com.bea.content.RepositoryException;
    
    public java.util.Collection<com.bea.content.virtual.internal.client.common.NodeData> getNodes()
        throws com.bea.content.AuthorizationException,com.bea.content.RepositoryException;
    
    /**
     * Job listing uses the same QueryCriteria-to-QueryResult shape as the node and version queries
     * below.
     */
    public com.bea.content.spi.flexspi.common.QueryResult<com.bea.content.federated.ContentJob> getJobList(com.bea.content.spi.flexspi.common.QueryCriteria queryCriteria)
        throws com.bea.content.RepositoryException;
    
    public com.bea.content.spi.flexspi.common.QueryResult<com.bea.content.virtual.internal.client.common.NodeData> getCheckedOutNodesForUser(java.lang.String userId,
                                                                                    com.bea.content.spi.flexspi.common.QueryCriteria queryCriteria)
        throws com.bea.content.RepositoryException;
    
    /**
     * Takes role names and a user ID together with the criteria; the next method has the identical
     * parameter list, so call sites tell the two apart only by name.
     */
    public com.bea.content.spi.flexspi.common.QueryResult<com.bea.content.virtual.internal.client.common.NodeData> getNodesForAssignedRolesOrUser(java.util.List<java.lang.String> roles,
                                                                                         java.lang.String userId,
                                                                                         com.bea.content.spi.flexspi.common.QueryCriteria queryCriteria)
        throws com.bea.content.RepositoryException;
    
    public com.bea.content.spi.flexspi.common.QueryResult<com.bea.content.virtual.internal.client.common.NodeData> getNodesForOnlyAssignedRolesOrUser(java.util.List<java.lang.String> roles,
                                                                                             java.lang.String userId,
                                                                                             com.bea.content.spi.flexspi.common.QueryCriteria queryCriteria)
        throws com.bea.content.RepositoryException;
    
    /**
     * The four native property getters return sets of property names for virtual nodes and for
     * versions, split into filterable and sortable.
     */
    public java.util.Set<java.lang.String> getVirtualNodeNativeFilterableProperties()
        throws com.bea.content.RepositoryException;
    
    public java.util.Set<java.lang.String> getVirtualNodeNativeSortableProperties()
        throws com.bea.content.RepositoryException;
    
    public java.util.Set<java.lang.String> getVersionNativeFilterableProperties()
        throws com.bea.content.RepositoryException;
    
    public java.util.Set<java.lang.String> getVersionNativeSortableProperties()
        throws com.bea.content.RepositoryException;
    
    /**
     * Versions of one node, chosen by path and narrowed by the criteria.
     */
    public com.bea.content.spi.flexspi.common.QueryResult<com.bea.content.virtual.internal.client.common.VersionData> getVersions(java.lang.String path,
                                                                      com.bea.content.spi.flexspi.common.QueryCriteria queryCriteria)
        throws com.bea.content.AuthorizationException,com.bea.content.RepositoryException;
    
    /**
     * Latest-version lookup is split by whether the request is for the user who has the node
     * checked out; both variants take only a path, so the caller picks the variant.
     */
    public com.bea.content.virtual.internal.client.common.VersionData findLatestVersionForNonCheckedOutUser(java.lang.String path)
        throws com.bea.content.AuthorizationException,com.bea.content.RepositoryException;
    
    public com.bea.content.virtual.internal.client.common.VersionData findLatestVersionForCheckedOutUser(java.lang.String path)
        throws com.bea.content.AuthorizationException,com.bea.content.RepositoryException;
    
    public java.util.Collection<com.bea.content.virtual.internal.client.common.VersionPropertyData> getVersionPropertiesForProperty(java.lang.String propertyName,
                                                                java.lang.String virtualNodePath)
        throws com.bea.content.AuthorizationException,com.bea.content.RepositoryException;
    
    public java.util.Collection<com.bea.content.virtual.internal.client.common.AssignedToRoleData> getAssignedRoles(java.lang.String virtualNodePath)
        throws com.bea.content.AuthorizationException,com.bea.content.RepositoryException;
    
    /**
     * Under the EJB session contract the container calls setSessionContext and then ejbCreate on a
     * new instance, and ejbRemove before discarding it.
     */
    public void setSessionContext(javax.ejb.SessionContext ctx);
    
    /**
     * A CreateException thrown here reaches callers of the local home's create() unchanged.
     */
    public void ejbCreate()
        throws javax.ejb.CreateException;
    
    public void ejbActivate();
    
    public void ejbPassivate();
    
    public void ejbRemove();
    
}
