/*
 * Implements the public WorkspaceOps API as a thin client over a local session EJB. Each operation
 * obtains an InternalWorkspaceOps reference through getInternalWorkspaceOps and forwards its
 * arguments, adding the RepositoryManagerImpl held since construction wherever the bean's
 * signature asks for one. The bean's JNDI name is built once from the versioned application name
 * and kept in a field. The home lookup through ContentEJBHomeCache and the create() call happen
 * again on every operation, so no bean reference is held between calls. Overloads without
 * QueryCriteria supply an unsorted, unfiltered one, and several methods accept a ContentContext
 * but forward only the node id.
 */
package com.bea.content.virtual.internal;

import com.bea.content.AuthorizationException;
import com.bea.content.ContentContext;
import com.bea.content.ContentEJBHomeCache;
import com.bea.content.ID;
import com.bea.content.NoSuchNodeException;
import com.bea.content.NoSuchObjectClassException;
import com.bea.content.NoSuchPropertyException;
import com.bea.content.Node;
import com.bea.content.NodeExistsException;
import com.bea.content.Property;
import com.bea.content.RepositoryException;
import com.bea.content.RepositoryRuntimeException;
import com.bea.content.expression.Search;
import com.bea.content.manager.internal.RepositoryManagerImpl;
import com.bea.content.spi.flexspi.common.FilterCriteria;
import com.bea.content.spi.flexspi.common.QueryCriteria;
import com.bea.content.spi.flexspi.common.SortCriteria;
import com.bea.content.virtual.VirtualNode;
import com.bea.content.virtual.VirtualNodeIterator;
import com.bea.content.virtual.WorkspaceOps;
import com.bea.content.virtual.internal.client.bean.InternalWorkspaceOps;
import com.bea.content.virtual.internal.client.bean.InternalWorkspaceOpsHome;
import com.bea.content.virtual.version.Version;
import com.bea.content.virtual.version.VersionIterator;
import com.bea.content.virtual.version.VersionableContent;
import com.bea.p13n.management.ApplicationHelper;

import java.io.InputStream;
import java.util.Set;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;
import javax.ejb.EJBLocalObject;
import javax.ejb.RemoveException;

public class WorkspaceOpsImpl implements WorkspaceOps {

    /**
     * Repository manager supplied by the constructor and passed to every bean method whose
     * signature takes one; it is never reassigned here.
     */
    private RepositoryManagerImpl manager;
    /**
     * JNDI name of the bean's local home, null until the first getInternalWorkspaceOps call fills
     * it in.
     */
    private String workspaceOpsJndi;

    public WorkspaceOpsImpl(RepositoryManagerImpl manager) {
        this.manager = manager;
    }

    /**
     * Looks up the home and creates a fresh bean reference each time, so every public method below
     * works on its own reference.
     */
    public InternalWorkspaceOps getInternalWorkspaceOps() {
        try {
            // Built lazily on first use; later calls reuse the cached string even if the versioned
            // application name changes afterwards.
            if (workspaceOpsJndi == null) {
                workspaceOpsJndi = ApplicationHelper.getVersionedAppName() + ".BEA_virtual_content.InternalWorkspaceOpsHome";
            }

            // The cast throws ClassCastException if the object bound under that name is not an
            // InternalWorkspaceOpsHome, and the catch below wraps that too.
            InternalWorkspaceOpsHome home = (InternalWorkspaceOpsHome) ContentEJBHomeCache.lookup(workspaceOpsJndi, InternalWorkspaceOpsHome.class);

            // create() can throw CreateException, which lands in the same catch as any lookup
            // failure.
            return home.create();
        } catch (Exception e) {
            throw new RepositoryRuntimeException(e.getMessage(), e);
        }
    }

    @Override
    public VirtualNode checkOut(ContentContext context, ID nodeId, String version) throws AuthorizationException, NoSuchNodeException, RepositoryException {
        return getInternalWorkspaceOps().checkOut(manager, context, nodeId, version);
    }

