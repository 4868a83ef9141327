/*
 * Implements a consumer-side portlet control that stands in for a portlet run by a remote WSRP
 * producer, forwarding interactions and render-dependency requests through MarkupServicesFacade
 * and mapping the replies back into the portal framework. During init it looks up the producer,
 * loads any customized portlet state, registers cookies, subscribes itself to its own
 * blocking-action events and picks the ProxyPortletContent child as the remote tree. Postback
 * handling reads wsrp-* request parameters to queue mode, window-state, navigational-state or
 * blocking-action changes. raiseChangeEvents then swaps between a locally built mode tree and the
 * remote tree and fires any pending blocking action, which handleEvent turns into a producer call
 * whose reply updates the session, mode, window state, stored portlet state and events. Failures
 * are kept in one throwable field instead of being thrown, and preRender stops early once one is
 * set.
 */
package com.bea.wsrp.consumer.controls;

import com.bea.netuix.application.identifier.PortletInstanceId;
import com.bea.netuix.events.Event;
import com.bea.netuix.events.internal.GenericEventImpl;
import com.bea.netuix.events.internal.PortletEventImpl;
import com.bea.netuix.events.manager.EventManager;
import com.bea.netuix.logging.NetUIxLoggerFactory;
import com.bea.netuix.nf.Lifecycle;
import com.bea.netuix.nf.RequestParameters;
import com.bea.netuix.nf.UIContext;
import com.bea.netuix.nf.UIControl;
import com.bea.netuix.nf.VisitorType;
import com.bea.netuix.nf.state.ControlState;
import com.bea.netuix.nf.state.ControlStateReader;
import com.bea.netuix.nf.state.ControlStateWriter;
import com.bea.netuix.servlets.controls.BackingContext;
import com.bea.netuix.servlets.controls.PresentationContext;
import com.bea.netuix.servlets.controls.application.LookAndFeel;
import com.bea.netuix.servlets.controls.application.laf.FeatureRenderer;
import com.bea.netuix.servlets.controls.application.laf.TagImpl;
import com.bea.netuix.servlets.controls.application.laf.features.BufferedHookedFeature;
import com.bea.netuix.servlets.controls.application.laf.features.HookedFeature;
import com.bea.netuix.servlets.controls.content.JspContent;
import com.bea.netuix.servlets.controls.content.PageFlowContent;
import com.bea.netuix.servlets.controls.page.Page;
import com.bea.netuix.servlets.controls.portlet.Portlet;
import com.bea.netuix.servlets.controls.window.WindowCapabilities;
import com.bea.netuix.servlets.manager.AppDescriptor;
import com.bea.netuix.servlets.manager.UIServletInternal;
import com.bea.netuix.util.FrameworkUrlConstants;
import com.bea.netuix.util.PortalExtensions;
import com.bea.p13n.cache.Cache;
import com.bea.p13n.cache.CacheFactory;
import com.bea.p13n.management.ApplicationHelper;
import com.bea.p13n.util.debug.Debug;
import com.bea.wsrp.config.ProducerInfo;
import com.bea.wsrp.consumer.controls.backing.ProxyPortletBackingContext;
import com.bea.wsrp.consumer.i18n.ConsumerLogger;
import com.bea.wsrp.consumer.l10n.ConsumerExceptionTextFormatter;
import com.bea.wsrp.consumer.management.portlet.IProxyPortletStateManager;
import com.bea.wsrp.consumer.management.portlet.ProxyPortletManagerException;
import com.bea.wsrp.consumer.management.producer.ProducerManagerException;
import com.bea.wsrp.consumer.markup.BlockingInteractionRequestContext;
import com.bea.wsrp.consumer.markup.BlockingInteractionResponseContext;
import com.bea.wsrp.consumer.markup.GetMarkupRequestContext;
import com.bea.wsrp.consumer.markup.GetRenderDependenciesRequestContext;
import com.bea.wsrp.consumer.markup.GetRenderDependenciesResponseContext;
import com.bea.wsrp.consumer.markup.MarkupServicesFacade;
import com.bea.wsrp.consumer.markup.RewritingReaderFactory;
import com.bea.wsrp.consumer.markup.UserContextSessionHelper;
import com.bea.wsrp.consumer.markup.WsrpRewritingReader;
import com.bea.wsrp.consumer.registry.ProducerRegistry;
import com.bea.wsrp.ext.holders.InteractionRequestState;
import com.bea.wsrp.faults.InvalidCookieException;
import com.bea.wsrp.faults.InvalidSessionException;
import com.bea.wsrp.model.IPortletContext;
import com.bea.wsrp.model.markup.IRenderDependencyTag;
import com.bea.wsrp.model.markup.IScriptFragment;
import com.bea.wsrp.model.markup.IUrlTemplates;
import com.bea.wsrp.model.markup.PortletStateChange;
import com.bea.wsrp.util.DomUtils;
import com.bea.wsrp.util.WsrpConstantUtils;
import com.bea.wsrp.wsdl.ContainerAwareWsdlPool;
import com.bea.wsrp.wsdl.WsdlInfo;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Acts as its own BlockingActionEvent listener: the event queued during postback is fired in
 * raiseChangeEvents and arrives back at handleEvent. The consumer session ID, the opaque
 * navigational state and that state's source are the three values this class adds to the control
 * state.
 */
public class ProxyPortlet extends Portlet implements BlockingActionEventListener
{
   // Debugging
   private static final Debug              debug                             = Debug.getInstance(ProxyPortlet.class);
   /**
    * Builds the localized message text for the ProducerManagerException that init records when no
    * producer is registered under the configured handle.
    */
   private static final ConsumerExceptionTextFormatter formatter             = new ConsumerExceptionTextFormatter();
   // Portlet configuration
   private          String                 portletHandle;                   // maps to a PortletContext.portletHandle
   /**
    * Passed to cookie registration and cookie setup, and copied into every request context built
    * here.
    */
   private          String                 groupId;                         // WSRP group identifier
   /**
    * Key that init uses to look up _producerInfo in the ProducerRegistry; it also forms part of
    * the render-dependency cache key.
    */
   private          String                 producerHandle;                  // maps to a ProducerInfo
   /**
    * Master switch for sending URL templates; when false, shouldSendTemplates and the
    * invalid-session recovery never attach templates.
    */
   private          boolean                doesUrlTemplateProcessing;
   /**
    * When true, templates are sent only while no consumer session ID exists; when false and
    * template processing is on, they go with every request.
    */
   private          boolean                templatesStoredInSession;
   private          boolean                userContextStoredInSession;
   /**
    * Starts as readOnly, is refreshed from the state manager in init and in getPortletStateChange,
    * and becomes readWrite once a producer reply yields a new portlet instance ID.
    */
   private          PortletStateChange   portletStateChange              = PortletStateChange.readOnly;
   /**
    * Opaque producer state sent in each request's portlet context; init loads it when
    * customization is on, and processStateChanges replaces it with the producer's reply.
    */
   private          byte[]                 portletState;
   // Event Handling
   private          BlockingActionEvent    blockingActionEvent;
   /**
    * Obtained and subscribed to in init; raiseChangeEvents fires the pending blockingActionEvent
    * through it and then clears the field, so each queued action is sent once.
    */
   private          BlockingActionEvent.Manager    blockingActionEventManager;
   // Request state and child nodes
   private          String                 sessionId;
   /**
    * A single ControlState reused by saveInitialState, which clears it and fills it again on each
    * call rather than allocating a new one.
    */
   private          ControlState           initialControlState;
   /**
    * Reply from the most recent blocking interaction, exposed to subclasses through
    * getResponseContext.
    */
   private          BlockingInteractionResponseContext responseContext;
   /**
    * Child built for the current mode's local content URI. setupLocalModeTree replaces it each
    * time it runs, and it stays null when loading a portal tree fails.
    */
   private          UIControl              altModeTree;
   /**
    * First ProxyPortletContent child found by init; suspended while a local mode tree is shown and
    * resumed when the mode has no local content.
    */
   private          UIControl              remoteTree;
   // Lifecycle
   private static final VisitorType[] initLifecycle = {VisitorType.initVisitorType};
   // Other
   private static Set<String>           reservedParams             = new HashSet<String>();

