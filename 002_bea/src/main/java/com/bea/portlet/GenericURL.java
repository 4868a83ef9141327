package com.bea.portlet;

import com.bea.netuix.laf.PortalLookAndFeel;
import com.bea.netuix.laf.RenderFormat;
import com.bea.netuix.logging.INetUIxExceptionTextFormatter;
import com.bea.netuix.logging.INetUIxLogger;
import com.bea.netuix.logging.NetUIxExceptionTextFormatterFactory;
import com.bea.netuix.logging.NetUIxLoggerFactory;
import com.bea.netuix.nf.UIContext;
import com.bea.netuix.servlets.controls.application.DesktopPresentationContext;
import com.bea.netuix.servlets.controls.application.backing.DesktopBackingContext;
import com.bea.netuix.servlets.controls.page.BookBackingContext;
import com.bea.netuix.servlets.controls.page.BookPresentationContext;
import com.bea.netuix.servlets.manager.AppContext;
import com.bea.netuix.servlets.manager.AppDescriptor;
import com.bea.netuix.servlets.services.ContainerServicesFactory;
import com.bea.netuix.servlets.util.DomainPortInfo;
import com.bea.netuix.util.FrameworkContext;
import com.bea.netuix.util.URLEncoder;
import com.bea.p13n.util.debug.Debug;
import com.bea.portlet.compression.IUrlCompression;
import com.bea.portlet.compression.UrlCompressionException;
import com.bea.portlet.compression.UrlCompressionFactory;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;

import org.apache.beehive.netui.core.urltemplates.URLTemplate;
import org.apache.beehive.netui.pageflow.scoping.ScopedRequest;
import org.apache.beehive.netui.pageflow.scoping.ScopedServletUtils;

/**
 * Builds portal URLs either from a fixed layout (scheme, domain, port, path, query) or from a URL
 * template whose tokens are filled in from this object, optionally handing the result to a
 * rewriter plugin or a compression plugin. An instance holds mutable state for one request and is
 * not meant to be shared across threads.
 */
@SuppressWarnings({"unchecked", "OverlyComplexClass"})
public class GenericURL implements Cloneable
{

    /** A debugger */
    private static final Debug debug = Debug.getInstance(GenericURL.class);

    /** A localizable string formatter */
    private static final INetUIxExceptionTextFormatter formatter = NetUIxExceptionTextFormatterFactory.getFormatter();

    /** The NetUIx logger */
    protected static final INetUIxLogger logger = NetUIxLoggerFactory.getLogger();

    /**
     * The parameter containing an array of names of portlet instances that
     * request being in loadstate during the next request. Encoded as a
     * comma-separated String.
     */
    public static final String LOADSTATE_PARAM = "_nfls";
    /** The parameter containing an array of postback params */
    public static final String POSTBACK_PARAM = "_nfpb";
    /** The parameter that signifies a community desktop rendering */
    public static final String COMMUNITY_DESKTOP = "_nfcd";
    /**
     * The parameter containing the newly created node that requires tree
     * optimization.
     */
    public static final String TREE_OPTIMIZATION_PARAM = "_nfto";
    /** The parameter for setting an optional Window Label */
    public static final String WINDOW_LABEL_PARAM = "_windowLabel";
    /** The parameter for setting an optional Window State */
    public static final String STATE_PARAM = "_state";
    /** The parameter for setting an optional Window Mode */
    public static final String MODE_PARAM = "_mode";
    /** The parameter for setting an optional page label */
    public static final String PAGE_LABEL_PARAM = "_pageLabel";
    /** The parameter used to identify a desktop Portlet event */
    public static final String EVENT_NAME_PARAM = "_eventName";
    /** The key for the RenderState bytes */
    public static final String CONTROL_STATE_PARAM = "__controlState";
    /** The parameter to use in case of single instance portlet in jsr mode */
    public static final String PORTLET_SUB_INSTANCE_ID = "_nfpsid";
    /**
     * The parameter to set (i.e. force use of) admin controls on the next
     * request, for community case
     */
    public static final String COMMUNITY_ADMIN_FLAG_PARAM = "_nfcaf";

    /** The scheme token name */
    public static final String SCHEME = "url:scheme";
    /** The internal representation of the scheme name */
    private static final String _SCHEME = '{' + SCHEME + '}';
    /** The domain token name */
    public static final String DOMAIN = "url:domain";
    /** The internal representation of the domain name */
    private static final String _DOMAIN = '{' + DOMAIN + '}';
    /** The port token name */
    public static final String PORT = "url:port";
    /** The internal representation of the port name */
    private static final String _PORT = '{' + PORT + '}';
    /** The secure port token name */
    public static final String SECURE_PORT = "url:securePort";
    /** The internal representation of the secure port name */
    private static final String _SECURE_PORT = '{' + SECURE_PORT + '}';
    /**
     * The prefix token name. The prefix is used for context paths and, e.g.,
     * "netuix".
     */
    public static final String PREFIX = "url:prefix";
    /** The internal representation of the path prefix */
    private static final String _PREFIX = '{' + PREFIX + '}';
    /** The path token name. */
    public static final String PATH = "url:path";
    /** The internal representation of the path */
    private static final String _PATH = '{' + PATH + '}';
    /** The query string token name. */
    public static final String QUERY_STRING = "url:queryString";
    /** The internal representation of the query string */
    private static final String _QUERY_STRING = '{' + QUERY_STRING + '}';
    /** The current active page token name */
    public static final String CURRENT_PAGE = "url:currentPage";
    /** The internal representation of the current active page token name */
    private static final String _CURRENT_PAGE = '{' + CURRENT_PAGE + '}';
    /** The current URL compression token name */
    public static final String URL_COMPRESSION = "url:compression";
    /** The internal representation of the URL compression token name */
    private static final String _URL_COMPRESSION = '{' + URL_COMPRESSION + '}';
    
