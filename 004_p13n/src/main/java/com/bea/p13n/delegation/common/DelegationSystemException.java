package com.bea.p13n.delegation.common;

import com.bea.p13n.exceptions.SystemException;

/** Delegated administration cannot work: its hierarchy cannot be set up or read. */
public class DelegationSystemException extends SystemException {
    private static final long serialVersionUID = 1L;

    public DelegationSystemException(String message) {
        super(message);
    }

    public DelegationSystemException(String message, Throwable cause) {
        super(message);
        initCause(cause);
    }
}
