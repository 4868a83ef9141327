package weblogic.utils.net;

import java.io.IOException;
import java.net.SocketException;

/**
 * Stand-in for the application server's test of a connection reset by the peer.
 */
public final class SocketResetException
{
    private SocketResetException()
    {
    }

    /** True if the failure, or one of its causes, is a socket reset ("Connection reset ..."). */
    public static boolean isResetException(IOException e)
    {
        for (Throwable t = e; t != null; t = t.getCause()) {
            if (t instanceof SocketException && t.getMessage() != null
                    && t.getMessage().toLowerCase().contains("connection reset"))
                return true;
        }
        return false;
    }
}
