package testsupport;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/** Servlet-container fakes for the web tier's tests: a context on a directory, config, request, response. */
public final class WebFakes {
    private WebFakes() {
    }

    /** A context whose real paths lie under root, with attributes kept in attrs. */
    public static ServletContext context(File root, Map<String, Object> attrs) {
        return Fakes.of(ServletContext.class, Map.of(
                "getRealPath", (Function<Object[], Object>) a -> new File(root, (String) a[0]).getPath(),
                "getAttribute", (Function<Object[], Object>) a -> attrs.get(a[0]),
                "setAttribute", (Function<Object[], Object>) a -> attrs.put((String) a[0], a[1])));
    }

    public static ServletConfig config(ServletContext context, Map<String, String> params) {
        return Fakes.of(ServletConfig.class, Map.of(
                "getServletContext", context,
                "getServletName", "test",
                "getInitParameter", (Function<Object[], Object>) a -> params.get(a[0]),
                "getInitParameterNames", (Function<Object[], Object>) a -> Collections.enumeration(params.keySet())));
    }

    public static HttpSession session(Map<String, Object> attrs) {
        return session(attrs, context(new File("."), new HashMap<>()));
    }

    public static HttpSession session(Map<String, Object> attrs, ServletContext context) {
        return Fakes.of(HttpSession.class, Map.of(
                "getServletContext", context,
                "getAttribute", (Function<Object[], Object>) a -> attrs.get(a[0]),
                "setAttribute", (Function<Object[], Object>) a -> attrs.put((String) a[0], a[1])));
    }

    /** A GET request with the parameters (in their order) and the session. */
    public static HttpServletRequest request(Map<String, String> params, HttpSession session) {
        Map<String, String> p = new LinkedHashMap<>(params);
        Map<String, Object> attrs = new HashMap<>();
        return Fakes.of(HttpServletRequest.class, Map.of(
                "getParameter", (Function<Object[], Object>) a -> p.get(a[0]),
                "getParameterValues", (Function<Object[], Object>) a -> p.containsKey(a[0]) ? new String[] {p.get(a[0])} : null,
                "getParameterNames", (Function<Object[], Object>) a -> Collections.enumeration(p.keySet()),
                "getSession", session,
                "getContextPath", "/app",
                "getRemoteAddr", "127.0.0.1",
                "getAttribute", (Function<Object[], Object>) a -> attrs.get(a[0]),
                "setAttribute", (Function<Object[], Object>) a -> attrs.put((String) a[0], a[1])));
    }

    /** What a response was given: body bytes or text, content type, redirect. */
    public static class Answer {
        public final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        public final StringWriter text = new StringWriter();
        public String contentType;
        public String redirect;

        public String body() {
            return text.toString() + bytes.toString(java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    public static HttpServletResponse response(Answer answer) {
        ServletOutputStream out = new ServletOutputStream() {
            public void write(int b) {
                answer.bytes.write(b);
            }
        };
        return Fakes.of(HttpServletResponse.class, Map.of(
                "getOutputStream", out,
                "getWriter", new PrintWriter(answer.text),
                "setContentType", (Function<Object[], Object>) a -> answer.contentType = (String) a[0],
                "sendRedirect", (Function<Object[], Object>) a -> answer.redirect = (String) a[0]));
    }
}
