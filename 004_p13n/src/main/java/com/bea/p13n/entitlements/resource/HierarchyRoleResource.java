/*
 * Keys a role by enterprise app, web app and resource ID, leaving the capability slot in the key
 * empty so roles differ by path alone; the capability goes only to the attached
 * P13nSecurityResource. Parents come from P13nCachedResource.makeParent, which trims the last
 * tab-separated segment of the resource name.
 */
package com.bea.p13n.entitlements.resource;

/**
 * Represents an enterprise element for the purpose of defining (diff than setting) role policy.
 */
public class HierarchyRoleResource extends P13nCachedResource {
    
    public HierarchyRoleResource( final String entAppName, final String webAppName, final String appResourceID, final String capability )
    {
        init( new String[] { entAppName, webAppName, appResourceID, "" }, new Integer(SecurityToRolePolicyMapper.HIERARCHY_SCOPE).hashCode());
        setSecurityResource(new P13nSecurityResource(entAppName, 
                                                    webAppName, 
                                                    appResourceID,
                                                    capability));
    }

    @Override
    public final int getResourceScope() {
        return SecurityToRolePolicyMapper.HIERARCHY_SCOPE;
    }

}
