/*
 * Client-side handle for one virtual node: it holds the node's NodeData and passes repository
 * operations to a VirtualOps session bean found through JNDI. The bean reference is fetched lazily
 * by getOps on first use and reused afterwards, so the lookup happens once per instance unless it
 * fails. The node-scoped methods (create, delete, getVersions, findVersion, versionExists,
 * getVersionPropertiesForProperty, getVersionCount, getCurrentVersion) read the data field
 * directly, so setData or getData must run first. getCurrentVersion caches the chosen version
 * inside the NodeData, and update clears that cache so the next read fetches again.
 */
package com.bea.content.virtual.internal.client.common;

import com.bea.content.ContentEJBHomeCache;
import com.bea.content.ID;
import com.bea.content.NoSuchNodeException;
import com.bea.content.RepositoryException;
import com.bea.content.expression.Search;
import com.bea.content.federated.ContentJob;
import com.bea.content.federated.ContentSecurityHelper;
import com.bea.content.spi.flexspi.common.QueryCriteria;
import com.bea.content.spi.flexspi.common.QueryResult;
import com.bea.content.virtual.i18n.VirtualExceptionTextFormatter;
import com.bea.content.virtual.internal.client.bean.VirtualOps;
import com.bea.content.virtual.internal.client.bean.VirtualOpsHome;
import com.bea.p13n.management.ApplicationHelper;
import com.bea.p13n.util.StringUtils;
import com.bea.p13n.util.debug.Debug;

import java.io.InputStream;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Set;

public class Virtual {

    private static final Debug DEBUG = Debug.getInstance(Virtual.class);

    /**
     * Node state this handle works on; null until setData or getData is called, and read directly
     * rather than through getData by the node-scoped methods.
     */
    private NodeData data;

    /**
     * Bean reference cached by getOps; it stays null after a failed lookup, so the next call tries
     * the lookup again.
     */
    private VirtualOps virtualOps;

    private static final VirtualExceptionTextFormatter textFormatter = new VirtualExceptionTextFormatter();


    /**
     * Looks up a node by id through the ops bean and returns the Virtual the bean supplies; this
     * instance's data is neither read nor changed.
     */
    public Virtual findByPrimaryKey(String nodeId) throws RepositoryException, NoSuchNodeException {

        if(DEBUG.ON) {
            DEBUG.out("findNode nodeId: " + nodeId);
        }

        return getOps().findNode(nodeId);
    }


    /**
     * Creates an empty NodeData on first access so a caller can fill it in before calling create.
     */
    public NodeData getData() {
        if(data == null) {
            data = new NodeData();
        }
        return data;
    }

    public void setData(NodeData data) {
        this.data = data;
    }


    /**
     * Passes the data field as it stands, so setData or getData must have run before this call.
     */
    public void create() throws RepositoryException {
        getOps().create(data);
    }

    public void update() throws RepositoryException {
        // Sends the whole handle, not only its data, to the bean.
        getOps().update(this);
        // Cleared only after update returns; if update throws, the previously cached version is
        // kept.
        data.setCurrentVersion(null);
    }

    public void delete() throws RepositoryException {
        getOps().delete(data.getNodeId());
    }

    public void deleteJob(String jobName) throws RepositoryException {
        getOps().deleteJob(jobName);
    }


    public Collection<NodeData> findNodes() throws RepositoryException {

        return getOps().getNodes();
    }

    public String findLastUpdateUser(String nodeId) throws RepositoryException {

        return getOps().findLastUpdateUser(nodeId);
    }

    public Collection<AssignedToRoleData>  getAssignedRoles(String nodeId) throws RepositoryException {
        // The assert runs only when assertions are enabled; otherwise a null id reaches the bean
        // unchecked.
        assert(nodeId != null);

        return getOps().getAssignedRoles(nodeId);
    }

    public QueryResult<NodeData> getNodesForAssignedRolesOrUser(List<String> roles, String username, QueryCriteria queryCriteria)
            throws RepositoryException {
        return getOps().getNodesForAssignedRolesOrUser(roles, username, queryCriteria);
    }

    public QueryResult<NodeData> getCheckedOutNodesForUser(String username, QueryCriteria queryCriteria)
            throws RepositoryException {
        return getOps().getCheckedOutNodesForUser(username, queryCriteria);
    }

    public QueryResult<NodeData> getNodesForOnlyAssignedRolesOrUser(List<String> roles, String username, QueryCriteria queryCriteria)
            throws RepositoryException {
        return getOps().getNodesForOnlyAssignedRolesOrUser(roles, username, queryCriteria);
    }

    /**
     * Scoped to the node id held in data, unlike findLatestPublishedVersion, which takes the id as
     * an argument.
     */
    public QueryResult<VersionData> getVersions(QueryCriteria queryCriteria) throws RepositoryException {

        return getOps().getVersions(data.getNodeId(), queryCriteria);
    }


