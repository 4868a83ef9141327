/*
 * Logs job manager problems to the logger "com.bea.p13n.jobmanager". Most methods log at SEVERE;
 * contextDestroyError, invalidNodeName and listenerError log at WARNING. Where a throwable is
 * passed, its toString follows the name in the text and its stack trace is attached to the record.
 */
package com.bea.p13n.i18n;

import static java.util.logging.Level.SEVERE;
import static java.util.logging.Level.WARNING;

/** Log messages of the job manager. */
public final class JobManagerLogger {
    private static final String LOG = "com.bea.p13n.jobmanager";

    private JobManagerLogger() {}

    /**
     * Logs "Class not found error: " followed by t's string.
     */
    public static void classNotFoundError(Throwable t) { Messages.log(LOG, SEVERE, "classNotFoundError", t); }
    public static void contextDestroyError(Throwable t) { Messages.log(LOG, WARNING, "contextDestroyError", t); }
    public static void deploymentDescriptorError(Throwable t) { Messages.log(LOG, SEVERE, "deploymentDescriptorError", t); }
    public static void ilegalAccessError(Throwable t) { Messages.log(LOG, SEVERE, "ilegalAccessError", t); }
    public static void instantiationError(Throwable t) { Messages.log(LOG, SEVERE, "instantiationError", t); }
    /**
     * Has no arguments, so it logs only "Invalid node name", with no thrown.
     */
    public static void invalidNodeName() { Messages.log(LOG, WARNING, "invalidNodeName"); }
    public static void ioException(Throwable t) { Messages.log(LOG, SEVERE, "ioException", t); }
    public static void jndiNameNotFound(Throwable t) { Messages.log(LOG, SEVERE, "jndiNameNotFound", t); }
    /**
     * jobDefDoesNotMatchJobClass("j", "k", "c") logs "Job def does not match job class: j, k, c"
     * with no thrown.
     */
    public static void jobDefDoesNotMatchJobClass(String job, String kind, String jobClass) {
        Messages.log(LOG, SEVERE, "jobDefDoesNotMatchJobClass", job, kind, jobClass);
    }
    public static void leaseManagerError(Throwable t) { Messages.log(LOG, SEVERE, "leaseManagerError", t); }
    public static void listenerError(Throwable t) { Messages.log(LOG, WARNING, "listenerError", t); }
    public static void nearRealtimeWrongClass(String jobClass) { Messages.log(LOG, SEVERE, "nearRealtimeWrongClass", jobClass); }
    public static void sqlException(Throwable t) { Messages.log(LOG, SEVERE, "sqlException", t); }
    /**
     * No arguments, so it logs only "Timer job wrong node type" at SEVERE.
     */
    public static void timerJobWrongNodeType() { Messages.log(LOG, SEVERE, "timerJobWrongNodeType"); }
    public static void unexpectedError(Throwable t) { Messages.log(LOG, SEVERE, "unexpectedError", t); }
}
