package com.bea.content.federated;

import com.bea.content.AuthorizationException;
import com.bea.content.ContentContext;
import com.bea.content.ContextKey;
import com.bea.content.Node;
import com.bea.content.ObjectClass;
import com.bea.content.RepositoryException;
import com.bea.content.federated.internal.DanglingPolicyHelper;
import com.bea.content.manager.i18n.InternalAPIExceptionTextFormatter;
import com.bea.content.virtual.workflow.Workflow;
import com.bea.p13n.delegation.DelegationService;
import com.bea.p13n.delegation.management.DelegationPolicyManagementException;
import com.bea.p13n.delegation.management.DelegationPolicyManager;
import com.bea.p13n.entitlements.Authorization;
import com.bea.p13n.entitlements.common.EntitlementsException;
import com.bea.p13n.entitlements.common.PolicyCreateException;
import com.bea.p13n.entitlements.common.PolicyExistsException;
import com.bea.p13n.entitlements.common.PolicyNotFoundException;
import com.bea.p13n.entitlements.common.PolicyRemoveException;
import com.bea.p13n.entitlements.management.SecurityPolicyManager;
import com.bea.p13n.entitlements.management.internal.SecurityHelper;
import com.bea.p13n.entitlements.management.internal.policyref.PolicyElement;
import com.bea.p13n.entitlements.policy.SecurityPolicyItem;
import com.bea.p13n.entitlements.resource.GlobalRoleResource;
import com.bea.p13n.entitlements.resource.HierarchyRoleResource;
import com.bea.p13n.entitlements.resource.P13nResource;
import com.bea.p13n.management.ApplicationHelper;
import com.bea.p13n.security.Authentication;
import com.bea.p13n.security.management.authorization.AuthorizationSecurityMgmtHelper;
import com.bea.p13n.security.management.authorization.AuthorizerDescription;
import com.bea.p13n.util.debug.Debug;

import java.security.AccessController;
import java.security.Principal;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.security.auth.Subject;

import weblogic.security.SubjectUtils;
import weblogic.security.acl.internal.AuthenticatedSubject;
import weblogic.security.service.PrivilegedActions;

/**
 * Helper methods for security 
 */
public class ContentSecurityHelper 
{
    //
    //  For exeception handling
    //
    private static final InternalAPIExceptionTextFormatter textFormatter = new InternalAPIExceptionTextFormatter();
    //
    //  For tracing
    //
    private static final Debug DEBUG = Debug.getInstance (ContentSecurityHelper.class);
    private static final Debug POLICY_DEBUG = Debug.getInstance ("POLICY." + ContentSecurityHelper.class.getName());
    private static final Debug GS_Debug = Debug.getInstance ("GroupSpace." + ContentSecurityHelper.class.getName());
    /**
     * Only used for debug output in checkCapability; these roles never affect the access decision.
     */
    private static final String [] gsRoles = {"GroupSpaceContentRole", "GroupSpaceSpecialRole", "Anonymous"};
    //
    // Key used on the ContentContext to determine if role checks need to be done
    //
    public static final ContextKey SECURITY_CHECK =  
        new ContextKey("GS_ENTITLEMENTS_KEY", Boolean.class, false, true);
    //
    // Key used on the ContentContext to store communityUri
    //
    public static final ContextKey COMMUNITY_URI =  
        new ContextKey("GS_COMMUNITY_URI_KEY", String.class, false, true);
    //
    // Key for distinguishing between delegated and visitor roles & capabilities
    //
    private static final ContextKey SECURITY_ROLE_TYPE_KEY =
      new ContextKey("SECURITY_ROLE_TYPE_KEY", String.class, false, true);
    //
    // Cached value for kernel identity
    //
    private static final AuthenticatedSubject KERNEL_SUBJECT = (AuthenticatedSubject) 
        AccessController.doPrivileged( PrivilegedActions.getKernelIdentityAction() );
    
    /**
     * Only static members, so the class is never instantiated.
     */
    private ContentSecurityHelper() 
	{
	}
    
