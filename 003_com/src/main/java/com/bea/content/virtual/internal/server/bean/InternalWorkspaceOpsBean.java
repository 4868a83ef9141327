package com.bea.content.virtual.internal.server.bean;

import com.bea.content.AuthorizationException;
import com.bea.content.BinaryValue;
import com.bea.content.ContentContext;
import com.bea.content.ID;
import com.bea.content.NoSuchNodeException;
import com.bea.content.NoSuchObjectClassException;
import com.bea.content.Node;
import com.bea.content.NodeExistsException;
import com.bea.content.ObjectClass;
import com.bea.content.Property;
import com.bea.content.PropertyDefinition;
import com.bea.content.RepositoryException;
import com.bea.content.RepositoryRuntimeException;
import com.bea.content.TransitionNotFoundException;
import com.bea.content.Value;
import com.bea.content.ValueOutOfBoundsException;
import com.bea.content.expression.Search;
import com.bea.content.federated.ContentManagerFactory;
import com.bea.content.federated.ContentSecurityHelper;
import com.bea.content.federated.NodeCapability;
import com.bea.content.federated.internal.KernelRunAsHelper;
import com.bea.content.federated.internal.NodeValidator;
import com.bea.content.federated.internal.PropertyValidator;
import com.bea.content.federated.internal.VirtualCacheHelper;
import com.bea.content.folder.FolderFactory;
import com.bea.content.internal.ValueComparator;
import com.bea.content.internal.client.common.NestedHelper;
import com.bea.content.internal.server.common.NodeReferenceData;
import com.bea.content.internal.server.common.PropertyIdComparator;
import com.bea.content.internal.server.common.ReferenceHelper;
import com.bea.content.internal.server.dao.Environ;
import com.bea.content.manager.ContentHelper;
import com.bea.content.manager.RepositoryConfig;
import com.bea.content.manager.RepositoryManager;
import com.bea.content.manager.WorkflowOps;
import com.bea.content.manager.i18n.InternalAPIExceptionTextFormatter;
import com.bea.content.manager.internal.FileSystemHelper;
import com.bea.content.manager.internal.RepositoryHelper;
import com.bea.content.manager.internal.RepositoryManagerImpl;
import com.bea.content.manager.internal.TxHelper;
import com.bea.content.repo.i18n.FileRepoExceptionTextFormatter;
import com.bea.content.spi.flexspi.common.QueryCriteria;
import com.bea.content.spi.flexspi.common.QueryResult;
import com.bea.content.spi.flexspi.common.SortCriteria;
import com.bea.content.virtual.VirtualNode;
import com.bea.content.virtual.VirtualNodeIterator;
import com.bea.content.virtual.i18n.VirtualExceptionTextFormatter;
import com.bea.content.virtual.internal.MutableVirtualNode;
import com.bea.content.virtual.internal.VirtualNodeIteratorImpl;
import com.bea.content.virtual.internal.WorkspaceOpsHelper;
import com.bea.content.virtual.internal.WorkspaceOpsImpl;
import com.bea.content.virtual.internal.client.bean.IInternalWorkspaceOps;
import com.bea.content.virtual.internal.client.common.NodeData;
import com.bea.content.virtual.internal.client.common.PropertyData;
import com.bea.content.virtual.internal.client.common.ValueData;
import com.bea.content.virtual.internal.client.common.VersionData;
import com.bea.content.virtual.internal.client.common.VersionPropertyData;
import com.bea.content.virtual.internal.client.common.Virtual;
import com.bea.content.virtual.sort.VersionComparator;
import com.bea.content.virtual.version.Version;
import com.bea.content.virtual.version.VersionIterator;
import com.bea.content.virtual.version.VersionableContent;
import com.bea.content.virtual.version.internal.VersionIteratorImpl;
import com.bea.content.virtual.workflow.Workflow;
import com.bea.content.virtual.workflow.WorkflowAction;
import com.bea.content.virtual.workflow.WorkflowException;
import com.bea.content.virtual.workflow.internal.InternalWorkflowActionContext;
import com.bea.p13n.entitlements.common.EntitlementsException;
import com.bea.p13n.entitlements.management.internal.SecurityHelper;
import com.bea.p13n.security.Authentication;
import com.bea.p13n.util.debug.Debug;
import com.bea.xml.XmlException;

import java.io.IOException;
import java.io.InputStream;
import java.security.AccessController;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.Stack;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

import weblogic.security.acl.internal.AuthenticatedSubject;
import weblogic.security.service.PrivilegedActions;

/**
 * Contains methods which implement the server side functionality of the IWorkspaceOps interface.
 *
 */
public class InternalWorkspaceOpsBean implements SessionBean, IInternalWorkspaceOps {

    /**
     * The session context is used only to mark the container transaction for rollback.
     */
    private SessionContext ctx;
    private static final Debug DEBUG = Debug.getInstance(InternalWorkspaceOpsBean.class);
    private static final Debug positionDebug =
          Debug.getInstance(InternalWorkspaceOpsBean.class.getName() + ".POSITION");
    private static final Debug cacheDebug =
          Debug.getInstance(InternalWorkspaceOpsBean.class.getName() + ".cache");
    private static final VirtualExceptionTextFormatter textFormatter = new VirtualExceptionTextFormatter();
    private static final InternalAPIExceptionTextFormatter apiTextFormatter = new InternalAPIExceptionTextFormatter();
    protected static final FileRepoExceptionTextFormatter fileTextFormatter = new FileRepoExceptionTextFormatter();
    /**
     * Sequence names used to draw new value ids and property ids.
     */
    private static final String VALUE_SEQUENCE = "CMV_VALUE_ID_SEQUENCE";
    private static final String PROPERTY_SEQUENCE = "CMV_PROPERTY_ID_SEQUENCE";
    /**
     * The kernel identity is resolved once. It is compared against the caller when checking lock
     * ownership and scheduled check-ins.
     */
    private static final AuthenticatedSubject KERNEL_SUBJECT =
          (AuthenticatedSubject) AccessController.doPrivileged(PrivilegedActions.getKernelIdentityAction());
    
    /**
     * Sets the session context.
     * @param ctx the session context.
     */
    public void setSessionContext(final SessionContext ctx) {
        this.ctx = ctx;
    }

    public void ejbActivate() {
    }

    public void ejbPassivate() {
    }

    public void ejbRemove() {
    }

    /**
     * The <code>ejbCreate</code> method has no parameters and must return void.
     * @throws javax.ejb.CreateException
     */
    public void ejbCreate() throws CreateException {
    }


    /**
     * Checks out the node that is passed in. Adding it to the user's working set. Nodes that are checked
     * out cannot be modified by anyone other than the user who checked the node out. If the node is already
     * in a user's working set when a checkout is performed an exception indicating this will be thrown.
     *
     * @param repositoryManager - The RepositoryManager instance
     * @param context - The ContentContext for this operation.
     * @param nodeId - The node to checked out.
     * @return the VirtualNode after the check out operation is performed.
     * @throws com.bea.content.NoSuchNodeException if the node with the specified id, cannot be found.
     * @throws RepositoryException they may be toplevel or encapsulating another exception.
     * @throws AuthorizationException if not allowed to perform action on node.
     * */
    public VirtualNode checkOut(RepositoryManagerImpl repositoryManager,
                                ContentContext context, ID nodeId, String versionName)
            throws NoSuchNodeException, RepositoryException {
        // Every RepositoryException, including those from the NoSuchNodeException fallback, marks
        // the transaction for rollback before it is rethrown.
        try {
            VirtualNode virtualNode;
            String repositoryName = nodeId.getRepositoryName();
            // The published node is read before the inner block, so the fallback below can build a
            // first virtual node from it.
            Node publishedNode = repositoryManager.getNodeOps().getNode(nodeId);

            try {
                NodeValidator.validateFullId(nodeId);
                NodeValidator.validateReadOnlyRepository(repositoryName);

                Virtual virtual = new Virtual();
                virtual = virtual.findByPrimaryKey(nodeId.getUid());

                // The assigned roles are loaded into the data here. lockNode clears them before
                // the update.
                virtual.getData().setAssignedRoles(virtual.getAssignedRoles(nodeId.getUid()));

                if (DEBUG.ON) {
                    DEBUG.out("In checkOut for Node : "
                          + nodeId + ", Current User : "
                          + ContentSecurityHelper.getUserName()
                          + ", assignedToUser :"
                          + virtual.getData().getAssignedToUserName());
                }

                // A locked node cannot be checked out again, even by the user who holds the lock.
                if (virtual.getData().getIsLocked()) {
                    throw new RepositoryException(
                          textFormatter.nodeAlreadyCheckedOut(virtual.getData().getAssignedToUserName()));
                }

                // use the current version unless a specific version was requested
                VersionData ver;
                if (versionName == null) {
                    ver = virtual.getCurrentVersion(false);
                } else {
                    ver = virtual.findVersion(versionName);
                    if (ver == null) {
                        throw new RepositoryException(textFormatter.versionDoesNotExists(versionName));
                    }
                }

                Workflow workflow = getWorkflow(repositoryManager, publishedNode);

                // This defaults to true, so a missing transition does not block checkout.
                boolean hasTransitionAccess = true;
                try {
                    hasTransitionAccess = workflow.hasTransitionAccess(context, publishedNode,
                          ver.getWorkflowStatus());
                } catch (TransitionNotFoundException te) {
                    // do nothing
                }


                if (!hasTransitionAccess) {
                    throw new AuthorizationException(textFormatter.userNotAuthorized());
                }

                // The new version is added and the node is locked in memory first. The single
                // update then persists both.
                createVersionFromVersion(repositoryManager, virtual, ver, workflow);

                lockNode(virtual);

                virtual.update();

                virtualNode = WorkspaceOpsHelper.getVirtualNodeFromVirtual(repositoryManager, virtual);

                VirtualCacheHelper.flushVirtualNodeCacheEntry(nodeId);
            } catch (XmlException xe) {
                throw new RepositoryException(xe);
            } catch (NoSuchNodeException e) {
                virtualNode = createVirtualNode(repositoryManager, publishedNode);
            } catch (IOException e) {
                throw new RepositoryException(e);
            }

            // The cache entry flushed above is replaced with the node returned to the caller.
            VirtualCacheHelper.addVirtualNodeCacheEntry(virtualNode);

            return virtualNode;
        } catch (RepositoryException e) {
            TxHelper.setTxRollback(ctx);
            throw e;
        }
    }

