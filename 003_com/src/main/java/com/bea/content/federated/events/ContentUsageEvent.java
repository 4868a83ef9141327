package com.bea.content.federated.events;

import com.bea.p13n.tracking.events.TrackingEvent;

import javax.servlet.http.HttpServletRequest;

/**
 * Content tracking event for content management.
 *
 */
public class ContentUsageEvent extends TrackingEvent {

	public static final String TYPE = "ContentUsageEvent";
	private static final String XML_NAMESPACE = "http://www.bea.com/servers/p13n/xsd/tracking/content-uusage/1.0.1";
	private static final String XSD_FILE = "tracking-content-usage-1_0_1.xsd";
    public static final String USAGE_TYPE = "usage-type";
    /**
     * The order and spelling of these keys form the schema key list handed to the tracking event.
     * usage-type is defined in this class, not in ContentEventConstants.
     */
    private static final String [] localSchemaKeys = new String[] { 
        "session-id", "user-id", "user-type", "repository","node-id","node-name",
        "path", "status", "action", "destination", "content-type", USAGE_TYPE}; 
    
    /**
     * Constructor. Creates an instance of the Content Event class.
     * @param request - the current request.
     * @param nodeid - node id.
     * @param path - node path.
     * @param name - node name.
     * @param repository - repository name.
     * @param usagetype - usage type.
     */
	public ContentUsageEvent(HttpServletRequest request, String nodeid, String path,
	                            String name,String repository, String usagetype) {
		// The request must not be null. The no-argument getSession() creates a session if the
		// request has none.
		super(TYPE,
			  request.getSession(),
			  XML_NAMESPACE, 
			  XSD_FILE,
              localSchemaKeys,
              request);
        
        // Only repository, path, node id, node name and usage type are set here. Status, action,
        // destination and content-type are left unset by this constructor.
        setAttribute(ContentEventConstants.EVENT_PROPERTY_REPOSITORY,repository);
        setAttribute(ContentEventConstants.EVENT_PROPERTY_PATH, path);
        setAttribute(ContentEventConstants.EVENT_PROPERTY_NODE_ID, nodeid);
        setAttribute(ContentEventConstants.EVENT_PROPERTY_NODE_NAME, name);
        setAttribute(USAGE_TYPE, usagetype);
    }

}
