/*
 * Runs the default SPI repository class through BridgeRepository, which connects it as a
 * flexible-SPI ticket, and checks its node, content type, search and workflow operations against
 * the deployed system. connect() starts the deployment once, creates the class named by
 * RepositoryConfig.DEFAULT_CLASS_NAME, names it Test and keeps the four operation interfaces in
 * static fields that all tests use. The tests share that one repository and create their nodes and
 * types under names distinct from one another. Helpers build properties from plain Java values,
 * read a property's value back by name, and read a stream as UTF-8 text.
 */
package com.bea.content.spi.internal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bea.content.BinaryValue;
import com.bea.content.ContentContext;
import com.bea.content.Credentials;
import com.bea.content.ID;
import com.bea.content.NoSuchNodeException;
import com.bea.content.Node;
import com.bea.content.NodeExistsException;
import com.bea.content.ObjectClass;
import com.bea.content.ObjectClassInUseException;
import com.bea.content.Property;
import com.bea.content.PropertyChoice;
import com.bea.content.PropertyDefinition;
import com.bea.content.PropertyDefinitionExistsException;
import com.bea.content.Value;
import com.bea.content.DefaultWorkflowException;
import com.bea.content.WorkflowInUseException;
import com.bea.content.virtual.workflow.Workflow;
import com.bea.content.expression.Search;
import com.bea.content.federated.ContentManagerFactory;
import com.bea.content.paging.CMPagedResultFactory;
import com.bea.content.paging.ICMPagedResult;
import com.bea.content.spi.ExtendedNodeOps;
import com.bea.content.spi.flexspi.Ticket;
import com.bea.content.spi.flexspi.common.SPITicketInterfaces;
import com.bea.content.spi.flexspi.ticket.NodeOpsV1;
import com.bea.content.spi.flexspi.ticket.ObjectClassOpsV1;
import com.bea.content.spi.flexspi.ticket.SearchOpsV1;
import com.bea.content.spi.flexspi.ticket.WorkflowOpsV1;
import com.bea.content.spi.internal.bridge.BridgeRepository;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import testsupport.Deployed;

/**
 * The SPI repository as the content manager joins it: the configured class wrapped by the bridge
 * to the flexible SPI, its node, type and search operations on the repository tables.
 */
public class ExtendedRepositoryTest {
    /**
     * Set once in connect() and shared by every test in the class.
     */
    private static NodeOpsV1 nodes;
    private static ObjectClassOpsV1 types;
    private static SearchOpsV1 search;
    private static WorkflowOpsV1 workflows;

    @BeforeClass
    public static void connect() throws Exception {
        Deployed.start();
        // The class is loaded by name and cast, so the configured default has to be an
        // ExtendedRepositoryImpl.
        ExtendedRepositoryImpl repository = (ExtendedRepositoryImpl) Class.forName(
            com.bea.content.manager.RepositoryConfig.DEFAULT_CLASS_NAME).getDeclaredConstructor().newInstance();
        repository.setName("Test");
        // Connecting with empty Credentials yields a ticket whose operation interfaces are then
        // looked up by key.
        Ticket ticket = new BridgeRepository(repository, "Test").connect(new Credentials());
        nodes = (NodeOpsV1) ticket.getInterface(SPITicketInterfaces.NODE_OPS_V1);
        types = (ObjectClassOpsV1) ticket.getInterface(SPITicketInterfaces.OBJECT_CLASS_OPS_V1);
        search = (SearchOpsV1) ticket.getInterface(SPITicketInterfaces.SEARCH_OPS_V1);
        workflows = (WorkflowOpsV1) ticket.getInterface(SPITicketInterfaces.WORKFLOW_OPS_V1);
    }