    /**
     * Appends a new version copied from vVersion and numbered one above the latest version. For
     * example, a latest version "3" gives "4". The version id must parse as an integer.
     */
    private void createVersionFromVersion(RepositoryManagerImpl repositoryManager,
                                          Virtual virtual, VersionData vVersion, Workflow workflow)
            throws RepositoryException {

        String lnum = virtual.getCurrentVersion(true).getVersionId();
        DEBUG.out("The latest version for checkedOutUser is :", lnum);

        // to get the next version number which will be the version name
        Integer number = new Integer(lnum);
        String newVersionNumber = String.valueOf(number.intValue() + 1);
        DEBUG.out("The new version number is : ", newVersionNumber);

        // to get the workflow status of the next version
        int workflowStatus = vVersion.getWorkflowStatus();
        // A source version with status 4 starts over at the workflow's begin status. Any other
        // status is carried over.
        if (workflowStatus == 4) {
            workflowStatus = workflow.getBeginStatus();
        }

        // get all the properties of the earlier version
        ID ocId = new ID(virtual.getData().getRepositoryName(),
                         virtual.getData().getObjectClassId());
        ObjectClass objectClass =
              repositoryManager.getObjectClassOps().getObjectClass(ocId);
        Property[] props =
              WorkspaceOpsHelper.getPropertiesFromVersionBean(objectClass, vVersion);

        DEBUG.out("The old version properties were :", props.length);
        ID nodeId = new ID(objectClass.getId().getRepositoryName(), vVersion.getNodeId());

        VirtualNode virtualNode = WorkspaceOpsHelper.getVirtualNodeFromVirtual(repositoryManager, virtual);

        // It will contain the properties from the version that was retrieved
        Version newVersion =
              new Version(workflowStatus, vVersion.getVersionComment(),
                          props, newVersionNumber,
                          ContentSecurityHelper.getUserName(),
                          WorkspaceOpsHelper.getDefaultCalendar(), virtualNode);

        NodeValidator.validateFullId(nodeId);

        String oclassId = virtual.getData().getObjectClassId();
        ObjectClass oclass = null;
        if (oclassId != null) {
            oclass =
                  repositoryManager.getObjectClassOps().getObjectClass(
                        new ID(virtual.getData().getRepositoryName(), oclassId));
        }

        DEBUG.out("Object class is : ", oclass);

        VersionData newVVersion = new VersionData();

        newVVersion.setNodeId(nodeId.getUid());
        newVVersion.setVersionId(newVersion.getVersionName());
        newVVersion.setModifiedBy(newVersion.getModifiedBy());

        newVVersion.setModifiedDate(new Timestamp(newVersion.getModifiedDate().getTimeInMillis()));
        newVVersion.setVersionComment(newVersion.getComment());
        newVVersion.setWorkflowStatus(newVersion.getStatus());

        // Property rows are copied only when the node has an object class. The copies get the new
        // version id but keep the source's property ids and PropertyData objects.
        if (oclass != null) {
            Collection<VersionPropertyData> versionProperties = vVersion.getVersionProperties();
            if (versionProperties != null) {
                for (VersionPropertyData versionProperty : versionProperties) {

                    // The VersionPropertyData of the node
                    VersionPropertyData newVersionProperty = new VersionPropertyData();
                    newVersionProperty.setNodeId(versionProperty.getNodeId());
                    newVersionProperty.setPropertyId(versionProperty.getPropertyId());
                    newVersionProperty.setVersionId(newVersion.getVersionName());

                    // Finally adding the property to the Version data that will be stored in the DB.
                    newVersionProperty.setProperty(versionProperty.getProperty());
                    newVVersion.addVersionProperty(newVersionProperty);
                }
            }
        }

        // The new version is only added in memory here. The caller persists it with update.
        virtual.getData().addVersion(newVVersion);
    }

    /**
     * Checks out the node that is passed in. Adding it to the user's working set. Nodes that are checked
     * out cannot be modified by anyone other than the user who checked the node out. If the node is already
     * in a user's working set when a checkout is performed an exception indicating this will be thrown.
     *
     * @param repositoryManager - The RepositoryManager instance
     * @param context - The ContentContext for this operation.
     * @param nodeId - The node to checked out.
     * @return the VirtualNode after the check out operation is performed.
     * @throws com.bea.content.NoSuchNodeException if the node with the specified id, cannot be found.
     * @throws RepositoryException - they may be toplevel or encapsulating another exception.
     * @throws AuthorizationException - if not allowed to perform action on node.
     */
    public VirtualNode checkOut(RepositoryManagerImpl repositoryManager,
                                ContentContext context, ID nodeId)
            throws NoSuchNodeException, RepositoryException {
        return checkOut(repositoryManager, context, nodeId, null);
    }


    /**
     * Checks in the node that is passed in. Removing it from the user's working set.  When node is checked
     * in it becomes editable by other users for modification.  <br><br>
     * If the node does not exist, a NoSuchNodeException will be thrown.
     *
     * @param repositoryManager - The RepositoryManager instance
     * @param context - The ContentContext for this operation.
     * @param nodeId - The node to checked in.
     * @throws com.bea.content.NoSuchNodeException
     * @throws RepositoryException - they may be toplevel or encapsulating another exception.
     * @throws AuthorizationException - if not allowed to perform action on node.
     */
    public void checkIn(RepositoryManagerImpl repositoryManager,
                        ContentContext context, ID nodeId, VersionableContent versionableContent)
            throws NoSuchNodeException, RepositoryException {
        try {
            internalCheckIn(repositoryManager, context, nodeId, versionableContent);
        } catch (RepositoryException e) {
            // If any errors occur rollback here, errors will be thrown later.
            TxHelper.setTxRollback(ctx);
            throw e;
        }
    }

    private void internalCheckIn(RepositoryManagerImpl repositoryManager,
                                 ContentContext context, ID nodeId, VersionableContent versionableContent)
            throws RepositoryException {

        // Remove any instances from the cache for this node.
        VirtualCacheHelper.flushVirtualNodeCacheEntry(nodeId);

        NodeValidator.validateFullId(nodeId);
        NodeValidator.validateReadOnlyRepository(nodeId.getRepositoryName());

        Virtual virtual = new Virtual();
        try {
            // If the published node exists but has no virtual row, the error names the node. If
            // the published node is also missing, the original NoSuchNodeException is rethrown.
            virtual = virtual.findByPrimaryKey(nodeId.getUid());
        } catch (NoSuchNodeException nsvn) {
            Node node;
            try {
                node = ContentManagerFactory.getNodeManager().getNodeByUUID(context, nodeId);
            } catch (NoSuchNodeException e) {
                throw nsvn;
            }
            throw new RepositoryException(textFormatter.checkInNodeWithNoTypeError(node.getName(),
                                                                                   nodeId.toString()));
        }
        AuthenticatedSubject subject = SecurityHelper.getAuthenticatedSubject(Authentication.getCurrentSubject());
        // A node with a scheduled job can be checked in only by the kernel subject, and only when
        // the context carries the bulk check-in job key. Any other caller is rejected.
        if (virtual.getScheduledJobNameForNode(nodeId) != null &&
            (!subject.equals(KERNEL_SUBJECT) ||
             (context.getParameter(KernelRunAsHelper.PerformBulkCheckIn.JOB_KEY) == null))) {
            throw new RepositoryException(textFormatter.nodeScheduledCheckinNotAllowed(nodeId.getUid()));
        }
        ObjectClass objectClass = null;
        if (virtual.getData().getObjectClassId() != null) {
            ID ocId = new ID(virtual.getData().getRepositoryName(), virtual.getData().getObjectClassId());
            objectClass = repositoryManager.getObjectClassOps().getObjectClass(ocId);
        }

        // If a versionable content was not passed in we will use the current VersionData found
        // in the virtual object and create a Versionable content from it. Else we will save the
        // versionable content into the VersionData and set it as the current VersionData in
        // the virtual object.
        if (versionableContent != null) {
            // Supplied content is merged into the current version. Without content, the current
            // version is rebuilt so the workflow actions have content to work on.
            VersionData vVersion = save(repositoryManager, virtual, versionableContent);
            virtual.getData().addVersion(vVersion);
            VirtualCacheHelper.flushVersionCacheEntry(nodeId, vVersion.getVersionId());
        } else {
            DEBUG.out("versionCount: ", virtual.getVersionCount());

            versionableContent =
                  WorkspaceOpsHelper.getCurrentVersionFromVirtual(repositoryManager, objectClass, virtual);
        }

        // The virtual row takes the published node's current name before it is persisted.
        Node node = repositoryManager.getNodeOps().getNode(nodeId);
        virtual.getData().setName(node.getName());

        // Workflow actions run while the node is still locked. If they fail, the exception
        // propagates before the unlock below.
        handleWorkflowActions(repositoryManager, context, nodeId, virtual, versionableContent);

        virtual.getData().setIsLocked(false);
        virtual.update();

    }

    private void handleWorkflowActions(RepositoryManagerImpl repositoryManager, ContentContext context, ID nodeId,
                                       Virtual virtual, VersionableContent versionableContent)
            throws RepositoryException {

        validateCheckedOut(virtual.getData());
        VirtualNode virtualNode = getNode(repositoryManager, nodeId);

        if (DEBUG.ON) {
            DEBUG.out("Retrieving transition actions from :"
                  + virtualNode.getCurrentVersion().getStatus() + " to " + versionableContent.getStatus());
        }

        WorkflowOps workflowOps = repositoryManager.getWorkflowOps();
        Workflow workflow = workflowOps.getWorkflowForNode(nodeId);
        if (workflow == null) {
            workflow = workflowOps.getDefaultWorkflow(nodeId.getRepositoryName());
        }
        try {
            Node node = repositoryManager.getNodeOps().getNode(nodeId);

            // Check-in access is only checked when the published status differs
            // from the status of the current version.
            if (node.getWorkflowStatus() != virtual.getCurrentVersion(true).getWorkflowStatus()) {
                boolean hasCheckinAccess = true;
                try {
                    hasCheckinAccess = workflow.hasCheckinAccess(context, node,
                          virtual.getCurrentVersion(false)
                                .getWorkflowStatus(), versionableContent.getStatus());
                } catch (TransitionNotFoundException te) {
                    // do nothing
                }


                if (!hasCheckinAccess) {
                    throw new AuthorizationException(textFormatter.userNotAuthorizedCheckin());
                }
            }
            InternalWorkflowActionContext workflowContext =
                  new InternalWorkflowActionContext(context);
            workflowContext.setRepositoryManager(repositoryManager);
            workflowContext.setVirtualNode(virtualNode);
            workflowContext.setVersionableContent(versionableContent);
            workflowContext.setWorkflow(workflow);
            workflowContext.setVirtual(virtual);
            // The transition runs from the current version's stored status to the status requested
            // by the incoming content.
            List<WorkflowAction> actions = workflow
                  .getTransitionActions(context, node,
                                        virtual.getCurrentVersion(true).getWorkflowStatus(),
                                        versionableContent.getStatus());
            DEBUG.out("Actions : ", actions);

            if (actions != null) {
                if (DEBUG.ON) {
                    DEBUG.out(">>>>>>>>> Actions list size is : " + actions.size() +
                          ",for : " +
                          virtualNode.getCurrentVersion().getStatus() + ", to :" +
                          versionableContent.getStatus());
                }
                // Each action is pushed before it runs, so a failing action is reverted along with
                // the earlier ones, newest first. For example, with actions A, B, C where C fails,
                // the reverts run C, B, A.
                Stack<WorkflowAction> actionStack = new Stack<WorkflowAction>();
                for (WorkflowAction action : actions) {
                    actionStack.push(action);
                    DEBUG.out("The retrieved action class is : ", action.getClass());
                    try {
                        action.execute(workflowContext);
                        DEBUG.out("done w/ action.execute, virtual.getData(): ", virtual.getData());
                    } catch (WorkflowException e) {
                        try {
                            while (!actionStack.isEmpty()) {
                                WorkflowAction la = actionStack.pop();
                                la.revertAction(workflowContext, e);
                            }
                        } catch (WorkflowException e1) {
                            // If a revert fails, the remaining reverts are skipped. The revert
                            // error is thrown with the original failure attached.
                            e1.setRelatedThrowable(e);
                            throw e1;
                        }
                        throw e;
                    }
                }
                // The current version takes the requested status only after every action has
                // succeeded. When the workflow returns no action list, the status is left
                // unchanged.
                virtual.getCurrentVersion(true).setWorkflowStatus(versionableContent.getStatus());
            }
        } catch (RepositoryException e) {
            throw e;
        } catch (IllegalAccessException e) {
            throw new RepositoryException(e);
        } catch (IOException e) {
            throw new RepositoryException(e);
        } catch (XmlException e) {
            throw new RepositoryException(e);
        } catch (EntitlementsException e) {
            throw new RepositoryException(e);
        } catch (InstantiationException e) {
            throw new RepositoryException(e);
        } catch (ClassNotFoundException e) {
            throw new RepositoryException(e);
        }
    }


