package com.bea.content.manager;

/**
 * This is a helper class for content entitlement.
 *
 */
public class ContentEntitlementHelper {

	/** Capability to view an object */
	public static final String CAN_VIEW = "can_view";
    
    /** Capability to update an object */
    public static final String CAN_UPDATE = "can_update";


    /** Capability to create an object */
    public static final String CAN_CREATE = "can_create";


    /** Capability to instantiate a content type*/
    public static final String CAN_INSTANTIATE = "can_instantiate";

    /** Capability to associate a content */
    public static final String CAN_ASSOCIATE = "can_associate";
    
    /** Capability to delete an Object */
    public static final String CAN_DELETE =  "can_delete";

    /** Capability to publish / approve an object */
    public static final String CAN_PUBLISH =  "can_publish";

    /** Capability to browse in a repository */
    public static final String CAN_BROWSE = "can_browse";


    /** Capability to view an object */
	public static final String CAN_VISITOR_VIEW = "can_vis_view";
    
    /** Capability to update an object */
    public static final String CAN_VISITOR_UPDATE = "can_vis_update";


    /** Capability to create an object */
    public static final String CAN_VISITOR_CREATE = "can_vis_create";


    /** Capability to instantiate a content type*/
    public static final String CAN_VISITOR_INSTANTIATE = "can_vis_instantiate";

    /** Capability to associate a content */
    public static final String CAN_VISITOR_ASSOCIATE = "can_vis_associate";
    
    /** Capability to delete an Object */
    public static final String CAN_VISITOR_DELETE =  "can_vis_delete";

    /** Capability to publish / approve an object */
    public static final String CAN_VISITOR_PUBLISH =  "can_vis_publish";

    /** Capability to manage an object */
    public static final String CAN_VISITOR_MANAGE = "can_vis_manage";

    /** Capability to browse in a repository */
    public static final String CAN_VISITOR_BROWSE = "can_vis_browse";

    /** Capability to manage an object */
    public static final String CAN_MANAGE = "Can Manage";

    /** Resource content name */
	public static final String RESOURCE_CONTENT = "content";
	
	/** Resource content type */
	public static final String RESOURCE_TYPE = "type";
	
	/** Resource content repository */
	public static final String RESOURCE_REPOSITORY  = "repository";
    
    /** Resource content workflow */
    public static final String RESOURCE_WORKFLOW  = "workflow";

    /** The Virtual Content Repository */
	public static final String REPOSITORY_ROOT = "Virtual Content Repository";
	
	/**
	 * Also the value of DEFAULT_CONTENTCONTEXT_TYPE, so changing this string changes the default
	 * content context type as well.
	 */
	public static final String VISITOR_CONTENTCONTEXT_TYPE = "visitor";
	
	/**
	 * The other content context type defined here besides VISITOR_CONTENTCONTEXT_TYPE; it is not
	 * the default.
	 */
	public static final String DELEGATED_CONTENTCONTEXT_TYPE = "delegated";
	
	/** The default contentContext type when none is given */
	public static final String DEFAULT_CONTENTCONTEXT_TYPE = 
			VISITOR_CONTENTCONTEXT_TYPE;
	
	/** Directly assigned capabilities to the CM repository */
	public static final String [] DA_REPO_ROOT_CAPS = {
		ContentEntitlementHelper.CAN_CREATE,
	    ContentEntitlementHelper.CAN_VIEW,
	    ContentEntitlementHelper.CAN_UPDATE,
	    ContentEntitlementHelper.CAN_DELETE,
	    ContentEntitlementHelper.CAN_ASSOCIATE,
	    ContentEntitlementHelper.CAN_PUBLISH,
        ContentEntitlementHelper.CAN_MANAGE,
        ContentEntitlementHelper.CAN_BROWSE
	};
	
	/** Directly assigned capabilities to the CM content type */
	public static final String [] DA_CONTENT_ROOT_CAPS = {
		ContentEntitlementHelper.CAN_CREATE,
	    ContentEntitlementHelper.CAN_VIEW,
	    ContentEntitlementHelper.CAN_UPDATE,
	    ContentEntitlementHelper.CAN_DELETE,
	    ContentEntitlementHelper.CAN_ASSOCIATE,
        ContentEntitlementHelper.CAN_PUBLISH,
        ContentEntitlementHelper.CAN_MANAGE,
        ContentEntitlementHelper.CAN_BROWSE
	};
	
