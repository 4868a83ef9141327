/*
 * Renders a window's content by including the JSP at its content URI through the container's
 * request dispatcher, with the JSP's output sent to the writer the control renders to. A failure
 * kept from processing, or one thrown by the include, is written as its escaped message in the
 * content's place. beginRender reads neither the backing file nor the error URI.
 */
package com.bea.netuix.servlets.controls.content;

import com.bea.netuix.nf.UIControlException;
import com.bea.netuix.servlets.services.ContainerServicesFactory;
import com.bea.netuix.servlets.util.Escaper;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponseWrapper;

/**
 * Content made by including a JSP (its content URI) of the web application; a failure is shown as
 * its message.
 */
public class JspContent extends AbstractJspContent
{
    private static final long serialVersionUID = 1L;

    public static final String TAG_NAME = "content:jspContent";

    private String backingFile;
    private String errorUri;

    public JspContent()
    {
        super(TAG_NAME);
        setRenderer(null);
    }

    /**
     * The class of the content's backing file (no backing files are run yet).
     */
    public String getBackingFile()
    {
        return backingFile;
    }

    public void setBackingFile(String backingFile)
    {
        this.backingFile = backingFile;
    }

    /**
     * The page that shows a failure of the content in its place.
     */
    public String getErrorUri()
    {
        return errorUri;
    }

    public void setErrorUri(String errorUri)
    {
        this.errorUri = errorUri;
    }

    public boolean beginRender(Writer writer) throws IOException
    {
        // A failure from processing replaces the content; String.valueOf turns a null message into
        // the text "null" instead of throwing.
        if (getErrorInProcessing() != null) {
            writer.write(Escaper.encode(String.valueOf(getErrorInProcessing().getMessage()), false));
            return false;
        }
        // Without a URI there is nothing to include, and nothing is written.
        if (getContentUri() == null)
            return false;
        RequestDispatcher dispatcher = ContainerServicesFactory.getContainerServices().getWebappServices()
                .getRequestDispatcher(getContext().getServletContext(), getContentUri());
        if (dispatcher == null)
            throw new UIControlException("No content " + getContentUri());
        // The wrapped response hands the JSP this PrintWriter, so its output lands in the given
        // writer; the flush below pushes anything buffered through.
        final PrintWriter out = new PrintWriter(writer);
        try {
            dispatcher.include(getContext().getServletRequest(), new HttpServletResponseWrapper(getContext().getServletResponse()) {
                public PrintWriter getWriter()
                {
                    return out;
                }
            });
        } catch (ServletException e) {
            // Kept so that getErrorInProcessing reports it afterwards, and its message is written
            // where the content would have been.
            setErrorInProcessing(e);
            writer.write(Escaper.encode(String.valueOf(e.getMessage()), false));
        }
        out.flush();
        return false;
    }
}
