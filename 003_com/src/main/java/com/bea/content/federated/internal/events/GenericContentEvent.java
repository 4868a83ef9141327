/*
 * Base for the content tracking events. Each subclass supplies its schema details, and both
 * constructors hand them to TrackingEvent, then copy every attribute-map entry through
 * setAttribute. The constructors differ only in where the session and user come from, and the map
 * must not be null.
 */
package com.bea.content.federated.internal.events;

import com.bea.p13n.security.Authentication;
import com.bea.p13n.tracking.events.TrackingEvent;

import java.util.Map;

import javax.servlet.http.HttpSession;

public abstract class GenericContentEvent
  extends TrackingEvent
{
  /**
   * Session id used when no HttpSession is available.
   */
  public static final String GENERATED_SESSION_ID = "CONTENT_SESSION";

  protected GenericContentEvent(HttpSession session, String eventType, String xml_namespace, String xsd_file,
                                String[] localSchemaKeys, Map<String, String> attributeMap)
  {
    super(eventType, session, xml_namespace, xsd_file, localSchemaKeys);
    for (Map.Entry<String, String> e : attributeMap.entrySet())
    {
      setAttribute(e.getKey(), e.getValue());
    }
  }

  protected GenericContentEvent(String eventType, String xml_namespace, String xsd_file,
                                String[] localSchemaKeys, Map<String, String> attributeMap)
  {
    // Without a session, the user is the current subject's principal name, or Anonymous when there
    // is no subject or no principal.
    super(eventType, GENERATED_SESSION_ID,
            Authentication.getCurrentSubject() != null &&
            Authentication.getUserPrincipal(Authentication.getCurrentSubject() ) != null
            ? Authentication.getUserPrincipal(Authentication.getCurrentSubject()).getName() : "Anonymous",
            xml_namespace,
            xsd_file,
            localSchemaKeys);
    for (Map.Entry<String, String> e : attributeMap.entrySet())
    {
      setAttribute(e.getKey(), e.getValue());
    }
  }
}
