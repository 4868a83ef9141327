/*
 * Creates and removes administrators' security policies through SecurityPolicyManager. Each one is
 * built by policy(), which fixes the application name and marks the policy as policy user 2. Any
 * PolicyException is wrapped in DelegationPolicyManagementException, so callers handle a single
 * checked type.
 */
package com.bea.p13n.delegation.management;

import java.util.List;

import com.bea.p13n.entitlements.common.PolicyException;
import com.bea.p13n.entitlements.management.SecurityPolicyManager;
import com.bea.p13n.entitlements.management.internal.SecurityHelper;
import com.bea.p13n.entitlements.policy.SecurityPolicyItem;
import com.bea.p13n.entitlements.service.P13nContextHandler;

/**
 * Delegation policies: administrators' security policies (policy user 2) that give delegated
 * administration roles a capability on a resource of this application.
 */
public final class DelegationPolicyManager {
    /**
     * The policy user value set on each built policy and also passed to the bulk removal by
     * resource text.
     */
    private static final int ADMIN_POLICY = 2;

    private DelegationPolicyManager() {
    }

    public static void createDelegationPolicy(String webAppName, String resourceId, String capability, List roles,
            P13nContextHandler context) throws DelegationPolicyManagementException {
        try {
            SecurityPolicyManager.createSecurityPolicy(policy(webAppName, resourceId, capability, roles, context));
        } catch (PolicyException e) {
            throw new DelegationPolicyManagementException(e);
        }
    }

    public static void removeDelegationPolicy(String webAppName, String resourceId, String capability,
            P13nContextHandler context) throws DelegationPolicyManagementException {
        try {
            // Removal builds the item with no roles, passing the same application, web
            // application, resource id, capability and policy user as creation.
            SecurityPolicyManager.removeSecurityPolicy(policy(webAppName, resourceId, capability, null, context));
        } catch (PolicyException e) {
            throw new DelegationPolicyManagementException(e);
        }
    }

    /** Removes the delegation policies whose resource id begins with (onResourceIdRoot) or holds the text. */
    public static void removePoliciesOnResourceSubString(String resourceIdText, String webAppName,
            boolean onResourceIdRoot, P13nContextHandler context) throws DelegationPolicyManagementException {
        try {
            SecurityPolicyManager.removePoliciesOnResourceSubString(resourceIdText, webAppName, onResourceIdRoot,
                    ADMIN_POLICY, context);
        } catch (PolicyException e) {
            throw new DelegationPolicyManagementException(e);
        }
    }

    private static SecurityPolicyItem policy(String webAppName, String resourceId, String capability, List roles,
            P13nContextHandler context) {
        // The application name always comes from SecurityHelper rather than from the caller, so
        // webAppName is the only scope a caller chooses.
        SecurityPolicyItem p = new SecurityPolicyItem(SecurityHelper.getApplicationName(), webAppName, resourceId, null,
                null, roles, capability, context);
        // Set after construction because the constructor takes no policy user; without this call
        // the policy would not carry the value 2.
        p.setPolicyUser(ADMIN_POLICY);
        return p;
    }
}
