package testsupport;

import java.io.File;
import java.io.FileInputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import weblogic.servlet.internal.HostServlet;
import weblogic.servlet.internal.WebAppServletContext;

/**
 * The web application of src/main/webapp as the application server hands it to the portal
 * servlets: its context (a {@link WebAppServletContext}), one user's session, and requests and
 * responses made up by the tests. It has no JSP engine: JSPs it includes write nothing (see
 * {@link JspPortal} for one that runs them).
 */
public final class FakeWebApp {
    public static final File ROOT = new File("src/main/webapp");

    public final Map<String, Object> sessionAttributes = new HashMap<>();
    private final Map<String, Object> contextAttributes = new HashMap<>();
    public final ServletContext hostContext = Fakes.of(ServletContext.class, Map.of(
            "getServletContextName", "portal",
            "getContextPath", "/portal",
            "getResourceAsStream", fn(a -> open((String) a[0])),
            "getResource", fn(a -> url((String) a[0])),
            "getAttribute", fn(a -> contextAttributes.get(a[0])),
            "setAttribute", fn(a -> contextAttributes.put((String) a[0], a[1])),
            // no JSP engine: an included JSP (a skeleton) writes nothing
            "getRequestDispatcher", fn(a -> url((String) a[0]) == null ? null
                    : Fakes.of(RequestDispatcher.class, Map.of()))));
    public final WebAppServletContext context = HostServlet.getWebAppServletContext(hostContext);
    public final HttpSession session = Fakes.of(HttpSession.class, Map.of(
            "getId", "s1",
            "getServletContext", hostContext,
            "getAttribute", fn(a -> sessionAttributes.get(a[0])),
            "setAttribute", fn(a -> sessionAttributes.put((String) a[0], a[1])),
            "removeAttribute", fn(a -> sessionAttributes.remove(a[0]))));

    private static Function<Object[], Object> fn(Function<Object[], Object> f) {
        return f;
    }

    private static Object open(String path) {
        try {
            File file = new File(ROOT, path);
            return file.isFile() ? new FileInputStream(file) : null;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static URL url(String path) {
        try {
            File file = new File(ROOT, path);
            return file.exists() ? file.toURI().toURL() : null;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public ServletConfig config(Map<String, String> initParameters) {
        return Fakes.of(ServletConfig.class, Map.of(
                "getServletName", "portal",
                "getServletContext", hostContext,
                "getInitParameter", fn(a -> initParameters.get(a[0])),
                "getInitParameterNames", fn(a -> Collections.enumeration(initParameters.keySet()))));
    }

    /** A GET of the path (e.g. "/index.portal") with the parameters given as name, value pairs. */
    public HttpServletRequest request(String path, String... parameters) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i + 1 < parameters.length; i += 2) {
            params.put(parameters[i], parameters[i + 1]);
        }
        Map<String, Object> attributes = new HashMap<>();
        Map<String, Object> answers = new HashMap<>();
        answers.put("getMethod", "GET");
        answers.put("getServletPath", path);
        answers.put("getContextPath", "/portal");
        answers.put("getRequestURI", "/portal" + path);
        answers.put("getServerName", "localhost");
        answers.put("getServerPort", 8086);
        answers.put("getScheme", "http");
        answers.put("getLocale", Locale.ENGLISH);
        answers.put("getParameter", fn(a -> params.get(a[0])));
        answers.put("getParameterMap", params);
        answers.put("getParameterNames", fn(a -> Collections.enumeration(params.keySet())));
        answers.put("getAttribute", fn(a -> attributes.get(a[0])));
        answers.put("setAttribute", fn(a -> attributes.put((String) a[0], a[1])));
        answers.put("removeAttribute", fn(a -> attributes.remove(a[0])));
        answers.put("getSession", session);
        return Fakes.of(HttpServletRequest.class, answers);
    }

    /** A response whose text is kept in {@link Response#text()}. */
    public static final class Response {
        private final StringWriter out = new StringWriter();
        private final PrintWriter writer = new PrintWriter(out);
        private final Map<String, Object> state = new HashMap<>();
        public final HttpServletResponse response = Fakes.of(HttpServletResponse.class, Map.of(
                "getWriter", writer,
                "getCharacterEncoding", "UTF-8",
                "encodeURL", fn(a -> a[0]),
                "setContentType", fn(a -> state.put("contentType", a[0])),
                "getContentType", fn(a -> state.get("contentType")),
                "sendError", fn(a -> state.put("error", a[0]))));

        public String text() {
            writer.flush();
            return out.toString();
        }

        public Object error() {
            return state.get("error");
        }

        public Object contentType() {
            return state.get("contentType");
        }
    }
}
