/*
 * Builds entitlement exception texts through Messages.text, with the arguments joined by ", "
 * after the capitalized name.
 */
package com.bea.p13n.i18n;

/** Exception texts of the entitlement services. */
public class EntitlementsExceptionTextFormatter {
    public String invalidArgsException(String detail) { return Messages.text("invalidArgsException", detail); }
    public String policyRefException(String namespace, String document) {
        return Messages.text("policyRefException", namespace, document);
    }
}
