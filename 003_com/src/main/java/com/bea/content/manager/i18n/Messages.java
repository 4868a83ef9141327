package com.bea.content.manager.i18n;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The content message catalogues' texts are lost: the formatters and loggers of the content parts
 * make a message of its method's name and its arguments ("name: a, b").
 */
public final class Messages
{
    private static final Logger LOG = Logger.getLogger("ContentManagement");

    private Messages() {
    }

    public static String text(String method, Object... args)
    {
        StringBuilder text = new StringBuilder(method);
        for (int i = 0; i < args.length; i++)
            text.append(i == 0 ? ": " : ", ").append(args[i]);
        return text.toString();
    }

    /** Logs the message (an error or failure as SEVERE, else WARNING); a trailing Throwable is its cause. */
    public static void log(String method, Object... args)
    {
        Object last = args.length == 0 ? null : args[args.length - 1];
        Level level = method.contains("Error") || method.contains("Failure")
            ? Level.SEVERE : Level.WARNING;
        LOG.log(level, text(method, args), last instanceof Throwable ? (Throwable) last : null);
    }
}
