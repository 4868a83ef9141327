/*
 * Session bean that serves the VirtualOps calls made by the client Virtual handle, passing each
 * call to a VirtualOpsLogic built from the bean's Environ. setSessionContext must run before any
 * business method, because it creates the Environ that each logic instance receives. A new logic
 * object is made per call, so apart from env no state carries over between calls. create, update
 * and delete pass the context to TxHelper.setTxRollback when the logic throws a
 * RepositoryException and then rethrow it; the other methods let exceptions pass through
 * untouched.
 */
package com.bea.content.virtual.internal.server.bean;

import com.bea.content.AuthorizationException;
import com.bea.content.ID;
import com.bea.content.NoSuchNodeException;
import com.bea.content.NodeExistsException;
import com.bea.content.RepositoryException;
import com.bea.content.expression.Search;
import com.bea.content.federated.ContentJob;
import com.bea.content.internal.server.dao.Environ;
import com.bea.content.manager.internal.TxHelper;
import com.bea.content.spi.flexspi.common.QueryCriteria;
import com.bea.content.spi.flexspi.common.QueryResult;
import com.bea.content.virtual.internal.client.bean.IVirtual;
import com.bea.content.virtual.internal.client.common.AssignedToRoleData;
import com.bea.content.virtual.internal.client.common.NodeData;
import com.bea.content.virtual.internal.client.common.VersionData;
import com.bea.content.virtual.internal.client.common.VersionPropertyData;
import com.bea.content.virtual.internal.client.common.Virtual;
import com.bea.content.virtual.internal.server.logic.VirtualOpsLogic;
import com.bea.p13n.util.debug.Debug;

import java.io.InputStream;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

public class VirtualOpsBean implements SessionBean, IVirtual {

    private static final Debug DEBUG = Debug.getInstance(VirtualOpsBean.class);

    /**
     * Wraps the session context; set per instance by setSessionContext and handed to every logic
     * object.
     */
    private Environ env;

    /**
     * The lifecycle callbacks do no work here; env changes only when a new context is set.
     */
    public void ejbActivate() {}

    public void ejbRemove() {}

    public void ejbPassivate() {}

    public void setSessionContext(SessionContext ctx) {
        env = new Environ(ctx);
    }

    public void ejbCreate() throws CreateException {}

    /**
     * A fresh instance on each call, so no per-call logic state survives to the next invocation.
     */
    private VirtualOpsLogic getLogic() {
        return new VirtualOpsLogic(env);
    }

    @Override
    public void create(NodeData data) throws AuthorizationException, RepositoryException,
                                                    NodeExistsException {
        // A RepositoryException, including any subclass, goes to TxHelper with the context and is
        // then rethrown as the same object, so callers still see the logic's own error type.
        try {
            getLogic().create(data);
        }
        catch (RepositoryException e) {
            TxHelper.setTxRollback(env.getCtx());
            throw e;
        }
    }

    /**
     * Receives the whole client Virtual handle, and the logic reads the node state from it; the
     * failure handling matches create.
     */
    @Override
    public void update(Virtual data) throws AuthorizationException, RepositoryException,
                                            NoSuchNodeException {
        try {
            getLogic().update(data);
        }
        catch (RepositoryException e) {
            TxHelper.setTxRollback(env.getCtx());
            throw e;
        }
    }

    @Override
    public void delete(String nodeId) throws AuthorizationException, RepositoryException,
                                                NoSuchNodeException {
        // The same rollback-then-rethrow handling as create, keyed on the node id alone.
        try {
            getLogic().delete(nodeId);
        }
        catch (RepositoryException e) {
            TxHelper.setTxRollback(env.getCtx());
            throw e;
        }
    }

    /**
     * The read methods from here on leave the transaction untouched when they fail.
     */
    @Override
    public Collection<AssignedToRoleData> getAssignedRoles(String nodeId) throws AuthorizationException,
                                                            RepositoryException {
        return getLogic().getAssignedRoles(nodeId);
    }

    @Override
    public QueryResult<NodeData> getNodesForAssignedRolesOrUser(List<String> roles, String username,
                                                QueryCriteria queryCriteria) throws RepositoryException {
        return getLogic().getNodesForAssignedRolesOrUser(roles, username, queryCriteria);
    }

    @Override
    public QueryResult<NodeData> getCheckedOutNodesForUser(String username, QueryCriteria queryCriteria)
            throws RepositoryException {
        return getLogic().getCheckedOutNodesForUser(username, queryCriteria);
    }

    @Override
    public QueryResult<NodeData> getNodesForOnlyAssignedRolesOrUser(List<String> roles, String username,
                                                QueryCriteria queryCriteria) throws RepositoryException {
        return getLogic().getNodesForOnlyAssignedRolesOrUser(roles, username, queryCriteria);
    }

