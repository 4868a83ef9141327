/*
 * Logs event-firing failures at WARNING to the logger "com.bea.p13n.tracking", with the
 * application name and the throwable.
 */
package com.bea.p13n.i18n;

import static java.util.logging.Level.WARNING;

/** Log messages of behaviour tracking. */
public final class TrackingLogger {
    private static final String LOG = "com.bea.p13n.tracking";

    private TrackingLogger() {}

    public static void errorFiringEvent(String application, Throwable t) { Messages.log(LOG, WARNING, "errorFiringEvent", application, t); }
}
