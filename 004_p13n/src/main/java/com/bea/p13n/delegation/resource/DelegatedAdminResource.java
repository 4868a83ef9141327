package com.bea.p13n.delegation.resource;

import com.bea.p13n.entitlements.management.internal.SecurityHelper;
import com.bea.p13n.entitlements.resource.HierarchyRoleResource;

/**
 * The role resource of delegated administration roles: the admin role policy pool of the
 * application (by default this application, no web application).
 */
public class DelegatedAdminResource extends HierarchyRoleResource {
    public static final String ADMIN_ROLE_POLICY_POOL = "com_bea_p13n_admin_role_policy_pool";
    /** Where the segments of the admin roles are kept. */
    public static final String ADMIN_ROLE_SEGMENT_POOL = "com_bea_p13n_admin_role_segment_pool";

    public DelegatedAdminResource(String entAppName, String webAppName, String resourceId) {
        super(entAppName == null ? SecurityHelper.getApplicationName() : entAppName, webAppName,
                resourceId == null ? ADMIN_ROLE_POLICY_POOL : resourceId, "");
    }
}
