package weblogic.servlet.internal;

import java.io.IOException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.servlet.Servlet;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionContext;

import weblogic.servlet.internal.session.SessionInternal;

/**
 * Stand-in for the application server's own hosting of a servlet, in the host container. Mapped in
 * web.xml, it makes the servlet named by its init parameter {@code servlet-class} and hands it the
 * server's objects: its context as a {@link WebAppServletContext} (one per web application), its
 * other init parameters, requests whose sessions are {@link SessionInternal}s, and responses that
 * are {@link ServletResponseImpl}s.
 */
public class HostServlet extends HttpServlet
{
    private static final long serialVersionUID = 1L;
    public static final String SERVLET_CLASS = "servlet-class";

    private static final Map<ServletContext, WebAppServletContext> contexts =
            new WeakHashMap<ServletContext, WebAppServletContext>();

    private Servlet servlet;
    private WebAppServletContext context;

    /**
     * The server's context of the host container's context, made once.
     */
    public static WebAppServletContext getWebAppServletContext(ServletContext hostContext)
    {
        synchronized (contexts) {
            WebAppServletContext context = contexts.get(hostContext);
            if (context == null) {
                context = new WebAppServletContext(hostContext);
                contexts.put(hostContext, context);
            }
            return context;
        }
    }

    public void init(final ServletConfig config) throws ServletException
    {
        super.init(config);
        context = getWebAppServletContext(config.getServletContext());
        String className = config.getInitParameter(SERVLET_CLASS);
        if (className == null)
            throw new ServletException("No init parameter " + SERVLET_CLASS + " for " + config.getServletName());
        try {
            servlet = (Servlet) Class.forName(className, true, Thread.currentThread().getContextClassLoader())
                    .getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new ServletException("Cannot make " + className, e);
        }
        servlet.init(new ServletConfig() {
            public String getServletName()
            {
                return config.getServletName();
            }

            public ServletContext getServletContext()
            {
                return context;
            }

            public String getInitParameter(String name)
            {
                return SERVLET_CLASS.equals(name) ? null : config.getInitParameter(name);
            }

            public Enumeration getInitParameterNames()
            {
                List<?> names = Collections.list(config.getInitParameterNames());
                names.remove(SERVLET_CLASS);
                return Collections.enumeration(names);
            }
        });
    }

    protected void service(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException
    {
        ServletResponseImpl serverResponse = new ServletResponseImpl(response);
        servlet.service(new ServerRequest(request), serverResponse);
        serverResponse.finish();
    }

    public void destroy()
    {
        if (servlet != null)
            servlet.destroy();
        super.destroy();
    }

    /**
     * The host container's request, whose session is the server's.
     */
    private static final class ServerRequest extends HttpServletRequestWrapper
    {
        ServerRequest(HttpServletRequest request)
        {
            super(request);
        }

        public HttpSession getSession()
        {
            return getSession(true);
        }

        public HttpSession getSession(boolean create)
        {
            HttpSession session = ((HttpServletRequest) getRequest()).getSession(create);
            return session == null ? null : new ServerSession(session);
        }
    }

    /**
     * The host container's session, with the server's internal attributes kept in one map
     * attribute of it.
     */
    @SuppressWarnings("deprecation")
    private static final class ServerSession implements SessionInternal
    {
        private static final String INTERNAL = ServerSession.class.getName() + ".internal";

        private final HttpSession session;

        ServerSession(HttpSession session)
        {
            this.session = session;
        }

        @SuppressWarnings("unchecked")
        private Map<String, Object> internal(boolean create)
        {
            synchronized (session) {
                Map<String, Object> map = (Map<String, Object>) session.getAttribute(INTERNAL);
                if (map == null && create) {
                    map = new java.util.concurrent.ConcurrentHashMap<String, Object>();
                    session.setAttribute(INTERNAL, map);
                }
                return map;
            }
        }

        public boolean isValid()
        {
            try {
                session.getCreationTime();
                return true;
            } catch (IllegalStateException e) {
                return false;
            }
        }

        public Object getInternalAttribute(String name)
        {
            Map<String, Object> map = internal(false);
            return map == null ? null : map.get(name);
        }

        public void setInternalAttribute(String name, Object value)
        {
            if (value == null)
                removeInternalAttribute(name);
            else
                internal(true).put(name, value);
        }

        public void removeInternalAttribute(String name)
        {
            Map<String, Object> map = internal(false);
            if (map != null)
                map.remove(name);
        }

        public Enumeration getInternalAttributeNames()
        {
            Map<String, Object> map = internal(false);
            return Collections.enumeration(map == null ? Collections.<String>emptySet() : map.keySet());
        }

        public long getCreationTime()
        {
            return session.getCreationTime();
        }

        public String getId()
        {
            return session.getId();
        }

        public long getLastAccessedTime()
        {
            return session.getLastAccessedTime();
        }

        public ServletContext getServletContext()
        {
            return getWebAppServletContext(session.getServletContext());
        }

        public void setMaxInactiveInterval(int interval)
        {
            session.setMaxInactiveInterval(interval);
        }

        public int getMaxInactiveInterval()
        {
            return session.getMaxInactiveInterval();
        }

        public HttpSessionContext getSessionContext()
        {
            return session.getSessionContext();
        }

        public Object getAttribute(String name)
        {
            return session.getAttribute(name);
        }

        public Object getValue(String name)
        {
            return session.getValue(name);
        }

        public Enumeration getAttributeNames()
        {
            return session.getAttributeNames();
        }

        public String[] getValueNames()
        {
            return session.getValueNames();
        }

        public void setAttribute(String name, Object value)
        {
            session.setAttribute(name, value);
        }

        public void putValue(String name, Object value)
        {
            session.putValue(name, value);
        }

        public void removeAttribute(String name)
        {
            session.removeAttribute(name);
        }

        public void removeValue(String name)
        {
            session.removeValue(name);
        }

        public void invalidate()
        {
            session.invalidate();
        }

        public boolean isNew()
        {
            return session.isNew();
        }
    }
}