    /**
     * Gets call stack Subject
     *
     * @return call stack Subject
     */
    public static Subject getSubject() {
        return Authentication.getCurrentSubject();
    }
    
    /**
     * Gets user name from the call stack
     *
     * @return user name from the call stack
     *
     * @see weblogic.security.SubjectUtils#getUsername
     */
    public static String getUserName() {
        return weblogic.security.SubjectUtils.getUsername(getSubject());
    }
    
    /**
     * Marks the given ContentContext as using the delegated admin role type
     *
     * @param context ContentContext to mark
     *
     * @return the context
     */
    public static ContentContext setDelegatedAdminRoleOnContext(ContentContext context)  {
        DEBUG.out("ContentSecurityHelper.setDelegatedAdminRoleOnContext called, context=",context);
        context.setParameter(SECURITY_ROLE_TYPE_KEY, "delegated");
        return context;
    }
    
    /**
     * Returns true if the ContentContext is marked with the delegated
     * security role type.
     *
     * @param context ContentContext to check
     *
     * @return true if the delegated role type is set; false if not
     */
    public static boolean isDelegatedSecurityRole(ContentContext context) {
        // The match is exact and case-sensitive. Only "delegated" yields true. A non-String value
        // would throw ClassCastException at the cast.
        Object roleTypeValue = context.getParameter(SECURITY_ROLE_TYPE_KEY);
        if (roleTypeValue == null) {
            if (DEBUG.ON) DEBUG.out("false (key " + SECURITY_ROLE_TYPE_KEY + " not found)");
            return false;
        }
        String securityRoleType = (String) roleTypeValue;
        if (securityRoleType.equals("delegated")) {
            DEBUG.out("true");
            return true;
        } else {
            DEBUG.out("false");
            return false;
        }
    }
    
    /**
     * Returns the tokenized taxonomy string for the given resourceType and repositoryName.
     *
     * @param repositoryName the repository name
     * @param resourceType the resource type ("content", "type", "repository", "workflow")
     *
     * @return the tokenized taxonomy string. Example: "repository\tVirtual Content Repository\tmv"
     *
     * @throws IllegalArgumentException if resourceType is invalid 
     */
    public static String getRootTaxonomy(String repositoryName, String resourceType) {
        if (resourceType == null) {
            throw new IllegalArgumentException(textFormatter.invalidResourceType(resourceType));
        }
        
        // The check ignores case, but the returned string keeps the caller's casing. For example,
        // "Content" and "mv" give "Content\tVirtual Content Repository\tmv".
        if ( !resourceType.equalsIgnoreCase("content") &&
             !resourceType.equalsIgnoreCase("repository") &&
             !resourceType.equalsIgnoreCase("type") &&
             !resourceType.equalsIgnoreCase("workflow"))
        {
            throw new IllegalArgumentException(textFormatter.invalidResourceType(resourceType));            
        }
        
        // A null repositoryName gives the two-token root, such as "workflow\tVirtual Content
        // Repository".
        if (repositoryName != null) {
            return resourceType+"\t"+"Virtual Content Repository"+"\t"+repositoryName;
        }
        else {
            return resourceType+"\t"+"Virtual Content Repository";
        }
    }