       public VersionData findVersion(String versionId) throws RepositoryException {

             return getOps().findVersion(data.getNodeId(), versionId);
        }

        public boolean versionExists(String versionId) throws RepositoryException {

            return getOps().versionExists(data.getNodeId(), versionId);
        }

    public Collection<VersionPropertyData> getVersionPropertiesForProperty(String propertyId)
            throws RepositoryException {
        return getOps().getVersionPropertiesForProperty(data.getNodeId(), propertyId);
    }


       public VersionData findLatestPublishedVersion(String nodeId) throws RepositoryException {

            return getOps().findLatestPublishedVersion(nodeId);
       }


    /**
     * Returns the cached version when one is set; otherwise it picks one of two lookups, caches
     * the result in data and adds it to the node's version list.
     */
    public VersionData getCurrentVersion(boolean forUser) throws RepositoryException {
        // Without a node id there are no versions to load, so this fails before contacting the
        // bean.
        if(data.getNodeId() == null) {
            throw new RepositoryException(textFormatter.virtualLoadVersionsFailed());
        }

        if(data.getCurrentVersion() == null) {
            // For a locked node with forUser false, the lock holder (assignedToUserName equal to
            // the caller) gets the checked-out-user lookup and everyone else the other one. For
            // example, a node locked by user A and read by user B goes to
            // findLatestVersionForNonCheckedOutUser.
            if(data.getIsLocked() && !forUser) {
                if(data.getAssignedToUserName().equals(ContentSecurityHelper.getUserName())) {
                    data.setCurrentVersion(getOps().findLatestVersionForCheckedOutUser(data.getNodeId()));
                }
                else {
                    data.setCurrentVersion(getOps().findLatestVersionForNonCheckedOutUser(data.getNodeId()));
                }
            }
            else {
                // Unlocked nodes, and any call with forUser true, use the checked-out-user lookup
                // whoever holds the lock.
                data.setCurrentVersion(getOps().findLatestVersionForCheckedOutUser(data.getNodeId()));
            }

            // Added once per cache fill, since this block is skipped while a current version is
            // cached.
            data.addVersion(data.getCurrentVersion());
        }

        return data.getCurrentVersion();
    }

    public int getVersionCount() throws RepositoryException {
        return getOps().getVersionCount(data.getNodeId());
    }

    public InputStream getPropertyValueBytes(String propertyId, boolean shouldStream) throws RepositoryException {
        return getOps().getPropertyValueBytes(propertyId, shouldStream);
    }

    /**
     * Builds the JNDI name by putting the versioned application name in place of ${APPNAME}, looks
     * up the home through ContentEJBHomeCache and creates a bean. Any failure, including a
     * ClassCastException from the cast, is wrapped in a RepositoryException.
     */
    private VirtualOps getOps() throws RepositoryException {
        if(virtualOps == null) {
            try{
                String jndiHome =
                        StringUtils.replaceGlobal("${APPNAME}.BEA_content.VirtualOpsHome", "${APPNAME}", ApplicationHelper.getVersionedAppName());
                VirtualOpsHome virtualOpsHome = (VirtualOpsHome) ContentEJBHomeCache.lookup(jndiHome, VirtualOpsHome.class);
                virtualOps = virtualOpsHome.create();
            }
            catch (Exception e) {
                throw new RepositoryException(textFormatter.getVirtualOpsError(), e);
            }
        }

        return virtualOps;
    }

    public Set<String> getVersionNativeSortableProperties() throws RepositoryException {
        return getOps().getVersionNativeSortableProperties();
    }

    public Set<String> getVersionNativeFilterableProperties() throws RepositoryException {
        return getOps().getVersionNativeFilterableProperties();
    }

    public Set<String> getVirtualNodeNativeSortableProperties() throws RepositoryException {
        return getOps().getVirtualNodeNativeSortableProperties();
    }

    public Set<String> getVirtualNodeNativeFilterableProperties() throws RepositoryException {
        return getOps().getVirtualNodeNativeFilterableProperties();
    }

    /**
     * The search is not limited to this node; only the Search argument is passed.
     */
    public List<VersionData> search(Search search) throws RepositoryException {
        return getOps().search(search);
    }

    /**
     * The job methods pass their arguments straight through and do not use the data field.
     */
    public ContentJob createJob(String name, List<ID> nodeIds, String description,
                             int endStatus, Calendar scheduleDate) throws RepositoryException {
        return getOps().createJob(name, nodeIds, description, endStatus, scheduleDate);
    }

    public QueryResult<ContentJob> getJobList(QueryCriteria queryCriteria) throws RepositoryException {
        return getOps().getJobList(queryCriteria);
    }

    public String getScheduledJobNameForNode(ID nodeId) throws RepositoryException {
        return null;
    }

    public void cancelJob(String jobName) throws RepositoryException {
        getOps().cancelJob(jobName);
    }

    public void updateJob(ContentJob job) throws RepositoryException {
        getOps().updateJob(job);
    }

}
