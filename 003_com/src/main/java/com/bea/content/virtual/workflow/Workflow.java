package com.bea.content.virtual.workflow;

import com.bea.content.AuthenticationException;
import com.bea.content.AuthorizationException;
import com.bea.content.ContentContext;
import com.bea.content.ID;
import com.bea.content.NoSuchNodeException;
import com.bea.content.Node;
import com.bea.content.RepositoryException;
import com.bea.content.RepositoryRuntimeException;
import com.bea.content.TransitionNotFoundException;
import com.bea.content.federated.ContentSecurityHelper;
import com.bea.content.federated.internal.KernelRunAsHelper;
import com.bea.content.manager.i18n.InternalAPIExceptionTextFormatter;
import com.bea.content.manager.i18n.ManagerExceptionTextFormatter;
import com.bea.content.manager.internal.delegate.DelegateFactory;
import com.bea.content.manager.internal.delegate.IDelegate;
import com.bea.content.manager.internal.delegate.LatestWorkflowOpsDelegate;
import com.bea.content.spi.WorkflowOps;
import com.bea.content.virtual.internal.WorkspaceOpsHelper;
import com.bea.content.virtual.workflow.schema.WorkflowDocument;
import com.bea.content.virtual.workflow.schema.WorkflowDocument.Workflow.Status;
import com.bea.content.virtual.workflow.schema.WorkflowDocument.Workflow.Transition.ToStatus;
import com.bea.p13n.entitlements.Authorization;
import com.bea.p13n.entitlements.common.EntitlementsException;
import com.bea.p13n.entitlements.management.internal.SecurityHelper;
import com.bea.p13n.entitlements.policy.SecurityPolicyItem;
import com.bea.p13n.entitlements.resource.P13nResource;
import com.bea.p13n.entitlements.resource.P13nSecurityResource;
import com.bea.p13n.management.ApplicationHelper;
import com.bea.p13n.security.Authentication;
import com.bea.p13n.util.debug.Debug;
import com.bea.xml.XmlException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.math.BigInteger;
import java.security.AccessController;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import weblogic.security.acl.internal.AuthenticatedSubject;
import weblogic.security.service.PrivilegedActions;

/**
 * Workflow definition with its metadata. The parsed document and the ops delegate are transient.
 * After deserialization both are rebuilt on first use from the id's repository name. The status
 * text map is serialized with the object.
 */
public class Workflow implements Serializable {

    /**
     * The server kernel identity. It is used both to skip the constraint checks and to run the
     * policy lookup.
     */
    private static final AuthenticatedSubject kernelId =
      (AuthenticatedSubject)AccessController.doPrivileged(PrivilegedActions.getKernelIdentityAction());
    private static final ManagerExceptionTextFormatter textFormatter = new ManagerExceptionTextFormatter();

    private static final Debug DEBUG = Debug.getInstance(Workflow.class);
    /**
     * Status ids as they appear in the workflow document.
     */
    public static final int DRAFT = 1;
    public static final int READY = 2;
    public static final int REJECTED = 3;
    public static final int PUBLISHED = 4;
    public static final int RETIRED = 5;
    /**
     * Used as the from-status id of the fallback transition that applies when a status has no
     * transition of its own.
     */
    public static final int UNDEFINED = -1;

    public static final String WORKFLOW_STATUS_FIELD = "cm_lifeCycleStatus";

    private ID id;
    private String name;
    private String comment;
    // Loaded lazily from the workflow ops delegate when first used.
    private transient WorkflowDocument document;
    private transient LatestWorkflowOpsDelegate workflowOpsDelegate;
    private boolean isInheritedOnTarget;
    private Date createdDate;
    private Date modifiedDate;
    /**
     * Built on the first getStatusText call and never rebuilt, so later changes to the document
     * are not reflected.
     */
    private HashMap<Integer, String> statusTextMap;

    private static final long serialVersionUID = 892037845721L;


