/*
 * Builds the role policy of a delegated administration role for this application, with no web
 * application and hierarchy scope, placed on the admin role policy pool.
 */
package com.bea.p13n.delegation.common;

import java.util.List;

import com.bea.p13n.delegation.resource.DelegatedAdminResource;
import com.bea.p13n.entitlements.management.internal.SecurityHelper;
import com.bea.p13n.entitlements.policy.RolePolicyItem;
import com.bea.p13n.entitlements.resource.SecurityToRolePolicyMapper;
import com.bea.p13n.entitlements.service.P13nContextHandler;

/** A delegated administration role of the application: defined on the admin role policy pool. */
public class DelegatedAdminRolePolicyItem extends RolePolicyItem {
    public DelegatedAdminRolePolicyItem(String roleName, List users, List groups, String roleSegmentDoc,
            P13nContextHandler context) {
        super(SecurityHelper.getApplicationName(), "", roleName, SecurityToRolePolicyMapper.HIERARCHY_SCOPE, users, groups,
                roleSegmentDoc, context);
        // Set after the superclass constructor, whose arguments include no resource id; this puts
        // the role on the same pool id that DelegatedAdminResource uses by default.
        setResourceId(DelegatedAdminResource.ADMIN_ROLE_POLICY_POOL);
    }
}