   /**
    * Holds the failure recorded by init, postback, event handling or rendering; each later failure
    * overwrites the earlier one, and preRender skips its work while one is present.
    */
   private          Throwable              throwable;
   /**
    * -1 means not yet resolved: the getter then loads the registry's default once and caches it in
    * this field.
    */
   private          int            connectionEstablishmentTimeoutMSecs   = -1;
   /**
    * Uses the same -1 sentinel as the establishment timeout and is resolved lazily by
    * getConnectionTimeoutMSecs.
    */
   private          int            connectionTimeoutMSecs                = -1;

   /**
    * Transient and created on first use by getEventBatcher, so after deserialization a new batcher
    * is built when next requested.
    */
   transient private PortletEventBatcher    eventBatcher;
   /**
    * Null when the registry knows no producer for the handle; init then records a
    * ProducerManagerException and stops before any producer-dependent setup.
    */
   private ProducerInfo _producerInfo;
   /**
    * Gates TitleReplacementFeature: it renders its variables only while this is true. Only code in
    * the same package can set it.
    */
   private boolean usingDynamicTitle = false;

    /**
     * The feature name and the three variable keys are shared by both title features, which
     * publish the label, the escaped title and a TitleMode under these keys.
     */
    public static final String TITLE_REPLACEMENT_FEATURE = "portlettitlereplacement";
    public static final String TITLE_ID = "titleId";
    public static final String TITLE_VALUE = "titleValue";
    public static final String TITLE_MODE = "titleMode";

    /**
     * Name of the shared cache that maps a RenderDependencyCacheKey to an Object[] of dependency
     * tags and script fragments.
     */
    private static final String PROXY_PORTLET_RENDER_DEPENDENCY_CACHE= "proxyPortletRendeDependenciesCache";

    static {
        // Fills the static set once per class load. The set is handed to every
        // BlockingInteractionRequestContext built in handleEvent, together with the framework's
        // own reserved URL parameters.
        reservedParams.addAll(FrameworkUrlConstants.getAllReservedParameters());
        // Version 1 Constants
        reservedParams.add("wsrp-urlType");
        reservedParams.add("wsrp-url");
        reservedParams.add("wsrp-requiresRewrite");

        // Version 1 Constants
        reservedParams.add("wsrp-token");
        reservedParams.add("wsrp-navigationalState");
        reservedParams.add("wsrp-interactionState");
        reservedParams.add("wsrp-mode");
        reservedParams.add("wsrp-windowState");
        reservedParams.add("wsrp-fragmentId");
        reservedParams.add("wsrp-secureURL");
        reservedParams.add("wsrp-portletHandle");
        reservedParams.add("wsrp-userContextKey");
        reservedParams.add("wsrp-portletInstanceKey");
        reservedParams.add("wsrp-sessionID");

        // Rewriting syntax
        reservedParams.add("wsrp_rewrite?");
        reservedParams.add("/wsrp_rewrite");
        reservedParams.add("wsrp_rewrite_");

    }

   /**
    * Tells the look and feel how a title should be used: TitleReplacementContainerFeature
    * publishes CONTAINER and TitleReplacementFeature publishes REPLACEMENT.
    */
   public enum TitleMode {

       CONTAINER,
       REPLACEMENT
   };


	/* ------------------------------------------------------------------------------------- */
    /**
     * Creates a <code>PresentationContext</code> for the proxy portlet
     *
     * @return The ProxyPortletPresentationContext
     */
    @Override
	public PresentationContext getPresentationContext() {
        // A new context object is built on every call; nothing is cached on the portlet.
        return new ProxyPortletPresentationContext(this);
    }

    /**
     * Creates a <code>BackingContext</code> for the proxy portlet.
     * @return The ProxyPortletBackingContext
     */
    @Override
	public BackingContext getBackingContext() {
        // Like the presentation context, a new backing context is built on each call.
        return new ProxyPortletBackingContext(this);
    }

    /**
     * Creates a <code>BackingContext</code> for the proxy portlet for the given request.
     * @return The ProxyPortletBackingContext
     */
	public BackingContext createBackingContext(HttpServletRequest request) {
        // Builds the same backing context as getBackingContext; the request argument plays no part
        // in it.
        return new ProxyPortletBackingContext(this);
    }

	/* ------------------------------------------------------------------------------------- */

	protected String getCacheKey() {
        // Makes cached output vary with the window state, mode, consumer session and navigational
        // state, so a change to any of them misses the cache.
        String baseKey = getUniqueKey();
        return createUniqueKey(baseKey);
    }

   // Extends the base key with window state, mode, consumer session and navigational state
   private String createUniqueKey(String baseKey) {
      // The parts are joined with no separator, and StringBuilder writes null as the text "null".
      // For example, base key "k", state "normal", mode "view", no session and nav state "n" give
      // "knormalviewnulln".
      StringBuilder builder = new StringBuilder(baseKey);
      builder.append(getWindowState().getName());
      builder.append(getWindowMode().getName());
      builder.append(getConsumerSessionId());
      builder.append(getNavigationalState());
      return builder.toString();
   }

	/* ------------------------------------------------------------------------------------- */
    /**
     * Initialize the proxy portlet.
     */
    @Override
    protected void init() {
        // The producer lookup happens before super.init so that a disabled producer suspends this
        // control first. init then returns right after the framework init, skipping state loading,
        // cookie registration, listener setup and templates.
        _producerInfo = ProducerRegistry.getInstance(getServletContext()).getProducerInfo(getProducerHandle());
        if (_producerInfo != null &&
                !_producerInfo.isEnabled()) {
            setSuspended(true);
        }
        super.init();

        if (_producerInfo != null &&
                !_producerInfo.isEnabled()) {
            return;
        }

      // Customized state is loaded only when customization is enabled and an instance ID exists.
      // Integer.valueOf requires the ID to be a decimal integer string and throws
      // NumberFormatException otherwise.
      if (AppDescriptor.getInstance().isCustomizationEnabled() && getInstanceId() != null)
      {
          PortletInstanceId id = new PortletInstanceId(Integer.valueOf(getInstanceId()));
          IProxyPortletStateManager stateManager = IProxyPortletStateManager.Factory.getInstance();
          try
          {
              portletStateChange = stateManager.getPortletStateChange(getDefinitionLabel(),
                                                                      getInstanceLabel(), id,
                                                                      getPortletHandle(),
                                                                      getHttpServletRequest(),
                                                                      getServletContext());
             portletState = stateManager.getPortletState(getDefinitionLabel(),
                                                         getInstanceLabel(), id,
                                                         getPortletHandle(),
                                                         getHttpServletRequest(),
                                                         getServletContext());
          }
          catch (UnsupportedOperationException uoe)
          {
              // A state manager that does not support this operation leaves the defaults in place:
              // readOnly and a null portlet state.
              debug.out(uoe);
          }
          catch (ProxyPortletManagerException ppme)
          {
              // A state-manager failure is recorded, but init goes on, so cookies, listener and
              // trees are still set up.
              throwable = ppme;
          }
      }

      // A missing producer is recorded as a failure, and the return skips cookie registration,
      // listener setup, remote-tree lookup, templates and saveInitialState.
      if (_producerInfo == null) {
          throwable = new ProducerManagerException(formatter.producerDoesNotExist(getProducerHandle(),
                                                                                  ApplicationHelper.getWebAppName(getServletContext())));
          return;
      }

      // Registers the cookie context for this producer, group and instance, which the later
      // ensureInitCookies and getSetCookies calls work against.
      MarkupServicesFacade.registerCookieContext(getHttpServletRequest(),
                                                 getProducerHandle(),
                                                 _producerInfo.getCookieProtocolVal(),
                                                 groupId,
                                                 getInstanceLabel());


      // Subscribes this portlet so that the BlockingActionEvent fired in raiseChangeEvents is
      // delivered to handleEvent.
      blockingActionEventManager = BlockingActionEvent.getEventManager(this);
      blockingActionEventManager.addListener(this);

      // Takes the first ProxyPortletContent child as the remote tree and skips every other child;
      // a null iterator or no match leaves remoteTree null.
      Iterator<?> childIterator = getChildren();
      while (childIterator != null && childIterator.hasNext()) {
          UIControl child = (UIControl) childIterator.next();
          if (!(child instanceof ProxyPortletContent)) {
              continue;
          }
          remoteTree = child;
          // suspend the remote tree while its content is loaded asynchronously
          if (isAsyncContent() && !isContentOnly())
              child.setSuspended(true);
          break;
       }

       // Templates are built here only when the look and feel is configured; otherwise
       // handlePostbackData builds them on the first postback.
       LookAndFeel laf = LookAndFeel.getLookAndFeel(getHttpServletRequest());
       if (laf.isConfiged())
       {
           templates = TemplatesFactory.createTemplates(getHttpServletRequest(),
                                                        getHttpServletResponse(),
                                                        getServletContext(),
                                                        getInstanceLabel());
       }
       // Takes the snapshot returned by getInitialState once the session and navigational fields
       // are in place.
       saveInitialState();
   }