    /**
     * Leaves all fields unset.
     */
    public Workflow ( ID id, String name, String comment,
                       WorkflowDocument document, WorkflowOps spiWorkflowOps,
                       boolean isInheritedOnTarget, Date createdDate, Date modifiedDate) {
    }

    public Workflow ( ID id, String name, String comment,
                      WorkflowDocument document, IDelegate workflowOps,
                      boolean isInheritedOnTarget, Date createdDate, Date modifiedDate) {
        super();
        this.id = id;
        this.name = name;
        this.comment = comment;
        this.document = document;
        // A delegate that is not a LatestWorkflowOpsDelegate fails here with ClassCastException. A
        // null delegate is accepted and looked up later.
        workflowOpsDelegate = (LatestWorkflowOpsDelegate) workflowOps;
        this.isInheritedOnTarget = isInheritedOnTarget;
        this.createdDate = createdDate;
        this.modifiedDate = modifiedDate;

    }

    public Workflow ( ID id, String name, String comment,
                      WorkflowDocument document,
                      Date createdDate, Date modifiedDate) {
        // The cast selects the IDelegate constructor. A bare null would be ambiguous with the
        // WorkflowOps overload.
        this(id, name, comment, document, (IDelegate)null, false,
           createdDate, modifiedDate);
    }

    public Workflow ( ID id, String name, String comment,
                      Date createdDate, Date modifiedDate) {
        this(id, name, comment, null, (IDelegate)null, false,
           createdDate, modifiedDate);
    }

    /**
     * False only means nothing has been parsed and cached yet, not that the workflow has no
     * document.
     */
    public boolean isWorkflowDocumentLoaded() {
        return document != null;
    }

    public ID getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public Date getModifiedDate() {
        return modifiedDate;
    }

    /**
     * Fetches and parses the document once and then caches it, so later calls never reach the
     * delegate. Parse and read errors surface as RepositoryException.
     */
    private WorkflowDocument getDocument() throws RepositoryException {
        if (document != null) return document;
        // Reuses the delegate given to the constructor or setWorkflowOps, if any.
        workflowOpsDelegate = selectWorkflowOpsDelegate();
        byte[] data = workflowOpsDelegate.getWorkflowDocument(id);
        try {
            document = WorkflowDocument.Factory.parse(new ByteArrayInputStream(data));
            return document;
        } catch (XmlException e) {
            throw new RepositoryException(e);
        } catch (IOException e) {
            throw new RepositoryException(e);
        }
    }

  /**
   * Get the beginning state for the workflow.
   *
   * @return The begin status id
   * @throws RepositoryException
   */
  public int getBeginStatus() throws RepositoryException {
        return this.getDocument().getWorkflow().getBeginStatus().getId().intValue();
    }

  /**
   * Returns the first transition whose from-status id equals status. Later duplicates are ignored,
   * and null is returned when none match.
   */
  private WorkflowDocument.Workflow.Transition getTransition(int status) throws RepositoryException {
        if (this.getDocument() == null) {
            throw new RepositoryException(textFormatter.documentNotInitialized());
        }
        WorkflowDocument.Workflow wf = this.getDocument().getWorkflow();
        WorkflowDocument.Workflow.Transition[] transitions = wf.getTransitionArray();

        for (WorkflowDocument.Workflow.Transition trans : transitions) {
        WorkflowDocument.Workflow.Transition.FromStatus fs =
            trans.getFromStatus();
        BigInteger bi = fs.getId();
        // BigInteger.intValue keeps only the low 32 bits, so an id of 2^32 + 1 compares equal to
        // 1. Every id comparison in this class does the same.
        int fromStatusId = bi.intValue();
        if (fromStatusId == status) {
            return trans;
        }
    }

        return null;
  }