    private VersionData save(RepositoryManagerImpl repositoryManager, Virtual virtual,
                             VersionableContent versionableContent)
            throws AuthorizationException, RepositoryException {
        ID ocId = new ID(virtual.getData().getRepositoryName(), virtual.getData().getObjectClassId());
        ObjectClass oc = repositoryManager.getObjectClassOps().getObjectClass(ocId);

        PropertyDefinition[] propertyDefs = oc.getPropertyDefinitions();

        Property[] newProperties = versionableContent.getProperties();
        PropertyValidator.validateProperties(newProperties, propertyDefs);

        // On a file-system repository, non-folder types must have valid property definitions.
        // Their binary file name must also match the node name.
        if (isFileSystem(virtual.getData().getRepositoryName())) {
            FolderFactory factory = ContentHelper.getFolderFactory(new ContentContext(), ocId.getRepositoryName());
            if (!factory.isFolder(oc)) {
                FileSystemHelper.validateObjectClassPropDefs(oc.getPropertyDefinitions());
                validatePropertiesForFileSystem(virtual.getData().getName(), versionableContent.getProperties());
            }
        }

        VersionData currentVersionData = virtual.getCurrentVersion(true);
        currentVersionData.setModifiedDate(new Timestamp(System.currentTimeMillis()));
        //replace the versionComment that is there with the one that is coming in
        currentVersionData.setVersionComment(versionableContent.getComment());

        // now adding the versioned property information to the Version Data
        HashMap<String, Property> newPropertiesMap = new HashMap<String, Property>();

        boolean dirtyProps = false;

        // Null entries are skipped. If two properties share a name, the later one wins.
        if (newProperties != null) {
            for (Property newProperty : newProperties) {
                if (newProperty != null) {
                    newPropertiesMap.put(newProperty.getName(), newProperty);
                    if (!dirtyProps && newProperty.isDirty()) {
                        dirtyProps = true;
                    }
                }
            }
        }
        HashMap<String, ArrayList<VersionPropertyData>> versionPropertiesMap = new HashMap<String, ArrayList<VersionPropertyData>>();

        VersionData previousVersionData = currentVersionData;

        Integer versionId = new Integer(currentVersionData.getVersionId());
        // When anything is dirty and the current version is above 1, the existing rows are looked
        // up in the previous version. For example, current "3" reads rows from "2". Changes are
        // still written into the current version data.
        if (versionId.intValue() > 1 && dirtyProps) {
            previousVersionData = virtual.findVersion(Integer.toString(versionId.intValue() - 1));
        }

        Collection<VersionPropertyData> versionProperties = previousVersionData.getVersionProperties();

        // Rows are grouped by property name, because a nested property can have several rows under
        // one name.
        for (VersionPropertyData versionProperty : versionProperties) {
            String vName = versionProperty.getProperty().getName();
            ArrayList<VersionPropertyData> vProps = versionPropertiesMap.get(vName);
            if (vProps == null) {
                vProps = new ArrayList<VersionPropertyData>();
            }
            vProps.add(versionProperty);
            versionPropertiesMap.put(vName, vProps);
        }
        return sortPropertyDefinitions(currentVersionData, propertyDefs, newPropertiesMap, versionPropertiesMap);

    }

    private boolean isFileSystem(String repositoryName)
            throws RepositoryException {
        RepositoryConfig config
              = RepositoryHelper.getRepositoryConfig(repositoryName);
        // A file-system repository is recognized by an exact match on the configured
        // implementation class name.
        return config.getClassName().equals(
              "com.bea.content.spi.internal.FileSystemRepositoryImpl");
    }

    private void validatePropertiesForFileSystem(String nodeName,
                                                 Property[] properties)
            throws RepositoryException {
        BinaryValue bvalue
              = FileSystemHelper.getBinaryValueNoError(properties);
        // Content with no binary value, or with an unnamed binary, passes this check.
        if (bvalue != null && bvalue.getName() != null
              && !bvalue.getName().equals(nodeName)) {
            throw new RepositoryException(
                  fileTextFormatter.differentFileError());
        }
    }

    private VersionData sortPropertyDefinitions(VersionData vCurrentVersion,
                                                PropertyDefinition[] propertyDefs,
                                                HashMap<String, Property> newPropertiesMap,
                                                HashMap<String, ArrayList<VersionPropertyData>> versionPropertiesMap)
            throws RepositoryException {
        // Definitions are walked in order. A property with no matching definition is ignored, and
        // a definition with no incoming property keeps its existing rows.
        if ((propertyDefs != null) && (propertyDefs.length != 0)) {
            for (PropertyDefinition propertyDef : propertyDefs) {
                DEBUG.out("propertydef to save: ", propertyDef);
                Property newProperty = newPropertiesMap.get(propertyDef.getName());
                if (newProperty == null) {
                    continue;
                }
                DEBUG.out("Finding vCurrentVersionProperty, by name : ", propertyDef.getName());
                ArrayList<VersionPropertyData> vCurrentVersionProperties = versionPropertiesMap.get(newProperty.getName());
                // It is a new VersionProperty, so create a new row in the version properties table
                if (vCurrentVersionProperties == null) {

                    DEBUG.out("VersionProperty not found so creating a new one for: ", newProperty);
                    // This method now takes care of any nested properties.
                    createVersionProperty(newProperty, vCurrentVersion, propertyDefs);
                } else {

                    if (NestedHelper.hasNested(newProperty)) {
                        // This is where the recursion needs to happen.
                        sortNestedPropertyDefinitions(newProperty, vCurrentVersion, propertyDefs);
                    } else {
                        // A non-nested property has one row, so only the first entry is used.
                        VersionPropertyData vCurrentVersionProperty = vCurrentVersionProperties.get(0);
                        PropertyData vCurrentProperty = vCurrentVersionProperty.getProperty();
                        Property currentProperty = WorkspaceOpsHelper.getPropertyFromVirtual(vCurrentProperty);

                        DEBUG.out("from property: " + currentProperty);
                        // Only dirty properties are replaced: the old row is removed by its
                        // property id and a new row with new ids is created. Clean properties keep
                        // their rows.
                        if (newProperty.isDirty()) {
                            if (DEBUG.ON) {
                                DEBUG.out("Values are not equal for fromProperty: " + currentProperty
                                      + "  To property: " + newProperty);
                            }
                            // newProperty == toProperty, currentProperty == fromProperty
                            vCurrentVersion.removeVersionProperty(vCurrentVersion.getVersionPropertyByName(
                                  currentProperty.getName()).getPropertyId());
                            // Create a new version property here, removal from the vCurrentVersion is handled
                            // by the removeVersionProperty call above.
                            createVersionProperty(newProperty, vCurrentVersion, propertyDefs);
                        }
                    } // closes else for hasNested()
                } // closes else for finding CurrentVersionProperty
            }
        }
        DEBUG.out("Done with the for loop.");

        DEBUG.out("vCurrentVersion: " + vCurrentVersion);
        return vCurrentVersion;
    }

    /**
     * @param newProperty      - will be the property that is dirty and it's child properties (if any)
     * @param currentVersion   - will be the version that should have it's version properties updated,
     *                         contained within currentVersion are the properties for the version that
     *                         corresponds with the version id in currentVersion.
     * @param propDefs         - the property definitions needed to generate the VersionPropertyData rows.
     * @throws RepositoryException - generic repository exception.
     */
    private void sortNestedPropertyDefinitions(Property newProperty, VersionData currentVersion,
                                               PropertyDefinition[] propDefs) throws RepositoryException {
        // Set up the "newVersion" by creating the properties needed from the newProperty
        VersionData newVersion = new VersionData();
        newVersion.setNodeId(currentVersion.getNodeId());
        newVersion.setVersionId(currentVersion.getVersionId());
        // createVersionProperty adds all the properties to the newVersion object.
        createVersionProperty(newProperty, newVersion, propDefs, false);

        Collection<VersionPropertyData> newVersionProperties = newVersion.getVersionProperties();
        Collection<VersionPropertyData> currentVersionProperties = currentVersion.getVersionProperties();

        for (VersionPropertyData newVersionProperty : newVersionProperties) {
            boolean isRoot = false;
            // If the names are equal will need to check for value comparison
            if (newVersionProperty.getName().equals(newProperty.getName())) {
                isRoot = true;
            }
            VersionPropertyData currentVersionProp = null;
            // First see if this new property exists in the current version.
            boolean found = false;
            for (VersionPropertyData currentVersionProperty : currentVersionProperties) {
                if (newVersionProperty.equals(currentVersionProperty) ||
                      (isRoot && newVersionProperty.rootEquals(currentVersionProperty))) {
                    found = true;
                    currentVersionProp = currentVersionProperty;
                    break;
                }
            }
            // If it is not in the current version, add it.
            if (!found) {
                currentVersion.addVersionProperty(newVersionProperty);
            } else {
                // If we get here then we've already found the newVersionProperty in the current
                // version so need to do some value checking.
                if (!newVersionProperty.getProperty().valuesEqual(currentVersionProp.getProperty().getValues())) {
                    // Removing is done using the propertyId from the property data object contained in
                    // the VersionPropertyData
                    currentVersion.removeVersionProperty(currentVersionProp.getProperty().getPropertyId());

                    // Now that it has been checked for and removed if needed we should be able to add the
                    // property into the current version properties collection.

                    // Need to replace the propertyId used in this VersionProperty with a new one
                    String propertyId = Environ.getSequence(PROPERTY_SEQUENCE);

                    newVersionProperty.setPropertyId(propertyId);
                    newVersionProperty.getProperty().setPropertyId(propertyId);
                    List<ValueData> values = newVersionProperty.getProperty().getValues();
                    for (ValueData value : values) {
                        value.setPropertyId(propertyId);
                    }

                    currentVersion.addVersionProperty(newVersionProperty);

                }
            }
        }
        // If the property exists in the current version, but does not exist in the new version,
        // then it must be removed.
        Collection<String> removalIds = new ArrayList<String>();
        for (VersionPropertyData currentVersionProperty : currentVersionProperties) {
            // If the names are equal will need to check for value comparison
            boolean isRoot = false;
            if (currentVersionProperty.getName().equals(newProperty.getName())) {
                isRoot = true;
            }
            boolean found = false;
            for (VersionPropertyData newVersionProperty : newVersionProperties) {
                if (newVersionProperty.equals(currentVersionProperty) ||
                      (isRoot && newVersionProperty.rootEquals(currentVersionProperty))) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                // We need to make sure that the child is nested and is the same name in order to remove it.
                // The root name will be checked above but the children still need checking.
                if (NestedHelper.isRootNameEqual(currentVersionProperty.getName(), newProperty.getName())) {
                    removalIds.add(currentVersionProperty.getPropertyId());
                }
            }
        }
        for (String removalId : removalIds) {
            currentVersion.removeVersionProperty(removalId);
        }
    }