	/** Directly assigned capabilities to the CM type manager */
	public static final String [] DA_TYPE_ROOT_CAPS = {
		ContentEntitlementHelper.CAN_CREATE,
	    ContentEntitlementHelper.CAN_VIEW,
	    ContentEntitlementHelper.CAN_UPDATE,
	    ContentEntitlementHelper.CAN_DELETE,
        ContentEntitlementHelper.CAN_INSTANTIATE,
        ContentEntitlementHelper.CAN_BROWSE
	};
    
    /** Directly assigned capabilities to the CM workflow */
    public static final String [] DA_WORKFLOW_ROOT_CAPS = {
        ContentEntitlementHelper.CAN_CREATE,
        ContentEntitlementHelper.CAN_VIEW,
        ContentEntitlementHelper.CAN_UPDATE,
        ContentEntitlementHelper.CAN_DELETE,
        ContentEntitlementHelper.CAN_ASSOCIATE,
        ContentEntitlementHelper.CAN_BROWSE,
        ContentEntitlementHelper.CAN_MANAGE
    };


	/** Entitled capabilities to the VCM repository */
	public static final String [] ENT_REPO_ROOT_CAPS = {
		ContentEntitlementHelper.CAN_VISITOR_CREATE,
	    ContentEntitlementHelper.CAN_VISITOR_VIEW,
	    ContentEntitlementHelper.CAN_VISITOR_UPDATE,
	    ContentEntitlementHelper.CAN_VISITOR_DELETE,
        ContentEntitlementHelper.CAN_VISITOR_MANAGE,
        ContentEntitlementHelper.CAN_VISITOR_ASSOCIATE
	};
	
	/** Capabilities to the VCM content type */
	public static final String [] ENT_CONTENT_ROOT_CAPS = {
		ContentEntitlementHelper.CAN_VISITOR_CREATE,
	    ContentEntitlementHelper.CAN_VISITOR_VIEW,
	    ContentEntitlementHelper.CAN_VISITOR_UPDATE,
	    ContentEntitlementHelper.CAN_VISITOR_DELETE,
	    ContentEntitlementHelper.CAN_VISITOR_ASSOCIATE,
        ContentEntitlementHelper.CAN_VISITOR_PUBLISH,
        ContentEntitlementHelper.CAN_VISITOR_MANAGE,
        ContentEntitlementHelper.CAN_VISITOR_BROWSE
	};
	
	/** Entitled capabilities to the VCM type manager */
	public static final String [] ENT_TYPE_ROOT_CAPS = {
		ContentEntitlementHelper.CAN_VISITOR_CREATE,
	    ContentEntitlementHelper.CAN_VISITOR_VIEW,
	    ContentEntitlementHelper.CAN_VISITOR_UPDATE,
	    ContentEntitlementHelper.CAN_VISITOR_DELETE,
	    ContentEntitlementHelper.CAN_VISITOR_INSTANTIATE
	};
    
    /** Entitled capabilities to the VCM workflow */
    public static final String [] ENT_WORKFLOW_ROOT_CAPS = {
        ContentEntitlementHelper.CAN_VISITOR_CREATE,
        ContentEntitlementHelper.CAN_VISITOR_VIEW,
        ContentEntitlementHelper.CAN_VISITOR_UPDATE,
        ContentEntitlementHelper.CAN_VISITOR_DELETE,
        ContentEntitlementHelper.CAN_VISITOR_ASSOCIATE,
        ContentEntitlementHelper.CAN_VISITOR_BROWSE,
        ContentEntitlementHelper.CAN_VISITOR_MANAGE
    };
	



    /**
     * @deprecated Use CAN_BROWSE instead
     */
    @Deprecated
	public static final String BROWSE = CAN_BROWSE;
    
    /**
     * @deprecated Use CAN_VIEW instead
     */
    @Deprecated
	public static final String VIEW = CAN_VIEW;
    
    /**
     * @deprecated Use CAN_DELETE instead
     */
    @Deprecated
	public static final String DELETE = CAN_DELETE;
    
    /**
     * @deprecated use CAN_UPDATE instead
     */
    @Deprecated
	public static final String UPDATE = CAN_UPDATE;
    
    /**
     * @deprecated Use CAN_CREATE instead
     */
    @Deprecated
	public static final String CREATE = CAN_CREATE;


}
