/*
 * Publishes a virtual node. It checks that the content is in published status, loads the
 * repository node, copies the current version's properties onto it, and saves it under its
 * repository path with the assigned user as modifier. Binary values are first copied into temp
 * files so their streams can be reopened after saving. The assigned user then becomes the last
 * assigned user and the assignment is cleared. IO and repository failures are both wrapped in
 * WorkflowException.
 */
package com.bea.content.virtual.workflow;

import com.bea.content.ID;
import com.bea.content.Node;
import com.bea.content.PathHelper;
import com.bea.content.Property;
import com.bea.content.RepositoryException;
import com.bea.content.federated.internal.NodeValidator;
import com.bea.content.manager.RepositoryManager;
import com.bea.content.manager.i18n.ManagerExceptionTextFormatter;
import com.bea.content.manager.internal.CMTempFile;
import com.bea.content.manager.internal.delegate.DelegateFactory;
import com.bea.content.virtual.VirtualNode;
import com.bea.content.virtual.i18n.VirtualExceptionTextFormatter;
import com.bea.content.virtual.internal.WorkspaceOpsHelper;
import com.bea.content.virtual.internal.client.common.PropertyData;
import com.bea.content.virtual.internal.client.common.ValueData;
import com.bea.content.virtual.internal.client.common.VersionData;
import com.bea.content.virtual.internal.client.common.VersionPropertyData;
import com.bea.content.virtual.internal.client.common.Virtual;
import com.bea.content.virtual.workflow.internal.InternalWorkflowActionContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * This is the PublishAction class.  It implements the functionality that is
 * executed when the published status is reached.
 *
 */
public class PublishAction extends StandardAction {
    private static final long serialVersionUID = 18764329015L;

    private final static VirtualExceptionTextFormatter
            textFormatter = new VirtualExceptionTextFormatter();
    private final static ManagerExceptionTextFormatter
            managerTextFormatter = new ManagerExceptionTextFormatter();

    /**
     * Set from the context on each execute call, so it holds the manager of the latest call.
     */
    private RepositoryManager repositoryManager;

    /**
     * Validates the node, converts its path to a repository path and saves it
     * as modified by the given user.
     *
     * @param node Node to be published
     * @throws RepositoryException
     */
    private void updateNode(Node node, String assignedUser)
            throws RepositoryException {
        ID nodeId = node.getId();
        // Both the node id and its object class id must be full ids before the path is touched.
        NodeValidator.validateFullId(nodeId);
        NodeValidator.validateFullId(node.getObjectClass().getId());
        String repositoryName = nodeId.getRepositoryName();

        String federatedPath = node.getPath();
        NodeValidator.validateFederatedPath(federatedPath, repositoryName);
        // Turns the federated path into a path for the named repository. The path is validated in
        // both forms, before and after the conversion.
        String repoPath = PathHelper.buildRepositoryPath(federatedPath,
                repositoryName);
        NodeValidator.validateRepositoryPath(repoPath, repositoryName);

        // Modifier and path must be set before saving, since the delegate saves the node as it
        // stands.
        node.setModifiedBy(assignedUser);
        node.setPath(repoPath);
        // The save goes through the delegate for the repository named in the node id.
        DelegateFactory.getNodeOpsDelegate(repositoryName).save(node);
    }

    /**
     * Main execution method for this WorkflowAction.
     * @param context WorkflowActionContext object containing required resources.
     */
    public void execute(WorkflowActionContext context)
            throws WorkflowException {
        
        try {
            // 4 is the published status
            if (context.getVersionableContent().getStatus() != 4) {
                // Thrown as a RepositoryException so the single catch below wraps it into a
                // WorkflowException.
                throw new RepositoryException(textFormatter.incorrectStatus());
            }

            repositoryManager = context.getRepositoryManager();

            VirtualNode virtNode = context.getVirtualNode();
            ID id = virtNode.getId();
            // The object class id is built in the node's own repository from the class id the
            // virtual node supplies.
            ID objectClassID = new ID(id.getRepositoryName(), virtNode.getObjectClassId());
            Node node = repositoryManager.getNodeOps().getNode(id);

            // Status 4 matches the check above.
            node.setWorkflowStatus(4);
            node.setObjectClass(repositoryManager.getObjectClassOps().getObjectClass(objectClassID));

            Virtual virtual = ((InternalWorkflowActionContext) context).getVirtual();
            VersionData vdata = virtual.getCurrentVersion(false);
            Collection<VersionPropertyData> versionProperties = vdata.getVersionProperties();

            HashMap<ValueData, File> streamMap = new HashMap<ValueData, File>();


            for (VersionPropertyData versionProperty : versionProperties) {
                PropertyData repoProperty = versionProperty.getProperty();
                // 5 is the binary property type
                if (repoProperty.getType() == Property.BINARY) {
                    List<ValueData> vdCollection = repoProperty.getValues();
                    for (ValueData vd : vdCollection) {
                        // The property isn't dirty, it should exist in the repository.
                        if (vd.getBinaryValue() == null &&
                                !repoProperty.isDirty()) {
                            // Only values that are clean and have no loaded stream are fetched
                            // from the workspace. Dirty values keep what was set on them, even
                            // null.
                            vd.setBinaryValue(
                                    repositoryManager.getWorkspaceOps().getPropertyBytes(
                                            context.getContentContext(), versionProperty.getPropertyId()));
                        }
                        
                        // Replace the stream with one read from a temp copy, so that
                        // it can be reopened after saving.
                        if (vd.getBinaryValue() != null) {
                            // Each stream is drained into a temp file and replaced by a stream
                            // over that file. The map remembers the file so a fresh stream can be
                            // opened after the save.
                            CMTempFile tempFile = new CMTempFile();
                            tempFile.copyStream(vd.getBinaryValue());
                            vd.setBinaryValue(new FileInputStream(tempFile));
                            streamMap.put(vd, tempFile);
                        }
                    }
                }
            }

            // Built after the binary streams were swapped, so the node receives the temp-file
            // streams.
            Property[] properties = WorkspaceOpsHelper.getPropertiesFromVersionBean(node.getObjectClass(), virtual.getCurrentVersion(false));
            node.setProperties(properties);

            // Read before updateNode because it is used both as the modifier and as the last
            // assigned user.
            String assignedUser = ((InternalWorkflowActionContext) context).getVirtual().getData().getAssignedToUserName();

            updateNode(node, assignedUser);

            ((InternalWorkflowActionContext) context).getVirtual().getData().setLastAssignedToUserName(assignedUser);
            ((InternalWorkflowActionContext) context).getVirtual().getData().setAssignedToUserName(null);

            // After saving, each binary value gets a new stream from its temp file, which leaves
            // the version data readable again.
            for (ValueData vd : streamMap.keySet()) {
                File f = streamMap.get(vd);
                vd.setBinaryValue(new FileInputStream(f));
            }


        } catch (IOException ce) {
            // Covers failures from reading or copying binary streams and from opening the temp
            // files.
            throw new WorkflowException(ce);
        } catch (RepositoryException re) {
            throw new WorkflowException(re);
        }
    }

}