    /** An array of the known tokens that can be used in URL templates. */
    protected static final String[] KNOWN_TOKENS = new String[] { _SCHEME,
        _DOMAIN, _PORT, _SECURE_PORT, _PREFIX, _PATH, _QUERY_STRING, _CURRENT_PAGE, _URL_COMPRESSION };

    // Read-only view passed to URLTemplate.verify.
    public static final List KNOWN_TOKENS_LIST =
        Collections.unmodifiableList(Arrays.asList(KNOWN_TOKENS));

    /**
     * The servlet request; if using Portals, then this is the incoming HTTP
     * request, not the GenericRequest faked out for Portlets.
     */
    protected HttpServletRequest httpRequest;

    /**
     * The servlet response; if using Portals, then this is the incoming HTTP
     * response, not the GenericResponse faked out for Portlets.
     */
    protected HttpServletResponse httpResponse;

    /** The URL template, if specified. */
    private String template;

    /** What kind of scheme to use, i.e. "http" of "https" */
    private String scheme;

    /** What port number to use */
    private int port;
    /**
     * What secure port number to use if you want a different port than the
     * default
     */
    private int securePort;
    /** The domain name */
    protected String domain;
    /** The domain name to use if using https protocol */
    protected String httpsDomain;
    /** The initial part of the path */
    private String pathPrefix;
    /** The full path */
    private String path;
    /**
     * The path of the URL that should be relative to the context root of the
     * current web application.
     */
    private String contextualPath;
    /** Whether ot not to encode the session by calling encodeURL */
    private boolean encodeSession;
    /** The query parameters */
    protected LinkedHashMap params = new LinkedHashMap();
    /** Internal flag used to indicate auto-updating has already occured. */
    private boolean updatedURL;
    /**
     * An interface for plugging a url rewritter implementation to use for
     * rendering urls in HTML.
     */
    private UrlRewriterPlugin urlRewriterPlugin = null;
    /**
     * A scoped request, if one is passed as the request when creating the URL.
     */
    private ScopedRequest scopedRequest = null;
    /**
     * A String to track the current page label
     */
    private String currentPageLabel = null;
    /**
     * A flag that indicates port has been set, in this case render it always
     */
    private boolean portOverRidden;

    /** Optional factory for URL templates, taken from the request. */
    private final URLTemplateFactory urlTemplateFactory;

    /** Create a new URL object. */
    public static GenericURL createGenericURL (HttpServletRequest request,
            HttpServletResponse response)
    {
        return new GenericURL (request, response);
    }

    // Order matters here: the request is first unwrapped to the outer request, then possibly
    // replaced by an override attribute, then fully unwrapped for portlet requests. Scheme,
    // template factory and page contexts are read from the request as passed in, while domain and
    // port data come from the unwrapped one.
    protected GenericURL (HttpServletRequest request,
                          HttpServletResponse response)
    {
        this.httpRequest = request;
        if (AppDescriptor.getInstance().isNetuiEnabled())
        {
            // Keeps the scoped request so that rendering and URL updates run against it instead of
            // the outer request.
            this.scopedRequest = ScopedServletUtils.unwrapRequest (request);
            if (debug.ON && this.scopedRequest != null)
                debug.out ("Unwrapped request to: " +
                    this.scopedRequest.getClass().getName());
            this.httpRequest = ScopedServletUtils.getOuterRequest (request);
            if (debug.ON)
            {
                debug.out ("Unwrapped request to: " +
                    this.httpRequest.getClass().getName());
                if (httpRequest.getAttribute(UrlRewriterPlugin.URL_REWRITER_PLUGIN) != null)
                {
                    debug.out ("URL rewriter plugin: "
                       + httpRequest.getAttribute(UrlRewriterPlugin.URL_REWRITER_PLUGIN)
                       .getClass().getName());
                }
            }
            if (httpRequest.getAttribute(UrlRewriterPlugin.URL_REWRITER_PLUGIN)
                    instanceof UrlRewriterPlugin)
            {
                urlRewriterPlugin = (UrlRewriterPlugin)httpRequest
                        .getAttribute(UrlRewriterPlugin.URL_REWRITER_PLUGIN);
                if (debug.ON && urlRewriterPlugin != null)
                    debug.out ("Found url rewriter: " +
                            urlRewriterPlugin.getClass().getName());
            }
        }
        // Looked up on the request as passed in, not the unwrapped one.
        this.urlTemplateFactory = (URLTemplateFactory)request.getAttribute
                (URLTemplateFactory.URL_TEMPLATE_FACTORY);
        this.httpResponse = response;
        // A request attribute can swap in a different request for all later lookups.
        Object requestOverride =
            this.httpRequest.getAttribute("com.bea.portlet.GenericURL.request");
        if (requestOverride instanceof HttpServletRequest)
            this.httpRequest = (HttpServletRequest)requestOverride;
        // For portlet requests every HttpServletRequestWrapper is peeled off, so the innermost
        // container request is used.
        if (this.httpRequest.getAttribute ("javax.portlet.request") != null)
        {
            while (this.httpRequest instanceof HttpServletRequestWrapper)
            {
                if (debug.ON)
                    debug.out ("Unwrapping "
                        + this.httpRequest.getClass().getName());
                this.httpRequest = (HttpServletRequest) ((HttpServletRequestWrapper) this.httpRequest).getRequest();
            }
            if (debug.ON) debug.out ("Unwrapped to: " +
                this.httpRequest.getClass().getName());
        }
        // Taken from the original request, so a scoped or wrapped request can decide http versus
        // https.
        this.scheme = request.getScheme();

        // Domain and port info comes from the UIContext if there is one. Otherwise it comes from a
        // copy cached on the request, or is created once and cached there so later URLs in the
        // same request reuse it.
        UIContext uiContext = UIContext.getFromRequest(this.httpRequest);
        DomainPortInfo dpi = null;
        if (uiContext != null)
        {
            dpi = uiContext.getDomainPortInfo();
        }
        else
        {
            dpi = DomainPortInfo.getFromRequest(this.httpRequest);
            if (dpi == null)
            {
                // Recreate the domain and port info and keep it in the request.
                dpi = ContainerServicesFactory.getContainerServices().getWebappServices().createDomainPortInfo(request);
                DomainPortInfo.setInRequest(this.httpRequest, dpi);
            }
        }

        this.domain = dpi.domain;
        this.httpsDomain = dpi.httpsDomain;
        this.port = dpi.port;
        this.securePort = dpi.securePort;

        this.encodeSession = true;
        // The separator is chosen once here, but setForcedAmpForm and templates holding the
        // compression token can change it later.
        if (useAmpEntity(request))
            ampSequence = "&amp;";
        else
            ampSequence = "&";
        // The active page comes from the presentation context, falling back to the backing
        // context. It stays null when neither has one.
        BookPresentationContext bpc =
                BookPresentationContext.getBookPresentationContext (request);
        if (bpc != null)
            currentPageLabel = bpc.getActivePage();
        if (currentPageLabel == null)
        {
            BookBackingContext bbc = BookBackingContext.getBookBackingContext(request);
            if (bbc != null && bbc.getActivePageBackingContext() != null)
            {
                currentPageLabel = bbc.getActivePageBackingContext().getLabel();
            }
        }
    }

