/*
 * Builds the tracking event for a repository configuration action by passing a fixed type name,
 * namespace, schema file and key list to GenericContentEvent with the caller's attributes;
 * ContentEventFactory uses the session constructor only when the context holds a valid request.
 */
package com.bea.content.federated.internal.events;

import java.util.Map;

import javax.servlet.http.HttpSession;

public class ContentConfigEvent extends GenericContentEvent
{
  public static final String TYPE = "ContentConfigurationEvent";

  private static final String XML_NAMESPACE = "http://www.bea.com/servers/p13n/xsd/tracking/content-config/1.0.1";
  private static final String XSD_FILE = "tracking-content-config-1_0_1.xsd";

  /**
   * ContentEventFactory puts only repository, action and target into the attribute map, each only
   * when non-null.
   */
  private static final String[] localSchemaKeys = new String[]
  {
    "session-id",
    "user-id",
    "user-type",
    "repository",
    "action",
    "target"
  };

  protected ContentConfigEvent(HttpSession session, Map<String, String> attributeMap)
  {
    super(session, TYPE, XML_NAMESPACE, XSD_FILE, localSchemaKeys, attributeMap);
  }

  protected ContentConfigEvent(Map<String, String> attributeMap)
  {
    super(TYPE, XML_NAMESPACE, XSD_FILE, localSchemaKeys, attributeMap);
  }
}
