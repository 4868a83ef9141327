/*
 * Holds one security policy as a mutable bean, built either by the no-argument constructor
 * followed by setters or by the full constructor, which routes names, resource, roles and
 * capability through the same setters. The web application and capability setters turn null into
 * an empty string, and both fields start empty, so their getters never return null. The policy
 * user starts at 1 and the provider description stays null until set.
 */
package com.bea.p13n.entitlements.policy;

import java.util.List;

import com.bea.p13n.entitlements.service.P13nContextHandler;
import com.bea.p13n.security.management.authorization.AuthorizerDescription;

/**
 * A security policy: the roles allowed a capability on a resource of an application. The
 * policy user says whose policy it is (1 a web application's visitors, 2 administrators, 3 the
 * visitors of every web application); a missing web application or capability is empty.
 */
public class SecurityPolicyItem {
    private String entAppName;
    /**
     * Starts empty rather than null, so the no-argument constructor gives the same value the
     * setter gives for null.
     */
    private String webAppName = "";
    private String resourceId;
    private String capability = "";
    private List roleList;
    /**
     * Neither constructor sets this, so any value other than 1 needs setPolicyUser.
     */
    private int policyUser = 1;
    private AuthorizerDescription providerDescription;
    private P13nContextHandler contextHandler;

    public SecurityPolicyItem() {
    }

    /** The policy name and description are given for the reader. */
    public SecurityPolicyItem(String entAppName, String webAppName, String resourceId, String policyName,
            String description, List roleList, String capability, P13nContextHandler contextHandler) {
        // Going through the setters applies their null-to-empty rules here too; policyName and
        // description are not stored.
        setEntAppName(entAppName);
        setWebAppName(webAppName);
        setResourceId(resourceId);
        setRoleList(roleList);
        setCapability(capability);
        // The context handler has no setter, so this constructor is the only way to give an item
        // one; items from the no-argument constructor keep null.
        this.contextHandler = contextHandler;
    }

    public String getEntAppName() {
        return entAppName;
    }

    public void setEntAppName(String entAppName) {
        this.entAppName = entAppName;
    }

    public String getWebAppName() {
        return webAppName;
    }

    public void setWebAppName(String webAppName) {
        this.webAppName = webAppName == null ? "" : webAppName;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getCapability() {
        return capability;
    }

    public void setCapability(String capability) {
        this.capability = capability == null ? "" : capability;
    }

    public List getRoleList() {
        return roleList;
    }

    public void setRoleList(List roleList) {
        // The list is stored as given, so later changes by the caller show through getRoleList and
        // toString.
        this.roleList = roleList;
    }

    public int getPolicyUser() {
        return policyUser;
    }

    public void setPolicyUser(int policyUser) {
        this.policyUser = policyUser;
    }

    public AuthorizerDescription getProviderDescription() {
        return providerDescription;
    }

    public void setProviderDescription(AuthorizerDescription providerDescription) {
        this.providerDescription = providerDescription;
    }

    public P13nContextHandler getContextHandler() {
        return contextHandler;
    }

    @Override
    public String toString() {
        // A null role list prints as "null" through string concatenation.
        return "security policy [" + entAppName + ", " + webAppName + ", " + resourceId + ", " + capability + "] "
                + roleList + " (policy user " + policyUser + ")";
    }
}