    // True when the skeleton renders XHTML or the application descriptor asks for the &amp;
    // entity; false when there is no look and feel and the descriptor flag is off.
    public static boolean useAmpEntity(HttpServletRequest request)
    {
        boolean useAmpEntity = false;
        PortalLookAndFeel plaf = PortalLookAndFeel.getInstance(request);
        if (plaf != null)
        {
            RenderFormat renderFormat = plaf.getSkeleton().getRenderFormat();
            RenderFormat.Type type = renderFormat.getType();
            useAmpEntity = (type == RenderFormat.Type.XHTML);
        }
        if (!useAmpEntity)
            useAmpEntity = AppDescriptor.getInstance().isHtmlAmpEntity();
        return useAmpEntity;
    }

    private String getCurrentPageLabel()
    {
        return currentPageLabel;
    }

    /**
     * Set the template for this URL by the name of a configured URL template.
     */
    public void setTemplate (String templateName)
    {
        // Takes a configured template name and stores the template text, not the name. An unknown
        // name throws IllegalArgumentException.
        URLTemplate template =
            AppDescriptor.getInstance().getUrlTemplate (templateName);
        if (template == null) {
            throw new IllegalArgumentException (
                formatter.urlTemplateDoesNotExist (templateName));
        }
        this.template = template.getTemplate();
    }

    public String getTemplate ()
    {
        return this.template;
    }

    /**
     * Get the template set on this URL, or else the "default" URL template.
     * @return a String template, or <code>null</code> if there is none
     */
    protected String getResolvedTemplate ()
    {
        if (getTemplate() != null)
            return getTemplate();
        URLTemplate template =
            AppDescriptor.getInstance().getUrlTemplate ("default");
        if (template == null)
            return null;
        return template.getTemplate();
    }

    /** Set the URL scheme, either "http" or "https" */
    public void setScheme (String scheme)
    {
        // Checked only with assertions enabled; the match is case-sensitive.
        assert (scheme.equals ("http") || scheme.equals ("https"));
        this.scheme = scheme;
    }

    /** Get the URL scheme */
    public String getScheme ()
    {
        return this.scheme;
    }

    /** Set the port number */
    public void setPort (int port)
    {
        this.port = port;
        // Marks the port as explicit, so template rendering uses it even for https instead of the
        // secure port.
        this.portOverRidden = true;
    }

    /** Get the port number */
    public int getPort ()
    {
        return this.port;
    }

    /** Set the secure port number */
    public void setSecurePort (int securePort)
    {
        this.securePort = securePort;
    }

    /** Get the secure port number */
    public int getSecurePort ()
    {
        return this.securePort;
    }

    /** Set the domain name */
    public void setDomain (String domain)
    {
        // Sets the https domain as well, so both schemes render the same host afterwards.
        this.domain = domain;
        this.httpsDomain = domain;
    }

    /**
     * Get the domain name
     *
     * @return use scheme to get domain if possible
     */
    public String getDomain ()
    {
        // Any scheme other than exactly "http" gets the https domain.
        if (this.scheme.equals("http"))
        {
            return this.domain;
        }
        else
        {
            return this.httpsDomain;
        }
    }

    /** Set the full path to use in the URL */
    public void setPath (String path)
    {
        this.path = path;
    }

    /**
     * Get the full path to use in the URL
     * @return a String containing the path
     */
    protected String getPath ()
    {
        return this.path;
    }