    /**
     * Unsorted and unfiltered criteria, reused wherever an operation asks for query criteria.
     */
    private static final com.bea.content.spi.flexspi.common.QueryCriteria ALL =
        new com.bea.content.spi.flexspi.common.QueryCriteria(com.bea.content.spi.flexspi.common.SortCriteria.UNSORTED,
                                                             com.bea.content.spi.flexspi.common.FilterCriteria.UNFILTERED);

    private static Property prop(String name, Object value) {
        // Picks the Value constructor by runtime type: Long, ID and BinaryValue have their own,
        // and anything else is cast to String, so any other type throws ClassCastException.
        Value v = value instanceof Long ? new Value((Long) value) : value instanceof ID ? new Value((ID) value)
            : value instanceof BinaryValue ? new Value((BinaryValue) value) : new Value((String) value);
        return new Property(name, v);
    }

    /**
     * Returns null for a property that exists without a value and the string "missing" when no
     * property has that name, so a test can tell an unset property from an absent one.
     */
    private static Object value(Node node, String name) throws Exception {
        for (Property p : node.getProperties()) {
            if (p.getName().equals(name)) {
                return p.getValue() == null ? null : p.getValue().getValue();
            }
        }
        return "missing";
    }

    private static String text(InputStream in) throws Exception {
        // Reads to the end of the stream and decodes UTF-8, the charset the tests use when writing
        // bytes.
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    /**
     * The type is built with a null ID and the created type is returned, since later calls need
     * the ID it comes back with.
     */
    private static ObjectClass type(String name, ID parent, PropertyDefinition... defs) throws Exception {
        ObjectClass oc = new ObjectClass(null, name, null, defs);
        oc.setParentObjectClassId(parent);
        return types.createObjectClass(oc);
    }

    @Test
    public void contentTypesWithDefinitionsChoicesAndInheritance() throws Exception {
        // Two choices and a description; the same definition is added to Book again below to
        // provoke the duplicate error.
        PropertyDefinition genre = new PropertyDefinition(new PropertyChoice[] {
            new PropertyChoice(null, "novel"), new PropertyChoice(null, "poetry")}, null, "genre", null,
            Property.STRING, false, true, false, false, false, "kind of book");
        ObjectClass book = type("Book", null,
            new PropertyDefinition(null, "title", null, Property.STRING, false, false, true, false, true, null), genre);
        // EBook extends Book and defines its own title, which Book also defines.
        ObjectClass ebook = type("EBook", book.getId(),
            new PropertyDefinition(null, "format", null, Property.STRING, false, false, false, false, false, null),
            new PropertyDefinition(null, "title", null, Property.STRING, false, false, false, false, false, "own"));

        PropertyDefinition[] defs = types.getPropertyDefinitions(ebook.getId());
        List<String> seen = new ArrayList<String>();
        for (PropertyDefinition d : defs) {
            seen.add(d.getName() + ":" + d.getPropertyDefinitionType());
        }
        // Each entry pairs a name with its definition type as returned; title appears once, so the
        // inherited and the own definition are merged into one entry.
        assertEquals("[genre:2, format:1, title:3]", seen.toString());
        assertEquals("novel", defs[0].getPropertyChoices()[0].getStringValue());
        assertEquals("title", types.getObjectClassWithName("Book").getPrimaryPropertyDefinition().getName());
        assertEquals(1, types.getChildObjectClasses(book.getId(), ALL).results().size());

        // Book already defines genre, so defining it again must throw
        // PropertyDefinitionExistsException.
        try {
            types.createPropertyDefinition(book.getId(), genre);
            fail("defined twice");
        } catch (PropertyDefinitionExistsException expected) {
        }
        // Renaming keeps the type's UID, as the lookup under the new name shows.
        types.renameObjectClass(ebook.getId(), "ElectronicBook");
        assertEquals(ebook.getId().getUid(), types.getObjectClassWithName("ElectronicBook").getId().getUid());
        // Book cannot be deleted while EBook extends it; once EBook is deleted, Book has no child
        // types left.
        try {
            types.deleteObjectClass(book.getId());
            fail("a subclass uses it");
        } catch (ObjectClassInUseException expected) {
        }
        types.deleteObjectClass(ebook.getId());
        assertEquals(0, types.getChildObjectClasses(book.getId(), ALL).results().size());
    }

    @Test
    public void nodesWithPropertiesMoveCopyRenameReferenceAndDelete() throws Exception {
        ObjectClass doc = type("Doc", null,
            new PropertyDefinition(null, "body", null, Property.BINARY, false, false, false, false, false, null),
            new PropertyDefinition(null, "author", null, Property.STRING, false, false, false, false, false, null));
        // An empty ID as parent places the node at the repository root, as the path /docs/a below
        // shows.
        Node docs = nodes.createNodeWithNodeType(new ID(), "docs", Node.HIERARCHY);
        Node archive = nodes.createNodeWithNodeType(new ID(), "archive", Node.HIERARCHY);
        Node a = nodes.createNodeWithNodeTypeAndObjectClass(docs.getId(), "a", Node.CONTENT, doc.getId(),
            new Property[] {prop("body", new BinaryValue("text/plain", "a.txt",
                new ByteArrayInputStream("hello".getBytes(StandardCharsets.UTF_8))))});
        assertEquals("/docs/a", a.getPath());
        // Doc defines author but it was never set, so the helper returns null rather than
        // "missing".
        assertEquals(null, value(a, "author"));
        Property body = a.getProperties()[0];
        // The stored binary keeps its name, and its size is 5, the byte count of "hello".
        assertEquals("a.txt 5", ((BinaryValue) body.getValue().getValue()).getName() + " "
            + ((BinaryValue) body.getValue().getValue()).getSize());
        assertEquals("hello", text(nodes.getPropertyBytes(body.getId())));
        // A second child named a under docs must throw NodeExistsException.
        try {
            nodes.createNodeWithNodeType(docs.getId(), "a", Node.CONTENT);
            fail("name taken");
        } catch (NodeExistsException expected) {
        }

        // b's property holds a's ID, so a then reports b as the node that references it.
        Node b = nodes.createNodeWithNodeTypeAndObjectClass(docs.getId(), "b", Node.CONTENT, doc.getId(),
            new Property[] {prop("see", a.getId())});
        assertArrayEquals(new ID[] {b.getId()}, nodes.getNodeReferences(a.getId()));
        // Moves b ahead of a among the children of docs.
        nodes.orderBefore(docs.getId(), b.getId(), a.getId());
        assertEquals("b", nodes.getNodeChildren(docs.getId(), Node.NODE)[0].getName());

        nodes.updateProperties(a.getId(), new Property[] {prop("author", "ann")});
        // Copies docs with its child a into archive after author was set, so the copy carries both
        // author and the binary body.
        Node copy = nodes.copyNode(docs.getId(), archive.getId());
        Node copied = nodes.getNodeWithPath("/archive/docs/a");
        assertEquals("ann", value(copied, "author"));
        assertEquals("hello", text(nodes.getPropertyBytes(copied.getProperties()[0].getId())));

        // Moving a out of docs leaves only b there, while the copied docs under archive keeps its
        // own child.
        nodes.moveNode(a.getId(), archive.getId());
        nodes.renameNode(a.getId(), "moved");
        assertEquals("/archive/moved", nodes.getNodeWithId(a.getId()).getPath());
        assertEquals(1, nodes.getNodeChildren(docs.getId(), Node.NODE).length);
        assertTrue(nodes.getNodeWithId(copy.getId()).hasChildren());

        // Deleting archive removes its descendants too: the copy and the moved a.
        nodes.deleteNode(archive.getId());
        try {
            nodes.getNodeWithPath("/archive/docs/a");
            fail("deleted with its parent");
        } catch (NoSuchNodeException expected) {
        }
        assertEquals(1, nodes.getNodeChildrenAsNodeIds(docs.getId(), Node.CONTENT).length);
        // a was inside archive, so it is gone; the result keeps a null entry at its position
        // instead of dropping it.
        assertNull(nodes.getNodesWithIdsAndQueryCriteria(new ID[] {a.getId()}, ALL, true).results().get(0));
    }

    @Test
    public void metadataSearchThroughTheSearchManagerIsPaged() throws Exception {
        // A second repository named Shared, connected directly rather than through the bridge; its
        // staff nodes are what the search manager finds under /Shared/staff.
        ExtendedRepositoryImpl shared = new ExtendedRepositoryImpl();
        shared.setName("Shared");
        ExtendedNodeOps sharedNodes = (ExtendedNodeOps) shared.connect((Credentials) null).getNodeOps();
        Node staff = sharedNodes.createNode(new ID(), "staff", Node.HIERARCHY);
        // Each row is a name, an age, a city and a role.
        String[][] rows = {{"ann", "12", "a", "User"}, {"bob", "40", "c", "Admin"}, {"cy", "30", "b", "User"},
                           {"dee", "9", "a", "Admin"}, {"eve", "50", "x", "User"}, {"fay", "20", "b", "User"}};
        for (String[] r : rows) {
            sharedNodes.createNode(staff.getId(), r[0], Node.CONTENT, null, new Property[] {
                prop("age", Long.valueOf(r[1])), prop("city", r[2]), prop("cm_role", r[3])});
        }
        ContentContext ctx = new ContentContext();
        ctx.setParameter(ICMPagedResult.PAGE_SIZE_KEY, 2);
        // age > 10 keeps ann, bob, cy, eve and fay; city a or b keeps ann, cy and fay, Admin keeps
        // bob, and eve drops out; descending by name gives fay, cy, bob, ann in two pages of two.
        ICMPagedResult<Node> pages = new CMPagedResultFactory<Node>().createPagedResult(ctx,
            ContentManagerFactory.getSearchManager().search(ctx, new Search("/Shared/staff", -1, "cm_nodeName desc",
                "age > 10 && (city in ('a','b') || cm_role = 'Admin')")));
        List<String> seen = new ArrayList<String>();
        // Pages are read until hasNextPage is false, and each page is recorded as its own list.
        while (pages.hasNextPage()) {
            List<String> page = new ArrayList<String>();
            pages.nextPage().forEachRemaining(n -> page.add(n.getName()));
            seen.add(page.toString());
        }
        assertEquals("[[fay, cy], [bob, ann]]", seen.toString());
    }

    @Test
    public void aQueryResultWithItsCriteriaSerializes() throws Exception {
        // A new type has no children, so the result is empty; its serialized and read-back copy
        // must still equal it, criteria included.
        com.bea.content.spi.flexspi.common.QueryResult<ObjectClass> children =
            types.getChildObjectClasses(type("Leaf", null).getId(), ALL);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(children);
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            assertEquals(children, in.readObject());
        }
    }

