package com.bea.wsrp.consumer.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bea.wsrp.consumer.markup.MarkupServicesFacade;
import com.bea.wsrp.model.IServiceDescription;
import com.bea.wsrp.standin.ProducerServlet;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import testsupport.Fakes;
import testsupport.FakeWebApp;
import testsupport.ServletServer;
import weblogic.servlet.internal.HostServlet;

/**
 * The resource proxy of web.xml fetches a resource of the registered (stand-in) producer,
 * and refuses a URL whose host no producer has.
 */
public class ResourceProxyServletTest {
    /**
     * One producer server is shared by both tests and closed after them.
     */
    private static ServletServer producer;

    @BeforeClass
    public static void start() throws Exception {
        producer = new ServletServer("/wsrp-producer", new ProducerServlet());
        // Code that reads this property finds the producer's port.
        System.setProperty("jetty.http.port", String.valueOf(producer.port()));
    }

    @AfterClass
    public static void stop() {
        producer.close();
    }

    /** The status and body of the proxy's answer to the user's GET with the parameters. */
    private static String proxy(FakeWebApp app, String... parameters) throws Exception {
        HostServlet host = new HostServlet();
        // The servlet class name passed in the init parameters makes the host create
        // ResourceProxyServlet and forward to it.
        host.init(app.config(Map.of(HostServlet.SERVLET_CLASS, ResourceProxyServlet.class.getName())));
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // This is a one-element array so the lambdas can write to it. It starts at 200, so an
        // answer that never calls setStatus or sendError counts as success.
        int[] status = {200};
        Map<String, Object> answers = new HashMap<>();
        // Every byte the proxy writes to the response lands in body.
        answers.put("getOutputStream", new ServletOutputStream() {
            public void write(int b) {
                body.write(b);
            }
        });
        answers.put("getCharacterEncoding", "UTF-8");
        // Fakes.of passes the call's arguments as an array, and the first argument is the status
        // code.
        answers.put("setStatus", (Function<Object[], Object>) a -> status[0] = (Integer) a[0]);
        answers.put("sendError", (Function<Object[], Object>) a -> status[0] = (Integer) a[0]);
        // Only the methods named in answers are given behaviour on the fake response.
        host.service(app.request("/resourceproxy", parameters), Fakes.of(HttpServletResponse.class, answers));
        host.destroy();
        // A refusal with no body gives "401 " with a trailing space.
        return status[0] + " " + body.toString(StandardCharsets.UTF_8);
    }

    @Test
    public void aResourceOfTheProducerIsFetchedAndOneOfAnotherHostRefused() throws Exception {
        // No cookie was set for this user, so the producer reports none.
        assertEquals("200 /* resource counter.css, cookie none */\n", proxy(new FakeWebApp(),
                "wsrp-url", "http://localhost:" + producer.port() + "/wsrp-producer/resources/counter.css"));
        assertEquals("401 ", proxy(new FakeWebApp(),
                "wsrp-url", "http://127.0.0.2:" + producer.port() + "/wsrp-producer/resources/counter.css"));
    }

    @Test
    public void theCookiesOfThePortletWindowGoWithItsResources() throws Exception {
        FakeWebApp app = new FakeWebApp();
        // the cookie the producer sets when a portlet of the window calls initCookie
        MarkupServicesFacade.ensureInitCookies(app.request("/remote.portal"), null, app.context, "standin", null,
                "counter", IServiceDescription.CookieProtocol.perUser, -1, -1);
        String answer = proxy(app, "_windowLabel", "counter",
                "wsrp-url", "http://localhost:" + producer.port() + "/wsrp-producer/resources/counter.css");
        assertTrue(answer, answer.matches("200 /\\* resource counter.css, cookie [-0-9a-f]+ \\*/\n"));
    }
}
