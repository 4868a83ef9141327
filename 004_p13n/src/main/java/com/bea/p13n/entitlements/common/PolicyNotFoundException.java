/*
 * Signals that the policy to change or remove is not stored, as SecurityPolicyManager's existence
 * check reports.
 */
package com.bea.p13n.entitlements.common;

/** No such policy. */
public class PolicyNotFoundException extends PolicyException {
    private static final long serialVersionUID = 1L;

    public PolicyNotFoundException(String message) {
        super(message);
    }

    public PolicyNotFoundException(String message, Throwable cause) {
        super(message, cause);
    }
}
