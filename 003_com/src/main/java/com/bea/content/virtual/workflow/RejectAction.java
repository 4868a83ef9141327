package com.bea.content.virtual.workflow;

import com.bea.content.RepositoryException;
import com.bea.content.virtual.i18n.VirtualExceptionTextFormatter;
import com.bea.content.virtual.workflow.internal.InternalWorkflowActionContext;
import com.bea.p13n.util.debug.Debug;

/**
 * This is the RejectAction class.  It implements the functionality that is
 * executed when the rejected status is reached.
 *
 */
public class RejectAction extends StandardAction {
    private static final long serialVersionUID = 5623917124L;

    private static Debug DEBUG = Debug.getInstance(RejectAction.class);

    private final static VirtualExceptionTextFormatter
            textFormatter = new VirtualExceptionTextFormatter();

    /**
     * Main execution method for this WorkflowAction.  Assigns the content
     * back to the user who last updated it.
     * @param context WorkflowActionContext object containing required resources.
     */
    public void execute(WorkflowActionContext context)
            throws WorkflowException {
        
        try {
            // 3 is the rejected status
            if (context.getVersionableContent().getStatus() != 3) {
                throw new RepositoryException(textFormatter.incorrectStatus());
            }

            // The content goes back to whoever last updated this node.
            String assignedToUser = ((InternalWorkflowActionContext) context).getVirtual().findLastUpdateUser(
                    ((InternalWorkflowActionContext) context).getVirtual().getData().getNodeId());


            // When no such user is found, the action fails before the assignment is changed.
            if (assignedToUser == null) {
                throw new RepositoryException(textFormatter.lastUpdateUserNotFound());
            }

            // The previous assignee is kept as last-assigned before the assignee is replaced.
            String lastAssignedToUser = ((InternalWorkflowActionContext) context).getVirtual().getData().getAssignedToUserName();
            ((InternalWorkflowActionContext) context).getVirtual().getData().setLastAssignedToUserName(lastAssignedToUser);
            ((InternalWorkflowActionContext) context).getVirtual().getData().setAssignedToUserName(assignedToUser);




        } catch (RepositoryException re) {
            throw new WorkflowException(re);
        }
    }

}
