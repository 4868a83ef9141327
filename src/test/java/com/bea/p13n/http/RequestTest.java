/*
 * Builds a request and session snapshot from fake servlet objects and checks where their
 * properties come from. The fakes map method names to fixed results or to functions of the call's
 * arguments. Browser properties are expected to come from a header first, then a parameter, then
 * an attribute, then the property set's default. The snapshot is expected to drop objects it
 * cannot keep, and an attribute loader named in configuration runs on creation. A serialized copy
 * must keep both its values and the defaults.
 */
package com.bea.p13n.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.junit.BeforeClass;
import org.junit.Test;

import testsupport.Deployed;
import testsupport.Fakes;

public class RequestTest {
    /** Named in the test p13n-attribute-loaders.properties. */
    public static class Loader implements Request.AttributeLoader {
        /**
         * Runs while createP13NRequest builds the snapshot, marking the request so the test can
         * see the loader was called.
         */
        public void loadAttributes(Request p13nRequest, HttpServletRequest request) {
            p13nRequest.setAttribute("loadedBy", "Loader");
        }
    }

    @BeforeClass
    public static void deploy() {
        Deployed.start();
    }

    /**
     * Answers a call with the value stored under its first argument, as getHeader or getAttribute
     * would.
     */
    private static Function<Object[], Object> from(Map<String, ?> values) {
        return a -> values.get(a[0]);
    }

    /**
     * Returns a fresh enumeration on each call, so repeated reads start again from the first name.
     */
    private static Function<Object[], Object> names(String... names) {
        return a -> Collections.enumeration(List.of(names));
    }

    @Test
    public void propertiesComeFromHeadersParametersAttributesThenTheSetsDefault() throws Exception {
        // The connection value is a plain Object, which the session snapshot is expected to drop.
        HttpSession session = Fakes.of(HttpSession.class, Map.of(
                "getAttributeNames", names("cart", "connection"),
                "getAttribute", from(Map.of("cart", "3 items", "connection", new Object())),
                "getCreationTime", 1L, "getLastAccessedTime", 2L));
        HttpServletRequest http = Fakes.of(HttpServletRequest.class, Map.of(
                "getHeaderNames", names("mode"), "getHeader", from(Map.of("mode", "header")),
                "getParameterNames", names("mode", "q"), "getParameter", from(Map.of("mode", "parameter", "q", "shoes")),
                "getAttributeNames", names("q", "socket"), "getAttribute", from(Map.of("q", "boots", "socket", new Object())),
                "getMethod", "GET",
                "getLocales", names(),
                "getSession", session));

        // Snapshot of the fake request; getProperty reads from the Browser set.
        Request request = Request.createP13NRequest(http);
        // mode is both a header and a parameter, and the header wins; q is both a parameter and an
        // attribute, and the parameter wins.
        assertEquals("header", request.getProperty("Browser", "mode"));
        assertEquals("shoes", request.getProperty("Browser", "q"));
        assertEquals("shoes", request.getParameter("q"));
        assertEquals("shoes", ((String[]) request.getParameterMap().get("q"))[0]);
        assertEquals("no locale asked for: the server's", Locale.getDefault(), new Request().getLocale());
        assertEquals("GET", request.getProperty("Browser", Request.REQUEST_METHOD));
        // ScreenWidth is in none of the sources, so the set's default is returned.
        assertEquals("1024", request.getProperty("Browser", "ScreenWidth"));
        assertNull("a value the snapshot cannot keep is dropped", request.getAttribute("socket"));
        assertEquals("Loader", request.getAttribute("loadedBy"));

        // Built from the same request, whose getSession returns the fake session; Theme is found
        // nowhere there and comes from the Visit set's default.
        Session p13nSession = Session.createP13NSession(http);
        assertEquals("3 items", p13nSession.getProperty("Visit", "cart"));
        assertNull(p13nSession.getAttribute("connection"));
        assertEquals("default", p13nSession.getProperty("Visit", "Theme"));

        // Round-trips the request through Java serialization so the copy's values can be checked.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(request);
        Request copy = (Request) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals("shoes", copy.getProperty("Browser", "q"));
        assertEquals("a copy still falls back on the set's default", "1024", copy.getProperty("Browser", "ScreenWidth"));
    }
}
