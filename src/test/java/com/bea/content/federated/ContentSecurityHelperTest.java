package com.bea.content.federated;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bea.content.ContentContext;
import com.bea.content.ID;
import com.bea.content.Node;
import com.bea.content.ObjectClass;
import com.bea.content.RepositoryException;
import com.bea.content.manager.RepositoryManager;
import com.bea.content.manager.internal.RepositoryHelper;
import com.bea.p13n.security.Authentication;

import java.security.PrivilegedExceptionAction;
import java.util.Arrays;

import javax.security.auth.Subject;

import org.junit.Test;

import testsupport.Deployed;

/** 003-J18: visitor policies on a node's taxonomy, their check, their listing and the cleanup of dangling ones. */
public class ContentSecurityHelperTest {
    private static Object as(String user, String password, PrivilegedExceptionAction<Object> a) throws Exception {
        Subject s = Authentication.authenticate(user, password);
        return Authentication.runAs(s, a);
    }

    @Test
    public void visitorPoliciesAreCheckedListedAndCleanedOnceTheirNodeIsGone() throws Exception {
        Deployed.start();
        final RepositoryManager rm = RepositoryHelper.selectRepositoryManager();
        rm.getObjectClassOps().createObjectClass(new ObjectClass(new ID("Shared", null), "J18Doc"));
        final ContentContext ctx = new ContentContext();
        final String root = ContentSecurityHelper.getRootTaxonomy("Shared", "content");
        final Node node = (Node) as("portaladmin", "portaladmin1",
            () -> ContentManagerFactory.getNodeManager().addNode(ctx, "/Shared/j18doc", "J18Doc", null));
        final String taxonomy = ContentSecurityHelper.getTaxonomy(node);
        assertTrue(taxonomy, taxonomy.startsWith(root + "\t"));

        as("portaladmin", "portaladmin1", () -> {
            ContentSecurityHelper.createVisitorSecurityPolicy(ctx, taxonomy, Arrays.asList("Admin"), "can_vis_view", null);
            assertTrue(ContentSecurityHelper.checkCapability(ctx, taxonomy, "can_vis_view"));
            return null;
        });
        assertFalse((Boolean) as("visitor", "visitor1",
            () -> ContentSecurityHelper.checkCapability(ctx, taxonomy, "can_vis_view")));
        assertEquals(1, ContentSecurityHelper.getSecurityPolicies(taxonomy, 3).size());
        try {
            ContentSecurityHelper.createVisitorSecurityPolicy(ctx, taxonomy, Arrays.asList("Admin"), "can_view", null);
            fail();
        } catch (RepositoryException expected) {
        }

        rm.getNodeOps().deleteNode(node.getId());
        as("portaladmin", "portaladmin1", () -> {
            ContentSecurityHelper.cleanDanglingPolicies(ctx);
            return null;
        });
        assertEquals(0, ContentSecurityHelper.getSecurityPolicies(taxonomy, 3).size());
    }
}