    /**
     * Checks in the node that is passed in.  Removing it from the user's working set.  When node is checked
     * in it becomes editable by other users for modification.  <br><br>
     * If the node does not exist, a NoSuchNodeException will be thrown.
     *
     * @param repositoryManager - The RepositoryManager instance
     * @param context - The ContentContext for this operation.
     * @param nodeId - The node to checked in.
     */
    public void checkIn(RepositoryManagerImpl repositoryManager,
                        ContentContext context, ID nodeId)
            throws RepositoryException {
        try {
            internalCheckIn(repositoryManager, context, nodeId, null);
        } catch (RepositoryException e) {

            // If any errors occur rollback here, errors will be thrown later.
            TxHelper.setTxRollback(ctx);

            throw e;
        }
    }

    /**
     * Creates a new node and checks it in with the given workflow status.
     * <br><br>If a node with the same name already exists, a NodeExistsException will be thrown.
     *
     * @param repositoryManager - The RepositoryManager instance
     * @param context - The ContentContext for this operation.
     * @param parentId - parent node id that the new node will be created under.
     * @param newNodeName - the name for the new node.
     * @param objectClassId - the <code>ID</code> of the new node's <code>ObjectClass</code>
     * @param properties - the array of <code>Properties</code> for the new version
     * @param type - content or hierarchy
     * @param workflowStatus - transitioning to
     * @throws NodeExistsException            when a node w/the same name exists in the parent.
     * @throws NoSuchObjectClassException      when an object class w/the object Id does not exist.
     * @throws com.bea.content.NoSuchNodeException        when parent node does not exist.
     * @throws RepositoryException - they may be toplevel or encapsulating another exception.
     * @throws AuthorizationException          if not allowed to perform action on node.
     */
    public VirtualNode createAndCheckIn(RepositoryManagerImpl repositoryManager, ContentContext context,
                                        ID parentId, String newNodeName,
                                        ID objectClassId, Property[] properties,
                                        int type, int workflowStatus)
            throws NodeExistsException, NoSuchObjectClassException, RepositoryException {
        try {
            Node node;
            // type 0 is a hierarchy node
            if (type == Node.HIERARCHY) {
                node = repositoryManager.getNodeOps().createHierarchyNode(
                      parentId, newNodeName, objectClassId, properties);
            } else {
                node = repositoryManager.getNodeOps().createContentNode(
                      parentId, newNodeName, objectClassId, properties);
            }
            DEBUG.out("Node to make VirtualNode from: ", node);

            MutableVirtualNode vn = new MutableVirtualNode(repositoryManager);
            vn.setId(node.getId());
            vn.setName(node.getName());
            vn.setIsLocked(true);

            // set the assigned user to the current user
            vn.setAssignedToUser(ContentSecurityHelper.getUserName());
            // The in-memory node starts locked to the current user at version "1". The requested
            // status replaces status 1 before check-in, so it drives the workflow transition.
            Version version = new Version(1,
                                          " ", node.getProperties(), "1",
                                          node.getModifiedBy(), node.getModifiedDate(), vn);
            vn.setCurrentAssignedToVersionName(version.getVersionName());

            DEBUG.out("VirtualNode from Node: ", vn);

            VersionableContent vc = vn.getCurrentVersion();
            vc.setStatus(workflowStatus);

            internalCheckIn(repositoryManager, context, node.getId(), vc);

            VirtualCacheHelper.addVirtualNodeCacheEntry(vn);

            return vn;
        } catch (RepositoryException e) {

            // If any errors occur rollback here, errors will be thrown later.
            TxHelper.setTxRollback(ctx);

            throw e;
        }
    }

    /**
     * Saves changes the user has made to a node's properties. Using the virtual node given by the user
     * this method will disambiguate between the changes the user has made and the
     * original published node.
     *
     * @param repositoryManager - The RepositoryManager instance
     * @param context - The ContentContext for this operation.
     * @param nodeId - node to save changes to.
     * @param versionableContent - the user's changes to apply to the node.
     */
    public void save(RepositoryManagerImpl repositoryManager,
                     ContentContext context, ID nodeId,
                     VersionableContent versionableContent)
            throws RepositoryException {
        // Only the status-mismatch path marks the transaction for rollback here.
        boolean failure = false;
        try {
            // Remove any instances from the cache for this node.            
            VirtualCacheHelper.flushVirtualNodeCacheEntry(nodeId);

            NodeValidator.validateFullId(nodeId);
            NodeValidator.validateReadOnlyRepository(nodeId.getRepositoryName());

            Virtual virtual = new Virtual();
            virtual = virtual.findByPrimaryKey(nodeId.getUid());
            DEBUG.out("IS LOCKED: ", virtual.getData().getIsLocked());

            validateCheckedOut(virtual.getData());

            VersionData vCurrentVersion = virtual.getCurrentVersion(false);
            // save cannot change the workflow status, and a mismatch marks the transaction for
            // rollback. Status changes go through check-in.
            if (vCurrentVersion.getWorkflowStatus() != versionableContent.getStatus()) {
                failure = true;
                throw new RepositoryException(textFormatter.statusChangeOnSave());
            }

            VersionData vVersion = save(repositoryManager, virtual, versionableContent);
            VirtualCacheHelper.flushVersionCacheEntry(nodeId, vVersion.getVersionId());

            virtual.getData().addVersion(vVersion);

            virtual.update();
        } finally {
            if (failure) {
                TxHelper.setTxRollback(ctx);
            }
        }
    }


    /**
     * Reverts a node back to its original state, it removes the node from the users working set.
     *
     * @param context - The ContentContext for this operation.
     * @param nodeId - the node to revert.
     */
    public void revert(ContentContext context, ID nodeId)
            throws RepositoryException {
        boolean failure = false;
        try {
            // Remove any instances from the cache for this node.
            VirtualCacheHelper.flushVirtualNodeCacheEntry(nodeId);

            NodeValidator.validateFullId(nodeId);
            NodeValidator.validateReadOnlyRepository(nodeId.getRepositoryName());
            Virtual virtual = new Virtual();
            try {
                virtual = virtual.findByPrimaryKey(nodeId.getUid());
            } catch (NoSuchNodeException e) {
                throw new RepositoryException
                      (textFormatter.revertNodeNoVersionError(nodeId.getUid()));
            }

            // Validate the lock unless an admin is reverting a locked node.
            if (!ContentSecurityHelper.isAdminRole() || ContentSecurityHelper.isAdminRole()
                  && !virtual.getData().getIsLocked()) {
                validateCheckedOut(virtual.getData());
            }
            // if node is locked and has admin role, adjust assign user to the current user
            if (ContentSecurityHelper.isAdminRole() && virtual.getData().getIsLocked()) {
                if (!virtual.getData().getAssignedToUserName().equals(ContentSecurityHelper.getUserName())) {
                    virtual.getData().setAssignedToUserName(ContentSecurityHelper.getUserName());
                }
            }

            VersionData vVersion = virtual.getCurrentVersion(false);
            if (DEBUG.ON) {
                DEBUG.out("*** Current User :  " + ContentSecurityHelper.getUserName() +
                      ", currentVersion : " + vVersion.getVersionId());
            }
            virtual.getVersionCount();
            int versionsCount = virtual.getVersionCount();

            // A node with a scheduled job cannot be reverted, and this path marks the transaction
            // for rollback.
            if (virtual.getScheduledJobNameForNode(nodeId) != null) {
                failure = true;
                throw new RepositoryException(textFormatter.nodeScheduledCheckinNotAllowed(nodeId.getUid()));
            }

            // With more than one version, only the current one is removed. The node is then
            // unlocked and the previous assignee and roles are restored. With a single version,
            // the whole virtual row is deleted.
            if (versionsCount > 1) {
                DEBUG.out("More than one version exists, so removing just the reverted version: "
                      , vVersion.getVersionId());
                virtual.getData().removeVersion(vVersion.getVersionId());
                virtual.getData().setIsLocked(false);
                virtual.getData().setAssignedToUserName(
                      virtual.getData().getLastAssignedToUserName());
                virtual.getData().setAssignedRoles(virtual.getAssignedRoles(nodeId.getUid()));
                virtual.update();
            } else {
                DEBUG.out("Only one version exists, so removing entire node: ",
                          virtual.getData().getNodeId());
                virtual.delete();
            }

            VirtualCacheHelper.flushVersionCacheEntry(nodeId, vVersion.getVersionId());
        } finally {
            if (failure) {
                TxHelper.setTxRollback(ctx);
            }
        }
    }

    /**
     * Checks to see if the virtual equivalent of this node exists in the database.
     *
     * @param context - The ContentContext for this operation.
     * @param nodeId - check for this node.
     * @return true if node exists in working node table; false otherwise.
     */
    public boolean exists(ContentContext context, ID nodeId) throws RepositoryException {
        try {
            Virtual virtual = new Virtual();
            virtual.findByPrimaryKey(nodeId.getUid());
            return true;
        } catch (NoSuchNodeException ne) {
            return false;
        }
    }

    /**
     * Retrieves all of the <code>Versions</code> for a published node.
     *
     * @param repositoryManager - The RepositoryManager instance
     * @param nodeId            - get versions for this nodeid.
     * @param queryCriteria     - determines the subset described by this iterator.
     * @return the iterator of all versions of the node.
     */
    public VersionIterator getVersions(RepositoryManagerImpl repositoryManager,
                                       ID nodeId, QueryCriteria queryCriteria)
            throws RepositoryException {
        NodeValidator.validateFullId(nodeId);

        Virtual virtual = new Virtual();
        virtual = virtual.findByPrimaryKey(nodeId.getUid());

        ID ocId = new ID(virtual.getData().getRepositoryName(),
                         virtual.getData().getObjectClassId());

        ObjectClass objectClass = repositoryManager.getObjectClassOps().getObjectClass(ocId);

        return getVersionsFromVirtual(repositoryManager, objectClass, virtual, queryCriteria);
    }

