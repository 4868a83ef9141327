package weblogic.servlet.internal;

import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.ServletOutputStream;

/**
 * Stand-in for the application server's response output stream: it writes to the host
 * container's stream, fetched on first write. With "do finish" set, {@link #finish} flushes what
 * was written when the response is done.
 */
public class ServletOutputStreamImpl extends ServletOutputStream
{
    interface Source
    {
        OutputStream open() throws IOException;
    }

    private final Source source;
    private OutputStream out;
    private boolean doFinish;

    ServletOutputStreamImpl(Source source)
    {
        this.source = source;
    }

    private OutputStream out() throws IOException
    {
        if (out == null)
            out = source.open();
        return out;
    }

    public void setDoFinish(boolean doFinish)
    {
        this.doFinish = doFinish;
    }

    public void write(int b) throws IOException
    {
        out().write(b);
    }

    public void write(byte[] b, int off, int len) throws IOException
    {
        out().write(b, off, len);
    }

    public void flush() throws IOException
    {
        if (out != null)
            out.flush();
    }

    /**
     * Called by the host when the response is done.
     */
    public void finish() throws IOException
    {
        if (doFinish)
            flush();
    }
}
