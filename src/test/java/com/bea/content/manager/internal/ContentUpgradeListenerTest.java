/*
 * Checks the one-time policy upgrade that runs at start and is keyed on a marker policy. While the
 * marker exists, postStart changes nothing. Once the marker is removed, the next postStart
 * converts the old delegated-administration policies on the old resource id and writes the marker
 * again. The test also checks that start gave anonymous visitors the view policy on the Shared
 * repository's content root.
 */
package com.bea.content.manager.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import com.bea.content.federated.ContentSecurityHelper;
import com.bea.content.federated.NodeCapability;
import com.bea.content.federated.VirtualRepositoryCapability;
import com.bea.p13n.delegation.management.DelegationPolicyManager;
import com.bea.p13n.entitlements.management.SecurityPolicyManager;
import com.bea.p13n.entitlements.management.internal.SecurityHelper;
import com.bea.p13n.entitlements.policy.SecurityPolicyItem;

import testsupport.Deployed;

/** The one-time policy upgrade at start: the default view policy, old delegated-administration policies, the marker. */
public class ContentUpgradeListenerTest {
    /**
     * Resource id the old delegation policies are made on: two words joined by a tab.
     */
    private static final String OLD = "repository\tVirtual Content Repository";

    @BeforeClass
    public static void deploy() {
        Deployed.start();
    }

    /**
     * Builds a lookup key for a policy in this application; policyUser is 2 for the marker and the
     * delegation policies, and the view check below sets it to 3.
     */
    private static SecurityPolicyItem policy(String resourceId, String capability) {
        SecurityPolicyItem p = new SecurityPolicyItem();
        p.setEntAppName(SecurityHelper.getApplicationName());
        p.setResourceId(resourceId);
        p.setCapability(capability);
        p.setPolicyUser(2);
        return p;
    }

    @Test
    public void oldPoliciesAreConvertedOnceAfterTheMarkerGoes() throws Exception {
        SecurityPolicyItem marker = policy(ContentUpgradeListener.MARKER_TAXONOMY, ContentUpgradeListener.MARKER_CAPABILITY);
        assertTrue("the start left the marker", SecurityPolicyManager.policyExists(marker));
        SecurityPolicyItem view = policy(ContentSecurityHelper.getRootTaxonomy("Shared", "content"),
                NodeCapability.VIEW.getVisitorCapabilityName());
        view.setPolicyUser(3);
        assertEquals("anonymous visitors view each repository's content", Arrays.asList("Anonymous"),
                SecurityPolicyManager.getSecurityPolicy(view).getRoleList());

        DelegationPolicyManager.createDelegationPolicy(null, OLD, "can manage", Arrays.asList("Admin"), null);
        // postStart is called directly with null; because the marker is present, the old "can
        // manage" policy must stay as it is.
        new ContentUpgradeListener().postStart(null);
        assertTrue("with the marker nothing is upgraded", SecurityPolicyManager.policyExists(policy(OLD, "can manage")));

        DelegationPolicyManager.createDelegationPolicy(null, OLD, "can read", Arrays.asList("Admin"), null);
        // Removing the marker is what lets the next postStart run the conversion.
        SecurityPolicyManager.removeSecurityPolicy(marker);
        new ContentUpgradeListener().postStart(null);
        // "can manage" maps to a known capability, so its old policy is gone and is replaced by
        // one under MANAGE's delegated name with the same Admin role; "can read" has no mapping
        // and keeps its old policy.
        assertFalse(SecurityPolicyManager.policyExists(policy(OLD, "can manage")));
        assertTrue("an unknown capability keeps its old policy", SecurityPolicyManager.policyExists(policy(OLD, "can read")));
        SecurityPolicyItem manage = SecurityPolicyManager.getSecurityPolicy(
                policy(OLD, VirtualRepositoryCapability.MANAGE.getDelegatedCapabilityName()));
        assertEquals(Arrays.asList("Admin"), manage.getRoleList());
        // The conversion writes the marker again, so a later start would skip it.
        assertTrue(SecurityPolicyManager.policyExists(marker));
    }
}
