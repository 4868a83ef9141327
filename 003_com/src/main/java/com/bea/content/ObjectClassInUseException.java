package com.bea.content;

/**
 * An ObjectClassInUseException is thrown if an internal ObjectClass 
 * is tried to be deleted but ObjectClass is in use
 */
public class ObjectClassInUseException extends RepositoryException
{
    /**
     * Constructs a ObjectClassInUseException exception.
     */
    public ObjectClassInUseException(String message)
    {
        // The shorter constructors pass false as the last argument to RepositoryException. Only
        // the four-argument form lets the caller choose.
        super(message, null, false);
    }

    /**
     * Constructs a ObjectClassInUseException exception.
     */
    public ObjectClassInUseException(String message, Throwable e)
    {
        super(message, e, false);
    }

    /**
     * Constructs a ObjectClassInUseException exception.
     */
    public ObjectClassInUseException(Throwable e)
    {
        // No message is given here; only the cause is passed.
        super(null, e, false);
    }

    /**
     * Constructs a ObjectClassInUseException exception.
     */
    public ObjectClassInUseException(String message, Throwable e, boolean log)
    {
        super(message, e, log);
    }
}
