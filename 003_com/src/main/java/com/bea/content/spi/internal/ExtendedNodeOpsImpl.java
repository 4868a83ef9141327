/*
 * Keeps repository nodes as CM_NODE rows and their property values as CM_PROPERTY rows, and builds
 * Node and Property objects from them. Every public method runs its SQL through store.tx and hands
 * the Connection to private helpers, which read node rows as Object arrays laid out by
 * NODE_COLUMNS. Each node row stores its full path, so moving or renaming rewrites that path on
 * every node below it. writeProperties flattens properties into one row per value, and
 * readProperties and group rebuild them. When rows are rewritten, the bytes of binary values are
 * carried over in a map keyed by each value's position.
 */
package com.bea.content.spi.internal;

import com.bea.content.BinaryValue;
import com.bea.content.ConstraintViolationException;
import com.bea.content.ID;
import com.bea.content.InvalidNodeNameException;
import com.bea.content.NoSuchNodeException;
import com.bea.content.NoSuchObjectClassException;
import com.bea.content.NoSuchPropertyException;
import com.bea.content.Node;
import com.bea.content.NodeExistsException;
import com.bea.content.ObjectClass;
import com.bea.content.Property;
import com.bea.content.PropertyDefinition;
import com.bea.content.RepositoryException;
import com.bea.content.RepositoryRuntimeException;
import com.bea.content.Value;
import com.bea.content.manager.CM_InputStream;
import com.bea.content.spi.ExtendedNodeOps;
import com.bea.content.spi.FilterCriteria;
import com.bea.content.spi.QueryCriteria;
import com.bea.content.spi.QueryResult;
import com.bea.content.spi.SortCriteria;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * The nodes of the repository (CM_NODE) and their properties (CM_PROPERTY, one row a value; nested
 * groups point at the value of their group property). Paths are repository paths ("/a/b"); a node
 * at the top level has a parent ID without a uid. Sorting and filtering of lists are left to the
 * caller (no native sortable or filterable properties).
 */
public class ExtendedNodeOpsImpl implements ExtendedNodeOps {
    private static final long serialVersionUID = 1L;

    /**
     * The string ends with FROM CM_NODE, so queries append a WHERE clause directly. The column
     * order fixes the indexes used on every node row: 0 id, 1 parent id, 2 name, 3 full path, 4
     * type, 5 object class id, 6 position, 7 creator, 8 creation date, 9 modifier, 10 modified
     * date, 11 workflow id.
     */
    private static final String NODE_COLUMNS = "NODE_ID, PARENT_NODE_ID, NODE_NAME, FULL_PATH, NODE_TYPE, "
        + "OBJECT_CLASS_ID, ORDERED_POSITION, CREATED_BY, CM_CREATION_DATE, MODIFIED_BY, CM_MODIFIED_DATE, WORKFLOW_ID "
        + "FROM CM_NODE";
    /**
     * Fixes the indexes of property rows: 0 id, 1 value index, 2 parent property id, 3 parent
     * value index, 4 name, 5 type, then the value columns from 6. insertValue's eighteen
     * placeholders show that VALUE_COLUMNS names eight columns. So the link repository and uid sit
     * at 14 and 15, and BLOB_VALUE, added only when readProperties collects bytes, sits at 16.
     */
    private static final String PROPERTY_COLUMNS = "PROPERTY_ID, VALUE_INDEX, PARENT_PROPERTY_ID, "
        + "PARENT_VALUE_INDEX, PROPERTY_NAME, PROPERTY_TYPE, " + RepositoryStore.VALUE_COLUMNS
        + ", LINKED_NODE_REPOSITORY_NAME, LINKED_NODE_UID";

    private final RepositoryStore store;
    private final ExtendedObjectClassOpsImpl classes;

    /**
     * Both collaborators are shared, not copied: store supplies connections, ids and user stamps,
     * and classes loads object classes.
     */
    ExtendedNodeOpsImpl(RepositoryStore store, ExtendedObjectClassOpsImpl classes) {
        this.store = store;
        this.classes = classes;
    }

    public Node createNode(ID parentId, String nodeName, int nodeType) throws RepositoryException {
        return createNode(parentId, nodeName, nodeType, null, null);
    }

    /** A node following the workflow. */
    public Node createNode(ID parentId, String nodeName, int nodeType, ID workflowId) throws RepositoryException {
        return createNode(parentId, nodeName, nodeType, null, null, workflowId);
    }

    public Node createNode(ID parentId, String nodeName, int nodeType, ID objectClassId, Property[] properties)
        throws RepositoryException {
        return createNode(parentId, nodeName, nodeType, objectClassId, properties, null);
    }

