package com.bea.content;

/**
 * This exception is thrown when a <code>RepositorySession.addProperty</code> 
 * or <code>RepositorySession.addValue</code> is attempted on a 
 * <code>Property</code> that already contains its maximum number 
 * of values.
 */
public class ValueOutOfBoundsException extends RepositoryException {

    /**
     * Not logged. This and the next two constructors pass false as the logging flag.
     */
    public ValueOutOfBoundsException(String message) {
        super(message, null, false);
    }

    public ValueOutOfBoundsException(String message, Throwable cause) {
        super(message, cause, false);
    }

    /**
     * The message stays null rather than taking the cause's text.
     */
    public ValueOutOfBoundsException(Throwable cause) {
        super(null, cause, false);
    }

    public ValueOutOfBoundsException(String message, Throwable cause,
                                     boolean logThisException) {
        super(message, cause, logThisException);
    }

}
