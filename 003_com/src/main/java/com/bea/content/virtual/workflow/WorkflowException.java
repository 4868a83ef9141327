package com.bea.content.virtual.workflow;

import com.bea.content.RepositoryException;

public class WorkflowException extends RepositoryException {

    /**
     * Held apart from the cause passed to the constructors.
     */
    private Throwable related;

    public WorkflowException(String message) {
        // The three shorter constructors pass log as false. Only the four-argument form lets the
        // caller choose.
        super(message, null, false);
    }

    public WorkflowException(Throwable e) {
        super(null, e, false);
    }

    public WorkflowException(String message, Throwable e) {
        super(message, e, false);
    }

    public WorkflowException(String message, Throwable e, boolean log) {
        super(message, e, log);
    }

    /**
     * Sets a throwable related to this exception, such as an error that left
     * the environment in an inconsistent state.
     *
     * @param e The related throwable
     */
    public void setRelatedThrowable(Throwable e) {
        this.related = e;
    }

    public Throwable getRelatedThrowable() {
        return related;
    }
}
