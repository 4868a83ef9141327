package com.bea.p13n.entitlements.resource;

/**
 * Represents a role held at the application level
 * (given that this appl's corresponding to the web app).
 */
public class WebappRoleResource extends P13nCachedResource {

    public WebappRoleResource(String entAppName, String webAppName, String appResourceID, String capability) {
        // Only the enterprise and web application names form the key; the resource id and
        // capability reach only the security resource.
        init( new String[] { entAppName, webAppName, "", ""}, new Integer(SecurityToRolePolicyMapper.WEBAPP_SCOPE).hashCode() );
        setSecurityResource(new P13nSecurityResource(entAppName, webAppName, appResourceID, capability));
    }

    @Override
    public final int getResourceScope() {
        return SecurityToRolePolicyMapper.WEBAPP_SCOPE;
    }

}