    /** A node of the object class with the properties, following the workflow. */
    public Node createNode(ID parentId, String nodeName, int nodeType, ID objectClassId, Property[] properties,
                           ID workflowId) throws RepositoryException {
        // All steps share one connection from store.tx: the class is loaded, the row inserted, the
        // workflow set and the properties written, and only then is the node read back.
        return store.tx(c -> {
            // An object class ID that is null or has no uid gives the node no class, and then no
            // property types are known.
            ObjectClass oc = objectClassId == null || !objectClassId.hasUid() ? null
                : classes.load(c, RepositoryStore.uid(objectClassId));
            long id = insertNode(c, parent(c, parentId), nodeName, nodeType, oc);
            // insertNode's INSERT leaves WORKFLOW_ID out, so a second UPDATE on the new row sets
            // the workflow.
            if (workflowId != null && workflowId.hasUid()) {
                RepositoryStore.update(c, "UPDATE CM_NODE SET WORKFLOW_ID = ? WHERE NODE_ID = ?",
                                       RepositoryStore.uid(workflowId), id);
            }
            // complete adds an empty property for each class definition not supplied. The blobs
            // map starts empty because a new node has no stored bytes to keep.
            writeProperties(c, id, complete(properties, oc), null, null, "", types(oc), new HashMap<String, byte[]>());
            // Reading the row back makes the returned Node show the stored path, position and
            // stamps.
            return node(c, id);
        });
    }

    public Node getNode(ID nodeId) throws NoSuchNodeException {
        return store.tx(c -> node(c, RepositoryStore.uid(nodeId)));
    }

    public Node getNode(String path) throws NoSuchNodeException {
        return store.tx(c -> {
            // Drops one trailing slash unless the path is just "/". For example, "/a/b/" becomes
            // "/a/b", "/" stays as it is, and "/a//" becomes "/a/".
            String p = path != null && path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
            // Stored paths are built as the parent's path plus "/" and the name, so top-level
            // nodes look like "/a" and the match is exact.
            List<Object[]> rows = RepositoryStore.query(c, "SELECT " + NODE_COLUMNS + " WHERE FULL_PATH = ?", p);
            if (rows.isEmpty()) {
                throw new NoSuchNodeException("No node " + path + " in " + store.repositoryName);
            }
            return toNode(c, rows.get(0));
        });
    }

    public Node[] getNodes(ID[] nodeIds) throws NoSuchNodeException {
        // failSilently is false here, so the first missing ID throws NoSuchNodeException.
        List<Node> nodes = getNodes(nodeIds, null, false).results();
        return nodes.toArray(new Node[nodes.size()]);
    }

    public QueryResult<Node> getNodes(ID[] nodeIds, QueryCriteria criteria, boolean failSilently)
        throws NoSuchNodeException {
        return store.tx(c -> {
            List<Node> nodes = new ArrayList<Node>();
            // The result lists nodes in the order of nodeIds; criteria is not used.
            for (ID id : nodeIds) {
                try {
                    nodes.add(node(c, RepositoryStore.uid(id)));
                } catch (NoSuchNodeException e) {
                    if (!failSilently) {
                        throw e;
                    }
                    // A null keeps the place of a missing node, so positions still line up with
                    // nodeIds.
                    nodes.add(null);
                }
            }
            return unsorted(nodes);
        });
    }

    public Node[] getNodeChildren(ID parentId, int type) throws NoSuchNodeException {
        List<Node> nodes = getNodeChildren(parentId, type, null).results();
        return nodes.toArray(new Node[nodes.size()]);
    }

    /**
     * A nodeId that is null or has no uid lists the top level. criteria is ignored, and the order
     * is the one children gives.
     */
    public QueryResult<Node> getNodeChildren(ID nodeId, int type, QueryCriteria criteria) throws NoSuchNodeException {
        return store.tx(c -> {
            List<Node> nodes = new ArrayList<Node>();
            for (Object[] row : children(c, parent(c, nodeId), type)) {
                nodes.add(toNode(c, row));
            }
            return unsorted(nodes);
        });
    }

    /**
     * Returns the same rows, in the same order, as getNodeChildren, but only the IDs from column
     * 0.
     */
    public ID[] getNodeChildrenAsNodeIds(ID nodeId, int type) throws NoSuchNodeException {
        return store.tx(c -> {
            List<ID> ids = new ArrayList<ID>();
            for (Object[] row : children(c, parent(c, nodeId), type)) {
                ids.add(store.id(row[0]));
            }
            return ids.toArray(new ID[ids.size()]);
        });
    }

    public void deleteNode(ID id) throws NoSuchNodeException {
        store.tx(c -> {
            // subtree lists the node first and its descendants after, and each node's property
            // rows are deleted before its node row. An unknown id throws NoSuchNodeException from
            // path before anything is deleted.
            for (Object[] row : subtree(c, path(c, RepositoryStore.uid(id)))) {
                RepositoryStore.update(c, "DELETE FROM CM_PROPERTY WHERE NODE_ID = ?", row[0]);
                RepositoryStore.update(c, "DELETE FROM CM_NODE WHERE NODE_ID = ?", row[0]);
            }
            return null;
        });
    }

    public Node moveNode(ID id, ID newParentId) throws RepositoryException {
        return store.tx(c -> {
            long uid = RepositoryStore.uid(id);
            Object[] row = row(c, uid);
            Parent parent = parent(c, newParentId);
            // within rejects the node itself, and any node under it, as the new parent. For
            // example, moving "/a" under "/a/b" fails because "/a/b" starts with "/a/".
            if (parent.within(row)) {
                throw new ConstraintViolationException("Node " + row[3] + " cannot move under itself");
            }
            // The existing name is kept, so only whether the target path is free is checked, not
            // the form of the name.
            checkFree(c, parent, (String) row[2]);
            relocate(c, row, parent, (String) row[2]);
            return node(c, uid);
        });
    }

