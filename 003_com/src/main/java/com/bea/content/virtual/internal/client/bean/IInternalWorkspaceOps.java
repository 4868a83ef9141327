/*
 * Declares the business methods of the local workspace bean to which WorkspaceOpsImpl forwards its
 * calls. Most methods take the caller's repository manager as their first argument. Revert,
 * exists, getPropertyBytes, delete, rename and the four property-set getters take none. Check-out
 * and check-in each come in two forms, with and without a version name or content.
 */
package com.bea.content.virtual.internal.client.bean;

import com.bea.content.AuthorizationException;
import com.bea.content.ContentContext;
import com.bea.content.ID;
import com.bea.content.NoSuchNodeException;
import com.bea.content.NoSuchObjectClassException;
import com.bea.content.NoSuchPropertyException;
import com.bea.content.Node;
import com.bea.content.NodeExistsException;
import com.bea.content.Property;
import com.bea.content.RepositoryException;
import com.bea.content.expression.Search;
import com.bea.content.manager.RepositoryManager;
import com.bea.content.manager.internal.RepositoryManagerImpl;
import com.bea.content.spi.flexspi.common.QueryCriteria;
import com.bea.content.virtual.VirtualNode;
import com.bea.content.virtual.VirtualNodeIterator;
import com.bea.content.virtual.version.Version;
import com.bea.content.virtual.version.VersionIterator;
import com.bea.content.virtual.version.VersionableContent;

import java.io.InputStream;
import java.util.Set;

public interface IInternalWorkspaceOps {

    /**
     * The version name may be null; WorkspaceOpsImpl passes null from its overload that has no
     * version.
     */
    VirtualNode checkOut(RepositoryManagerImpl manager, ContentContext context, ID nodeId, String version) throws AuthorizationException,
            NoSuchNodeException, RepositoryException;

    VirtualNode checkOut(RepositoryManagerImpl manager, ContentContext context, ID nodeId) throws AuthorizationException, NoSuchNodeException,
            RepositoryException;

    /**
     * WorkspaceOpsImpl passes null content here from its two-argument checkIn.
     */
    void checkIn(RepositoryManagerImpl manager, ContentContext context, ID nodeId, VersionableContent updatedLocalVersionFile) throws NoSuchNodeException,
            RepositoryException;

    void checkIn(RepositoryManagerImpl manager, ContentContext context, ID nodeId) throws NoSuchNodeException, RepositoryException;

    /**
     * startAction and status receive the type and workflowStatus values of
     * WorkspaceOps.createAndCheckIn, in that order.
     */
    VirtualNode createAndCheckIn(RepositoryManagerImpl manager, ContentContext context, ID parentId, String name, ID objectClassId,
            Property[] additionalProperties, int startAction, int status) throws AuthorizationException, NodeExistsException, NoSuchObjectClassException,
            RepositoryException;

    void save(RepositoryManagerImpl manager, ContentContext context, ID nodeId, VersionableContent versionableContent) throws NoSuchNodeException,
            RepositoryException;

    void revert(ContentContext context, ID nodeId) throws NoSuchNodeException, RepositoryException;

    boolean exists(ContentContext context, ID nodeId) throws RepositoryException;

    /**
     * Callers that have no criteria of their own pass a QueryCriteria built from
     * SortCriteria.UNSORTED and FilterCriteria.UNFILTERED.
     */
    VersionIterator getVersions(RepositoryManagerImpl manager, ID nodeId, QueryCriteria queryCriteria) throws NoSuchNodeException, RepositoryException;

    /**
     * Takes the RepositoryManager interface rather than RepositoryManagerImpl, so any
     * implementation of that interface is accepted.
     */
    Version getLatestPublishedVersion(RepositoryManager manager, ID nodeId) throws RepositoryException, NoSuchNodeException;

    Version getVersion(RepositoryManagerImpl manager, ID nodeId, String versionName) throws NoSuchNodeException, RepositoryException;

    Property[] getVersionProperties(RepositoryManagerImpl manager, ID nodeId, String versionName) throws NoSuchNodeException, RepositoryException;

    VirtualNodeIterator getWorkingNodes(RepositoryManagerImpl manager, ContentContext context, QueryCriteria queryCriteria) throws RepositoryException;

    VirtualNodeIterator getCheckedOutNodes(RepositoryManagerImpl manager, ContentContext context, QueryCriteria queryCriteria) throws RepositoryException;

    VirtualNodeIterator getOnlyAssignedNodes(RepositoryManagerImpl manager, ContentContext context, QueryCriteria queryCriteria) throws RepositoryException;

    VirtualNode getNode(RepositoryManagerImpl manager, ID nodeId) throws NoSuchNodeException, RepositoryException;

    /**
     * Keyed by the property id alone, with no manager, context or node id.
     */
    InputStream getPropertyBytes(String propertyId) throws NoSuchPropertyException, RepositoryException;

    VirtualNode createVirtualNode(RepositoryManagerImpl manager, Node node) throws RepositoryException;

    void delete(ContentContext context, ID nodeId) throws NoSuchNodeException, RepositoryException;

    VirtualNode addNodeContent(RepositoryManagerImpl manager, Node node) throws RepositoryException;

    /**
     * Takes neither context nor manager, only the node id and the new name.
     */
    void rename(ID nodeId, String name) throws NoSuchNodeException, RepositoryException;

    Set<String> getVersionNativeSortableProperties() throws RepositoryException;

    Set<String> getVersionNativeFilterableProperties() throws RepositoryException;

    Set<String> getVirtualNodeNativeSortableProperties() throws RepositoryException;

    Set<String> getVirtualNodeNativeFilterableProperties() throws RepositoryException;

    /**
     * Matches come back as a VersionIterator, so results are versions rather than nodes.
     */
    VersionIterator search(RepositoryManagerImpl manager, ContentContext context, Search search) throws RepositoryException;

    /**
     * Unlike getVersion, this declares only RepositoryException and no NoSuchNodeException.
     */
    Version getLastVersion(RepositoryManagerImpl manager, ID nodeId) throws RepositoryException;
}
