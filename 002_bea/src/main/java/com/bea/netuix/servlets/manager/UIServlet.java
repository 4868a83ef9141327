package com.bea.netuix.servlets.manager;

import com.bea.netuix.logging.INetUIxExceptionTextFormatter;
import com.bea.netuix.logging.INetUIxLogger;
import com.bea.netuix.logging.NetUIxExceptionTextFormatterFactory;
import com.bea.netuix.logging.NetUIxLoggerFactory;
import com.bea.netuix.nf.Lifecycle;
import com.bea.netuix.nf.UIContext;
import com.bea.netuix.nf.UIControl;
import com.bea.netuix.nf.concurrency.IControlTreeWalkerPool;
import com.bea.netuix.nf.container.jsp.JspContextTreeLookup;
import com.bea.netuix.nf.factories.UIContextFactory;
import com.bea.netuix.servlets.controls.application.laf.ContentTypeTools;
import com.bea.netuix.servlets.controls.portlet.Portlet;
import com.bea.netuix.servlets.l10n.ResolvedLocale;
import com.bea.netuix.servlets.services.ContainerServicesFactory;
import com.bea.netuix.servlets.services.IContainerServices;
import com.bea.netuix.util.ConcurrentHashSet;
import com.bea.netuix.util.ServletLifecycleListener;
import com.bea.netuix.util.ServletLifecycleService;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This servlet processes portal page requests.
 * <p>Each request is turned into a {@link UIContext} holding the {@link UIControl} tree for the
 * requested page, which is then run through the base {@link Lifecycle}.
 * @see JspContextTreeLookup
 */
@SuppressWarnings("deprecation")

