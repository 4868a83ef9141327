/*
 * Answers workflow questions for repository nodes from an XML workflow document that is parsed
 * once per repository and kept in a static map shared by every instance. getTransition finds the
 * transition for a from-status, and getStatusTransitions, getTransitionActions and
 * hasTransitionAccess read its to-status or from-status entries. Each entry's capability and role
 * constraints are checked by isValidUserForRole_Capability. That method resolves capabilities to
 * roles through security policies on the node's tab-separated resource id, built by buildTaxonomy.
 * isUserInRole then tests the current user against those roles.
 */
package com.bea.content.virtual.lifecycle;

import com.bea.content.AuthenticationException;
import com.bea.content.AuthorizationException;
import com.bea.content.ContentContext;
import com.bea.content.ID;
import com.bea.content.NoSuchNodeException;
import com.bea.content.Node;
import com.bea.content.RepositoryException;
import com.bea.content.RepositoryRuntimeException;
import com.bea.content.manager.RepositoryConfig;
import com.bea.content.manager.RepositoryManager;
import com.bea.content.manager.internal.RepositoryHelper;
import com.bea.content.virtual.workflow.WorkflowAction;
import com.bea.content.virtual.workflow.schema.WorkflowDocument;
import com.bea.content.virtual.workflow.schema.WorkflowDocument.Workflow;
import com.bea.p13n.entitlements.Authorization;
import com.bea.p13n.entitlements.common.EntitlementsException;
import com.bea.p13n.entitlements.management.SecurityPolicyManager;
import com.bea.p13n.entitlements.policy.SecurityPolicyItem;
import com.bea.p13n.entitlements.resource.HierarchyRoleResource;
import com.bea.p13n.entitlements.resource.P13nResource;
import com.bea.p13n.entitlements.resource.P13nSecurityResource;
import com.bea.p13n.entitlements.service.P13nContextHandler;
import com.bea.p13n.management.ApplicationHelper;
import com.bea.p13n.util.debug.Debug;
import com.bea.xml.XmlException;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 *
 * This class reads from a life cycle xml file configured per repository.
 *    The default location for this file is:
 *           com/bea/content/virtual/workflow/schema/default-workflow.xml
 *    
 *  The life cycle statuses are:
 *    1=new or Draft
 *    2=Ready
 *    3=Rejected
 *    4=Published
 *    5=Retired
 *
 */
@Deprecated
public class LifeCycle implements java.io.Serializable
{
	private static final long serialVersionUID = 987234611L;
    public static final String DEFAULT_LIFECYCLE_LOCATION =
          "com/bea/content/virtual/workflow/schema/default-workflow.xml";
    private static final Debug DEBUG =
          Debug.getInstance(LifeCycle.class);
    public static final int DRAFT = 1;
    public static final int READY = 2;
    public static final int REJECTED = 3;
    public static final int PUBLISHED = 4;
    public static final int RETIRED = 5;
    public static final String LIFECYCLE_STATUS_FIELD =
          "cm_lifeCycleStatus";
    protected RepositoryManager repositoryManager;
 	/**
 	 * Keyed by repository name and guarded by synchronizing on the map itself; entries are only
 	 * added, so a repository's first parsed document is reused from then on, and being static the
 	 * map is not part of a serialized instance.
 	 */
 	private static HashMap workflowDocumentMap = new HashMap();

    /**
     * The repository manager is used only by buildTaxonomy, to fetch a node's ancestry.
     */
    public LifeCycle(RepositoryManager repositoryManager)
    {
        this.repositoryManager = repositoryManager;
    }

