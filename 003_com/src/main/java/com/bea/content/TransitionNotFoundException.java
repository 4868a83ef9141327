package com.bea.content;

/**
 * This exception is thrown by
 * <code>RepositorySession.resumeWorkflow</code> when a
 * <code>TransitionName</code> is specified and no transitions from
 * the current step in the workflow contain the transition name. As a
 * result no change to the state, history, or workflow step occur.
 */
public class TransitionNotFoundException extends RepositoryException {

    /**
     * Not logged. This and the next two constructors pass false as the logging flag.
     */
    public TransitionNotFoundException(String message) {
        super(message, null, false);
    }

    public TransitionNotFoundException(String message, Throwable cause) {
        super(message, cause, false);
    }

    /**
     * The message stays null; it is not taken from the cause.
     */
    public TransitionNotFoundException(Throwable cause) {
        super(null, cause, false);
    }

    public TransitionNotFoundException(String message, Throwable cause,
                                       boolean logThisException) {
        super(message, cause, logThisException);
    }

}
