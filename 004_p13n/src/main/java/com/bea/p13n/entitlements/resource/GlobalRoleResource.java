/*
 * Marks the top of the role-resource chain: every instance gets the same key, all empty fields
 * plus the global scope number, whatever arguments it receives, and those arguments reach only the
 * attached security resource. makeParent returns null for this scope.
 */
package com.bea.p13n.entitlements.resource;

/**
 * Universe role resource.
 */
public class GlobalRoleResource extends P13nCachedResource {

    public GlobalRoleResource(String entAppName, String webAppName,
                              String appResourceID, String capability) {

        init( new String[] { "", "", "", "", Integer.toString( SecurityToRolePolicyMapper.GLOBAL_SCOPE ) },
              new Integer(SecurityToRolePolicyMapper.GLOBAL_SCOPE).hashCode());
        setSecurityResource(new P13nSecurityResource(entAppName, webAppName, appResourceID,  capability));
    }

    @Override
    public final int getResourceScope() {
        return SecurityToRolePolicyMapper.GLOBAL_SCOPE;
    }

    @Override
    public String toString() {
        return "";
    }

}
