package com.bea.wsrp.consumer.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.bea.netuix.nf.Lifecycle;
import com.bea.netuix.nf.UIContext;
import com.bea.netuix.nf.concurrency.ControlTreeWalkerPool;
import com.bea.netuix.servlets.manager.AppDescriptor;
import com.bea.netuix.servlets.manager.SingleFileProcessor;
import com.bea.netuix.servlets.manager.UIServletInternal;
import com.bea.netuix.servlets.services.ContainerServicesFactory;
import com.bea.wsrp.standin.ProducerServlet;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.ServletContextEvent;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

import org.eclipse.jetty.http.HttpURI;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import testsupport.Deployed;
import testsupport.FakeWebApp;
import testsupport.ServletServer;
import weblogic.application.Deployment;

/**
 * Behind the licence check, the proxy portlet of remote.portal gets its markup from the
 * stand-in producer (registered in the web application's registry, here on a local server) and
 * performs an interaction on it, keeping the producer's cookie and session for the user.
 */
public class ProxyPortletTest {
    private static final ControlTreeWalkerPool pool = new ControlTreeWalkerPool(2);
    private static final Pattern SESSION = Pattern.compile("session ([-0-9a-f]+), count (\\d+)");
    private static ServletServer producer;

    @BeforeClass
    public static void start() throws Exception {
        Deployed.start();
        new Deployment().contextInitialized(new ServletContextEvent(new FakeWebApp().hostContext));
        producer = new ServletServer("/wsrp-producer", new ProducerServlet());
        // the registry's WSDL URL names this server, whose port is the servlet container's (this
        // test class has its JVM to itself)
        System.setProperty("jetty.http.port", String.valueOf(producer.port()));
    }

    @AfterClass
    public static void stop() {
        producer.close();
    }

    /**
     * remote.portal for the request, run as the portal servlet runs it once the licence check passes,
     * at the root context (as by mvn jetty:run); URLs are encoded as Jetty encodes them in a new
     * session, which parses each one.
     */
    private static String run(FakeWebApp app, String... parameters) throws Exception {
        HttpServletRequest request = new HttpServletRequestWrapper(app.request("/remote.portal", parameters)) {
            public String[] getParameterValues(String name) {
                String value = getParameter(name);
                return value == null ? null : new String[] {value};
            }

            public String getContextPath() {
                return "";
            }

            public String getRequestURI() {
                return "/remote.portal";
            }
        };
        FakeWebApp.Response response = new FakeWebApp.Response();
        HttpServletResponse encoding = new HttpServletResponseWrapper(response.response) {
            public String encodeURL(String url) {
                return new HttpURI(url).toString();
            }
        };
        ContainerServicesFactory.getContainerServices().init(app.context);
        AppDescriptor.loadDescriptor(app.context);
        SingleFileProcessor.createInstance(app.config(Map.of()));
        UIContext context = UIServletInternal.createUIContext(request, encoding, app.context, null, null);
        Lifecycle.baseLifecycle.run(context, pool);
        return response.text();
    }

    private static Matcher session(String markup) {
        Matcher matcher = SESSION.matcher(markup);
        assertTrue(markup, matcher.find());
        return matcher;
    }

    private static final String[] ADD_FIVE = {"_nfpb", "true", "_windowLabel", "counter",
        "wsrp-urlType", "blockingAction", "wsrp-interactionState", "add", "amount", "5"};

    @Test
    public void theProxyPortletGetsMarkupAndPerformsAnInteraction() throws Exception {
        FakeWebApp app = new FakeWebApp();
        String first = run(app);
        assertTrue(first, first.startsWith("<div id=\"wlp_"));
        assertTrue(first, first.contains("Portlet counter in wsrp:view, wsrp:normal; navigational state null;"));
        // the producer's URL markers are this portal's URLs for the window
        assertTrue(first, first.contains("<a href=\"http://localhost:8086/remote.portal?_nfpb=true&_windowLabel=counter"
                + "&wsrp-urlType=blockingAction&wsrp-interactionState=add\">add</a>"));
        assertTrue(first, first.contains("href=\"http://localhost:8086/resourceproxy?_windowLabel=counter&wsrp-url="
                + "http%3A%2F%2Flocalhost%3A" + producer.port() + "%2Fwsrp-producer%2Fresources%2Fcounter.css\""));
        String session = session(first).group(1);
        assertEquals("0", session(first).group(2));

        // the action link with a form field: the interaction runs in the same producer session
        String second = run(app, ADD_FIVE);
        assertTrue(second, second.contains("navigational state count=5; session " + session + ", count 5."));
        // a later postback restores the window's navigational state from the session
        String third = run(app, "_nfpb", "true");
        assertTrue(third, third.contains("navigational state count=5; session " + session + ", count 5."));
    }

    @Test
    public void aRestartedProducerGivesTheUserANewCookieAndSession() throws Exception {
        FakeWebApp app = new FakeWebApp();
        String session = session(run(app, ADD_FIVE)).group(1);
        // the producer forgets its cookies and sessions: on its InvalidCookie fault the portlet
        // calls initCookie again, drops its session and performs the interaction anew
        producer.servlet = new ProducerServlet();
        Matcher again = session(run(app, ADD_FIVE));
        assertNotEquals(session, again.group(1));
        assertEquals("5", again.group(2));
    }
}
