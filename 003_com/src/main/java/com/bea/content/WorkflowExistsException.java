package com.bea.content;

/**
 * <code>WorkflowExistsException</code> indicates that the invocation 
 * on a <code>RepositorySession.createWorkflow</code> method was 
 * unsuccessful because there is an existing workflow definition 
 * with <code>WorkflowID.Obj.equals(<code>WorkflowID</code>)</code> 
 * and <code>WorkflowManagementRepositorySession.equals(RepositorySession)</code>
 * both returning true to the passed in <code>WorkflowID</code> and 
 * <code>RepositorySession</code> passed in the
 * <code>createWorkflow</code> call.
 */
public class WorkflowExistsException extends RepositoryException {

    /**
     * All constructors but the four-argument one pass false, so this exception is never logged
     * unless a caller asks for it.
     */
    public WorkflowExistsException(String message) {
        super(message, null, false);
    }

    public WorkflowExistsException(String message, Throwable cause) {
        super(message, cause, false);
    }

    /**
     * The message stays null; it is not taken from the cause.
     */
    public WorkflowExistsException(Throwable cause) {
        super(null, cause, false);
    }

    public WorkflowExistsException(String message, Throwable cause,
                                   boolean logThisException) {
        super(message, cause, logThisException);
    }

}
