package com.bea.p13n.entitlements;

import java.security.Principal;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.security.auth.Subject;

import com.bea.p13n.entitlements.common.internal.PolicyExpressionHelper;
import com.bea.p13n.entitlements.management.internal.RolePolicyDelegate;
import com.bea.p13n.entitlements.resource.GlobalRoleResource;
import com.bea.p13n.entitlements.resource.P13nResource;
import com.bea.p13n.entitlements.resource.SecurityResource;
import com.bea.p13n.entitlements.service.P13nContextHandler;
import com.bea.p13n.security.Authentication;

import weblogic.security.SubjectUtils;
import weblogic.security.principal.WLSGroupImpl;
import weblogic.security.spi.Resource;

/**
 * Role mapping and authorization for the caller (the current subject). The caller's roles on a
 * role resource are the roles defined on it and on its parents up to the global resource whose
 * expression holds for the caller's name and groups; a role name defined on a nearer resource
 * hides the same name further up. The global roles Admin (group Administrators),
 * PortalSystemAdministrator (group PortalSystemAdministrators) and Anonymous (everyone) always
 * exist; global role policies of those names add users and groups to them. A capability is
 * allowed when the caller holds Admin or one of the roles of the nearest security policy on the
 * security resource or its parents; with no policy it is denied.
 */
public final class Authorization {
    private static final String[][] GLOBAL_ROLES = {{"Admin", "Grp(Administrators)"},
        {"PortalSystemAdministrator", "Grp(PortalSystemAdministrators)"}, {"Anonymous", "Grp(everyone)"}};
    private static final RolePolicyDelegate POLICIES = new RolePolicyDelegate();

    private Authorization() {
    }

    /** The caller's roles on the resource, by name (each value is the role's name). */
    public static Map<String, Object> getRoles(P13nResource resource, P13nContextHandler context) {
        Subject subject = Authentication.getCurrentSubject();
        String user = SubjectUtils.getUsername(subject);
        Set<String> groups = new HashSet<String>();
        groups.add("everyone");
        for (Principal p : subject.getPrincipals()) {
            if (p instanceof WLSGroupImpl) {
                groups.add(p.getName());
            }
        }
        Map<String, Object> roles = new LinkedHashMap<String, Object>();
        Set<String> decided = new HashSet<String>();
        String global = new GlobalRoleResource("", "", "", "").toString();
        for (Resource r = resource; r != null; r = r.getParentResource()) {
            if (!r.toString().equals(global)) {
                decide(POLICIES.getRoles(r.toString()), user, groups, decided, roles);
            }
        }
        Map<String, String> globalRoles = POLICIES.getRoles(global);
        for (String[] role : GLOBAL_ROLES) {
            String stored = globalRoles.get(role[0]);
            globalRoles.put(role[0], stored == null ? role[1] : role[1] + "|" + stored);
        }
        decide(globalRoles, user, groups, decided, roles);
        return roles;
    }

    private static void decide(Map<String, String> defined, String user, Set<String> groups, Set<String> decided,
            Map<String, Object> roles) {
        for (Map.Entry<String, String> e : defined.entrySet()) {
            if (decided.add(e.getKey()) && PolicyExpressionHelper.isSatisfied(e.getValue(), user, groups)) {
                roles.put(e.getKey(), e.getKey());
            }
        }
    }

    public static boolean isUserInRole(String role, Map roles) {
        return roles != null && roles.containsKey(role);
    }

    public static boolean isUserInRole(String role, P13nResource resource, P13nContextHandler context) {
        return isUserInRole(role, getRoles(resource, context));
    }

    /**
     * Whether the caller may use the capability of the resource: of its security resource for a
     * role resource, with the roles the caller holds on the resource.
     */
    public static boolean isAccessAllowed(P13nResource resource, P13nContextHandler context) {
        Map<String, Object> roles = getRoles(resource, context);
        if (roles.containsKey("Admin")) {
            return true;
        }
        List<String> allowed = getPolicyRoles(securityResource(resource));
        if (allowed != null) {
            for (String role : allowed) {
                if (roles.containsKey(role)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Whether a security policy is written for the resource or one of its parents. */
    public static boolean isProtectedResource(P13nResource resource) {
        return getPolicyRoles(securityResource(resource)) != null;
    }

    /** The roles of the nearest security policy on the resource and its parents, or null. */
    public static List<String> getPolicyRoles(Resource resource) {
        for (Resource r = resource; r != null; r = r.getParentResource()) {
            List<String> roles = POLICIES.getPolicyRoles(r.toString());
            if (!roles.isEmpty()) {
                return roles;
            }
        }
        return null;
    }

    private static Resource securityResource(P13nResource resource) {
        if (resource instanceof SecurityResource || resource.getSecurityResource() == null) {
            return resource;
        }
        return resource.getSecurityResource();
    }
}
