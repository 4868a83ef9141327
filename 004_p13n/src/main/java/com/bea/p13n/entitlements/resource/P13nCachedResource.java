/*
 * Gives each scoped resource a parent and a resource string, computing each once and sharing it
 * through the p13nSecurityResourceCache. makeParent picks the parent by getResourceScope: global
 * has none, application and leaf go to global, enterprise goes to application, web app goes to the
 * enterprise pool resource, and hierarchy, security and library resources walk up their
 * tab-separated names. toString and getParentResource first use the instance field, then a
 * matching cached entry, and only then compute; the result is written to the cached entry, or this
 * instance is cached when none exists.
 */
package com.bea.p13n.entitlements.resource;

import com.bea.p13n.cache.Cache;
import com.bea.p13n.cache.CacheFactory;
import com.bea.p13n.util.debug.Debug;

import weblogic.security.spi.Resource;

public abstract class P13nCachedResource extends P13nResource {
    
    private static Debug debug = Debug.getInstance(P13nCachedResource.class.getName());

    
	/**
	 * Name of the cache that holds resources keyed by themselves; getCachedEntry and cacheEntry
	 * both use it.
	 */
	protected static final String P13N_SECURITY_RESOURCE_CACHE = "p13nSecurityResourceCache";

	public P13nCachedResource(SecurityResource securityResource, String libraryResourceId, String initialCapability) 
	{
		super(securityResource, libraryResourceId, initialCapability);
	}
    
    /**
     * Subclasses using this constructor set their fields through init afterwards.
     */
    public P13nCachedResource() {
    }
	
    public Resource makeParent() {

        Resource myParent = null;
        
        // Scopes with no case here leave the parent null.
        switch (getResourceScope()) {
            case SecurityToRolePolicyMapper.GLOBAL_SCOPE:
                myParent = null;
                debug.out("myParent resource was/now: global/null");
                break;
            case SecurityToRolePolicyMapper.APPLICATION_SCOPE:
                myParent = new GlobalRoleResource("", "", "", "");
                debug.out("myParent resource was/now: wlsApplication/global");
                break;
            case SecurityToRolePolicyMapper.ENTAPP_SCOPE:
                myParent = new ApplicationResource(getEntAppName());
                debug.out("myParent resource was/now: entApp/wlsApplication");
                break;
            case SecurityToRolePolicyMapper.WEBAPP_SCOPE:
                // The fixed resource ID names the enterprise-level pool, the same resource that
                // the hierarchy and security walks fall back to.
                myParent = new EnterpriseRoleResource(
                    getEntAppName(), "", "com_bea_p13n_appl_role_policy_pool", "");
                debug.out("myParent resource was/now: webApp/entApp");
                break;
            case SecurityToRolePolicyMapper.LEAF_SCOPE:
                myParent = new GlobalRoleResource("", "", "", "");
                debug.out("myParent resource was/now: leaf/global");
                break;
            case SecurityToRolePolicyMapper.HIERARCHY_SCOPE:
                myParent = getParentHierarchyRoleResource();
                if (debug.ON) {
                    String rNow = (myParent == null) ? "webApp" : "hierarchy";
                    debug.out("myParent resource was/now: hierarchy/", rNow);
                }

                // At the top of the hierarchy: with no web app name the parent is the enterprise
                // pool, otherwise it is the web app role for this web app.
                if (myParent == null) {
                    if (getWebAppName() == null || getWebAppName().length() == 0) {
                        myParent = new EnterpriseRoleResource(
                            getEntAppName(), "", "com_bea_p13n_appl_role_policy_pool", "");
                    }
                    else {
                        myParent = new WebappRoleResource(getEntAppName(), getWebAppName(), "", "");
                    }
                }
                break;

            case SecurityToRolePolicyMapper.SECURITY_SCOPE:
                myParent = getParentSecurityResource();
                break;

            case SecurityToRolePolicyMapper.LIBRARY_SCOPE:
                 myParent = getParentLibraryResource();
                break;
        }
        debug.out("myParent resource",  myParent);
        return myParent;
    }

    private HierarchyRoleResource getParentHierarchyRoleResource() {

		// Example: name "a\tb\tc" has its last tab at index 3, giving parent ID "a\tb"; that in
		// turn gives "a", and "a" has no tab, so null is returned and makeParent falls back.
		int lastIndex = getResourceName().lastIndexOf("\t");
		String newParentResourceID = "";
		HierarchyRoleResource hParent = null;
		if (lastIndex < 0) {
			hParent = null;
		}
		else {
			newParentResourceID = getResourceName().substring(0, lastIndex);
			hParent = new HierarchyRoleResource(
				getEntAppName(), getWebAppName(), newParentResourceID, getCapabilityName());
		}

		return hParent;
    }
    
