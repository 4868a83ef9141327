package com.bea.p13n.delegation.common;

import java.util.ArrayList;
import java.util.List;

import com.bea.p13n.delegation.resource.DelegatedAdminResource;
import com.bea.p13n.entitlements.management.internal.SecurityHelper;
import com.bea.p13n.entitlements.policy.SecurityPolicyItem;
import com.bea.p13n.entitlements.service.P13nContextHandler;

/**
 * An administrators' policy of the application, by default on the admin role policy pool (for
 * example who may delegate further), starting with one role.
 */
public class DelegatedAdminSecurityPolicyItem extends SecurityPolicyItem {
    public DelegatedAdminSecurityPolicyItem(String resourceId, String roleName, String capability, String description,
            P13nContextHandler context) {
        super(SecurityHelper.getApplicationName(), "",
                resourceId == null ? DelegatedAdminResource.ADMIN_ROLE_POLICY_POOL : resourceId, null, description,
                roles(roleName), capability, context);
        setPolicyUser(2);
    }

    private static List<String> roles(String roleName) {
        List<String> roles = new ArrayList<String>();
        if (roleName != null) {
            roles.add(roleName);
        }
        return roles;
    }
}