    /**
     * Returns the transition whose from-status matches the given status,
     * loading the repository's workflow document if it is not cached yet.
     *
     * @throws IllegalArgumentException if no transition exists for the status
     */
    private WorkflowDocument.Workflow.Transition getTransition(
          ID nodeId, int status)
          throws IOException, XmlException, RepositoryException
    {
        // The cache key is the repository name alone, so every node of one repository follows the
        // same workflow.
        String repositoryName = nodeId.getRepositoryName();

        WorkflowDocument ld;
        synchronized (workflowDocumentMap) {
            ld = (WorkflowDocument)workflowDocumentMap.get(repositoryName);
        }

        // On a cache miss the document is parsed and stored by retrieveLifeCycleMap; parse or IO
        // errors propagate from here.
        if(ld == null){
             ld = retrieveLifeCycleMap(status, repositoryName);
        }
		
		
        Workflow lifeCycle = ld.getWorkflow();
        Workflow.Transition[] transitions = lifeCycle.getTransitionArray();
        // Linear scan in document order; the first transition whose from-status id equals the
        // status is returned, e.g. status 2 matches the transition with FromStatus id 2.
        for(int i = 0; i < transitions.length; i++)
        {
            Workflow.Transition.FromStatus fromStatus =
                    transitions[i].getFromStatus();
            BigInteger bi = fromStatus.getId();            
            if(bi.intValue() == status)
            {
                return transitions[i];
            }
        }

        // Unchecked, so callers that declare only checked exceptions still pass it upward;
        // getStatusTransitions wraps it in RepositoryRuntimeException.
        throw new IllegalArgumentException(
              "Unknown transition element for status :" + status);
    }

    /**
     * This method returns the life cycle states the current user may move
     * the node to from the given state.
     *
     * @param nodeId
     * @param currentStatus
     *
     * @return Next life cycle statuses as Integers
     */
    public List getStatusTransitions(ContentContext context, ID nodeId, int currentStatus)
    {
        // Collects the to-status ids, as Integers and in document order, that the user may move
        // to; a to-status with no constraints is always included.
        List list = new ArrayList();
        try
        {
			Workflow.Transition te = getTransition(nodeId, currentStatus);
            Workflow.Transition.ToStatus[] ts = te.getToStatusArray();
            Workflow.Transition.ToStatus toStatus = null;
            Integer stat = null;
            for(int i = 0; i < ts.length; i++)
            {
                toStatus = ts[i];
                stat = toStatus.getId().intValue();

                // check for any capabilities or roles specified
                if(toStatus.getRoleConstraintArray().length == 0 &&
                   toStatus.getCapabilityConstraintArray().length == 0)
                {
                    list.add(stat);
                }
                else
                {
                    // A constrained to-status is included only when the user passes both its
                    // capability and its role constraints.
                    boolean canAdd = isValidUserForRole_Capability(context, nodeId,
                          toStatus.getCapabilityConstraintArray(),
                          toStatus.getRoleConstraintArray());
                    if (canAdd)
                        list.add(stat);

                }
            }            
        }
        catch (Exception e)
        {
            System.out.println("*********************** Exception is  :::: " + e.getMessage() + "*********************");
            // Any failure, including an unknown current status or an entitlements error, is
            // rethrown unchecked, so a partial list is never returned.
            throw new RepositoryRuntimeException(e);
        }
        return list;
    }

    /** @deprecated for debug only */
    @Deprecated
    public String debugGetStatusText(int status)
    {
        // Maps the five status constants to lowercase names; any other value gives "Unknown
        // state".
        switch(status)
        {
            case DRAFT:
                return "draft";
            case READY:
                return "ready";
            case REJECTED:
                return "rejected";
            case PUBLISHED:
                return "published";
            case RETIRED:
                return "retired";
        }
        return "Unknown state";
    }

    /**
     * Returns fresh WorkflowAction instances for the to-status entries whose id equals toState; if
     * toState is not listed for fromState the list is empty.
     */
    public List getTransitionActions(ContentContext context, ID nodeId, int fromState, int toState)
          throws IOException, XmlException, ClassNotFoundException,
          InstantiationException, IllegalAccessException, AuthenticationException,
          AuthorizationException, NoSuchNodeException,
          EntitlementsException, RepositoryException
    {

        List actionList = new ArrayList();

        Workflow.Transition transition = getTransition(nodeId, fromState);

        Workflow.Transition.ToStatus[] toStatuses = transition.getToStatusArray();
        Workflow.Transition.ToStatus toStatus = null;
        int stat = 0;
        for(int i = 0; i < toStatuses.length; i++)
        {
            toStatus = toStatuses[i];
            stat = toStatus.getId().intValue();
            if (stat == toState)
            {
                boolean hasAccess = isValidUserForRole_Capability(context, nodeId,
                      toStatus.getCapabilityConstraintArray(),
                      toStatus.getRoleConstraintArray());
                // When the user fails the constraints of a matching to-status, the list collected
                // so far is returned at once and later entries are not examined.
                if (!hasAccess)
                    return actionList;

                Workflow.Transition.ToStatus.Action[] actions = toStatus.getActionArray();

                for(int j = 0; j < actions.length; j++)
                {
                    // The action element's class attribute holds a class name loaded through
                    // Class.forName with this class's loader.
                    String action = actions[j].getClass1();
                    Class actionClass = Class.forName(action);
                    // Needs an accessible no-arg constructor, and the class must implement
                    // WorkflowAction or the cast throws ClassCastException.
                    WorkflowAction lifeCycleAction = (WorkflowAction)actionClass.newInstance();
                    actionList.add(lifeCycleAction);
                }
            }
        }

        return actionList;
    }

