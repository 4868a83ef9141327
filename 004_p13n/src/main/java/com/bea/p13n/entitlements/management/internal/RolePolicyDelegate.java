package com.bea.p13n.entitlements.management.internal;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.bea.p13n.entitlements.common.EntitlementsException;
import com.bea.p13n.entitlements.common.PolicyExistsException;
import com.bea.p13n.entitlements.common.PolicyNotFoundException;
import com.bea.p13n.entitlements.management.persistence.internal.RDBMSEntitlementRef;

/**
 * What the role mapper and the authorizer of the realm hold, on the entitlements database: the
 * roles of each role resource (name, expression, an auxiliary document), in P13N_ROLE_POLICY,
 * and the roles of the security policy of each security resource, in P13N_SECURITY_POLICY.
 * Resources are named by their string form.
 */
public class RolePolicyDelegate {
    public void createRole(String resourceId, String roleName, String expression, String auxiliary, CallerContext caller)
            throws PolicyExistsException {
        if (roleExists(resourceId, roleName, caller)) {
            throw new PolicyExistsException("Role " + roleName + " exists on " + resourceId);
        }
        update("INSERT INTO P13N_ROLE_POLICY (RESOURCE_ID, ROLE_NAME, EXPRESSION, AUXILIARY) VALUES (?, ?, ?, ?)", resourceId,
                roleName, expression, auxiliary);
    }

    public boolean roleExists(String resourceId, String roleName, CallerContext caller) {
        return getRoleExpression(resourceId, roleName, caller) != null;
    }

    /** The role's expression, or null if there is no such role. */
    public String getRoleExpression(String resourceId, String roleName, CallerContext caller) {
        return (String) value("SELECT EXPRESSION FROM P13N_ROLE_POLICY WHERE RESOURCE_ID = ? AND ROLE_NAME = ?", resourceId,
                roleName);
    }

    public void setRoleExpression(String resourceId, String roleName, String expression, CallerContext caller)
            throws PolicyNotFoundException {
        changeRole("EXPRESSION", resourceId, roleName, expression);
    }

    /** The role's auxiliary document, or null. */
    public String getRoleAuxiliary(String resourceId, String roleName, CallerContext caller) {
        return (String) value("SELECT AUXILIARY FROM P13N_ROLE_POLICY WHERE RESOURCE_ID = ? AND ROLE_NAME = ?", resourceId,
                roleName);
    }

    public void setRoleAuxiliary(String resourceId, String roleName, String auxiliary, CallerContext caller)
            throws PolicyNotFoundException {
        changeRole("AUXILIARY", resourceId, roleName, auxiliary);
    }

    public void removeRole(String resourceId, String roleName, CallerContext caller) throws PolicyNotFoundException {
        if (update("DELETE FROM P13N_ROLE_POLICY WHERE RESOURCE_ID = ? AND ROLE_NAME = ?", resourceId, roleName) == 0) {
            throw new PolicyNotFoundException("No role " + roleName + " on " + resourceId);
        }
    }

    /** The roles of the resource: name to expression. */
    public Map<String, String> getRoles(String resourceId) {
        Map<String, String> roles = new LinkedHashMap<String, String>();
        for (Object[] r : query("SELECT ROLE_NAME, EXPRESSION FROM P13N_ROLE_POLICY WHERE RESOURCE_ID = ?", resourceId)) {
            roles.put((String) r[0], (String) r[1]);
        }
        return roles;
    }

    /** The roles of the security policy on the resource; empty if it has none. */
    public List<String> getPolicyRoles(String resourceId) {
        List<String> roles = new ArrayList<String>();
        for (Object[] r : query("SELECT ROLE_NAME FROM P13N_SECURITY_POLICY WHERE RESOURCE_ID = ? ORDER BY ROLE_NAME",
                resourceId)) {
            roles.add((String) r[0]);
        }
        return roles;
    }

    /** Makes the roles the security policy on the resource; no roles removes it. */
    public void setPolicyRoles(String resourceId, List<?> roles) {
        update("DELETE FROM P13N_SECURITY_POLICY WHERE RESOURCE_ID = ?", resourceId);
        for (Object role : new java.util.LinkedHashSet<Object>(roles)) {
            update("INSERT INTO P13N_SECURITY_POLICY (RESOURCE_ID, ROLE_NAME) VALUES (?, ?)", resourceId, role);
        }
    }

    private void changeRole(String column, String resourceId, String roleName, String value)
            throws PolicyNotFoundException {
        if (update("UPDATE P13N_ROLE_POLICY SET " + column + " = ? WHERE RESOURCE_ID = ? AND ROLE_NAME = ?", value,
                resourceId, roleName) == 0) {
            throw new PolicyNotFoundException("No role " + roleName + " on " + resourceId);
        }
    }

    private static Object value(String sql, Object... params) {
        List<Object[]> rows = query(sql, params);
        return rows.isEmpty() ? null : rows.get(0)[0];
    }

    private static List<Object[]> query(String sql, Object... params) {
        try {
            return RDBMSEntitlementRef.query(sql, params);
        } catch (SQLException e) {
            throw new EntitlementsException("Policy store: " + e, e);
        }
    }

    private static int update(String sql, Object... params) {
        try {
            return RDBMSEntitlementRef.update(sql, params);
        } catch (SQLException e) {
            throw new EntitlementsException("Policy store: " + e, e);
        }
    }
}