   /**
    * Reads the three values in the order saveState writes them, after the superclass's data. Each
    * read falls back on its own when it fails: a null session ID, modeScoped as the source and a
    * null opaque state.
    */
   @Override
   protected void loadState(ControlStateReader initialState)
   {
      super.loadState(initialState);
      try
      {
         sessionId = initialState.readString();
      }
      catch (Throwable t)
      {
         sessionId = null;
      }
      try
      {
          String source = initialState.readString();
          // An unknown or null string makes fromString throw, and the catch below turns that into
          // modeScoped.
          opaqueNavStateSource = OpaqueNavStateSource.fromString(source);
      } catch (Throwable t)
      {
          opaqueNavStateSource = OpaqueNavStateSource.modeScoped;
      }
      try
      {
          opaqueNavState = initialState.readString();
      } catch (Throwable t)
      {
          opaqueNavState = null;
      }

      // When the restored mode has local content, the local tree is built, the remote tree is
      // suspended and the new tree is initialized. When it has none but an older local tree
      // exists, that tree is suspended and the remote tree resumes unless async content is loading
      // it outside content-only mode.
      if (getWindowMode().getContentUri() != null) {
         if (debug.ON) debug.out("Setting local mode tree for mode: " + getWindowMode());
         setupLocalModeTree();
         setSuspended(remoteTree, true);
         if (altModeTree != null)
            Lifecycle.run(altModeTree, initLifecycle);
      }
      else if (this.getWindowMode().getCurrentContentUri() == null && altModeTree != null) {
         setSuspended(altModeTree, true);
         if (!isAsyncContent() || isContentOnly())
            setSuspended(remoteTree, false);
      }

      // Refreshes the snapshot so that it matches the state just loaded.
      saveInitialState();
   }

    /**
     * Saves the initial state: the consumer session ID and the navigational state.
     */
    @Override
	protected void saveInitialState() {
      // Adds the session ID, the source name and the opaque state ahead of the superclass's own
      // elements. saveCurrentState uses the same order, so the two snapshots line up.
      if (initialControlState == null)
         initialControlState = new ControlState.ControlStateImpl();
      else
         initialControlState.clear();
      initialControlState.addStateElement(sessionId);
      initialControlState.addStateElement(opaqueNavStateSource.toString());
      initialControlState.addStateElement(opaqueNavState);

      super.saveCurrentState(initialControlState);
   }

   @Override
    public ControlState getInitialState() {
      // Stays null until init or loadState has saved a snapshot, and init skips that when the
      // producer is disabled or missing.
      return initialControlState;
   }

   @Override
    public void saveCurrentState(ControlState controlState){
      // Same three values in the same order as saveInitialState, again before the superclass's
      // elements.
      controlState.addStateElement(sessionId);
      controlState.addStateElement(opaqueNavStateSource.toString());
      controlState.addStateElement(opaqueNavState);

      super.saveCurrentState(controlState);
   }

   @Override
    public void saveState(ControlStateWriter writer)
   {
      // The superclass writes first and the three strings follow, matching the order loadState
      // reads. A write failure is only logged, so the caller never sees it.
      super.saveState(writer);
      try
      {
         writer.writeString(sessionId);
         writer.writeString(opaqueNavStateSource.toString());
         writer.writeString(opaqueNavState);
      }
      catch (Throwable t)
      {
         debug.out(t);
      }
   }
   @Override
   protected boolean handlePostbackData(String newValue) {
       boolean raiseEvents = false;
       // Builds templates lazily when init did not, for example when the look and feel was not
       // configured.
       if (templates == null) {
           templates = TemplatesFactory.createTemplates(getHttpServletRequest(),
                                                           getHttpServletResponse(),
                                                           getServletContext(),
                                                           getInstanceLabel());
       }

       // Process regular postback data
       raiseEvents = super.handlePostbackData(newValue);

       // When the request is not addressed to this portlet, a refresh event is fired and the
       // method returns early, so the cache is not invalidated and no wsrp-* parameters are
       // applied.
       RequestParameters requestParameters = getContext().getRequestParameters();
       // If the request does not target this portlet, a refresh action event is raised
       // and no further postback processing is done.

       if (raiseRefreshActionEvent(requestParameters)) return raiseEvents;      

       // Clear the cache on post back.
       invalidateCache();

       // Initialize the session cookie if needed
       try
       {
          // Needs _producerInfo to be non-null. An invalid session clears the stored consumer
          // session ID, and any failure is recorded; in both cases the rest of the postback is
          // skipped and only the superclass's result is returned.
          MarkupServicesFacade.ensureInitCookies(getHttpServletRequest(),
                                                 getHttpServletResponse(),
                                                 getServletContext(),
                                                 getProducerHandle(),
                                                 getGroupId(),
                                                 getInstanceLabel(),
                                                 _producerInfo.getCookieProtocolVal(),
                                                 getConnectionEstablishmentTimeoutMSecs(),
                                                 getConnectionTimeoutMSecs());
       }
       catch (InvalidSessionException ise)
       {
          // Remove the invalid session ID.
          setConsumerSessionId(null);
          throwable = ise;
          return raiseEvents;
       }
       catch (Throwable t)
       {
          throwable = t;
          debug.out(t);
          return raiseEvents;
       }



       // The mode value is normalized by denamespaceName with the "wsrp:" namespace before the
       // mode change is queued, and raiseChangeEvents applies it later.
       String value = requestParameters.getParameter("wsrp-mode");
       if (value != null)
       {
         value = WsrpConstantUtils.denamespaceName(value, "wsrp:");
         if (debug.ON) debug.out("Mode change request: " + value);
         super.setupModeChangeEvent(value);
         raiseEvents = true;
       }

       // The window state is handled the same way as the mode: normalized, queued as a state
       // change and raised later.
       value = requestParameters.getParameter("wsrp-windowState");
       if (value != null)
       {
         value = WsrpConstantUtils.denamespaceName(value, "wsrp:");
         if (debug.ON) debug.out("State change request: " + value);
         super.setupStateChangeEvent(value);
         raiseEvents = true;
       }

       // A render URL stores its navigational state as request-sourced and as the mode's current
       // content URI. A blockingAction or standalone URL queues an event for raiseChangeEvents.
       // Any other type, or none, changes nothing here.
       String urlType = requestParameters.getParameter("wsrp-urlType");
       if ("render".equals(urlType))
       {
           // Set the local tree's contentUri to be the navigational state string component of the
           // postback parameters.
         String navigationalState = getHttpServletRequest().getParameter("wsrp-navigationalState");
         opaqueNavState = navigationalState;
         opaqueNavStateSource = OpaqueNavStateSource.request;
           getWindowMode().setCurrentContentUri(navigationalState);
       }
       else if ("blockingAction".equals(urlType) || "standalone".equals(urlType))
       {
           blockingActionEvent = new BlockingActionEvent(this);
           raiseEvents = true;
       }

      return raiseEvents;
   }

   /**
    * Builds and adds the child tree for the current mode's local content URI:
    * a portal tree, a page flow or a JSP.
    */
   private void setupLocalModeTree()
   {
      // Needs a non-null content URI, which both callers check. A URI with a portal extension is
      // loaded as a control tree, a ".jpf" URI becomes page-flow content driven by the mode's
      // action, and anything else becomes JSP content with the mode's backing file and error URI.
      String modeContentUri = getWindowMode().getContentUri();
      if (PortalExtensions.uriHasPortalExtension(modeContentUri))
      {
         if (debug.ON) debug.out("Adding child tree for: " + modeContentUri);
         UIContext uiContext = getContext();
         // Cleared first so that a failed load leaves it null; both callers check for null before
         // running the init lifecycle on it.
         altModeTree = null;
         try
         {
            altModeTree = UIServletInternal.getTree(modeContentUri, uiContext, false, null);
         }
         catch (IOException ioe)
         {
            NetUIxLoggerFactory.getLogger().errorTryingToGetUIControlTree(modeContentUri, ioe);
            throwable = ioe;
         }
         catch (ServletException e)
         {
            NetUIxLoggerFactory.getLogger().errorTryingToGetUIControlTree(modeContentUri, e);
            throwable = e;
         }
         // On a load failure the error is logged and recorded, and nothing is added as a child.
         if (altModeTree == null)
            return;
         // Every Page directly under the loaded tree is made active and visible so that it renders
         // inside this portlet.
         Iterator<?> children = altModeTree.getChildren();
         while (children.hasNext())
         {
            UIControl uiControl = (UIControl) children.next();
            if (uiControl instanceof Page)
            {
               ((Page) uiControl).setActive(true);
               uiControl.setVisible(true);
            }
         }
         // The loaded tree becomes a child of this portlet, so the framework lifecycle visits it
         // along with the other children.
         addChild(altModeTree);
      }
      else if (modeContentUri.endsWith(".jpf"))
      {
         PageFlowContent content = new PageFlowContent();
         content.setAction(getWindowMode().getAction());
         altModeTree = content;
         addChild(altModeTree);
      }
      else
      {
         JspContent content = new JspContent();
         content.setContentUri(modeContentUri);
         content.setBackingFile(getWindowMode().getBackingFile());
         content.setErrorUri(getWindowMode().getErrorUri());
         altModeTree = content;
         addChild(altModeTree);
      }
   }