    /**
     * Checks run in a fixed order: admin first (always allowed), then delegated-admin context,
     * then visitor policy on the hierarchy resource. Moving the delegated branch below the visitor
     * branch would change which policies govern delegated admins.
     */
    public  static boolean checkCapability (ContentContext context, String taxonomy, String capability)throws AuthorizationException {
        if (DEBUG.ON) DEBUG.out("***** Checking Capability For : "+taxonomy + ", Capability : "+capability);
        try {
            if (isAdminRole())
                return true;
            
            // check if it's the case for DAs
            if (isDelegatedSecurityRole(context)) {
                // Delegated admins are judged only by delegation policies; the visitor check below
                // is never reached for them.
                return DelegationService.isAccessAllowed(null, taxonomy, capability, context.getP13nContextHandler());
            }

            HierarchyRoleResource hre = new HierarchyRoleResource
                (ApplicationHelper.getNonVersionedAppName(), null,
                 taxonomy, capability);
            P13nResource res = (P13nResource) (Object) hre.getSecurityResource();
            // A resource with no policy is denied, not allowed. Capabilities therefore have to be
            // granted explicitly.
            if ( Authorization.isProtectedResource (res)) {
                //
                //  If we are looking at the role eval, for the default GS roles, print'em if Debug flag set
                //
                if (GS_Debug.ON) {
                    System.err.println("\n");
                    String username;
                    if (context.getRequest() == null) {
                        GS_Debug.out("No request in contentContext, pulling from thread");
                        Subject s = Authentication.getCurrentSubject();
                        username = SubjectUtils.getUsername(s);
                    }
                    else {
                        Principal p = context.getRequest().getUserPrincipal();
                        username = (p != null) ? p.getName() : " ANONYMOUS";
                    }
                    GS_Debug.out ("Checking role evaluation for " + username);
                    for (String gsRole:gsRoles) {
                        boolean inRole = Authorization.isUserInRole(gsRole, hre, context.getP13nContextHandler());
                        System.err.println("Is user in [ " + gsRole + " ] for "+taxonomy.replaceAll("\t", "/")+", ("+capability+") ==> " + inRole);
                    }
                }

                // This is the only result for protected resources. The debug block above does not
                // feed into it.
                boolean retVal = Authorization.isAccessAllowed (hre, context.getP13nContextHandler());
                if (DEBUG.ON || GS_Debug.ON) {
                    DEBUG.here();
                    System.err.println(">>>>>>> IsAccessAllowed on :"+hre +", returns : " + retVal+"\n");
                }
                return retVal;
            } else {
                if (DEBUG.ON) DEBUG.out ("There is no security policy on taxonomy : "+taxonomy+". returning deny.");
                return false;
            }
        } catch (Exception e) {
            // Every failure, including runtime exceptions from the authorization layer, reaches
            // callers as AuthorizationException.
            throw new AuthorizationException(e.getMessage(),e);
        }
    }
    
    /**
     * Generates a tokenized taxonomy string for a given node to use for security checks.
     *
     * @param node the node
     *
     * @return the tokenized taxonomy string. Example: "content\tVirtual Content Repository\tmv\tfolder"
     *
     * @throws IllegalArgumentException if the node, its id or its path is invalid 
     */
    public static String getTaxonomy(Node node) {
        // The id must carry a repository name and a uid, even though only the path is used below.
        if (node == null || node.getId() == null || node.getPath() == null ||
            node.getId().getRepositoryName() == null || !node.getId().hasUid())
        {
            throw new IllegalArgumentException(textFormatter.typeValidIDError());
        }
        
        String taxonomy = "";
        if (node.getPath() != null) {
            taxonomy = "content"+"\t"+"Virtual Content Repository";
            String path = node.getPath();
            // Each "/" becomes a tab, so the path's leading slash supplies the separator. For
            // example, path "/mv/folder" gives "content\tVirtual Content Repository\tmv\tfolder".
            taxonomy = taxonomy+path.replaceAll("/","\t");        
        }
        else {
            throw new IllegalArgumentException(textFormatter.typeValidPathError());
        }
        
        return taxonomy;
    }
    
    /**
     * Generates a tokenized taxonomy string for a given object class to use for security checks.
     *
     * @param objectClass the object class
     *
     * @return the tokenized taxonomy string. Example: "type\tVirtual Content Repository\tmv\tsomeType"
     *
     * @throws IllegalArgumentException if the object class, its id or its path is invalid 
     */
    public static String getTaxonomy(ObjectClass objectClass) {
        if (objectClass == null || objectClass.getId() == null ||
            objectClass.getId().getRepositoryName() == null ||
            !objectClass.getId().hasUid())
        {
            throw new IllegalArgumentException(textFormatter.typeValidIDError());
        }
        
        String taxonomy = "";
        if (objectClass.getPath() != null) {
            taxonomy = "type"+"\t"+"Virtual Content Repository";
            String path = objectClass.getPath();
            // Same conversion as for nodes. Path "/mv/someType" gives "type\tVirtual Content
            // Repository\tmv\tsomeType".
            taxonomy = taxonomy+path.replaceAll("/","\t");
        }
        else {
            throw new IllegalArgumentException(textFormatter.typeValidPathError());
        }
        
        return taxonomy;
    }
    
