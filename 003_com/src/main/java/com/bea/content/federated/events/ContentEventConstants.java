/*
 * Defines the shared string values for content tracking events: event type names, update kinds,
 * attribute keys and configuration actions. The EVENT_PROPERTY keys serve as attribute names when
 * an event stores its values, as ContentUsageEvent does for repository, path, node id and node
 * name. The other groups are plain values that callers pass along, and the code reads them only as
 * whole strings.
 */
package com.bea.content.federated.events;

/**
 * Constants used in creating events for the tracking service
 */
public interface ContentEventConstants {
    
    //Event Types
	public static final String CONTENT_CREATE_EVENT_TYPE              = "ContentCreateEvent";
	public static final String CONTENT_DELETE_EVENT_TYPE              = "ContentDeleteEvent";
	public static final String CONTENT_UPDATE_EVENT_TYPE              = "ContentUpdateEvent";
	public static final String CONTENT_CONFIG_EVENT_TYPE              = "ContentConfigurationEvent";
	
	//Update Types
	public static final String UPDATE_RENAME                          = "rename";
	/**
	 * Update kinds are free-form text, some of them with spaces or hyphens (for example "child
	 * node order" and "check-in"), so they must be matched exactly as written.
	 */
	public static final String UPDATE_COPY                            = "copy";
	public static final String UPDATE_MOVE                            = "move";
	public static final String UPDATE_CHILD_NODE_ORDER    			  = "child node order";
	public static final String UPDATE_CHECKIN                         = "check-in";
	public static final String UPDATE_CHECKOUT                        = "check-out";
	public static final String UPDATE_REVERT                          = "revert";
	public static final String UPDATE_ASSOC__WORKFLOW                 = "associate workflow";
	public static final String UPDATE_REMOVE_WORKFLOW                 = "remove workflow";
	public static final String UPDATE_PUBLISH                         = "publish";
	public static final String UPDATE_SAVE                            = "save";

    //These are set as generic tracking event attributes
    public static final String EVENT_PROPERTY_NODE_NAME              = "node-name";
    /**
     * These keys also appear as literal strings in ContentUsageEvent's local schema key list
     * ("node-id", "path" and others). Renaming a value here without changing that list would set
     * an attribute that the schema keys no longer name.
     */
    public static final String EVENT_PROPERTY_NODE_ID                = "node-id";
    public static final String EVENT_PROPERTY_REPOSITORY             = "repository";
    public static final String EVENT_PROPERTY_PATH                   = "path";
    public static final String EVENT_PROPERTY_ACTION                 = "action";
    public static final String EVENT_PROPERTY_STATUS                 = "status";
    public static final String EVENT_PROPERTY_CONTENT_TYPE           = "content-type";
    public static final String EVENT_PROPERTY_DESTINATION            = "destination";
    public static final String EVENT_PROPERTY_TARGET                 = "target";
    
    //Content configuration action values
    public static final String CONFIG_WORKFLOW_CREATE      = "create workflow";
	/**
	 * Each configuration action joins a verb with a target: workflow, content type or repository.
	 * Only content types have a rename action.
	 */
	public static final String CONFIG_WORKFLOW_DELETE      = "delete workflow";
	public static final String CONFIG_WORKFLOW_UPDATE      = "update workflow";
	public static final String CONFIG_TYPE_CREATE          = "create content type";
	public static final String CONFIG_TYPE_DELETE          = "delete content type";
	public static final String CONFIG_TYPE_UPDATE          = "update content type";
	public static final String CONFIG_TYPE_RENAME          = "rename content type";
	public static final String CONFIG_REPO_CREATE          = "create repository";
    public static final String CONFIG_REPO_DELETE          = "delete repository";
    public static final String CONFIG_REPO_UPDATE          = "update repository";
}
