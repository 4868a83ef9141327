package com.bea.content;

/**
 * An ObjectClassExistsException is thrown if a new ObjectClass is added with the same name 
 * as an existing ObjectClass.
 */
public class ObjectClassExistsException extends RepositoryException
{
  
    /**
     * Constructs a ObjectClassExistsException exception.
     */
    public ObjectClassExistsException(String message)
    {
        // The shorter constructors pass false as the last argument to RepositoryException. Only
        // the four-argument form lets the caller choose.
        super(message, null, false);
    }  

    /**
     * Constructs a ObjectClassExistsException exception.
     */
    public ObjectClassExistsException(String message, Throwable e)
    {
        super(message, e, false);
    }  

    /**
     * Constructs a ObjectClassExistsException exception.
     */
    public ObjectClassExistsException(Throwable e)
    {
        // No message is given here; only the cause is passed.
        super(null, e, false);
    }

    /**
     * Constructs a ObjectClassExistsException exception.
     */
    public ObjectClassExistsException(String message, Throwable e, boolean log)
    {
        super(message, e, log);
    }   
}
