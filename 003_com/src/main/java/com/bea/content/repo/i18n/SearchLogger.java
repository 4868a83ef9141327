package com.bea.content.repo.i18n;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Texts of the content search's log messages. The message catalogue's texts are lost: each method
 * gives a plain message made of its name and its arguments, and logs it (a trailing Throwable is
 * logged as the cause).
 */
public class SearchLogger
{
    private static final Logger LOG = Logger.getLogger("ContentManagement");

    public static void invalidFilterCriteria(Object a, Object b) {
        log("invalidFilterCriteria", a, b);
    }
    public static void invalidSearchPath(Object a) { log("invalidSearchPath", a); }
    public static void invalidSearchProperty(Object a) { log("invalidSearchProperty", a); }
    public static void invalidSortCriteria(Object a, Object b) { log("invalidSortCriteria", a, b); }

    private static void log(String method, Object... args)
    {
        Object last = args.length == 0 ? null : args[args.length - 1];
        StringBuilder text = new StringBuilder(method);
        for (int i = 0; i < args.length; i++)
            text.append(i == 0 ? ": " : ", ").append(args[i]);
        Level level = method.contains("Error") || method.contains("Failure")
            ? Level.SEVERE : Level.WARNING;
        LOG.log(level, text.toString(), last instanceof Throwable ? (Throwable) last : null);
    }
}
