package com.bea.p13n.management.quiescence;

import com.bea.p13n.exceptions.ApplicationException;

/** The quiescence service could not answer. */
public class QuiescenceException extends ApplicationException {
    private static final long serialVersionUID = 1L;

    public QuiescenceException(String message, Throwable cause) {
        super(message);
        initCause(cause);
    }
}