    /**
     * Generates a tokenized taxonomy string for a given workflow to use for security checks.
     *
     * @param workflow the workflow
     *
     * @return the tokenized taxonomy string. Example: "workflow\tVirtual Content Repository\tmv\tsomeWorkflow"
     *
     * @throws IllegalArgumentException if the workflow or its id is invalid 
     */	
	public static String getTaxonomy(Workflow workflow) {
		if (workflow == null || workflow.getId() == null || 
		    workflow.getId().getRepositoryName() == null || !workflow.getId().hasUid())
		{
			throw new IllegalArgumentException(textFormatter.typeValidIDError());
		}
		
		// Built from the repository name and the workflow name, not from a path. Repository "mv"
		// and name "wf" give "workflow\tVirtual Content Repository\tmv\twf".
		String taxonomy = "workflow"+"\t"+"Virtual Content Repository"+"\t"+workflow.getId().getRepositoryName()+"\t"+workflow.getName();
		
		return taxonomy;
	}
	
	/**
	 * Create visitor security policy for given taxonomy and capability.
	 * @param context
	 * @param taxonomy
	 * @param roleList
	 * @param capability
	 * @param providerName
	 * @throws PolicyCreateException if there is an error creating the policy
	 * @throws PolicyExistsException if the policy already exists
	 * @throws RepositoryException if capability is not visitor capability
	 */
	public static void createVisitorSecurityPolicy (ContentContext context, String taxonomy, List<String> roleList,	String capability, String providerName) 
	throws EntitlementsException, PolicyCreateException, PolicyExistsException, RepositoryException
	{
		// Validation runs first, so an invalid or null capability throws RepositoryException
		// before any policy item is built.
		validateVisitorCapability(capability);				
		SecurityPolicyItem securityPolicyItem = new SecurityPolicyItem (ApplicationHelper.getNonVersionedAppName(),
				null, taxonomy,
				null, null, roleList, capability, context.getP13nContextHandler());
		// With a null providerName, no provider description is set on the item.
		if (providerName!=null) {
			AuthorizerDescription ad = AuthorizationSecurityMgmtHelper.findProviderByName(providerName);
			securityPolicyItem.setProviderDescription(ad);
		}		
		// visitor policy
		securityPolicyItem.setPolicyUser(3);
		SecurityPolicyManager.createSecurityPolicy (securityPolicyItem);
	}
	
	/**
	 * Removes a security policy.
	 * @param context
	 * @param taxonomy
	 * @param capability
	 * @param providerName
     * @throws PolicyNotFoundException if the policy can not be found
	 * @throws PolicyRemoveException if there is an error removing the policy
	 * @throws RepositoryException if capability is not visitor capability
	 */
	public static void removeVisitorPolicy (ContentContext context, String taxonomy, String capability, String providerName) 
	throws EntitlementsException, PolicyRemoveException, PolicyNotFoundException, RepositoryException
	{		
		// visitor policy
		int policyType = 3;
				
		// "*" is checked before validation because validateVisitorCapability would reject it. It
		// removes every visitor policy matched on this taxonomy, whatever the provider.
		if ((capability!=null)&&(capability.equals("*"))) {
			// remove all visitor policies under this taxonomy
			SecurityPolicyManager.removePoliciesOnResourceSubString (taxonomy, null, true, policyType, context.getP13nContextHandler());
		} else {
			// remove a visitor policy for given capability on the specified taxonomy
			validateVisitorCapability(capability);				
			SecurityPolicyItem securityPolicyItem = new SecurityPolicyItem (ApplicationHelper.getNonVersionedAppName(),
					null, taxonomy,
					null, null, null, capability, context.getP13nContextHandler());

			if (DEBUG.ON) DEBUG.out("Removing SecurityPolicy:"+securityPolicyItem.getResourceId()
		                   +", cap:"+securityPolicyItem.getCapability()
		                   +", app:"+securityPolicyItem.getEntAppName()+
		                   ", roles :"+ DanglingPolicyHelper.convertListToString(securityPolicyItem.getRoleList()));
		        

			if (providerName!=null) {
				// Provider "*" removes the same capability policy from every configured
				// authorizer, one call per provider. A failure on one provider stops the loop.
				if (providerName.equals("*")) {
					List<AuthorizerDescription> providers = AuthorizationSecurityMgmtHelper.getProviders();
					for (Iterator i = providers.iterator(); i.hasNext();) {
						AuthorizerDescription ad = (AuthorizerDescription) i.next();
						securityPolicyItem.setProviderDescription(ad);
						securityPolicyItem.setPolicyUser(policyType);						
						SecurityPolicyManager.removeSecurityPolicy(securityPolicyItem);
					}
				} else {
					AuthorizerDescription ad = AuthorizationSecurityMgmtHelper.findProviderByName(providerName);
					securityPolicyItem.setProviderDescription(ad);
					securityPolicyItem.setPolicyUser(policyType);						
					SecurityPolicyManager.removeSecurityPolicy(securityPolicyItem);
				}
			} else {
				securityPolicyItem.setPolicyUser(policyType);
				SecurityPolicyManager.removeSecurityPolicy (securityPolicyItem);
			}
		}
	}
	
