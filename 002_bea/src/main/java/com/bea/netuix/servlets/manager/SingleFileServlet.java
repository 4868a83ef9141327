/*
 * Sets up the portal framework for a web app from a listener registered with the servlet lifecycle
 * service, then serves each request through the parent servlet after a license check. Setup
 * results live in static fields, so every instance of this servlet in the class loader shares the
 * web app name, the license result and the classifications poller. The listener's init and reinit
 * both run one setup routine, and its destroy closes the poller. After the descriptor load, each
 * optional step has its own catch, so a failing step is logged without stopping the rest.
 */
package com.bea.netuix.servlets.manager;

import com.bea.netuix.client.repository.ClassifierFileChangeHandler;
import com.bea.netuix.client.repository.ClassifierFilenameFilter;
import com.bea.netuix.client.repository.ClassifierRepositoryManager;
import com.bea.netuix.events.manager.NetuixStrutsInterceptor;
import com.bea.netuix.logging.INetUIxExceptionTextFormatter;
import com.bea.netuix.logging.INetUIxLogger;
import com.bea.netuix.logging.NetUIxExceptionTextFormatterFactory;
import com.bea.netuix.logging.NetUIxLoggerFactory;
import com.bea.netuix.nf.UIContext;
import com.bea.netuix.servlets.extension.CustomExtensions;
import com.bea.netuix.servlets.services.ContainerServicesFactory;
import com.bea.netuix.servlets.services.IContainerServices;
import com.bea.netuix.servlets.util.WebAppPaths;
import com.bea.netuix.util.NetuixStatistics;
import com.bea.netuix.util.ServletLifecycleListener;
import com.bea.netuix.util.ServletLifecycleService;
import com.bea.netuix.util.ThrowServletException;
import com.bea.p13n.management.ApplicationFilePoller;
import com.bea.p13n.management.ApplicationFilePollerFactory;
import com.bea.p13n.management.ApplicationHelper;
import com.bea.p13n.util.debug.Debug;
import com.bea.portlet.prefs.spi.IPreferenceStore;

import java.io.IOException;
import java.lang.reflect.Method;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Initializes NetUIX and provides service methods to service documents from a 
 * single file location at a single mapping (a single servlet). 
 * 
 */
public class SingleFileServlet extends UIServlet {
    protected static Debug debug = Debug.getInstance(SingleFileServlet.class);
    protected static Debug debugRequest = Debug.getInstance("newrequest");
    private static final INetUIxExceptionTextFormatter formatter = NetUIxExceptionTextFormatterFactory.getFormatter();
    private static final INetUIxLogger logger = NetUIxLoggerFactory.getLogger();
    
    /**
     * Null until setup runs. It is used in debug output and in the redeploy call.
     */
    private static String webAppName;
    /**
     * Defaults to false, so every request gets the license error until setup gets past the license
     * check.
     */
    private static boolean licenseIsValid;
    private static IContainerServices containerServices;
    
    /**
     * Set only when the container supports classifications and the poller is created.
     * destroyInternal closes it and clears it.
     */
    private static ApplicationFilePoller classificationsPoller = null;
    
    /**
     * When true, timing statistics and the reflective redeploy step are skipped.
     */
    protected static boolean fullPortal = false;
    
    /**
     * Creates and registers a ServletLifecycleListener in order to initialize NetUIX.
     * @see UIServlet#init()
     */
    @Override
    public void init() throws ServletException {
        // Parent initialization runs first. Framework setup waits for the listener registered
        // next.
        super.init();
        
        ServletLifecycleService.addServletLifecycleListener(this, new ServletLifecycleListenerImpl());
    }

    
    /**
     * Initializes NetUIX for the given servlet context.
     */
    private static void initInternal(ServletContext servletContext) {
        // First initialization and reinitialization do the same work.
        reinitInternal(servletContext);
    }