    public Version getLatestPublishedVersion(RepositoryManager repositoryManager, ID nodeId)
            throws NoSuchNodeException, RepositoryException {
        Virtual virtual = new Virtual();
        virtual = virtual.findByPrimaryKey(nodeId.getUid());
        VersionData vd = virtual.findLatestPublishedVersion(nodeId.getUid());
        // Null is returned when no published version exists. Properties are passed as null so
        // InternalVersion loads them on demand.
        if (vd != null) {
            ID ocId = new ID(virtual.getData().getRepositoryName(), virtual.getData().getObjectClassId());
            Version latestPublishedVersion =
                  new InternalVersion(vd.getWorkflowStatus(), vd.getVersionComment(), null,
                                      vd.getVersionId(), vd.getModifiedBy(),
                                      WorkspaceOpsHelper.convertDateToCalendar(vd.getModifiedDate()),
                                      nodeId, ocId, repositoryManager);
            VirtualObjectHelper.configureVersion(latestPublishedVersion);
            return latestPublishedVersion;

        }
        return null;
    }

    private VersionIterator getVersionsFromVirtual(RepositoryManager repositoryManager,
                                                   ObjectClass objectClass,
                                                   Virtual virtual, QueryCriteria queryCriteria)
            throws RepositoryException {

        QueryResult<Version> queryResults =
              WorkspaceOpsHelper.getVersionsFromVirtual(repositoryManager, objectClass,
                                                        virtual, queryCriteria);

        List<Version> versions = queryResults.results();

        // Only unsorted queries get a default order: VersionComparator order, reversed.
        if (queryCriteria.getSortCriteria().equals(SortCriteria.UNSORTED)) {
            Collections.sort(versions, new VersionComparator());
            Collections.reverse(versions);
        }

        return new VersionIteratorImpl(versions, queryResults.queryCriteria());
    }

    /**
     * Retrieves the <code>Properties</code> for the requested version of the node.
     *
     * @param repositoryManager - The RepositoryManager instance
     * @param nodeId - get versions for this nodeId.
     * @param versionName  - the properties of the version to retrieve
     * @return the properties for the versionName
     */
    public Property[] getVersionProperties(RepositoryManagerImpl repositoryManager,
                                           ID nodeId, String versionName)
            throws RepositoryException {
        return getVersion(repositoryManager, nodeId, versionName).getProperties();
    }

    /**
     * Retrieves the <code>Version</code> for the requested version of the node.
     *
     * @param repositoryManager - The RepositoryManager instance
     * @param nodeId - get versions for this nodeId.
     * @param versionName the version to retrieve
     * @return the version for the versionName
     */
    public Version getVersion(RepositoryManagerImpl repositoryManager,
                              ID nodeId, String versionName)
            throws NoSuchNodeException, RepositoryException {

        NodeValidator.validateFullId(nodeId);

        // A cache hit still goes through the lock rule below, because the cache entry is looked up
        // by node and version name only.
        Version version = VirtualCacheHelper.getVersionCacheEntry(nodeId, versionName);
        if (version != null) {
            VirtualNode vn = getNode(repositoryManager, nodeId);
            if (vn.isLocked()) {
                // While another user holds the lock, that user's current version is reported as
                // nonexistent to everyone else.
                if (!vn.getAssignedToUser().equals(ContentSecurityHelper.getUserName())) {
                    Virtual virtual = new Virtual();
                    virtual = virtual.findByPrimaryKey(nodeId.getUid());
                    VersionData currentVersion = virtual.getCurrentVersion(true);
                    if (currentVersion.getVersionId().equals(versionName)) {
                        throw new RepositoryException(textFormatter.versionDoesNotExists(versionName));
                    }
                }
            }
        } else {
            Virtual virtual = new Virtual();
            virtual = virtual.findByPrimaryKey(nodeId.getUid());
            VersionData vVersion = virtual.findVersion(versionName);
            if (vVersion == null) {
                throw new RepositoryException(textFormatter.versionDoesNotExists(versionName));
            }

            if (virtual.getData().getIsLocked()) {
                if (!virtual.getData().getAssignedToUserName().equals(ContentSecurityHelper.getUserName())) {
                    VersionData currentVersion = virtual.getCurrentVersion(true);
                    if (currentVersion.getVersionId().equals(versionName)) {
                        throw new RepositoryException(textFormatter.versionDoesNotExists(versionName));
                    }
                }
            }

            ID ocId = new ID(virtual.getData().getRepositoryName(), virtual.getData().getObjectClassId());
            ObjectClass objectClass = null;
            // The object class is loaded only when the node has an object class uid. Otherwise
            // null is passed on.
            if (ocId.hasUid()) {
                objectClass = repositoryManager.getObjectClassOps().getObjectClass(ocId);
            }
            version = WorkspaceOpsHelper
                  .getVersionFromVirtualByName(repositoryManager, objectClass, virtual, vVersion);
            // The version is cached only after the existence and lock checks have passed.
            VirtualCacheHelper.addVersionCacheEntry(nodeId, version);
        }
        return version;
    }

    /**
     * Retrieves the <code>Version</code> for the last version of the node.
     *
     * @param manager
     * @param nodeId     - get versions for this nodeId.
     * @return the version for the last version.
     */
    public Version getLastVersion(RepositoryManagerImpl manager, ID nodeId)
            throws RepositoryException {

        NodeValidator.validateFullId(nodeId);

        Virtual virtual = new Virtual();
        virtual = virtual.findByPrimaryKey(nodeId.getUid());

        VersionData currentVersion = virtual.getCurrentVersion(true);

        if (currentVersion == null) {
            throw new RepositoryException(textFormatter.findLatestVersionError(nodeId.toString()));
        }

        ID ocId = new ID(virtual.getData().getRepositoryName(),
                         virtual.getData().getObjectClassId());
        ObjectClass objectClass = null;
        if (ocId.hasUid()) {
            objectClass = manager.getObjectClassOps().getObjectClass(ocId);
        }

        Version version =
              WorkspaceOpsHelper.getVersionFromVirtualByName(objectClass, currentVersion);
        VirtualCacheHelper.addVersionCacheEntry(nodeId, version);
        return version;
    }

    /**
     * Gets all the <code>VirtualNode</code> instances in working set or shared role sets.
     *
     * @param repositoryManager - The RepositoryManager instance
     * @param context - The ContentContext for this operation.
     * @param queryCriteria - the object that describes the subset returned from this method.
     * @return an iterator with all the nodes.
     */
    public VirtualNodeIterator getWorkingNodes(RepositoryManagerImpl repositoryManager,
                                               ContentContext context,
                                               QueryCriteria queryCriteria)
            throws RepositoryException {
        Virtual virtual = new Virtual();

        List<String> roles = WorkspaceOpsHelper.getRoles(context);
        String user = ContentSecurityHelper.getUserName();
        QueryResult<NodeData> workingNodes =
              virtual.getNodesForAssignedRolesOrUser(roles, user, queryCriteria);

        return getNodesFromVirtual(repositoryManager, workingNodes);
    }

    /**
     * Gets all the <code>VirtualNode</code> instances are checked out in working set.
     *
     * @param repositoryManager - The RepositoryManager instance
     * @param context - The ContentContext for this operation.
     * @param queryCriteria - the object that describes the subset returned from this method.
     * @return an iterator with all the nodes.
     */
    public VirtualNodeIterator getCheckedOutNodes(RepositoryManagerImpl repositoryManager,
                                                  ContentContext context,
                                                  QueryCriteria queryCriteria)
            throws RepositoryException {
        Virtual virtual = new Virtual();
        String user = ContentSecurityHelper.getUserName();
        QueryResult<NodeData> checkedOutNodes =
              virtual.getCheckedOutNodesForUser(user, queryCriteria);

        return getNodesFromVirtual(repositoryManager, checkedOutNodes);
    }

    /**
     * Gets the <code>VirtualNodeIterator</code> for all nodes that are only assigned to the
     * current user or the user's roles.
     *
     * @param repositoryManager
     * @param context
     * @return an iterator with the assigned nodes.
     */
    public VirtualNodeIterator getOnlyAssignedNodes(RepositoryManagerImpl repositoryManager,
                                                    ContentContext context,
                                                    QueryCriteria queryCriteria)
            throws RepositoryException {
        Virtual virtual = new Virtual();
        List<String> roles = WorkspaceOpsHelper.getRoles(context);
        String user = ContentSecurityHelper.getUserName();
        QueryResult<NodeData> assignedOnlyNodes =
              virtual.getNodesForOnlyAssignedRolesOrUser(roles, user, queryCriteria);

        return getNodesFromVirtual(repositoryManager, assignedOnlyNodes);
    }

    private VirtualNodeIterator getNodesFromVirtual(RepositoryManager repositoryManager,
                                                    QueryResult<NodeData> vNodeResults)
            throws RepositoryException {
        List<VirtualNode> nodes = new ArrayList<VirtualNode>();

        List<NodeData> nodeDatas = vNodeResults.results();
        // Each result row is wrapped as is, without reloading it from the database.
        for (NodeData nodeData : nodeDatas) {
            Virtual virtual = new Virtual();
            virtual.setData(nodeData);
            nodes.add(WorkspaceOpsHelper.getVirtualNodeFromVirtual(repositoryManager, virtual));
        }

        return new VirtualNodeIteratorImpl(nodes, vNodeResults.queryCriteria());
    }

    /**
     * Gets the VirtualNode instance with the id provided.
     *
     * @param repositoryManager - The RepositoryManager instance
     * @param nodeId - the node id to get the node instance for.
     * @return the node instance requested with the node id.
     */
    public VirtualNode getNode(RepositoryManagerImpl repositoryManager, ID nodeId)
            throws RepositoryException {

        NodeValidator.validateFullId(nodeId);

        VirtualNode node = VirtualCacheHelper.getVirtualNodeCacheEntry(nodeId);

        // The cache is trusted only for unlocked nodes. Locked nodes are always reloaded from the
        // database, and the reloaded node is put back into the cache.
        if (node == null || node.isLocked()) {
            cacheDebug.out("-------------> Virtual Node NOT found in cache ", nodeId.getUid());

            Virtual virtual = new Virtual();
            virtual = virtual.findByPrimaryKey(nodeId.getUid());
            node = WorkspaceOpsHelper.getVirtualNodeFromVirtual(repositoryManager, virtual);

            VirtualCacheHelper.addVirtualNodeCacheEntry(node);
        } else {
            cacheDebug.out("Virtual Node found in cache ", nodeId.getUid());
        }

        return node;
    }

    /**
     * Retrieves the content for a specified property id.
     *
     * @param propertyId - the property id to retrieve the content for.
     * @return the InputStream for this property value.
     */
    public InputStream getPropertyBytes(String propertyId)
            throws RepositoryException {
        Virtual virtual = new Virtual();
        return virtual.getPropertyValueBytes(propertyId, false);
    }

