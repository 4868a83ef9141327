/*
 * Provides default webapp services built only on the standard servlet API: names are empty
 * strings, encodings default to UTF-8, and session attributes go straight to the HttpSession.
 * Resources and dispatchers come from the ServletContext. No state is kept, so init and reset do
 * nothing.
 */
package com.bea.netuix.servlets.services;

import com.bea.netuix.servlets.manager.AppDescriptor;
import com.bea.netuix.servlets.util.DomainPortInfo;

import java.io.IOException;
import java.net.URL;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.PageContext;

public class DefaultWebappServices implements IWebappServices
{

    public DefaultWebappServices()
    {
    }

    public String getWebAppName()
    {
        return "";
    }

    public void init(ServletContext servletContext)
    {
    }


    public String getWebAppName(ServletContext servletContext)
    {
        return "";
    }

    public String getWebAppName(HttpServletRequest req)
    {
        return "";
    }

    public String getApplicationName()
    {
        return "";
    }

    public String getWebAppUri(String applicationName, String webAppName)
    {
        return "";
    }

    public String getServerDefaultEncoding()
    {
        return "UTF-8";
    }

    public String resolveRelativeURIPath( String href )
    {
        return null;
    }

    public String reportJspCompileError( Throwable t )
    {
        return null;
    }

    public HttpServletRequest getOuterRequest(HttpServletRequest req) {
        return req;
    }

    public void fixupTomcatFlushIssue(PageContext ctxt)
    {
    }

    public boolean isSessionValid(HttpSession session)
    {
        return true;
    }

    public void setInternalAttribute(HttpSession session, String name, Object value)
    {
        session.setAttribute(name, value);

    }

    public Object getInternalAttribute (HttpSession session, String name)
    {
        return session.getAttribute(name);
    }

    /**
     * This method and getReloadCheckSecs both report one second between checks.
     */
    public int getPageCheckSeconds()
    {
        return 1;
    }

    /**
     * Uses the application descriptor's default encoding when one is set, otherwise UTF-8; the
     * descriptor is looked up twice, once to test and once to return.
     */
    public String getDefaultPageEncoding()
    {
        if(AppDescriptor.getInstance().getDefaultEncoding() != null) {
            return AppDescriptor.getInstance().getDefaultEncoding();
        } else {
            return "UTF-8";
        }

    }

    public int getReloadCheckSecs()
    {
        return 1;
    }

    public RequestDispatcher getRequestDispatcher( ServletContext servletContext, String name )
    {
        return servletContext.getRequestDispatcher(name);
    }

    public ISessionInternal getInternalSession(HttpSession session)
    {
        return null;
    }

    /**
     * Returns at most one URL, the context's resource for that path. When the resource is missing
     * it returns an empty array rather than null, so callers can iterate directly.
     */
    public URL[] getResources(ServletContext servletContext, String jsp) throws IOException
    {
        URL url = servletContext.getResource(jsp);
        if (url != null)
        {
            return new URL[] {url};
        }
        else
        {
            return new URL[] {};
        }
    }

    public void reset()
    {
    }

    /**
     * HTTP and HTTPS share the request's host and port: a request on port 8080 yields port and
     * securePort both set to 8080.
     */
    public DomainPortInfo createDomainPortInfo(HttpServletRequest req)
    {
        DomainPortInfo dpi = new DomainPortInfo();
        dpi.domain = req.getServerName();
        dpi.httpsDomain = req.getServerName();
        dpi.port = req.getServerPort();
        dpi.securePort = req.getServerPort();
        return dpi;
    }

    public void setupTomcatRequest(HttpServletRequest req) {
        // Only prints a line to standard output; the request is not changed.
        System.out.println("default.setupTomcatRequest");
    }

}