    /**
     * Checks the constraints on the from-status of the transition for status, not on any
     * to-status.
     */
    public boolean hasTransitionAccess(ContentContext context, ID nodeId,
          int status)
          throws IOException, XmlException,
          AuthenticationException, AuthorizationException,
		  NoSuchNodeException, EntitlementsException, RepositoryException
    {
		Workflow.Transition transition = getTransition(nodeId, status);
	    Workflow.Transition.FromStatus fromStatus = transition.getFromStatus();

	    return isValidUserForRole_Capability(context, nodeId,
	          fromStatus.getCapabilityConstraintArray(),
	          fromStatus.getRoleConstraintArray());

    }

    /**
     * Each capability must be met on its own, meaning the user holds at least one role granted
     * that capability. If any role constraints are given, the user must also hold at least one of
     * them. Empty arrays impose nothing, so both empty gives true. Example: capabilities
     * [can_publish] and roles [Editor, Author] require a publish role or Admin, plus Editor or
     * Author.
     */
    private boolean isValidUserForRole_Capability(ContentContext context,
											  ID nodeId,
											  String[] capabilityConstraints,
											  String[] roleConstraints)
    throws AuthenticationException, AuthorizationException, NoSuchNodeException,
		   RepositoryException, EntitlementsException
    {

        // check for any capabilities specified
        boolean isValidUser = true;

        // Stops at the first capability the user lacks, so later capabilities are never looked up.
        for (int j=0;j<capabilityConstraints.length;j++){
              Set capRoles = getRolesForCapability(nodeId, capabilityConstraints[j]);
              if (!isUserInRole(context,capRoles)){
                  isValidUser = false;
                  break;
              }
        }

        // check for any roles specified
        if (!isValidUser)
            return isValidUser;

        Set roles = new HashSet();
        for (int j=0;j<roleConstraints.length;j++)
            roles.add(roleConstraints[j]);

        // An empty role list leaves the result as the capability check decided it.
        if (roles.size() > 0 && !isUserInRole(context,roles))
            isValidUser = false;

        return isValidUser;
    }

    /**
     * Locks this instance rather than the class, so other instances may parse concurrently. The
     * location comes from the repository's workflow_location property, or the default when that is
     * absent, and is read as a class-path resource.
     */
    private synchronized WorkflowDocument retrieveLifeCycleMap(int status, String repositoryName)
    throws RepositoryException, IOException, XmlException
    {
        RepositoryConfig rconfig = RepositoryHelper.getRepositoryConfig(repositoryName);
        String resource_stream = rconfig.getProperties().getProperty("workflow_location");
        if (resource_stream == null)
              resource_stream = DEFAULT_LIFECYCLE_LOCATION;
        InputStream is = this.getClass().getClassLoader().getResourceAsStream(
              resource_stream);

        // Parse errors propagate to the caller.
        WorkflowDocument ld;
        try {
            ld = WorkflowDocument.Factory.parse(is);
        } finally {
            // The stream is closed whether or not parsing succeeds.
            if (is != null)
                is.close();
        }
		
		// Stored under the map's lock so the synchronized read in getTransition sees the parsed
		// document.
		synchronized (workflowDocumentMap) {
			workflowDocumentMap.put(repositoryName, ld);
		}
        
        return ld;
    }