    /**
     * Creates the virtual node for a given node.  Can be used to create a virtual node with two methods:
     * <ul>
     * <li>To create a node for the first time which will create the original version and initial node state</li>
     * <li>To create a node for an import of a new node (not saved yet) and will create the original version and
     * initial node state</li>
     * </ul>
     *
     * @param repositoryManager
     * @param node the node to create.
     * @return the virtual node created from the node provided.
     */
    public VirtualNode createVirtualNode(RepositoryManagerImpl repositoryManager, Node node)
            throws RepositoryException {
        DEBUG.out("creating virtual node: ", node);

        boolean failure = false;
        try {
            if (node == null) {
                failure = true;
                throw new RepositoryException(textFormatter.createNodeError(null));
            }

            NodeValidator.validateFullId(node.getId());
            NodeValidator.validateReadOnlyRepository(node.getId().getRepositoryName());
            NodeValidator.validateNodeWithAbstractType(node.getObjectClass());

            Virtual virtual;

            // The row data, first version and lock are all built in memory before create inserts
            // them together.
            virtual = internalCreateVirtualNode(node);
            createFirstVersion(repositoryManager, virtual, node);

            lockNode(virtual);

            virtual.create();
            VirtualNode result = WorkspaceOpsHelper.getVirtualNodeFromVirtual(repositoryManager, virtual);
            VirtualCacheHelper.addVirtualNodeCacheEntry(result);

            return result;
        } finally {
            if (failure) {
                TxHelper.setTxRollback(ctx);
            }
        }
    }

    /**
     * Locking clears the assigned roles and records the previous assignee before assigning the
     * current user. revert restores that previous assignee.
     */
    private void lockNode(Virtual virtual) {
        // Locks the node for the current user.
        
        //Null out the assigned roles
        virtual.getData().setAssignedRoles(null);
        //Set the last assigned user
        virtual.getData().setLastAssignedToUserName(virtual.getData().getAssignedToUserName());
        virtual.getData().setAssignedToUserName(ContentSecurityHelper.getUserName());
        virtual.getData().setIsLocked(true);

        DEBUG.out("locking vNodeData: ", virtual.getData());
    }

    private Virtual internalCreateVirtualNode(Node node) {

        Virtual virtual = new Virtual();
        // New virtual rows start unlocked. createVirtualNode locks them before insert. The object
        // class id stays null for a node with no object class.
        boolean isLocked = false;

        String objectId = null;
        if (node.getObjectClass() != null) {
            objectId = node.getObjectClass().getId().getUid();
        }

        NodeData vNodeData = new NodeData();
        vNodeData.setNodeId(node.getId().getUid());
        vNodeData.setName(node.getName());
        vNodeData.setRepositoryName(node.getId().getRepositoryName());
        vNodeData.setIsLocked(isLocked);
        vNodeData.setObjectClassId(objectId);

        virtual.setData(vNodeData);

        return virtual;
    }

    private void createFirstVersion(RepositoryManagerImpl repositoryManager, Virtual virtual, Node node)
            throws RepositoryException {
        // Properties are validated and missing binary bytes are loaded before version "1" is built
        // with the workflow's begin status and an empty comment.
        if (node.getProperties() != null && node.getProperties().length != 0) {
            PropertyValidator.validateProperties(node.getProperties(), node.getObjectClass().getPropertyDefinitions());

            for (int i = 0; i < node.getProperties().length; i++) {
                Property p = node.getProperties()[i];

                getBinaryValues(node, p);

            }
        }

        Workflow workflow = getWorkflow(repositoryManager, node);
        VirtualNode virtualNode = WorkspaceOpsHelper.getVirtualNodeFromVirtual(repositoryManager, virtual);
        Version newVersion = new Version(workflow.getBeginStatus(), "", node.getProperties(), "1",
                                         node.getModifiedBy(), node.getModifiedDate(), virtualNode);
        createVersion(repositoryManager, virtual, newVersion, node.getObjectClass());
    }

    /**
     * Walks nested values recursively and loads binary bytes from the node for values that only
     * carry a file name.
     */
    private void getBinaryValues(Node node, Property p)
            throws RepositoryException {
        ID propertyId = p.getId();

        // type 6: nested property, recurse into the nested values
        if (p.getType() == Property.NESTED && p.getValue() != null) {
            for (Value nVal : p.getValues()) {
                for (Property nProp : nVal.getNestedValue()) {
                    getBinaryValues(node, nProp);
                }
            }
        }

        if (DEBUG.ON) {
            DEBUG.out("createFirstVersion :: Property ID :" + propertyId + ", name :"
                  + p.getName() + ", type :" + p.getType());
            if (p.getType() == Property.BINARY) {
                DEBUG.out("binaryValue :" + p.getValue());
                if (p.getValue() != null && p.getValue().getBinaryValue() != null) {
                    DEBUG.out("binValueName  : " + p.getValue().getBinaryValue().getName());
                    DEBUG.out("binValueSize: " + p.getValue().getBinaryValue().getSize());
                    DEBUG.out("binValueStream: " + p.getValue()
                          .getBinaryValue().getValue());
                }
            }
        }

        // type 5: binary property, load the bytes if only the name is set
        if ((p.getType() == Property.BINARY) && (p.getValue() != null) &&
              (p.getValue().getBinaryValue() != null) && (p.getValue().getBinaryValue().getName() != null)
              && (p.getValue().getBinaryValue().getValue() == null) && (propertyId != null)) {
            p.getValue().getBinaryValue().setValue(node.getPropertyBytes(propertyId));
        }
    }

    private Workflow getWorkflow(RepositoryManagerImpl manager, Node node) throws RepositoryException {
        WorkflowOps workflowOps = manager.getWorkflowOps();
        Workflow workflow = workflowOps.getWorkflowForNode(node.getId());
        if (workflow == null) {
            workflow = workflowOps.getDefaultWorkflow(node.getId().getRepositoryName());
        }
        return workflow;
    }

    /**
     * The version data is appended before its property rows are added. The return value is the
     * current version rebuilt from the virtual data.
     */
    private Version createVersion(RepositoryManagerImpl repositoryManager,
                                  Virtual virtual,
                                  Version version,
                                  ObjectClass objectClass) throws RepositoryException {
        DEBUG.out("Created Virtual Node with ID: ", virtual.getData().getNodeId());
        DEBUG.out("Version: ", version);
        DEBUG.out("ObjectClass: ", objectClass);

        VersionData vVersionData = new VersionData();

        vVersionData.setNodeId(virtual.getData().getNodeId());
        vVersionData.setVersionId(version.getVersionName());
        vVersionData.setModifiedBy(version.getModifiedBy());

        vVersionData.setModifiedDate(new Timestamp(version.getModifiedDate().getTimeInMillis()));
        vVersionData.setVersionComment(version.getComment());
        vVersionData.setWorkflowStatus(version.getStatus());

        virtual.getData().addVersion(vVersionData);

        if (objectClass != null) {
            createVersionProperties(version, objectClass, vVersionData);
        }

        DEBUG.out("Created Version: ", version.getVersionName());

        return WorkspaceOpsHelper.getCurrentVersionFromVirtual(repositoryManager, objectClass, virtual);
    }

    private void createVersionProperties(Version version, ObjectClass oclass,
                                         VersionData vVersion)
            throws RepositoryException {
        Property[] properties = version.getProperties();
        // Properties cannot be stored without an object class. A null array is treated as empty.
        if (oclass == null && properties != null && properties.length > 0) {
            throw new RepositoryException(apiTextFormatter.invalidObjectClassError());
        }
        if (properties == null) {
            properties = new Property[0];
        }
        DEBUG.out("Object class for creating version properties is :", oclass);
        DEBUG.out("The passed in properties are of length :", properties.length);

        // Now create properties for all the necessary property definitions
        // and store the property value information for each.
        HashMap<String, Property> map = new HashMap<String, Property>();

        for (Property property : properties) {
            map.put(property.getName(), property);
        }

        PropertyDefinition[] propDefs = oclass.getPropertyDefinitions();

        for (PropertyDefinition propDef : propDefs) {
            // Every non-nested definition gets a row, with an empty Value of the defined type when
            // no property is supplied.
            if (!NestedHelper.isNested(propDef.getName())) {
                Property prop = map.get(propDef.getName());
                if (prop == null) {
                    prop = new Property(propDef.getName());
                    prop.setType(propDef.getType());
                    prop.setValue(new Value());
                }

                createVersionProperty(prop, vVersion, propDefs);
            } else {
                // When we are adding properties they must not implicitly add nested ones
                Property prop = map.get(propDef.getName());
                // Nested definitions are created only through their parent. A top-level property
                // named after a nested definition is rejected.
                if (prop != null) {
                    throw new RepositoryException(apiTextFormatter.invalidNestingTree(prop.getName(), 0));
                }
            }
        }
    }

    private void createVersionProperty(Property property, VersionData vVersion, PropertyDefinition[] propDefs)
            throws RepositoryException {
        // New property ids are drawn unless the caller asks to keep the existing ones.
        createVersionProperty(property, vVersion, propDefs, true);
    }

    private void createVersionProperty(Property property, VersionData vVersion, PropertyDefinition[] propDefs,
                                       boolean createNewId)
            throws RepositoryException {

        // One version property row is created per PropertyData, which includes every nested child.
        Collection<PropertyData> vPropertyDatas = createProperty(property, propDefs, createNewId, vVersion.getNodeId());

        for (PropertyData vPropertyData : vPropertyDatas) {
            VersionPropertyData versionProperty = new VersionPropertyData();
            versionProperty.setNodeId(vVersion.getNodeId());
            versionProperty.setPropertyId(vPropertyData.getPropertyId());
            versionProperty.setVersionId(vVersion.getVersionId());

            versionProperty.setProperty(vPropertyData);
            vVersion.addVersionProperty(versionProperty);
        }
    }

    private Collection<PropertyData> createProperty(Property property, PropertyDefinition[] propDefs, boolean createNewId,
                                                    String nodeId)
            throws RepositoryException {
        int multiValuedCount = 0;
        // The group id map is built once per top-level property. The recursion below reads it and
        // changes it as it goes.
        HashMap<String, String> nestedGroupIds = NestedHelper.getNestedGroupIds(nodeId, propDefs, createNewId);

        // This will be set true if the root or parent property is dirty or if any child property is dirty.
        boolean parentIsDirty = property.isDirty();
        DEBUG.out("About to loop through property: ", property.getName());
        return createPropertyLoop(property, null, multiValuedCount, propDefs, createNewId,
                                  nestedGroupIds, parentIsDirty);
    }

