/*
 * Finds analytic event handler classes at class-load time, times the lifecycle stages of portlet
 * and page windows, and passes one event per window to every loaded handler. A static block reads
 * each META-INF/services file for the handler interface and then an optional properties file. It
 * instantiates each named class and stores the handlers in an array; loading at least one handler
 * sets ON_TEMP, which is then frozen into ON. For each stage, start stores a nanoTime stamp in the
 * window's stage map and stop replaces that stamp with the elapsed time. The stop call for the
 * DISPOSE stage builds an AnalyticEventImpl from the window and request and hands it to
 * logEventToHandlers.
 */
package com.bea.netuix.servlets.controls.analytics;

import com.bea.netuix.logging.INetUIxLogger;
import com.bea.netuix.logging.NetUIxLoggerFactory;
import com.bea.netuix.nf.LifecycleStage;
import com.bea.netuix.nf.UIContext;
import com.bea.netuix.servlets.controls.window.Window;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.security.Principal;
import java.util.EnumMap;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * This class loads the AnalyticEventHandler implementations and times the
 * lifecycle stages of portlet and page windows
 * 
 */
public class AnalyticEventDispatcher {
    private static final INetUIxLogger logger = NetUIxLoggerFactory.getLogger();

    /**
     * Every resource at this path on the class loader is read, and only its first line is taken as
     * a handler class name.
     */
    private static final String ANALYTIC_HANDLER_SERVICE = "META-INF/services/" + AnalyticEventHandler.class.getName();
    
    /**
     * Optional classpath resource. Its analytic.handler property names one more handler class.
     */
    public static final String ANALYTIC_HANDLER_SERVICE_PROPERTIES_FILE = "wlp-analytics-handler.properties";
    public static final String ANALYTIC_HANDLER_PROPERTY = "analytic.handler";

    /**
     * Created eagerly while the class initializes, so getInstance never returns null.
     */
    private static AnalyticEventDispatcher instance = new AnalyticEventDispatcher();

