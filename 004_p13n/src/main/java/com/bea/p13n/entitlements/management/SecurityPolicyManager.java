/*
 * Creates, changes, reads and removes security policies, storing each as the role list of a
 * P13nSecurityResource string built from the item's application, web application, resource id and
 * capability. A policy exists exactly when that list is non-empty, so removal writes an empty
 * list. Each role also gets a reference item in the policy user's pool naming the policy, and
 * these references are dropped when roles go; in every method that writes, the role list is stored
 * before any reference is written or removed. Authorization reads the same role lists when it
 * walks a resource and its parents.
 */
package com.bea.p13n.entitlements.management;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.bea.p13n.entitlements.common.PolicyCreateException;
import com.bea.p13n.entitlements.common.PolicyExistsException;
import com.bea.p13n.entitlements.common.PolicyNotFoundException;
import com.bea.p13n.entitlements.common.PolicyRefException;
import com.bea.p13n.entitlements.common.PolicyRemoveException;
import com.bea.p13n.entitlements.management.internal.RolePolicyDelegate;
import com.bea.p13n.entitlements.management.internal.SecurityHelper;
import com.bea.p13n.entitlements.management.internal.policyref.PolicyElement;
import com.bea.p13n.entitlements.management.internal.policyref.PolicyRefItem;
import com.bea.p13n.entitlements.management.internal.policyref.ResourceElement;
import com.bea.p13n.entitlements.management.persistence.EntitlementRefPersistence;
import com.bea.p13n.entitlements.policy.SecurityPolicyItem;
import com.bea.p13n.entitlements.resource.P13nResource;
import com.bea.p13n.entitlements.resource.P13nSecurityResource;
import com.bea.p13n.entitlements.service.P13nContextHandler;

import weblogic.security.spi.Resource;

/**
 * Security policies: the roles allowed a capability on a resource (a P13nSecurityResource of the
 * policy's application, web application, resource id and capability), kept by the authorizer.
 * Each role of a policy records a reference to it in the policy user's pool.
 */
public final class SecurityPolicyManager {
    /**
     * Data state of the policy element each new reference carries in addRefs.
     */
    private static final int NEW = 0;
    /**
     * Data state of the role element in addRefs and of the element naming a policy whose
     * references are removed.
     */
    private static final int UNCHANGED = 3;
    private static final RolePolicyDelegate POLICIES = new RolePolicyDelegate();

    private SecurityPolicyManager() {
    }

    /**
     * Existence is checked before the role list, so creating over an existing policy reports
     * PolicyExistsException even when the new list is empty.
     */
    public static void createSecurityPolicy(SecurityPolicyItem policy) throws PolicyExistsException, PolicyCreateException {
        if (policyExists(policy)) {
            throw new PolicyExistsException("Policy exists: " + policy);
        }
        if (policy.getRoleList() == null || policy.getRoleList().isEmpty()) {
            throw new PolicyCreateException("A policy names at least one role: " + policy);
        }
        // Roles are stored first, so a reference failure must undo them in the catch below.
        POLICIES.setPolicyRoles(key(policy), policy.getRoleList());
        try {
            addRefs(policy, policy.getRoleList());
        } catch (PolicyRefException e) {
            // Writing an empty list undoes the creation, since existence is a non-empty role list;
            // references already written for some of the roles are then dropped by keeping none.
            POLICIES.setPolicyRoles(key(policy), Collections.emptyList());
            try {
                refs().removeUnusedPolicyRefs(Collections.emptyList(), element(policy), policy.getPolicyUser(),
                        policy.getContextHandler());
            } catch (PolicyRefException ignored) {
                // the creation failure below is the one reported
            }
            throw new PolicyCreateException("Cannot record the roles of " + policy, e);
        }
    }

    /** Replaces the policy's roles; with no roles left the policy goes. */
    public static void setSecurityPolicy(SecurityPolicyItem policy) throws PolicyNotFoundException, PolicyCreateException {
        if (!policyExists(policy)) {
            throw new PolicyNotFoundException("No policy " + policy);
        }
        // A null role list counts as empty: the stored list becomes empty, the policy stops
        // existing and every reference to it is dropped.
        List<?> roles = policy.getRoleList() == null ? Collections.emptyList() : policy.getRoleList();
        POLICIES.setPolicyRoles(key(policy), roles);
        // If the reference update fails, the new roles stay stored and only the exception reports
        // the failure.
        try {
            // References of roles not in the new list are dropped before a reference is written
            // for each new role, including roles kept from before.
            refs().removeUnusedPolicyRefs(roles, element(policy), policy.getPolicyUser(), policy.getContextHandler());
            addRefs(policy, roles);
        } catch (PolicyRefException e) {
            throw new PolicyCreateException("Cannot record the roles of " + policy, e);
        }
    }

    /** The stored policy on the item's resource and capability, or null if there is none. */
    public static SecurityPolicyItem getSecurityPolicy(SecurityPolicyItem policy) {
        // Only the key is read from the argument; the returned item copies the names, policy user
        // and provider description and carries the stored roles.
        List<String> roles = POLICIES.getPolicyRoles(key(policy));
        if (roles.isEmpty()) {
            return null;
        }
        SecurityPolicyItem found = new SecurityPolicyItem(policy.getEntAppName(), policy.getWebAppName(),
                policy.getResourceId(), null, null, roles, policy.getCapability(), policy.getContextHandler());
        found.setPolicyUser(policy.getPolicyUser());
        found.setProviderDescription(policy.getProviderDescription());
        return found;
    }

