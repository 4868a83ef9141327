/*
 * Checks role mapping and authorization end to end against a deployed store. A one-time setup
 * writes two role policies and one security policy, and each check then runs inside an
 * authenticated or anonymous subject. Every test in the class shares the setup's policies, so the
 * first test's expectations depend on both the policies and the order they were created in. The
 * second test creates, duplicates, narrows, lists and removes its own security policy on a
 * separate resource path.
 */
package com.bea.p13n.entitlements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.security.PrivilegedExceptionAction;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.bea.p13n.entitlements.common.PolicyExistsException;
import com.bea.p13n.entitlements.management.RolePolicyManager;
import com.bea.p13n.entitlements.management.SecurityPolicyManager;
import com.bea.p13n.entitlements.policy.RolePolicyItem;
import com.bea.p13n.entitlements.policy.SecurityPolicyItem;
import com.bea.p13n.entitlements.resource.GlobalRoleResource;
import com.bea.p13n.entitlements.resource.HierarchyRoleResource;
import com.bea.p13n.entitlements.resource.P13nSecurityResource;
import com.bea.p13n.entitlements.resource.SecurityToRolePolicyMapper;
import com.bea.p13n.security.Authentication;

import testsupport.Deployed;

/** Role mapping and authorization of the caller against stored role and security policies. */
public class AuthorizationTest {
    @BeforeClass
    public static void policies() throws Exception {
        // Runs before any policy is created; every later call in the class relies on it having
        // run.
        Deployed.start();
        // Application-scoped role Reader, granted to the user visitor.
        RolePolicyManager.createRolePolicy(new RolePolicyItem("portal", "", "Reader", SecurityToRolePolicyMapper.ENTAPP_SCOPE,
                Collections.singletonList("visitor"), null, null, null));
        // A second role named Reader, in hierarchy scope and granted only to Nobody. For resources
        // under docs\tsecret it is nearer than the application-scoped one, so visitor loses Reader
        // there.
        RolePolicyItem nearer = new RolePolicyItem("portal", "", "Reader", SecurityToRolePolicyMapper.HIERARCHY_SCOPE, null,
                Collections.singletonList("Nobody"), null, null);
        // Resource ids use a tab as the path separator, so this names the node secret under docs.
        nearer.setResourceId("docs\tsecret");
        RolePolicyManager.createRolePolicy(nearer);
        // Grants capability view on docs to role Reader; the first test expects the grant to cover
        // resources below docs, such as docs\tnews.
        SecurityPolicyManager.createSecurityPolicy(new SecurityPolicyItem("portal", null, "docs", null, null,
                Collections.singletonList("Reader"), "view", null));
    }

    /**
     * Runs the action as the given user, or as the anonymous subject when user is null, and
     * returns what the action returns.
     */
    private static Object as(String user, String password, PrivilegedExceptionAction<Object> action) throws Exception {
        return Authentication.runAs(user == null ? Authentication.getAnonymousSubject()
                : Authentication.authenticate(user, password), action);
    }

    /**
     * Asks about a capability on a hierarchy role resource in application portal; the second
     * argument to isAccessAllowed is null throughout this class.
     */
    private static boolean allowed(String resource, String capability) {
        return Authorization.isAccessAllowed(new HierarchyRoleResource("portal", null, resource, capability), null);
    }

    @Test
    public void aPolicyAllowsItsRolesBelowItsResourceAndNothingElse() throws Exception {
        as("visitor", "visitor1", () -> {
            assertTrue(allowed("docs\tnews", "view"));
            assertFalse("no policy on the capability", allowed("docs\tnews", "edit"));
            assertFalse("no policy on the resource", allowed("shop", "view"));
            assertFalse("a nearer role of the same name hides the one above", allowed("docs\tsecret\tplans", "view"));
            // isProtectedResource is true for docs\tnews because the policy on its ancestor docs
            // applies, and false for shop, which no policy covers.
            assertTrue(Authorization.isProtectedResource(new P13nSecurityResource("portal", "", "docs\tnews", "view")));
            assertFalse(Authorization.isProtectedResource(new P13nSecurityResource("portal", "", "shop", "view")));
            return null;
        });
        // The anonymous subject holds only the Anonymous role on the global resource, so Reader's
        // view on docs is not granted to it.
        as(null, null, () -> {
            assertFalse(allowed("docs\tnews", "view"));
            assertEquals(Collections.singleton("Anonymous"),
                    Authorization.getRoles(new GlobalRoleResource("", "", "", ""), null).keySet());
            return null;
        });
        // portaladmin holds PortalSystemAdministrator, and the test expects that role to pass shop
        // edit even though no policy names it.
        as("portaladmin", "portaladmin1", () -> {
            assertTrue("an Admin may do anything", allowed("shop", "edit"));
            assertTrue(Authorization.isUserInRole("PortalSystemAdministrator", new GlobalRoleResource("", "", "", ""), null));
            return null;
        });
    }

    @Test
    public void policiesAreChangedAndListedWithTheirResource() throws Exception {
        SecurityPolicyItem edit = new SecurityPolicyItem("portal", null, "docs\tdrafts", null, null,
                Arrays.asList("Reader", "Writer"), "edit", null);
        // The first creation succeeds; creating the same item again must raise
        // PolicyExistsException.
        SecurityPolicyManager.createSecurityPolicy(edit);
        try {
            SecurityPolicyManager.createSecurityPolicy(edit);
            fail("a policy was made twice");
        } catch (PolicyExistsException expected) {
        }
        // Narrows the roles to Writer and stores the change over the existing policy.
        edit.setRoleList(Collections.singletonList("Writer"));
        SecurityPolicyManager.setSecurityPolicy(edit);
        // Listing for docs\tdrafts\tx, a child of the policy's resource, still returns the drafts
        // policy; each row holds the policy item at index 1.
        Object[][] rows = SecurityPolicyManager.listPoliciesForResource(new P13nSecurityResource("portal", "", "docs\tdrafts\tx",
                "edit"));
        assertEquals(1, rows.length);
        assertEquals(List.of("Writer"), ((SecurityPolicyItem) rows[0][1]).getRoleList());
        // Removes by resource substring; afterwards getSecurityPolicy is expected to return null
        // for the drafts policy.
        SecurityPolicyManager.removePoliciesOnResourceSubString("docs\tdrafts", null, true, 1, null);
        assertNull(SecurityPolicyManager.getSecurityPolicy(edit));
    }
}