   /**
    * Renders through the parent only when the current mode has no local content URI.
    *
    * @param writer the writer passed on to the parent
    * @throws IOException when an output error occurs
    */
    @Override
	public void postBeginRender(Writer writer) throws IOException
   {
      if (getWindowMode().getContentUri() == null)
         super.postBeginRender(writer);
   }

	/* ------------------------------------------------------------------------------------- */
    /**
     * Sets up local tree if there is one to be rendered.   Defers to remote tree 
     * otherwise.
     */
   @Override
   protected void raiseChangeEvents() {
      // Runs after the superclass has raised its change events, then re-checks the current mode.
      // The old local tree is suspended before a new one is built, and a local mode suspends the
      // remote tree; without local content, the remote tree resumes unless async content is
      // loading it outside content-only mode.
      super.raiseChangeEvents();

      if (getWindowMode().getContentUri() != null) {
         // Get and add a child node for the altMode
          if (altModeTree != null) setSuspended(altModeTree, true);
          setupLocalModeTree();
         setSuspended(remoteTree, true);
         if (altModeTree != null)
            Lifecycle.run(altModeTree, initLifecycle);
      }
      else if (getWindowMode().getContentUri() == null && altModeTree != null) {
         setSuspended(altModeTree, true);
         if (!isAsyncContent() || isContentOnly())
            setSuspended(remoteTree, false);
      }

      // The queued blocking action is fired only after the trees are set, and the field is cleared
      // so the same event is not fired again on a later pass.
      if (blockingActionEvent != null) {
         blockingActionEventManager.fireEvent(blockingActionEvent);
         blockingActionEvent       = null;
      }
   }


   /**
    * Does nothing for a window in DELETE state. Otherwise it builds a blocking-interaction request
    * from the portlet's handle, state, mode, window state, session, templates and request data,
    * calls the producer and applies the reply; any failure is recorded rather than thrown.
    */
   public void handleEvent(Object source, BlockingActionEvent event) {
      if (this.getWindowState().getName().equals(WindowCapabilities.DELETE.getName()))
         return;
      boolean streamUpload;
      // MIME streaming needs the producer's WSDL to accept MIME and a multipart request. A failed
      // WSDL lookup counts as no support. For example, "Multipart/form-data" matches after
      // lowercasing, and an enabled local proxy turns streaming on in any case.
      try {
         WsdlInfo wsdlInfo = ContainerAwareWsdlPool.Factory.getInstance(
                              getServletContext()).getWsdlInfo(_producerInfo.getWsdlUrl(), producerHandle);
         streamUpload = wsdlInfo.acceptsMime();
      } catch (Throwable t) {
         debug.out(t);
         streamUpload = false;
      }
      String contentType = getHttpServletRequest().getContentType();
      streamUpload = contentType != null
            && streamUpload
            && contentType.toLowerCase().startsWith("multipart/");
      if (debug.ON) debug.out("Sending MIME? " + streamUpload);
      streamUpload = streamUpload
            || ProducerRegistry.getInstance(getServletContext()).isLocalProxyEnabled();
      // The reserved parameter names go with the request context, and the raw interaction state,
      // navigational state and interaction attribute below come straight from the servlet request.
      BlockingInteractionRequestContext requestContext = new BlockingInteractionRequestContext(
                  getHttpServletRequest(), getHttpServletResponse(), getServletContext(), reservedParams);
      requestContext.setReturnContentToCaller(this.isReturnContentToCaller());
      IPortletContext portletContext = requestContext.getPortletContext();
      portletContext.setPortletHandle(getPortletHandle());
      portletContext.setPortletState(getPortletState());
      requestContext.setPortletInstanceLabel(getInstanceLabel());
      requestContext.setPortletStateChange(getPortletStateChange());
      requestContext.setWindowState(getWindowState().getName());
      requestContext.setMode(getWindowMode().getName());
      requestContext.setSessionID(getConsumerSessionId());

      // Templates are attached only under the rules in shouldSendTemplates.
      if (shouldSendTemplates())
      {
         requestContext.setTemplates(templates);
      }
      requestContext.setUrlTemplateProcessingOn(isDoesUrlTemplateProcessing());
      requestContext.setUserContextStoredInSession(isUserContextStoredInSession());
      requestContext.setProducerInfo(getProducerInfo());
      requestContext.setConnectionTimeoutMSecs(getConnectionTimeoutMSecs());
      requestContext.setGroupId(getGroupId());
      requestContext.setStreamUploadOn(streamUpload);
      // Streaming upload and read upload are always set to opposite values.
      requestContext.setReadUploadOn(!streamUpload);
      requestContext.setRequiredUserPropertiesControlData(getRequiredUserProperties());
      requestContext.setInteractionState(getHttpServletRequest().getParameter("wsrp-interactionState"));
      requestContext.setNavigationalState(getHttpServletRequest().getParameter("wsrp-navigationalState"));
      requestContext.setInteractionRequestState(getHttpServletRequest().getAttribute(InteractionRequestState.KEY));

      requestContext.setUserAgent(getHttpServletRequest().getHeader("User-Agent"));
      requestContext.setRequestVerb(getHttpServletRequest().getMethod());

      try
      {
         // Invokes the producer, with one retry for an invalid cookie or session, and then
         // redirects or applies the state changes and events from the reply.
         responseContext = invokePerformBlockingInteraction(requestContext);
         processUpdateResponse(requestContext, responseContext);
      }

      catch (Throwable t)
      {
          throwable = t;
          debug.out(t);
      }
   }

   /**
    * Clears the session ID in both the field and the HTTP session first, so getConsumerSessionId
    * returns null and sendTemplates reduces to template processing being on and templates being
    * stored in the session. Then every portlet of this producer in the session is marked dirty.
    */
   protected void setupForHandlingInvalidCookie(GetMarkupRequestContext requestContext)
   {
      setConsumerSessionId(null);
      boolean sendTemplates = (doesUrlTemplateProcessing && templatesStoredInSession &&
                               (getConsumerSessionId() == null));
      
      setupRequestContext(requestContext, sendTemplates);

      UserContextSessionHelper.markAllPortletsDirty(
            requestContext.getHttpServletRequest().getSession(false),
            requestContext.getProducerInfo().getProducerHandle());
   }

   /**
    * With forceTemplates, templates go whenever URL template processing is on; without it, only
    * when templates are also kept in the session. Every caller in this class passes true.
    */
   protected void setupForHandlingInvalidSession(GetMarkupRequestContext requestContext,
                                                 boolean forceTemplates)
   {
      setConsumerSessionId(null);
      boolean sendTemplates;
      if( forceTemplates )
      {
         sendTemplates = doesUrlTemplateProcessing;
      }
      else
      {
         sendTemplates = doesUrlTemplateProcessing &&
                 templatesStoredInSession;
      }

      setupRequestContext(requestContext, sendTemplates);

      UserContextSessionHelper.markAllPortletsDirty(
            requestContext.getHttpServletRequest().getSession(false),
            requestContext.getProducerInfo().getProducerHandle());
   }


   /**
    * Templates already on the context are kept; they are filled in only when none are set and
    * sendTemplates is true.
    */
   private void setupTemplates(GetMarkupRequestContext requestContext, boolean sendTemplates)
   {
      if (requestContext.getTemplates() == null)
      {
         if (sendTemplates)
         {
            requestContext.setTemplates(templates);
         }
      }
   }

