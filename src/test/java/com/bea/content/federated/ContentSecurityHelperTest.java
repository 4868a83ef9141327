/*
 * Starts the deployment, adds a PolicyDoc type and a node in Shared as portaladmin, and computes
 * the node's taxonomy. It then creates a visitor policy there and checks the capability for
 * portaladmin and for visitor. It renames the node to watch the policy follow the new taxonomy.
 * Last, it creates a repository, gives it a policy, removes the repository, and runs the
 * dangling-policy cleanup. Changes run as portaladmin through as(), while policy listings run
 * outside it.
 */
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
import com.bea.content.federated.internal.DanglingPolicyHelper;
import com.bea.content.manager.RepositoryConfig;
import com.bea.content.manager.internal.RepositoryHelper;
import com.bea.content.spi.internal.ExtendedRepositoryImpl;
import com.bea.p13n.security.Authentication;

import java.security.PrivilegedExceptionAction;
import java.util.Arrays;
import java.util.Properties;

import org.junit.Test;

import testsupport.Deployed;

/**
 * Visitor policies on a node's taxonomy, checked and listed; a repository's policies cleaned
 * once the repository is gone.
 */
public class ContentSecurityHelperTest {
    private static Object as(String user, String password, PrivilegedExceptionAction<Object> a) throws Exception {
        // Returns the action's own result, which callers cast, for example to Boolean for a
        // capability check.
        return Authentication.runAs(Authentication.authenticate(user, password), a);
    }

    @Test
    public void visitorPoliciesAreCheckedListedAndCleanedOnceTheirRepositoryIsGone() throws Exception {
        Deployed.start();
        RepositoryHelper.selectRepositoryManager().getObjectClassOps()
            .createObjectClass(new ObjectClass(new ID("Shared", null), "PolicyDoc"));
        final ContentContext ctx = new ContentContext();
        final Node node = (Node) as("portaladmin", "portaladmin1",
            () -> ContentManagerFactory.getNodeManager().addNode(ctx, "/Shared/policydoc", "PolicyDoc", null));
        final String taxonomy = ContentSecurityHelper.getTaxonomy(node);
        // A node's taxonomy is its repository's root taxonomy plus a tab and the node name, so the
        // tab separates the levels.
        assertEquals(ContentSecurityHelper.getRootTaxonomy("Shared", "content") + "\tpolicydoc", taxonomy);

        as("portaladmin", "portaladmin1", () -> {
            ContentSecurityHelper.createVisitorSecurityPolicy(ctx, taxonomy, Arrays.asList("Admin"), "can_vis_view", null);
            assertTrue(ContentSecurityHelper.checkCapability(ctx, taxonomy, "can_vis_view"));
            return null;
        });
        // visitor does not hold the Admin role the policy grants, so the same check is false.
        assertFalse((Boolean) as("visitor", "visitor1",
            () -> ContentSecurityHelper.checkCapability(ctx, taxonomy, "can_vis_view")));
        assertEquals(1, ContentSecurityHelper.getSecurityPolicies(taxonomy, 3).size());
        try {
            // Unlike the earlier creation, this call runs outside as() and names the capability
            // can_view. It must throw RepositoryException.
            ContentSecurityHelper.createVisitorSecurityPolicy(ctx, taxonomy, Arrays.asList("Admin"), "can_view", null);
            fail();
        } catch (RepositoryException expected) {
        }
        // renaming the node moves its visitor policy to the new taxonomy
        as("portaladmin", "portaladmin1", () -> {
            node.setName("policymoved");
            return ContentManagerFactory.getNodeManager().save(ctx, node);
        });
        assertEquals(0, ContentSecurityHelper.getSecurityPolicies(taxonomy, 3).size());
        // The new taxonomy is the old one with the node-name segment replaced.
        assertEquals(1, ContentSecurityHelper.getSecurityPolicies(taxonomy.replace("policydoc", "policymoved"), 3).size());

        // A repository has its own root taxonomy, of kind "repository", for the policy to attach
        // to.
        final String repository = ContentSecurityHelper.getRootTaxonomy("PolicyRepo", "repository");
        as("portaladmin", "portaladmin1", () -> {
            ContentManagerFactory.getVirtualRepositoryManager().createRepositoryConfig(ctx,
                new RepositoryConfig("PolicyRepo", ExtendedRepositoryImpl.class.getName(), new Properties()));
            ContentSecurityHelper.createVisitorSecurityPolicy(ctx, repository, Arrays.asList("Admin"), "can_vis_view", null);
            // Removing the config leaves the repository's policy with nothing to protect, and the
            // cleanup call that follows removes it, as the final assertion checks.
            ContentManagerFactory.getVirtualRepositoryManager().removeRepositoryConfig(ctx, "PolicyRepo");
            DanglingPolicyHelper.cleanRepositorySecurityPolicy(ctx, 3);
            return null;
        });
        assertEquals(0, ContentSecurityHelper.getSecurityPolicies(repository, 3).size());
    }
}
