/*
 * Logs attribute loader problems at WARNING to the logger "com.bea.p13n.http". No method passes a
 * throwable, so no record carries a stack trace; the class name argument follows the split message
 * name.
 */
package com.bea.p13n.i18n;

import static java.util.logging.Level.WARNING;

/** Log messages of the personalization utilities (request and session attribute loaders). */
public final class UtilitiesLogger {
    private static final String LOG = "com.bea.p13n.http";

    private UtilitiesLogger() {}

    /**
     * Each capital letter becomes its own word, so this logs "Attribute loader m bean not found".
     */
    public static void attributeLoaderMBeanNotFound() { Messages.log(LOG, WARNING, "attributeLoaderMBeanNotFound"); }
    public static void invalidRequestLoaderClass(String c) { Messages.log(LOG, WARNING, "invalidRequestLoaderClass", c); }
    public static void invalidSessionLoaderClass(String c) { Messages.log(LOG, WARNING, "invalidSessionLoaderClass", c); }
    /**
     * requestLoaderClassNotFound("c.X") logs "Request loader class not found: c.X".
     */
    public static void requestLoaderClassNotFound(String c) { Messages.log(LOG, WARNING, "requestLoaderClassNotFound", c); }
    public static void requestLoaderError(String c) { Messages.log(LOG, WARNING, "requestLoaderError", c); }
    public static void sessionLoaderClassNotFound(String c) { Messages.log(LOG, WARNING, "sessionLoaderClassNotFound", c); }
    public static void sessionLoaderError(String c) { Messages.log(LOG, WARNING, "sessionLoaderError", c); }
}
