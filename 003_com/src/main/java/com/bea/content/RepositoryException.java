package com.bea.content;

import com.bea.p13n.util.debug.Debug;

import weblogic.logging.NonCatalogLogger;

/**
 * <code>RepositoryException</code> indicates that an operation on a
 * Binary Large Object or the <code>Node</code> hierarchy was not successful.
 */
public class RepositoryException extends Exception {

    /**
     * DEBUG.ON only gates the extra trace output; the error logging in the constructors does not
     * depend on it.
     */
    private static final Debug DEBUG = Debug.getInstance(RepositoryException.class);
    private static final NonCatalogLogger logger =
            new NonCatalogLogger("ContentManagement");

    /**
     * Creates an instance of RepositoryException with the specified
     * message. The exception is always logged.
     *
     * @param message the message that quantifies the exception.
     */
    public RepositoryException(String message) {
        super(message);
        if (DEBUG.ON)
        {
            DEBUG.out("RepositoryException Created."); //NOI18N
            DEBUG.out("RepositoryException Message: " + message); //NOI18N
        }
        // Logs every time, with an empty string as the log text rather than the exception message.
        logger.error("", this); //NOI18N
    }

    /**
     * Creates an instance of RepositoryException with the specified
     * message.
     *
     * @param message the message that quantifies the exception.
     * @param logThisException if true, then the exception is logged,
     * if false, it is not logged.
     */
    public RepositoryException(String message, boolean logThisException) {
        // Unlike the one-argument form, logging here is optional and uses the message as the log
        // text.
        super(message);
        if (DEBUG.ON)
        {
            DEBUG.out("RepositoryException Created."); //NOI18N
            DEBUG.out("RepositoryException Message: " + message); //NOI18N
        }
        if (logThisException) {
            logger.error(message, this);
        }
    }

    /**
     * Creates an instance of RepositoryException with the specified
     * message and new exception caused by the specified cause.
     * Supports any method that may throw <code>RepositoryException</code>.
     *
     * @param message the message that quantifies the exception.
     * @param cause the exception that caused this exception to be thrown.
     */
    public RepositoryException(String message, Throwable cause) {
        super(message, cause);
        if (DEBUG.ON)
        {
            DEBUG.out("RepositoryException Created."); //NOI18N
            DEBUG.out("RepositoryException Message: " + message); //NOI18N
            DEBUG.out(cause);
        }
        logger.error("", this); //NOI18N
    }

    /**
     * Creates an instance of RepositoryException with the specified
     * exception caused by the specified cause.
     * Supports any method that may throw <code>RepositoryException</code>.
     *
     * @param cause the exception that caused this exception to be thrown.
     */
    public RepositoryException(Throwable cause) {
        // super(cause) sets the message to cause.toString(), or to null when cause is null.
        super(cause);
        if (DEBUG.ON)
        {
            DEBUG.out("RepositoryException Created");
            DEBUG.out(cause);
        }
        logger.error("", this); //NOI18N
    }

    /**
     * Creates an instance of RepositoryException with the specified
     * message and new exception caused by the specified cause.
     * Supports any method that may throw <code>RepositoryException</code>.
     *
     * @param message the message that quantifies the exception.
     * @param cause the exception that caused this exception to be thrown.
     * @param logThisException if true, then the exception is logged,
     * if false, it is not logged.
     */
    public RepositoryException(String message, Throwable cause, boolean logThisException) {
        // Every subclass calls this form. With logThisException false nothing reaches the error
        // logger, so subclasses are silent by default.
        super(message, cause);
        if (DEBUG.ON)
        {
            DEBUG.out("RepositoryException Created."); //NOI18N
            DEBUG.out("RepositoryException Message: " + message); //NOI18N
            DEBUG.out(cause);
        }
        if (logThisException) {
            logger.error(message, this);
        }
    }

}
