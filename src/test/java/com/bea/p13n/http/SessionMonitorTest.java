/*
 * Checks the log lines a session attribute listener writes, using a handler that records each
 * record's level and message on the listener's logger. The first test drives the listener directly
 * with a fake session. It expects a size line for the added attribute, a total size line, and a
 * warning for an attribute that cannot be serialized. The second test runs a servlet in an
 * embedded Jetty server and expects the log to name the servlet's doGet as the code that set the
 * attribute.
 */
package com.bea.p13n.http;

import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionBindingEvent;

import org.eclipse.jetty.server.LocalConnector;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import testsupport.Fakes;

public class SessionMonitorTest {
    /**
     * Filled by the handler; it belongs to the test instance, so each test starts with an empty
     * log.
     */
    private final List<String> log = new ArrayList<>();
    /**
     * Logger named after SessionMonitor, where the tests expect the listener's records to arrive.
     */
    private final Logger logger = Logger.getLogger(SessionMonitor.class.getName());
    private final Handler handler = new Handler() {
        public void publish(LogRecord r) { log.add(r.getLevel() + " " + r.getMessage()); }
        public void flush() { }
        public void close() { }
    };

    @Before
    public void listen() {
        // Added before each test and removed after it, because the named logger outlives the test
        // instance and would otherwise collect handlers from earlier tests.
        logger.addHandler(handler);
    }

    @After
    public void stopListening() {
        logger.removeHandler(handler);
    }

    @Test
    public void logsTheSizeOfEachAttributeAndOfTheSessionAndWarnsOfUnserializableOnes() {
        Map<String, Object> attributes = Map.of("cart", "3 items", "connection", new Object());
        // Each call on the fake answers from the attributes map, so the listener sees both
        // attributes.
        HttpSession session = Fakes.of(HttpSession.class, Map.of(
                "getAttribute", (Function<Object[], Object>) a -> attributes.get(a[0]),
                "getAttributeNames", (Function<Object[], Object>) a -> Collections.enumeration(attributes.keySet())));
        SessionMonitor monitor = new SessionMonitor();
        monitor.attributeAdded(new HttpSessionBindingEvent(session, "cart", "3 items"));
        // The event carries a null value, but the warning expected below names connection, whose
        // stored value is a plain Object.
        monitor.attributeReplaced(new HttpSessionBindingEvent(session, "connection", null));
        // Size must be digits; what follows Added by is not checked here.
        assertTrue(log.toString(), log.get(0).matches("INFO Session Attribute cart, Size \\d+, Added by .*"));
        assertTrue(log.toString(), log.get(1).startsWith("INFO Total Session Size"));
        assertTrue(log.toString(), log.get(2).startsWith("WARNING NonSerializable Session Attribute connection"));
    }

    @Test
    public void namesTheApplicationCodeThatSetTheAttributeNotTheContainer() throws Exception {
        Server server = new Server();
        // LocalConnector takes raw HTTP text and returns the response without opening a socket.
        LocalConnector connector = new LocalConnector(server);
        server.addConnector(connector);
        // SESSIONS turns on session handling, which the servlet's getSession needs.
        ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
        context.addEventListener(new SessionMonitor());
        context.addServlet(new ServletHolder(new HttpServlet() {
            protected void doGet(HttpServletRequest request, HttpServletResponse response) {
                request.getSession().setAttribute("cart", "3 items");
            }
        }), "/");
        server.setHandler(context);
        server.start();
        try {
            // HTTP/1.0 with a blank line completes the request, so the call returns after a single
            // doGet.
            connector.getResponse("GET / HTTP/1.0\r\n\r\n");
        } finally {
            // Stopped in finally so a failed request does not leave the server running.
            server.stop();
        }
        // An anonymous class is named SessionMonitorTest$ followed by a number, so the caller
        // named must be the servlet's doGet, not a Jetty frame.
        assertTrue(log.toString(), log.get(0).matches("INFO Session Attribute cart, Size \\d+, Added by "
                + "com\\.bea\\.p13n\\.http\\.SessionMonitorTest\\$\\d+\\.doGet\\(.*"));
    }
}
