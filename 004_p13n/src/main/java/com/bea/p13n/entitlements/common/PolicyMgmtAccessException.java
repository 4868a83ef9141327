package com.bea.p13n.entitlements.common;

/** The caller may not manage policies. */
public class PolicyMgmtAccessException extends EntitlementsException {
    private static final long serialVersionUID = 1L;

    public PolicyMgmtAccessException(String message) {
        super(message);
    }
}