  /**
   *  Get the transitions available for this Node given the current status,
   *      as defined in the workflow document.
   *
   * @param context The ContentContext that would be used for performing the action
   * @param node    The Node used to determine user credentials and to use for the WorkflowAction context
   * @param originStatus current status. This value should be obtained from the
   *                        currentStatus field for the node being checked-in
   *
   * @return a List of available transitions
   */
  public List<Integer> getStatusTransitions(ContentContext context, Node node, int originStatus) {
    List<Integer> list = new ArrayList<Integer>();
    try {
            WorkflowDocument.Workflow.Transition te =
                getTransition(originStatus);

            // The UNDEFINED fallback applies only to statuses the document does not declare. For
            // example, if status 5 is declared but has no transition, the result is an empty list.
            // An undeclared status 9 uses the transitions from -1.
            if (te == null) {
            String value = getStatusText().get(originStatus);
            if (value == null) {
                te = getTransition(UNDEFINED);
            }
        }

        if (te == null) {
                return list;
        }

            WorkflowDocument.Workflow.Transition.ToStatus[] toStatuses =
                te.getToStatusArray();

            for (WorkflowDocument.Workflow.Transition.ToStatus toStatus : toStatuses) {
                Integer stat = toStatus.getId().intValue();

                    // Targets with no constraints are offered to everyone, without any subject
                    // check.
                    if (toStatus.getRoleConstraintArray().length == 0 &&
                        toStatus.getCapabilityConstraintArray().length == 0) {
                        list.add(stat);
                    } else {
                boolean canAdd = isValidUserForRole_Capability(context, node,
                                                               toStatus.getCapabilityConstraintArray(),
                                                               toStatus.getRoleConstraintArray());
                if (canAdd) {
                            list.add(stat);
                        }
            }
                }

            return list;
        } catch (Exception e) {
            // Every failure, including parsing and role lookup, is rethrown unchecked.
            throw new RepositoryRuntimeException(e);
    }
  }

    /**
     * Get a list of the Workflow Actions associated with this transition.
     * If there is no transition from the "fromState", the "Undefined" transition is used.
     * Only the Workflow Actions from the specified "fromState" that also match the "toState" will be retrieved.  Others
     * will be ignored.
     *
     * @param context   The ContentContext that would be used for performing the action
     * @param node      The Node used to determine user credentials and to use for the WorkflowAction context
  * @param fromState The statusId
     * @param toState   New statusId
     * @return A List of defined actions (empty if the user lacks access), or null if no such transition is defined.
     */
    public List<WorkflowAction> getTransitionActions(ContentContext context, Node node, int fromState, int toState)
            throws IOException, XmlException, ClassNotFoundException,
            InstantiationException, IllegalAccessException,
      EntitlementsException, RepositoryException {
    List<WorkflowAction> actionList = new ArrayList<WorkflowAction>();
        WorkflowDocument.Workflow.Transition transition =
            getTransition(fromState);

        if (DEBUG.ON) {
            DEBUG.out("Source Transition : " + fromState + ", target : " + toState + ", transition : " + transition);
        }

        // Unlike getStatusTransitions, this falls back to UNDEFINED whenever fromState has no
        // transition, whether or not fromState is declared.
        if (transition == null) {
            transition = getTransition(UNDEFINED);
            DEBUG.out("Undefined Transition : ", transition);
        }

    if (transition == null) {
      return null;
    }

        WorkflowDocument.Workflow.Transition.ToStatus[] toStatuses =
            transition.getToStatusArray();

        boolean foundTargetStatus = false;

        for (WorkflowDocument.Workflow.Transition.ToStatus toStatus : toStatuses) {
            int stat = toStatus.getId().intValue();

            DEBUG.out("The toStatus value is : ", stat);

            // If toState is listed more than once, each accessible entry adds its actions. A
            // denied entry stops the scan.
            if (stat == toState) {
                foundTargetStatus = true;
                // Found the appropriate toStatus.  Check to see if allowed for user
                boolean hasAccess =
                    isValidUserForRole_Capability(context, node,
                                                  toStatus.getCapabilityConstraintArray(),
                                                  toStatus.getRoleConstraintArray());

                // No actions if the user lacks access to the new status
                if (!hasAccess) break;

                // Pull out the action classes.
                WorkflowDocument.Workflow.Transition.ToStatus.Action[] actions =
                    toStatus.getActionArray();

                for (WorkflowDocument.Workflow.Transition.ToStatus.Action action : actions) {
                    String actionStr = action.getClass1();

                    DEBUG.out("\tAction Class for the toStatus is :",
                              actionStr);

                    // Each call loads the named class and creates a fresh instance through its
                    // public no-argument constructor. A class that does not implement
                    // WorkflowAction fails with ClassCastException.
                    Class<?> actionClass = Class.forName(actionStr);
                    WorkflowAction wa = (WorkflowAction)actionClass.newInstance();
                    actionList.add(wa);
                }
            }
        }

        // Null means toState is not a target of the transition. An empty list means access was
        // denied or no actions are defined.
        if (!foundTargetStatus) return null;

    return actionList;
  }