   /**
    * Shared by cookie and session recovery: clears the session ID on the outgoing request and adds
    * templates if needed.
    */
   private void setupRequestContext(GetMarkupRequestContext requestContext, boolean sendTemplates)
   {
      // Clear the session ID so the producer treats this as a new session.
      requestContext.setSessionID(null);

      setupTemplates(requestContext, sendTemplates);
   }
   /**
    * Retries once through the facade's invalid-cookie path. If that retry reports an invalid
    * session, it falls back to session recovery with templates forced, and any other failure goes
    * to the caller.
    */
   private BlockingInteractionResponseContext handleInvalidCookie(BlockingInteractionRequestContext
                                                                     requestContext)
     throws Throwable
   {
      BlockingInteractionResponseContext responseContext;
      try
      {
          // Configure the request context for handling the invalid cookie
        setupForHandlingInvalidCookie(requestContext);

        responseContext = MarkupServicesFacade.handleInvalidCookie(requestContext);
      }
      catch (InvalidSessionException ise)
      {
         debug.out(ise);

         responseContext = handleInvalidSession(requestContext, true);
      }
      return responseContext;
   }

   // Handle invalid cookie for lifecycle other than a blocking interaction
   private GetRenderDependenciesResponseContext handleInvalidCookie(GetRenderDependenciesRequestContext
                                                                     requestContext)
     throws Throwable
   {
      // Same recovery as the blocking-interaction overload, applied to a render-dependency
      // request.
      GetRenderDependenciesResponseContext responseContext;
      try
      {
          // Configure the request context for handling the invalid cookie
        setupForHandlingInvalidCookie(requestContext);

        responseContext = MarkupServicesFacade.handleInvalidCookie(requestContext);
      }
      catch (InvalidSessionException ise)
      {
         debug.out(ise);

         responseContext = handleInvalidSession(requestContext, true);
      }
      return responseContext;
   }


   /**
    * Resets the session and templates on the request, then lets the facade retry; a failure in
    * that retry is passed to the caller.
    */
   private BlockingInteractionResponseContext handleInvalidSession(BlockingInteractionRequestContext requestContext,
                                                                   boolean forceTemplates)
           throws Throwable
   {
      setupForHandlingInvalidSession(requestContext, forceTemplates);

      return MarkupServicesFacade.handleInvalidSession(requestContext);
   }

   private GetRenderDependenciesResponseContext handleInvalidSession(GetRenderDependenciesRequestContext requestContext,
                                                                   boolean forceTemplates)
           throws Throwable
   {
      setupForHandlingInvalidSession(requestContext, forceTemplates);

      return MarkupServicesFacade.handleInvalidSession(requestContext);

   }

   /**
    * Skips everything once a failure is recorded. An invalid session clears the consumer session
    * ID and records it, yet rendering goes on; any other cookie failure returns early. Render
    * dependencies are fetched only when enabled, and both title features are added on each call.
    */
   @Override
	protected void preRender()
   {
      super.preRender();
      if (getFailure() != null)
         return;

      // Initialize the session cookie if needed
      try
      {
         MarkupServicesFacade.ensureInitCookies(getHttpServletRequest(),
                                                getHttpServletResponse(),
                                                getServletContext(),
                                                getProducerHandle(),
                                                getGroupId(),
                                                getInstanceLabel(),
                                                _producerInfo.getCookieProtocolVal(),
                                                getConnectionEstablishmentTimeoutMSecs(),
                                                getConnectionTimeoutMSecs());
      }
      catch (InvalidSessionException ise)
      {
         setConsumerSessionId(null);
         throwable = ise;
      }
      catch (Throwable t)
      {
         throwable = t;
         return;
      }

      if (isInvokeRenderDependencies())
      {
         try
         {
            // An IOException while publishing dependencies is recorded as the failure and does not
            // stop the title features from being added.
            getRenderDependencies();
         }
         catch (IOException ioe)
         {
            throwable = ioe;
         }
      }

      addHookedFeature(new TitleReplacementContainerFeature(this));
      addHookedFeature(new TitleReplacementFeature(this));
   }

	/* ------------------------------------------------------------------------------------- */
    public void setPortletHandle(String portletHandle){
      // Sets the configured handle, which getPortletHandle passes to the state manager; a producer
      // reply can overwrite it in processStateChanges.
      this.portletHandle = portletHandle;
   }

    public String getPortletHandle(){
      // The handle returned comes from the state manager, which receives the configured handle
      // along with the labels and request, so it may differ from the value that was set.
      return IProxyPortletStateManager.Factory.getInstance().getPortletHandle(getDefinitionLabel(),
                                                                              getInstanceLabel(),
                                                                              portletHandle,
                                                                              getHttpServletRequest(),
                                                                              getServletContext());
   }

   public void setProducerHandle(String producerHandle){
      this.producerHandle = producerHandle;
   }

   public String getGroupId(){
      return groupId;
   }

   public void setGroupId(String groupId){
      this.groupId = groupId;
   }

   public String getProducerHandle(){
      return producerHandle;
   }

   public boolean isInvokeRenderDependencies() {
       return invokeRenderDependencies;
   }

   public void setInvokeRenderDependencies(boolean invokeRenderDependencies) {
       this.invokeRenderDependencies = invokeRenderDependencies;
   }

   public void setDoesUrlTemplateProcessing(boolean doesUrlTemplateProcessing){
      this.doesUrlTemplateProcessing = doesUrlTemplateProcessing;
   }

   public boolean isDoesUrlTemplateProcessing(){
      return doesUrlTemplateProcessing;
   }

   public void setTemplatesStoredInSession(boolean templatesStoredInSession){
      this.templatesStoredInSession = templatesStoredInSession;
   }

   public boolean isTemplatesStoredInSession(){
      return templatesStoredInSession;
   }

   public int getConnectionEstablishmentTimeoutMSecs(){
      // A value set explicitly is returned as it is; for example, after setting 5000 the registry
      // is not consulted. Setting -1 makes the next call load the default again.
      if (connectionEstablishmentTimeoutMSecs == -1) {
         connectionEstablishmentTimeoutMSecs = ProducerRegistry.getInstance(getServletContext()).getConnectionEstablishmentTimeout();
      }
      return connectionEstablishmentTimeoutMSecs;
   }

   public void setConnectionEstablishmentTimeoutMSecs(int connectionEstablishmentTimeoutMSecs){
      this.connectionEstablishmentTimeoutMSecs = connectionEstablishmentTimeoutMSecs;
   }

   public int getConnectionTimeoutMSecs(){
      if (connectionTimeoutMSecs == -1) {
         connectionTimeoutMSecs = ProducerRegistry.getInstance(getServletContext()).getConnectionTimeout();
      }
      return connectionTimeoutMSecs;
   }

   public void setConnectionTimeoutMSecs(int connectionTimeoutMSecs){
      this.connectionTimeoutMSecs = connectionTimeoutMSecs;
   }

   // 2 = clone before write, 3 = read only, 1 = read/write
   public void setPortletStateChange(int portletStateChange){
      // The assertion runs only when assertions are enabled; any other value leaves the current
      // setting unchanged.
      assert portletStateChange == 2 ||
               portletStateChange == 3 ||
               portletStateChange == 1;
      if (portletStateChange == 2)
         this.portletStateChange = PortletStateChange.cloneBeforeWrite;
      else if (portletStateChange == 3)
         this.portletStateChange = PortletStateChange.readOnly;
      else if (portletStateChange == 1)
         this.portletStateChange = PortletStateChange.readWrite;
   }

   public PortletStateChange getPortletStateChange() {
       // Asks the state manager again on every call. A missing instance ID is passed as null, an
       // unsupported operation keeps the previous value, and a manager error is recorded while the
       // previous value is returned.
       PortletInstanceId id = getInstanceId() == null ? null : new PortletInstanceId(Integer.valueOf(getInstanceId()).intValue());
       IProxyPortletStateManager stateManager = IProxyPortletStateManager.Factory.getInstance();
       try {
           portletStateChange = stateManager.getPortletStateChange(getDefinitionLabel(),getInstanceLabel(),
               id,getPortletHandle(),
               getHttpServletRequest(), getServletContext());
       } catch (UnsupportedOperationException uoe) {
           debug.out(uoe);
       } catch (ProxyPortletManagerException ppme) {
           throwable = ppme;
       }
      return portletStateChange;
   }

   public byte[] getPortletState() {
       // Returns what init loaded or what the last producer reply stored; it is null when neither
       // has happened.
       return portletState;
   }

