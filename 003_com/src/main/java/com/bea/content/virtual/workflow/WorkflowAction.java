package com.bea.content.virtual.workflow;

import java.io.Serializable;

/**
 * Implementations are created by class name through a public no-argument constructor, once per
 * getTransitionActions call.
 */
public interface WorkflowAction extends Serializable {
    /**
     * Performs the custom action associated with a workflow transition.
     *
     * @param context The context containing information available to the action.
     * @throws com.bea.content.virtual.workflow.WorkflowException indicating the action failed
     */
    public void execute(WorkflowActionContext context)
            throws WorkflowException;

    /**
     * Reverts the action after execute() failed with the given exception.
     */
    public void revertAction(WorkflowActionContext context, WorkflowException e)
            throws WorkflowException;
}