    @Override
    public VirtualNode checkOut(ContentContext context, ID nodeId) throws AuthorizationException, NoSuchNodeException, RepositoryException {
        // Same as the four-argument form with a null version, so both overloads reach one bean
        // call.
        return checkOut(context, nodeId, null);
    }

    @Override
    public void checkIn(ContentContext context, ID nodeId, VersionableContent versionableContent) throws NoSuchNodeException, RepositoryException {
        getInternalWorkspaceOps().checkIn(manager, context, nodeId, versionableContent);
    }

    @Override
    public void checkIn(ContentContext context, ID nodeId) throws NoSuchNodeException, RepositoryException {
        // Passes null content, so both checkIn overloads share the bean's four-argument checkIn.
        checkIn(context, nodeId, null);
    }

    @Override
    public VirtualNode createAndCheckIn(ContentContext context, ID parentId, String newNodeName, ID objectClassId, Property[] properties, int type, int workflowStatus) throws AuthorizationException, NodeExistsException, NoSuchObjectClassException, RepositoryException {
        // Arguments map by position: type goes into the bean's startAction parameter and
        // workflowStatus into its status parameter.
        return getInternalWorkspaceOps().createAndCheckIn(manager, context, parentId, newNodeName, objectClassId, properties, type, workflowStatus);
    }

    @Override
    public void save(ContentContext context, ID nodeId, VersionableContent versionableContent) throws NoSuchNodeException, RepositoryException {
        getInternalWorkspaceOps().save(manager, context, nodeId, versionableContent);
    }

    @Override
    public void revert(ContentContext context, ID nodeId) throws NoSuchNodeException, RepositoryException {
        // Passes context but no manager, because the bean's revert signature takes none.
        getInternalWorkspaceOps().revert(context, nodeId);
    }

    public boolean exists(ContentContext context, ID nodeId) throws RepositoryException {
        return getInternalWorkspaceOps().exists(context, nodeId);
    }

    /**
     * The context argument is dropped; the result depends only on the node id and the criteria.
     */
    public VersionIterator getVersions(ContentContext context, ID nodeId, QueryCriteria queryCriteria)
            throws NoSuchNodeException, RepositoryException {
        return getVersions(nodeId, queryCriteria);
    }

    @Override
    public VersionIterator getVersions(ContentContext context, ID nodeId) throws NoSuchNodeException, RepositoryException {
        return getVersions(nodeId);
    }

    public VersionIterator getVersions(ID nodeId) throws NoSuchNodeException, RepositoryException {
        // The default criteria request no sorting (SortCriteria.UNSORTED) and no filtering
        // (FilterCriteria.UNFILTERED).
        return getVersions(nodeId, new QueryCriteria(SortCriteria.UNSORTED, FilterCriteria.UNFILTERED));
    }

    @Override
    public Version getLatestPublishedVersion(ContentContext context, ID nodeId) throws RepositoryException, NoSuchNodeException {
        // Context is dropped, and the RepositoryManagerImpl is passed where the bean expects the
        // RepositoryManager type.
        return getInternalWorkspaceOps().getLatestPublishedVersion(manager, nodeId);
    }

    public Property[] getVersionProperties(ID nodeId, String versionName) throws RepositoryException {
        return getInternalWorkspaceOps().getVersionProperties(manager, nodeId, versionName);
    }

    public VersionIterator getVersions(ID nodeId, QueryCriteria queryCriteria) throws NoSuchNodeException, RepositoryException {
        return getInternalWorkspaceOps().getVersions(manager, nodeId, queryCriteria);
    }

    @Override
    public Version getVersion(ContentContext context, ID nodeId, String versionName) throws NoSuchNodeException, RepositoryException {
        return getVersion(nodeId, versionName);
    }

    public Version getVersion(ID nodeId, String versionName) throws NoSuchNodeException, RepositoryException {
        return getInternalWorkspaceOps().getVersion(manager, nodeId, versionName);
    }

    public Version getLastVersion(ID nodeId) throws NoSuchNodeException, RepositoryException {
        return getInternalWorkspaceOps().getLastVersion(manager, nodeId);
    }

