package com.bea.content;

import weblogic.logging.NonCatalogLogger;

/**
 * This is the super class of all exceptions that are thrown
 * when a runtime operation is performed on the
 * <code>ContentRepository</code> session that is in violation of a configurable
 * constraint or system limit, or some other runtime failure occurs
 * when a runtime operation is performed on the content repository session
 */
public class RepositoryRuntimeException extends RuntimeException {

    /**
     * Same logger category as RepositoryException, so checked and unchecked repository failures
     * are logged together.
     */
    private static final NonCatalogLogger logger =
            new NonCatalogLogger("ContentManagement");

    /**
     * Creates an instance of RepositoryRuntimeException with the specified
     * message. The exception is always logged.
     *
     * @param message the message that quantifies the exception
     */
    public RepositoryRuntimeException(String message) {
        // Logs every time, using the message as the log text.
        super(message);
        logger.error(message, this);
    }

    /**
     * Creates an instance of RepositoryRuntimeException with the specified
     * message and new exception caused by the specified cause.
     *
     * @param message the message that quantifies the exception
     * @param cause the exception that caused this exception to be thrown
     */
    public RepositoryRuntimeException(String message, Throwable cause) {
        super(message, cause);
        logger.error(message, this);
    }

    /**
     * Creates an instance of RepositoryRuntimeException with the specified
     * exception caused by the specified cause.
     *
     * <p>The message is set to the cause's message.
     *
     * @param cause the exception that caused this exception to be thrown
     */
    public RepositoryRuntimeException(Throwable cause) {
        // A null cause throws NullPointerException here. The message is copied from the cause, so
        // it may itself be null.
        super(cause.getMessage(), cause);
        logger.error(cause.getMessage(), this);
    }

    /**
     * Creates an instance of RepositoryRuntimeException with the specified
     * message and new exception caused by the specified cause.
     *
     * @param message the message that quantifies the exception
     * @param cause the exception that caused this exception to be thrown
     * @param logThisException if true, then the exception is logged,
     * if false, it is not logged.
     */
    public RepositoryRuntimeException(String message, Throwable cause, 
            boolean logThisException) {
        // Subclasses call this form with false, so they are not logged unless a caller passes
        // true.
        super(message, cause);
        if (logThisException) {
            logger.error(message, this);
        }
    }

}