    /**
     * Value given to every stage before it is timed. stop uses it to tell a stop with no matching
     * start apart from a stage that was already reset to 0.
     */
    private static final long ANALYTICS_NOT_SET = -1;
    private static AnalyticEventHandler[] analyticEventHandlers;
    /**
     * Set to true when any handler loads; a service file read error sets it to false. It is read once, into ON.
     */
    public static boolean ON_TEMP = false;
    static {

        // The thread context class loader is used both to find the resources and, in
        // createAnalyticEventHandler, to load the classes. Which handlers are found therefore
        // depends on the thread that first initializes this class.
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        try {

            // load all the analytic event handlers and put them in
            // analyticEventHandlers
            Enumeration<URL> urls = loader.getResources(ANALYTIC_HANDLER_SERVICE);

            // Handlers keep discovery order: all service-file handlers first, then the
            // properties-file handler. logEventToHandlers calls them in that order.
            List<AnalyticEventHandler> handlers = new LinkedList<AnalyticEventHandler>();

            int i = 0;
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                loadHandler(url, handlers);
                i++;
            }
            URL propertiesUrl = loader.getResource(ANALYTIC_HANDLER_SERVICE_PROPERTIES_FILE);
            if(propertiesUrl != null) {
                loadHandlerFromProperties(propertiesUrl, handlers);
            }
            // The array is assigned only when getResources did not throw. In that failure case
            // nothing was loaded, ON stays false and getAnalyticEventHandlers returns null.
            analyticEventHandlers = new AnalyticEventHandler[handlers.size()];
            i = 0;
            for (AnalyticEventHandler handler : handlers) {
                analyticEventHandlers[i++] = handler;
            }

        } catch (IOException ex) {
           
        }

    }

    /**
     * A missing or empty file adds nothing. A class that cannot be loaded, constructed or
     * initialized also adds nothing, because createAnalyticEventHandler returns null.
     */
    private static void loadHandler(URL url, List<AnalyticEventHandler> handlers) {
        BufferedReader stream = null;
        try {
            stream = new BufferedReader(new InputStreamReader(url.openStream()));

            // Only the first line is read, so each service file adds at most one handler.
            String analyticEventHandlerClassName = stream.readLine();
            if (analyticEventHandlerClassName != null) {

                AnalyticEventHandler analyticEventHandler = createAnalyticEventHandler(analyticEventHandlerClassName);
                if (analyticEventHandler != null) {
                    ON_TEMP = true;
                    // so we have a Handler class, add it to the list
                    handlers.add(analyticEventHandler);
                }
            }

        } catch (IOException ex) {
            ON_TEMP = false;            
            NetUIxLoggerFactory.getLogger().logTaskException("Error reading ", url.toString(), ex);
        } finally {
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException ioex) {
               
            }
        }
    }
    
    /**
     * Reads the properties file and adds at most one handler, the class named by analytic.handler.
     * A read error is logged and no handler is added.
     */
    private static void loadHandlerFromProperties(URL propertiesUrl, List<AnalyticEventHandler> handlers) {
        if(propertiesUrl == null) {
            return;
        }
        Properties props = new Properties();
        InputStream stream = null;
        try {
            stream = propertiesUrl.openStream();
            props.load(stream);
            String handlerClassName = props.getProperty(ANALYTIC_HANDLER_PROPERTY);
            if(handlerClassName != null) {

                AnalyticEventHandler analyticEventHandler = createAnalyticEventHandler(handlerClassName);
                if (analyticEventHandler != null) {
                    ON_TEMP = true;
                    // so we have a Handler class, add it to the list
                    handlers.add(analyticEventHandler);
                }
                
                
            }
        } catch (IOException ioex) {
            NetUIxLoggerFactory.getLogger().logTaskException("Error reading ", 
                    propertiesUrl.toString(), ioex);
        } finally {
            try {
                if(stream != null) {
                    stream.close();
                }
            } catch (IOException ioex) {
                
            }
        }
    }
    /**
     * Static initializers run in the order they appear, so this line runs after the static block
     * and picks up the final ON_TEMP. Moving it above the block would fix ON to the initial false.
     */
    public static final boolean ON = ON_TEMP;

    // Don't let anyone else instantiate this class
    private AnalyticEventDispatcher() {
    }

    /**
     * Gets the singleton instance of AnalyticEventDispatcher
     * 
     * @return The singleton AnalyticEventDispatcher
     */
    public static AnalyticEventDispatcher getInstance() {
        return instance;
    }

    /**
     * Gets the AnalyticEventHandlers defined in META-INF/services or the
     * handler properties file
     * 
     * @return The AnalyticEventHandlers
     */
    public static AnalyticEventHandler[] getAnalyticEventHandlers() {
        return analyticEventHandlers;
    }

    /**
     * Starts the performance timer for the window
     * 
     * @param window
     *            The window being timed
     */
    public void start(Window window) {
        // When no handler loaded, start and stop do nothing, and windows keep their existing map.
        if (ON) {
            if (window.getTagName() != "portlet:portlet" && window.getTagName() != "page:page") {
                // TODO: add support for Book
                return;
            }
            EnumMap<LifecycleStage, Long> lifecycleTimes = window.getLifecycleTimes();
            if (lifecycleTimes == null) {
                // Every stage starts at the not-set marker, so a later stop can detect a missing
                // start. The map stays on the window and is reused across that window's stages.
                lifecycleTimes = new EnumMap<LifecycleStage, Long>(LifecycleStage.class);
                for (LifecycleStage stage : LifecycleStage.values()) {
                    lifecycleTimes.put(stage, Long.valueOf(ANALYTICS_NOT_SET));
                }
            }
            LifecycleStage lifecycleStage = window.getContext().getLifecycleStage();
            // The current stage's slot holds a start timestamp until stop replaces it with a
            // duration.
            lifecycleTimes.put(lifecycleStage, Long.valueOf(System.nanoTime()));
            window.setLifecycleTimes(lifecycleTimes);
        }
    }

    /**
     * Stops the perforamnce timer for the given window
     * 
     * @param window
     *            The window being timed
     */
    public void stop(Window window) {
        if (ON) {
            if (window.getTagName() != "portlet:portlet" && window.getTagName() != "page:page") {
                // TODO: add support for Book
                return;
            }

            EnumMap<LifecycleStage, Long> lifecycleTimes = window.getLifecycleTimes();
            if (lifecycleTimes == null) {
                return;
            }
            LifecycleStage lifecycleStage = window.getContext().getLifecycleStage();
            // Example: if start stored 1,000,000 and nanoTime is now 1,250,000, the slot becomes
            // 250,000 ns. If start never ran for this stage, the slot still holds -1; it is set to
            // 0 and the missing start is logged.
            long lifecycleTime = lifecycleTimes.get(lifecycleStage).longValue();
            if (lifecycleTime > 0) {
                lifecycleTimes.put(lifecycleStage, Long.valueOf(System.nanoTime() - lifecycleTime));
            } else {
                lifecycleTimes.put(lifecycleStage, Long.valueOf(0));
                if (lifecycleTime == ANALYTICS_NOT_SET) {
                    logger.analyticsStopCalledWithoutStart(lifecycleStage.name(), window.getClass().getName());
                }
            }
            window.setLifecycleTimes(lifecycleTimes);
            // DISPOSE is treated as the last stage, so the event is built only here, after its
            // time is recorded.
            if (lifecycleStage.equals((LifecycleStage.DISPOSE))) {
                // this is the last lifecycle for the request
                // we will send an AnalyticEvent with this window's data
                AnalyticEventImpl analyticEvent = new AnalyticEventImpl();

                UIContext uiContext = window.getContext();
                HttpServletRequest httpServletRequest = uiContext.getServletRequest();
                // Passing false means no session is created. With no session, username, servlet
                // context name and session id stay null.
                HttpSession httpSession = uiContext.getSession(false);
                if (httpSession != null) {
                    Principal principal = httpServletRequest.getUserPrincipal();
                    if (principal != null) {
                        analyticEvent.setUsername(principal.getName());
                    }
                    analyticEvent.setServletContextName(httpSession.getServletContext().getServletContextName());
                    analyticEvent.setSessionId(httpSession.getId());
                }
                analyticEvent.setDesktop(window.getDesktop().getDefinitionLabel());
                // The identity hash of the UIContext stands in for a request id. Windows that
                // share a context report the same value.
                analyticEvent.setRequestId(System.identityHashCode(uiContext));
                analyticEvent.setDefinitionLabel(window.getDefinitionLabel());
                analyticEvent.setInstanceLabel(window.getLabel());
                analyticEvent.setDefinitionId(window.getDefinitionId());
                analyticEvent.setInstanceId(window.getInstanceId());
                // Both labels are read from request parameters, so they are null when the request
                // lacks them.
                analyticEvent.setWindowLabel(httpServletRequest.getParameter("_windowLabel"));
                analyticEvent.setPageLabel(httpServletRequest.getParameter("_pageLabel"));
                // A window with the portlet tag is reported as PORTLET; any other window that
                // reaches this point is reported as PAGE.
                if (window.getTagName() == "portlet:portlet") {
                    analyticEvent.setAnalyticEventObject(AnalyticEvent.AnalyticEventObject.PORTLET);
                } else {
                    analyticEvent.setAnalyticEventObject(AnalyticEvent.AnalyticEventObject.PAGE);
                }

                // The event gets the window's own map, not a copy.
                analyticEvent.setLifecycleTimes(lifecycleTimes);

                // Now send analyticEvent to the handlers
                logEventToHandlers(analyticEvent);
            }
        }
    }

    /**
     * Logs the analytics for the given AnalyticEvent
     * 
     * @param analyticEvent
     *            The AnalyticEvent to be logge
     */
    public static void logEventToHandlers(AnalyticEvent analyticEvent) {
        // ON is true only after the handler array was assigned, so the loop never meets a null
        // array.
        if (ON) {
            for (AnalyticEventHandler handler : analyticEventHandlers) {
                handler.log(analyticEvent);

            }
        }
    }

    /**
     * Calls the default constructor on the AnalyticEventHandler clazz after
     * loading the class
     * 
     * @param analyticEventHandlerClassName
     *            The full String path for the AnalyticEventHandler
     * @return The instantiated AnalyticEventHandler or null (if exception
     *         encountered)
     */
    private static AnalyticEventHandler createAnalyticEventHandler(String analyticEventHandlerClassName) {
        // init runs right after the no-argument constructor. Anything thrown by loading,
        // construction or init is logged, and the handler is dropped by returning null.
        AnalyticEventHandler analyticEventHandler;
        try {
            @SuppressWarnings("unchecked")
            Class<AnalyticEventHandler> analyticEventHandlerClass = (Class<AnalyticEventHandler>) Class.forName(
                    analyticEventHandlerClassName, true, Thread.currentThread().getContextClassLoader());
            analyticEventHandler = analyticEventHandlerClass.newInstance();
            analyticEventHandler.init();

        } catch (Throwable e) {
            NetUIxLoggerFactory.getLogger().logTaskException("Error loading analytic event handler class ",
                    analyticEventHandlerClassName, e);
            analyticEventHandler = null;
        }

        return analyticEventHandler;

    }

}
