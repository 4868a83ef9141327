/*
 * Logs delegated administration failures, every one at SEVERE, to the logger
 * "com.bea.p13n.delegation". Each throwable appears in the text and is also attached as the
 * record's thrown.
 */
package com.bea.p13n.i18n;

import static java.util.logging.Level.SEVERE;

/** Log messages of delegated administration. */
public final class DelegationLogger {
    private static final String LOG = "com.bea.p13n.delegation";

    private DelegationLogger() {}

    public static void daHierarchyParseException(String hierarchy, Throwable t) {
        Messages.log(LOG, SEVERE, "daHierarchyParseException", hierarchy, t);
    }
    public static void daHierarchyPersistenceException(Throwable t) {
        Messages.log(LOG, SEVERE, "daHierarchyPersistenceException", t);
    }
    public static void errorCreatingBootstrapInfo(String what, String detail, Throwable t) {
        // errorCreatingBootstrapInfo("w", "d", t) logs "Error creating bootstrap info: w, d, "
        // followed by t's string.
        Messages.log(LOG, SEVERE, "errorCreatingBootstrapInfo", what, detail, t);
    }
    public static void policyRefException(String detail, Throwable t) {
        Messages.log(LOG, SEVERE, "policyRefException", detail, t);
    }
}
