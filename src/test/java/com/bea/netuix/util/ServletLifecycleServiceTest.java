/*
 * Registers listeners through servlets whose config hands back one context object, then calls
 * contextDestroyed with a different object that has the same context path. The listener records
 * each callback in calls, so the list shows the order. The first registration calls init and the
 * second reinit. The first destroy calls destroy, and a second destroy adds nothing.
 */
package com.bea.netuix.util;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.http.HttpServlet;

import org.junit.Test;

import testsupport.Fakes;

/**
 * The framework's start work runs before the registering servlet goes on, once per web
 * application (again on a second start), and its stop work when the web application stops, even
 * if the servlets saw their context wrapped.
 */
public class ServletLifecycleServiceTest {
    /**
     * An instance field; JUnit makes a new test instance per test method, so it starts empty.
     */
    private final List<String> calls = new ArrayList<>();

    private class Listener extends ServletLifecycleListener {
        public void init(ServletContext context) { calls.add("init"); }
        public void reinit(ServletContext context) { calls.add("reinit"); }
        public void destroy(ServletContext context) { calls.add("destroy"); }
    }

    /**
     * An anonymous subclass because HttpServlet is abstract; init(ServletConfig) keeps the config,
     * so the servlet's context is the one given.
     */
    private static HttpServlet servlet(ServletContext context) throws Exception {
        HttpServlet servlet = new HttpServlet() {
        };
        servlet.init(Fakes.of(ServletConfig.class, Map.of("getServletContext", context)));
        return servlet;
    }

    @Test
    public void startsOnceStartsAgainAndStopsWithItsWebApplication() throws Exception {
        ServletContext host = Fakes.of(ServletContext.class, Map.of("getContextPath", "/lifecycle"));
        // A separate object with the same path; destroy is still expected to reach listeners
        // registered through the other object, which share only that path.
        ServletContext wrapped = Fakes.of(ServletContext.class, Map.of("getContextPath", "/lifecycle"));

        ServletLifecycleService.addServletLifecycleListener(servlet(wrapped), new Listener());
        assertEquals(List.of("init"), calls);
        ServletLifecycleService.addServletLifecycleListener(servlet(wrapped), new Listener());
        assertEquals(List.of("init", "reinit"), calls);

        new ServletLifecycleService().contextDestroyed(new ServletContextEvent(host));
        assertEquals(List.of("init", "reinit", "destroy"), calls);
        // The second destroy adds no call, so listeners are not kept after the first stop.
        new ServletLifecycleService().contextDestroyed(new ServletContextEvent(host));
        assertEquals(3, calls.size());
    }
}
