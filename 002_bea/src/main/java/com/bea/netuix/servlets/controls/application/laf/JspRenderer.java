package com.bea.netuix.servlets.controls.application.laf;

import com.bea.netuix.nf.Renderer;
import com.bea.netuix.nf.UIContext;
import com.bea.netuix.nf.UIControl;
import com.bea.netuix.nf.UIControlException;
import com.bea.netuix.servlets.controls.NetUIxControl;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

/**
 * Renders a control through its skeleton JSP, looked up from the look and feel's skeleton path
 * upward ({@link JspTools#findJspPath}): the JSP is included once to begin the control (render
 * phase "begin") and once to end it, each time writing to the writer the control renders to. A
 * control whose skeleton is not there writes nothing of its own.
 */
public class JspRenderer implements Renderer
{
    static final JspRenderer INSTANCE = new JspRenderer();

    public boolean beginRender(UIControl control, Writer out) throws IOException, UIControlException
    {
        include(control, out);
        return true;
    }

    public void endRender(UIControl control, Writer out) throws IOException, UIControlException
    {
        include(control, out);
    }

    private void include(UIControl control, Writer out) throws IOException
    {
        String skeleton = getSkeletonPath((NetUIxControl) control);
        if (skeleton != null)
            include(control.getContext(), skeleton, out);
    }

    /**
     * The path of the control's skeleton JSP in the web application, or null if there is none.
     */
    static String getSkeletonPath(NetUIxControl control)
    {
        String uri = control.getSkeletonUri();
        return uri == null ? null : JspTools.findJspPath(control.getContext(), uri, null);
    }

    /**
     * Includes a JSP of the web application, writing what it writes to the writer.
     */
    static void include(UIContext context, String jsp, final Writer out) throws IOException
    {
        RequestDispatcher dispatcher = JspTools.createRequestDispatcher(context.getServletContext(), jsp);
        if (dispatcher == null)
            throw new UIControlException("No dispatcher for " + jsp);
        final PrintWriter writer = new PrintWriter(out);
        HttpServletResponse response = new HttpServletResponseWrapper(context.getServletResponse()) {
            public PrintWriter getWriter()
            {
                return writer;
            }
        };
        try {
            dispatcher.include(context.getServletRequest(), response);
        } catch (ServletException e) {
            throw new UIControlException("Rendering " + jsp + " failed", e);
        }
        writer.flush();
    }
}