   protected String getConsumerSessionId() {
       // A null field is filled from the HTTP session attribute named after the instance label,
       // for example "p1_CON_SES_ID" for label "p1". getSession() creates an HTTP session when
       // none exists, and a null result is looked up again on the next call.
       if (sessionId == null) {
           sessionId = (String) getHttpServletRequest().getSession().getAttribute(getInstanceLabel() + "_CON_SES_ID");
       }
       return sessionId;
   }

   protected void setConsumerSessionId(String sessionId) {
       // Writes both the HTTP session attribute and the field so that they stay in step; under the
       // servlet API, setting null removes the attribute.
       getHttpServletRequest().getSession().setAttribute(getInstanceLabel() + "_CON_SES_ID", sessionId);
       this.sessionId = sessionId;
   }

   protected String getNavigationalState() {
       // For modeScoped the state lives in the window mode's current content URI; for request and
       // global it is the opaque value held in this class.
       if (opaqueNavStateSource.equals(OpaqueNavStateSource.modeScoped)) {
           return getWindowMode().getCurrentContentUri();
       }
       else {
           return opaqueNavState;
       }
   }

   /**
    * Makes one call, then at most one recovery retry for an invalid cookie or invalid session. Any
    * failure in the retry, or any other exception, goes to the caller.
    */
   private BlockingInteractionResponseContext invokePerformBlockingInteraction(BlockingInteractionRequestContext requestContext)
           throws Throwable {
       BlockingInteractionResponseContext responseContext;
       // Put the call to perform the blocking interaction inside a try-catch.

       try {
           responseContext = MarkupServicesFacade.invoke(requestContext);
       }
       catch (InvalidCookieException ice) {
           debug.out(ice);

           // Retry the request if we got an invalid cookie.
           responseContext = this.handleInvalidCookie(requestContext);
       }
       catch (InvalidSessionException ise) {
           debug.out(ise);

           // Retry the request if we got an invalid session.
           responseContext = this.handleInvalidSession(requestContext, true);
       }

       return responseContext;
   }

   /**
    * A redirect URL from the producer takes precedence: then no state changes or events from the
    * reply are applied.
    */
   private void processUpdateResponse(BlockingInteractionRequestContext requestContext, BlockingInteractionResponseContext responseContext) throws IOException, ProxyPortletManagerException {
       // If this is a blocking interaction result AND we got a redirectURL, then redirect the
       // user agent.
       if (responseContext.getRedirectURL() != null) {
           processRedirectURL(responseContext);
       }
       else {
           // Handle events and attempt a re-render.
           handleUpdateResponse(requestContext.getPortletContext(),responseContext);
       }
   }

   /**
    * Copies the cookies the facade returns for the redirect URL onto the response, rewrites the
    * URL for this window and sends the redirect, aborting the rest of the lifecycle. A malformed
    * URL only skips the cookie step; an IOException is recorded as the failure.
    */
   private void processRedirectURL(BlockingInteractionResponseContext context) {
       HttpServletResponse httpResponse = getContext().getServletResponse();
       try {
           try {
               URL url = new URL(context.getRedirectURL());
               String[] cookies = MarkupServicesFacade.getSetCookies(getHttpServletRequest(),
                                                                     getProducerHandle(),
                                                                     _producerInfo.getCookieProtocolVal(),
                                                                     getGroupId(),
                                                                     getInstanceLabel(),
                                                                     url);
               for (String cooky : cookies) {
                   httpResponse.addHeader("Set-Cookie", cooky);
               }
           }
           catch (MalformedURLException e) {
               debug.out(e);
               ConsumerLogger.redirectUrlMalformed(
                          ApplicationHelper.getWebAppName(context.getServletContext()),
                          getInstanceLabel(), context.getRedirectURL(), e);
           }
           WsrpRewritingReader rewritingReader = RewritingReaderFactory.getWsrpRewriter(context.getRedirectURL(),
               context.getServletContext(), getHttpServletRequest(), httpResponse, getWindow().getLabel());

           httpResponse.sendRedirect(rewritingReader.getAsString());
           // Aborting stops the framework from rendering a page on top of the redirect that was
           // just sent.
           getContext().setAbortLifecycle(true);
       }
       catch (IOException ioe) {
           debug.out(ioe);
           throwable = ioe;
       }
   }

    protected void handleUpdateResponse(IPortletContext portletContext,
                                        BlockingInteractionResponseContext responseContext)
            throws IOException, ProxyPortletManagerException {

        // State changes come first so that mode and window-state events are queued before the
        // producer's events are published and super.fireEvents runs.
        processStateChanges(portletContext, responseContext);

        List<Event> events = responseContext.getEvents();
        processEvents(events);

        // Fire outgoing events and trigger a re-render.
        super.fireEvents();

    }



    private void processStateChanges(IPortletContext portletContext, BlockingInteractionResponseContext responseContext) throws ProxyPortletManagerException {
        // The consumer session ID is replaced only when the producer returns one, so an absent ID
        // keeps the current session.
        if (responseContext.getSessionID() != null) {
            setConsumerSessionId(responseContext.getSessionID());
        }
        String newMode = responseContext.getNewMode();
        if (newMode != null) {
            // After denamespacing, any remaining "wsrp:" prefix is cut off, e.g. "wsrp:help"
            // becomes "help"; a mode change is queued only when the result differs from the
            // current mode.
            newMode = WsrpConstantUtils.denamespaceName(newMode, "wsrp:");
            if (newMode.startsWith("wsrp:")) {
                newMode = newMode.substring(5);
                if (debug.ON) debug.out("New mode: " + newMode);
            }
            if (!newMode.equals(getWindowMode().getName())) {
                super.setupModeChangeEvent(newMode);
            }
        }
        String newWindowState = responseContext.getNewWindowState();
        if (newWindowState != null) {
            // The window state is only stripped of the "wsrp:" prefix, e.g. "wsrp:maximized"
            // becomes "maximized", and a state change is queued only when it differs from the
            // current state.
            if (newWindowState.startsWith("wsrp:")) {
                newWindowState = newWindowState.substring(5);
                if (debug.ON) debug.out("New window state: " + newWindowState);
            }
            if (!newWindowState.equals(getWindowState().getName())) {
                super.setupStateChangeEvent(newWindowState);
            }
        }

        // A returned portlet context is passed to the state manager together with the old context,
        // then its state and handle are adopted. A different instance ID from the manager is
        // stored on the portlet and switches the state-change policy to readWrite.
        if (responseContext.getPortletContext() != null) {
            PortletInstanceId currentInstanceId = getInstanceId() == null ? null : new PortletInstanceId(Integer.valueOf(getInstanceId()).intValue());
            PortletInstanceId newInstanceId = IProxyPortletStateManager.Factory.getInstance().updatePortletState(getDefinitionLabel(),
                                                                                  getInstanceLabel(),
                                                                                  currentInstanceId,
                                                                                  portletContext,
                                                                                  responseContext.getPortletContext(),
                                                                                  getHttpServletRequest(),
                                                                                  getServletContext());
            this.portletState = responseContext.getPortletContext().getPortletState();
            this.portletHandle = responseContext.getPortletContext().getPortletHandle();
            if (newInstanceId != null && !newInstanceId.equals(currentInstanceId)) {
                setInstanceId(String.valueOf(newInstanceId));
                this.portletStateChange = PortletStateChange.readWrite;
            }
        }
        if (debug.ON) debug.out("Nav state after pbia: " + responseContext.getNavigationalState());
        // For the first protocol version the navigational state becomes the mode's current content
        // URI and is mode-scoped; for other versions it is kept as opaque state that applies
        // regardless of mode.
        if (DomUtils.isV1(responseContext.getNamespaceUri())) {
            // set the navigation state ONLY if v1.
            getWindowMode().setCurrentContentUri(responseContext.getNavigationalState());
            opaqueNavStateSource = OpaqueNavStateSource.modeScoped;
        } else {
            opaqueNavState = responseContext.getNavigationalState();
            opaqueNavStateSource = OpaqueNavStateSource.global;
        }

    }