    public static boolean policyExists(SecurityPolicyItem policy) {
        return !POLICIES.getPolicyRoles(key(policy)).isEmpty();
    }

    public static void removeSecurityPolicy(SecurityPolicyItem policy) throws PolicyRemoveException, PolicyNotFoundException {
        if (!policyExists(policy)) {
            throw new PolicyNotFoundException("No policy " + policy);
        }
        // Clearing the role list removes the policy; its references are dropped afterwards, so a
        // reference failure leaves the policy removed while its references stay in the pool.
        POLICIES.setPolicyRoles(key(policy), Collections.emptyList());
        try {
            refs().removeUnusedPolicyRefs(Collections.emptyList(), element(policy), policy.getPolicyUser(),
                    policy.getContextHandler());
        } catch (PolicyRefException e) {
            throw new PolicyRemoveException("Cannot remove the references of " + policy, e);
        }
    }

    /**
     * Removes the policies of the policy user whose resource id begins with (onResourceIdRoot) or
     * holds the text, in this application and, if one is named, the web application.
     */
    public static void removePoliciesOnResourceSubString(String resourceIdText, String webAppName,
            boolean onResourceIdRoot, int policyUser, P13nContextHandler context)
            throws PolicyRemoveException, PolicyNotFoundException {
        List<?> elements;
        try {
            // The application is the current one from SecurityHelper, not one taken from the
            // context.
            elements = refs().getPolicyElementsForResourceSubString(resourceIdText, SecurityHelper.getApplicationName(),
                    webAppName, onResourceIdRoot, policyUser, context);
        } catch (PolicyRefException e) {
            throw new PolicyRemoveException("Cannot find the policies on " + resourceIdText, e);
        }
        for (Object o : elements) {
            PolicyElement e = (PolicyElement) o;
            SecurityPolicyItem policy = new SecurityPolicyItem(e.getEntAppName(), e.getWebAppName(), e.getResourceId(),
                    null, null, null, e.getCapability(), context);
            policy.setPolicyUser(policyUser);
            // Elements whose policy is already gone are skipped, so removeSecurityPolicy does not
            // throw PolicyNotFoundException for them; a PolicyRemoveException stops the loop and
            // keeps the earlier removals.
            if (policyExists(policy)) {
                removeSecurityPolicy(policy);
            }
        }
    }

    /**
     * The policies on the resource and its parents, nearest first: each row holds the resource
     * and its policy. Null if there are none.
     */
    public static Object[][] listPoliciesForResource(P13nResource resource) {
        List<Object[]> rows = new ArrayList<Object[]>();
        // Walks the same parent chain as Authorization.getPolicyRoles, but collects every level
        // with roles instead of stopping at the nearest.
        for (Resource r = resource; r != null; r = r.getParentResource()) {
            List<String> roles = POLICIES.getPolicyRoles(r.toString());
            // Parents that are not P13nResource are skipped even when they have roles, since their
            // names cannot be read.
            if (!roles.isEmpty() && r instanceof P13nResource) {
                P13nResource p = (P13nResource) r;
                // The row's item has a null context handler and takes its resource id from the
                // resource name.
                rows.add(new Object[] {p, new SecurityPolicyItem(p.getEntAppName(), p.getWebAppName(), p.getResourceName(),
                        null, null, roles, p.getCapabilityName(), null)});
            }
        }
        // Null, not an empty array, when no level has a policy.
        return rows.isEmpty() ? null : rows.toArray(new Object[0][]);
    }

    /**
     * Writes one reference item per role, each holding a single NEW element for this policy; role
     * entries are cast to String, so entries of any other type throw ClassCastException.
     */
    private static void addRefs(SecurityPolicyItem policy, List<?> roles) throws PolicyRefException {
        for (Object role : roles) {
            // The role element names only the application and the role, with an empty web
            // application.
            ResourceElement r = new ResourceElement(policy.getEntAppName(), "", null, null, (String) role, null, null, null,
                    null);
            r.setDataState(UNCHANGED);
            List<PolicyElement> elements = new ArrayList<PolicyElement>();
            elements.add(new PolicyElement(policy.getEntAppName(), policy.getWebAppName(), policy.getResourceId(),
                    policy.getCapability(), NEW));
            refs().setPolicyRefItem(new PolicyRefItem(r, elements), policy.getPolicyUser(), policy.getContextHandler());
        }
    }

    /**
     * Names the policy whose references removeUnusedPolicyRefs drops for the roles outside its
     * keep list.
     */
    private static PolicyElement element(SecurityPolicyItem policy) {
        return new PolicyElement(policy.getEntAppName(), policy.getWebAppName(), policy.getResourceId(),
                policy.getCapability(), UNCHANGED);
    }

    /**
     * Key of the policy's stored roles; the policy user is not part of it, so items with the same
     * names and capability address the same policy.
     */
    private static String key(SecurityPolicyItem policy) {
        return new P13nSecurityResource(policy.getEntAppName(), policy.getWebAppName(), policy.getResourceId(),
                policy.getCapability()).toString();
    }

    private static EntitlementRefPersistence refs() {
        return SecurityHelper.getPersistenceManager();
    }
}
