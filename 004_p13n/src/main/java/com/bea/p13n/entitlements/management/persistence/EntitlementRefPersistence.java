package com.bea.p13n.entitlements.management.persistence;

import java.util.List;

import com.bea.p13n.entitlements.common.PolicyRefException;
import com.bea.p13n.entitlements.management.internal.policyref.PolicyElement;
import com.bea.p13n.entitlements.management.internal.policyref.PolicyRefItem;
import com.bea.p13n.entitlements.management.internal.policyref.ResourceElement;
import com.bea.p13n.entitlements.service.P13nContextHandler;

/**
 * The store of policy references: for each role, the security policies that name it. The policy
 * user (1 or 3 visitor, 2 admin) chooses the pool the references are kept in.
 */
public interface EntitlementRefPersistence {
    /** Stores the role and its policy elements as their data states say (0 new, 1 changed, 2 removed). */
    void setPolicyRefItem(PolicyRefItem item, int policyUser, P13nContextHandler context) throws PolicyRefException;

    /** The role's references, or null if it has none. */
    PolicyRefItem getPolicyRefItem(ResourceElement role, int policyUser, P13nContextHandler context)
            throws PolicyRefException;

    /**
     * Removes the references to the policy of the roles not in roleNames and returns them as role
     * policy items.
     */
    List removeUnusedPolicyRefs(List roleNames, PolicyElement policy, int policyUser, P13nContextHandler context)
            throws PolicyRefException;

    /** Whether any role's references name the policy. */
    boolean policyExists(PolicyElement policy, int policyUser, P13nContextHandler context) throws PolicyRefException;

    /** The policy elements whose resource id begins with (onResourceIdRoot) or holds the text. */
    List getPolicyElementsForResourceSubString(String resourceIdText, String entAppName, String webAppName,
            boolean onResourceIdRoot, int policyUser, P13nContextHandler context) throws PolicyRefException;

    /** The role references' pool of the policy user. */
    String getPolicyRefNamespace(int policyUser);
}
