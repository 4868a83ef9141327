/*
 * A RepositoryException subtype whose constructors each delegate to the superclass; a missing
 * detail or cause becomes null, and logMessage is false unless given.
 */
package com.bea.content.manager;

public class NoSuchRepositoryConfigException extends com.bea.content.RepositoryException
{
    public NoSuchRepositoryConfigException(String detail)
    {
        super(detail, null, false);
    }
    
    
    public NoSuchRepositoryConfigException(String detail, Throwable cause)
    {
        super(detail, cause, false);
    }
    
    
    public NoSuchRepositoryConfigException(Throwable cause)
    {
        super(null, cause, false);
    }
    
    /**
     * The one constructor that passes a caller-chosen logMessage flag through.
     */
    public NoSuchRepositoryConfigException(String detail, Throwable cause, boolean logMessage)
    {
        super(detail, cause, logMessage);
    }
}