	/**
	 * Creates a delegated admin policy. Valid capabilities are can_associate, can_create, can_delete, can_instantiate,
	 * can_publish, can_update, can_view, Can Manage and MARKER_CAPABILITY.
	 * @param context
	 * @param taxonomy
	 * @param roleList
	 * @param capability
	 * @throws RepositoryException if capability is not a valid delegated admin capability
	 */
	public static void createDAPolicy (ContentContext context, String taxonomy, List<String> roleList,	String capability) 
	throws DelegationPolicyManagementException, EntitlementsException, RepositoryException
	{
		validateDACapability(capability);
		DelegationPolicyManager.createDelegationPolicy
		(null, taxonomy, capability, roleList, context.getP13nContextHandler());
	}
	
	/**
	 * Removes a delegated admin policy. Valid capabilities are can_associate, can_create, can_delete, can_instantiate,
	 * can_publish, can_update, can_view, Can Manage and MARKER_CAPABILITY, or "*" to remove all policies under the taxonomy.
	 * @param context
	 * @param taxonomy
	 * @param capability
	 * @throws RepositoryException if capability is not a valid delegated admin capability
	 */
	public static void removeDAPolicy (ContentContext context, String taxonomy, String capability) 
	throws DelegationPolicyManagementException, EntitlementsException, RepositoryException
	{
		if ((capability!=null)&&(capability.equals("*"))) {
			// remove all Delegated Admin policies under this taxonomy
			DelegationPolicyManager.removePoliciesOnResourceSubString(taxonomy, null, true, context.getP13nContextHandler());
		} else {
			// remove a specific policy for given capability on the specified taxonomy
			validateDACapability(capability);
			DelegationPolicyManager.removeDelegationPolicy (null, taxonomy, capability, context.getP13nContextHandler());
		}		
	}
	
	/**
	 * The kernel identity short-circuits to true without consulting roles. Otherwise only the
	 * application-wide "Admin" global role counts.
	 */
	public static boolean isAdminRole() {
		AuthenticatedSubject subject = SecurityHelper.getAuthenticatedSubject(Authentication.getCurrentSubject());
		if (subject.equals(KERNEL_SUBJECT))
			return true;
		Map<?,?> map = null;
		map = Authorization.getRoles (new GlobalRoleResource(ApplicationHelper.getNonVersionedAppName(), "", "", ""), null);
		return Authorization.isUserInRole ("Admin", map);
	}
		
