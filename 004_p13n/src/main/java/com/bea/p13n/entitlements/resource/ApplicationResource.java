package com.bea.p13n.entitlements.resource;

/**
 * WLS administrator role is an application scoped piece of info.
 * This is used by the security service providers for checking if user belongs
 * (the resource corresponding to this class is an application).
 * This has no capabilities (capabilityName = <EMPTY>).
 */

public  class  ApplicationResource  extends P13nCachedResource  {
    
    public ApplicationResource( String entAppName )
    {
        // The key holds only the enterprise application name. Integer.hashCode returns the value
        // itself, so the hash seed is just APPLICATION_SCOPE.
        init( new String[] { entAppName, "", "", "" }, new Integer( SecurityToRolePolicyMapper.APPLICATION_SCOPE ).hashCode() );
    }

    @Override
    public final int getResourceScope() {
        return SecurityToRolePolicyMapper.APPLICATION_SCOPE;
    }
    
    @Override
    public String toString() {
        // Replaces the cached resource string with a fixed "type=<app>, application=..." form.
        StringBuffer key = new StringBuffer("type=");
        key.append(getType()).append(", application=").append(getEntAppName());
        return key.toString();
    }

    public String getType() {
        return "<app>";
    }
    
}
