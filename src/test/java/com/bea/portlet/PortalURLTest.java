/*
 * Renders urls.portal through the JspPortal helper and checks the URL of each kind its portlet
 * prints, including template-based, proxied, secure and compressed ones. It also checks that a
 * compressed URL reaches the same page as its plain query. A second test sends a compressed query
 * far past its allowed size and gets the default page instead. The third test loads a descriptor
 * that keeps control state in the URL with a bound of 4 and writes longer state. It checks that
 * the state lands in the session's internal fallback attribute, then restores the tests'
 * descriptor.
 */
package com.bea.portlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bea.netuix.nf.UIContext;
import com.bea.netuix.servlets.controls.PresentationContext;
import com.bea.netuix.servlets.controls.portlet.Portlet;
import com.bea.netuix.servlets.manager.AppDescriptor;
import com.bea.portlet.compression.UrlCompressionFactory;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

import testsupport.FakeWebApp;
import testsupport.Fakes;
import testsupport.JspPortal;
import weblogic.servlet.internal.session.SessionInternal;

/**
 * The portlet of urls.portal builds one URL of each kind (portlets/urls.jsp), two of them
 * through the URL templates of the tests' WEB-INF/netuix-config.xml; a URL made with the
 * compressing template leads where its plain form does.
 */
public class PortalURLTest {
    @Test
    public void theURLsOfEachKindWithTemplatesAndCompression() throws Exception {
        JspPortal portal = JspPortal.tried();
        portal.get("/urls.portal");
        Map<String, String> urls = new LinkedHashMap<>();
        // Each printed line is a kind, a space and a URL. Lines without a space are skipped, and a
        // trailing closing div tag is removed from the URL.
        for (String line : portal.get("/urls.portal").split("\n")) {
            String[] kindAndUrl = line.split(" ", 2);
            if (kindAndUrl.length == 2) {
                urls.put(kindAndUrl[0], kindAndUrl[1].replaceAll("</div>$", ""));
            }
        }
        String here = urls.get("generic");
        // Every other kind is checked against this base URL, with the port left free.
        assertTrue(here, here.matches("http://localhost:\\d+/tried/urls.portal"));
        assertEquals(here + "?_nfpb=true", urls.get("postback"));
        assertEquals(here + "?_nfpb=true&_pageLabel=there", urls.get("page"));
        assertEquals(here + "?_nfpb=true&_windowLabel=urls&_state=maximized", urls.get("window"));
        assertEquals(here + "?_nfpb=true&_eventName=ping", urls.get("event"));
        assertEquals(here + "?_nfpb=true&_windowLabel=urls&_jspcc=%2Fportlets%2Fnotes.jsp", urls.get("jsp"));
        // A resource URL swaps the portal file for the stylesheet path and carries no query.
        assertEquals(here.replace("urls.portal", "skins/default/css/portal.css"), urls.get("resource"));
        assertEquals("https://proxy.example.com/tried/urls.portal?_nfpb=true&_windowLabel=urls&_pageLabel=here",
                urls.get("proxied"));
        // a clone keeps the template and renders an https URL on the secure port
        assertTrue(urls.get("secure"), urls.get("secure").startsWith("https://localhost:8443/tried/urls.portal"));
        assertEquals(urls.get("secure"), urls.get("secureClone"));
        assertEquals(urls.get("proxied"), urls.get("proxiedClone"));

        String compressed = urls.get("compressed");
        // The start is the index of the parameter name and equals sign plus their length, so the
        // substring holds only the compressed value after them.
        String query = compressed.substring(compressed.indexOf(UrlCompressionFactory.PARAM + "=") + UrlCompressionFactory.PARAM.length() + 1);
        assertEquals("_nfpb=true&_pageLabel=there", UrlCompressionFactory.decompress(query));
        // Requesting the compressed URL from /urls.portal onward must lead to the page labelled
        // there.
        assertTrue(portal.get(compressed.substring(compressed.indexOf("/urls.portal"))).contains("Arrived there."));
    }

    @Test
    public void aCompressedQueryStringPastItsBoundIsNotReadBack() throws Exception {
        // The note alone holds 2 * 1024 * 1024 = 2,097,152 characters before compression.
        String compressed = UrlCompressionFactory.getInstance().getCompressedUrlFor(null, null,
                "/urls.portal?_nfpb=true&_pageLabel=there&note=" + "a".repeat(2 * 1024 * 1024));
        String page = JspPortal.tried().get(compressed);
        assertFalse(page, page.contains("Arrived there."));
        // The portal still renders its default page, which prints the postback line.
        assertTrue(page, page.contains("postback "));
    }

    @Test
    public void controlStateTooLongForTheURLIsKeptInTheUsersValidSession() throws Exception {
        // The tests' own descriptor is read first so the finally block can load it back for the
        // other tests.
        byte[] tests = Files.readAllBytes(Paths.get("src/test/resources/webapp" + AppDescriptor.DESCRIPTOR));
        // State is kept in the URL with a bound of 4, which the 9 characters of maximized written
        // below exceed.
        byte[] config = ("<netuix-config><default-state-location>URL</default-state-location>"
                + "<max-url-state-length>4</max-url-state-length></netuix-config>").getBytes("UTF-8");
        AppDescriptor.loadDescriptor(Fakes.of(ServletContext.class, Map.of("getResourceAsStream",
                (Function<Object[], Object>) a -> new ByteArrayInputStream(config))));
        try {
            Map<String, Object> internal = new HashMap<>();
            // The session reports itself valid, and its internal attributes are captured so the
            // fallback can be read back.
            SessionInternal session = Fakes.of(SessionInternal.class, Map.of("isValid", true,
                    "setInternalAttribute", (Function<Object[], Object>) a -> internal.put((String) a[0], a[1])));
            Map<String, Object> attributes = new HashMap<>();
            HttpServletRequest request = Fakes.of(HttpServletRequest.class, Map.of("getSession", session,
                    "getServerName", "localhost", "getServerPort", 8086, "getScheme", "http",
                    "getAttribute", (Function<Object[], Object>) a -> attributes.get(a[0]),
                    "setAttribute", (Function<Object[], Object>) a -> attributes.put((String) a[0], a[1])));
            UIContext context = new UIContext(request, new FakeWebApp.Response().response, null, null);
            context.setInRequest();
            context.getControlStateWriter(new Portlet()).writeString("maximized");
            // The fallback attribute is checked only after the postback URL has been built.
            PostbackURL.createPostbackURL(request, null);
            assertEquals(PresentationContext.getControlState(request), internal.get("__cs_fallback"));
        } finally {
            AppDescriptor.loadDescriptor(Fakes.of(ServletContext.class, Map.of("getResourceAsStream",
                    (Function<Object[], Object>) a -> new ByteArrayInputStream(tests))));
        }
    }
}