    /**
     * Get the partial path to use in the URL that should be modified to add
     * the context root of the NetUIx web application.
     */
    public String getContextualPath ()
    {
        return this.contextualPath;
    }

    /**
     * Set the partial path to use in the URL that should be modified to add
     * the context root of the NetUIx web application.
     */
    public void setContextualPath (String contextualPath)
    {
        this.contextualPath = contextualPath;
    }

    /** Set the path prefix to use in the URL */
    public void setPathPrefix (String pathPrefix)
    {
        this.pathPrefix = pathPrefix;

    }

    /**
     * Get the path prefix to use in the URL
     * @return a String containing the prefix
     */
    public String getPathPrefix ()
    {
        return this.pathPrefix;
    }

    /**
     * if set to true, URLs that are generated are piped through
     * <code>HttpServletResponse.encodeURL()</code>
     */
    public void setEncodeSession (boolean encodeSession)
    {
        this.encodeSession = encodeSession;
    }

    /**
     * If true, URLs that are generated are piped through
     * <code>HttpServletResponse.encodeURL()</code>
     */
    public boolean getEncodeSession ()
    {
        return this.encodeSession;
    }

    /* ****************************************
     * Parameters
     **************************************** */

    /**
     * Add a new query parameter and encodeURL the name and value substituting
     * in HTML-Safe characters prior to update
     */
    public void addParameter (String name, String value)
    {
        // Unlike the three- and four-argument forms, this one also adds _portlet.async=false when
        // the page label differs from the current page and the desktop runs in async mode.
        addParameter (name, value, true);
        if (PAGE_LABEL_PARAM.equals(name)
            && value != null && !value.equals(currentPageLabel))
        {
            addAjaxNoRewriteParam();
        }
    }

    /**
     * Add a new query parameter, encodeURL the name and value substituting
     * in HTML-Safe characters if doEncode is set to <code>true</code>
     */
    public void addParameter (String name, String value, boolean encode)
    {
        addParameter(name, value, encode, encode);
    }

    /**
     * Add a new query parameter, encodeURL the name or value substituting
     * in HTML-Safe characters if respective encode flag is set to
     * <code>true</code>
     */
    public void addParameter (String name, String value, boolean encodeName, boolean encodeValue)
    {
        // Names and values are encoded with the response character set. If that charset is
        // unsupported, whatever was not yet encoded is kept as given.
        if (this.params == null)
            this.params = new LinkedHashMap();
        if (encodeName || encodeValue)
        {
            try
            {
                name =  encodeName ? URLEncoder.encode(name, this.httpResponse.getCharacterEncoding())
                    : name;
                value =  encodeValue ? URLEncoder.encode(value, this.httpResponse.getCharacterEncoding())
                    : value;
            }
            catch (UnsupportedEncodingException uee)
            {
                if (debug.ON) uee.printStackTrace();
                if (debug.ON) debug.out ("Using the unencoded value" + value);
            }
        }
        // Repeated names collect values in the order added. LinkedHashMap keeps names in the order
        // they were first added, and that is the order they are rendered in.
        List values = (List)this.params.get (name);
        if (values == null)
        {
            values = new ArrayList();
            this.params.put (name, values);
        }
        values.add (value);
    }

    /** Remove an existing query parameter */
    public void removeParameter (String name)
    {
        if (this.params == null)
            return;
        // Removes every value stored under the name.
        this.params.remove(name);
    }

    /**
     * Get the first value of an named query parameter
     * @return The first value of the String, <code>null</code> if none exists.
     */
    public String getParameter (String name)
    {
        if (this.params == null)
            return null;
        List values = (List)this.params.get (name);
        if (values != null && values.size() > 0)
            return (String)values.get(0);
        return null;
    }

    /**
     * Get a named query parameter
     * @return The List containing all the values for the specified parameter
     */
    public List getParameters (String name)
    {
        // Returns an empty list only when there is no map; for a name that was never added, the
        // map lookup gives null.
        if (this.params == null)
            return new ArrayList(0);
        return (List)this.params.get (name);
    }

    // Runs the constructor again on the already unwrapped request, so context lookups are
    // repeated, then copies the settable fields over.
    public Object clone()
    {
        GenericURL other = new GenericURL(this.httpRequest, this.httpResponse);
        copyInfo (this, other);
        return other;
    }

    protected static void copyInfo (GenericURL source, GenericURL destination)
    {
        destination.domain = source.domain;
        destination.httpsDomain = source.httpsDomain;
        destination.setEncodeSession (source.getEncodeSession());
        destination.setPath(source.getPath());
        destination.setContextualPath (source.getContextualPath());
        destination.setPathPrefix (source.getPathPrefix());
        copyPortAndTemplate (source, destination);
        destination.setSecurePort (source.getSecurePort());
        destination.setScheme (source.getScheme());
        destination.ampSequence = source.ampSequence;
        if (source.params != null)
        {
            destination.params = new LinkedHashMap (source.params.size());
            Iterator iterator = source.params.keySet().iterator();
            while (iterator.hasNext())
            {
                String name = (String)iterator.next();
                // Each value list is copied, so adding to the clone's parameters leaves the source
                // untouched. The cast relies on addParameter always creating ArrayLists.
                ArrayList values = (ArrayList)source.params.get (name);
                destination.params.put (name, values.clone());
            }
        }
    }