    public Node copyNode(ID id, ID newParentId) throws RepositoryException {
        // copy inserts the duplicate and its subtree under the new parent and returns the new
        // root's id, which is then read as a Node.
        return store.tx(c -> node(c, copy(c, row(c, RepositoryStore.uid(id)), parent(c, newParentId))));
    }

    public Node renameNode(ID nodeId, String newName) throws RepositoryException {
        return store.tx(c -> {
            long uid = RepositoryStore.uid(nodeId);
            Object[] row = row(c, uid);
            // An unchanged name returns the node as it is, without updating its modified stamps or
            // checking the name.
            if (!newName.equals(row[2])) {
                // The node stays under its current parent; a null parent column means the top
                // level.
                Parent parent = parent(c, row[1] == null ? null : store.id(row[1]));
                checkName(newName);
                checkFree(c, parent, newName);
                relocate(c, row, parent, newName);
            }
            return node(c, uid);
        });
    }

    public Node addNodeContent(ID nodeId, ID objectClassId, Property[] properties) throws RepositoryException {
        return store.tx(c -> {
            long uid = RepositoryStore.uid(nodeId);
            // This call only checks that the node exists; an unknown ID throws
            // NoSuchNodeException.
            row(c, uid);
            ObjectClass oc = classes.load(c, RepositoryStore.uid(objectClassId));
            // All existing properties are replaced, not merged. The class's definitions that are
            // not supplied are filled in as empty properties before writing.
            replaceProperties(c, uid, complete(properties, oc), oc);
            RepositoryStore.update(c, "UPDATE CM_NODE SET OBJECT_CLASS_ID = ? WHERE NODE_ID = ?",
                                   RepositoryStore.uid(objectClassId), uid);
            return touched(c, uid);
        });
    }

    public Node updateProperties(ID nodeId, Property[] properties) throws RepositoryException {
        return store.tx(c -> {
            long uid = RepositoryStore.uid(nodeId);
            Object[] row = row(c, uid);
            // The node's current class supplies types for properties given without one.
            ObjectClass oc = row[5] == null ? null : classes.load(c, RepositoryStore.num(row[5]));
            Map<String, byte[]> blobs = new HashMap<String, byte[]>();
            // Loads the bytes of the node's binary values before any rows are deleted. A binary
            // value sent without a stream can then keep its bytes, as long as it sits at the same
            // name and index.
            readProperties(c, uid, blobs);
            for (Property p : properties) {
                // Only top-level properties with this name are removed, with their nested rows via
                // deleteProperty. Properties not named in the array stay as they are.
                for (Object[] old : RepositoryStore.query(c, "SELECT DISTINCT PROPERTY_ID FROM CM_PROPERTY WHERE "
                    + "NODE_ID = ? AND PARENT_PROPERTY_ID IS NULL AND PROPERTY_NAME = ?", uid, p.getName())) {
                    deleteProperty(c, RepositoryStore.num(old[0]));
                }
                writeProperties(c, uid, new Property[] {p}, null, null, "", types(oc), blobs);
            }
            return touched(c, uid);
        });
    }

    public Node removeNodeContent(ID nodeId) throws RepositoryException {
        return store.tx(c -> {
            long uid = RepositoryStore.uid(nodeId);
            row(c, uid);
            // Removes every property row of the node, nested ones included, and clears its class;
            // the node row itself and its children remain.
            RepositoryStore.update(c, "DELETE FROM CM_PROPERTY WHERE NODE_ID = ?", uid);
            RepositoryStore.update(c, "UPDATE CM_NODE SET OBJECT_CLASS_ID = NULL WHERE NODE_ID = ?", uid);
            return touched(c, uid);
        });
    }

    public Property[] getProperties(ID nodeId) throws NoSuchNodeException {
        return store.tx(c -> {
            long uid = RepositoryStore.uid(nodeId);
            row(c, uid);
            // No blobs map is passed, so BLOB_VALUE is not selected.
            return readProperties(c, uid, null);
        });
    }

    /** The bytes of a binary property, read from the database as they are consumed. */
    public InputStream getPropertyBytes(ID id) throws NoSuchPropertyException {
        // Only the lookup runs inside store.tx. The stream is built afterwards from the data
        // source name, property name, property id and node id.
        Object[] row = store.tx(c -> {
            // Rows of other types do not match, so asking for a non-binary property throws
            // NoSuchPropertyException.
            List<Object[]> rows = RepositoryStore.query(c, "SELECT NODE_ID, PROPERTY_NAME FROM CM_PROPERTY "
                + "WHERE PROPERTY_ID = ? AND PROPERTY_TYPE = ?", RepositoryStore.uid(id), Property.BINARY);
            if (rows.isEmpty()) {
                throw new NoSuchPropertyException("No binary property " + id + " in " + store.repositoryName);
            }
            return rows.get(0);
        });
        return new CM_InputStream(store.dataSourceName, (String) row[1], RepositoryStore.uid(id),
                                  (int) RepositoryStore.num(row[0]));
    }

