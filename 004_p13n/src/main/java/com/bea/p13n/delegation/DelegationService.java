package com.bea.p13n.delegation;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.bea.p13n.delegation.common.DelegationHierarchy;
import com.bea.p13n.delegation.management.DelegationRoleManager;
import com.bea.p13n.delegation.resource.DelegatedAdminResource;
import com.bea.p13n.entitlements.Authorization;
import com.bea.p13n.entitlements.common.EntitlementsException;
import com.bea.p13n.entitlements.common.PolicyRefException;
import com.bea.p13n.entitlements.management.internal.PolicyRefManager;
import com.bea.p13n.entitlements.management.internal.SecurityHelper;
import com.bea.p13n.entitlements.management.internal.policyref.PolicyElement;
import com.bea.p13n.entitlements.management.internal.policyref.PolicyRefItem;
import com.bea.p13n.entitlements.resource.P13nSecurityResource;
import com.bea.p13n.entitlements.service.P13nContextHandler;

/**
 * Delegated administration questions about the caller. The caller acts in the delegated
 * administration roles it holds on the admin role policy pool and, through the delegation
 * hierarchy, in every role below them. A capability on a resource is allowed when the caller is
 * an Admin or acts in a role of the nearest delegation policy on the resource or its parents.
 */
public final class DelegationService {
    private static final String ADMIN_POLICY_POOL_REF = "com_bea_p13n_admin_policy_pool_ref";

    private DelegationService() {
    }

    public static boolean isAccessAllowed(String webAppName, String resourceId, String capability,
            P13nContextHandler context) {
        Map<String, Object> held = Authorization.getRoles(new DelegatedAdminResource(null, null, null), context);
        if (held.containsKey("Admin")) {
            return true;
        }
        List<String> allowed = Authorization.getPolicyRoles(
                new P13nSecurityResource(SecurityHelper.getApplicationName(), webAppName, resourceId, capability));
        if (allowed != null) {
            Set<String> acting = actingRoles(held, context);
            for (String role : allowed) {
                if (acting.contains(role)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The references of every delegated administration role of the application. */
    public static List getPolicyRefList(P13nContextHandler context) throws PolicyRefException {
        return PolicyRefManager.getPolicyRefList(SecurityHelper.getApplicationName(), "", ADMIN_POLICY_POOL_REF, context);
    }

    /**
     * The resource ids at or below the resource on which the caller's roles have delegation
     * policies, or null if there are none.
     */
    public static List<String> getAdminPoliciesOnResourceRoot(String resourceId, List policyRefList,
            P13nContextHandler context) throws PolicyRefException {
        List<String> found = new ArrayList<String>();
        for (PolicyElement e : policiesBelow(resourceId, policyRefList, context)) {
            if (!found.contains(e.getResourceId())) {
                found.add(e.getResourceId());
            }
        }
        return found.isEmpty() ? null : found;
    }

    /** Whether the caller's roles have a delegation policy of the capability at or below the resource. */
    public static boolean isAdminPolicyOnResourceRoot(String resourceId, P13nContextHandler context, String capability)
            throws EntitlementsException, PolicyRefException {
        for (PolicyElement e : policiesBelow(resourceId, getPolicyRefList(context), context)) {
            if (e.getCapability().equals(capability)) {
                return true;
            }
        }
        return false;
    }

    private static List<PolicyElement> policiesBelow(String resourceId, List policyRefList, P13nContextHandler context) {
        Set<String> acting = actingRoles(Authorization.getRoles(new DelegatedAdminResource(null, null, null), context),
                context);
        List<PolicyElement> found = new ArrayList<PolicyElement>();
        for (Object o : policyRefList) {
            PolicyRefItem item = (PolicyRefItem) o;
            if (acting.contains(item.getResourceElement().getRoleName())) {
                for (PolicyElement e : item.getPolicyElementList()) {
                    String id = e.getResourceId();
                    if (resourceId.length() == 0 || id.equals(resourceId)
                            || id.startsWith(resourceId.endsWith("\t") ? resourceId : resourceId + "\t")) {
                        found.add(e);
                    }
                }
            }
        }
        return found;
    }

    /** The roles held and every role below them in the delegation hierarchy. */
    private static Set<String> actingRoles(Map<String, Object> held, P13nContextHandler context) {
        DelegationHierarchy root = DelegationRoleManager.getHierarchyRoot(context);
        Set<String> acting = new HashSet<String>(held.keySet());
        for (String role : held.keySet()) {
            DelegationHierarchy r = root.find(role);
            if (r != null) {
                r.collectNames(acting);
            }
        }
        return acting;
    }
}
