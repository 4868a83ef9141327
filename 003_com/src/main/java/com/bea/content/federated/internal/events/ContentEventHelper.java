package com.bea.content.federated.internal.events;

import com.bea.content.ContentContext;
import com.bea.content.Node;
import com.bea.content.RepositoryException;
import com.bea.content.federated.ContentManagerFactory;
import com.bea.content.federated.events.ContentEventConstants;
import com.bea.content.manager.NoRepositoriesDefinedException;
import com.bea.content.manager.RepositoryConfig;
import com.bea.p13n.events.EventService;
import com.bea.p13n.i18n.TrackingLogger;
import com.bea.p13n.management.ApplicationHelper;
import com.bea.p13n.tracking.TrackingEventHelper;
import com.bea.p13n.util.debug.Debug;

import java.util.Objects;
import java.util.Properties;

/**
 * A helper class for dispatching Federated Content Events. The Federated events are fired unless
 * the configured property cm_fireFederatedEvents has been set to false in the properties of
 * RepositoryConfig.
 */
public class ContentEventHelper implements ContentEventConstants
{
  private static final Debug DEBUG = Debug.getInstance(ContentEventHelper.class);

  /**
   * The cached answer is for the repository last looked up; another repository name looks it up again.
   */
  private boolean eventEnabledLookedUp;
  private boolean eventEnabled;
  private String eventEnabledRepository;

  /**
   * Checks if the federated events thrown from the ContentManager are enabled on the repository.
   * This check is performed by checking the value of the property cm_fireFederatedEvents of
   * the associated repository. The result is looked up once and cached.
   *
   * @param contentContext Content context
   * @param repositoryName Name of repository for which events enabling is checked
   * @return Returns true unless the property is configured to be false.
   *
   * @throws RepositoryException Thrown if there is an error getting the repository config.
   *
   */
  public boolean isEventingEnabledOnRepository(ContentContext contentContext,
                                               String repositoryName)
      throws RepositoryException
  {
    if (!eventEnabledLookedUp || !Objects.equals(repositoryName, eventEnabledRepository))
    {
       // The flag is set after the lookup. If the lookup throws a RepositoryException other than
       // NoRepositoriesDefinedException, the flag stays unset and the next call looks it up again.
       eventEnabledLookedUp = false;
       eventEnabledRepository = repositoryName;
       try
       {
         RepositoryConfig repositoryConfig =
            ContentManagerFactory.getVirtualRepositoryManager()
                .getPublicRepositoryConfig(contentContext, repositoryName);
         // A repository without a public config never fires events.
         if (repositoryConfig == null)
         {
           DEBUG.out("Repo config not found.  Will not fire event for Repository ", repositoryName);
           eventEnabled = false;
         }
         else
         {
           final Properties props = repositoryConfig.getProperties();
           //By default it will be set to true
           final String eventSetting = props.getProperty("cm_fireFederatedEvents", "true");
           // Only the exact text "false" disables events. "FALSE", " false" or any other value
           // leaves them on, and a missing property defaults to "true".
           if (eventSetting.equals("false"))
           {
             if (DEBUG.ON)
               DEBUG.out("Eventing not enabled on Repository " + repositoryName);
             eventEnabled = false;
           }
           else
           {
              eventEnabled = true;
           }
         }
       }
       catch (NoRepositoriesDefinedException nrd)
       {
         // Having no repositories defined disables events instead of failing the call.
         eventEnabled = false;
       }
       eventEnabledLookedUp = true;
    }
    return eventEnabled;
  }

  /**
   * This method returns the Federated EventService handle.
   *
   * @return Returns the Federated Content Event service.
   *
   * @throws RepositoryException Thrown if an error occurs getting the EventService
   */
  public EventService getEventService()
      throws RepositoryException
  {
    try
    {
      // Any failure is wrapped in a RepositoryException. The fire methods catch it and log it, so
      // no event is sent.
      EventService eventService = TrackingEventHelper.getEventService();
      DEBUG.out("Retrieved EventService.");
      return eventService;
    }
    catch (Exception ex)
    {
      DEBUG.out("Failed to get EventService");
      throw new RepositoryException(ex);
    }
  }

  /**
   * Dispatches ContentCreateEvent through the EventService.
   *
   * @param contentContext Content context
   * @param node Node on which the operation was performed.
   */
  public void fireCreateContentEvent(ContentContext contentContext,
                                     Node node)

  {
    // The node id is required because the repository name comes from it. A missing context, node
    // or id only writes a debug line.
    if ( node == null || contentContext == null || node.getId() == null)
    {
      DEBUG.out("No event fired, null context and/or node");
      return;
    }
   try
   {
     DEBUG.out("Trying to fire createContentEvent for node :", node);
     // The enabled check comes before anything else, so a disabled repository never fetches the
     // EventService or builds an event.
     if (isEventingEnabledOnRepository(contentContext, node.getId().getRepositoryName()) )
     {
       String ocName = null;
       // Object class is optional; when it is null the content-type key is left out of the event.
       if (node.getObjectClass() != null)
         ocName = node.getObjectClass().getName();

       EventService evtService = getEventService();
       // String.valueOf never yields null here, so the status key is always set even though the
       // factory skips null values.
       ContentCreateEvent event = ContentEventFactory.createContentCreateEvent(contentContext,
                                                                               node.getId().getRepositoryName(),
                                                                               node.getId().toString(),
                                                                               node.getName(),
                                                                               node.getPath(),
                                                                               String.valueOf(node.getWorkflowStatus()),
                                                                               ocName);

       evtService.dispatchEvent(event);
       DEBUG.out("Fired Event: ", event);
     }
    }
    catch (Exception ex)
    {
      // Every failure, including validation and dispatch errors, is logged here and never reaches
      // the caller.
      TrackingLogger.errorFiringEvent(
          ApplicationHelper.getVersionedAppName(),
          ex
      );
    }
  }

