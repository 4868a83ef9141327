/*
 * Handles the move to ready status. It checks that the status is 2, loads the repository node, and
 * collects the roles that hold either publish capability on it. It then assigns the node to all of
 * those roles. The user it was assigned to is recorded as the last assigned user, and the user
 * assignment is cleared.
 */
package com.bea.content.virtual.workflow;

import com.bea.content.ContentContext;
import com.bea.content.ID;
import com.bea.content.Node;
import com.bea.content.RepositoryException;
import com.bea.content.manager.RepositoryManager;
import com.bea.content.virtual.i18n.VirtualExceptionTextFormatter;
import com.bea.content.virtual.workflow.internal.InternalWorkflowActionContext;
import com.bea.p13n.util.debug.Debug;

import java.util.Set;

/**
 * This is the ReadyAction class.  It implements the functionality that is
 * executed when the ready status is reached.
 *
 */
public class ReadyAction extends StandardAction {
    private static final long serialVersionUID = 18238727252L;

    private static Debug DEBUG = Debug.getInstance(ReadyAction.class);
    private final static VirtualExceptionTextFormatter
            textFormatter = new VirtualExceptionTextFormatter();

    /**
     * Main execution method for this WorkflowAction.
     * @param context WorkflowActionContext object containing required resources.
     * @throws WorkflowException thrown if any errors occur during the Action's execution.
     */
    public void execute(WorkflowActionContext context)
            throws WorkflowException {
        
        try {
            // 2 is the ready status
            if (context.getVersionableContent().getStatus() != 2) {
                // Thrown as a RepositoryException so the catch below wraps it into a
                // WorkflowException.
                throw new RepositoryException(textFormatter.incorrectStatus());
            }

            RepositoryManager manager = context.getRepositoryManager();

            ID nodeId = context.getVirtualNode().getId();
            Node node = manager.getNodeOps().getNode(nodeId);

            DEBUG.out("in handleStatusChange() with change to READY.");
            ContentContext ctx = context.getContentContext();
            Workflow w = context.getWorkflow();
            // Roles are looked up for this exact node under the context's workflow.
            Set<String> daRoles = w.getRolesForCapability(ctx, node,
                    "can_publish");
            Set<String> visRoles = w.getRolesForCapability(ctx, node,
                    "can_vis_publish");

            // Merging into a set means a role that holds both capabilities is assigned only once.
            daRoles.addAll(visRoles);

            // Read before assignNodeToRoles, which itself moves the assigned user to last assigned
            // and clears it. The lines after it then store this saved value, so the original user
            // is what gets recorded rather than null.
            String assignedUser = ((InternalWorkflowActionContext) context).getVirtual().getData().getAssignedToUserName();
            assignNodeToRoles(context, daRoles.iterator(), nodeId);

            ((InternalWorkflowActionContext) context).getVirtual().getData().setLastAssignedToUserName(assignedUser);
            ((InternalWorkflowActionContext) context).getVirtual().getData().setAssignedToUserName(null);



        } catch (RepositoryException re) {
            // Repository failures, including the wrong status, reach the caller as a
            // WorkflowException.
            throw new WorkflowException(re);
        }
    }

}
