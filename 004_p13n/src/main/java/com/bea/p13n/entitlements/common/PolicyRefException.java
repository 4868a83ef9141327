package com.bea.p13n.entitlements.common;

import com.bea.p13n.exceptions.SystemException;

/** The references of a policy could not be read or written. */
public class PolicyRefException extends SystemException {
    private static final long serialVersionUID = 1L;

    public PolicyRefException(String message) {
        super(message);
    }

    public PolicyRefException(String message, Throwable cause) {
        super(message);
        if (cause != null) {
            initCause(cause);
        }
    }
}