    public Node save(Node node) throws RepositoryException {
        return store.tx(c -> {
            long uid = RepositoryStore.uid(node.getId());
            Object[] row = row(c, uid);
            Parent parent = parent(c, node.getParentId());
            String name = node.getName();
            // Relocation happens only when the node's parent id or name differs from the stored
            // row; otherwise the path and position stay as they are.
            if (!Objects.equals(parent.id, row[1] == null ? null : RepositoryStore.num(row[1])) || !name.equals(row[2])) {
                if (parent.within(row)) {
                    throw new ConstraintViolationException("Node " + row[3] + " cannot move under itself");
                }
                checkName(name);
                checkFree(c, parent, name);
                relocate(c, row, parent, name);
            }
            // A class ID that is null or has no uid clears the class, because the UPDATE below
            // then writes null.
            ObjectClass oc = node.getObjectClassId() == null || !node.getObjectClassId().hasUid() ? null
                : classes.load(c, RepositoryStore.uid(node.getObjectClassId()));
            RepositoryStore.update(c, "UPDATE CM_NODE SET NODE_TYPE = ?, OBJECT_CLASS_ID = ? WHERE NODE_ID = ?",
                                   node.getType(), oc == null ? null : RepositoryStore.uid(oc.getId()), uid);
            // Properties are replaced only when the node carries a property array; with none, the
            // stored properties are kept even if the class changes. Unlike addNodeContent, missing
            // definitions are not filled in.
            if (!node.isPropertiesNull()) {
                replaceProperties(c, uid, node.getProperties(), oc);
            }
            return touched(c, uid);
        });
    }

    public void orderBefore(ID parentId, ID srcChildId, ID destChildId) throws RepositoryException {
        store.tx(c -> {
            List<Long> order = new ArrayList<Long>();
            // Node.NODE lists children of every type, so positions are renumbered across all of
            // them.
            for (Object[] row : children(c, parent(c, parentId), Node.NODE)) {
                order.add(RepositoryStore.num(row[0]));
            }
            // src is a Long, so remove finds it by value rather than by index.
            Long src = RepositoryStore.uid(srcChildId);
            // A destination that is null or has no uid means the end of the list.
            Long dest = destChildId == null || !destChildId.hasUid() ? null : RepositoryStore.uid(destChildId);
            // Fails when src is not a child, when dest is given but is not a child, or when dest
            // equals src, since src has already been removed.
            if (!order.remove(src) || (dest != null && !order.contains(dest))) {
                throw new ConstraintViolationException("Nodes " + srcChildId + " and " + destChildId
                                                       + " are not both children of " + parentId);
            }
            // For example, with children [5, 7, 9], src 9 and dest 5: removal leaves [5, 7], and 9
            // goes in at index 0 to give [9, 5, 7].
            order.add(dest == null ? order.size() : order.indexOf(dest), src);
            // Every child is rewritten with positions 0 to n-1, which also closes the gaps and
            // ties left by deletes and moves.
            for (int i = 0; i < order.size(); i++) {
                RepositoryStore.update(c, "UPDATE CM_NODE SET ORDERED_POSITION = ? WHERE NODE_ID = ?", i, order.get(i));
            }
            return null;
        });
    }

    public ID[] getNodeReferences(ID nodeId) {
        return store.tx(c -> {
            List<ID> ids = new ArrayList<ID>();
            // Matches links stored with no repository name (which writeProperties stores for empty
            // names) or with this repository's name. Each node appears once, in ascending id
            // order.
            for (Object[] row : RepositoryStore.query(c, "SELECT DISTINCT NODE_ID FROM CM_PROPERTY WHERE "
                + "LINKED_NODE_UID = ? AND (LINKED_NODE_REPOSITORY_NAME IS NULL OR LINKED_NODE_REPOSITORY_NAME = ?) "
                + "ORDER BY NODE_ID", nodeId.getUid(), store.repositoryName)) {
                ids.add(store.id(row[0]));
            }
            return ids.toArray(new ID[ids.size()]);
        });
    }

    public Set<String> getNativeSortableProperties(String objectClass) {
        return Collections.emptySet();
    }

    public Set<String> getNativeFilterableProperties(String objectClass) {
        return Collections.emptySet();
    }

    /** The node with the ID, with its object class and properties. */
    Node node(Connection c, long id) throws SQLException, NoSuchNodeException {
        return toNode(c, row(c, id));
    }

    /** A parent: the node's ID and path, or (id null, path "") the top level of the repository. */
    private static final class Parent {
        final Long id;
        final String path;

        Parent(Long id, String path) {
            this.id = id;
            this.path = path;
        }

        /** Whether this is the node of the row or a node under it. */
        boolean within(Object[] row) {
            // Adding "/" before startsWith keeps "/ab" from counting as under "/a". The top-level
            // parent, whose path is "", is never within a row, since "" starts with no non-empty
            // string.
            return path.equals(row[3]) || path.startsWith(row[3] + "/");
        }
    }

