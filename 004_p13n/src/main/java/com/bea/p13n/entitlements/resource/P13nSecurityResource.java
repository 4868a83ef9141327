package com.bea.p13n.entitlements.resource;

/**
 * Security Resource.
 */
public class P13nSecurityResource extends P13nCachedResource  implements SecurityResource {
    
    /**
     * Stays SECURITY_SCOPE unless the five-argument constructor overrides it.
     */
    private int resourceScope = SecurityToRolePolicyMapper.SECURITY_SCOPE;

    /**
     * Create the P13nSecurityResource using the resourceScope of SECURITY_SCOPE(6).
     * @param entAppName the name of the Enterprise Application
     * @param webAppName the name of the web appliction
     * @param appResourceID the resource ID
     * @param capability the capability.  Resources with a capability of null or zero length
     * are converted to zero length strings.
     */
    public P13nSecurityResource( final String entAppName, final String webAppName, final String appResourceID, final String capability )
    {
        // No library resource id is set for security resources.
        super((SecurityResource) null, null, (capability == null) ? "" : capability );
        init( new String[]{ entAppName, webAppName, appResourceID, (capability == null) ? "" : capability }, new Integer(SecurityToRolePolicyMapper.SECURITY_SCOPE).hashCode() );
    }
    
    /**
     * Create the P13nSecurityResource.  Used when the resourceScope is SECURITY_SCOPE(6) or LIBRARY_SCOPE(7).
     * @param entAppName the name of the Enterprise Application
     * @param webAppName the name of the web appliction
     * @param appResourceID the resource ID
     * @param capability the capability.  Resources with a capability of null or zero length
     * are converted to zero length strings.
     * @param resourceScope this can be a SECURITY_SCOPE(6) or LIBRARY_SCOPE(7).  The value is not checked.
     */
    public P13nSecurityResource( final String entAppName, final String webAppName, final String appResourceID, final String capability, int resourceScope )
    {
        super((SecurityResource) null, null, (capability == null) ? "" : capability );
        // Assigned before init, and the same value seeds the hash.
        this.resourceScope = resourceScope;
        // Seeding with the given scope keeps security and library scoped instances with the same
        // names apart.
        init( new String[]{ entAppName, webAppName, appResourceID, (capability == null) ? "" : capability }, new Integer(resourceScope).hashCode() );
    } 
    
    /**
     * Gets the resource scope of this resource.
     * @return the scope given at construction, SECURITY_SCOPE by default.
     */
    @Override
    public final int getResourceScope() {
        return resourceScope;
    }

}
