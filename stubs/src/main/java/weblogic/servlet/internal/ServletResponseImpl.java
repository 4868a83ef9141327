package weblogic.servlet.internal;

import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

/**
 * Stand-in for the application server's response: the host container's response, with the
 * server's access to its output stream.
 */
public class ServletResponseImpl extends HttpServletResponseWrapper
{
    private ServletOutputStreamImpl outputStream;

    public ServletResponseImpl(HttpServletResponse response)
    {
        super(response);
    }

    /**
     * The response's output stream; the container's stream is fetched only when something is
     * written to it.
     */
    public synchronized ServletOutputStreamImpl getOutputStreamNoCheck()
    {
        if (outputStream == null) {
            outputStream = new ServletOutputStreamImpl(new ServletOutputStreamImpl.Source() {
                public OutputStream open() throws IOException
                {
                    return getResponse().getOutputStream();
                }
            });
        }
        return outputStream;
    }

    /**
     * Called by the host when the response is done.
     */
    public void finish() throws IOException
    {
        if (outputStream != null)
            outputStream.finish();
    }
}