    /**
     * Check to verify that the Node meets the Capabilities and Roles
     * required by the state/status to transition FROM.  This method just
     * checks the access only.
     *
   * @param context     The ContentContext used to determine permissions
     * @param node        The Node to check for validity
   * @param status      The status to transition from
     * @throws NoSuchNodeException
     * @throws AuthenticationException
     * @throws AuthorizationException
     * @throws TransitionNotFoundException If a transition is not defined
     * @return The access permission
     */
    public boolean hasTransitionAccess(ContentContext context, Node node, int status)
            throws IOException, XmlException, AuthenticationException,
            AuthorizationException, TransitionNotFoundException,
            NoSuchNodeException, RepositoryException {

        // There is no UNDEFINED fallback here. Only the from-status constraints of the exact
        // transition are checked.
        WorkflowDocument.Workflow.Transition transition =
            getTransition(status);

        if (transition == null) {
            throw new TransitionNotFoundException(
                textFormatter.transitionNotFound(String.valueOf(status), getName(), node.getPath()));
        }

        WorkflowDocument.Workflow.Transition.FromStatus fromStatus =
            transition.getFromStatus();

        return isValidUserForRole_Capability(context, node,
                                             fromStatus.getCapabilityConstraintArray(),
                                             fromStatus.getRoleConstraintArray());
    }

    /**
     * Perform a check to see if the user has access to move from statusId1 to statusId2.  If there is a transition
     * defined to go from state 1 to state 2, use the capability/role data from that transition.  If there is no
     * such transition, then use the "Undefined" transition capability/role data.  If that isn't defined either, then
     * a TransitionNotFoundException is thrown.
     *
   * @param context          The ContentContext used to determine permissions
     * @param node             The Node to check for validity
   * @param fromStatus       The starting state
   * @param toStatus          The target state to transition to
     * @throws NoSuchNodeException
     * @throws AuthenticationException
     * @throws AuthorizationException
     * @throws TransitionNotFoundException An incompatible status was given that does not exist in the Workflow xml
     * @return The access permission
     */
    public boolean hasCheckinAccess(ContentContext context, Node node, int fromStatus,
                                    int toStatus)
            throws IOException, XmlException, AuthenticationException,
            AuthorizationException, TransitionNotFoundException,
      NoSuchNodeException, EntitlementsException, RepositoryException {

        WorkflowDocument.Workflow.Transition transition =
            getTransition(fromStatus);

    if (transition == null) {
            transition = getTransition(UNDEFINED);
        }
        // "Undefined" is used only in the exception messages below.
        String fromStatusText = getStatusText().get(Integer.valueOf(fromStatus)) != null
                ? getStatusText().get(Integer.valueOf(fromStatus)) : "Undefined";

    if (transition == null) {
      throw new TransitionNotFoundException(
          textFormatter.transitionNotFound(fromStatusText, getStatusText().get(Integer.valueOf(toStatus)), getName(),
                  node.getPath()));
    }

        ToStatus toStatusXML = null;
        ToStatus[] toStatuses = transition.getToStatusArray();

        // There is no break, so if toStatus is listed more than once, the last entry's constraints
        // apply.
        for (ToStatus toStatXML : toStatuses) {
            if (toStatXML.getId().intValue() == toStatus) {
                toStatusXML = toStatXML;
            }
        }

        // Decides only which message to use: a declared status that cannot be reached, or a status
        // the document does not declare at all.
        if (toStatusXML == null) {
            Status[] statusArray = getDocument().getWorkflow().getStatusArray();
            boolean foundStatus = false;

            for (Status status : statusArray) {
                if (status.getId().intValue() == toStatus) {
                    foundStatus = true;
                }
            }

            if (foundStatus) {
                throw new TransitionNotFoundException(textFormatter.transitionNotFound(fromStatusText,
                                                                                       getStatusText().get(Integer.valueOf(toStatus)),
                                                                                       getName(), node.getPath()));
            } else {
                throw new TransitionNotFoundException(textFormatter.statusNotFound(String.valueOf(toStatus),
                                                                                   getName(), node.getPath()));
            }
    }

        return isValidUserForRole_Capability(context, node,
                                             toStatusXML.getCapabilityConstraintArray(),
                                             toStatusXML.getRoleConstraintArray());
        }

