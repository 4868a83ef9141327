package com.bea.p13n.entitlements.resource;

/**
 * Library Resource.
 */
public class P13nLibraryResource extends P13nCachedResource  implements SecurityResource {

    /**
     * Create the P13nLibraryResource
     * @param entAppName the name of the Enterprise Application
     * @param webAppName the name of the web appliction
     * @param appResourceID the resource ID
     * @param capability the capability.  Resources with a capability of null or zero length
     * are converted to zero length strings.
     * @param libraryResourceID the library resource ID
     */
    public P13nLibraryResource(String entAppName, String webAppName,
                                  String appResourceID, String capability,
                                  String libraryResourceID) {
                                      
        // A null capability becomes "" both for the initial capability and for the key field.
        super((SecurityResource) null, libraryResourceID, (capability == null) ? "" : capability );
        // The library id's hash is added to the scope seed, so the library id alone can tell
        // otherwise equal resources apart. A null libraryResourceID throws NullPointerException
        // here.
        init( new String[]{ entAppName, webAppName, appResourceID, (capability == null) ? "" : capability }, 
              libraryResourceID.hashCode() + (new Integer(SecurityToRolePolicyMapper.LIBRARY_SCOPE)).hashCode() );
    } 

    @Override
    public final int getResourceScope() {
        return SecurityToRolePolicyMapper.LIBRARY_SCOPE;
    }

}
