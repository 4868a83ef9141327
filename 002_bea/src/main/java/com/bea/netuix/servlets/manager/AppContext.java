package com.bea.netuix.servlets.manager;

import com.bea.netuix.logging.NetUIxLoggerFactory;
import com.bea.netuix.nf.UIContext;
import com.bea.netuix.servlets.controls.application.Desktop;
import com.bea.netuix.servlets.controls.html.Link;
import com.bea.netuix.servlets.controls.html.Meta;
import com.bea.netuix.servlets.controls.html.Script;
import com.bea.netuix.servlets.controls.html.Style;
import com.bea.netuix.servlets.services.ContainerServicesFactory;
import com.bea.p13n.util.debug.Debug;

import java.io.Serializable;
import java.security.Principal;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

/**
 * This class holds information about the request in which the portal is being
 * rendered (eg requested path, portlet instance id) and is stored as a
 * request-scoped attribute. It provides utility methods to retrieve and set
 * these attributes.
 */
public class AppContext implements Serializable
{
    private static final Debug    debug             = Debug.getInstance(AppContext.class);

    /**
     * Request attribute key for the single AppContext kept per request. appContextSet checks the
     * same key.
     */
    private static final String KEY_APP_CONTEXT = "_app.app_context";

    /**
     * Static, so one value is shared by every request and every instance in this class loader. It
     * is not reset per request.
     */
    private static String     portalServletPath;

    /**
     * Every instance field is transient, so a serialized AppContext carries none of this state.
     * After deserialization the strings are null, the int is 0 and the booleans are false.
     */
    private transient String   defaultWindowIconUrl;

    private transient String   appTitle;

    /**
     * The name of the webapp in which the portal is being rendered.
     */

    private transient String   webAppName;

    /**
     * The path to the desktop document.
     */
    private transient String   portalPath;

    /**
     * The path to the desktop.
     */
    private transient String   desktopPath;

    /**
     * The file based path of the desktop.
     */
    private transient String   desktopPathFileBased;

    /**
     * The instance id when refreshing a single instance.
     */
    private transient int      portletInstanceId;

    /**
     * The boolean to differentiate dotportal request
     */
    private transient boolean  dotPortal;

    /**
     * The boolean to differentiate standlone portlet request
     */
    private transient boolean  standalonePortlet;

    private transient Desktop    desktop;
    
    public void setDefaultWindowIconUrl(String defaultWindowIconUrl)
    {
        this.defaultWindowIconUrl = defaultWindowIconUrl;
    }

    public String getDefaultWindowIconUrl()
    {
        return this.defaultWindowIconUrl;
    }

    public String getAppTitle()
    {
        return this.appTitle;
    }

    public void setAppTitle(String appTitle)
    {
        this.appTitle = appTitle;
    }

    public  String getWebAppName()
    {
        return this.webAppName;
    }

    public  String getPortalPath()
    {
        return this.portalPath;
    }

    public  void setPortalPath(String portalPath)
    {
        this.portalPath = portalPath;
    }

    public  String getDesktopPath()
    {
        return this.desktopPath;
    }

    public  void setDesktopPath(String desktopPath)
    {
        this.desktopPath = desktopPath;
    }

    public  String getDesktopPathFileBased()
    {
        return this.desktopPathFileBased;
    }

    public  void setDesktopPathFileBased(String desktopPathFileBased)
    {
        this.desktopPathFileBased = desktopPathFileBased;
    }

    /**
     * Returns 0 when setPortletInstanceId was never called.
     */
    public int getPortletInstanceId()
    {
        return this.portletInstanceId;
    }

    public void setPortletInstanceId(int id)
    {
        portletInstanceId = id;
    }

    public boolean isDotPortal()
    {
        return this.dotPortal;
    }

    public void setDotPortal(boolean dotPortal)
    {
        this.dotPortal = dotPortal;
    }

    public boolean isStandalonePortlet()
    {
        return this.standalonePortlet;
    }
    
    public void setStandalonePortlet(boolean standalonePortlet)
    {
        this.standalonePortlet = standalonePortlet;
    }

    /**
     * Returns true only for a request that is not a .portal request, when customization is enabled
     * and the user is authenticated. The checks run in that order and the first one that fails
     * returns false. Calling getAppContext creates a context if none exists, and a new context has
     * dotPortal false.
     */
    public static boolean isPermanentDeleteAllowed(HttpServletRequest request)
    {
        // .portal file cannot be modified by end user
        AppContext appContext = getAppContext(request);
        if (appContext.isDotPortal())
        {
            if (debug.ON) debug.here();
            return false;
        }

        // File based customization is not enabled
        AppDescriptor appDescriptor = AppDescriptor.getInstance();
        if (!appDescriptor.isCustomizationEnabled())
        {
            if (debug.ON) debug.here();
            return false;
        }

        // Person is not authenticated.
        Principal principal = request.getUserPrincipal();
        if (principal == null)
        {
            if (debug.ON) debug.here();
            return false;
        }

        return true;
    }

