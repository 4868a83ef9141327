package com.bea.content;

/**
 * Thrown if an operation can not be performed because a
 * workflow does not exist.
 */
public class NoSuchWorkflowException
    extends RepositoryException
{
    /**
     * These constructors pass false for doLogging; only the four-argument form lets a caller ask
     * for the exception to be logged.
     */
    public NoSuchWorkflowException(String msg)
    {
        super(msg, null, false);
    }

    public NoSuchWorkflowException(String msg, Throwable cause)
    {
        super(msg, cause, false);
    }

    public NoSuchWorkflowException(Throwable cause)
    {
        super(null, cause, false);
    }

    public NoSuchWorkflowException(String msg, Throwable cause, boolean doLogging)
    {
        super(msg, cause, doLogging);
    }
}