    @Override
    public QueryResult<VersionData> getVersions(String nodeId, QueryCriteria queryCriteria) throws AuthorizationException,
                                                                                            RepositoryException {
        return getLogic().getVersions(nodeId, queryCriteria);
    }

    @Override
    public int getVersionCount(String nodeId) throws AuthorizationException, RepositoryException {

        return getLogic().getVersionCount(nodeId);
    }


      /**
       * The bean holds no node of its own, so node-scoped reads take the node id that the client
       * handle supplies.
       */
      @Override
      public VersionData findVersion(String nodeId, String versionId) throws AuthorizationException,
                                           RepositoryException {
              return getLogic().findVersion(nodeId, versionId);
      }

      @Override
      public boolean versionExists(String nodeId, String versionId) throws RepositoryException {
          return getLogic().versionExists(nodeId, versionId);
      }

    /**
     * Used by Virtual.getCurrentVersion for the lock holder, for unlocked nodes and for forUser
     * calls; the next method serves other users of a locked node.
     */
    @Override
    public VersionData findLatestVersionForCheckedOutUser(String nodeId) throws AuthorizationException,
                                                                  RepositoryException {
        return getLogic().findLatestVersionForCheckedOutUser(nodeId);
    }

    @Override
    public VersionData findLatestVersionForNonCheckedOutUser(String nodeId) throws AuthorizationException,
                                                                                RepositoryException {
        return getLogic().findLatestVersionForNonCheckedOutUser(nodeId);
    }


      @Override
      public VersionData findLatestPublishedVersion(String nodeId) throws RepositoryException {

          return getLogic().findLatestPublishedVersion(nodeId);
      }


    /**
     * Maps the client's findNode to the logic's findByPrimaryKey and hands the resulting Virtual
     * back to the caller.
     */
    @Override
    public Virtual findNode(String nodeId) throws AuthorizationException, RepositoryException,
                                                                  NoSuchNodeException {
        return getLogic().findByPrimaryKey(nodeId);
    }

    @Override
    public Collection<NodeData> getNodes() throws AuthorizationException, RepositoryException {
        return getLogic().getNodes();
    }

    @Override
    public String findLastUpdateUser(String nodeId) throws AuthorizationException, RepositoryException {
        return getLogic().findLastUpdateUser(nodeId);
    }

    @Override
    public Collection<VersionPropertyData> getVersionPropertiesForProperty(String nodeId, String propertyId)
                                                    throws AuthorizationException, RepositoryException {
        return getLogic().getVersionPropertiesForProperty(nodeId, propertyId);
    }

    /**
     * shouldStream is passed through unchanged, and the InputStream from the logic is returned as
     * is.
     */
    @Override
    public InputStream getPropertyValueBytes(String propertyId, boolean shouldStream) throws AuthorizationException,
                              RepositoryException {

        return getLogic().getPropertyValueBytes(propertyId, shouldStream);
     }

    @Override
    public Set<String> getVersionNativeSortableProperties() throws RepositoryException {

        return getLogic().getVersionNativeSortableProperties();
    }

    @Override
    public Set<String> getVersionNativeFilterableProperties() throws RepositoryException {

        return getLogic().getVersionNativeFilterableProperties();
    }



    @Override
    public Set<String> getVirtualNodeNativeSortableProperties() throws RepositoryException {
        return getLogic().getVirtualNodeNativeSortableProperties();
    }

    @Override
    public Set<String> getVirtualNodeNativeFilterableProperties() throws RepositoryException {
        return getLogic().getVirtualNodeNativeFilterableProperties();
    }


    @Override
    public List<VersionData> search(Search search) throws RepositoryException {
        return getLogic().search(search);
    }

    /**
     * The job operations, including the writing ones deleteJob, cancelJob and updateJob, catch
     * nothing, so their failures never reach TxHelper.
     */
    @Override
    public ContentJob createJob(String name, List<ID> nodeIds, String description,
                             int endStatus, Calendar scheduleDate) throws RepositoryException {
        return getLogic().createJob(name, nodeIds, description, endStatus, scheduleDate);
    }

    @Override
    public QueryResult<ContentJob> getJobList(QueryCriteria queryCriteria) throws RepositoryException {
        return getLogic().getJobList(queryCriteria);
    }

    @Override
    public String getScheduledJobNameForNode(ID nodeId) throws RepositoryException {
        return getLogic().getScheduledJobNameForNode(nodeId);
    }

    @Override
    public void deleteJob(String jobName) throws RepositoryException {
        getLogic().deleteJob(jobName);
    }

    @Override
    public void cancelJob(String jobName) throws RepositoryException {
        getLogic().cancelJob(jobName);
    }

    @Override
    public void updateJob( ContentJob job ) throws RepositoryException {
        getLogic().updateJob(job);
    }

}
