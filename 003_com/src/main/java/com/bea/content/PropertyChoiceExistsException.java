/*
 * Signals that a property choice already exists, as a RepositoryException whose constructors pass
 * a message, a cause and a log flag to the superclass.
 */
package com.bea.content;

/**
 * Repository exception for a property choice that already exists.
 */
public class PropertyChoiceExistsException extends RepositoryException {
 
/**
 * The first three constructors always pass false as the log flag; only the four-argument form lets
 * the caller set it.
 */
public PropertyChoiceExistsException(String message) {
        super(message, null, false);
    }

    public PropertyChoiceExistsException(String message, Throwable cause) {
        super(message, cause, false);
    }

    public PropertyChoiceExistsException(Throwable cause) {
        super(null, cause, false);
    }
    
    public PropertyChoiceExistsException(String message, Throwable cause, boolean log) {
        super(message, cause, log);
    }

}
