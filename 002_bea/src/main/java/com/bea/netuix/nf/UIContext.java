package com.bea.netuix.nf;

import com.bea.netuix.events.manager.EventManager;
import com.bea.netuix.servicelevel.ServiceLevelManager;
import com.bea.netuix.servlets.util.DomainPortInfo;
import com.bea.netuix.nf.state.ControlStateReader;
import com.bea.netuix.nf.state.ControlStateWriter;
import com.bea.netuix.servlets.controls.ajax.AjaxPortalBean;
import com.bea.netuix.servlets.l10n.L10nResourceManager;
import com.bea.netuix.servlets.manager.AppDescriptor;
import com.bea.netuix.servlets.services.ContainerServicesFactory;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.Writer;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Everything one run of a control tree needs: the request and response, the tree, the stage the
 * lifecycle is in, the controls changed by the postback, and the controls' saved state. It is kept
 * as an attribute of the request it serves ({@link #getFromRequest}).
 * <p>Control state is kept per tree (the request pattern) in the session, or, when the
 * application descriptor's state location is "URL", read from the {@code __controlstate}
 * request parameter.
 */
public class UIContext
{
    private static final String REQUEST_KEY = UIContext.class.getName();
    private static final String STATE_KEY = UIContext.class.getName() + ".state:";
    public static final String CONTROL_STATE_PARAM = "__controlstate";
    public static final String POSTBACK_PARAM = "_nfpb";
    public static final String LOAD_STATE_PARAM = "_nfls";
    public static final String ASYNC_PARAM = "_portlet.async";

    private final HttpServletRequest request;
    private final HttpServletResponse response;
    private final ServletContext servletContext;
    private final ServletConfig servletConfig;
    private UIControl tree;
    private String requestPattern;
    private Lifecycle lifecycle;
    private volatile LifecycleStage lifecycleStage;
    private boolean abortLifecycle;
    private RequestParameters requestParameters;
    private final ChangedControls changedControls = new ChangedControls();
    private EventManager eventManager;
    private IRenderCache renderCache;
    private AjaxPortalBean ajaxBean;
    private DomainPortInfo domainPortInfo;
    private UIControl portletTree;
    private final Deque<Writer> writers = new ArrayDeque<Writer>();
    private Map<String, List<String>> loadedState;
    private final Map<String, List<String>> savedState = new LinkedHashMap<String, List<String>>();

    public UIContext(HttpServletRequest request, HttpServletResponse response,
                     ServletContext servletContext, ServletConfig servletConfig)
    {
        this.request = request;
        this.response = response;
        this.servletContext = servletContext;
        this.servletConfig = servletConfig;
    }

    /**
     * Returns the context serving the request, or null if there is none.
     */
    public static UIContext getFromRequest(HttpServletRequest request)
    {
        return (UIContext) request.getAttribute(REQUEST_KEY);
    }

    public void setInRequest()
    {
        request.setAttribute(REQUEST_KEY, this);
    }

    public HttpServletRequest getServletRequest()
    {
        return request;
    }

    public HttpServletResponse getServletResponse()
    {
        return response;
    }

    public ServletContext getServletContext()
    {
        return servletContext;
    }

    public ServletConfig getServletConfig()
    {
        return servletConfig;
    }

    public HttpSession getSession(boolean create)
    {
        return request.getSession(create);
    }

    public UIControl getTree()
    {
        return tree;
    }

    /**
     * Sets the tree this context runs; the tree's controls get this context.
     */
    public void setTree(UIControl tree)
    {
        this.tree = tree;
        if (tree != null)
            tree.setContext(this);
    }

    /**
     * The request pattern (the portal file) of the tree; names the tree's saved state.
     */
    public String getRequestPattern()
    {
        return requestPattern;
    }

    public void setRequestPattern(String requestPattern)
    {
        this.requestPattern = requestPattern;
    }

    public Lifecycle getLifecycle()
    {
        return lifecycle;
    }

    public void setLifecycle(Lifecycle lifecycle)
    {
        this.lifecycle = lifecycle;
    }

    public LifecycleStage getLifecycleStage()
    {
        return lifecycleStage;
    }

    public void setLifecycleStage(LifecycleStage lifecycleStage)
    {
        this.lifecycleStage = lifecycleStage;
    }

    public boolean isAbortLifecycle()
    {
        return abortLifecycle;
    }

    /**
     * Stops the lifecycle: only the dispose stage still runs.
     */
    public void setAbortLifecycle(boolean abortLifecycle)
    {
        this.abortLifecycle = abortLifecycle;
    }

    public boolean isPostback()
    {
        return "true".equals(request.getParameter(POSTBACK_PARAM));
    }

    public boolean isAjaxRequest()
    {
        return "true".equals(request.getParameter(ASYNC_PARAM));
    }

    /**
     * Whether a postback loads the state saved by the portal's previous request: unless it asks
     * otherwise ({@code _nfls=false}).
     */
    public boolean isPostbackLoadState()
    {
        return !"false".equals(request.getParameter(LOAD_STATE_PARAM));
    }

    /**
     * The domain and ports URLs of this request are built with, made once by the web application
     * services.
     */
    public DomainPortInfo getDomainPortInfo()
    {
        if (domainPortInfo == null)
            domainPortInfo = ContainerServicesFactory.getContainerServices().getWebappServices()
                    .createDomainPortInfo(request);
        return domainPortInfo;
    }

    public ServiceLevelManager getServiceLevelManager()
    {
        return ServiceLevelManager.getInstance();
    }

    /**
     * The tree of a portlet file that a stand-alone portlet of this request renders, or null.
     */
    public UIControl getPortletTree()
    {
        return portletTree;
    }

    public void setPortletTree(UIControl portletTree)
    {
        this.portletTree = portletTree;
    }

    public AjaxPortalBean getAjaxBean()
    {
        if (ajaxBean == null)
            ajaxBean = new AjaxPortalBean(this);
        return ajaxBean;
    }

    public RequestParameters getRequestParameters()
    {
        if (requestParameters == null)
            requestParameters = new RequestParameters(request);
        return requestParameters;
    }

    public ChangedControls getChangedControls()
    {
        return changedControls;
    }

    public EventManager getEventManager()
    {
        if (eventManager == null)
            eventManager = EventManager.getEventManagerFromRequest(request);
        return eventManager;
    }

    /**
     * Finds the localized versions of the web application's resources for a request.
     */
    public L10nResourceManager getL10nResourceManager()
    {
        return new L10nResourceManager(servletContext);
    }

    /**
     * The render cache of the container services, set up for this request.
     */
    public IRenderCache getRenderCache()
    {
        if (renderCache == null) {
            renderCache = ContainerServicesFactory.getContainerServices().getNetUIxServices().createCache();
            if (renderCache != null)
                renderCache.setup(request, response, servletContext);
        }
        return renderCache;
    }

    /**
     * The writer the render stage writes to: the response's, unless a buffer was pushed.
     */
    public Writer getWriter() throws IOException
    {
        if (writers.isEmpty()) {
            PrintWriter out = response.getWriter();
            writers.push(out);
        }
        return writers.peek();
    }

    public void pushWriter(Writer writer)
    {
        writers.push(writer);
    }

    public Writer popWriter()
    {
        return writers.pop();
    }

    //
    // control state
    //

    /**
     * Returns a reader of the state the control saved in an earlier request of this tree, or null
     * if it saved none.
     */
    public ControlStateReader getControlStateReader(UIControl control)
    {
        List<String> values = getLoadedState().get(control.getUniqueKey());
        return values == null ? null : new ControlStateReader(values);
    }

    /**
     * Returns a writer for the state the control saves in this request.
     */
    public ControlStateWriter getControlStateWriter(UIControl control)
    {
        ControlStateWriter writer = new ControlStateWriter();
        savedState.put(control.getUniqueKey(), writer.getValues());
        return writer;
    }

    private boolean isUrlStateLocation()
    {
        return "URL".equals(AppDescriptor.getInstance().getDefaultStateLocation());
    }

    @SuppressWarnings("unchecked")
    private Map<String, List<String>> getLoadedState()
    {
        if (loadedState == null) {
            loadedState = Collections.emptyMap();
            if (isUrlStateLocation()) {
                String encoded = request.getParameter(CONTROL_STATE_PARAM);
                if (encoded != null)
                    loadedState = ControlStateCodec.decode(encoded);
            } else {
                HttpSession session = request.getSession(false);
                Object stored = session == null ? null : session.getAttribute(STATE_KEY + requestPattern);
                if (stored instanceof Map)
                    loadedState = (Map<String, List<String>>) stored;
            }
        }
        return loadedState;
    }

    /**
     * Keeps the state saved in the save state stage for the next request of this tree.
     */
    public void storeControlState()
    {
        if (isUrlStateLocation())
            return;
        if (savedState.isEmpty() && request.getSession(false) == null)
            return;
        request.getSession(true).setAttribute(STATE_KEY + requestPattern, new HashMap<String, List<String>>(savedState));
    }

    /**
     * The state saved in this request, encoded for a URL parameter.
     */
    public String getEncodedControlState()
    {
        return ControlStateCodec.encode(savedState);
    }

    /**
     * The controls that changed in this request and whose change events are raised, in the order
     * they were added.
     */
    public static class ChangedControls implements Serializable
    {
        private static final long serialVersionUID = 1L;

        private final List<UIControl> controls = new java.util.ArrayList<UIControl>();

        public synchronized void addControl(UIControl control)
        {
            if (!contains(control))
                controls.add(control);
        }

        public synchronized boolean contains(UIControl control)
        {
            for (UIControl c : controls) {
                if (c == control)
                    return true;
            }
            return false;
        }

        public synchronized int size()
        {
            return controls.size();
        }

        public synchronized Iterator<UIControl> iterator()
        {
            return new java.util.ArrayList<UIControl>(controls).iterator();
        }
    }
}