    private Parent parent(Connection c, ID parentId) throws SQLException, NoSuchNodeException {
        // A null ID, or one without a uid, is the top level; any other ID must name an existing
        // node, or NoSuchNodeException is thrown.
        if (parentId == null || !parentId.hasUid()) {
            return new Parent(null, "");
        }
        long uid = RepositoryStore.uid(parentId);
        return new Parent(uid, (String) row(c, uid)[3]);
    }

    private Object[] row(Connection c, long id) throws SQLException, NoSuchNodeException {
        // Only the first matching row is used.
        List<Object[]> rows = RepositoryStore.query(c, "SELECT " + NODE_COLUMNS + " WHERE NODE_ID = ?", id);
        if (rows.isEmpty()) {
            throw new NoSuchNodeException("No node " + id + " in " + store.repositoryName);
        }
        return rows.get(0);
    }

    private String path(Connection c, long id) throws SQLException, NoSuchNodeException {
        return (String) row(c, id)[3];
    }

    /** The rows of the parent's children (of the type, unless Node.NODE), in their order. */
    private static List<Object[]> children(Connection c, Parent parent, int type) throws SQLException {
        // Top-level children have a null parent column, which "= ?" cannot match, so they need IS
        // NULL.
        String where = parent.id == null ? " WHERE PARENT_NODE_ID IS NULL" : " WHERE PARENT_NODE_ID = ?";
        // Any other type value, such as Node.NODE, adds no filter and returns every child.
        if (type == Node.HIERARCHY || type == Node.CONTENT) {
            where += " AND NODE_TYPE = " + type;
        }
        Object[] params = parent.id == null ? new Object[0] : new Object[] {parent.id};
        // NODE_ID breaks ties between equal positions. Ties arise because insertNode uses the
        // child count: with positions 0, 1 and 2 and the node at 1 deleted, the next new child
        // also gets 2.
        return RepositoryStore.query(c, "SELECT " + NODE_COLUMNS + where + " ORDER BY ORDERED_POSITION, NODE_ID", params);
    }

    /** The node at the path and all nodes under it, parents first. */
    private static List<Object[]> subtree(Connection c, String path) throws SQLException {
        // A path sorts before every longer path it is a prefix of, so ordering by FULL_PATH puts
        // each node ahead of its descendants.
        return RepositoryStore.query(c, "SELECT " + NODE_COLUMNS + " WHERE " + RepositoryStore.SUBTREE + " ORDER BY FULL_PATH",
                                     RepositoryStore.subtree(path));
    }

    private static void checkName(String name) throws InvalidNodeNameException {
        // Slashes and backslashes would add path levels, and an empty name would give a path
        // ending in "/".
        if (name == null || name.trim().length() == 0 || name.contains("/") || name.contains("\\")) {
            throw new InvalidNodeNameException("Invalid node name '" + name + "'");
        }
    }

    private void checkFree(Connection c, Parent parent, String name) throws SQLException, NodeExistsException {
        // Compares the full target path, so a name counts as taken when any node of any type
        // already has that path.
        if (!RepositoryStore.query(c, "SELECT NODE_ID FROM CM_NODE WHERE FULL_PATH = ?", parent.path + "/" + name)
                            .isEmpty()) {
            throw new NodeExistsException("Node " + parent.path + "/" + name + " exists in " + store.repositoryName);
        }
    }

    private long insertNode(Connection c, Parent parent, String name, int type, ObjectClass oc)
        throws SQLException, RepositoryException {
        checkName(name);
        checkFree(c, parent, name);
        long id = store.nextId();
        // Appends the node after its siblings: a parent with three children gives position 3.
        int position = children(c, parent, Node.NODE).size();
        // Creator and modifier are both set to the current user, and both dates to now;
        // WORKFLOW_ID is not in the column list.
        RepositoryStore.update(c, "INSERT INTO CM_NODE (NODE_ID, PARENT_NODE_ID, NODE_NAME, FULL_PATH, NODE_TYPE, "
            + "OBJECT_CLASS_ID, ORDERED_POSITION, CREATED_BY, CM_CREATION_DATE, MODIFIED_BY, CM_MODIFIED_DATE) "
            + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", id, parent.id, name, parent.path + "/" + name, type,
            oc == null ? null : RepositoryStore.uid(oc.getId()), position, store.user(), RepositoryStore.now(),
            store.user(), RepositoryStore.now());
        return id;
    }