    /**
     * Copies the port with its overridden flag, and the template text if there is one, as they
     * are: setPort would mark the copy's port as overridden, and setTemplate takes a name.
     */
    protected static void copyPortAndTemplate (GenericURL source, GenericURL destination)
    {
        destination.port = source.port;
        destination.portOverRidden = source.portOverRidden;
        if (source.template != null)
            destination.template = source.template;
    }

    /**
     * Append 'token' onto the buffer, 'buf', ensuring that there is only one
     * directory separator (forward slash) between the token and the last
     * character in the buffer.
     *
     * @return The StringBuffer is returned.
     */
    protected static StringBuffer appendEnsureSeparator (StringBuffer buf, String token)
    {
        // Works on a copy and returns a new StringBuffer; the passed buffer is left unchanged, so
        // callers must use the return value.
        StringBuilder builder = new StringBuilder (buf.toString());
        builder = appendEnsureSeparator (builder, token);
        return new StringBuffer (builder.toString());
    }

    /**
     * Append 'token' onto the buffer, 'buf', ensuring that there is only one
     * directory separator (forward slash) between the token and the last
     * character in the buffer.
     *
     * @return The buffer is returned.
     */
    protected static StringBuilder appendEnsureSeparator (StringBuilder buf, String token)
    {
        // Null or empty tokens are ignored. The result always has exactly one slash at the join.
        // For example "a"+"b", "a/"+"b", "a"+"/b" and "a/"+"/b" all give "a/b". With an empty
        // buffer the token is appended as it is.
        assert (buf != null);
        if (token == null || token.length() <= 0)
            return buf;
        // Insert a directory separator only if neither the buffer ends with
        // nor the token starts with a forward slash.
        if (buf.length() > 0) {
            if (buf.charAt (buf.length() - 1) != '/' && token.charAt (0) != '/')
                buf.append ("/");
        }
        if (buf.length() > 0) {
            if (buf.charAt(buf.length() - 1) == '/' && token.charAt (0) == '/')
                token = token.substring(1); // Remove forward slash from token.
        }
        buf.append (token);
        return buf;
    }

    public String getUrlType()
    {
        // "https" is matched ignoring case here, unlike in getDomain and the renderers.
        String urlType = "action";
        if (getScheme().equalsIgnoreCase("https"))
        {
            urlType = "secure-action";
        }
        return urlType;
    }

    protected boolean isStandalone()
    {
        return false;
    }

    public String toString()
    {
        return toString(true);
    }

    /**
     * Render the GenericURL into a String, this will recompute the URL.
     * @param removeUnsetParams - if true, unset parameters are stripped from
     * the final rendered URL.
     * @return The rendered URL String.
     */
    public String toString(boolean removeUnsetParams)
    {
        updateURL();
        try
        {
            return toStringInternal(removeUnsetParams);
        }
        finally
        {
            // Reset even if rendering throws, so the next toString runs the framework update
            // again.
            updatedURL = false;
        }
    }

    private String toStringInternal(boolean removeUnsetParams)
    {
        String val = null;
        DefaultUrl defaultUrl = null;
        boolean suppressUrlCompression;

		// Where URL compression is disabled for the request, a URL can still
		// turn it on with its own compression parameter.
		if (UrlCompressionContext.isUrlCompressionDisabled(this.scopedRequest != null ? this.scopedRequest : this.httpRequest))
		{
			List values = (List) this.params.get("_urlCompression");
			if (values == null || values.isEmpty())
			{
				// If no compression value is given, then don't compress the value.
				suppressUrlCompression = true;
			}
			else
			{
				String value = (String) values.get(0);
				suppressUrlCompression = !"true".equals(value);
			}
		}
		else if (this.params == null)
		{
			suppressUrlCompression = false;
		}
		else
		{
			List values = (List) this.params.get("_urlCompression");
			if (values == null || values.isEmpty())
			{
				suppressUrlCompression = false;
			}
			else
			{
				String value = (String) values.get(0);
				suppressUrlCompression = "false".equals(value);
			}
		}

        // Without a URL rewriter plugin, the compression parameter values are
        // held back while the URL is rendered and restored afterwards.
        List<String> urlCompressionValues;
        // Without a rewriter plugin, the _urlCompression values are emptied so they do not show up
        // in the rendered query string. A plugin receives them untouched.
        if (params != null && urlRewriterPlugin == null)
        {
            List<String> values = (List<String>)params.get("_urlCompression");
            if (values == null)
            {
                urlCompressionValues = null;
            }
            else
            {
                urlCompressionValues = new ArrayList<String>(values);
                values.clear();
            }
        }
        else
        {
            urlCompressionValues = null;
        }

        //
        // Render the String image of the URL, then restore the compression
        // parameter values if they existed.
        //
		try 
		{
            // With a plugin, the template is resolved only when a path or contextual path is set;
            // otherwise the plain path, possibly null, goes to the plugin.
            if (this.urlRewriterPlugin != null) {
            	ServletContext servletContext = UIContext.getFromRequest(this.httpRequest).getServletContext();
            	String target = path;
	        	if (path != null || contextualPath != null) {
	        		defaultUrl = resolveTemplate(removeUnsetParams);
	        		target = defaultUrl.url;
	        	}
	            if (this.scopedRequest != null) {
	                val = this.urlRewriterPlugin.createUrl(target, params, getUrlType(), isStandalone(), this.scopedRequest, this.httpResponse, servletContext);
	            } else {
	                val = this.urlRewriterPlugin.createUrl(target, params, getUrlType(), isStandalone(), this.httpRequest, this.httpResponse, servletContext);
	            }
	            if (debug.ON) debug.out ("Output from the URL rewriter: " + val);
	            
	            // urlCompression is set only once a template holding the compression token has
	            // been resolved. URLs from a WSRP rewrite marker are never compressed.
	            if (urlCompression != null && !suppressUrlCompression && val != null && !val.startsWith("wsrp_rewrite?")) {
	            	val = compress(val);
	            }
	        } else {
        		defaultUrl = resolveTemplate(removeUnsetParams);
        		val = defaultUrl.url;
        		// The unencoded form is compressed so that session encoding is applied once,
        		// inside compress, and not before it.
        		if (urlCompression != null && !suppressUrlCompression) {
        			if (removeUnsetParams) {
        				defaultUrl.unencodedUrl = cleanUrl(defaultUrl.unencodedUrl);
        			}
    				val = compress(defaultUrl.unencodedUrl);
        		} else if (removeUnsetParams) {
        			val = cleanUrl(val);
        		}
	        }
		} 
		finally
		{
	        // Restores the held-back compression values into the same list, so the parameter
	        // survives repeated renders.
	        if (urlCompressionValues != null)
	        {
	            List<String> values = (List<String>)params.get("_urlCompression");
	            if (values == null)
	            {
	                params.put("_urlCompression", values);
	            }
	            else
	            {
	                values.clear();
	                values.addAll(urlCompressionValues);
	            }
	        }
		}

        return val;
    }