    /**
     * Rewrites the source definition and instance only on portlet events where they were already
     * set, then fires each event, in list order, through the request's event manager.
     */
    public void processEvents(List<Event> events) {
        // Publish all events in this response.
        // Where set, the source definition and instance are reset
        // to our portlet's definition and instance.
        EventManager eventManager = EventManager.getEventManagerFromRequest(getHttpServletRequest());
        for(Event e:events){
            if (e instanceof PortletEventImpl) {
                if (((PortletEventImpl) e).getSourcePortletDefinition() != null)  {
                    ((PortletEventImpl) e).setSourcePortletDefinition(getDefinitionLabel());
                }
                if (((PortletEventImpl) e).getSourcePortletInstance() != null) {
                    ((PortletEventImpl) e).setSourcePortletInstance(getInstanceLabel());
                }
            }

            eventManager.fireEvent(e);

        }

   }

    /**
     * Returns true and fires a "wlp_pageflow_refresh" event unless _windowLabel equals this
     * portlet's label and the URL type is blockingAction, standalone or render. A missing
     * _windowLabel therefore always raises the refresh.
     */
    private boolean raiseRefreshActionEvent(RequestParameters requestParameters) {
        // Raise a refresh action event unless the _windowLabel matches this portlet's label
        // and the URL type is a blocking action, standalone or render URL.
        String windowLabel = requestParameters.getParameter("_windowLabel");
        String urlType = requestParameters.getParameter("wsrp-urlType");
        boolean raiseRefreshAction = true;
        if (getLabel().equals(windowLabel) && ("blockingAction".equals(urlType)
          || "standalone".equals(urlType)
          || "render".equals(urlType)))
        {
           raiseRefreshAction = false;
        }

        if (raiseRefreshAction)
        {
           GenericEventImpl ev = new GenericEventImpl();
           ev.setName("wlp_pageflow_refresh");
           ev.setSourcePortletDefinition(getDefinitionLabel());
           ev.setSourcePortletInstance(getInstanceLabel());

           UIContext uiContext = getContext();
           EventManager em = uiContext.getEventManager();
           em.fireEvent(ev);
        }
        return raiseRefreshAction;
    }


    protected HttpServletRequest getHttpServletRequest() {
        return getContext().getServletRequest();
    }

    protected HttpServletResponse getHttpServletResponse() {
        return getContext().getServletResponse();
    }

    protected ServletContext getServletContext() {
        return getContext().getServletContext();
    }

    protected Throwable getFailure() {
        return throwable;
    }

    /**
     * The cache is invalidated before the failure is stored, so output cached before the failure
     * is not reused.
     */
    @Override
    public void setFailure(Throwable failure) {
        // Clear the cache on failure.
        invalidateCache();
        throwable = failure;
    }


    protected BlockingInteractionResponseContext getResponseContext() {
        return responseContext;
    }

    /**
     * Postback is cancelled before suspending and reinstated before resuming, so a suspended child
     * stops taking part in postback handling.
     */
    private void setSuspended(UIControl child, boolean value) {
        if (value)
            child.cancelPostback();
        else
            child.reinstatePostback();
        child.setSuspended(value);
    }

    /**
     * Created on first request and reused for the rest of this instance's life.
     */
    public PortletEventBatcher getEventBatcher() {
       if (eventBatcher == null)
          eventBatcher = new PortletEventBatcher(this);
       return eventBatcher;
    }

    protected ProducerInfo getProducerInfo() {
        return _producerInfo;
    }

    /**
     * Looks in the shared cache first when caching is enabled; unless both cached lists are
     * present, it asks the producer, with cookie and session recovery. Failures go through
     * setFailure rather than being thrown, and after a fetch the results are cached when caching
     * is on. Only non-null lists are published.
     */
    private void getRenderDependencies() throws IOException {
        List<IRenderDependencyTag> dependencyTags = null;
        List<IScriptFragment> scriptFragments = null;

        if (isCacheRenderDependencies()) {
            Object[] cached = getCachedRenderDependencies();
            if (cached != null) {
                // A cache entry is an Object[] holding the dependency tags at index 0 and the
                // script fragments at index 1, as cacheRenderDependencies stores them.
                dependencyTags = (List<IRenderDependencyTag>) cached[0];
                scriptFragments = (List<IScriptFragment>) cached[1];

                if (debug.ON) debug.out("Found dependencies and scripts");
            }
        }
        if (dependencyTags == null || scriptFragments == null) {
            GetRenderDependenciesRequestContext requestContext =
                    new GetRenderDependenciesRequestContext(getHttpServletRequest(),
                            getHttpServletResponse(), getServletContext());

            try {
                IPortletContext portletContext = requestContext.getPortletContext();
                portletContext.setPortletHandle(this.getPortletHandle());
                portletContext.setPortletState(this.getPortletState());
                requestContext.setPortletInstanceLabel(getInstanceLabel());
                requestContext.setWindowState(getWindowState().getName());
                requestContext.setMode(getWindowMode().getName());
                requestContext.setSessionID(getConsumerSessionId());
                requestContext.setNavigationalState(getNavigationalState());
                requestContext.setUrlTemplateProcessingOn(isDoesUrlTemplateProcessing());
                requestContext.setUserContextStoredInSession(isUserContextStoredInSession());
                requestContext.setProducerInfo(_producerInfo);
                requestContext.setConnectionEstablishmentTimeoutMSecs(
                        getConnectionEstablishmentTimeoutMSecs());
                requestContext.setConnectionTimeoutMSecs(getConnectionTimeoutMSecs());
                requestContext.setGroupId(getGroupId());
                requestContext.setRequiredUserPropertiesControlData(getRequiredUserProperties());
                requestContext.setUserAgent(getHttpServletRequest().getHeader(
                        "User-Agent"));
                requestContext.setRequestVerb(getHttpServletRequest().getMethod());
                if (shouldSendTemplates()) {
                    requestContext.setTemplates(templates);
                }

                // Put the call to get dependencies inside a try-catch

                try {
                    GetRenderDependenciesResponseContext responseContext =
                            MarkupServicesFacade.invoke(requestContext);
                    // A session ID returned here replaces the stored one, as it does after a
                    // blocking interaction.
                    if (responseContext.getSessionID() != null) {
                        setConsumerSessionId(responseContext.getSessionID());
                    }
                    dependencyTags = responseContext.getRenderDependencyTags();
                    scriptFragments = responseContext.getScriptFragments();
                }
                catch (InvalidCookieException ice) {
                    debug.out(ice);

                    // Retry the request if we got an invalid cookie.
                    GetRenderDependenciesResponseContext responseContext =
                            handleInvalidCookie(requestContext);

                    dependencyTags = responseContext.getRenderDependencyTags();
                    scriptFragments = responseContext.getScriptFragments();
                }
                catch (InvalidSessionException ise) {
                    debug.out(ise);

                    // Retry the request if we got an invalid session.
                    GetRenderDependenciesResponseContext responseContext =
                            handleInvalidSession(requestContext, true);

                    dependencyTags = responseContext.getRenderDependencyTags();
                    scriptFragments = responseContext.getScriptFragments();
                }
            } catch (Throwable t) {
                debug.out(t);
                setFailure(t);
            }
            if (isCacheRenderDependencies()) {
                cacheRenderDependencies(dependencyTags, scriptFragments);
            }
        }
        if (dependencyTags != null) publishRenderDependencies(dependencyTags);
        if (scriptFragments != null) publishScriptFragments(scriptFragments);
    }

    /**
     * Copies each producer tag into a look-and-feel TagImpl, including its text and every
     * attribute, and registers it as an external render dependency.
     */
    private void publishRenderDependencies(List<IRenderDependencyTag> renderDependencyTags) throws IOException {
        if (debug.ON) debug.out("Publishing " + renderDependencyTags.size() + " tags");
        LookAndFeel laf = LookAndFeel.getLookAndFeel(getHttpServletRequest());
        for (IRenderDependencyTag dependencyTag : renderDependencyTags) {
            TagImpl tag = new TagImpl(dependencyTag.getName());
            tag.setText(dependencyTag.getText());
            for (String name : dependencyTag.getAttributeNames()) {
                tag.setAttribute(name, dependencyTag.getAttribute(name));
            }
            laf.addExternalRenderDependency(tag);
        }
    }

    /**
     * Each fragment is registered under its event handler name, so one fragment list can feed
     * several handlers.
     */
    private void publishScriptFragments(List<IScriptFragment> scriptFragments) {
        if (debug.ON) debug.out("Publishing " + scriptFragments.size() + " scripts");

        LookAndFeel laf = LookAndFeel.getLookAndFeel(getHttpServletRequest());
        for (IScriptFragment scriptFragment : scriptFragments) {
            for (String eventHandlerName : scriptFragment.getEventHandlerNames()) {
                for (String fragment : scriptFragment.getScriptFragments(eventHandlerName)) {
                    laf.addExternalScriptDependency(eventHandlerName, fragment);
                }
            }
        }
    }

