package com.bea.p13n.entitlements.policy;

import java.util.List;

import com.bea.p13n.entitlements.service.P13nContextHandler;

/**
 * A role policy: a role (the policy name) of an application that holds for the listed users and
 * groups, defined on a role resource of a scope (see SecurityToRolePolicyMapper) whose resource
 * id is by default the application's role policy pool. It may carry a segment document.
 */
public class RolePolicyItem {
    /** The resource id of the application's role policy pool. */
    public static final String APPL_ROLE_POLICY_POOL = "com_bea_p13n_appl_role_policy_pool";

    private final String entAppName;
    private final String webAppName;
    private final String policyName;
    private final int scope;
    private final List userList;
    private final List groupList;
    private final String roleSegmentDoc;
    private final P13nContextHandler contextHandler;
    private String resourceId = APPL_ROLE_POLICY_POOL;

    public RolePolicyItem(String entAppName, String webAppName, String policyName, int scope, List userList,
            List groupList, String roleSegmentDoc, P13nContextHandler contextHandler) {
        this.entAppName = entAppName;
        this.webAppName = webAppName == null ? "" : webAppName;
        this.policyName = policyName;
        this.scope = scope;
        this.userList = userList;
        this.groupList = groupList;
        this.roleSegmentDoc = roleSegmentDoc;
        this.contextHandler = contextHandler;
    }

    public String getEntAppName() {
        return entAppName;
    }

    public String getWebAppName() {
        return webAppName;
    }

    public String getPolicyName() {
        return policyName;
    }

    public int getScope() {
        return scope;
    }

    public List getUserList() {
        return userList;
    }

    public List getGroupList() {
        return groupList;
    }

    public String getRoleSegmentDoc() {
        return roleSegmentDoc;
    }

    public P13nContextHandler getContextHandler() {
        return contextHandler;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    @Override
    public String toString() {
        return "role policy " + policyName + " [" + entAppName + ", " + webAppName + ", " + resourceId + ", scope "
                + scope + "]";
    }
}
