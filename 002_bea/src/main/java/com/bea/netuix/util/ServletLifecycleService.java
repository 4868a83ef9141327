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
 * reverse order of registration.
 */
public class ServletLifecycleService implements ServletContextListener
{
    private static final Map<ServletContext, Map<Class<?>, ServletLifecycleListener>> listeners =
            new LinkedHashMap<ServletContext, Map<Class<?>, ServletLifecycleListener>>();

    public static void addServletLifecycleListener(GenericServlet servlet, ServletLifecycleListener listener)
    {
        ServletContext servletContext = servlet.getServletContext();
        ServletLifecycleListener previous;
        synchronized (listeners) {
            Map<Class<?>, ServletLifecycleListener> byClass = listeners.get(servletContext);
            if (byClass == null) {
                byClass = new LinkedHashMap<Class<?>, ServletLifecycleListener>();
                listeners.put(servletContext, byClass);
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
        synchronized (listeners) {
            byClass = listeners.remove(servletContext);
        }
        if (byClass == null)
            return;
        List<ServletLifecycleListener> list = new ArrayList<ServletLifecycleListener>(byClass.values());
        for (int i = list.size() - 1; i >= 0; i--)
            list.get(i).destroy(servletContext);
    }

    public void contextInitialized(ServletContextEvent event)
    {
    }

    public void contextDestroyed(ServletContextEvent event)
    {
        destroy(event.getServletContext());
    }
}
