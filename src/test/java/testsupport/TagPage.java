package testsupport;

import java.io.StringWriter;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.Servlet;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.el.ExpressionEvaluator;
import javax.servlet.jsp.el.VariableResolver;

/** A JSP page for tag tests: its request, response, session and context, page attributes, and what the tags write. */
public class TagPage extends PageContext {
    public final StringWriter written = new StringWriter();
    private final Map<String, Object> page = new HashMap<>();
    private final HttpServletRequest request;
    private final HttpServletResponse response;
    private final HttpSession session;
    private final ServletContext context;

    public TagPage(HttpServletRequest request, HttpServletResponse response, HttpSession session, ServletContext context) {
        this.request = request;
        this.response = response;
        this.session = session;
        this.context = context;
    }

    private final JspWriter out = new JspWriter(0, false) {
        public void write(char[] b, int off, int len) { written.write(b, off, len); }
        public void newLine() { written.write("\n"); }
        public void print(boolean v) { written.write(String.valueOf(v)); }
        public void print(char v) { written.write(String.valueOf(v)); }
        public void print(int v) { written.write(String.valueOf(v)); }
        public void print(long v) { written.write(String.valueOf(v)); }
        public void print(float v) { written.write(String.valueOf(v)); }
        public void print(double v) { written.write(String.valueOf(v)); }
        public void print(char[] v) { written.write(v, 0, v.length); }
        public void print(String v) { written.write(String.valueOf(v)); }
        public void print(Object v) { written.write(String.valueOf(v)); }
        public void println() { newLine(); }
        public void println(boolean v) { print(v); newLine(); }
        public void println(char v) { print(v); newLine(); }
        public void println(int v) { print(v); newLine(); }
        public void println(long v) { print(v); newLine(); }
        public void println(float v) { print(v); newLine(); }
        public void println(double v) { print(v); newLine(); }
        public void println(char[] v) { print(v); newLine(); }
        public void println(String v) { print(v); newLine(); }
        public void println(Object v) { print(v); newLine(); }
        public void clear() { }
        public void clearBuffer() { }
        public void flush() { }
        public void close() { }
        public int getRemaining() { return 0; }
    };

    public void setAttribute(String n, Object v) { page.put(n, v); }
    public void setAttribute(String n, Object v, int scope) {
        if (scope == APPLICATION_SCOPE) context.setAttribute(n, v); else if (scope == SESSION_SCOPE) session.setAttribute(n, v); else page.put(n, v);
    }
    public Object getAttribute(String n) { return page.get(n); }
    public Object getAttribute(String n, int scope) {
        return scope == APPLICATION_SCOPE ? context.getAttribute(n) : scope == SESSION_SCOPE ? session.getAttribute(n) : page.get(n);
    }
    /** As a page finds it: in the page, the request, the session, then the application. */
    public Object findAttribute(String n) {
        Object v = page.containsKey(n) ? page.get(n) : request.getAttribute(n);
        v = v == null ? session.getAttribute(n) : v;
        return v == null ? context.getAttribute(n) : v;
    }
    public void removeAttribute(String n) { page.remove(n); }
    public void removeAttribute(String n, int scope) { page.remove(n); }
    public int getAttributesScope(String n) { return PAGE_SCOPE; }
    public Enumeration getAttributeNamesInScope(int scope) { return null; }
    public JspWriter getOut() { return out; }
    public ExpressionEvaluator getExpressionEvaluator() { return null; }
    public VariableResolver getVariableResolver() { return null; }
    public javax.el.ELContext getELContext() { return null; }
    public void initialize(Servlet s, ServletRequest q, ServletResponse r, String e, boolean n, int b, boolean f) { }
    public void release() { }
    public HttpSession getSession() { return session; }
    public Object getPage() { return null; }
    public ServletRequest getRequest() { return request; }
    public ServletResponse getResponse() { return response; }
    public Exception getException() { return null; }
    public ServletConfig getServletConfig() { return null; }
    public ServletContext getServletContext() { return context; }
    public void forward(String p) { }
    public void include(String p) { }
    public void include(String p, boolean f) { }
    public void handlePageException(Exception e) { }
    public void handlePageException(Throwable t) { }
}