public class UIServlet
extends HttpServlet
implements JspContextTreeLookup {
	/**
	 * Attribute key prefixed with the fully qualified class name, so it cannot clash with keys set
	 * by other classes.
	 */
	public static final String KEY_CONTENT = UIServlet.class.getName() + ".isContent";

	public static final String STREAMING_JSPX = "/__Streaming.portal";
	public static final String STREAMING_JSPX_FILE_PARAM = "file";

	public static final String SERVLET_PATH = "javax.servlet.include.servlet_path";
	public static final String PATH_INFO = "javax.servlet.include.path_info";

    /**
     * Query-string form of STREAMING_JSPX_FILE_PARAM, so the two must change together. Example:
     * STREAMING_JSPX + STREAM_REQUEST_FILE + path gives "/__Streaming.portal?file=" followed by
     * the path.
     */
    public static final String STREAM_REQUEST_FILE = "?file=";

    private static final String DEFAULT_PACKAGE_PREFIX = "portal_servlet";
    private static final String DEFAULT_PAGE_NAME = "index.portal";


    //
    //-- Static Variables

    private static final INetUIxExceptionTextFormatter formatter =
            NetUIxExceptionTextFormatterFactory.getFormatter();

    private static com.bea.p13n.util.debug.Debug debug =
        com.bea.p13n.util.debug.Debug.getInstance(UIServlet.class);
   	static com.bea.p13n.util.debug.Debug dumpTreeDebug =
        com.bea.p13n.util.debug.Debug.getInstance(UIServlet.class.getName()+".dumpControlTree");

    private static com.bea.p13n.util.debug.Debug ajaxDebug =
        com.bea.p13n.util.debug.Debug.getInstance("ajaxRequest");

    private static final INetUIxLogger logger = NetUIxLoggerFactory.getLogger();

    // services

    public static final boolean PROFILE_ON = false;
    public static final int PROFILE_OUTPUT_FREQUENCY = 10;
    /**
     * Null until init() runs. It stays null when the services return no pool, and is passed to the
     * lifecycle unchanged.
     */
    private IControlTreeWalkerPool walkerPool = null;
    /**
     * Shared by every servlet instance. Only the lifecycle listener sets or clears it; init()
     * never does.
     */
    private static IContainerServices containerServices;

    // deprecated init params; only a deprecation message is logged when they are set
    private static final String PORTAL_RENDER_QUEUE_INIT_PARAM = "portalRenderQueue";
    private static final String PORTAL_PRE_RENDER_QUEUE_INIT_PARAM = "portalPreRenderQueue";

    // limits applied when the portal framework license check fails
    private static int restrictedPortalLimit = 0;
    private static int restrictedPortletLimit = 0;

    /**
     * Distinct request patterns admitted while the framework license check fails. It is kept per
     * servlet instance and only grows here, while the limits are static.
     */
    private ConcurrentHashSet<String> portals = new ConcurrentHashSet();


    //
    //-- Methods
    //

    /**
     * Registers the lifecycle listener, sets up the single file processor and the control tree walker pool,
     * and logs a deprecation message for the queue init params.
     */
    public synchronized void init() throws ServletException {
        super.init();

        // initControlTreeWalkerPool below dereferences the static containerServices. The
        // listener's init or reinit must therefore have run by then, or a NullPointerException
        // follows.
        ServletLifecycleService.addServletLifecycleListener(this, new ServletLifecycleListenerImpl());

        UIServletInternal.singleFileProcessor = SingleFileProcessor.createInstance(getServletConfig());

        if (debug.isOn()) {
            debug.out("Initialization...");
        }

        initControlTreeWalkerPool();

        // The queue params are read only to log a deprecation message; their values are never
        // used. Both reads reuse one variable.
        String initParmControlExecuteQueue =
            getInitParameter(PORTAL_RENDER_QUEUE_INIT_PARAM);
        if (initParmControlExecuteQueue != null) {
            logger.portalRenderQueueDeprecated(initParmControlExecuteQueue);
        }
        initParmControlExecuteQueue =
            getInitParameter(PORTAL_PRE_RENDER_QUEUE_INIT_PARAM);
        if (initParmControlExecuteQueue != null) {
            logger.portalRenderQueueDeprecated(initParmControlExecuteQueue);
        }
    }


    private static void initInternal(ServletContext servletContext) {
        reinitInternal(servletContext);
    }

    /**
     * Used for both first init and reinit. The factory returns the single instance it built at
     * class load, so the limits come from the object just initialized.
     */
    private static void reinitInternal(ServletContext servletContext) {
        containerServices = ContainerServicesFactory.getContainerServices();
        containerServices.init(servletContext);
        UIServletInternal.containerServices = containerServices;
        restrictedPortalLimit = ContainerServicesFactory.getContainerServices()
            .getNetUIxServices().getRestrictedPortalLimit();
        restrictedPortletLimit = ContainerServicesFactory.getContainerServices()
            .getNetUIxServices().getRestrictedPortletLimit();
    }

    private void initControlTreeWalkerPool() {
        walkerPool = containerServices.getNetUIxServices().createControlTreeWalkerPool();
    }

    /**
     * The <code>service</code> method handles the incoming request.
     */
    public void service(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException {
        
        // HttpServlet.doHead runs doGet with a response that discards the body. A HEAD request
        // therefore still runs the whole page through doPost.
        String method = request.getMethod();
        
        // Overriding service bypasses HttpServlet's own dispatch. Every method except HEAD,
        // including PUT and DELETE, ends up in doPost.
        if (method.equals("GET")) {
            // call the internal method doGet
            doGet(request, response);
        }
        else if (method.equals("POST")) {
           // call the internal method doPost
            doPost(request, response);
        }
        else if (method.equals("HEAD")) {
           // let the superclass handle HEAD
           super.doHead(request, response);
        } else {
            // forward all other requests (PUT, etc.) to doPost
            doPost(request, response);
        }    
    }
    
    public void doGet(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException {                
        doPost(request, response); // delegate to common method for each request
    }
    
    public void doPost(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException {        
    	// This pattern is both logged and used as the entry counted against the portal limit.
    	String requestPattern = UIServletInternal.getRequestPattern(request);
        if (debug.isOn()) {
            debug.out("Request:" + requestPattern);
        }        

        // Null means the context could not be built. Then nothing is written and only the closing
        // debug line runs.
        UIContext jspContext = createUIContext(request, response, null);
        if(jspContext != null){
            if ( !ContainerServicesFactory.getContainerServices().getNetUIxServices().checkPortalFrameworkLicense() )
            {
                // A pattern already admitted always passes. A new one is admitted only while fewer
                // than restrictedPortalLimit are held. Example: with a limit of 2, the first two
                // distinct patterns pass and the third is refused.
                if(!portals.contains(requestPattern)) {
                    if(portals.size() >= restrictedPortalLimit){
                        logger.tooManyPortals(requestPattern, restrictedPortalLimit);
                        response.getWriter().write(formatter.invalidPortalFrameworkLicense());
                        return;
                    } else {
                        portals.add(requestPattern);
                    }
                }

                UIControl tree = jspContext.getTree();
                int portlets = countPortlets(tree);
                // Strictly greater: with a limit of 3, a tree holding exactly 3 portlets still
                // runs.
                if(portlets > restrictedPortletLimit) {
                    logger.tooManyPortlets(requestPattern, portlets, restrictedPortletLimit);
                    response.getWriter().write(formatter.invalidPortalFrameworkLicense());
                    return;
                }
            }
            // Reached only when the license check passes, or when both limits are met.
            runLifecycle(jspContext, request);
            processAjaxRequest(jspContext, response);
        }
        if (debug.isOn()) {
            debug.out("service() finished.");
        }
    }

    /**
     * Counts the root itself plus every descendant that is a Portlet. Example: a root with two
     * portlet children, one of which holds another portlet, gives 3. Recursion depth follows tree
     * depth, and root must not be null.
     */
    private static int countPortlets(UIControl root) {
        int portlets = 0;

        if(root instanceof Portlet) portlets++;

        for(int i=0; i<root.getChildCount(); i++) {
            portlets += countPortlets(root.getChild(i));
        }

        return portlets;
    }

    /**
     * Runs the lifecycle on the given control tree with the given content type.
     *
     * @param req the servlet request
     * @param resp the servlet response
     * @param tree the control tree to process
     * @param contentType the content type, or null to take it from the request
     * @throws IOException
     * @throws ServletException
     */
    protected void processControlTree(
        HttpServletRequest req, HttpServletResponse resp, UIControl tree, String contentType)
    throws IOException, ServletException {
        UIContext jspContext = createUIContext(req, resp, tree);
        // Set before the lifecycle runs, since this is the pre-init content type.
        setContentType(jspContext, contentType);

        runLifecycle(jspContext, req);
        processAjaxRequest(jspContext, resp);
    }


    /**
     * Must run after the lifecycle, because the AJAX bean is read from the finished context. With
     * debug on, the JSON is built a second time for the log.
     */
    protected void processAjaxRequest(UIContext uiContext, HttpServletResponse resp) throws IOException {
        if (uiContext.isAjaxRequest()) {
            resp.getWriter().write(uiContext.getAjaxBean().toJSONObject().toString());
            if(ajaxDebug.ON) {
                ajaxDebug.out("------------------------- AJAX Request ---------------------------------");
                ajaxDebug.out(resp.getContentType());
                ajaxDebug.out(uiContext.getAjaxBean().toJSONObject().toString());
                ajaxDebug.out("------------------------------------------------------------------------");
            }
        } else {
            if(ajaxDebug.ON) {
                ajaxDebug.out("------------------------- NON AJAX  -------------------------------------");
                ajaxDebug.out(resp.getContentType());
                ajaxDebug.out(uiContext.getServletResponse().getContentType());
                ajaxDebug.out("-------------------------------------------------------------------------");
            }
        }
    }

    /**
     * Given a request, this method creates a UIContext object with a given UIControl tree.
     * @param request The servlet request.
     * @param response The servlet response.
     * @param control The UIControl tree that controls what the UIContext renders.
     * @return A non-null UIContext is returned if all went well, null if the UIContext was unable to be created.
     * @throws IOException Is thrown if things fail.
     * @throws ServletException Is thrown if things fail.
     */
    private UIContext createUIContext(HttpServletRequest request, HttpServletResponse response, UIControl control)
    throws IOException, ServletException {
        return UIServletInternal.createUIContext(request, response, getServletContext(), getServletConfig(), control);
    }

    /**
     * Injects external event generators and runs the base lifecycle on the context.
     * @throws ServletException
     * @throws IOException
     */
    private void runLifecycle(UIContext jspContext, HttpServletRequest request) throws ServletException, IOException {
        // Generators are injected before the lifecycle is attached and run, so they take part in
        // this run.
        injectExternalEventGenerators(jspContext, request);

        // The context keeps the lifecycle it is being run with, so it is set before run.
        Lifecycle lifecycle = Lifecycle.baseLifecycle;
        jspContext.setLifecycle(lifecycle);
        lifecycle.run(jspContext, walkerPool);
    }

    /** 
     * Allows subclasses to inject event generators into the context, 
     * if required
     */
    protected void injectExternalEventGenerators(UIContext jspContext, HttpServletRequest request){
    }

    /**
     * Creates a UIContext.
     */
    protected UIContext createJspContext(HttpServletRequest request, HttpServletResponse response, UIServlet servlet)
    throws ServletException {
        return UIContextFactory.createUIContext(request, response, getServletContext(), getServletConfig());
    }

    /**
     * Sets the content type.
     * If null is passed, the content type is taken from the request parameter.
     * @param jspContext The JSP context.
     * @param contentType The content type.
     */
    protected void setContentType(UIContext jspContext, String contentType) {
        if (contentType == null) {
            // Consulted only when the caller passes null; an explicit content type always wins
            // over the request parameter.
            contentType = jspContext.getServletRequest().getParameter("_portlet.contentType");
            if (contentType != null) {
                try {
                    // Example: "text%2Fhtml" becomes "text/html". Every Java platform must support
                    // UTF-8, so in practice the catch below never keeps the raw value.
                    contentType = URLDecoder.decode(contentType, "UTF-8");
                }
                catch (UnsupportedEncodingException uee) {
                    if (debug.ON) {
                        debug.out("Can't decode content type parameter; using vaue as-is: "+contentType);
                        uee.printStackTrace();
                    }
                }
            }
        }
        // May still be null here when neither the caller nor the request supplied a content type.
        ContentTypeTools.setPreInitContentType(contentType, jspContext, false);
    }

    /**
     * Gets the tree for a url.
     * Forwards on to the protected <code>getTree()</code> method.
     * Exceptions thrown as a result of {@link UIServlet#getTree} are logged,
     * and null is returned.
     * @param requestPattern The request pattern
     * @param jspContext The JSP context
     * @param request the servlet request
     * @param response the servlet response
     * @return The UIControl tree for this url.
     * @see JspContextTreeLookup#getTreeForUrl
     */
    public UIControl getTreeForUrl(String requestPattern, UIContext jspContext, HttpServletRequest request, HttpServletResponse response)
    {
      return getTreeForUrl(requestPattern, jspContext, request, response, null);
    }
    
    
    /**
     * Gets the tree for a url.
     * Forwards on to the protected <code>getTree()</code> method.
     * Exceptions thrown as a result of {@link UIServlet#getTree} are logged,
     * and null is returned.
     * @param requestPattern The request pattern
     * @param jspContext The JSP context
     * @param request the servlet request
     * @param response the servlet response
     * @return The UIControl tree for this url.
     * @see JspContextTreeLookup#getTreeForUrl
     */
    public UIControl getTreeForUrl(String requestPattern, UIContext jspContext, HttpServletRequest request, HttpServletResponse response, ResolvedLocale resolvedLocale)
    {
        // Only IOException and ServletException become a logged null. Runtime exceptions propagate
        // to the caller.
        try {
            return getTree(requestPattern, jspContext, request, response, false, resolvedLocale);
        }
        catch (IOException ioe) {
            NetUIxLoggerFactory.getLogger().errorTryingToGetUIControlTree(requestPattern, ioe);
        }
        catch (ServletException se) {
            NetUIxLoggerFactory.getLogger().errorTryingToGetUIControlTree(requestPattern, se);
        }
        return null;
    }

    /**
     * Gets the tree for a url.
     * @param requestPattern The request pattern
     * @param jspContext The JSP context
     * @param request the servlet request
     * @param response the servlet response
     * @return The UIControl tree for this url.
     */
    protected UIControl getTree(String requestPattern,
                                UIContext jspContext,
                                HttpServletRequest request,
                                HttpServletResponse response,
                                boolean kDesktopTemplate)
        throws IOException, ServletException {
        return getTree(requestPattern, jspContext, request, response, kDesktopTemplate, null);
    }


    /**
     * Gets the tree for a url.
     * @param requestPattern The request pattern
     * @param jspContext, the UIContext
     * @param request the servlet request
     * @param response the servlet response
     * @param resolvedLocale locale our client is requesting
     * @return The root object of the the UIControl tree for this url.
     */
    protected UIControl getTree(String requestPattern,
                                UIContext jspContext,
                                HttpServletRequest request,
                                HttpServletResponse response,
                                boolean kDesktopTemplate,
                                ResolvedLocale resolvedLocale)
        throws IOException, ServletException {
        return UIServletInternal.getTree(requestPattern, jspContext, kDesktopTemplate, resolvedLocale);
    }

    /**
     * Gets the default package.
     */
    protected String getDefaultPackage(){
        return DEFAULT_PACKAGE_PREFIX;
    }

    /**
     * Gets the default page name.
     */
    protected String getDefaultPageName(){
        return DEFAULT_PAGE_NAME;
    }

    private static void destroyInternal() {
        // Guards against destroy without init, or a second destroy. Clearing the field makes the
        // body run once.
        if(containerServices != null) {
            containerServices.reset();
            containerServices = null;
            // Dereferenced without a null check. It relies on reinitInternal having set this
            // together with containerServices.
            UIServletInternal.containerServices.reset();
            UIServletInternal.containerServices = null;
        }
    }

    /**
     * Static nested class, so the listener holds no reference to a servlet instance and touches
     * only static state.
     */
    private static final class ServletLifecycleListenerImpl extends ServletLifecycleListener {

        private static final long serialVersionUID = 1;

        public void init(ServletContext servletContext) {
            UIServlet.initInternal(servletContext);
        }

        public void reinit(ServletContext servletContext) {
            UIServlet.reinitInternal(servletContext);
        }

        public void destroy(ServletContext servletContext) {
            UIServlet.destroyInternal();
        }

    }

}