    /** Gives the node the parent and name, and the nodes under it their new paths. */
    private void relocate(Connection c, Object[] row, Parent parent, String name) throws SQLException {
        String oldPath = (String) row[3];
        String newPath = parent.path + "/" + name;
        // Computed from the old row, before the UPDATE below changes the parent column.
        boolean moved = !Objects.equals(parent.id, row[1] == null ? null : RepositoryStore.num(row[1]));
        // Each node in the subtree, the node itself included, swaps the old path prefix for the
        // new one. For example, when "/a/b" becomes "/c/b", "/a/b/x" becomes "/c/b/x".
        for (Object[] r : subtree(c, oldPath)) {
            RepositoryStore.update(c, "UPDATE CM_NODE SET FULL_PATH = ? WHERE NODE_ID = ?",
                                   newPath + ((String) r[3]).substring(oldPath.length()), r[0]);
        }
        // Only the relocated node gets a new parent, name and modified stamps; its descendants
        // change only their paths.
        RepositoryStore.update(c, "UPDATE CM_NODE SET PARENT_NODE_ID = ?, NODE_NAME = ?, MODIFIED_BY = ?, "
            + "CM_MODIFIED_DATE = ? WHERE NODE_ID = ?", parent.id, name, store.user(), RepositoryStore.now(), row[0]);
        // A rename keeps the position, while a move appends. The count is taken after the parent
        // update, so it includes the node itself: a parent with two children gives position 3,
        // still after them.
        if (moved) {
            RepositoryStore.update(c, "UPDATE CM_NODE SET ORDERED_POSITION = ? WHERE NODE_ID = ?",
                                   children(c, parent, Node.NODE).size(), row[0]);
        }
    }

    /** Copies the node and the nodes under it, with their properties, under the parent. */
    private long copy(Connection c, Object[] row, Parent parent) throws SQLException, RepositoryException {
        long source = RepositoryStore.num(row[0]);
        // The source's class is loaded so that its definitions can give types when the copied
        // properties are written.
        ObjectClass oc = row[5] == null ? null : classes.load(c, RepositoryStore.num(row[5]));
        // Copying under the node or any descendant is rejected. Otherwise the recursion below
        // would reach the copy it has just made and never end.
        if (parent.within(row)) {
            throw new ConstraintViolationException("Node " + row[3] + " cannot be copied under itself");
        }
        // The copy keeps the source's name and type, so checkName and checkFree run again, and a
        // node already at the target path throws NodeExistsException. The workflow is not copied.
        long id = insertNode(c, parent, (String) row[2], (int) RepositoryStore.num(row[4]), oc);
        Map<String, byte[]> blobs = new HashMap<String, byte[]>();
        // Reading the source with blobs and writing with the same keys carries the binary bytes
        // over to the copy; the copied properties get new ids from store.nextId.
        writeProperties(c, id, readProperties(c, source, blobs), null, null, "", types(oc), blobs);
        Parent copied = new Parent(id, parent.path + "/" + row[2]);
        // Children are listed from the source in their order and each copy is appended, so the
        // copies keep their relative order.
        for (Object[] child : children(c, new Parent(source, (String) row[3]), Node.NODE)) {
            copy(c, child, copied);
        }
        return id;
    }

    private Node touched(Connection c, long id) throws SQLException, NoSuchNodeException {
        // Stamps the current user and time, then reads the node back so the result shows every
        // change.
        RepositoryStore.update(c, "UPDATE CM_NODE SET MODIFIED_BY = ?, CM_MODIFIED_DATE = ? WHERE NODE_ID = ?",
                               store.user(), RepositoryStore.now(), id);
        return node(c, id);
    }

    private Node toNode(Connection c, Object[] row) throws SQLException {
        long id = RepositoryStore.num(row[0]);
        ObjectClass oc;
        try {
            // toNode declares only SQLException, so a class that cannot be found is wrapped in an
            // unchecked RepositoryRuntimeException.
            oc = row[5] == null ? null : classes.load(c, RepositoryStore.num(row[5]));
        } catch (NoSuchObjectClassException e) {
            throw new RepositoryRuntimeException(e);
        }
        // One row is enough to tell whether the node has children.
        boolean hasChildren = !RepositoryStore.query(c, "SELECT NODE_ID FROM CM_NODE WHERE PARENT_NODE_ID = ? "
                                                     + "FETCH FIRST 1 ROWS ONLY", id).isEmpty();
        // Properties are read without blobs, so binary bytes are not loaded here.
        Node node = new Node(RepositoryStore.calendar(row[8]), (String) row[7], hasChildren, store.id(id),
                             (String) row[9], RepositoryStore.calendar(row[10]), oc, store.id(row[1]), (String) row[3],
                             readProperties(c, id, null), (int) RepositoryStore.num(row[4]), false);
        // A null workflow column gives a null workflow ID.
        node.setWorkflowId(row[11] == null ? null : store.id(row[11]));
        return node;
    }

    private static QueryResult<Node> unsorted(List<Node> nodes) {
        return new QueryResult<Node>(nodes, SortCriteria.UNSORTED, FilterCriteria.UNFILTERED);
    }

    // ---- properties

    /** The property types the object class defines, by name. */
    private static Map<String, Integer> types(ObjectClass oc) throws RepositoryException {
        // Without a class the map is empty, and property types then come from the properties or
        // their values.
        Map<String, Integer> types = new HashMap<String, Integer>();
        if (oc != null) {
            for (PropertyDefinition pd : oc.getPropertyDefinitions()) {
                types.put(pd.getName(), pd.getType());
            }
        }
        return types;
    }

