package com.bea.netuix.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.GenericServlet;
import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * Runs the start and stop work of the framework's servlets once per web application.
 * <p>A listener is registered by a servlet's init, for the servlet's web application, and its
 * init runs at once, before {@link #addServletLifecycleListener} returns, so the servlet can use
 * what it set up. A listener of a class already registered for the web application (the servlet
 * started again) replaces the earlier one, and its reinit runs instead. When the web application
 * stops (this class is its context listener in web.xml), every listener's destroy runs, in the
 * reverse order of registration, with the context it was registered with. A web application is
 * known by its context path, as the servlets may see their context wrapped.
 */
public class ServletLifecycleService implements ServletContextListener
{
    /** By web application (its context path), the listeners by class. */
    private static final Map<String, Map<Class<?>, ServletLifecycleListener>> listeners =
            new LinkedHashMap<String, Map<Class<?>, ServletLifecycleListener>>();
    private static final Map<String, ServletContext> contexts = new LinkedHashMap<String, ServletContext>();

    public static void addServletLifecycleListener(GenericServlet servlet, ServletLifecycleListener listener)
    {
        addServletLifecycleListener(servlet.getServletContext(), listener);
    }

    /**
     * Registers the listener for the web application of the context (for code that has no servlet).
     */
    public static void addServletLifecycleListener(ServletContext servletContext, ServletLifecycleListener listener)
    {
        ServletLifecycleListener previous;
        synchronized (listeners) {
            String key = servletContext.getContextPath();
            Map<Class<?>, ServletLifecycleListener> byClass = listeners.get(key);
            if (byClass == null) {
                byClass = new LinkedHashMap<Class<?>, ServletLifecycleListener>();
                listeners.put(key, byClass);
                contexts.put(key, servletContext);
            }
            previous = byClass.put(listener.getClass(), listener);
        }
        if (previous == null)
            listener.init(servletContext);
        else
            listener.reinit(servletContext);
    }

    /**
     * Runs the destroy of every listener registered for the web application and forgets them.
     */
    public static void destroy(ServletContext servletContext)
    {
        Map<Class<?>, ServletLifecycleListener> byClass;
        ServletContext registered;
        synchronized (listeners) {
            byClass = listeners.remove(servletContext.getContextPath());
            registered = contexts.remove(servletContext.getContextPath());
        }
        if (byClass == null)
            return;
        List<ServletLifecycleListener> list = new ArrayList<ServletLifecycleListener>(byClass.values());
        for (int i = list.size() - 1; i >= 0; i--)
            list.get(i).destroy(registered);
    }

    public void contextInitialized(ServletContextEvent event)
    {
    }

    public void contextDestroyed(ServletContextEvent event)
    {
        destroy(event.getServletContext());
    }
}
