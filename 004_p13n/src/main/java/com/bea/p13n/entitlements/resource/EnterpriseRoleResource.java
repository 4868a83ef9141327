package com.bea.p13n.entitlements.resource;

/**
 * Represents an enterprise element for the purpose of defining (diff than setting) role policy.
 */
public class EnterpriseRoleResource extends P13nCachedResource {

    public EnterpriseRoleResource(String entAppName, String webAppName, String appResourceID, String capabilityName) {
        // The web application name is left out of the key, yet it still reaches the attached
        // security resource.
        init( new String[] { entAppName, "", appResourceID, ""}, new Integer(SecurityToRolePolicyMapper.ENTAPP_SCOPE).hashCode());
        setSecurityResource(new P13nSecurityResource(entAppName, webAppName, appResourceID, capabilityName));
    }
    
    @Override
    public final int getResourceScope() {
        return SecurityToRolePolicyMapper.ENTAPP_SCOPE;
    }

}
