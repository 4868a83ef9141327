/*
 * Declares the workspace operations on versioned virtual nodes as an EJB local interface: checking
 * nodes out and in, creating, saving, reverting, reading versions and nodes, and searching. Every
 * method takes a ContentContext first, and most address a node by its ID.
 */
package com.bea.content.virtual;

import com.bea.content.AuthorizationException;
import com.bea.content.ContentContext;
import com.bea.content.ID;
import com.bea.content.NoSuchNodeException;
import com.bea.content.NoSuchObjectClassException;
import com.bea.content.NoSuchPropertyException;
import com.bea.content.NodeExistsException;
import com.bea.content.Property;
import com.bea.content.RepositoryException;
import com.bea.content.expression.Search;
import com.bea.content.virtual.version.Version;
import com.bea.content.virtual.version.VersionIterator;
import com.bea.content.virtual.version.VersionableContent;

import java.io.InputStream;
import java.io.Serializable;

import javax.ejb.EJBLocalObject;

public interface WorkspaceOps extends Serializable, EJBLocalObject {

    /**
     * Check-out hands back the VirtualNode; the overload below takes no comment.
     */
    public VirtualNode checkOut(ContentContext ctx, ID id, String comment)
            throws AuthorizationException, NoSuchNodeException,
            RepositoryException;

    public VirtualNode checkOut(ContentContext ctx, ID id)
            throws AuthorizationException, NoSuchNodeException,
            RepositoryException;

    public void checkIn(ContentContext ctx, ID id, VersionableContent newVersion)
            throws NoSuchNodeException, RepositoryException;

    public void checkIn(ContentContext ctx, ID id)
            throws NoSuchNodeException, RepositoryException;

    /**
     * Creates the node under parentNodeID and checks it in in one call; versionType and
     * checkInFlags are plain ints whose accepted values the implementation decides.
     */
    public VirtualNode createAndCheckIn(ContentContext ctx, ID parentNodeID, String name,
                                        ID objectClassID, Property[] properties,
                                        int versionType, int checkInFlags)
            throws AuthorizationException, NodeExistsException,
            NoSuchObjectClassException, RepositoryException;

    public void save(ContentContext ctx, ID id, VersionableContent modifiedVersion)
            throws NoSuchNodeException, RepositoryException;

    public void revert(ContentContext ctx, ID id)
            throws NoSuchNodeException, RepositoryException;

    public VersionIterator getVersions(ContentContext ctx, ID id)
            throws NoSuchNodeException, RepositoryException;

	public Version getLatestPublishedVersion(ContentContext ctx, ID id)
			throws RepositoryException;

    /**
     * The version is picked by a String versionID, not by a Version object.
     */
    public Version getVersion(ContentContext ctx, ID id, String versionID)
            throws NoSuchNodeException, RepositoryException;

    /**
     * Returns a VirtualNodeIterator, so callers get a size and indexed get as well as plain
     * iteration.
     */
    public VirtualNodeIterator getWorkingNodes(ContentContext ctx)
            throws RepositoryException;

    public VirtualNode getNode(ContentContext ctx, ID id)
            throws NoSuchNodeException, RepositoryException;

    /**
     * The property is chosen by a string expression rather than by node ID, and its value comes
     * back as a stream.
     */
    public InputStream getPropertyBytes(ContentContext ctx, String expression)
            throws NoSuchPropertyException, RepositoryException;

	/**
	 * Search results come back as versions, not as nodes.
	 */
	public VersionIterator search(ContentContext ctx, Search search)
			throws RepositoryException;
}
