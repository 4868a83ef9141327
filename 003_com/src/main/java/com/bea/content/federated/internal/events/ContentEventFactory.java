package com.bea.content.federated.internal.events;

import com.bea.content.ContentContext;
import com.bea.content.RepositoryException;
import com.bea.content.federated.internal.NodeValidator;
import com.bea.p13n.entitlements.management.internal.SecurityHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Generates the content events based on user provided parameters.
 */
public class ContentEventFactory
{
  /**
   * Static factory only; no instances are created.
   */
  private ContentEventFactory()
  {
    //hide constructor
  }

  /**
   * generates an event of type ContentCreateEvent.
   *
   * @param contentContext Content context
   * @param repository Name of affected repository
   * @param nodeId NodeId for the affected node
   * @param nodeName Name of the affected node
   * @param path Path for the affected node
   * @param status Workflow status for the node
   * @param contentType Type of content added
   *
   * @return Returns event of type ContentCreateEvent based on the parameter values set.
   *
   * @exception RepositoryException Thrown if the content context is invalid.
   */
  public static ContentCreateEvent createContentCreateEvent(final ContentContext contentContext,
                                                            final String repository,
                                                            final String nodeId,
                                                            final String nodeName,
                                                            final String path,
                                                            final String status,
                                                            final String contentType)
      throws RepositoryException
  {
    //validate the content context
    NodeValidator.validateContext(contentContext);

    // Generate an event attribute map to initialize the event.

    Map<String, String> attributeMap = new HashMap<String, String>();
    // A null argument is left out of the map instead of being stored, so the event carries only
    // keys that have values. Create events never get action or destination.
    if (repository != null)
      attributeMap.put("repository", repository);
    if (nodeId != null)
      attributeMap.put("node-id", nodeId);
    if (nodeName != null)
      attributeMap.put("node-name", nodeName);
    if (path != null)
      attributeMap.put("path", path);
    if (status != null)
      attributeMap.put("status", status);
    if (contentType != null)
      attributeMap.put("content-type", contentType);

    // The NodeValidator check above comes first, so an invalid context throws before any map or
    // event is built.
    ContentCreateEvent event = null;
    // The request's session is used only when a request is present and passes isValidWlsRequest.
    // Otherwise the event takes the generated session id and the current subject's name from
    // GenericContentEvent.
    if (contentContext.getRequest() != null
        && SecurityHelper.isValidWlsRequest(contentContext.getRequest()))
      event = new ContentCreateEvent(contentContext.getRequest().getSession(), attributeMap);
    else
      event = new ContentCreateEvent(attributeMap);
    return event;
  }

  /**
   * This generates an event of type ContentConfigEvent.
   * This method creates an event based on parameters specified by user.
   *
   * @param contentContext Content context
   * @param repository Name of the repository that is affected by the event
   * @param action Action performed
   * @param target the resource with which action is performed.
   * @return Event of type ContentConfigEvent
   *
   * @exception RepositoryException Thrown if the content context is invalid.
   */
  public static ContentConfigEvent createContentConfigEvent(final ContentContext contentContext,
                                                            final String repository,
                                                            final String action,
                                                            final String target)
      throws RepositoryException
  {
    //validate the content context
    NodeValidator.validateContext(contentContext);

    //generate an event attribute map to initialize the event.
    Map<String, String> attributeMap = new HashMap<String, String>();
    // Config events have no node keys; only repository, action and target can appear, each only
    // when non-null.
    if (repository != null)
      attributeMap.put("repository", repository);
    if (action != null)
      attributeMap.put("action", action);
    if (target != null)
      attributeMap.put("target", target);

    ContentConfigEvent event = null;
    // Same session rule as for create events: a missing or failing request falls back to the
    // session-less constructor.
    if (contentContext.getRequest() != null
        && SecurityHelper.isValidWlsRequest(contentContext.getRequest()))
      event = new ContentConfigEvent(contentContext.getRequest().getSession(), attributeMap);
    else
      event = new ContentConfigEvent(attributeMap);
    return event;
  }

