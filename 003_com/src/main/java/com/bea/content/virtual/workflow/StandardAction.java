package com.bea.content.virtual.workflow;

import com.bea.content.ID;
import com.bea.content.virtual.internal.client.common.AssignedToRoleData;
import com.bea.content.virtual.workflow.internal.InternalWorkflowActionContext;
import com.bea.p13n.util.debug.Debug;

import java.util.Iterator;

/**
 * Base class for the BEA Content WorkflowAction interface, providing helpers
 * to assign nodes to roles and users.
 *
 */
public class StandardAction implements WorkflowAction {
    private static final long serialVersionUID = 27848261557L;

    /**
     * Public constant; it is not used within this class.
     */
    public final static String DATA_SOURCE =
            "jdbc/contentDataSource";
    protected static Debug DEBUG = Debug.getInstance(StandardAction.class);

    /**
     * Main execution method for a WorkflowAction.
     *
     * @param actionContext context for the Action.
     *
     * @throws WorkflowException if the action results in an error.
     *
     */
    public void execute(WorkflowActionContext actionContext)
            throws WorkflowException {
        //does nothing by default
    }

    /**
     * Assigns the specified node to the specified roles
     */
    protected void assignNodeToRoles(WorkflowActionContext context, Iterator<String> roles, ID nodeId) {
        // A null iterator returns at once and leaves the assignment unchanged; an empty one still
        // clears the assignee below.
        if (roles == null)
            return;

        while (roles.hasNext()) {
            String roleName = roles.next();
            AssignedToRoleData role = new AssignedToRoleData();
            // The role record refers to the node by its uid, not by its full ID.
            role.setNodeId(nodeId.getUid());
            role.setRoleName(roleName);
            if (context instanceof InternalWorkflowActionContext)
                ((InternalWorkflowActionContext) context).getVirtual().getData().addAssignedRole(role);

            if (DEBUG.ON)
                DEBUG.out(">>>> Assigning Node to Role : " + roleName + ", Node ID : " + nodeId);
        }

        // Once the roles are added, the current assignee becomes last-assigned and no user remains
        // assigned.
        String lastUser = ((InternalWorkflowActionContext) context).getVirtual().getData().getAssignedToUserName();
        ((InternalWorkflowActionContext) context).getVirtual().getData().setLastAssignedToUserName(lastUser);
        ((InternalWorkflowActionContext) context).getVirtual().getData().setAssignedToUserName(null);
    }

    /**
     * Assigns node to a user
     */
    protected void assignNodeToUser(WorkflowActionContext context, String username, ID nodeId) {
        // A null user leaves the assignment unchanged.
        if (username == null)
            return;

        // Only an internal context carries assignment data; any other context gets just the debug
        // output.
        if (context instanceof InternalWorkflowActionContext) {
            String lastAssignedToUser = ((InternalWorkflowActionContext) context).getVirtual().getData().getAssignedToUserName();
            ((InternalWorkflowActionContext) context).getVirtual().getData().setLastAssignedToUserName(lastAssignedToUser);
            ((InternalWorkflowActionContext) context).getVirtual().getData().setAssignedToUserName(username);
        }

        if (DEBUG.ON)
            DEBUG.out(">>>> Assigning Node to user: " + username + ", Node ID : " + nodeId);
    }

    /**
     * Reverts this action.  By default the cause is rethrown.
     *
     * @param context the WorkflowActionContext
     * @param cause the WorkflowException that caused this revert
     * @throws WorkflowException if revert action fails.
     */
    public void revertAction(WorkflowActionContext context,
                             WorkflowException cause) throws WorkflowException {
        // The cause is rethrown unchanged; subclasses override this to undo their own work.
        throw cause;
    }

}