    private P13nResource getParentSecurityResource() {
		String resourceName = getResourceName();
        //initial capabiltity is set so skip to get the parent resource
        String capabilityField = (getCapabilityName().length()==0) ? initialCapability : "";
        String newParentResourceID = resourceName;
        P13nResource hParent = null;

        // A resource carrying a capability first steps to itself without one. Example with initial
        // capability view: "a\tb" with view has parent "a\tb" with none; "a\tb" with none makes
        // capabilityField view, so its parent is "a" with view.
        if (initialCapability.length()!=0 && capabilityField.length() <= 0) {
            hParent = new P13nSecurityResource( getEntAppName(), getWebAppName(), resourceName, capabilityField );
            hParent.setInitialValues(initialCapability, "",
                                     Integer.toString(hParent.getResourceScope()));
        }
        else {
    		int lastIndex = resourceName.lastIndexOf("\t");
            // With no tab left, the walk ends at the enterprise pool resource rather than at null.
            if (lastIndex < 0) { 
                hParent = new EnterpriseRoleResource(
                    getEntAppName(), "", "com_bea_p13n_appl_role_policy_pool", "");
            }
    		else {
    			newParentResourceID = resourceName.substring(0, lastIndex);
    			hParent = new P13nSecurityResource( getEntAppName(), getWebAppName(), newParentResourceID, capabilityField );
                hParent.setInitialValues( initialCapability, "", Integer.toString(hParent.getResourceScope()) );
    		}
        }
        
        return (hParent);
    }
    
    private P13nResource getParentLibraryResource() {
		String resourceName = getResourceName();
        //initial capabiltity is set so skip to get the parent resource
        String capabilityField = (getCapabilityName().length()==0) ? initialCapability : "";
        P13nResource hParent = null;

        if (debug.ON)
            debug.out( "\ncurrent resourceName:"+resourceName+"\ninitial capability [" +initialCapability +"] " 
                               + "\nnext capability [" + capabilityField + "] " 
                               + "\nlibraryResourceId:"+libraryResourceId );

        // Same first step as for security resources, but the capability-less copy keeps
        // LIBRARY_SCOPE; otherwise the parent jumps to libraryResourceId as a security-scope
        // resource instead of trimming the name.
        if (initialCapability.length()!=0 && capabilityField.length() <= 0) {
            hParent = new P13nSecurityResource( getEntAppName(), getWebAppName(), resourceName, 
                                  capabilityField, SecurityToRolePolicyMapper.LIBRARY_SCOPE );
        }
        else {
    		hParent = new P13nSecurityResource( getEntAppName(), getWebAppName(), libraryResourceId, capabilityField );
        }
        if (hParent != null)
            hParent.setInitialValues( initialCapability, libraryResourceId, Integer.toString(hParent.getResourceScope()) );
        
        return (hParent);
    }
    

    @Override
    public String toString() {
        // resStr is computed at most once per instance; a matching cached entry can supply it
        // before writeResourceString runs.
        if (resStr == null) {
            P13nCachedResource entry = getCachedEntry();
            if (entry != null && entry.resStr != null) {
                resStr = entry.resStr;
            } else {
                StringBuffer buf = new StringBuffer(256);
                writeResourceString(buf);
                resStr = buf.toString();
                // When no entry exists, this instance becomes the cached one, so its resStr is
                // shared with later lookups using a matching key.
                if (entry == null) {
                    cacheEntry();
                } else {
                    entry.resStr = resStr;
                }
            }
        }
        debug.out("p13nResource reporting resourceId:re  ", resStr);
        return resStr;
    }

    @Override
    public Resource getParentResource() {
        if (parent == null) {
            P13nCachedResource entry = getCachedEntry();
            if (entry != null && entry.parent != null) {
                parent = entry.parent;
            } else {
                parent = makeParent();
                // NO_PARENT marks a computed null parent so it is not recomputed; the return
                // statement maps it back to null.
                if (parent == null) {
                    parent = NO_PARENT;
                }
                if (entry == null) {
                    cacheEntry();
                } else {
                    entry.parent = parent;
                }
            }
        }
        return (parent != NO_PARENT) ? parent : null;
    }

	private P13nCachedResource getCachedEntry()	{
		Cache resourceCache = CacheFactory.getCache(P13N_SECURITY_RESOURCE_CACHE);
		return (P13nCachedResource) resourceCache.get(this);
	}

	/**
	 * Stores this as both key and value, so a later lookup with a matching key returns this
	 * instance and its memoized fields.
	 */
	private void cacheEntry() {
		Cache resourceCache = CacheFactory.getCache(P13N_SECURITY_RESOURCE_CACHE);
		resourceCache.put(this, this);
	}
}
