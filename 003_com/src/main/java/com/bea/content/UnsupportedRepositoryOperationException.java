package com.bea.content;

/**
 * Proper subclass of <code>RepositoryRuntimeException</code>. Use when an attempt to use a feature
 * where the underlying repository does not support it.
 */
public class UnsupportedRepositoryOperationException extends RepositoryRuntimeException {

    /**
     * Not logged. This and the next two constructors pass false as the logging flag.
     */
    public UnsupportedRepositoryOperationException(String description) {
        super(description, null, false);
    }

    public UnsupportedRepositoryOperationException(String description,
            Throwable cause) {
        super(description, cause, false);
    }

    /**
     * The message is null rather than copied from the throwable.
     */
    public UnsupportedRepositoryOperationException(Throwable throwable) {
        super(null, throwable, false);
    }

    public UnsupportedRepositoryOperationException(String description,
            Throwable cause, boolean logThisException) {
        super(description, cause, logThisException);
    }

}
