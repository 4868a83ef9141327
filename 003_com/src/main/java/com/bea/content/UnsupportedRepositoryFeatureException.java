package com.bea.content;

/**
 * This class is thrown when a <code>RepositorySession</code> 
 * operation is performed that requires a feature that is not 
 * supported by the underlying repository implementation.
 */
public class UnsupportedRepositoryFeatureException extends RepositoryRuntimeException {

    /**
     * Not logged. This and the next two constructors pass false as the logging flag.
     */
    public UnsupportedRepositoryFeatureException(String description) {
        super(description, null, false);
    }

    public UnsupportedRepositoryFeatureException(String description,
            Throwable cause) {
        super(description, cause, false);
    }

    /**
     * The message is null, not the cause's message as RepositoryRuntimeException(Throwable) would
     * set.
     */
    public UnsupportedRepositoryFeatureException(Throwable throwable) {
        super(null, throwable, false);
    }

    public UnsupportedRepositoryFeatureException(String description,
            Throwable cause, boolean logThisException) {
        super(description, cause, logThisException);
    }

}