    /**
     * Returns the app context available on
     * <code>uiContext.getServletRequest</code>.
     * 
     * <P>If the any pre-exisiting app context does not exist then a new
     * context will be created.
     * 
     * @param uiContext The dispatch context to obtain the app context from
     * @return The app context.
     * @see #getAppContext(HttpServletRequest)
     */
    public static AppContext getAppContext(UIContext uiContext)
    {
        return getAppContext(uiContext.getServletRequest());
    }

    /**
     * Returns the app context available on the <i>request</i>.
     * 
     * <P>If the any pre-exisiting app context does not exist then a new
     * context will be created.
     * 
     * @param request The request to obtain the app context from
     * @return The app context.
     */
    public static AppContext getAppContext(HttpServletRequest request)
    {
        // The request may be wrapped; the app context is kept on the
        // outer request so that all wrappers share it.
        request = ContainerServicesFactory.getContainerServices().getWebappServices()
                .getOuterRequest(request);

        // The lookup is done on the outer request, so every wrapper of one request gets the same
        // instance.
        AppContext appContext = (AppContext)request.getAttribute(KEY_APP_CONTEXT);
        if (appContext == null)
        {
            if (debug.ON)
                debug.out("Creating a new application context.");

            // A new context is built only on the first call for a request. Later calls return that
            // same object.
            appContext = new AppContext();
            try
            {
                request.setAttribute(KEY_APP_CONTEXT, appContext);
            }
            catch (NullPointerException ex)
            {
                // Tomcat requests may need to be set up before attributes
                // can be stored on them
                if (request.getClass().getName().indexOf("catalina") > 0)
                {
                    // This retry applies only when the request class name contains "catalina"
                    // after its first character. The attribute is set once more after setup, and
                    // if that also fails the exception propagates. For any other request class the
                    // NullPointerException is rethrown unchanged.
                    ContainerServicesFactory.getContainerServices().getWebappServices()
                            .setupTomcatRequest(request);
                    request.setAttribute(KEY_APP_CONTEXT, appContext);
                }
                else
                {
                    throw ex;
                }
            }

            // Remember the name of the webapp serving this request.
            appContext.webAppName = ContainerServicesFactory.getContainerServices()
                                                            .getWebappServices().getWebAppName(
                    request);
        }

        return appContext;
    }
    
    /**
     * Returns true if a request-scoped app context is available in
     * <i>request</i>.
     * 
     * @param request The request to check
     * @return true if an app context is set on the request
     */
    public static boolean appContextSet(HttpServletRequest request)
    {
        // Reads the attribute from the request as given, without the outer-request lookup that
        // getAppContext performs. Unlike getAppContext, this never creates a context.
        return request.getAttribute(KEY_APP_CONTEXT) != null;
    }

    /**
     * @param id
     * @param markup
     * @deprecated does nothing but log a deprecation warning
     */
    @Deprecated
    public void addDynamicMarkup(String id, String markup)
    {
        deprecatedWarning("addDynamicMarkup");
    }

    /**
     * @return an empty map
     * @deprecated returns an empty map
     */
    @Deprecated
    public HashMap getDynamicMarkups()
    {
        deprecatedWarning("getDynamicMarkups");
        // A new empty map is returned on every call, so changes made to it are never kept.
        return new HashMap();
    }

    /**
     * @param scopingClass
     * @deprecated does nothing but log a deprecation warning
     */
    @Deprecated
    public void removeScopedEntites(Class scopingClass)
    {
        deprecatedWarning("removeScopedEntites");
    }

    /**
     * @param link
     * @deprecated does nothing but log a deprecation warning
     */
    @Deprecated
    public void addLink(Link link)
    {
        deprecatedWarning("addLink");
    }

    /**
     * @param script
     * @deprecated does nothing but log a deprecation warning
     */
    @Deprecated
    public void addScript(Script script)
    {
        deprecatedWarning("addScript");
    }

    /**
     * @param style
     * @deprecated does nothing but log a deprecation warning
     */
    @Deprecated
    public void addStyle(Style style)
    {
        deprecatedWarning("addStyle");
    }

    /**
     * @param meta
     * @deprecated does nothing but log a deprecation warning
     */
    @Deprecated
    public void addMeta(Meta meta)
    {
        deprecatedWarning("addMeta");
    }

