package com.bea.netuix.i18n;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Messages of the framework's content controls.
 */
public final class NetUIxLogger
{
    private static final Logger LOG = Logger.getLogger("com.bea.netuix");

    private NetUIxLogger()
    {
    }

    public static void logTaskException(String task, String className, Throwable t)
    {
        LOG.log(Level.WARNING, "Task " + task + " of " + className + " failed.", t);
    }

    /** The content at the URI failed (HTTP 500). */
    public static void contentUri500(String uri)
    {
        LOG.warning("The content " + uri + " failed to render.");
    }

    /** There is no content at the URI (HTTP 404). */
    public static void contentUri404(String uri)
    {
        LOG.warning("There is no content at " + uri + ".");
    }
}