    /**
     * Callback to update the URL before the rendering phase.
     */
    void updateURL()
    {
        // Guards against running the framework update more than once per render; toString clears
        // the flag afterwards.
        if (this.updatedURL)
        {
            return;
        }
        this.updatedURL = true;
        HttpServletRequest request = getScopedRequestOrHttpServletRequest();
        // The framework may add parameters through the context, which only sets names that are
        // absent or empty.
        FrameworkContext.updateURL(request, new InternalUpdateURLContext());
    }

    /**
     * Get the proper request to allow FrameworkContext to update this URL
     * before it is converted to a string.
     */
    private HttpServletRequest getScopedRequestOrHttpServletRequest()
    {
        HttpServletRequest request;
        if (this.scopedRequest != null)
        {
            request = this.scopedRequest;
        }
        else
        {
            request = this.httpRequest;
        }
        return request;
    }

    /**
     * Enapsulate the un-encoded Url and encoded URL.  This is set so that
     * marked up things can access this url and not have the template
     * token values escaped with &amp;amp;
     */
    private DefaultUrl resolveTemplate (boolean removeUnsetParams)
    {
        DefaultUrl defaultUrl = null;
        String resolvedTemplate = getResolvedTemplate();
        if (resolvedTemplate == null)
        {
            defaultUrl = toStringDefault();
        }
        else
        {
            defaultUrl = toStringTemplate (resolvedTemplate, removeUnsetParams);
        }
        if (debug.ON)
            debug.out ("Template replaced with: " + defaultUrl.url);
        return defaultUrl;
    }
    
    /**
     * Compresses the URL using the url compression plugin.
     */
    private String compress(String url) {
        // If compression fails, the error is logged and the uncompressed URL is used.
        String rv = url;
        try {
        	ServletContext servletContext = UIContext.getFromRequest(this.httpRequest).getServletContext();
            rv = urlCompression.getCompressedUrlFor(servletContext, this.httpRequest, url);
        } catch (UrlCompressionException e) {
            logger.errorCompressingUrl(e);
        }
        
        // The compressed url is still passed through encodeURL when session
        // encoding is on.
        if (this.encodeSession) {
        	// Session encoding is applied after compression.
        	rv = this.httpResponse.encodeURL(rv);
        }
        
        return rv;
    }

    protected void addAjaxNoRewriteParam()
    {
        boolean ajaxEnabled = false;
        DesktopPresentationContext desktopPresentationContext =
            DesktopPresentationContext.getDesktopPresentationContext(httpRequest);
        if (desktopPresentationContext != null)
        {
            // The presentation context takes priority; the backing context is consulted only when
            // there is none.
            ajaxEnabled = desktopPresentationContext.isAsyncModeEnabled();
        }
        else
        {
            DesktopBackingContext desktopBackingContext =
                DesktopBackingContext.getDesktopBackingContext(httpRequest);
            if (desktopBackingContext != null)
                 ajaxEnabled = desktopBackingContext.isAsyncModeEnabled();
        }
        if (ajaxEnabled)
        {
            // Added without encoding, so the name and value appear literally in the query string.
            addParameter("_portlet.async", "false", false, false);
        }
    }

    // url is the final form, possibly passed through encodeURL; unencodedUrl is the same text
    // before session encoding, which cleanUrl and compression work on.
    class DefaultUrl
    {
        String url = null;
        String unencodedUrl = null;
    }
    