    /**
     * A method to ensure that the properties are being filled coming or going.
     *
     * @param property                  - The property to set.
     * @param nestedGroupId             - The nested group id prefix of the parent.
     * @param multiValuedCount          - The number of previous duplicates.
     * @param propDefs                  - The property definitions object array.
     * @param createNewId               - Boolean flag to denote whether to create a new property id for this property.
     * @param nestedGroupIds            - Various group IDs
     * @param thisParentIsDirty whether the parent property is dirty
     * @return a collection of property data objects for creation or updating.
     * @throws RepositoryException generic repository exception
     */
    private Collection<PropertyData> createPropertyLoop(Property property,
                                                        String nestedGroupId,
                                                        int multiValuedCount,
                                                        PropertyDefinition[] propDefs,
                                                        boolean createNewId,
                                                        HashMap<String, String> nestedGroupIds,
                                                        boolean thisParentIsDirty)
            throws RepositoryException {

        if (DEBUG.ON) {
            DEBUG.out("Property: " + property.getName() + " nestedGroupId: " + nestedGroupId +
                  " multiValuedCount: " + multiValuedCount);
        }

        boolean shouldIncrement = true;
        String existingNestedGroupId = null;
        // Property names and nesting depth are validated only for properties that are nested or
        // have nested children. The existing group id is looked up for those properties only.
        if (NestedHelper.isNested(property.getName())||NestedHelper.hasNested(property)) {
            NestedHelper.validatePropertyNestingLayer(property.getName(), nestedGroupId);
            existingNestedGroupId = NestedHelper.getNestedGroupId(nestedGroupIds, property);
            // an existing group id on a property without nested children does not increment the count
            if (existingNestedGroupId != null && !NestedHelper.hasNested(property)) {
                shouldIncrement = false;
            }
        }

        Collection<PropertyData> properties = new ArrayList<PropertyData>();

        String propertyId = null;

        // The existing property id is reused only when createNewId is false and the property has
        // an id. In every other case a new id is drawn from the property sequence.
        if (!createNewId && property.getId() != null) {
            propertyId = property.getId().getUid();
        }

        if (propertyId == null) {
            propertyId = com.bea.content.internal.server.dao.Environ.getSequence(PROPERTY_SEQUENCE);
        }

        // Create a propertyData object here to gather the states of the children while building.
        PropertyData propertyData = new PropertyData(propertyId, property.getName(), property.getType());
        // If parent is dirty, all children are dirty.  If any new property is dirty, all properties created
        // subsequently are dirty.
        boolean isDirty = thisParentIsDirty;
        // Dirtiness flows downward. A dirty property marks itself and every child created beneath
        // it as dirty.
        if (property.isDirty()) {
            isDirty = true;
            thisParentIsDirty = true;
        }
        propertyData.setDirty(isDirty);

        // No need to create empty values if they already exist.  Anything with a null Value should be set
        // to a real (empty) Value object.
        if (!PropertyValidator.hasValue(property)) {
            property.setValue(new Value());
        }

        String childNestedGroupId = null;

        boolean isParent = false;

        if (NestedHelper.hasNested(property)) {
            if (nestedGroupId == null) {
                childNestedGroupId = "";
            } else {
                // A value of a parent property extends the parent's group id with the running
                // value count and then resets the count for its children. For example,
                // nestedGroupId "3." with multiValuedCount 1 becomes "3.1", and the children use
                // the prefix "3.1." unless the property already has a group id in nestedGroupIds.
                // A top-level parent (nestedGroupId null) gives its children the prefix "".
                nestedGroupId += multiValuedCount;
                if (existingNestedGroupId != null) {
                    childNestedGroupId = existingNestedGroupId + '.';
                } else {
                    childNestedGroupId = nestedGroupId + '.';
                }
                multiValuedCount = 0;
            }

            isParent = true;
        }
        DEBUG.out("creating property: ", propertyData);

        // Setting the position of the Value to render it.
        int position = 1;

        Value[] values = property.getValues();
        // Arrays.asList is backed by the array, so sorting this list also reorders the array that
        // getValues returned. Values are then handled in ValueComparator order.
        List<Value> orderedValues = Arrays.asList(values);
        Collections.sort(orderedValues, new ValueComparator());

        for (Value value : orderedValues) {
            ValueData valueData = new ValueData();

            if (value != null) {
                if (DEBUG.ON) {
                    DEBUG.out("isParent: " + isParent + " property: " + property.getName());
                }
                // A position of 0 means unset. An unset value takes the running position, while a
                // set one moves the running position to its own. For example, stored positions 0,
                // 0, 5, 0 become 1, 2, 5, 6.
                if (value.getOrderedPosition() == 0) {
                    positionDebug.out("Ordering " + value + " to position " + position);
                    value.setOrderedPosition(position);
                } else {
                    position = value.getOrderedPosition();
                    positionDebug.out("Position already set on Value to " + value.getOrderedPosition());
                }

                valueData.setOrderedPosition(position);
                position++;

                // For a parent property, only the first value gets a group id and becomes the
                // parent's value row. nestedGroupId is then switched to the prefix its children
                // must use.
                if (isParent && (propertyData.getValues().size() == 0)) {
                    String calculatedId =
                          NestedHelper.calculateNestedGroupId(nestedGroupIds, existingNestedGroupId, nestedGroupId);
                    valueData.setNestedGroupId(calculatedId);
                    if (existingNestedGroupId == null && nestedGroupId != null) {
                        nestedGroupId = calculatedId + '.';
                    } else {
                        nestedGroupId = childNestedGroupId;
                    }
                } else if (nestedGroupId != null) {
                    String ngi = NestedHelper.calculateNestedGroupId(nestedGroupIds, existingNestedGroupId,
                                                                     nestedGroupId + multiValuedCount);
                    valueData.setNestedGroupId(ngi);
                }
                
                if (NestedHelper.hasNested(property) && value.getNestedValue() != null &&
                    value.getNestedValue().length > 0) {

                    Collection<PropertyDefinition> nestedPropDefs =
                          NestedHelper.getNestedPropertyDefinitions(propDefs, property.getName());

                    // Nested definitions that this value does not supply are padded with empty
                    // properties of the defined type, so every child definition still gets a row.
                    // The padding takes the group id of the value's first existing child, if that
                    // child has one.
                    List<Property> emptyProps = new ArrayList<Property>();
                    List<Property> allProps = new ArrayList<Property>();
                    for (PropertyDefinition nestedPropDef : nestedPropDefs) {
                        boolean found = false;

                        if (value.getNestedValue() != null) {
                            Property[] nestedValue = value.getNestedValue();
                            for (Property prop : nestedValue) {
                                if(prop != null){
                                if (nestedPropDef.getName().equals(prop.getName())) {
                                    found = true;
                                    break;
                                }
                                }
                            }                                
                        }
                        if (!found) {
                            Property emptyProp = new Property(nestedPropDef.getName(), new Value());
                            emptyProp.setType(nestedPropDef.getType());
                            emptyProps.add(emptyProp);
                        }
                    }
                    if (emptyProps.size() > 0) {
                        if (value.getNestedValue() != null && value.getNestedValue().length > 0) {
                            Property[] nestedValue = value.getNestedValue();
                            for (Property prop : nestedValue) {
                                allProps.add(prop);
                            }
                            if (allProps.size() > 0) {
                                String ngi = NestedHelper.getNestedGroupId(nestedGroupIds, allProps.get(0));
                                if (ngi != null) {
                                    for (Property emptyProp : emptyProps) {
                                        nestedGroupIds.put(emptyProp.getName(), ngi);
                                    }
                                }
                            }
                            allProps.addAll(emptyProps);
                        }
                        // The value is replaced by one that holds the original children followed
                        // by the padding. Only this local copy is used from here on.
                        value = new Value(allProps.toArray(new Property[allProps.size()]));
                    }

                    Property[] nestedValues = value.getNestedValue();
                    // Children are sorted with PropertyIdComparator before recursing, so their
                    // rows are created in that order.
                    Arrays.sort(nestedValues, new PropertyIdComparator());
                    for (Property prop : nestedValues) {
                        if (nestedGroupId == null) {
                            nestedGroupId = "";
                        }
                        if (prop != null) {
                            NestedHelper.validateNestedName(property.getName(), prop.getName());
                            Collection<PropertyData> propertyDatas = createPropertyLoop(prop, nestedGroupId, multiValuedCount,
                                                                                        propDefs, createNewId,
                                                                                        nestedGroupIds, thisParentIsDirty);
                            properties.addAll(propertyDatas);
                            // The child's group id entry is dropped after use, so a child of the
                            // same name under the next value does not pick it up.
                            nestedGroupIds.remove(prop.getName());
                        }
                    }
                }
                createValue(propertyData, value, valueData);
            }

            // A parent keeps a single value row, the first one. A non-parent gets one row per
            // value, and a null value adds a ValueData that has no value id.
            if (!isParent || (isParent && (propertyData.getValues().size() == 0))) {
                propertyData.addValue(valueData);
            } 
            if (DEBUG.ON) {
                DEBUG.out("shouldIncrement: " + shouldIncrement + " property: " +
                      property.getName() + " multiValuedCount before increment: " + multiValuedCount);
            }
            // The count moves once per value of a parent, so each value's children get a distinct
            // group id suffix.
            if (shouldIncrement && NestedHelper.hasNested(property)) {
                multiValuedCount++;
            }         
        }
        properties.add(propertyData);

        return properties;
    }

    private void createValue(PropertyData propertyData, Value value, ValueData valueData)
            throws RepositoryException {
        assert value != null;

        // Every call draws a new value id, even when the property id is reused.
        String valueId = com.bea.content.internal.server.dao.Environ.getSequence(VALUE_SEQUENCE);
        String propertyId = propertyData.getPropertyId();

        if (propertyId != null) {
            valueData.setPropertyId(propertyId);
        }

        valueData.setValueId(valueId);
        if (DEBUG.ON) {
            DEBUG.out("Creating ValueData valueID: " + valueId + ", propertyID :"
                  + valueData.getPropertyId());
        }
        // Only the typed field that matches the property type is filled, as the debug labels show.
        // Types without a case keep just their ids, position and group id.
        switch (propertyData.getType()) {
            case Property.BOOLEAN:
                DEBUG.out("Boolean value: ", value.getBooleanValue());
                valueData.setBooleanValue(value.getBooleanValue());
                break;
            case Property.LONG:
                DEBUG.out("Long value: ", value.getLongValue());
                valueData.setLongValue(value.getLongValue());
                break;
            case Property.DOUBLE:
                DEBUG.out("Double value: ", value.getDoubleValue());
                valueData.setDoubleValue(value.getDoubleValue());
                break;
            case Property.STRING:
                DEBUG.out("String value: ", value.getStringValue());
                valueData.setStringValue(value.getStringValue());
                break;
            case Property.CALENDAR:
                DEBUG.out("Calendar value: ", value.getCalendarValue());
                // A null calendar leaves the date unset.
                if (value.getCalendarValue() != null) {
                    valueData.setDateValue(value.getCalendarValue());
                }
                break;
            case Property.BINARY:
                BinaryValue bValue = value.getBinaryValue();
                if (bValue != null) {
                    if (DEBUG.ON) {
                        DEBUG.out("Binary name: ", bValue.getName() + ", value :" + bValue.getValue());
                    }
                    valueData.setBinaryContentType(bValue.getContentType());
                    valueData.setBinaryName(bValue.getName());
                    valueData.setBinarySize(bValue.getSize());
                    valueData.setBinaryChecksum(bValue.getChecksum());
                    valueData.setChecksumManuallySet(bValue.isChecksumManuallySet());

                    InputStream is = bValue.getValue();
                    // A binary with no stream falls back to the bytes stored under this property
                    // id.
                    if (propertyId != null && is == null) {
                        is = getPropertyBytes(propertyId);
                    }
                    valueData.setBinaryValue(is);
                }
                break;
            case Property.LINK:
                DEBUG.out("Link value: ", value.getLinkValue());
                ID linkValue = value.getLinkValue();
                // Links are stored as reference data built from the target id.
                if (linkValue != null) {
                    NodeReferenceData nrd = ReferenceHelper.getLinkDataFromId(linkValue);
                    valueData.setLinkNodeValue(nrd);
                }
                break;
        }
    }

