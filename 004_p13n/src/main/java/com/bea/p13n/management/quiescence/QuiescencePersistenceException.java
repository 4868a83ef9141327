package com.bea.p13n.management.quiescence;

import com.bea.p13n.exceptions.ApplicationException;

/** The quiescence state could not be read or written. */
public class QuiescencePersistenceException extends ApplicationException {
    private static final long serialVersionUID = 1L;

    public QuiescencePersistenceException(String message) {
        super(message);
    }

    public QuiescencePersistenceException(String message, Throwable cause) {
        super(message);
        initCause(cause);
    }
}
