package weblogic.utils;

import java.io.PrintWriter;
import java.io.StringWriter;

/** Stand-in for the application server's stack trace helper. */
public final class StackTraceUtils {
    private StackTraceUtils() {}

    /** The stack trace of t as printed by printStackTrace. */
    public static String throwable2StackTrace(Throwable t) {
        StringWriter sw = new StringWriter();
        t.printStackTrace(new PrintWriter(sw, true));
        return sw.toString();
    }
}
