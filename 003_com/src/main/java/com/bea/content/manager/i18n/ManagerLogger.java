package com.bea.content.manager.i18n;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Texts of the repository manager's log messages. The message catalogue's texts are lost: each
 * method gives a plain message made of its name and its arguments, and logs it (a trailing
 * Throwable is logged as the cause).
 */
public class ManagerLogger
{
    private static final Logger LOG = Logger.getLogger("ContentManagement");

    public static void createNodeError(Object a, Object b, Object c, Object d, Object e) {
        log("createNodeError", a, b, c, d, e);
    }
    public static void getBinaryError(Object a, Object b, Object c) {
        log("getBinaryError", a, b, c);
    }
    public static void updateNodeError(Object a, Object b, Object c) {
        log("updateNodeError", a, b, c);
    }
    public static void upgradeListenerMarkerPolicyCreateFailure(Object a) {
        log("upgradeListenerMarkerPolicyCreateFailure", a);
    }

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