  /**
   * This generates an event of type ContentUpdateEvent.
   * This method creates an event based on parameters specified by user.
   *
   * @param contentContext Content context
   * @param repository Name of the repository that is affected by the event
   * @param nodeId NodeId for the affected node
   * @param nodeName Name of the affected node
   * @param path Path for the affected node
   * @param status Workflow status for the node
   * @param destination Destination of the node affected by the event
   * @param action Action performed
   * @param contentType Type of content added
   *
   * @return The ContentUpdateEvent Event of type ContentUpdateEvent
   *
   * @exception RepositoryException Thrown if the content context is invalid.
   */
  public static ContentUpdateEvent createContentUpdateEvent(final ContentContext contentContext,
                                                            final String repository,
                                                            final String nodeId,
                                                            final String nodeName,
                                                            final String path,
                                                            final String status,
                                                            final String destination,
                                                            final String action,
                                                            final String contentType)
      throws RepositoryException
  {
    //validate the content context
    NodeValidator.validateContext(contentContext);

    //generate an event attribute map to initialize the event.
    Map<String, String> attributeMap = new HashMap<String, String>();
    if (repository != null)
      attributeMap.put("repository", repository);
    if (nodeId != null)
      attributeMap.put("node-id", nodeId);
    if (nodeName != null)
      attributeMap.put("node-name", nodeName);
    if (path != null)
      attributeMap.put("path", path);
    if (status != null)
      attributeMap.put("status", status);
    // Destination and action are the two keys only update events carry; both are dropped when
    // null.
    if (destination != null)
      attributeMap.put("destination", destination);
    if (action != null)
      attributeMap.put("action", action);
    if (contentType != null)
      attributeMap.put("content-type", contentType);

    ContentUpdateEvent event = null;
    // Same session rule as the other factory methods.
    if (contentContext.getRequest() != null
        && SecurityHelper.isValidWlsRequest(contentContext.getRequest()))
      event = new ContentUpdateEvent(contentContext.getRequest().getSession(), attributeMap);
    else
      event = new ContentUpdateEvent(attributeMap);

    return event;
  }

  /**
   * This generates an event of type ContentDeleteEvent.
   * This method creates an event based on parameters specified by user.
   *
   * @param contentContext Content context
   * @param repository Name of the repository that is affected by the event
   * @param nodeId NodeId for the affected node
   * @param nodeName Name of the affected node
   * @param path Path for the affected node
   * @param status Workflow status for the node
   * @param contentType Type of content added
   *
   * @return The ContentDeleteEvent Event of type ContentDeleteEvent
   *
   * @exception RepositoryException Thrown if the content context is invalid.
   */
  public static ContentDeleteEvent createContentDeleteEvent(final ContentContext contentContext,
                                                            final String repository,
                                                            final String nodeId,
                                                            final String nodeName,
                                                            final String path,
                                                            final String status,
                                                            final String contentType)
      throws RepositoryException
  {
    //validate the content context
    NodeValidator.validateContext(contentContext);

    //generate an event attribute map to initialize the event.
    Map<String, String> attributeMap = new HashMap<String, String>();
    // Delete events carry the same keys as create events, each omitted when null.
    if (repository != null)
      attributeMap.put("repository", repository);
    if (nodeId != null)
      attributeMap.put("node-id", nodeId);
    if (nodeName != null)
      attributeMap.put("node-name", nodeName);
    if (path != null)
      attributeMap.put("path", path);
    if (status != null)
      attributeMap.put("status", status);
    if (contentType != null)
      attributeMap.put("content-type", contentType);

    ContentDeleteEvent event = null;
    // Same session rule as the other factory methods.
    if (contentContext.getRequest() != null
        && SecurityHelper.isValidWlsRequest(contentContext.getRequest()))
        event = new ContentDeleteEvent(contentContext.getRequest().getSession(), attributeMap);
    else
        event = new ContentDeleteEvent(attributeMap);

    return event;
  }
}