	private static void validateDACapability (String capability) 
	throws RepositoryException
	{
		// Matching is exact and case-sensitive. "Can Manage" contains a space and capitals, unlike
		// the other names. Null is rejected.
		if ((capability!=null) && ((capability.equals("can_associate"))||
		(capability.equals("can_create"))||
		(capability.equals("can_delete"))||
		(capability.equals("can_instantiate"))||
		(capability.equals("can_publish"))||
		(capability.equals("can_update"))||
		(capability.equals("Can Manage"))||
		(capability.equals("can_view"))||
		(capability.equals("MARKER_CAPABILITY")))) {
		} else {
			throw new RepositoryException(textFormatter.validDACapabilities());
		}
	}
	
	private static void validateVisitorCapability (String capability) 
	throws RepositoryException
	{
		// Visitor capabilities all carry the can_vis_ prefix. The delegated-admin names are
		// rejected here, and the reverse also holds.
		if ((capability!=null) && ((capability.equals("can_vis_associate"))||
		(capability.equals("can_vis_create"))||
		(capability.equals("can_vis_delete"))||
		(capability.equals("can_vis_instantiate"))||
		(capability.equals("can_vis_publish"))||
		(capability.equals("can_vis_update"))||
		(capability.equals("can_vis_manage"))||
		(capability.equals("can_vis_view")))) {
		} else {
			throw new RepositoryException(textFormatter.validEntitlementCapabilities());
		}
	}
	
	/**
	 * Merge order: the requested roles first, then any existing roles not already present.
	 * Duplicates inside roleList itself are kept. The merged list is persisted right away.
	 */
	public static void addRoles (SecurityPolicyItem spi, List<String> roleList) 
	throws PolicyNotFoundException, PolicyCreateException 
	{
		List<?> oldRoles = spi.getRoleList();
		List<String> newRoles = new ArrayList<String>(roleList);
		for (Iterator<?> i = oldRoles.iterator(); i.hasNext(); ) {
			Object oldRole = i.next();
			if (!newRoles.contains(oldRole)) {
				newRoles.add((String)oldRole);
			}
		}
		spi.setRoleList (newRoles);
		SecurityPolicyManager.setSecurityPolicy (spi);
	}
	
	public static void removeRoles (SecurityPolicyItem spi, List<String> roleList) 
	throws PolicyNotFoundException, PolicyCreateException 
	{
		List<?> oldRoles = spi.getRoleList();
		List<String> newRoles = new ArrayList<String>();
		for (Iterator<?> i = oldRoles.iterator(); i.hasNext(); ) {
			newRoles.add((String)i.next());
		}
		// removeAll drops every occurrence of each listed role. Roles not on the policy are
		// ignored.
		newRoles.removeAll(roleList);
		spi.setRoleList (newRoles);
		SecurityPolicyManager.setSecurityPolicy (spi);
	}
	
	/**
	 * policyUser selects the policy kind, as with the 2 (admin) and 3 (visitor) values used in
	 * cleanDanglingPolicies.
	 */
	public static com.bea.p13n.entitlements.policy.SecurityPolicyItem getSecurityPolicy (int policyUser, String aResourceId, String aCapability) {
		SecurityPolicyItem dspi =  new SecurityPolicyItem ();
		dspi.setEntAppName (ApplicationHelper.getNonVersionedAppName());
		dspi.setWebAppName(null);
		dspi.setResourceId (aResourceId);
		dspi.setCapability (aCapability);
		dspi.setPolicyUser (policyUser);
		return SecurityPolicyManager.getSecurityPolicy (dspi);

	}
	
