/*
 * Signals that a policy could not be created, such as a security policy naming no roles.
 */
package com.bea.p13n.entitlements.common;

/** A policy could not be created. */
public class PolicyCreateException extends PolicyException {
    private static final long serialVersionUID = 1L;

    public PolicyCreateException(String message) {
        super(message);
    }

    public PolicyCreateException(String message, Throwable cause) {
        super(message, cause);
    }
}