    /** The properties, and an empty one for each definition of the class that they leave out. */
    private static Property[] complete(Property[] properties, ObjectClass oc) throws RepositoryException {
        // Properties are keyed by name in insertion order. Null entries are dropped, and a later
        // property with the same name replaces an earlier one but keeps its place. Class
        // definitions not supplied follow at the end.
        Map<String, Property> byName = new LinkedHashMap<String, Property>();
        if (properties != null) {
            for (Property p : properties) {
                if (p != null) {
                    byName.put(p.getName(), p);
                }
            }
        }
        if (oc != null) {
            for (PropertyDefinition pd : oc.getPropertyDefinitions()) {
                if (!byName.containsKey(pd.getName())) {
                    // An empty property is written as one row with value index -1 and is read back
                    // with no values.
                    byName.put(pd.getName(), new Property(null, pd.getName(), pd.getType(), new Value[0]));
                }
            }
        }
        return byName.values().toArray(new Property[byName.size()]);
    }

    private void replaceProperties(Connection c, long nodeId, Property[] properties, ObjectClass oc)
        throws SQLException, RepositoryException {
        // Bytes are collected before the DELETE, since they are gone afterwards.
        Map<String, byte[]> blobs = new HashMap<String, byte[]>();
        readProperties(c, nodeId, blobs);
        RepositoryStore.update(c, "DELETE FROM CM_PROPERTY WHERE NODE_ID = ?", nodeId);
        writeProperties(c, nodeId, properties, null, null, "", types(oc), blobs);
    }

    private static void deleteProperty(Connection c, long propertyId) throws SQLException {
        // Works depth first: nested properties under each value are removed before the property's
        // own rows.
        for (Object[] row : RepositoryStore.query(c, "SELECT DISTINCT PROPERTY_ID FROM CM_PROPERTY WHERE "
                                                  + "PARENT_PROPERTY_ID = ?", propertyId)) {
            deleteProperty(c, RepositoryStore.num(row[0]));
        }
        RepositoryStore.update(c, "DELETE FROM CM_PROPERTY WHERE PROPERTY_ID = ?", propertyId);
    }

    /**
     * Writes the properties of a node (or of one value of a nested group). A binary value without a
     * stream keeps the bytes found in blobs under its key (the property's place in the node).
     */
    private void writeProperties(Connection c, long nodeId, Property[] properties, Long parentId, Integer parentIndex,
                                 String prefix, Map<String, Integer> types, Map<String, byte[]> blobs)
        throws SQLException {
        if (properties == null) {
            return;
        }
        for (Property p : properties) {
            if (p == null) {
                continue;
            }
            // One id serves all rows of the property; the rows differ by VALUE_INDEX.
            long id = store.nextId();
            Value[] values = p.getValues() == null ? new Value[0] : p.getValues();
            int type = type(p, types, values);
            // A property without values still gets one row, with index -1, that keeps its name and
            // type; group skips that row when reading.
            if (values.length == 0) {
                insertValue(c, id, -1, nodeId, parentId, parentIndex, p.getName(), type, new Object[9], null, null);
            }
            for (int i = 0; i < values.length; i++) {
                // A null value is stored as an empty Value.
                Value v = values[i] == null ? new Value() : values[i];
                // The key records the value's place. "images#0" is a top-level value, and
                // "address#1.street#0" is the first street value in the second address group.
                // readProperties builds the same keys.
                String key = prefix + p.getName() + "#" + i;
                if (type == Property.NESTED) {
                    insertValue(c, id, i, nodeId, parentId, parentIndex, p.getName(), type, new Object[9], null, null);
                    // Nested children point at this row's id and index. Their types map is empty,
                    // so they take their types from themselves or from their values.
                    writeProperties(c, nodeId, v.getNestedValue(), id, i, key + ".", new HashMap<String, Integer>(), blobs);
                } else if (type == Property.LINK) {
                    ID link = v.getLinkValue();
                    // An empty repository name is stored as null, which group reads back as this
                    // repository.
                    insertValue(c, id, i, nodeId, parentId, parentIndex, p.getName(), type, new Object[9],
                        link == null || link.getRepositoryName() == null || link.getRepositoryName().length() == 0
                            ? null : link.getRepositoryName(), link == null ? null : link.getUid());
                } else {
                    Object[] params = RepositoryStore.valueParams(type, v.getValueByType(type));
                    BinaryValue b = v.getBinaryValue();
                    // A binary value with no stream keeps the bytes found at the same key:
                    // BLOB_VALUE (params[8]) gets the bytes, and the seventh value column
                    // (params[6]) gets their length.
                    if (type == Property.BINARY && b != null && b.getValue() == null && blobs.get(key) != null) {
                        params[8] = blobs.get(key);
                        params[6] = blobs.get(key).length;
                    }
                    insertValue(c, id, i, nodeId, parentId, parentIndex, p.getName(), type, params, null, null);
                }
            }
        }
    }

