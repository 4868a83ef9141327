/*
 * Signals that a policy could not be removed, wrapping the failure to drop its stored references.
 */
package com.bea.p13n.entitlements.common;

/** A policy could not be removed. */
public class PolicyRemoveException extends PolicyException {
    private static final long serialVersionUID = 1L;

    public PolicyRemoveException(String message) {
        super(message);
    }

    public PolicyRemoveException(String message, Throwable cause) {
        super(message, cause);
    }
}
