package com.bea.netuix.servlets.controls.application.laf;

import com.bea.netuix.logging.NetUIxExceptionTextFormatterFactory;
import com.bea.netuix.nf.UIContext;
import com.bea.netuix.nf.UIControl;
import com.bea.netuix.servlets.controls.application.LookAndFeel;
import com.bea.netuix.servlets.manager.AppDescriptor;
import com.bea.netuix.servlets.services.ContainerServicesFactory;
import com.bea.p13n.util.debug.Debug;

import java.io.IOException;
import java.io.Writer;
import java.net.SocketException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

/**
 * This class provides static utility methods to obtain the path and
 * RequestDispatcher of a JSP.
 * <p/>
 * This is to be used for all types of Controls that want to render JSPs,
 * so that all of the JSP rendering functionality resides in one place.
 */
public class JspTools
{
    /**
     * Flag read from the application descriptor. When it is on, the
     * RequestDispatchers used to dispatch JSPs are taken directly from the
     * ServletContext, so that the servlet filters are applied; otherwise they
     * are obtained from the web application services of the container.
     */
    private static final boolean applyServletFilters =
            AppDescriptor.getInstance().isServletFiltersForSkeletonJspsEnabled();

    private static final Debug debug = Debug.getInstance(JspTools.class);

    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private JspTools()
    {
        // prevent instantiation.
    }

    /**
     * Delegates to <code>ResourceTools.resolveJspPath(String, String,
     * String[], ServletContext)</code> using the current skeleton path as base path.
     *
     * @param uiContext UIContext for current request.
     * @param qualifiedPath The local path of the resource being resolved.
     * @param searchPath An String array to search for a resource, similar
     *        in nature to the Java classpath. This may be null.
     *
     * @return String containing the resolved path of the JSP, or null
     *         if none could be found.
     */
    public static String findJspPath(final UIContext uiContext,
                                     final String qualifiedPath, final String [] searchPath)
    {
        // Relative JSP names resolve against the current skeleton path, not the request URI. This
        // overload does not suppress logging, so a miss is logged here as well as by the caller's
        // adapter.
        ServletContext context = uiContext.getServletContext();
        String basePath = LookAndFeel.getCurrentSkeletonPath(uiContext);
        return ResourceTools.resolveJspPath(qualifiedPath, basePath, searchPath, context);
    }

    /**
     * There are two different ways of getting a RequestDispatcher.
     * We do it one way if applyServletFilters is on, and the other way if it
     * is turned off.
     *
     * @param servletContext The servlet context from which to grab the RequestDispatcher or
     *                       web application services
     * @param jspPath        The path of the jsp that to include
     *
     * @return a RequestDispather used to include the jsp (may be null)
     */
    static RequestDispatcher createRequestDispatcher(ServletContext servletContext,
                                                     String jspPath)
    {
        RequestDispatcher dispatcher;

        // applyServletFilters is read once when the class loads. Changing the descriptor later
        // does not switch this branch until the class is reloaded.
        if (!applyServletFilters)
        {
            // Either source may return null. renderJsp treats null as "dispatcher not found"
            // rather than failing.
            dispatcher = ContainerServicesFactory.getContainerServices().
                    getWebappServices().getRequestDispatcher(servletContext, jspPath);
        }
        else
        {
            dispatcher = servletContext.getRequestDispatcher(jspPath);
        }
        return dispatcher;
    }

    /**
     * Interface used to decouple the logging from the general API
     * for finding/rendering JSPs.
     *
     * @see #logNotFound(String, String ,Throwable)
     * @see #logServletException(String, String, Throwable, Throwable)
     * @see #logCompilationException(String, String, String, Throwable)
     * @see #logDispatcherNotFound()
     * @see #logError(String, Throwable)
     */
    public static interface JspRendererLogAdapter
    {
        /**
         * Logs the message that the requested template cannot be found.
         *
         * @param qualifiedPath    The fully qualified path of the template that
         *                         cannot be found.
         * @param controlClassName The class name of the control that sent the
         *                         request.
         * @param t                Exception representing the cause of the error,
         *                         used for tracing.  This may be null.
         *
         * @return log message used
         */
        public String logNotFound(String qualifiedPath, String controlClassName, Throwable t);

        /**
         * Logs a ServletException thrown during the inclusion of the given
         * template.
         *
         * @param qualifiedPath    The fully qualified path of the template included.
         * @param controlClassName The class name of control that sent the request.
         * @param t                The exception thrown.  May be a jsp compilation exception.
         * @param rootCause        The root cause of the Servlet exception.
         *
         * @return log message used
         */
        public String logServletException(String qualifiedPath, String controlClassName,
                                          Throwable t, Throwable rootCause);

