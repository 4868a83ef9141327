package com.bea.p13n.management.data.repository;

/** Data items could not be read or written. */
public class PersistenceException extends Exception {
    private static final long serialVersionUID = 1L;

    public PersistenceException(String message) {
        super(message);
    }

    public PersistenceException(Throwable cause) {
        super(cause);
    }
}
