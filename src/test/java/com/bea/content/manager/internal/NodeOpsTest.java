/*
 * Exercises the repository manager's NodeOps on the Shared repository. It creates hierarchy and
 * content nodes, checks that a duplicate name is refused, and reads back binary bytes and link
 * references. It then moves, copies, renames and deletes a node. A J8Document type with a binary
 * file property and a link property is created once before the test; createNodeFull and
 * getNodeReferences are reached by casting to NodeOpsImpl.
 */
package com.bea.content.manager.internal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.bea.content.BinaryValue;
import com.bea.content.ContentContext;
import com.bea.content.ID;
import com.bea.content.NoSuchNodeException;
import com.bea.content.Node;
import com.bea.content.NodeExistsException;
import com.bea.content.ObjectClass;
import com.bea.content.Property;
import com.bea.content.PropertyDefinition;
import com.bea.content.Value;
import com.bea.content.manager.NodeOps;
import com.bea.content.manager.RepositoryManager;

import testsupport.Deployed;

/** Nodes through the repository manager's NodeOps, which calls the NodeOps EJB. */
public class NodeOpsTest {
    /**
     * Parent id for nodes directly under /Shared, given by the repository name and a null node id.
     */
    private static final ID ROOT = new ID("Shared", null);
    private static NodeOps ops;
    /**
     * Set once in deploy; type holds the created type, whose id the content nodes are made with.
     */
    private static ObjectClass type;

    @BeforeClass
    public static void deploy() throws Exception {
        Deployed.start();
        RepositoryManager rm = RepositoryHelper.selectRepositoryManager();
        ops = rm.getNodeOps();
        ObjectClass t = new ObjectClass(new ID("Shared", null), "J8Document");
        // definition is the helper from ObjectClassOpsTest, reused so that both tests build
        // definitions the same way.
        t.setPropertyDefinitions(new PropertyDefinition[] {ObjectClassOpsTest.definition("file", Property.BINARY),
            ObjectClassOpsTest.definition("see", Property.LINK)});
        type = rm.getObjectClassOps().createObjectClass(t);
    }

    private static List<String> names(Node[] nodes) {
        List<String> names = new ArrayList<String>();
        for (Node n : nodes) {
            names.add(n.getName());
        }
        return names;
    }

    @Test
    public void nodesAreMadeMovedCopiedRenamedAndDeleted() throws Exception {
        Node a = ops.createHierarchyNode(ROOT, "j8a");
        Node b = ops.createHierarchyNode(ROOT, "j8b");
        try {
            // A second hierarchy node with the same name under the same parent must throw
            // NodeExistsException.
            ops.createHierarchyNode(ROOT, "j8a");
            fail();
        } catch (NodeExistsException expected) {
        }
        byte[] bytes = "hello".getBytes();
        // The file property streams the five bytes of "hello", which are read back below by the
        // property's id.
        Node doc = ops.createContentNode(a.getId(), "doc", type.getId(), new Property[] {new Property("file",
                new Value(new BinaryValue("text/plain", "hello.txt", new ByteArrayInputStream(bytes))))});
        // ref's link property points at doc, so getNodeReferences on doc must return exactly ref's
        // id.
        Node ref = ((NodeOpsImpl) ops).createNodeFull(new ContentContext(), b.getId(), "ref", type.getId(),
                new Property[] {new Property("see", new Value(doc.getId()))}, Node.CONTENT);
        assertEquals(Arrays.asList(ref.getId()),
                Arrays.asList(((NodeOpsImpl) ops).getNodeReferences(new ContentContext(), doc.getId())));
        // try-with-resources closes the byte stream once it has been read.
        try (InputStream in = ops.getPropertyBytes(doc.getId(), ops.getNode(doc.getId()).getProperty("file").getId())) {
            assertArrayEquals(bytes, in.readAllBytes());
        }

        // moveNode returns the node at its new place, whose path now lies under j8b.
        Node moved = ops.moveNode(doc.getId(), b.getId());
        assertEquals("/Shared/j8b/doc", moved.getPath());
        // The copy goes under j8a, which doc left when it moved, so after the rename j8a has
        // exactly one child, doc2.
        Node copy = ops.copyNode(moved.getId(), a.getId());
        ops.renameNode(copy.getId(), "doc2");
        assertEquals(List.of("doc2"), names(ops.getNodeChildren(a.getId())));
        assertEquals("/Shared/j8a/doc2", ops.getNode(copy.getId()).getPath());

        // Deleting j8a also removes its children, so the copy can no longer be read.
        ops.deleteNode(a.getId());
        try {
            ops.getNode(copy.getId());
            fail();
        } catch (NoSuchNodeException expected) {
        }
    }
}