    /**
     * The stored entry is shared by every portlet whose key fields match, not only by this
     * instance.
     */
    private void cacheRenderDependencies(List<IRenderDependencyTag> dependencyTags,
                            List<IScriptFragment> scriptFragments) {

        Object[] cached = new Object[]{dependencyTags, scriptFragments};
        Cache dependencyCache = CacheFactory.getCache(PROXY_PORTLET_RENDER_DEPENDENCY_CACHE);
        dependencyCache.put(getRenderDependenciesCacheKey(), cached);
    }

    private Object[] getCachedRenderDependencies() {
        Cache dependencyCache = CacheFactory.getCache(PROXY_PORTLET_RENDER_DEPENDENCY_CACHE);
        return (Object[]) dependencyCache.get(getRenderDependenciesCacheKey());
    }

    /**
     * The namespace prefix built from the portlet handle and the request goes into the key's
     * portletHandle field, next to the versioned app name, the web app name, the producer handle
     * and the WSDL URL.
     */
    private RenderDependencyCacheKey getRenderDependenciesCacheKey() {
        String namespacePrefix =
                GetMarkupRequestContext.createDesktopUniquePortletInstanceKey(
                        getPortletHandle(), getHttpServletRequest());
        return new RenderDependencyCacheKey(ApplicationHelper.getVersionedAppName(),
                ApplicationHelper.getWebAppName(getHttpServletRequest()),
                getProducerHandle(), getProducerInfo().getWsdlUrl(), namespacePrefix);
    }

    void setUsingDynamicTitle(boolean usingDynamicTitle) {
        this.usingDynamicTitle = usingDynamicTitle;
    }

    private boolean isUsingDynamicTitle() {
        return this.usingDynamicTitle;
    }

    /**
     * Serializable cache key with value equality over all five strings; every field must be
     * non-null, or equals and hashCode throw NullPointerException.
     */
    public static class RenderDependencyCacheKey implements Serializable {

        private String wsdlUrl;
        private String portletHandle;
        private String producerhandle;
        private String webappName;
        private String entAppName;

        public RenderDependencyCacheKey(String entAppName, String webappName, String producerhandle, String wsdlUrl, String portletHandle) {
            this.entAppName = entAppName;
            this.portletHandle = portletHandle;
            this.producerhandle = producerhandle;
            this.webappName = webappName;
            this.wsdlUrl = wsdlUrl;
        }

        public String getEntAppName() {
            return entAppName;
        }

        public void setEntAppName(String entAppName) {
            this.entAppName = entAppName;
        }

        public String getPortletHandle() {
            return portletHandle;
        }

        public void setPortletHandle(String portletHandle) {
            this.portletHandle = portletHandle;
        }

        public String getProducerhandle() {
            return producerhandle;
        }

        public void setProducerhandle(String producerhandle) {
            this.producerhandle = producerhandle;
        }

        public String getWebappName() {
            return webappName;
        }

        public void setWebappName(String webappName) {
            this.webappName = webappName;
        }

        public String getWsdlUrl() {
            return wsdlUrl;
        }

        public void setWsdlUrl(String wsdlUrl) {
            this.wsdlUrl = wsdlUrl;
        }

        public boolean equals(Object o) {
            if (this == o) return true;
            // Only objects of exactly the same class can be equal; subclasses never match.
            if (o == null || getClass() != o.getClass()) return false;

            RenderDependencyCacheKey that = (RenderDependencyCacheKey) o;

            if (!entAppName.equals(that.entAppName)) return false;
            if (!portletHandle.equals(that.portletHandle)) return false;
            if (!producerhandle.equals(that.producerhandle)) return false;
            if (!webappName.equals(that.webappName)) return false;
            if (!wsdlUrl.equals(that.wsdlUrl)) return false;

            return true;
        }

        public int hashCode() {
            // Folds the fields in a fixed order with multiplier 29. If each field hashed to 1, the
            // steps would give 1, 30, 871, 25260 and then 732541.
            int result = wsdlUrl.hashCode();
            result = 29 * result + portletHandle.hashCode();
            result = 29 * result + producerhandle.hashCode();
            result = 29 * result + webappName.hashCode();
            result = 29 * result + entAppName.hashCode();
            return result;
        }
    }

    /**
     * request marks state taken from a render URL, modeScoped marks state held in the window
     * mode's current content URI, and global marks opaque state from a reply under a later
     * protocol version. Its toString form is what gets saved in control state.
     */
    private enum OpaqueNavStateSource {
        request,
        modeScoped,
        global;

        /**
         * Matches on toString first; an unknown name makes valueOf throw IllegalArgumentException
         * and null makes it throw NullPointerException, both of which loadState catches.
         */
        public static OpaqueNavStateSource fromString(String string) {
            EnumSet<OpaqueNavStateSource> allOf = EnumSet.allOf(OpaqueNavStateSource.class);
            for (OpaqueNavStateSource source : allOf) {
                if (source.toString().equals(string)) {
                    return source;
                }
            }
            return OpaqueNavStateSource.valueOf(string);
        }
    };
    /**
     * Defaults to modeScoped, so getNavigationalState reads the window mode until a render URL or
     * a producer reply changes the source.
     */
    private OpaqueNavStateSource opaqueNavStateSource = OpaqueNavStateSource.modeScoped;
    /**
     * Opaque navigational state, used only when the source is request or global.
     */
    private String opaqueNavState;

    public boolean isUserContextStoredInSession() {
        return userContextStoredInSession;
    }

    public void setUserContextStoredInSession(boolean userContextStoredInSession) {
        this.userContextStoredInSession = userContextStoredInSession;
    }

    /**
     * With template processing off, templates are never sent. With it on, they are sent every time
     * when not kept in the session, and only while no consumer session ID exists when they are
     * kept in the session.
     */
    protected boolean shouldSendTemplates() {
        return this.isDoesUrlTemplateProcessing() &&
                (this.isTemplatesStoredInSession() && this.getConsumerSessionId() == null
                        || !this.isTemplatesStoredInSession());
    }

    boolean isInvalidateCache() {
        // Reports the invalidation flag held in the superclass.
        return _invalidateCache;
    }

    IUrlTemplates getUrlTemplates() {
        return templates;
    }

    /**
     * Built in init or on the first postback; null until one of those has run.
     */
    private IUrlTemplates templates;
    /**
     * False by default, so preRender fetches render dependencies only once it has been enabled.
     */
    private boolean invokeRenderDependencies;

    /**
     * A buffered feature: it publishes the label, the escaped title and CONTAINER, and the
     * rendered buffer then becomes the portlet's title.
     */
    private static class TitleReplacementContainerFeature extends BufferedHookedFeature {

        private ProxyPortlet portlet;

        public TitleReplacementContainerFeature(ProxyPortlet portlet) {
            super(TITLE_REPLACEMENT_FEATURE, 1);
            this.portlet = portlet;
        }

        @Override
        public void render(UIControl control, int hookID, FeatureRenderer renderer) throws IOException {
          addVariable(TITLE_ID, portlet.getLabel());
          addVariable(TITLE_VALUE, portlet.getEscapedTitle());
          addVariable(TITLE_MODE, TitleMode.CONTAINER);

          super.render(control, hookID, renderer);
        }

       @Override
       protected void handleBuffer(String bufferedResult, int hookID,
                                   Writer writer)
         throws IOException
       {
         // Both the plain and the escaped title receive the same buffered text.
         portlet.setTitle(bufferedResult);
         portlet.setEscapedTitle(bufferedResult);
       }
    }

    /**
     * Publishes REPLACEMENT title variables and renders only while the portlet is using a dynamic
     * title; otherwise it produces nothing.
     */
    private static class TitleReplacementFeature extends HookedFeature {

        private ProxyPortlet portlet;

        TitleReplacementFeature(ProxyPortlet portlet) {
            super(TITLE_REPLACEMENT_FEATURE, 8);
            this.portlet = portlet;
        }

        @Override
        public void render(UIControl control, int hookID, FeatureRenderer renderer) throws IOException {
          if(portlet.isUsingDynamicTitle())
          {
            addVariable(TITLE_ID, portlet.getLabel());
            addVariable(TITLE_VALUE, portlet.getEscapedTitle());
            addVariable(TITLE_MODE, TitleMode.REPLACEMENT);

            super.render(control, hookID, renderer);
          }
        }
    }
}
