package com.bea.netuix.servlets.manager;

import com.bea.netuix.nf.UIContext;
import com.bea.netuix.nf.UIControl;
import com.bea.netuix.nf.factories.UIContextFactory;
import com.bea.netuix.servlets.controls.application.StandalonePortlet;
import com.bea.netuix.servlets.l10n.ResolvedLocale;
import com.bea.netuix.servlets.services.IContainerServices;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The request path of {@link UIServlet}: which portal file a request asks for, and the context
 * that runs the file's control tree.
 */
public class UIServletInternal
{
    private static final String DEFAULT_PAGE_NAME = "index.portal";
    private static final String PORTLET_FILE = ".portlet";
    private static final String INSTANCE_LABEL_PARAM = "_portlet.instanceLabel";

    /** Set by the servlet's lifecycle listener. */
    public static IContainerServices containerServices;

    /** Set by the servlet's init. */
    public static SingleFileProcessor singleFileProcessor;

    /**
     * The path of the portal file a request asks for, within the web application: the servlet
     * path and path info (those of the including request, for an include), the file parameter of
     * a streaming request, and the default page for a directory.
     */
    public static String getRequestPattern(HttpServletRequest request)
    {
        String servletPath = (String) request.getAttribute(UIServlet.SERVLET_PATH);
        String pathInfo;
        if (servletPath != null) {
            pathInfo = (String) request.getAttribute(UIServlet.PATH_INFO);
        } else {
            servletPath = request.getServletPath();
            pathInfo = request.getPathInfo();
        }
        String pattern = (servletPath == null ? "" : servletPath) + (pathInfo == null ? "" : pathInfo);
        if (pattern.equals(UIServlet.STREAMING_JSPX)) {
            String file = request.getParameter(UIServlet.STREAMING_JSPX_FILE_PARAM);
            if (file != null)
                pattern = file;
        }
        if (pattern.length() == 0 || pattern.endsWith("/"))
            pattern = pattern + (pattern.length() == 0 ? "/" : "") + DEFAULT_PAGE_NAME;
        return pattern;
    }

    /**
     * Makes the context of the request with the given tree, or with the tree of the requested
     * portal file; a portlet file is shown by a stand-alone portlet, as its URL parameters
     * ({@code _portlet.*}) say. Returns null, having answered 404, if there is no such file.
     */
    public static UIContext createUIContext(HttpServletRequest request, HttpServletResponse response,
                                            ServletContext servletContext, ServletConfig servletConfig,
                                            UIControl control)
        throws IOException, ServletException
    {
        UIContext context = UIContextFactory.createUIContext(request, response, servletContext, servletConfig);
        String requestPattern = getRequestPattern(request);
        context.setRequestPattern(requestPattern);
        UIControl tree = control;
        if (tree == null) {
            tree = getTree(requestPattern, context, false, null);
            if (tree == null) {
                response.sendError(HttpServletResponse.SC_NOT_FOUND, requestPattern);
                return null;
            }
            if (requestPattern.endsWith(PORTLET_FILE)) {
                context.setPortletTree(tree);
                tree = new StandalonePortlet(context.getServletRequest().getParameter(INSTANCE_LABEL_PARAM), requestPattern);
            }
        }
        context.setTree(tree);
        return context;
    }

    /**
     * A new control tree of the portal file, or null if there is no such file.
     */
    public static UIControl getTree(String requestPattern, UIContext context, boolean kDesktopTemplate,
                                    ResolvedLocale resolvedLocale)
        throws IOException, ServletException
    {
        SingleFileProcessor processor = singleFileProcessor != null ? singleFileProcessor : SingleFileProcessor.getInstance();
        return processor.getTree(requestPattern, context);
    }
}