    /**
     * Performs the initialization; used on both init and reinit.
     */
    private static void reinitInternal(ServletContext servletContext) {
        
        long start = 0;
        // start stays 0 when statistics are off. The closing block tests the same condition, so it
        // never measures from 0.
        if (NetuixStatistics.DEBUG.ON && !fullPortal) {
            start = System.nanoTime();
        }
        
        try {
            // Class.forName also initializes the class, so its static initializers have run before
            // setup continues.
            Class.forName("com.bea.netuix.servlets.controls.content.backing.JspBackingFileFactory");
            
            containerServices = ContainerServicesFactory.getContainerServices();
            webAppName = containerServices.getWebappServices().getWebAppName(servletContext);
            
            // service reads this static result on every request.
            licenseIsValid = ContainerServicesFactory.getContainerServices().getNetUIxServices().checkRestrictedPortalFrameworkLicense();
        
            if (!licenseIsValid) {
                logger.invalidPortalFrameworkLicense();
                // Returning here skips every later step, including the descriptor load.
                return;
            }
            
            if (debug.ON) {
                debug.out("Calling SingleFileServlet.init for webapp " + webAppName);
            }
            
            AppDescriptor.contextName = webAppName;
            NetUIxLoggerFactory.getLogger().logInitNetUIxContainer(AppDescriptor.contextName);
            // A failure here is not caught locally. The outer catch logs it and skips every
            // remaining step.
            AppDescriptor.loadDescriptor(servletContext);
            
            // Do not treat this as a critical error
            try {
                CustomExtensions.loadDescriptor(servletContext);
            }
            catch(Throwable t) {
                logger.errorLoadingExtensions(t);
            }
            
            // Do not treat this as a critical error either

            try {
                // The SPI class comes from the descriptor, so this must run after loadDescriptor.
                IPreferenceStore.Factory.registerDefaultProvider(AppDescriptor.getInstance().getPreferencesSpiClass());
            } catch(Throwable t) {
                logger.errorRegisteringPrefsProvider(t);
            }
            
            // A NoClassDefFoundError is taken to mean Struts is absent and is ignored without
            // logging.
            if (AppDescriptor.getInstance().isNetuiEnabled()) {
                try {
                    // Struts may not be available, so this call is guarded.
                    NetuixStrutsInterceptor.register();
                }
                catch(NoClassDefFoundError cnfe) {
                    // don't do anything here, there was likely no struts
                }
                catch(Throwable t) {
                    NetUIxLoggerFactory.getLogger().couldNotRegisterStrutsListener(t);
                    // do not treat this as a critical error.
                }
            }

            // if running a server that supports classifications
            try {
                if (ContainerServicesFactory.getContainerServices().getNetUIxServices()
                        .supportsClassifications()) {
                    String applicationName = ApplicationHelper.getVersionedAppName();
                    String baseUri = ApplicationHelper.getWebAppUri(servletContext);
                    ClassifierRepositoryManager.initRepository(applicationName, baseUri, servletContext);

                    // initialize the classifications file poller here
                    startClassificationsFilePoller(servletContext, applicationName, baseUri);
                }
            }
            catch(Throwable t) {
                // This also receives whatever startClassificationsFilePoller throws after it has
                // logged its own task error.
                logger.errorStartingClassificationsPoller(t);
                // do not treat this as a critical error.
            }            
            
            // Reflection avoids a compile-time dependency on the portlet container. A missing
            // class skips the step quietly, while other reflection failures fall to the outer
            // catch.
            if (!fullPortal) {
                try {
                    Class appContainerClass = Class.forName("com.bea.portlet.container.AppContainer");
                    Method getAppContainerMethod = appContainerClass.getMethod("getAppContainer", 
                                                                               new Class[] {ServletContext.class});
                    Object appContainer = getAppContainerMethod.invoke(appContainerClass, 
                                                                       new Object[] {servletContext});
                    Method ensureRedeployMethod = appContainerClass.getMethod("ensureRedeploy", 
                                                                              new Class[] {Boolean.TYPE, String.class});
                    // Calls ensureRedeploy(false, webAppName) on the instance returned by the
                    // static getAppContainer.
                    ensureRedeployMethod.invoke(appContainer, new Object[] {new Boolean(false), webAppName});
                }
                catch(ClassNotFoundException cnfe) {
                    // ignore
                }
            }
        } 
        catch (Throwable t) {
            // Fields assigned before the failure keep their values. For example, a license result
            // set earlier still governs service.
            logger.singleFileServletInitError(t);
        }
        
        if (NetuixStatistics.DEBUG.ON && !fullPortal) {
           // Converts nanoseconds to seconds, so 2,500,000,000 ns gives 2.5. This is not reached
           // when the license check returned early.
           double elapsed = (System.nanoTime() - start) / 1000000000.0;
           NetuixStatistics.DEBUG.out("SingleFileServlet.init completed for webapp = " + webAppName + " in time " + elapsed);
        }
    }
    
    
    @Override
    public void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

        long start = 0;
        if (NetuixStatistics.DEBUG.ON && !fullPortal) {
            start = System.nanoTime();
        }
        