    private static int type(Property p, Map<String, Integer> types, Value[] values) {
        // Type precedence is the property's own type, then the class definition by name, then the
        // Java class of the first non-null value, and otherwise STRING. For example, an UNDEFINED
        // property with no definition and values [null, 5L] becomes LONG.
        if (p.getType() != Property.UNDEFINED) {
            return p.getType();
        }
        if (types.containsKey(p.getName())) {
            return types.get(p.getName());
        }
        for (Value v : values) {
            Object o = v == null ? null : v.getValue();
            if (o != null) {
                // Any value class not listed here becomes NESTED.
                return o instanceof Boolean ? Property.BOOLEAN : o instanceof Calendar ? Property.CALENDAR
                    : o instanceof ID ? Property.LINK : o instanceof Long ? Property.LONG
                    : o instanceof Double ? Property.DOUBLE : o instanceof BinaryValue ? Property.BINARY
                    : o instanceof String ? Property.STRING : Property.NESTED;
            }
        }
        return Property.STRING;
    }

    private static void insertValue(Connection c, long id, int index, long nodeId, Long parentId, Integer parentIndex,
                                    String name, int type, Object[] v, String linkRepository, String linkUid)
        throws SQLException {
        // v holds nine entries: the eight value columns followed by BLOB_VALUE.
        RepositoryStore.update(c, "INSERT INTO CM_PROPERTY (PROPERTY_ID, VALUE_INDEX, NODE_ID, PARENT_PROPERTY_ID, "
            + "PARENT_VALUE_INDEX, PROPERTY_NAME, PROPERTY_TYPE, " + RepositoryStore.VALUE_COLUMNS + ", BLOB_VALUE, "
            + "LINKED_NODE_REPOSITORY_NAME, LINKED_NODE_UID) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
            id, index, nodeId, parentId, parentIndex, name, type, v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8],
            linkRepository, linkUid);
    }

    /** The node's properties; with blobs, also the bytes of its binary values, by their keys. */
    private Property[] readProperties(Connection c, long nodeId, Map<String, byte[]> blobs) throws SQLException {
        // Rows are grouped by property id in id order, each list in value-index order, and the
        // LinkedHashMap keeps that order for group.
        Map<Long, List<Object[]>> byProperty = new LinkedHashMap<Long, List<Object[]>>();
        // BLOB_VALUE is selected only when blobs is given, so row[16] exists only then.
        for (Object[] row : RepositoryStore.query(c, "SELECT " + PROPERTY_COLUMNS + (blobs == null ? "" : ", BLOB_VALUE")
            + " FROM CM_PROPERTY WHERE NODE_ID = ? ORDER BY PROPERTY_ID, VALUE_INDEX", nodeId)) {
            byProperty.computeIfAbsent(RepositoryStore.num(row[0]), k -> new ArrayList<Object[]>()).add(row);
        }
        return group(byProperty, null, null, "", blobs);
    }

    private Property[] group(Map<Long, List<Object[]>> byProperty, Long parentId, Integer parentIndex, String prefix,
                             Map<String, byte[]> blobs) throws SQLException {
        List<Property> properties = new ArrayList<Property>();
        for (Map.Entry<Long, List<Object[]>> e : byProperty.entrySet()) {
            Object[] first = e.getValue().get(0);
            // Each call scans all properties and keeps those whose parent id and parent index
            // match; at the top level both are null.
            if (!Objects.equals(parentId, first[2] == null ? null : RepositoryStore.num(first[2]))
                || !Objects.equals(parentIndex, first[3] == null ? null : (int) RepositoryStore.num(first[3]))) {
                continue;
            }
            String name = (String) first[4];
            int type = (int) RepositoryStore.num(first[5]);
            List<Value> values = new ArrayList<Value>();
            for (Object[] row : e.getValue()) {
                int index = (int) RepositoryStore.num(row[1]);
                // Index -1 marks a property stored without values.
                if (index < 0) {
                    continue;
                }
                String key = prefix + name + "#" + index;
                if (type == Property.NESTED) {
                    // A nested value's members are the properties that point at this property's id
                    // and this value's index; they are read with the key extended by ".".
                    values.add(new Value(group(byProperty, e.getKey(), index, key + ".", blobs)));
                } else if (type == Property.LINK) {
                    // A null repository column means this repository, and a null uid gives a link
                    // Value with no ID.
                    values.add(new Value(row[15] == null ? null
                        : new ID(row[14] == null ? store.repositoryName : (String) row[14], (String) row[15])));
                } else {
                    // Value columns start at index 6, and readValue picks the one for the type.
                    Object v = RepositoryStore.readValue(type, row, 6);
                    values.add(v == null ? new Value() : v instanceof Boolean ? new Value((Boolean) v)
                        : v instanceof Long ? new Value((Long) v) : v instanceof Double ? new Value((Double) v)
                        : v instanceof Calendar ? new Value((Calendar) v) : v instanceof BinaryValue
                        ? new Value((BinaryValue) v) : new Value((String) v));
                    // Only rows with stored bytes are recorded, under the same key that
                    // writeProperties computes.
                    if (blobs != null && row[16] != null) {
                        blobs.put(key, RepositoryStore.bytes(RepositoryStore.stream(row[16])));
                    }
                }
            }
            // The property's ID comes from the grouped PROPERTY_ID.
            properties.add(new Property(store.id(e.getKey()), name, type, values.toArray(new Value[values.size()])));
        }
        return properties.toArray(new Property[properties.size()]);
    }
}
