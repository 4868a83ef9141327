package com.bea.p13n.entitlements.common;

import com.bea.p13n.exceptions.SystemException;

/** A failure of the entitlement services that the caller is not expected to handle. */
public class EntitlementsException extends SystemException {
    private static final long serialVersionUID = 1L;

    public EntitlementsException(String message) {
        super(message);
    }

    public EntitlementsException(Throwable cause) {
        super(cause);
    }

    public EntitlementsException(String message, Throwable cause) {
        super(message);
        if (cause != null) {
            initCause(cause);
        }
    }
}
