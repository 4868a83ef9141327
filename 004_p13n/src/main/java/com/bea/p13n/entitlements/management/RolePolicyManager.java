/*
 * Creates, tests and removes role policies through a RolePolicyDelegate, each call addressing the
 * role by the string of a role resource that roleResource picks from the item's scope. The role
 * expression is built from the item's users and groups, so an item with neither stores None(),
 * which holds for nobody. Global roles can also grow one user or group term at a time. The
 * security policies that refer to a role are found through the references in the ADMIN_POLICY pool
 * and read back through SecurityPolicyManager.
 */
package com.bea.p13n.entitlements.management;

import java.util.ArrayList;
import java.util.List;

import com.bea.p13n.delegation.resource.DelegatedAdminResource;
import com.bea.p13n.entitlements.common.PolicyCreateException;
import com.bea.p13n.entitlements.common.PolicyException;
import com.bea.p13n.entitlements.common.PolicyExistsException;
import com.bea.p13n.entitlements.common.PolicyNotFoundException;
import com.bea.p13n.entitlements.common.PolicyRefException;
import com.bea.p13n.entitlements.common.PolicyRemoveException;
import com.bea.p13n.entitlements.common.internal.PolicyExpressionHelper;
import com.bea.p13n.entitlements.management.internal.CallerContext;
import com.bea.p13n.entitlements.management.internal.RolePolicyDelegate;
import com.bea.p13n.entitlements.management.internal.SecurityHelper;
import com.bea.p13n.entitlements.management.internal.policyref.PolicyElement;
import com.bea.p13n.entitlements.management.internal.policyref.PolicyRefItem;
import com.bea.p13n.entitlements.management.internal.policyref.ResourceElement;
import com.bea.p13n.entitlements.management.internal.segment.RoleSegmentItem;
import com.bea.p13n.entitlements.management.internal.segment.RoleSegmentManager;
import com.bea.p13n.entitlements.policy.RolePolicyItem;
import com.bea.p13n.entitlements.policy.SecurityPolicyItem;
import com.bea.p13n.entitlements.resource.ApplicationResource;
import com.bea.p13n.entitlements.resource.EnterpriseRoleResource;
import com.bea.p13n.entitlements.resource.GlobalRoleResource;
import com.bea.p13n.entitlements.resource.HierarchyRoleResource;
import com.bea.p13n.entitlements.resource.LeafRoleResource;
import com.bea.p13n.entitlements.resource.P13nResource;
import com.bea.p13n.entitlements.resource.SecurityToRolePolicyMapper;
import com.bea.p13n.entitlements.resource.WebappRoleResource;
import com.bea.p13n.entitlements.service.P13nContextHandler;

/**
 * Role policies: a role of the users and groups of a role policy item, kept by the role mapper on
 * the item's role resource (by its scope: the global, application, enterprise, web application,
 * leaf or hierarchy resource of the item's resource id). A segment document goes to the role
 * segment store. The security policies that name a role are found through its references in the
 * admin pool.
 */
public class RolePolicyManager {
    /**
     * Keys are resource strings, the same form Authorization passes when it reads roles.
     */
    private static final RolePolicyDelegate POLICIES = new RolePolicyDelegate();
    /**
     * Policy user whose reference pool getRolePolicyRefs reads and whose security policies it
     * looks up.
     */
    private static final int ADMIN_POLICY = 2;

    protected RolePolicyManager() {
    }

    /**
     * The role is created before its segment, so a failure while storing the segment leaves the
     * role created; the CallerContext only carries the item's context handler to the delegate.
     */
    public static void createRolePolicy(RolePolicyItem role) throws PolicyExistsException, PolicyCreateException {
        POLICIES.createRole(roleResource(role, role.getResourceId()).toString(), role.getPolicyName(),
                PolicyExpressionHelper.toEntExpr(role.getUserList(), role.getGroupList()), null,
                new CallerContext(role.getContextHandler()));
        if (role.getRoleSegmentDoc() != null) {
            // An admin role's segment is kept in the admin role segment pool, where CustomRolePolicyManager removes it.
            String pool = DelegatedAdminResource.ADMIN_ROLE_POLICY_POOL.equals(role.getResourceId())
                    ? DelegatedAdminResource.ADMIN_ROLE_SEGMENT_POOL : role.getResourceId();
            // The segment takes the same application, web application and role name as the role,
            // in the pool chosen above.
            RoleSegmentManager.createRoleSegment(new RoleSegmentItem(role.getEntAppName(), role.getWebAppName(),
                    role.getPolicyName(), pool, role.getRoleSegmentDoc(), role.getContextHandler()));
        }
    }

    /**
     * Asks about the role resource built from the item's scope and its own resource id.
     */
    public static boolean rolePolicyExists(RolePolicyItem role) {
        return POLICIES.roleExists(roleResource(role, role.getResourceId()).toString(), role.getPolicyName(),
                new CallerContext(role.getContextHandler()));
    }

    /**
     * Uses the item's own resource id; the two-argument form lets a caller remove the role from
     * another pool.
     */
    public static void removeRolePolicy(RolePolicyItem role) throws PolicyRemoveException, PolicyNotFoundException {
        removeRolePolicy(role, role.getResourceId());
    }