    /**
     * @param scopingClass
     * @param link
     * @deprecated does nothing but log a deprecation warning
     */
    @Deprecated
    public void addScopedLink(Class scopingClass, Link link)
    {
        deprecatedWarning("addScopedLink");
    }

    /**
     * @param scopingClass
     * @param script
     * @deprecated does nothing but log a deprecation warning
     */
    @Deprecated
    public void addScopedScript(Class scopingClass, Script script)
    {
        deprecatedWarning("addScopedScript");
    }

    /**
     * @param scopingClass
     * @param style
     * @deprecated does nothing but log a deprecation warning
     */
    @Deprecated
    public void addScopedStyle(Class scopingClass, Style style)
    {
        deprecatedWarning("addScopedStyle");
    }

    /**
     * @param scopingClass
     * @param meta
     * @deprecated does nothing but log a deprecation warning
     */
    @Deprecated
    public void addScopedMeta(Class scopingClass, Meta meta)
    {
        deprecatedWarning("addScopedMeta");
    }

    /**
     * @return an empty iterator
     * @deprecated returns an empty iterator
     */
    @Deprecated
    public Iterator getLinks()
    {
        deprecatedWarning("getLinks");
        // An iterator over an empty list, so hasNext() is false at once. The same holds for every
        // deprecated getter below.
        return Collections.EMPTY_LIST.iterator();
    }

    /**
     * @return an empty iterator
     * @deprecated returns an empty iterator
     */
    @Deprecated
    public Iterator getScripts()
    {
        deprecatedWarning("getScripts");
        return Collections.EMPTY_LIST.iterator();
    }

    /**
     * @return an empty iterator
     * @deprecated returns an empty iterator
     */
    @Deprecated
    public Iterator getStyles()
    {
        deprecatedWarning("getStyles");
        return Collections.EMPTY_LIST.iterator();
    }

    /**
     * @return an empty iterator
     * @deprecated returns an empty iterator
     */
    @Deprecated
    public Iterator getMetas()
    {
        deprecatedWarning("getMetas");
        return Collections.EMPTY_LIST.iterator();
    }

    /**
     * @param onloadStatement
     * @deprecated does nothing but log a deprecation warning
     */
    @Deprecated
    public void addBodyOnloadStatement(String onloadStatement)
    {
        deprecatedWarning("addBodyOnloadStatement");
    }

    /**
     * @param onunloadStatement
     * @deprecated does nothing but log a deprecation warning
     */
    @Deprecated
    public void addBodyOnunloadStatement(String onunloadStatement)
    {
        deprecatedWarning("addBodyOnunloadStatement");
    }

    /**
     * @param scopingClass
     * @param onloadStatement
     * @deprecated does nothing but log a deprecation warning
     */
    @Deprecated
    public void addScopedBodyOnloadStatement(Class scopingClass, String onloadStatement)
    {
        deprecatedWarning("addScopedBodyOnloadStatement");
    }

    /**
     * @param scopingClass
     * @param onunloadStatement
     * @deprecated does nothing but log a deprecation warning
     */
    @Deprecated
    public void addScopedBodyOnunloadStatement(Class scopingClass, String onunloadStatement)
    {
        deprecatedWarning("addScopedBodyOnunloadStatement");
    }
    
    /**
     * @return an empty iterator
     * @deprecated returns an empty iterator
     */
    @Deprecated
    public Iterator getBodyOnloadStatements()
    {
        deprecatedWarning("getBodyOnloadStatements");
        return Collections.EMPTY_LIST.iterator();
    }

    /**
     * @return an empty iterator
     * @deprecated returns an empty iterator
     */
    @Deprecated
    public Iterator getBodyOnunloadStatements()
    {
        deprecatedWarning("getBodyOnunloadStatements");
        return Collections.EMPTY_LIST.iterator();
    }
    
    /**
     * Every call to a deprecated method logs a warning, with no suppression of repeats.
     */
    private void deprecatedWarning(String methodName)
    {
        NetUIxLoggerFactory.getLogger().deprecatedAppContextMethod(methodName);
    }

    public static String getPortalServletPath() 
    {
        return portalServletPath;
    }

    /**
     * Being static, this changes the value seen by all requests at once.
     */
    public static void setPortalServletPath(String portalServletPath) 
    {
        AppContext.portalServletPath = portalServletPath;
    }
    
    public Desktop getDesktop()
    {
        return desktop;
    }
    
    public void setDesktop(Desktop desktop)
    {
        this.desktop = desktop;
    }
}
