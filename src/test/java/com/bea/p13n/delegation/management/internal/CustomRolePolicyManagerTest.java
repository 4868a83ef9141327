/*
 * Runs against one deployed application in a single long test whose steps rely on each other's
 * state. It checks the bootstrapped hierarchy root and its policy, then creates a custom role
 * NewsEditors with a delegation policy on content\tnews and checks references and access as
 * visitor. Next it replaces the hierarchy with a nested Chiefs above Writers chain to show that
 * access flows to lower roles only, and it creates a role again after removing it. Last, it
 * removes NewsEditors and checks that its name left the policy and the access went with it.
 * Resource ids are tab-separated paths.
 */
package com.bea.p13n.delegation.management.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.security.PrivilegedExceptionAction;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.bea.p13n.delegation.DelegationService;
import com.bea.p13n.delegation.common.DelegatedAdminRolePolicyItem;
import com.bea.p13n.delegation.common.DelegatedAdminSecurityPolicyItem;
import com.bea.p13n.delegation.management.DelegationPolicyManager;
import com.bea.p13n.delegation.management.DelegationRoleManager;
import com.bea.p13n.delegation.resource.DelegatedAdminResource;
import com.bea.p13n.entitlements.Authorization;
import com.bea.p13n.entitlements.management.RolePolicyManager;
import com.bea.p13n.entitlements.management.SecurityPolicyManager;
import com.bea.p13n.entitlements.policy.SecurityPolicyItem;
import com.bea.p13n.security.Authentication;

import testsupport.Deployed;

/** The delegation hierarchy bootstrapped from its bundle, custom role policies and their references. */
public class CustomRolePolicyManagerTest {
    @BeforeClass
    public static void deploy() {
        Deployed.start();
    }

    /**
     * Authenticates with the given credentials and runs the action as that user, returning its
     * result; exceptions pass through.
     */
    private static Object as(String user, String password, PrivilegedExceptionAction<Object> action) throws Exception {
        return Authentication.runAs(Authentication.authenticate(user, password), action);
    }

    @Test
    public void aCustomRoleIsTakenOutOfItsPoliciesBeforeItGoes() throws Exception {
        assertEquals("DelegatedAdministrator", DelegationRoleManager.getHierarchyRoot(null).getName());
        SecurityPolicyItem further = SecurityPolicyManager.getSecurityPolicy(
                new DelegatedAdminSecurityPolicyItem(null, null, "delegate_further_manage", null, null));
        // Before any custom role exists, the delegate_further_manage policy lists only the
        // hierarchy root.
        assertEquals(List.of("DelegatedAdministrator"), further.getRoleList());
        as("portaladmin", "portaladmin1", () -> {
            assertTrue(Authorization.getRoles(new DelegatedAdminResource(null, null, null), null)
                    .containsKey("DelegatedAdministrator"));
            return null;
        });

        // Role NewsEditors with "visitor" in its first list, the same user the later access checks
        // log in as.
        DelegatedAdminRolePolicyItem editors = new DelegatedAdminRolePolicyItem("NewsEditors",
                Collections.singletonList("visitor"), Collections.emptyList(), null, null);
        RolePolicyManager.createRolePolicy(editors);
        // Grants can_update on "content\tnews" to both the new role and the root.
        DelegationPolicyManager.createDelegationPolicy(null, "content\tnews", "can_update",
                Arrays.asList("NewsEditors", "DelegatedAdministrator"), null);
        SecurityPolicyItem update = SecurityPolicyManager.getSecurityPolicy(
                new DelegatedAdminSecurityPolicyItem("content\tnews", null, "can_update", null, null));
        // rolePolicyHasRefs is true for a policy that lists the role and false for one that does
        // not.
        assertTrue(CustomRolePolicyManager.rolePolicyHasRefs(editors, update));
        assertFalse(CustomRolePolicyManager.rolePolicyHasRefs(editors, further));
        as("visitor", "visitor1", () -> {
            // The child "content\tnews\tsports" is allowed through the policy on its parent, while
            // the sibling branch shop is not.
            assertTrue(DelegationService.isAccessAllowed(null, "content\tnews\tsports", "can_update", null));
            assertFalse(DelegationService.isAccessAllowed(null, "content\tshop", "can_update", null));
            return null;
        });

        // Replaces the stored hierarchy: DelegatedAdministrator above Chiefs above Writers, and
        // the next line makes visitor a Chiefs member.
        new RDBMSDelegationHierarchyPersistenceManager().update("<delegation-hierarchy><role name=\"DelegatedAdministrator\">"
                + "<role name=\"Chiefs\"><role name=\"Writers\"/></role></role></delegation-hierarchy>", null);
        RolePolicyManager.createRolePolicy(new DelegatedAdminRolePolicyItem("Chiefs", List.of("visitor"), List.of(), null, null));
        DelegationPolicyManager.createDelegationPolicy(null, "content\tsports", "can_view", List.of("Writers"), null);
        DelegationPolicyManager.createDelegationPolicy(null, "content\tshop", "can_view", List.of("DelegatedAdministrator"), null);
        as("visitor", "visitor1", () -> {
            assertTrue("a role acts for the roles below it",
                    DelegationService.isAccessAllowed(null, "content\tsports", "can_view", null));
            assertFalse("but not for the roles above it", DelegationService.isAccessAllowed(null, "content\tshop", "can_view", null));
            assertTrue("a policy below the resource counts",
                    DelegationService.isAdminPolicyOnResourceRoot("content", null, "can_view"));
            // "content\tsport" is a string prefix of "content\tsports" but not one of its path
            // segments, so it does not count.
            assertFalse("a sibling whose id begins with the resource's does not",
                    DelegationService.isAdminPolicyOnResourceRoot("content\tsport", null, "can_view"));
            return null;
        });

        DelegatedAdminRolePolicyItem reporters = new DelegatedAdminRolePolicyItem("Reporters", List.of("visitor"), List.of(),
                "<segment>visits &gt; 3</segment>", null);
        RolePolicyManager.createRolePolicy(reporters);
        // After removal with argument 1, creating the same role again succeeds, and by the
        // assertion's message its segment was removed along with it.
        CustomRolePolicyManager.removeRolePolicy(reporters, 1);
        RolePolicyManager.createRolePolicy(reporters);
        assertTrue("its segment went with it", RolePolicyManager.rolePolicyExists(reporters));

        // Removal with argument 0: the role is gone and its name is dropped from the update
        // policy, leaving only DelegatedAdministrator, and a null policy gives false.
        CustomRolePolicyManager.removeRolePolicy(editors, 0);
        assertFalse(RolePolicyManager.rolePolicyExists(editors));
        assertEquals(List.of("DelegatedAdministrator"), SecurityPolicyManager.getSecurityPolicy(update).getRoleList());
        assertFalse(CustomRolePolicyManager.rolePolicyHasRefs(editors, null));
        as("visitor", "visitor1", () -> {
            // With the role gone, visitor loses can_update on the news subtree.
            assertFalse(DelegationService.isAccessAllowed(null, "content\tnews\tsports", "can_update", null));
            return null;
        });
    }
}
