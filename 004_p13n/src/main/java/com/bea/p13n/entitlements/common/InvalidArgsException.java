package com.bea.p13n.entitlements.common;

/** An argument the entitlement services do not accept. */
public class InvalidArgsException extends EntitlementsException {
    private static final long serialVersionUID = 1L;

    public InvalidArgsException(String message) {
        super(message);
    }
}
