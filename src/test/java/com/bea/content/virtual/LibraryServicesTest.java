/*
 * Exercises check-out and check-in through the version manager on articles that Library.article
 * creates already checked out by ADMIN as version 1. The first test holds one article through a
 * refused second check-out, a check-out by another user, a check-in at status 2 that moves the
 * assignment to roles, a role member's view of its assigned nodes, and finally the version
 * history. The second test checks in a 400-character title and expects both a read of the version
 * and an equality search to see it whole. Both tests rely on the repository made once by
 * Library.deploy.
 */
package com.bea.content.virtual;

import static com.bea.content.virtual.Library.ADMIN;
import static com.bea.content.virtual.Library.as;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Set;

import javax.security.auth.Subject;

import org.junit.BeforeClass;
import org.junit.Test;

import com.bea.content.ContentContext;
import com.bea.content.ID;
import com.bea.content.Property;
import com.bea.content.RepositoryException;
import com.bea.content.Value;
import com.bea.content.expression.Search;
import com.bea.content.federated.ContentManagerFactory;
import com.bea.content.federated.IVersionManager;
import com.bea.content.virtual.version.VersionableContent;

/**
 * Library services through the version manager, the WorkspaceOps and VirtualOps beans
 * and the JDBC persister, on the managed repository of Library.
 */
public class LibraryServicesTest {
    /**
     * Library.deploy is synchronized and returns early once the repository exists, so each test
     * class may call it without making the repository twice.
     */
    @BeforeClass
    public static void deploy() throws Exception {
        Library.deploy();
    }

    /**
     * Reads the string "title" of one version label, so the caller must run as a user who may read
     * the node, as both tests do inside as(ADMIN, ...).
     */
    private static String title(IVersionManager versions, ID id, String version) throws Exception {
        return versions.getVersion(new ContentContext(), id, version).getProperty("title").getValue().getStringValue();
    }

    @Test
    public void checkOutCheckInVersionsAndAssignment() throws Exception {
        // A second user, distinct from portaladmin, so the check-out below conflicts with ADMIN's
        // check-out made when the article was created.
        Subject editor = Library.user("editor", "Administrators");
        IVersionManager versions = ContentManagerFactory.getVersionManager();
        ID id = Library.article("First").getId();
        try {
            // Expected to throw, because ADMIN still holds the check-out; the message names the
            // holder.
            as(editor, () -> versions.checkOut(new ContentContext(), id, null));
            fail("checked out twice");
        } catch (RepositoryException e) {
            assertEquals("nodeAlreadyCheckedOut: portaladmin", e.getMessage());
        }
        as(ADMIN, () -> {
            // Null content: the assertion of exactly two versions below relies on this check-in
            // adding no version of its own.
            versions.checkIn(new ContentContext(), id, null);
            return null;
        });
        // The check-out hands back the node, locked and assigned to the user who took it.
        VirtualNode out = as(editor, () -> versions.checkOut(new ContentContext(), id, null));
        assertTrue(out.isLocked());
        assertEquals("editor", out.getAssignedToUser());
        // Checked in as ready (2): assigned to the roles that may publish, no longer to a user.
        as(editor, () -> {
            // Status 2, a comment and the new title; this becomes version 2, whose modifier is the
            // editor.
            versions.checkIn(new ContentContext(), id, new VersionableContent(2, "edited",
                    new Property[] {new Property("title", new Value("Second"))}));
            return null;
        });
        // The Publishers group maps to the role Publisher by Library.deploy, so the node, now
        // assigned to that role, is the first one this user finds.
        as(Library.user("publisher", "Publishers"), () -> {
            assertEquals(id, versions.getOnlyAssignedNodes(new ContentContext()).iterator().next().getId());
            return null;
        });
        as(ADMIN, () -> {
            VirtualNode node = versions.getNode(new ContentContext(), id);
            assertNull(node.getAssignedToUser());
            // Set.of on both sides makes the order of the returned roles irrelevant.
            assertEquals(Set.of("Admin", "Publisher"), Set.of(node.getAssignedToRoles()));
            assertEquals(2, versions.getVersions(new ContentContext(), id).fullSize());
            // Version 1 keeps the title the article was created with.
            assertEquals("First", title(versions, id, "1"));
            assertEquals("Second", title(versions, id, "2"));
            assertEquals("editor", versions.getVersion(new ContentContext(), id, "2").getModifiedBy());
            return null;
        });
    }

    @Test
    public void aTextLongerThanItsColumnIsKeptWholeAndFound() throws Exception {
        // TEXT_VALUE holds 254 characters; the rest goes to CMV_VALUE_TEXT and CMV_VALUE_V joins them.
        IVersionManager versions = ContentManagerFactory.getVersionManager();
        // ADMIN holds this article's check-out from its creation, so ADMIN can check in without
        // checking out first.
        ID id = Library.article("short").getId();
        // Ten characters repeated 40 times make 400, well past the 254 a single column holds.
        String title = "0123456789".repeat(40);
        as(ADMIN, () -> {
            // The read below expects version 1 itself to carry the long title, so this check-in
            // writes into the version that is checked out rather than a new one.
            versions.checkIn(new ContentContext(), id, new VersionableContent(1, "long",
                    new Property[] {new Property("title", new Value(title))}));
            assertEquals(title, title(versions, id, "1"));
            // The title has no quote characters, so the literal stays well formed; exactly one
            // node must match the whole 400-character value.
            assertEquals(1, versions.search(new ContentContext(), new Search("title = '" + title + "'")).fullSize());
            return null;
        });
    }
}
