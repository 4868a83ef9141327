package com.bea.p13n.entitlements.common;

/** A failure of the store of policy references. */
public class EntitlementRefException extends EntitlementsException {
    private static final long serialVersionUID = 1L;

    public EntitlementRefException(String message, Throwable cause) {
        super(message, cause);
    }
}