    private static List<String> names(String query) throws Exception {
        List<String> names = new ArrayList<String>();
        // Searches under /club sorted by node name and maps each returned ID back to its node's
        // name.
        for (ID id : search.search(new Search("/club", -1, "cm_nodeName", query))) {
            names.add(nodes.getNodeWithId(id).getName());
        }
        return names;
    }

    @Test
    public void searchOperatorsOnValuesAndNodeColumns() throws Exception {
        Node club = nodes.createNodeWithNodeType(new ID(), "club", Node.HIERARCHY);
        // kim has tags red and blue, nick K_1 and ok true; lou has tag red and nick Kx1; max has
        // no properties.
        Node kim = nodes.createNodeWithNodeTypeAndObjectClass(club.getId(), "kim", Node.CONTENT, null, new Property[] {
            new Property("tags", new Value[] {new Value("red"), new Value("blue")}), prop("nick", "K_1"),
            new Property("ok", new Value(Boolean.TRUE))});
        nodes.createNodeWithNodeTypeAndObjectClass(club.getId(), "lou", Node.CONTENT, null, new Property[] {
            new Property("tags", new Value[] {new Value("red")}), prop("nick", "Kx1")});
        nodes.createNodeWithNodeType(club.getId(), "max", Node.CONTENT);
        // containsall needs every listed value, and only kim has both red and blue.
        assertEquals("[kim]", names("tags containsall ('red', 'blue')").toString());
        // Neither kim nor lou has green, so neither holds all three, which leaves both red
        // holders.
        assertEquals("[kim, lou]", names("tags contains 'red' && !(tags containsall ('red','blue','green'))").toString());
        // max is the only node without a nick.
        assertEquals("[max]", names("nick == null").toString());
        // Kx1 does not match, so "_" is not a single-character wildcard here, while "*" matches
        // the rest.
        assertEquals("[kim]", names("nick like 'K_*'").toString());
        // "?" matches one character and case is ignored, so both K_1 and Kx1 match; the name
        // condition removes kim.
        assertEquals("[lou]", names("nick likeignorecase 'k?1' && cm_nodeName != 'kim'").toString());
        assertEquals("[kim]", names("cm_uid = '" + kim.getId().getUid() + "'").toString());
        // A uid that is not a number matches no node with = and every node with !=.
        assertEquals("[]", names("cm_uid = 'no number'").toString());
        assertEquals("[kim, lou, max]", names("cm_uid != 'no number'").toString());
        // max, with no properties, is still content and is matched like the others.
        assertEquals("[kim, lou, max]", names("cm_isContent = true && cm_modifiedDate <= now").toString());
        assertEquals("[kim]", names("ok = true").toString());
        // None of the three nodes was given a type.
        assertEquals("[kim, lou, max]", names("cm_objectClass == null && cm_isContent = true").toString());
    }