  /**
   * Dispatches ContentConfigEvent through the EventService.
   *
   * @param contentContext Content context
   * @param repository Repository on which the operation was performed.
   * @param action Action performed
   * @param target  The resource with which action is performed.
   * @param forceEventThrowing If true, will throw event regardless of
   * whether the events are configured to be disabled
   */
  public void fireContentConfigEvent(ContentContext contentContext,
                                     String repository,
                                     String action,
                                     String target,
                                     boolean forceEventThrowing)
  {
    // Only the context is required; repository, action and target may be null and are then omitted
    // from the event.
    if (contentContext == null)
    {
      DEBUG.out("No event fired, null context");
      return;
    }
   try
   {
     DEBUG.out("Trying to fire contentConfigEvent for repository : ", repository);
     // When forced, the || short-circuits, so the repository check is skipped and the cached flag
     // is not filled by this call.
     if ( forceEventThrowing || isEventingEnabledOnRepository(contentContext, repository))
     {
       EventService evtService = getEventService();
       ContentConfigEvent event = ContentEventFactory.createContentConfigEvent(contentContext,
                                                          repository,
                                                          action,
                                                          target);

       evtService.dispatchEvent(event);
       DEBUG.out("Fired Event: ", event);
     }
    }
    catch (Exception ex)
    {
      TrackingLogger.errorFiringEvent(
          ApplicationHelper.getVersionedAppName(),
          ex
      );
    }
  }

  /**
   * Dispatches ContentUpdateEvent through the EventService.
   *
   * @param contentContext Content context
   * @param node Node on which the operation was performed.
   * @param action Action performed
   * @param destinationNode Destination node being copied to or moved to
   *
   */
  public void fireUpdateContentEvent(ContentContext contentContext,
                                     Node node,
                                     String action,
                                     Node destinationNode)
  {
    // Same guard as for create: the node id supplies the repository name.
    if ( node == null || contentContext == null|| node.getId() == null)
    {
      DEBUG.out("No event fired, null context and/or node");
      return;
    }
    try
    {
      if (isEventingEnabledOnRepository(contentContext, node.getId().getRepositoryName()) )
      {
        String ocName = null;
        // A null object class leaves content-type out of the event.
        if (node.getObjectClass() != null)
          ocName = node.getObjectClass().getName();

        String destId = null;
        // Only the destination's id goes into the event. Without a destination node the
        // destination key is omitted.
        if (destinationNode != null)
          destId = destinationNode.getId().toString();

        EventService evtService = getEventService();
            ContentUpdateEvent event = ContentEventFactory.createContentUpdateEvent(contentContext,
                                                                                    node.getId().getRepositoryName(),
                                                                                    node.getId().toString(),
                                                                                    node.getName(),
                                                                                    node.getPath(),
                                                                                    String.valueOf(node.getWorkflowStatus()),
                                                                                    destId,
                                                                                    action,
                                                                                    ocName);

          // Dispatch errors fall into the catch below and are logged; the caller sees no
          // exception.
          evtService.dispatchEvent(event);
          DEBUG.out("Fired Event: ", event);
      }
    }
    catch (Exception ex)
    {
      TrackingLogger.errorFiringEvent(
          ApplicationHelper.getVersionedAppName(),
          ex
      );
    }
  }

  /**
   * Dispatches ContentDeleteEvent through the EventService.
   *
   * @param contentContext Content context
   * @param node Node on which the operation was performed.
   *
   */
  public void fireDeleteContentEvent(ContentContext contentContext,
                                     Node node)
  {
    // Same guard as for create: the node id supplies the repository name.
    if ( node == null || contentContext == null|| node.getId() == null)
    {
      DEBUG.out("No event fired, null context and/or node");
      return;
    }
    try
    {
      if (isEventingEnabledOnRepository(contentContext, node.getId().getRepositoryName()) )
      {
        String ocName = null;
        // A null object class leaves content-type out of the event.
        if (node.getObjectClass() != null)
          ocName = node.getObjectClass().getName();

        EventService evtService = getEventService();
        ContentDeleteEvent event = ContentEventFactory.createContentDeleteEvent(contentContext,
                                                                                node.getId().getRepositoryName(),
                                                                                node.getId().toString(),
                                                                                node.getName(),
                                                                                node.getPath(),
                                                                                String.valueOf(node.getWorkflowStatus()),
                                                                                ocName);

          evtService.dispatchEvent(event);
          DEBUG.out("Fired Event: ", event);
      }
    }
    catch (Exception ex)
    {
      TrackingLogger.errorFiringEvent(
          ApplicationHelper.getVersionedAppName(),
          ex
      );
    }
  }
}
