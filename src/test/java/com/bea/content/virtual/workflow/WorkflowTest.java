/*
 * Checks workflow behaviour at two levels. A Workflow built directly from an inline XML document
 * is asked, as several users, which transitions leave status 1 and whether its role constraint
 * lets them leave at all. One article is then moved through the default workflow's statuses by
 * check-ins as ADMIN, asserting status, assignment and what the node manager returns after each
 * step. Last, a SQL count checks that a node made ready keeps the user it was last assigned to.
 */
package com.bea.content.virtual.workflow;

import static com.bea.content.virtual.Library.ADMIN;
import static com.bea.content.virtual.Library.as;
import static com.bea.content.virtual.Library.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Date;
import java.util.List;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;

import com.bea.content.ContentContext;
import com.bea.content.ID;
import com.bea.content.Node;
import com.bea.content.Property;
import com.bea.content.Value;
import com.bea.content.federated.ContentManagerFactory;
import com.bea.content.federated.IVersionManager;
import com.bea.content.virtual.Library;
import com.bea.content.virtual.VirtualNode;
import com.bea.content.virtual.version.VersionableContent;
import com.bea.content.virtual.workflow.schema.WorkflowDocument;

import testsupport.Deployed;

/**
 * A workflow document parsed and its role and capability constraints checked for
 * several users; the default workflow's status transitions run with their actions by check-ins.
 */
public class WorkflowTest {
    /**
     * One transition out of status 1, guarded by the role Admin, leading to 2 with no constraint
     * and to 4 with the capability can_publish; status 3 is not declared, and 1 is the begin
     * status.
     */
    private static final String DOCUMENT = "<workflow xmlns='http://schema.workflow.virtual.content.bea.com'>"
            + "<transition><from-status id='1'><roleConstraint>Admin</roleConstraint></from-status>"
            + "<to-status id='2'/>"
            + "<to-status id='4'><capabilityConstraint>can_publish</capabilityConstraint></to-status></transition>"
            + "<status id='1' text='Draft'/><status id='2' text='Ready'/><status id='4' text='Published'/>"
            + "<beginStatus id='1'/></workflow>";

    @BeforeClass
    public static void deploy() throws Exception {
        Library.deploy();
    }

    @Test
    public void constraintsOfAParsedDocument() throws Exception {
        // Constructed in memory from the parsed document, not added through the workflow manager,
        // so the ID and name only label it.
        Workflow w = new Workflow(new ID("Library", "9"), "review", null, WorkflowDocument.Factory.parse(DOCUMENT),
                new Date(), new Date());
        // The article only serves as the node the constraints are evaluated against.
        Node node = Library.article("Draft text");
        assertEquals(1, w.getBeginStatus());
        // Status texts are looked up by status id.
        assertEquals("Ready", w.getStatusText().get(2));
        // Anyone may make a draft ready; publishing takes can_publish (the role Publisher, or
        // Admin); leaving a draft at all takes the role Admin.
        assertEquals(List.of(2), as(user("writer"), () -> w.getStatusTransitions(new ContentContext(), node, 1)));
        // The Publisher role gets can_publish from Library.deploy, so this user also sees 4.
        assertEquals(List.of(2, 4), as(user("publisher", "Publishers"),
                () -> w.getStatusTransitions(new ContentContext(), node, 1)));
        // Both users pass the target constraints differently, but only the one in Administrators
        // satisfies the Admin role constraint on status 1.
        assertFalse(as(user("publisher", "Publishers"), () -> w.hasTransitionAccess(new ContentContext(), node, 1)));
        assertTrue(as(user("editor", "Administrators"), () -> w.hasTransitionAccess(new ContentContext(), node, 1)));
        // The document declares no transition from 1 to 3, and the result for that pair is null
        // rather than an empty list.
        assertNull(w.getTransitionActions(new ContentContext(), node, 1, 3));
    }

    /**
     * Checks out only when needed: a new article starts checked out by ADMIN, and each check-in
     * here releases it. Every step sets the title to "Text <status>", so a published title shows
     * which step published it.
     */
    private static VirtualNode checkIn(ID id, int status) throws Exception {
        IVersionManager versions = ContentManagerFactory.getVersionManager();
        return as(ADMIN, () -> {
            if (!versions.isCheckedOut(new ContentContext(), id)) {
                versions.checkOut(new ContentContext(), id, null);
            }
            versions.checkIn(new ContentContext(), id, new VersionableContent(status, "to " + status,
                    new Property[] {new Property("title", new Value("Text " + status))}));
            return versions.getNode(new ContentContext(), id);
        });
    }

    /**
     * The assertions read a null object class from this lookup as a node with nothing published.
     */
    private static Node published(ID id) throws Exception {
        return as(ADMIN, () -> ContentManagerFactory.getNodeManager().getNodeByUUID(new ContentContext(), id));
    }

    @Test
    public void transitionsOfTheDefaultWorkflowRunTheirActions() throws Exception {
        ID id = Library.article("Draft text").getId();
        // Checking in at status 1 leaves the node in draft.
        assertEquals(1, checkIn(id, 1).getCurrentVersion().getStatus());
        // Status 2 assigns the node to the roles that may publish.
        assertEquals(Set.of("Admin", "Publisher"), Set.of(checkIn(id, 2).getAssignedToRoles()));
        VirtualNode rejected = checkIn(id, 3);
        assertEquals(3, rejected.getCurrentVersion().getStatus());
        // Status 3 hands the node back to a user, the one who checked it in.
        assertEquals("portaladmin", rejected.getAssignedToUser());
        checkIn(id, 2);
        // Having gone back to ready, the node still has nothing published.
        assertNull(published(id).getObjectClass());
        checkIn(id, 4);
        // Status 4 publishes the properties checked in with it, so the title comes from that step.
        assertEquals("Text 4", published(id).getProperty("title").getValue().getStringValue());
        // A published node checked out again is a draft, which may be retired.
        assertEquals(5, checkIn(id, 5).getCurrentVersion().getStatus());
        // After status 5 the lookup again finds no object class.
        assertNull(published(id).getObjectClass());
    }

    @Test
    public void aNodeMadeReadyKeepsItsLastAssignee() throws Exception {
        ID id = Library.article("Draft text").getId();
        // Moving to status 2 assigns roles instead of a user, as the previous test asserts.
        checkIn(id, 2);
        // Deployed.sql binds the node's uid and the user name to the two placeholders and returns
        // the count; 1 means the row still names portaladmin.
        assertEquals(1, Deployed.sql("SELECT COUNT(*) FROM CMV_NODE WHERE NODE_ID = ? AND LAST_ASSIGNED_TO_USER_NAME = ?",
                id.getUid(), "portaladmin"));
    }
}