    /**
     * Returns true as soon as the user holds any role in the set; an empty set returns false.
     */
    public boolean isUserInRole(ContentContext context, Set set) throws EntitlementsException
    {
        P13nContextHandler contextHandler = context.getP13nContextHandler();

        // Roles are evaluated against the admin role policy pool hierarchy resource of the
        // non-versioned application name.
        HierarchyRoleResource resource = new HierarchyRoleResource(
              ApplicationHelper.getNonVersionedAppName(), null,
              "com_bea_p13n_admin_role_policy_pool", "");

        // The user's roles are computed once per call and each named role is then tested against
        // that map.
        Map map = Authorization.getRoles(resource, contextHandler);
		
		Iterator it = set.iterator();
		while (it.hasNext()) {
			String role = (String) it.next();
	        boolean isInRole = Authorization.isUserInRole(role, map);        
	        if(DEBUG.ON) {
	            DEBUG.out(">>>> Passed in Role : " + role + ", isUserInRole : " + isInRole);
	        }            
	        if (isInRole) {
	            return true;
	        }			
		}
		
		return false;
    }

    /**
     * To get the roles for publish capabilities and Admin user as well to publish the node for every role
     * @param nodeId
     * @return the roles allowed to publish the node
     */
    public Set getPublishRolesForNode(ID nodeId) throws AuthenticationException,
		                                                AuthorizationException, NoSuchNodeException, RepositoryException {
    	// Publish roles are the roles granted the can_publish capability, plus Admin as added by
    	// getRolesForCapability.
    	return this.getRolesForCapability(nodeId, "can_publish");
    }
    
    /**
     * Builds a security resource from the node's taxonomy id and the capability, then gathers the
     * role lists of every policy item listed for it.
     */
    public Set getRolesForCapability(ID nodeId, String capability)
                throws AuthenticationException,
		        AuthorizationException, NoSuchNodeException,
		        RepositoryException
    {

        // collects the Roles for the specified capability (such as capabilities that specify publish permissions)

        String resourceId = buildTaxonomy(nodeId);
		DEBUG.out("ResourceID : ",resourceId);
        P13nResource resource =
                new P13nSecurityResource(ApplicationHelper.getNonVersionedAppName(),
                                         null, resourceId, capability);
        Object[][] resourceArray = SecurityPolicyManager.listPoliciesForResource(
                  resource);
        // With no policies listed, the result is empty and does not include Admin, so a capability
        // check using it fails.
        if (resourceArray == null)
            return new HashSet();

        List list = new ArrayList();
        for (int i=0;i<resourceArray.length;i++){
            // The bound length-1 with index j+1 reads columns 1 through the end of each row and
            // skips column 0.
            for (int j=0;j<resourceArray[i].length -1;j++){
                // check if cur policy is written for current node and our specified capability
                SecurityPolicyItem resName = (SecurityPolicyItem)resourceArray[i][j+1];
                if (resName != null){
                    if (resName.getRoleList() != null){
                        if(DEBUG.ON) {
                            DEBUG.out("Found Roles for Item : " + resName.getResourceId() + ", size : " + resName.getRoleList().size());
                        }
                        list.addAll(resName.getRoleList());
                    }
                }
            }
        }
        // Always include the Admin role.
        list.add("Admin");
        if(DEBUG.ON) {
            DEBUG.out(">>>> Returning Published Roles : " + list.size());
            for(int i = 0; i < list.size(); i++) DEBUG.out(">>>> Published Role : " + list.get(i));
        }
        // The HashSet removes duplicate role names gathered from several policy items.
        return new HashSet(list);
    }

    /**
     * Builds a tab-separated resource id. Example: ancestry nodes with uids 1 and 5 in repository
     * R give "content", tab, "Virtual Content Repository", tab, "R", tab, "R/1", tab, "R/5", with
     * nodes in the order getAncestry returns them.
     */
    public String buildTaxonomy(ID nodeId) throws AuthenticationException,
                             AuthorizationException, NoSuchNodeException,
                             RepositoryException
    {
        final String prefix = "content\tVirtual Content Repository";

        Node[] nodes = repositoryManager.getNodeOps().getAncestry(nodeId);
        String taxonomy = "";

        for(int i = 0; i < nodes.length; i++)
        {
            taxonomy += "\t" + getId(nodes[i].getId());
        }

        // The repository segment comes from the first ancestry node; an empty ancestry array makes
        // nodes[0] throw ArrayIndexOutOfBoundsException.
        return prefix + "\t" + nodes[0].getId().getRepositoryName() + taxonomy;
    }

    /**
     * Formats an id as repository name, a slash, then the uid, as used in each taxonomy segment.
     */
    public String getId(ID id)
    {
        return id.getRepositoryName() + "/" + id.getUid();
    }

}
