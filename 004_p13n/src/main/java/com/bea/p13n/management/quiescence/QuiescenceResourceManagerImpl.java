package com.bea.p13n.management.quiescence;

import com.bea.p13n.entitlements.resource.P13nResource;
import com.bea.p13n.management.ApplicationHelper;

/**
 * Builds runtime and management resource identifiers that are all scoped to the enterprise
 * application name read in the constructor.
 */
public class QuiescenceResourceManagerImpl
    implements QuiescenceResourceManager
{

    // Enterprise application name
    protected static String enterpriseApplicationName = null;

    /**
     * Default constructor.
     */
    protected QuiescenceResourceManagerImpl()
    {
        // Read enterprise-application name.
        enterpriseApplicationName =
                ApplicationHelper.getNonVersionedAppName();
    } // constructor: QuiescenceResourceManagerImpl()

// ResourceService methods ------------------------------------------------
 
   /**
    * Creates a resource descriptor for the current application.
    *
    * @return the root resource descriptor for the enterprise application.
    */
   public QuiescenceResource createRootRuntimeResourceIdentifier() {
       // Null web app, resource and capability make this the application-level root.
       return new QuiescenceResource(QuiescenceResourceManagerImpl.enterpriseApplicationName, null, null, null);	   
   }

   /**
    * Creates a runtime resource descrioptor instance for this application.
    *
    * @param webApp the webapp within the application.
    * @param resource the resource within the webapp within the application.
    * @param capability the capability of the resource within the application.
    * @return a vaid runtime resource descriptor instance.
    */
   public QuiescenceResource createRuntimeResourceIdentifier(String webApp, String resource, String capability) {
       // The application name is static, so it is the value set by the most recently constructed
       // instance.
       return new QuiescenceResource(QuiescenceResourceManagerImpl.enterpriseApplicationName, webApp, resource, capability);
   }

    /**
     * Creates a runtime resource descrioptor instance for this application.
     * @param resource the resource within the webapp within the application.
     * @param capability the capability of the resource within the application.
     * @return a vaid runtime resource descriptor instance.
     */
   public QuiescenceResource createRuntimeResourceIdentifier(String resource, String capability) {
       // A null web app means the resource sits directly under the application.
       return new QuiescenceResource(QuiescenceResourceManagerImpl.enterpriseApplicationName, null, resource, capability);
   }

    /**
     * Creates a runtime resource identifier using an instance of a P13nResource.
     * @param resource a P13nResource instance containing web app name, resource name and capability name parameters
     * @return a vaid runtime resource descriptor instance.
     */   
   public QuiescenceResource createRuntimeResourceIdentifier(P13nResource resource) {
       // A null P13nResource gives null, not a root identifier.
       if (resource == null) { return null; }
       return new QuiescenceResource(QuiescenceResourceManagerImpl.enterpriseApplicationName,
                                    resource.getWebAppName(),
                                    resource.getResourceName(),
                                    resource.getCapabilityName());
   }

   /**
    * Creates (management resource) resource descriptor.
    *
    * @param parent the parent resource.
    * @param category a String containing the resource category.
    * @param displayName a String containing the resource display name.
    * @param webApp the resource web app.
    * @param resource the resource name.
    * @param capability the resource capability.
    * @return a managed resource descriptor instance.
    */
   public QuiescenceManageableResource createManagementResourceIdentifier(QuiescenceManageableResource parent, 
           String category,
           String displayName,
           String webApp, 
           String resource, 
           String capability) {

       // Every management identifier gets the enterprise application name taken from the static
       // field.
       return new QuiescenceManageableResource(parent, category, displayName, 
               	   QuiescenceResourceManagerImpl.enterpriseApplicationName, webApp, resource, capability);
   }
   
   /**
    * @param parent the parent resource.
    * @param category a String containing the resource category.
    * @param displayName a String containing the resource display name.	
    * @param resource the resource name.
    * @param capability the resource capability.
    * @return a managed resource descriptor instance.
    */
   public QuiescenceManageableResource createManagementResourceIdentifier(QuiescenceManageableResource parent, 
           String category,
		   String displayName,
           String resource, 
           String capability) {

       // Same as the six-argument version with webApp set to null.
       return createManagementResourceIdentifier(parent, category, displayName, null, resource, capability);
   }
  

   /**
    *  @param displayName a String containing the resource display name for the application itself.
    * @return a root runtime resource descriptor instance for this application.
    */
    public QuiescenceManageableResource createRootManagementResourceIdentifier(String displayName) {
       // A null parent and the APPLICATION_CATEGORY category mark the root of the management tree.
       return new QuiescenceManageableResource(null, "APPLICATION_CATEGORY", displayName,
    		   QuiescenceResourceManagerImpl.enterpriseApplicationName, null, null, null);
    }
 
    /**
     * This method pre-populates the QuiescenceManageableResouce resources when using
     * automatic resource discovery is not preferable. The current static resources include:
     *   - Authentication Provider Management
     *   - Group and User Management
     *   - Campaign Management
     *   - Content Selector Management
     *   - Ad Placeholder Management
     *   - User Segment Management
     *   - Portal Management
     *   - Visitor Roles
     *   - Content Management
     *   
     *   TODO: This set should probably get moved to XML and further initialized from a properties file.
     *   
     *   @param appResource a manageable root application resource to parent the resources.
     */
    protected void buildStaticResourceTree(QuiescenceManageableResource appResource) {
        
    	// Goes through the factory's resource service rather than this instance. The return values
    	// below are discarded, so each entry has effect only through its creation with appResource
    	// as parent.
    	QuiescenceResourceManager resMgr = QuiescenceServiceFactory.getResourceService();
    	
        // All applications -----------------------------------------------------
        resMgr.createManagementResourceIdentifier(appResource, 
        		"SECURITY_CATEGORY", 
        		"Authentication Provider Management", 
        		"providers", "Can Use");    	
        // Covers users and groups through the "everyone" resource with the "Can Manage"
        // capability.
        resMgr.createManagementResourceIdentifier(appResource, 
        		"SECURITY_CATEGORY", 
        		"User and Group Managment",
        		"everyone", "Can Manage");
        
        // P13N Only ---------------------------------------------------------
        
        // Scenario and Campaign Management
        resMgr.createManagementResourceIdentifier(appResource, 
        		"P13N_CATEGORY", 
        		"Campaign Management",
        		"campaignTopLevelNodeId", "Can Manage");
       
        // Content Management: Selector Management
        resMgr.createManagementResourceIdentifier(appResource, 
        		"P13N_CATEGORY", 
        		"Content Selector Management", 
        		"selectorTopLevelNodeId", "Can Manage");
        
        // Content Management: Ad Placeholder Management
        resMgr.createManagementResourceIdentifier(appResource, 
        		"P13N_CATEGORY", 
        		"Ad Placeholder Managment", 
        		"placeholderTopLevelNodeId", "Can Manage");
        
        // User Management Segments
        resMgr.createManagementResourceIdentifier(appResource,
                "P13N_CATEGORY",
                "User Segment Management",
                "segmentsTopLevelNodeId", "Can Manage");

        // Portal -----------------------------------------------------------

        // Portal: Portal Management
        resMgr.createManagementResourceIdentifier(appResource, 
        		"PORTAL_CATEGORY", 
        		"Portal Management",
        		"portalTopLevelNode", "Can Manage");
        
        // Portal: Visitor Roles
        resMgr.createManagementResourceIdentifier(appResource, 
        		"PORTAL_CATEGORY", 
        		"Visitor Roles", 
        		"Visitor Roles", "Can Manage");
        
        // Content Management
        
        resMgr.createManagementResourceIdentifier(appResource,
        		"CONTENT_CATEGORY",
        		"Content Management",
        		"content", "can_update");
        
        // The content entries share the same display name and resource and differ only by
        // capability, one entry for each capability.
        resMgr.createManagementResourceIdentifier(appResource,
        		"CONTENT_CATEGORY",
        		"Content Management",
        		"content", "can_create");
        
        resMgr.createManagementResourceIdentifier(appResource,
        		"CONTENT_CATEGORY",
        		"Content Management",
        		"content", "can_instantiate");
        
        resMgr.createManagementResourceIdentifier(appResource,
        		"CONTENT_CATEGORY",
        		"Content Management",
        		"content", "can_associate");
        
        resMgr.createManagementResourceIdentifier(appResource,
        		"CONTENT_CATEGORY",
        		"Content Management",
        		"content", "can_delete");
        
        resMgr.createManagementResourceIdentifier(appResource,
        		"CONTENT_CATEGORY",
        		"Content Management",
        		"content", "can_publish");
        
        // Visitor Content Permissions
        
        resMgr.createManagementResourceIdentifier(appResource,
        		"CONTENT_CATEGORY",
        		"Content Management",
        		"content", "can_vis_update");
        
        // The visitor variants use the same capabilities as above with the can_vis_ prefix.
        resMgr.createManagementResourceIdentifier(appResource,
        		"CONTENT_CATEGORY",
        		"Content Management",
        		"content", "can_vis_create");
        
        resMgr.createManagementResourceIdentifier(appResource,
        		"CONTENT_CATEGORY",
        		"Content Management",
        		"content", "can_vis_instantiate");
        
        resMgr.createManagementResourceIdentifier(appResource,
        		"CONTENT_CATEGORY",
        		"Content Management",
        		"content", "can_vis_associate");
        
        resMgr.createManagementResourceIdentifier(appResource,
        		"CONTENT_CATEGORY",
        		"Content Management",
        		"content", "can_vis_delete");
        
        resMgr.createManagementResourceIdentifier(appResource,
        		"CONTENT_CATEGORY",
        		"Content Management",
        		"content", "can_vis_publish");
        
        // can_vis_manage has no counterpart among the non-visitor content capabilities above.
        resMgr.createManagementResourceIdentifier(appResource,
        		"CONTENT_CATEGORY",
        		"Content Management",
        		"content", "can_vis_manage");
        
    } // method: buildStaticResourceTree(QuiescenceManageableResource appResource)
    
} // class: QuiescenceResourceManagerImpl
