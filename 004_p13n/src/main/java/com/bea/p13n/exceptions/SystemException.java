package com.bea.p13n.exceptions;

/** A failure of the system underneath (database, naming, configuration). */
public class SystemException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public SystemException(String message) {
        super(message);
    }

    public SystemException(Throwable cause) {
        super(cause);
    }
}
