package com.bea.netuix.nf;

/**
 * A failure of a control while it runs through the lifecycle.
 */
public class UIControlException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    public UIControlException(String message)
    {
        super(message);
    }

    public UIControlException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