        /**
         * Logs a jsp compilation exception happening during the inclusion of the
         * given template.
         *
         * @param qualifiedPath    The fully qualified path of the template included.
         * @param controlClassName The class name of the control that sent the request.
         * @param compileError     The contents of the error text returned when the JSP
         *                         failed to compile.
         * @param t                The exception thrown when the JSP failed to compile.
         *
         * @return log message used
         */
        public String logCompilationException(String qualifiedPath, String controlClassName,
                                              String compileError, Throwable t);

        /**
         * Logs an error retrieving a RequestDispatcher for the particular
         * JSP.
         *
         * @return log message used
         */
        public String logDispatcherNotFound();

        /**
         * Logs an unknown error when trying to include the particular jsp.
         *
         * @param controlClassName The class name of the control that sent the request
         * @param e                The error that occurred.
         *
         * @return log message used
         */
        public String logError(String controlClassName, Throwable e);

    }

    /**
     * Method provided for using the UIContext / UIControl to render a JSP.
     * This should be used by all JSP Renderers, including skeletons and
     * Feature Renderers.
     *
     * @param ctrl       UIControl which is calling the renderer.
     * @param bodyWriter Body output writer, needed for error handling only.
     * @param contentJsp JSP file to look for.
     * @param searchPaths      Array of Strings to search as a classpath.
     *                   This parameter may be null.
     * @param rendererLogAdapter The logging adapter to which logging requests will be
     *                   sent.
     *
     * @return true if template is found and processed; false otherwise.
     * @throws IOException if there are errors with the body output stream.
     */
    static boolean renderJsp(UIControl ctrl, Writer bodyWriter,
                             String contentJsp, String[] searchPaths,
                             JspRendererLogAdapter rendererLogAdapter) throws IOException
    {
        UIContext context = ctrl.getContext();
        // A null path means resolution found nothing. The not-found case returns before any
        // dispatcher is created.
        String jspPath = findJspPath(context, contentJsp, searchPaths);
        if (jspPath == null)
        {
            // The qualified path is rebuilt only so the log message names the skeleton-relative
            // location that was searched.
            String qualifiedPath = ResourceTools.getQualifiedResourcePath(
                    contentJsp, context.getServletRequest());

            // There is no exception to report, so the cause is null.
            rendererLogAdapter.logNotFound(qualifiedPath, ctrl.getClass().getName(), null);
            return false;
        }

        ServletContext servletContext = context.getServletContext();

        RequestDispatcher requestDispatcher = createRequestDispatcher(servletContext, jspPath);

        // A null dispatcher is logged through the adapter, and the method returns false without
        // touching the response.
        if (requestDispatcher != null)
        {
            HttpServletRequest request = context.getServletRequest();
            if (debug.ON)
            {
                debug.out("The request object was: ", request);
                debug.out("The context.getServletResponse() object was: ", context.getServletResponse());
            }

            // The catch order matters. SocketException and ServletException must precede the
            // Throwable catch, or the client reset would be swallowed and the root cause lost.
            try
            {
                // include writes directly to the servlet response. True is returned only if it
                // completes without throwing.
                requestDispatcher.include(request, context.getServletResponse());
                return true;
            }
            catch (SocketException e)
            {
                // need to at least honor the client reset exception
                throw e;
            }
            catch (ServletException e)
            {
                // The root cause may be null when the ServletException wraps nothing.
                Throwable cause = e.getRootCause();
                rendererLogAdapter.logServletException(jspPath, ctrl.getClass().getName(), e, cause);
                return false;
            }
            catch (Throwable e)    // includes jsp compile errors
            {
                // a client reset may arrive as a different exception whose message
                // starts with "Connection reset by peer"; report it as a SocketException
                String message = e.getMessage();
                // getMessage may be null, hence the check. The original exception is not chained;
                // a new SocketException carries the formatter's text.
                if (message != null && message.startsWith("Connection reset by peer"))
                    throw new SocketException(
                            NetUIxExceptionTextFormatterFactory.getFormatter().connectionResetByPeer());

                // try to get the contents of jsp compile error.  If contents are found,
                // then it means jsp cannot be compiled
                String jspCompileErrorText = ContainerServicesFactory.getContainerServices().
                        getWebappServices().reportJspCompileError(e);
                // A null text means the container did not see a compile error, so the failure is
                // logged as a general error.
                if (jspCompileErrorText != null)
                {
                    rendererLogAdapter.logCompilationException(
                            jspPath, ctrl.getClass().getName(), jspCompileErrorText, e);

                    // The compile error text goes into the page body as well as the log. An
                    // IOException from this write propagates to the caller.
                    bodyWriter.write(jspCompileErrorText);
                }
                else
                {
                    rendererLogAdapter.logError(ctrl.getClass().getName(), e);
                }
                // Every non-socket failure ends here with false, after logging exactly once.
                return false;
            }
        }
        else
        {
            rendererLogAdapter.logDispatcherNotFound();
            return false;
        }
    }
}
