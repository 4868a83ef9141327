package com.bea.content;

/**
 * An Exception used to indicate that an attempt to create a <code>Node</code>
 * failed because the implied target <code>Node</code> already exists.
 */
public class NodeExistsException
    extends RepositoryException
{    
    /**
     * Constructor 
     * 
     * @param msg The detail message.  Can be Null.
     */
    public NodeExistsException(String msg)
    {
        // These constructors pass false for doLogging. The exception is logged only when a caller
        // asks for it through the four-argument constructor.
        super(msg, null, false);
    }

    /**
     * Constructor
     * 
     * @param msg The message.
     * @param cause The cause (nested exception)
     */
    public NodeExistsException(String msg, Throwable cause)
    {
        super(msg, cause, false);
    }

    /**
     * Constructor
     * 
     * @param cause The cause (nested exception)
     */
    public NodeExistsException(Throwable cause)
    {
        super(null, cause, false);
    }

    /**
     * Constructor
     * 
     * @param msg The message.
     * @param cause The cause (nested exception)
     * @param doLogging Whether the exception is logged
     */
    public NodeExistsException(String msg, Throwable cause, boolean doLogging)
    {
        super(msg, cause, doLogging);
    }
}
