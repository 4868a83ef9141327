/*
 * Builds the tracking event for an update action on a node, carrying action and destination beyond
 * the create keys. ContentEventFactory chooses the session or map-only constructor depending on
 * whether the context holds a valid request.
 */
package com.bea.content.federated.internal.events;

import java.util.Map;

import javax.servlet.http.HttpSession;

public class ContentUpdateEvent extends GenericContentEvent
{
  public static final String TYPE = "ContentUpdateEvent";

  private static final String XML_NAMESPACE = "http://www.bea.com/servers/p13n/xsd/tracking/content-update/1.0.1";
  private static final String XSD_FILE = "tracking-content-update-1_0_1.xsd";

  /**
   * destination holds the destination node's id string. It is left out when ContentEventHelper
   * gets no destination node.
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
    "action",
    "destination",
    "content-type"
  };

  protected ContentUpdateEvent(HttpSession session, Map<String, String> attributeMap)
  {
    super(session, TYPE, XML_NAMESPACE, XSD_FILE, localSchemaKeys, attributeMap);
  }

  protected ContentUpdateEvent(Map<String, String> attributeMap)
  {
    super(TYPE, XML_NAMESPACE, XSD_FILE, localSchemaKeys, attributeMap);
  }
}
