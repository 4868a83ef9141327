/*
 * Logs entitlement problems to the logger "com.bea.p13n.entitlements". The reference failures go
 * at SEVERE with their throwable attached.
 */
package com.bea.p13n.i18n;

import static java.util.logging.Level.SEVERE;
import static java.util.logging.Level.WARNING;

/** Log messages of the entitlement services. */
public final class EntitlementsLogger {
    private static final String LOG = "com.bea.p13n.entitlements";

    private EntitlementsLogger() {}

    public static void entitlementRefException(String operation, String resource, String document, Throwable t) {
        Messages.log(LOG, SEVERE, "entitlementRefException", operation, resource, document, t);
    }
    /**
     * The only WARNING message here. It has no throwable, so the record carries no stack trace.
     */
    public static void invalidArgsException(String detail) { Messages.log(LOG, WARNING, "invalidArgsException", detail); }
    public static void policyRefException(String namespace, String document, Throwable t) {
        Messages.log(LOG, SEVERE, "policyRefException", namespace, document, t);
    }
}