	/**
	 * This will remove any policies that map to nodes/types/workflows/repositories that no longer exist,
	 * for both admin and visitor policies.
	 * 
	 * @param context
	 * @throws RepositoryException 
	 * @throws PolicyRemoveException 
	 * @throws EntitlementsException 
	 * @throws PolicyNotFoundException 
	 * @throws DelegationPolicyManagementException 
	 */
	public static void cleanDanglingPolicies(ContentContext context) throws RepositoryException, PolicyRemoveException, EntitlementsException, PolicyNotFoundException, DelegationPolicyManagementException
	{
		// Each resource kind is cleaned for both admin and visitor policies. Any exception
		// propagates and skips the remaining calls.
		int adminPolicy = 2;
		int visitorPolicy = 3;
		
		DanglingPolicyHelper.cleanContentSecurityPolicy(context, adminPolicy);
		DanglingPolicyHelper.cleanContentSecurityPolicy(context, visitorPolicy);

		DanglingPolicyHelper.cleanTypeSecurityPolicy(context, adminPolicy);
		DanglingPolicyHelper.cleanTypeSecurityPolicy(context, visitorPolicy);
		
		DanglingPolicyHelper.cleanWorkflowSecurityPolicy(context, adminPolicy);
		DanglingPolicyHelper.cleanWorkflowSecurityPolicy(context, visitorPolicy);
		
		DanglingPolicyHelper.cleanRepositorySecurityPolicy(context, adminPolicy);
		DanglingPolicyHelper.cleanRepositorySecurityPolicy(context, visitorPolicy);
	}
	
	
	/**
	 * Gets policies for resources that begins with taxonomyStart.
	 * @param taxonomyStart
	 * @param policyUser
	 * @return the found policies, without duplicates
	 * @throws RepositoryException
	 */
	public static List<SecurityPolicyItem> getSecurityPolicies (String taxonomyStart, int policyUser) throws RepositoryException {
		if (taxonomyStart == null) {
            throw new RepositoryException(textFormatter.validTaxonomy());
		}

		List<SecurityPolicyItem> securityPolicyList = new ArrayList<SecurityPolicyItem>();
		try {
			List<?> policyElements = SecurityHelper.getPersistenceManager().getPolicyElementsForResourceSubString (taxonomyStart, SecurityHelper.getApplicationName(), null, true, policyUser, null);
			if (POLICY_DEBUG.ON) {
				POLICY_DEBUG.out("policy elements size : ",policyElements.size());
			}
			for (int i=0; i<policyElements.size(); i++) {
				PolicyElement aPolicyElement = (PolicyElement)policyElements.get(i);
				String resourceId = aPolicyElement.getResourceId();
				if (POLICY_DEBUG.ON) POLICY_DEBUG.out("* original resource id: ",resourceId+", capability :"+aPolicyElement.getCapability());
				// The persistence lookup matches on a substring, so this keeps only resources that
				// actually start with taxonomyStart.
				if (resourceId.startsWith(taxonomyStart)) {
					String aCapability = aPolicyElement.getCapability();
					SecurityPolicyItem aSPI = new SecurityPolicyItem ();
					aSPI.setEntAppName(aPolicyElement.getEntAppName());
					aSPI.setWebAppName(null);
					aSPI.setResourceId(resourceId);
					aSPI.setCapability(aCapability);
					SecurityPolicyItem resultSPI = SecurityPolicyManager.getSecurityPolicy (aSPI);
					// The fetched item's policyUser is overwritten with the requested one.
					resultSPI.setPolicyUser(policyUser);
					securityPolicyList.add(resultSPI);
				}
			}
		} catch (Exception e) {
			// Any failure, including a cast or lookup error for one element, aborts the whole
			// listing as RepositoryException.
			POLICY_DEBUG.out("Exception in getting policy list : ",e.getMessage());
			throw new RepositoryException(e);

		}
		POLICY_DEBUG.out("Total Found items : ",securityPolicyList.size());
		List<SecurityPolicyItem> result = new ArrayList<SecurityPolicyItem>();
		// get rid of duplicates
		Hashtable<String, SecurityPolicyItem> resultHash = new Hashtable<String, SecurityPolicyItem>();
		for (SecurityPolicyItem securityPolicyItem : securityPolicyList) {
			// The key is resourceId and capability concatenated. A later item with the same key
			// replaces the earlier one.
			resultHash.put(securityPolicyItem.getResourceId()+securityPolicyItem.getCapability(), securityPolicyItem);
		}
		// Hashtable enumeration order is unspecified, so the result does not keep the lookup
		// order.
		Enumeration<SecurityPolicyItem> resultElements = resultHash.elements();
		while (resultElements.hasMoreElements()) {
			SecurityPolicyItem securityPolicyItem = resultElements.nextElement();
			result.add(securityPolicyItem);
		}
		POLICY_DEBUG.out("Returning items after removing duplicates : ",result.size());
		return result;
	}	
}
