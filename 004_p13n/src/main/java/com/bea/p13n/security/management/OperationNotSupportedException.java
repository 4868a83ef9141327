package com.bea.p13n.security.management;

import com.bea.p13n.exceptions.ApplicationException;

/** The security provider does not offer the operation. */
public class OperationNotSupportedException extends ApplicationException {
    private static final long serialVersionUID = 1L;

    public OperationNotSupportedException(String message) {
        super(message);
    }
}