    /**
     * Every capability constraint must pass, each by the user holding any one of its roles. If any
     * role constraints exist, holding one of them decides the result on its own. For example, a
     * failed capability plus a held role gives true. With no constraints of either kind the result
     * is true.
     */
    private boolean isValidUserForRole_Capability(ContentContext context, Node node,
                                                  String[] capabilityConstraints,
                                                  String[] roleConstraints)
            throws AuthenticationException, AuthorizationException,
            NoSuchNodeException, RepositoryException {

        // The kernel identity is always allowed
    AuthenticatedSubject subject = SecurityHelper.getAuthenticatedSubject(
            Authentication.getCurrentSubject());
        if (subject.equals(kernelId)) return true;

        // Stays true when there are no capability constraints.
        boolean isValidUser = true;   // Assume this is going to be a valid user

        // Stops at the first capability the user lacks.
        for (String capabilityConstraint : capabilityConstraints) {
            Set<String> capRoles =
                getRolesForCapability(context, node, capabilityConstraint);
      if (!isUserInRole(context, capRoles)) {
        isValidUser = false;
          break;
      }
        }

      Set<String> roles = new HashSet<String>();

        for (String roleConstraint : roleConstraints) {
            roles.add(roleConstraint);
        }

        // When role constraints exist, their result replaces the capability result
        if (roles.size() > 0) {
            isValidUser = isUserInRole(context, roles);
        }

        return isValidUser;
    }

    /**
     * True as soon as the user holds any one role in the set. A null role map or an empty set
     * gives false.
     */
    private boolean isUserInRole(ContentContext context, Set<String> set) throws RepositoryException {

        Map roles = WorkspaceOpsHelper.getRoleMap(context);

        if (roles == null) return false;

        for (String role : set) {
            boolean isInRole = Authorization.isUserInRole(role, roles);

            if (DEBUG.ON) {
        DEBUG.out(">>>> Passed in Role : " + role + ", isUserInRole : " + isInRole);
      }

            if (isInRole) return true;
        }

        return false;
    }

