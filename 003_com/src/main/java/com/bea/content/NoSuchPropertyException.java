package com.bea.content;

/**
 * Thrown if an operation can not be performed because a
 * property does not exist.
 */
public class NoSuchPropertyException
    extends RepositoryException
{
    /**
     * These constructors pass false for doLogging; only the four-argument form lets a caller ask
     * for the exception to be logged.
     */
    public NoSuchPropertyException(String msg)
    {
        super(msg, null, false);
    }

    public NoSuchPropertyException(String msg, Throwable cause)
    {
        super(msg, cause, false);
    }

    public NoSuchPropertyException(Throwable cause)
    {
        super(null, cause, false);
    }

    public NoSuchPropertyException(String msg, Throwable cause, boolean doLogging)
    {
        super(msg, cause, doLogging);
    }
}
