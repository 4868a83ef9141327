package weblogic.servlet.internal;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Set;

import javax.servlet.RequestDispatcher;
import javax.servlet.Servlet;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;

import weblogic.servlet.WebLogicServletContext;

/**
 * Stand-in for the application server's servlet context of a web application: the host
 * container's context, with the server's additions (its configuration, resources as XML sources,
 * dispatchers that can skip filters).
 */
public class WebAppServletContext implements WebLogicServletContext
{
    private final ServletContext context;
    private final ConfigManager configManager = new ConfigManager();

    public WebAppServletContext(ServletContext context)
    {
        this.context = context;
    }

    public ConfigManager getConfigManager()
    {
        return configManager;
    }

    /**
     * The resource as an XML source (its URL, which the reader opens), or null if there is none.
     */
    public Source getResourceAsSource(String path)
    {
        try {
            URL url = context.getResource(path);
            return url == null ? null : new StreamSource(url.toExternalForm());
        } catch (MalformedURLException e) {
            return null;
        }
    }

    /**
     * The resource at the path; the host container knows one at most.
     */
    public URL[] getResources(String path) throws IOException
    {
        URL url = context.getResource(path);
        return url == null ? new URL[0] : new URL[] {url};
    }

    public RequestDispatcher getRequestDispatcher(String path)
    {
        RequestDispatcher dispatcher = context.getRequestDispatcher(path);
        return dispatcher == null ? null : new RequestDispatcherImpl(dispatcher);
    }

    public ServletContext getContext(String uripath)
    {
        return context.getContext(uripath);
    }

    public String getContextPath()
    {
        return context.getContextPath();
    }

    public int getMajorVersion()
    {
        return context.getMajorVersion();
    }

    public int getMinorVersion()
    {
        return context.getMinorVersion();
    }

    public String getMimeType(String file)
    {
        return context.getMimeType(file);
    }

    public Set getResourcePaths(String path)
    {
        return context.getResourcePaths(path);
    }

    public URL getResource(String path) throws MalformedURLException
    {
        return context.getResource(path);
    }

    public InputStream getResourceAsStream(String path)
    {
        return context.getResourceAsStream(path);
    }

    public RequestDispatcher getNamedDispatcher(String name)
    {
        return context.getNamedDispatcher(name);
    }

    @Deprecated
    public Servlet getServlet(String name) throws ServletException
    {
        return context.getServlet(name);
    }

    @Deprecated
    public Enumeration getServlets()
    {
        return context.getServlets();
    }

    @Deprecated
    public Enumeration getServletNames()
    {
        return context.getServletNames();
    }

    public void log(String msg)
    {
        context.log(msg);
    }

    @Deprecated
    public void log(Exception exception, String msg)
    {
        context.log(exception, msg);
    }

    public void log(String message, Throwable throwable)
    {
        context.log(message, throwable);
    }

    public String getRealPath(String path)
    {
        return context.getRealPath(path);
    }

    public String getServerInfo()
    {
        return context.getServerInfo();
    }

    public String getInitParameter(String name)
    {
        return context.getInitParameter(name);
    }

    public Enumeration getInitParameterNames()
    {
        return context.getInitParameterNames();
    }

    public Object getAttribute(String name)
    {
        return context.getAttribute(name);
    }

    public Enumeration getAttributeNames()
    {
        return context.getAttributeNames();
    }

    public void setAttribute(String name, Object object)
    {
        context.setAttribute(name, object);
    }

    public void removeAttribute(String name)
    {
        context.removeAttribute(name);
    }

    public String getServletContextName()
    {
        return context.getServletContextName();
    }

    /**
     * The web application's configuration on the server.
     */
    public static class ConfigManager
    {
        /**
         * The encoding of pages and requests: the servlet containers' default.
         */
        public String getDefaultEncoding()
        {
            // This stub always returns this fixed value, while the server takes the default
            // encoding from the web application's own configuration.
            return "ISO-8859-1";
        }
    }
}
