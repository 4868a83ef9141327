package com.bea.content;

/**
 * <p>WorkflowInUseException is thrown when a <code>RepositorySession.deleteWorkflow</code>
 * or submitting on a workflow definition that is marked as non-deletable via <code>Workflow.markNonDeletable</code>
 * or <code>WorkflowState.markNonDeletable</code>.
 *
 */
public class WorkflowInUseException extends RepositoryException {

    /**
     * Not logged. This and the next two constructors pass false as the logging flag.
     */
    public WorkflowInUseException(String message) {
        super(message, null, false);
    }

    public WorkflowInUseException(String message, Throwable cause) {
        super(message, cause, false);
    }

    /**
     * The message stays null rather than taking the cause's text.
     */
    public WorkflowInUseException(Throwable cause) {
        super(null, cause, false);
    }

    public WorkflowInUseException(String message, Throwable cause,
                                  boolean logThisException) {
        super(message, cause, logThisException);
    }

}