    /** Removes the role from the role resource of the given resource id (a role policy pool). */
    public static void removeRolePolicy(RolePolicyItem role, String resourceId)
            throws PolicyRemoveException, PolicyNotFoundException {
        POLICIES.removeRole(roleResource(role, resourceId).toString(), role.getPolicyName(),
                new CallerContext(role.getContextHandler()));
    }

    /** The security policies whose references in the admin pool name the role. */
    public static List<SecurityPolicyItem> getRolePolicyRefs(RolePolicyItem role) throws PolicyRefException {
        // Stays empty when the role has no reference item, so the result is never null.
        List<SecurityPolicyItem> policies = new ArrayList<SecurityPolicyItem>();
        // The ResourceElement built from the role selects its reference item in the ADMIN_POLICY
        // pool.
        PolicyRefItem refs = SecurityHelper.getPersistenceManager().getPolicyRefItem(new ResourceElement(role),
                ADMIN_POLICY, role.getContextHandler());
        if (refs != null) {
            for (PolicyElement e : refs.getPolicyElementList()) {
                // A reference names only the application, web application, resource id and
                // capability; the query needs no roles, since getSecurityPolicy reads them from
                // the store.
                SecurityPolicyItem query = new SecurityPolicyItem(e.getEntAppName(), e.getWebAppName(), e.getResourceId(),
                        null, null, null, e.getCapability(), role.getContextHandler());
                query.setPolicyUser(ADMIN_POLICY);
                // A reference whose policy has no stored roles gives null and is skipped, so
                // references to removed policies do not appear in the result.
                SecurityPolicyItem policy = SecurityPolicyManager.getSecurityPolicy(query);
                if (policy != null) {
                    policies.add(policy);
                }
            }
        }
        return policies;
    }

    /**
     * Performs the full lookup, so a role whose references all point at removed policies counts as
     * having none.
     */
    public static boolean rolePolicyHasRefs(RolePolicyItem role) throws PolicyRefException {
        return !getRolePolicyRefs(role).isEmpty();
    }

    /** Adds a user to a global role (such as PortalSystemAdministrator). */
    public static void addGlobalRoleUser(String roleName, String user, P13nContextHandler context)
            throws PolicyNotFoundException, PolicyException {
        // For example, user alice adds the term Usr(alice).
        addToGlobalRole(roleName, "Usr(" + user + ")", context);
    }

    /** Adds a group to a global role. */
    public static void addGlobalRoleGroup(String roleName, String group, P13nContextHandler context)
            throws PolicyNotFoundException, PolicyException {
        addToGlobalRole(roleName, "Grp(" + group + ")", context);
    }

    /**
     * Reads the current global expression and either creates the role with the single term or
     * appends the term after a bar, leaving the expression alone when the term is its whole text,
     * its first term or follows a bar. For example, with Usr(alice)|Grp(Sales), adding Grp(Sales)
     * changes nothing, while adding Usr(bob) stores Usr(alice)|Grp(Sales)|Usr(bob).
     */
    private static void addToGlobalRole(String roleName, String term, P13nContextHandler context)
            throws PolicyNotFoundException, PolicyException {
        // Built from empty names, as Authorization.getRoles also does to reach the global roles.
        String global = new GlobalRoleResource("", "", "", "").toString();
        CallerContext caller = new CallerContext(context);
        String expression = POLICIES.getRoleExpression(global, roleName, caller);
        // No stored expression means the role has no policy yet; Authorization still grants Admin,
        // PortalSystemAdministrator and Anonymous by their default groups without one, so the
        // first addition creates the policy.
        if (expression == null) {
            POLICIES.createRole(global, roleName, term, null, caller);
        } else if (!expression.equals(term) && !expression.startsWith(term + "|") && !expression.contains("|" + term)) {
            POLICIES.setRoleExpression(global, roleName, expression + "|" + term, caller);
        }
    }

    /**
     * Maps the item's scope to a role resource; the resource id is an argument so that removal can
     * target another pool, and the application scope uses only the application name. Any other
     * scope throws IllegalArgumentException.
     */
    private static P13nResource roleResource(RolePolicyItem role, String resourceId) {
        String app = role.getEntAppName();
        String web = role.getWebAppName();
        switch (role.getScope()) {
        case SecurityToRolePolicyMapper.GLOBAL_SCOPE: return new GlobalRoleResource(app, web, resourceId, "");
        case SecurityToRolePolicyMapper.APPLICATION_SCOPE: return new ApplicationResource(app);
        case SecurityToRolePolicyMapper.ENTAPP_SCOPE: return new EnterpriseRoleResource(app, web, resourceId, "");
        case SecurityToRolePolicyMapper.WEBAPP_SCOPE: return new WebappRoleResource(app, web, resourceId, "");
        case SecurityToRolePolicyMapper.LEAF_SCOPE: return new LeafRoleResource(app, web, resourceId, "");
        case SecurityToRolePolicyMapper.HIERARCHY_SCOPE: return new HierarchyRoleResource(app, web, resourceId, "");
        default: throw new IllegalArgumentException("No role resource of scope " + role.getScope());
        }
    }
}
