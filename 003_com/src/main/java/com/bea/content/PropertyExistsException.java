package com.bea.content;

/**
 * <code>PropertyExistsException</code> is thrown when a <code>RepositorySession.addProperty</code>
 * has been attempted on a <code>Node</code> for a <code>Property</code> having the same
 * name specified in the <code>addProperty</code> call.
 */
public class PropertyExistsException extends RepositoryException {

    /**
     * Not logged. This and the next two constructors pass false as the logging flag.
     */
    public PropertyExistsException(String message) {
        super(message, null, false);
    }

    public PropertyExistsException(String message, Throwable cause) {
        super(message, cause, false);
    }

    /**
     * The message is null rather than the cause's text.
     */
    public PropertyExistsException(Throwable cause) {
        super(null, cause, false);
    }

    public PropertyExistsException(String message, Throwable cause,
                                   boolean logThisException) {
        super(message, cause, logThisException);
    }
}