        // Unlicensed requests get the formatted message written directly and never reach the
        // parent servlet.
        if (!licenseIsValid) {
            logger.invalidPortalFrameworkLicense();
            response.getWriter().write(formatter.invalidPortalFrameworkLicense());
            return;
        } 

        if (debugRequest.ON || debug.ON) 
        {
            // The newrequest channel takes precedence, so the banner can be shown without this
            // class's full debug output.
            Debug d = debugRequest.ON ? debugRequest : debug;
            d.out("***************************************************************");
            d.out("***********************  New Request  *************************");
            d.out("***************************************************************");
        }
    
        if (debug.ON) 
        {
            debug.out(new StringBuffer("WebAppName: ").append(webAppName)
                .append("\n\tPathInfo: ").append(request.getPathInfo())
                .append("\n\tPathTranslated: ").append(request.getPathTranslated())
                .append("\n\tQueryString: ").append(request.getQueryString())
                .append("\n\tRequestURI: ").append(request.getRequestURI())
                .append("\n\tRequestURL: ").append(request.getRequestURL())
                .append("\n\tServletPath: ").append(request.getServletPath()).toString());
        }

        // Outside production mode, make sure the web app paths are reloaded.
        if (!AppDescriptor.getInstance().isProductionModeEnabled())
            WebAppPaths.Factory.getInstance(getServletContext()).ensureReloaded();
        
        // Marks the shared app context as a .portal request before rendering. As a result, the
        // permanent-delete check on that context returns false.
        AppContext.getAppContext(request).setDotPortal(true); 

        super.service(request, response);
        
        if (NetuixStatistics.DEBUG.ON && !fullPortal) {
            double elapsed = (System.nanoTime() - start) / 1000000000.0;
            UIContext uiContext = UIContext.getFromRequest(request);
            // The elapsed seconds go into the Ajax list or the regular service list, based on the
            // request's UI context.
            if (uiContext.isAjaxRequest()) {
                NetuixStatistics.getInstance().ajaxTimes.add(elapsed);
            }
            else {
                NetuixStatistics.getInstance().servletServiceTimes.add(elapsed);
            }
        }

    }
    
    
    /**
     * Starts the file poller that watches WEB-INF for classification changes.
     * 
     * @param servletContext the servlet context of the web app
     * @param applicationName the versioned application name
     * @param baseUri the web app uri
     * @throws ServletException if the poller could not be started
     */
    private static void startClassificationsFilePoller(ServletContext servletContext,
                                                       String applicationName, String baseUri)
            throws ServletException
    {
        if (debug.ON)
        {
            debug.out("trying to start the classifications file poller.");
        }
        try
        {        
            ClassifierFileChangeHandler handler = new ClassifierFileChangeHandler(baseUri, servletContext);
            ClassifierFilenameFilter filter = new ClassifierFilenameFilter();
            // Watches the web app's WEB-INF directory, passing changes that the filter accepts to
            // the handler.
            classificationsPoller = ApplicationFilePollerFactory.getInstance().getWebAppFilePoller(servletContext,
                                                                                                  "WEB-INF",
                                                                                                  handler,
                                                                                                  filter,
                                                                                                  false,
                                                                                                  false);
            // The poller is stored before enable, so destroyInternal can still close it if enable
            // throws.
            classificationsPoller.enable();
        }
        catch (Exception e)
        {
            NetUIxLoggerFactory.getLogger().logTaskException("startClassificationsFilePoller",
                                                             SingleFileServlet.class.getName(),
                                                             e);

            // After logging, the failure is passed on as a servlet exception to the setup
            // routine's catch.
            ThrowServletException.throwServletException(e);
        }        
    }
    
    @Override
    public void destroy() {
        // Only the parent's teardown runs here. The poller is closed by the listener's destroy
        // callback.
        super.destroy();
    }

    private static void destroyInternal() {
        if ( classificationsPoller != null )
        {
          classificationsPoller.close();  
          // Clearing the field makes a repeat call do nothing and lets a later reinit store a new
          // poller.
          classificationsPoller = null;
        }
    }
    
    
    /**
     * Forwards the lifecycle callbacks to the static setup and teardown routines and holds no
     * state of its own.
     */
    private static final class ServletLifecycleListenerImpl extends ServletLifecycleListener {
        
        private static final long serialVersionUID = 1L;
      
        public void init(ServletContext servletContext) {
            SingleFileServlet.initInternal(servletContext);
        }
      
        public void reinit(ServletContext servletContext) {
           SingleFileServlet.reinitInternal(servletContext);
        }
      
        public void destroy(ServletContext servletContext) {
            SingleFileServlet.destroyInternal();
        }
      
    }
    
}