    public VirtualNodeIterator getWorkingNodes(ContentContext context, QueryCriteria queryCriteria) throws RepositoryException {
        return getInternalWorkspaceOps().getWorkingNodes(manager, context, queryCriteria);
    }

    @Override
    public VirtualNodeIterator getWorkingNodes(ContentContext context) throws RepositoryException {
        // Uses the same unsorted, unfiltered default as getVersions(ID) instead of delegating to
        // the criteria overload above.
        return getInternalWorkspaceOps().getWorkingNodes(manager, context, new QueryCriteria(SortCriteria.UNSORTED, FilterCriteria.UNFILTERED));
    }

    public VirtualNodeIterator getCheckedOutNodes(ContentContext context, QueryCriteria queryCriteria) throws RepositoryException {
        return getInternalWorkspaceOps().getCheckedOutNodes(manager, context, queryCriteria);
    }

    public VirtualNodeIterator getOnlyAssignedNodes(ContentContext context, QueryCriteria queryCriteria) throws RepositoryException {
        return getInternalWorkspaceOps().getOnlyAssignedNodes(manager, context, queryCriteria);
    }

    @Override
    public VirtualNode getNode(ContentContext context, ID nodeId) throws NoSuchNodeException, RepositoryException {
        // Context is dropped; the node is resolved from its id together with the manager.
        return getInternalWorkspaceOps().getNode(manager, nodeId);
    }

    @Override
    public InputStream getPropertyBytes(ContentContext context, String propertyId) throws NoSuchPropertyException, RepositoryException {
        // Neither context nor manager reaches the bean; only the property id is passed.
        return getInternalWorkspaceOps().getPropertyBytes(propertyId);
    }

    @Override
    public EJBLocalHome getEJBLocalHome() throws EJBException {
        // The four EJBLocalObject methods act on the reference created for this call, since this
        // object keeps none.
        return getInternalWorkspaceOps().getEJBLocalHome();
    }

    @Override
    public Object getPrimaryKey() throws EJBException {
        return getInternalWorkspaceOps().getPrimaryKey();
    }

    @Override
    public void remove() throws RemoveException, EJBException {
        // remove() applies to the reference that getInternalWorkspaceOps has just created.
        getInternalWorkspaceOps().remove();
    }

    @Override
    public boolean isIdentical(EJBLocalObject ejbLocalObject) throws EJBException {
        // Compares the given object with the reference newly created in this call.
        return getInternalWorkspaceOps().isIdentical(ejbLocalObject);
    }

    public VirtualNode createVirtualNode(Node node) throws RepositoryException {
        return getInternalWorkspaceOps().createVirtualNode(manager, node);
    }

    public void delete(ContentContext context, ID nodeId) throws NoSuchNodeException, RepositoryException {
        getInternalWorkspaceOps().delete(context, nodeId);
    }

    public VirtualNode addNodeContent(Node node) throws RepositoryException {

        return getInternalWorkspaceOps().addNodeContent(manager, node);
    }

    public void rename(ID nodeId, String newName) throws NoSuchNodeException, RepositoryException {
        getInternalWorkspaceOps().rename(nodeId, newName);
    }

    @Override
    public VersionIterator search(ContentContext context, Search search) throws RepositoryException {
        return getInternalWorkspaceOps().search(manager, context, search);
    }

    /**
     * These four getters forward without arguments, so the returned name sets depend only on the
     * bean.
     */
    public Set<String> getVersionNativeSortableProperties() throws RepositoryException {
        return getInternalWorkspaceOps().getVersionNativeSortableProperties();
    }

    public Set<String> getVersionNativeFilterableProperties() throws RepositoryException {
        return getInternalWorkspaceOps().getVersionNativeFilterableProperties();
    }

    public Set<String> getVirtualNodeNativeSortableProperties() throws RepositoryException {
        return getInternalWorkspaceOps().getVirtualNodeNativeSortableProperties();
    }

    public Set<String> getVirtualNodeNativeFilterableProperties() throws RepositoryException {
        return getInternalWorkspaceOps().getVirtualNodeNativeFilterableProperties();
    }
}
