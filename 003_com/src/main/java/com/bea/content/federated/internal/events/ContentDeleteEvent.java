/*
 * Builds the tracking event for deleted content. It mirrors ContentCreateEvent, with the same key
 * list but its own type name, namespace and schema file, all passed to GenericContentEvent.
 */
package com.bea.content.federated.internal.events;

import java.util.Map;

import javax.servlet.http.HttpSession;

public class ContentDeleteEvent extends GenericContentEvent
{
  public static final String TYPE = "ContentDeleteEvent";

  private static final String XML_NAMESPACE = "http://www.bea.com/servers/p13n/xsd/tracking/content-delete/1.0.1";
  private static final String XSD_FILE = "tracking-content-delete-1_0_1.xsd";

  /**
   * When fired through ContentEventHelper, status is String.valueOf of the node's workflow status,
   * so it is never null and always present.
   */
  private static final String[] localSchemaKeys = new String[]
  {
    "session-id",
    "user-id",
    "user-type",
    "repository",
    "node-id",
    "node-name",
    "path",
    "status",
    "content-type"
  };

  protected ContentDeleteEvent(HttpSession session, Map<String, String> attributeMap)
  {
    super(session, TYPE, XML_NAMESPACE, XSD_FILE, localSchemaKeys, attributeMap);
  }

  protected ContentDeleteEvent(Map<String, String> attributeMap)
  {
    super(TYPE, XML_NAMESPACE, XSD_FILE, localSchemaKeys, attributeMap);
  }
}