    @Test
    public void workflowsOfNodesAndTypes() throws Exception {
        ObjectClass memo = type("Memo", null);
        Node draft = nodes.createNodeWithNodeTypeAndObjectClass(new ID(), "draft", Node.CONTENT, memo.getId(), null);
        Workflow review = workflows.addWorkflow("review", "two steps", "<workflow/>".getBytes(StandardCharsets.UTF_8));
        Workflow quick = workflows.addWorkflow("quick", null, "<workflow/>".getBytes(StandardCharsets.UTF_8));
        // Memo's workflow is set after draft was created, yet draft follows it and reports it as
        // inherited.
        workflows.setTypeWorkflow(memo.getId(), review.getId());
        Workflow followed = workflows.getWorkflowForNode(draft.getId());
        assertEquals("review true", followed.getName() + " " + followed.isInheritedOnTarget());
        // A node created with quick carries it directly as its workflow.
        nodes.createNodeWithNodeTypeAndWorkflow(new ID(), "fast", Node.CONTENT, quick.getId());
        assertEquals(quick.getId().getUid(), nodes.getNodeWithPath("/fast").getWorkflowId().getUid());
        try {
            // review cannot be deleted while Memo uses it.
            workflows.deleteWorkflow(review.getId());
            fail("a type follows it");
        } catch (WorkflowInUseException expected) {
        }
        try {
            // "Default" is refused as the name of an added workflow.
            workflows.addWorkflow("Default", null, new byte[0]);
            fail("the default's name");
        } catch (DefaultWorkflowException expected) {
        }
        // The default workflow's document is replaced and then read back through the default's ID.
        workflows.setDefaultWorkflow("<default/>".getBytes(StandardCharsets.UTF_8));
        assertEquals("<default/>", new String(workflows.getWorkflowDocument(
            workflows.getDefaultWorkflow().getId()), StandardCharsets.UTF_8));
        // A workflow added with null document bytes reads back a null document.
        assertNull(workflows.getWorkflowDocument(workflows.addWorkflow("blank", null, null).getId()));
    }
}
