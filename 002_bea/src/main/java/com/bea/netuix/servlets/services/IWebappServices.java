package com.bea.netuix.servlets.services;

import com.bea.netuix.servlets.util.DomainPortInfo;

import java.io.IOException;
import java.net.URL;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.PageContext;

/**
 * Web-container specific operations. DefaultWebappServices implements each one with the simplest
 * value.
 */
public interface IWebappServices {

    void init(ServletContext servletContext);

    /**
     * Name of the web application. The default returns an empty string for both overloads.
     */
    String getWebAppName(ServletContext ctx);

    String getWebAppName(HttpServletRequest req);

    String getApplicationName();

    /**
     * Returns the webapp URI for a given application and webapp.
     */
    String getWebAppUri(String applicationName, String webAppName);

    /**
     * Return the default encoding for the server.
     * Example: UTF-8
     */
    String getServerDefaultEncoding();



    /**
     * Resolves instances of "./" and "../" in href.
     * @return implementations should return null if the href cannot be resolved
     */
    public String resolveRelativeURIPath( String href );

    /**
     * Retrieve the error messages associated with a JSP compile failure.
     *
     * @param t a Throwable related to a JSP compile error.
     * @return a String describing the error conditions.
     */
    String reportJspCompileError( Throwable t );

    /**
     * The default implementation returns the same request it receives.
     */
    HttpServletRequest getOuterRequest(HttpServletRequest req);

    /**
     * Allows for proper flushing of JSP chunks.
     * A no-op for servers that do not need it.
     */
    void fixupTomcatFlushIssue(PageContext ctxt);

    /**
     * Checks to see if the session is valid.
     */
    boolean isSessionValid(HttpSession session);

    /**
     * Sets an internal attribute.
     */
    void setInternalAttribute(HttpSession session, String name, Object value);

    /**
     * Reads back what setInternalAttribute stored under the same name.
     */
    Object getInternalAttribute(HttpSession session, String name);

    /**
     * Returns the standard number of seconds between JSP page checks.
     */
    int getPageCheckSeconds();

    /**
     * Returns the default page encoding.
     */
    String getDefaultPageEncoding();

    /**
     * Returns the number of seconds to wait before the JSP compiler rechecks for changed files.
     */
    int getReloadCheckSecs();

    /**
     * Gets the request dispatcher.
     */
    RequestDispatcher getRequestDispatcher(ServletContext servletContext, String name);

    /**
     * The default returns null, so callers must allow for no internal session.
     */
    ISessionInternal getInternalSession(HttpSession s);

    /**
     * Returns an array that may be empty; the default never returns null.
     */
    URL[] getResources( ServletContext servletContext, final String path ) throws IOException;

    void reset();

    /**
     * Supplies the domain and port for plain and secure URLs built from this request.
     */
    DomainPortInfo createDomainPortInfo(HttpServletRequest req);

    /**
     * Callback for the NetUIx framework to setup the Tomcat environment.
     *
     * @param request the servlet request
     */
    void setupTomcatRequest(HttpServletRequest request);
}