    /**
     * Collects the roles from every policy on the capability for the node's taxonomy resource. The
     * policy lookup runs as the kernel identity, so the caller's own rights do not limit it.
     */
    public Set<String> getRolesForCapability(ContentContext context, Node node, String capability)
            throws AuthenticationException, AuthorizationException,
            NoSuchNodeException, RepositoryException {
    String resourceId = ContentSecurityHelper.getTaxonomy(node);
    DEBUG.out("ResourceID : ", resourceId);

    P13nResource resource =
      new P13nSecurityResource(ApplicationHelper.getNonVersionedAppName(), null, resourceId, capability);

    List<String> list;

    try {
            KernelRunAsHelper.ListPoliciesForResource policyLookup = new KernelRunAsHelper.ListPoliciesForResource(resource);
      // In each row, element 0 is skipped and the remaining elements are read as
      // SecurityPolicyItem.
      Object[][] resourceArray = policyLookup.execute(kernelId);
      // When no policies exist at all, the result is empty and "Admin" is not added. Policies that
      // have no roles still yield "Admin".
      if (resourceArray == null) return new HashSet<String>();
      list = new ArrayList<String>();

      for (Object[] outerArray : resourceArray) {
                for (int j = 0; j < (outerArray.length - 1); j++) {
                    SecurityPolicyItem resName = (SecurityPolicyItem) outerArray[j + 1];
          if (resName != null) {
            if (resName.getRoleList() != null) {
                if (DEBUG.ON) {
                  DEBUG.out("Found Roles for Item : " + resName.getResourceId()
                      + ", size : " + resName.getRoleList().size());
                }

              list.addAll(resName.getRoleList());
            }
          }
        }
      }
    } catch (Exception e) {
      // Any lookup failure, including a row element that is not a SecurityPolicyItem, becomes a
      // RepositoryException.
      throw new RepositoryException(e);
        }

    // The Admin role always holds the capability
    list.add("Admin");

    if (DEBUG.ON) {
      DEBUG.out(">>>> Returning Published Roles : " + list.size());

      for (String role : list) {
        DEBUG.out(">>>> Published Role : ", role);
          }
      }

    // Roles repeated across policies collapse to one entry.
    return new HashSet<String>(list);
  }

    /**
     * @return A Map of Integer status as key and String text as the value
     */
    public Map<Integer, String> getStatusText() throws RepositoryException {
        // Returns the cached map itself, not a copy, so a caller's changes persist.
        if (statusTextMap != null) return statusTextMap;

        statusTextMap = new LinkedHashMap<Integer, String>();
        Status[] statuses = getDocument().getWorkflow().getStatusArray();

        for (Status status : statuses) {
            BigInteger b = status.getId();
            // Keeps document order. If an id appears twice, the later text replaces the earlier
            // one.
            statusTextMap.put(b.intValue(), status.getText());
        }

        // Set default "undefined" text if the xml doesn't define it
        if (statusTextMap.get(UNDEFINED) == null)
            statusTextMap.put(UNDEFINED, "UNDEFINED");
        return statusTextMap;

    }

    public boolean isInheritedOnTarget() {
        return isInheritedOnTarget;
    }

    public void setInheritedOnTarget(boolean isInheritedOnTarget) {
        this.isInheritedOnTarget = isInheritedOnTarget;
    }

    public void setWorkflowOps(IDelegate ops) {
        // A non-null delegate of another type fails with ClassCastException.
        workflowOpsDelegate = (LatestWorkflowOpsDelegate)ops;
    }

    /**
     * Selects a workflow ops delegate
     */
    private LatestWorkflowOpsDelegate selectWorkflowOpsDelegate() throws RepositoryException {
        // On first use the delegate is found by the id's repository name. If none is registered,
        // the lookup fails with AuthenticationException rather than returning null.
        if (workflowOpsDelegate == null) {
            String repositoryName = this.getId().getRepositoryName();
            LatestWorkflowOpsDelegate wopsDel = DelegateFactory.getWorkflowOpsDelegate(repositoryName);
            if (wopsDel == null) {
                InternalAPIExceptionTextFormatter formatter = new InternalAPIExceptionTextFormatter();
                throw new AuthenticationException(formatter.getLatestWorkflowOpsError(repositoryName));
            } else {
                workflowOpsDelegate = wopsDel;
            }
        }

        return workflowOpsDelegate;
    }


}
