/*
 * Signals that a policy to be created is already stored; SecurityPolicyManager throws it before
 * storing anything.
 */
package com.bea.p13n.entitlements.common;

/** The policy exists already. */
public class PolicyExistsException extends PolicyException {
    private static final long serialVersionUID = 1L;

    public PolicyExistsException(String message) {
        super(message);
    }

    public PolicyExistsException(String message, Throwable cause) {
        super(message, cause);
    }
}
