/*
 * Logs data synchronization problems at WARNING to the java.util.logging logger
 * "com.bea.p13n.management.data", with the throwable's stack trace attached.
 */
package com.bea.p13n.i18n;

import static java.util.logging.Level.WARNING;

/** Log messages of the data synchronization repository. */
public final class DataSyncLogger {
    private static final String LOG = "com.bea.p13n.management.data";

    private DataSyncLogger() {}

    public static void errorFetchingSchemaUri(String uri, Throwable t) { Messages.log(LOG, WARNING, "errorFetchingSchemaUri", uri, t); }
}
