package com.bea.content.virtual.workflow;

import com.bea.content.ID;
import com.bea.content.Node;
import com.bea.content.PathHelper;
import com.bea.content.RepositoryException;
import com.bea.content.federated.internal.NodeValidator;
import com.bea.content.manager.RepositoryManager;
import com.bea.content.manager.i18n.ManagerExceptionTextFormatter;
import com.bea.content.manager.internal.delegate.DelegateFactory;
import com.bea.content.manager.internal.delegate.LatestNodeOpsDelegate;
import com.bea.content.virtual.i18n.VirtualExceptionTextFormatter;
import com.bea.p13n.util.debug.Debug;

/**
 * This is the RetireAction class.  It implements the functionality that is
 * executed when the retired status is reached.
 */
public class RetireAction extends StandardAction {
    private static final long serialVersionUID = 8723916151L;

    private RepositoryManager repositoryManager;
    private final static VirtualExceptionTextFormatter
            textFormatter = new VirtualExceptionTextFormatter();
    private final static ManagerExceptionTextFormatter
            managerTextFormatter = new ManagerExceptionTextFormatter();

    private static Debug DEBUG = Debug.getInstance(RetireAction.class);



    /**
     * Main execution method for this WorkflowAction.  Saves the node as retired,
     * clearing its object class and properties.
     * @param context WorkflowActionContext object containing required resources.
     * @throws WorkflowException thrown if any errors occur during
     * the Action's execution.
     */
    public void execute(WorkflowActionContext context)
            throws WorkflowException {
        ID nodeId = context.getVirtualNode().getId();
        try {
            // The id is checked before the status, so an invalid id fails first.
            NodeValidator.validateFullId(nodeId);

            // 5 is the retired status
            if (context.getVersionableContent().getStatus() != 5) {
                throw new RepositoryException(textFormatter.incorrectStatus());
            }

            repositoryManager = context.getRepositoryManager();

            Node node = repositoryManager
                    .getNodeOps().getNode(nodeId);

            String repositoryName = nodeId.getRepositoryName();
            String federatedPath = node.getPath();
            NodeValidator.validateFederatedPath(federatedPath, repositoryName);

            // A retired node is saved without an object class or properties.
            node.setWorkflowStatus(5);
            node.setObjectClass(null);
            node.setProperties(null);

            // The federated path is converted for the repository and checked again before it is
            // set on the node.
            String repoPath = PathHelper.buildRepositoryPath(federatedPath,
                    repositoryName);
            NodeValidator.validateRepositoryPath(repoPath, repositoryName);
            node.setPath(repoPath);

            // Saved directly through the repository's delegate; unlike PublishAction, this action
            // leaves the user assignment unchanged.
            LatestNodeOpsDelegate nopsDel =
                    DelegateFactory.getNodeOpsDelegate(
                            repositoryName);
            node = nopsDel.save(node);

        } catch (RepositoryException re) {
            throw new WorkflowException(re);
        }
    }
}
