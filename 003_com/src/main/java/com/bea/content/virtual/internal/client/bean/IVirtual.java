/*
 * Declares the data operations of a local bean over virtual content records: nodes, their
 * versions, version properties, role assignments and scheduled content jobs. Nodes and versions
 * are addressed by String ids and names and come back as data objects such as NodeData and
 * VersionData. Job methods take ID values and ContentJob objects instead. List queries take a
 * QueryCriteria and return a QueryResult, and four getters return sets of property names for
 * sorting and filtering.
 */
package com.bea.content.virtual.internal.client.bean;

import com.bea.content.AuthorizationException;
import com.bea.content.ID;
import com.bea.content.NoSuchNodeException;
import com.bea.content.NodeExistsException;
import com.bea.content.RepositoryException;
import com.bea.content.expression.Search;
import com.bea.content.federated.ContentJob;
import com.bea.content.spi.flexspi.common.QueryCriteria;
import com.bea.content.spi.flexspi.common.QueryResult;
import com.bea.content.virtual.internal.client.common.AssignedToRoleData;
import com.bea.content.virtual.internal.client.common.NodeData;
import com.bea.content.virtual.internal.client.common.VersionData;
import com.bea.content.virtual.internal.client.common.VersionPropertyData;
import com.bea.content.virtual.internal.client.common.Virtual;

import java.io.InputStream;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Set;

public interface IVirtual {

    /**
     * Creation takes a NodeData, while update below takes a Virtual, so the two operations use
     * different record types.
     */
    public void create(NodeData node) throws AuthorizationException, RepositoryException, NodeExistsException;

    public void update(Virtual node) throws AuthorizationException, RepositoryException, NoSuchNodeException;

    /**
     * Declares NoSuchNodeException for an unknown node, as update and findNode also do.
     */
    public void delete(String nodeId) throws AuthorizationException, RepositoryException, NoSuchNodeException;

    public Collection<AssignedToRoleData> getAssignedRoles(String nodeId) throws AuthorizationException, RepositoryException;

    /**
     * Returns a QueryResult shaped by the criteria; getVersionCount below returns a plain int for
     * the same node id.
     */
    public QueryResult<VersionData> getVersions(String nodeId, QueryCriteria queryCriteria) throws AuthorizationException, RepositoryException;

    public int getVersionCount(String nodeId) throws AuthorizationException, RepositoryException;

    public VersionData findVersion(String nodeId, String versionName) throws AuthorizationException, RepositoryException;

    /**
     * Unlike findVersion, this declares only RepositoryException and answers with a boolean
     * instead of VersionData.
     */
    public boolean versionExists(String nodeId, String versionName) throws RepositoryException;

    /**
     * Takes only a user name and no node id; the non-checked-out variant below has the same
     * parameter.
     */
    public VersionData findLatestVersionForCheckedOutUser(String userName) throws AuthorizationException, RepositoryException;

    public VersionData findLatestVersionForNonCheckedOutUser(String userName) throws AuthorizationException, RepositoryException;

    public VersionData findLatestPublishedVersion(String name) throws RepositoryException;

    public Virtual findNode(String nodeId) throws AuthorizationException, RepositoryException, NoSuchNodeException;

    public Collection<NodeData> getNodes() throws AuthorizationException, RepositoryException;

    public String findLastUpdateUser(String name) throws AuthorizationException, RepositoryException;

    /**
     * Takes a list of role names plus one user name; the "Only" variant below has the same
     * parameters and criteria.
     */
    public QueryResult<NodeData> getNodesForAssignedRolesOrUser(List<String> roleNames, String userName, QueryCriteria queryCriteria)
            throws AuthorizationException, RepositoryException;

    public QueryResult<NodeData> getCheckedOutNodesForUser(String userName, QueryCriteria queryCriteria) throws AuthorizationException, RepositoryException;

    public QueryResult<NodeData> getNodesForOnlyAssignedRolesOrUser(List<String> roleNames, String userName, QueryCriteria queryCriteria)
            throws AuthorizationException, RepositoryException;

    public Collection<VersionPropertyData> getVersionPropertiesForProperty(String versionName, String propertyName) throws AuthorizationException, RepositoryException;

    /**
     * includeVersions is a flag passed together with the property name, and the result is a stream
     * of the value's bytes.
     */
    public InputStream getPropertyValueBytes(String propertyName, boolean includeVersions) throws AuthorizationException, RepositoryException;

    // sorting getters
    public Set<String> getVersionNativeSortableProperties() throws RepositoryException;

    // filtering getters
    public Set<String> getVersionNativeFilterableProperties() throws RepositoryException;

    // sorting getters
    public Set<String> getVirtualNodeNativeSortableProperties() throws RepositoryException;

    // filtering getters
    public Set<String> getVirtualNodeNativeFilterableProperties() throws RepositoryException;

    /**
     * The nodes are given as ID objects rather than String ids, with interval as a plain int and
     * endDate as a Calendar.
     */
    public ContentJob createJob(String jobName, List<ID> nodeIds, String status, int interval, Calendar endDate) throws RepositoryException;

    public QueryResult<ContentJob> getJobList(QueryCriteria queryCriteria) throws RepositoryException;

    /**
     * Returns a plain List of VersionData instead of a QueryResult and takes no criteria.
     */
    public List<VersionData> search(Search search) throws RepositoryException;

    public String getScheduledJobNameForNode(ID nodeId) throws RepositoryException;

    /**
     * Delete and cancel address a job by its name, while updateJob takes the whole ContentJob.
     */
    public void deleteJob(String jobName) throws RepositoryException;

    public void cancelJob(String jobName) throws RepositoryException;

    public void updateJob(ContentJob job) throws RepositoryException;
}
