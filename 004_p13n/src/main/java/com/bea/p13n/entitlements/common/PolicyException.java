/*
 * Base of the policy failures; the two-argument form attaches the cause only when one is given.
 */
package com.bea.p13n.entitlements.common;

import com.bea.p13n.exceptions.ApplicationException;

/** A policy could not be handled. */
public class PolicyException extends ApplicationException {
    private static final long serialVersionUID = 1L;

    public PolicyException(String message) {
        super(message);
    }

    public PolicyException(String message, Throwable cause) {
        super(message);
        if (cause != null) {
            initCause(cause);
        }
    }
}