    /**
     * Adds content to an existing node. This method should be handled like a 'save' operation.
     * The node must exist, in order to add any content.
     *
     * @param repositoryManager - The RepositoryManager instance
     * @param node the node to add to an existing node
     */
    public VirtualNode addNodeContent(RepositoryManagerImpl repositoryManager, Node node)
            throws RepositoryException {
        boolean failure = false;
        try {

            NodeValidator.validateFullId(node.getId());
            NodeValidator.validateReadOnlyRepository(node.getId().getRepositoryName());
            DEBUG.out("Node to create: ", node);

            Virtual virtual = new Virtual();
            virtual = virtual.findByPrimaryKey(node.getId().getUid());

            if (virtual.getData().getObjectClassId() != null && node.getObjectClass() != null &&
                  !virtual.getData().getObjectClassId().equals(node.getObjectClass().getId().getUid())) {
                // A node's object class can be set once. Changing it to a different one is
                // rejected.
                failure = true;
                throw new RepositoryException(textFormatter.changeObjectClassError());
            }

            validateCheckedOut(virtual.getData());

            // Content requires at least one property and an object class.
            if ((node.getProperties() == null) || (node.getProperties().length == 0) ||
                  (node.getObjectClass() == null)) {
                failure = true;
                throw new RepositoryException(textFormatter.noPropertiesError());
            }

            PropertyValidator.validateProperties(node.getProperties(), node.getObjectClass().getPropertyDefinitions());

            virtual.getData().setObjectClassId(node.getObjectClass().getId().getUid());

            Version version =
                  WorkspaceOpsHelper.getCurrentVersionFromVirtual(repositoryManager, node.getObjectClass(), virtual);

            // The incoming properties are set on the rebuilt version and then written as new rows
            // into the current version data.
            version.setProperties(node.getProperties());

            VersionData currentVersionData = virtual.getCurrentVersion(false);

            createVersionProperties(version, node.getObjectClass(), currentVersionData);

            virtual.update();

            // Remove any instances from the cache for this node.
            VirtualCacheHelper.flushVirtualNodeCacheEntry(node.getId());
            VirtualCacheHelper.flushVersionCacheEntry(node.getId(), currentVersionData.getVersionId());

            return WorkspaceOpsHelper.getVirtualNodeFromVirtual(repositoryManager, virtual);
        } finally {
            if (failure) {
                TxHelper.setTxRollback(ctx);
            }
        }
    }

    private void validateCheckedOut(NodeData data) throws RepositoryException {

        if (DEBUG.ON) {
            DEBUG.out("data.getAssignedToUserName(): ", data.getAssignedToUserName());
            DEBUG.out("getCurrentUser(): ", ContentSecurityHelper.getUserName());
        }

        // The node must be locked and have an assignee. Missing either of these fails for every
        // caller, including the kernel subject.
        if (data == null || !data.getIsLocked() || data.getAssignedToUserName() == null) {
            throw new RepositoryException(textFormatter.notLockedByUser(ContentSecurityHelper.getUserName()));
        }

        AuthenticatedSubject subject = SecurityHelper.getAuthenticatedSubject(Authentication.getCurrentSubject());
        // The kernel subject may act on a lock held by any user. Every other caller must be the
        // assigned user.
        if (!subject.equals(KERNEL_SUBJECT) &&
            !data.getAssignedToUserName().equals(ContentSecurityHelper.getUserName())) {
            throw new RepositoryException(textFormatter.notLockedByUser(ContentSecurityHelper.getUserName()));
        }

        DEBUG.out("IS LOCKED: ", data.getIsLocked());
        DEBUG.out("ASSIGNED TO USER: ", data.getAssignedToUserName());
    }

    /**
     * Renames an virtual node.  This is a special case for rename when the node exists only in the
     * virtual node table.  It will rename the virtual node specified with newName.
     *
     * @param nodeId  the id of the node to rename.
     * @param newName the new name for the node.
     */
    public void rename(ID nodeId, String newName)
            throws RepositoryException {
        try {
            NodeValidator.validateFullId(nodeId);
            NodeValidator.validateReadOnlyRepository(nodeId.getRepositoryName());
            DEBUG.out("Node Id to rename: ", nodeId);
            DEBUG.out("New Name: ", newName);

            Virtual virtual = new Virtual();
            virtual = virtual.findByPrimaryKey(nodeId.getUid());
            virtual.getData().setName(newName);
            virtual.update();

            // The whole virtual node cache is flushed after a rename.
            VirtualCacheHelper.flushVirtualNodeCache();
        } catch (RepositoryException e) {
            // If any errors occur rollback here, errors will be thrown later.
            TxHelper.setTxRollback(ctx);

            throw e;
        }
    }

    /**
     * Deletes the virtual node and all versions from the virtual node table.  It is used to delete a node
     * while it is being checked out and has a virtual node representation.
     *
     * @param context - The ContentContext for this operation.
     * @param nodeId  - the id of the node to delete.
     */
    public void delete(ContentContext context, ID nodeId) throws RepositoryException {
        try {
            NodeValidator.validateFullId(nodeId);
            NodeValidator.validateReadOnlyRepository(nodeId.getRepositoryName());

            Virtual virtual = new Virtual();
            try {
                // A missing virtual row is not an error. Both caches are flushed either way.
                virtual = virtual.findByPrimaryKey(nodeId.getUid());
                virtual.delete();
            } catch (NoSuchNodeException e) {
                // no node to delete was found so do nothing
            }

            VirtualCacheHelper.flushVirtualNodeCacheEntry(nodeId);
            VirtualCacheHelper.flushVersionsByNodeId(nodeId);

        } catch (RepositoryException e) {
            // If any errors occur rollback here, errors will be thrown later.
            TxHelper.setTxRollback(ctx);

            throw e;
        }
    }

    /**
     * Get a list of property names for the current version that are sortable at the DAO level.
     *
     * @return the set of property names.
     */
    public Set<String> getVersionNativeSortableProperties() throws RepositoryException {
        try {
            Virtual v = new Virtual();
            return v.getVersionNativeSortableProperties();
        } catch (RepositoryException e) {
            TxHelper.setTxRollback(ctx);
            throw e;
        }
    }

    /**
     * Get a list of property names for the current version that are filterable at the DAO level.
     *
     * @return the set of property names.
     */
    public Set<String> getVersionNativeFilterableProperties() throws RepositoryException {
        try {
            Virtual v = new Virtual();
            return v.getVersionNativeFilterableProperties();
        } catch (RepositoryException e) {
            TxHelper.setTxRollback(ctx);
            throw e;
        }
    }

    /**
     * Get a list of property names for the virtual node that are sortable at the DAO level.
     *
     * @return the set of property names.
     */
    public Set<String> getVirtualNodeNativeSortableProperties() throws RepositoryException {
        try {
            Virtual v = new Virtual();
            return v.getVirtualNodeNativeSortableProperties();
        } catch (RepositoryException e) {
            TxHelper.setTxRollback(ctx);
            throw e;
        }
    }

    /**
     * Get a list of property names for the virtual node that are filterable at the DAO level.
     *
     * @return the set of property names.
     */
    public Set<String> getVirtualNodeNativeFilterableProperties() throws RepositoryException {
        try {
            Virtual v = new Virtual();
            return v.getVirtualNodeNativeFilterableProperties();
        } catch (RepositoryException e) {
            TxHelper.setTxRollback(ctx);
            throw e;
        }
    }

    /**
     * Performs the specified search.
     */
    public VersionIterator search(RepositoryManagerImpl repositoryManager, ContentContext context,
                                  Search search) throws RepositoryException {
        try {
            Virtual v = new Virtual();
            List<VersionData> results = v.search(search);
            List<Version> versions = new ArrayList<Version>();
            for (VersionData vd : results) {
                ID nodeId = new ID(vd.getRepositoryName(), vd.getNodeId());
                ID objectClassId = new ID(vd.getRepositoryName(), vd.getObjectClassId());
                // Versions whose node cannot be read, or whose node the caller cannot VIEW, are
                // left out silently.
                try {
                    Node n = repositoryManager.getNodeOps().getNode(nodeId);
                    String taxonomy = ContentSecurityHelper.getTaxonomy(n);
                    boolean hasView =
                          ContentManagerFactory.getNodeManager().hasCapability(context, taxonomy, n, NodeCapability.VIEW);
                    if (!hasView) {
                        continue;
                    }
                } catch (RepositoryException e) {
                    // the version is left out when the node can't be checked
                    continue;
                }
                Version v2 =
                      new InternalVersion(vd.getWorkflowStatus(), vd.getVersionComment(), null, vd.getVersionId(),
                                          vd.getModifiedBy(),
                                          WorkspaceOpsHelper.convertDateToCalendar(vd.getModifiedDate()),
                                          nodeId,
                                          objectClassId, repositoryManager);
                versions.add(v2);
            }
            // The iterator carries no query criteria.
            return new VersionIteratorImpl(versions, null);
        } catch (RepositoryException e) {
            TxHelper.setTxRollback(ctx);
            throw e;
        }
    }

    /**
     * A version built with no node object. It keeps the node id, object class id and manager so
     * that properties can be loaded on demand.
     */
    class InternalVersion extends Version {

        private RepositoryManager repositoryManager;
        private ID objectClassId;

        public InternalVersion(int status,
                               String comment,
                               Property[] properties,
                               String versionName,
                               String modifiedBy,
                               Calendar modifiedDate,
                               ID nodeId,
                               ID objectClassId, RepositoryManager repositoryManager) {
            super(status, comment, properties, versionName, modifiedBy, modifiedDate, /*node*/null);
            this.repositoryManager = repositoryManager;
            this.objectClassId = objectClassId;
            this.nodeId = nodeId;
        }

        public boolean superHasProperties() {
            return super.getProperties() != null;
        }

        @Override
        public Property[] getProperties() {
            // With no properties given, they are fetched through the workspace ops on every call
            // and are not stored.
            if (!superHasProperties() && repositoryManager != null && getNodeId() != null) {
                try {
                    return ((WorkspaceOpsImpl) repositoryManager.getWorkspaceOps())
                          .getVersionProperties(getNodeId(), getVersionName());
                } catch (RepositoryException e) {
                    // getProperties cannot throw checked exceptions, so repository errors are
                    // wrapped as runtime errors.
                    throw new RepositoryRuntimeException(e);
                }
            }
            return super.getProperties();
        }

        public Property getProperty(String name) {

            try {
                // The object class is looked up on every call to resolve the property by name,
                // including nested names.
                ObjectClass oc = repositoryManager.getObjectClassOps().getObjectClass(objectClassId);
                return NestedHelper.getProperty(name, getProperties(), objectClassId.getRepositoryName(), oc);
            } catch (ValueOutOfBoundsException e) {
                throw new RepositoryRuntimeException(e.getMessage(), e, false);
            } catch (RepositoryException e) {
                throw new RepositoryRuntimeException(e);
            }
        }
    }
}