    private DefaultUrl toStringDefault()
    {
        StringBuilder buf = new StringBuilder();
        buf.append(this.scheme).append("://");
        if (scheme.equals("http"))
        {
            buf.append(this.domain);
            buf.append (":").append (this.port);
        }
        else
        {
            buf.append(this.httpsDomain);
            buf.append (":").append (this.securePort);
        }
        buf = appendEnsureSeparator(buf, getPathPrefix());
        if (getPath() != null)
            buf = appendEnsureSeparator (buf, getPath());
        else if (getContextualPath() != null)
        {
            buf = appendEnsureSeparator (buf, this.httpRequest.getContextPath());
            buf = appendEnsureSeparator (buf, getContextualPath());
        }
        else
            buf = appendPathWhenNull (buf, this.httpRequest);
        // The query string is added only when there is at least one parameter name.
        if (this.params != null && this.params.size() > 0)
        {
            buf.append ("?");
            buf.append (createQueryStringBuilder());
        }
        else
        {
            // If the URL ends with '?' or '&', delete the final character from
            // the buffer.
            if ((buf.charAt (buf.length() - 1)=='&') || (buf.charAt (buf.length() - 1)=='?'))
                buf.deleteCharAt (buf.length() - 1);
            else
            {
                // If the final 5 characters of the buffer form the XMLEntity&amp;,
                // delete those characters.  The URL shouldn't end in the
                // XMLEntitiy &amp;
                if (buf.substring (buf.length() - 5).equals ("&amp;"))
                    buf.delete (buf.length() - 5, buf.length());
            }
        }
        String url = buf.toString();
        DefaultUrl defaultUrl = new DefaultUrl();
        defaultUrl.url = url;
        defaultUrl.unencodedUrl = url;
        if (this.encodeSession)
            defaultUrl.url = this.httpResponse.encodeURL (url);
        return defaultUrl;
    }

    private DefaultUrl toStringTemplate(String resolvedTemplate, boolean removeUnsetParams)
    {
        URLTemplate template = createURLTemplate(resolvedTemplate);

        // Template tokens are checked against KNOWN_TOKENS_LIST only outside production mode.
        if (!(ContainerServicesFactory.getContainerServices()
                .getNetUIxServices().isProductionMode(true)))
            template.verify(KNOWN_TOKENS_LIST, null);
        
        template.substitute(_SCHEME, getScheme());
        template.substitute(_DOMAIN, getDomain());
        // https uses the secure port unless setPort was called. The secure port token is filled in
        // separately in any case.
        if (!this.scheme.equals("http") && (this.portOverRidden == false)) {
            template.substitute (_PORT, getSecurePort());
        }
        else {
            template.substitute (_PORT, getPort());
        }
        template.substitute (_SECURE_PORT, getSecurePort());
        template.substitute (_PREFIX, getPathPrefix());

        // The current page token renders as nothing. Instead, a _pageLabel parameter carrying the
        // active page is added when none is present. This must happen before the query string is
        // built below, and the parameter stays on this object.
        if (resolvedTemplate.indexOf (_CURRENT_PAGE) != -1)
        {
            String currentPage = getCurrentPageLabel();
            if (currentPage != null && currentPage.trim().length() > 0 &&
                getParameter(PAGE_LABEL_PARAM) == null)
            {
                addParameter (PAGE_LABEL_PARAM, currentPage);
            }
            template.substitute (_CURRENT_PAGE, "");
        }
        
        if (resolvedTemplate.indexOf (_URL_COMPRESSION) != -1)
        {
            // Compressed URLs always use a plain '&'. This and the compression plugin persist on
            // the object for later renders.
            ampSequence = "&";
            urlCompression = UrlCompressionFactory.getInstance();
            template.substitute (_URL_COMPRESSION, "");
        }

        // append path to buffer:
        StringBuilder buf = new StringBuilder();
        // An explicit path is used as given, without separator handling.
        if (getPath() != null)
            buf.append (getPath());
        else if (getContextualPath() != null)
        {
            buf = appendEnsureSeparator (buf, this.httpRequest.getContextPath());
            buf = appendEnsureSeparator (buf, getContextualPath());
        }
        else
            buf = appendPathWhenNull (buf, this.httpRequest);
        template.substitute (_PATH, buf.toString());

        buf = createQueryStringBuilder();
        template.substitute (_QUERY_STRING, buf.toString());

        // removeUnsetParams is passed to the template so tokens with no value can be dropped.
        String _template = template.format(removeUnsetParams);

        DefaultUrl defaultUrl = new DefaultUrl();
        defaultUrl.url = _template;
        defaultUrl.unencodedUrl = _template;
        if (this.encodeSession)
        {
            _template = this.httpResponse.encodeURL (_template);
            defaultUrl.url = _template;
        }
        return defaultUrl;
    }

    private URLTemplate createURLTemplate (String template)
    {
        URLTemplate urlTemplate;
        if (this.urlTemplateFactory == null)
            urlTemplate = new URLTemplate(template);
        else
            urlTemplate = this.urlTemplateFactory.createURLTemplate(template);
        return urlTemplate;
    }

    protected StringBuffer createQueryString()
    {
        StringBuilder builder = createQueryStringBuilder();
        return new StringBuffer (builder.toString());
    }

    /**
     * Convert the parameter set into a list of parameters joined by the
     * amp sequence:
     * <String1>&<String2>...&<StringN>
     *
     * Note that no leading or trailing '&'s are rendered by this method.
     */
    protected StringBuilder createQueryStringBuilder()
    {
        StringBuilder buf = new StringBuilder ();
        if (this.params != null && this.params.size() > 0)
        {
            Iterator iterator = this.params.keySet().iterator();
            while (iterator.hasNext()) {
                String name = (String)iterator.next();
                List values = (List)this.params.get (name);
                for (int i = 0; i < values.size(); i++)
                {
                    if (buf.length() > 0)
                    {
                        char lastChar = buf.charAt (buf.length() - 1);
                        String lastTok = buf.length() >= "&amp;".length()
                            ? buf.substring (buf.length() - "&amp;".length()) : "";
                        if (lastChar != '?' && lastChar != '&' && !lastTok.equals("&amp;"))
                            buf.append (this.ampSequence);
                    }
                    buf.append (name).append ("=").append (values.get(i));
                }
            }
        }
        if (debug.ON) debug.out ("Query string: " + buf.toString());
        return buf;
    }

