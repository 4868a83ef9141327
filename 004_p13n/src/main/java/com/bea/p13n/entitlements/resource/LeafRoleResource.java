package com.bea.p13n.entitlements.resource;

/**
 * Represents an enterprise element for the purpose of defining (diff than setting) Leaf role policy.
 * This is a role at the personalization resource (in hierarchy) level.
 */
public class LeafRoleResource extends P13nCachedResource {

    public LeafRoleResource(final String entAppName, final String webAppName, final String appResourceID, final String capabilityName) {
        // Capability is left out of the key. makeParent maps this scope straight to the global
        // role.
        init( new String[] { entAppName, webAppName, appResourceID, ""}, new Integer(SecurityToRolePolicyMapper.LEAF_SCOPE).hashCode());
        setSecurityResource(new P13nSecurityResource(entAppName, webAppName, appResourceID, capabilityName));
    }

    @Override
    public final int getResourceScope() {
        return SecurityToRolePolicyMapper.LEAF_SCOPE;
    }
}
