package com.bea.content;

/**
 * <code>PropertyDefinitionExistsException</code> indicates that the invocation
 * on a <code>RepositorySession.addPropertyDefinition</code> method was
 * unsuccessful because there is an existing property definition on the node type
 * with <code>DefinitionID.equals</code> abd <code>RepositorySession.equals</code>
 * both returning <code>true</code> relative to the property definition specified
 * in the <code>addPropertyDefinition</code> call.
 */
public class PropertyDefinitionExistsException extends RepositoryException {

    /**
     * All constructors but the four-argument one pass false, so this exception is never logged
     * unless a caller asks for it.
     */
    public PropertyDefinitionExistsException(String message) {
        super(message, null, false);
    }

    public PropertyDefinitionExistsException(String message, Throwable cause) {
        super(message, cause, false);
    }

    /**
     * The message stays null; it is not taken from the cause.
     */
    public PropertyDefinitionExistsException(Throwable cause) {
        super(null, cause, false);
    }

    public PropertyDefinitionExistsException(String message, Throwable cause,
                                             boolean logThisException) {
        super(message, cause, logThisException);
    }
}
