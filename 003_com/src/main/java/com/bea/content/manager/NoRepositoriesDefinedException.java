/*
 * A RepositoryException subtype whose constructors all delegate to the superclass; a missing
 * detail or cause is passed as null, and the flag defaults to false.
 */
package com.bea.content.manager;

public class NoRepositoriesDefinedException extends com.bea.content.RepositoryException
{
    public NoRepositoriesDefinedException(String detail)
    {
        super(detail, null, false);
    }
    
    
    public NoRepositoriesDefinedException(String detail, Throwable cause)
    {
        super(detail, cause, false);
    }
    
    
    public NoRepositoriesDefinedException(Throwable cause)
    {
        super(null, cause, false);
    }
    
    /**
     * Only constructor that lets the caller choose the logMessage flag.
     */
    public NoRepositoriesDefinedException(String detail, Throwable cause, boolean logMessage)
    {
        super(detail, cause, logMessage);
    }
}
