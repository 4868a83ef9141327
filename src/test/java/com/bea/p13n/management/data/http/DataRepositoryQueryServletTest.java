/*
 * Drives DataRepositoryQueryServlet.doPost with fake requests and responses to check both its data
 * answers and its error answers. The class setup stores two parts of one set in the master
 * repository. Each test then calls post, which builds a request carrying credentials as headers
 * and the action with its two arguments as parameters. The response writes into the shared body
 * buffer and records headers in the shared map, so every call clears both first. After each test
 * the servlet's login is undone through the last request built.
 */
package com.bea.p13n.management.data.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import com.bea.p13n.management.data.repository.DataRepositoryFactory;
import com.bea.p13n.management.data.repository.MasterDataRepository;
import com.bea.p13n.management.data.repository.internal.DataItemImpl;
import com.bea.p13n.security.Authentication;

import testsupport.Deployed;
import testsupport.Fakes;
import weblogic.servlet.internal.ServletRequestImpl;

public class DataRepositoryQueryServletTest {
    /**
     * Filled by the fake response's setHeader; tests read Result-Error here to tell a failed
     * action from a good one.
     */
    private final Map<String, String> responseHeaders = new HashMap<>();
    private final ByteArrayOutputStream body = new ByteArrayOutputStream();
    /**
     * A session fake with no methods mapped, shared by every request one test makes.
     */
    private final HttpSession session = Fakes.of(HttpSession.class, Map.of());
    private HttpServletRequest request;

    @BeforeClass
    public static void items() throws Exception {
        Deployed.start();
        MasterDataRepository master = DataRepositoryFactory.getMasterDataRepository();
        // Part #2 is stored before part #1; the query still returns the parts joined in fragment
        // order, a before b.
        master.getPersistenceManager().createDataItem(master, new DataItemImpl("/servlet/set.cam#2", "<b xmlns=\"urn:b\"/>"));
        master.getPersistenceManager().createDataItem(master, new DataItemImpl("/servlet/set.cam#1", "<a xmlns=\"urn:a\"/>"));
    }

    @After
    public void logout() {
        // Uses the request from the last post, so the servlet's authentication does not carry over
        // into the next test.
        Authentication.logout(request, false);
    }

    @Test
    public void anAdministratorQueriesTheItemsWithTheirPartsMended() throws Exception {
        String xml = post("portaladmin", "portaladmin1", "querydata", "/servlet/.*", "true");
        assertNull(responseHeaders.get("Result-Error"));
        assertTrue(xml, xml.contains("<data-item-result-set>\n  <data-info>\n    <uri>/servlet/set.cam</uri>"));
        // DOTALL lets the regex span line breaks, and the group keeps only the Base64 text between
        // the data tags.
        String data = xml.replaceAll("(?s).*<data>(.*)</data>.*", "$1");
        assertEquals("<documents><a xmlns=\"urn:a\"/><b xmlns=\"urn:b\"/></documents>",
                new String(Base64.getDecoder().decode(data), StandardCharsets.UTF_8));
        // getdata on the bare set URI must answer the same encoded document that querydata
        // produced.
        xml = post("portaladmin", "portaladmin1", "getdata", "/servlet/set.cam", "true");
        assertTrue(xml, xml.contains("<data-info>\n  <uri>/servlet/set.cam</uri>") && xml.contains(data));
    }

    @Test
    public void aWrongPasswordAMissingRoleAndAnUnknownActionGetAnErrorAnswer() throws Exception {
        // A wrong password, a user without the needed role and an unknown action each set
        // Result-Error, and the body carries the same cause.
        String xml = post("portaladmin", "wrong", "drinfo", null, null);
        assertEquals("Invalid credentials: Failed authentication: portaladmin", responseHeaders.get("Result-Error"));
        assertTrue(xml, xml.contains("<result-error>\n  <cause>Invalid credentials"));
        post("visitor", "visitor1", "drinfo", null, null);
        assertEquals("Unauthorized user", responseHeaders.get("Result-Error"));
        post("portaladmin", "portaladmin1", "dump", null, null);
        assertEquals("Unsupported action: dump", responseHeaders.get("Result-Error"));
    }

    /** Posts the action as the server's request filter hands it on, and answers the response body. */
    private String post(String user, String password, String action, String arg1, String arg2) throws Exception {
        Map<String, String> headers = Map.of("username", user, "password", password);
        // A HashMap is needed because Map.of rejects null values, and arg1 and arg2 are null for
        // the error cases.
        Map<String, String> parameters = new HashMap<>(Map.of("action", action));
        parameters.put("arg1", arg1);
        parameters.put("arg2", arg2);
        // Sends each byte the servlet writes into the shared body buffer.
        ServletOutputStream out = new ServletOutputStream() {
            public void write(int b) {
                body.write(b);
            }
        };
        // Only getOutputStream and setHeader are mapped on the fake response, and setHeader stores
        // the name and value it gets.
        HttpServletResponse response = Fakes.of(HttpServletResponse.class, Map.of(
                "getOutputStream", out,
                "setHeader", (Function<Object[], Object>) a -> responseHeaders.put((String) a[0], (String) a[1])));
        request = new ServletRequestImpl(Fakes.of(HttpServletRequest.class, Map.of(
                "getHeader", (Function<Object[], Object>) a -> headers.get(a[0]),
                "getParameter", (Function<Object[], Object>) a -> parameters.get(a[0]),
                "getSession", session)), response);
        // body and responseHeaders are fields that one test reuses across calls, so without
        // clearing them the second answer would include the first.
        body.reset();
        responseHeaders.clear();
        new DataRepositoryQueryServlet().doPost(request, response);
        return body.toString(StandardCharsets.UTF_8);
    }
}