    /**
     * Append path to the URL being formated when a 'path' was not explicitly
     * specified. Examine the request and extract the context path, servlet
     * path, portal and desktop paths and portlet instance id, if applicable;
     * otherwise the request URI is used when no path is set.
     */
    protected StringBuilder appendPathWhenNull (StringBuilder buf,
                                                HttpServletRequest httpRequest)
    {
        // For a desktop or portlet instance, the path is context + servlet path + portal + desktop
        // + instance id. For example "/web", "/appmanager", "p", "d" and 5 give
        // "/web/appmanager/p/d/5". An instance id of 0 means there is none.
        AppContext appContext = AppContext.getAppContext(httpRequest);
        String desktopPath = appContext.getDesktopPath();
        String portalPath = appContext.getPortalPath();
        int instanceId = appContext.getPortletInstanceId();

        // Portal desktop or portlet instance
        if ((desktopPath != null && portalPath != null) || 
            (instanceId != 0)) {
            buf = appendEnsureSeparator (buf, 
                                         httpRequest.getContextPath());
            String servletName = httpRequest.getServletPath();
            
            buf = appendEnsureSeparator (buf, servletName);
            if (desktopPath != null && portalPath != null) { 
                buf = appendEnsureSeparator (buf, portalPath);
                buf = appendEnsureSeparator (buf, desktopPath);
            }
            if (instanceId != 0)
                buf = appendEnsureSeparator
                    (buf, Integer.toString(instanceId));
        } else if (this.path == null) {
            buf =
                appendEnsureSeparator (buf, httpRequest.getRequestURI());
        }
        return buf;
    }
    
    // Splits the query on '&' and drops a leading "amp;", so both separator forms are read, then
    // rejoins with ampSequence. For example "x?a=1&amp;b=2" with "&" gives "x?a=1&b=2", and "x?"
    // gives "x".
    private String cleanUrl(String urlString)
    {
        int index = urlString.indexOf('?');
        if (index != -1) {
            String uri = urlString.substring(0, index);
            String queryString = urlString.substring(index+1);
            StringTokenizer tokenizer  = new StringTokenizer(queryString, "&");
            StringBuilder cleanedBuf = new StringBuilder(uri);
            boolean isFirst = true;
            while (tokenizer.hasMoreTokens())
            {
                String token = tokenizer.nextToken();
                if (token.startsWith("amp;")) {
                    token = token.substring("amp;".length());
                }
                int eq = token.indexOf('=');
                String name = null;
                String value = null;
                if (eq != -1) {
                    name = token.substring(0, eq);
                    value = token.substring(eq+1);
                } else {
                    name = token;
                }
                if (isFirst) {
                    cleanedBuf.append("?");
                    isFirst = false;
                }
                else {
                    cleanedBuf.append(this.ampSequence);
                }
                
                
                cleanedBuf.append(name);
                if (value != null)
                    cleanedBuf.append("=").append(value);
            }
            urlString = cleanedBuf.toString();
        }
        
        return urlString;        
    }
    
    // Null until a template holding the compression token has been rendered.
    private IUrlCompression urlCompression = null;
    
    private String ampSequence;
    private static String AMP_ENTITY = "&amp;";
    private static String AMP_CHAR = "&"; 
    
    /**
     * A factory for URL templates, looked up as a request attribute named
     * by <code>URL_TEMPLATE_FACTORY</code>.
     */
    public interface URLTemplateFactory
    {
        /**
         * Request attribute name under which a URLTemplateFactory is looked up; without one,
         * URLTemplate is created directly.
         */
        public static final String URL_TEMPLATE_FACTORY =
            "com.bea.portlet.GenericURL#urlTemplateFactory";
        public URLTemplate createURLTemplate(String template);
    }
    
    /**
     * An interface a URL rewriter plugin will use. An implementation is
     * looked up as a request attribute named by <code>URL_REWRITER_PLUGIN</code>.
     * 
     * @see GenericURL
     */
    public interface UrlRewriterPlugin
    {

        /**
         * Request attribute name; the plugin is looked up only when NetUI is enabled and the value
         * implements this interface.
         */
        public static final String URL_REWRITER_PLUGIN =
                                    "url_rewriter_plugin";

        public String createUrl (String template,
                                 Map parameters,
                                 String type,
                                 boolean isStandalone,
                                 HttpServletRequest httpRequest,
                                 HttpServletResponse httpResponse,
                                 ServletContext servletContext);
    }
    
    private final class InternalUpdateURLContext
        implements FrameworkContext.UpdateURLContext
    {
        
        /**
         * Adds the value unencoded, and only when the name has no values yet.
         */
        public void setParameterIfNotPresent(String name, String value)
        {
            if (params == null)
            {
                addParameter(name, value, false); 
            }
            else
            {
                List<String> values = (List<String>) params.get(name);
                if (values == null || values.isEmpty())
                    addParameter(name, value, false); 
            }
            
        }
    }

    /**
     * Force the separator used between query parameters to be either the
     * &amp;amp; entity or the plain &amp; character.
     */
    public void setForcedAmpForm (boolean useAmpEntity)
    {
        // Overrides the choice made in the constructor, though a template holding the compression
        // token still resets it to '&' at render time.
        ampSequence = useAmpEntity ? AMP_ENTITY : AMP_CHAR;
    }
}
