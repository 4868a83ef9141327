/*
 * Stores and looks up role policy references by validating inputs, turning an integer policy user
 * into a reference namespace string, and passing the work to static RDBMSEntitlementRef operations
 * in that namespace. setPolicyRefItem applies one resource element and its policy elements
 * according to their data states (0 new, 1 modified, 2 deleted), while the query and removal
 * methods forward to lookups with the same namespace. getPolicyRefNamespace and
 * getPolicyUserFromNamespace share the admin and visitor namespace strings, and users 1 and 3 both
 * map to the visitor pool. The default role mapper and authorizer provider names are fetched once
 * and kept in static fields.
 */
package com.bea.p13n.entitlements.management.internal;

import com.bea.p13n.entitlements.common.EntitlementRefException;
import com.bea.p13n.entitlements.common.InvalidArgsException;
import com.bea.p13n.entitlements.common.PolicyRefException;
import com.bea.p13n.entitlements.management.internal.policyref.PolicyElement;
import com.bea.p13n.entitlements.management.internal.policyref.PolicyRefItem;
import com.bea.p13n.entitlements.management.internal.policyref.ResourceElement;
import com.bea.p13n.entitlements.management.persistence.EntitlementRefPersistence;
import com.bea.p13n.entitlements.management.persistence.internal.EntitlementApplicationId;
import com.bea.p13n.entitlements.management.persistence.internal.RDBMSEntitlementRef;
import com.bea.p13n.entitlements.management.persistence.internal.RoleRef;
import com.bea.p13n.entitlements.policy.RolePolicyItem;
import com.bea.p13n.entitlements.resource.SecurityToRolePolicyMapper;
import com.bea.p13n.entitlements.service.P13nContextHandler;
import com.bea.p13n.i18n.EntitlementsExceptionTextFormatter;
import com.bea.p13n.i18n.EntitlementsLogger;
import com.bea.p13n.util.debug.Debug;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

@SuppressWarnings({"unchecked","rawtypes"})
public class RDBMSPolicyRefManager
    implements EntitlementRefPersistence {
	
	 // Every debug.out call is guarded by debug.ON, so the concatenated messages are only built
	 // when debugging is enabled for this class.
	 private static Debug debug = Debug.getInstance(com.bea.p13n.entitlements.management.internal.RDBMSPolicyRefManager.class);

	// Null means the provider name has not been fetched yet; the static getters fill these on
	// first use and return the kept value after that.
	private static String defaultRoleMapperProviderName = null;
	private static String defaultAuthorizerProviderName = null;

  // A null item returns without validation or any store call; otherwise a new role ref is created
  // before its policy elements are handled, and a deleted role ref is removed only after the
  // element loop has removed resource refs.
  public void setPolicyRefItem(PolicyRefItem aPolicyRefItem, int aPolicyUser, 
    P13nContextHandler aContextHandler)
    throws PolicyRefException {

    if ( aPolicyRefItem == null )
      return;

    // Throws PolicyRefException when the item has no resource element; an unknown policy user
    // makes the namespace lookup throw InvalidArgsException first.
    validatePolicyRefItem(aPolicyRefItem, aPolicyUser);
	String policyRefNamespace = getPolicyRefNamespace ( aPolicyUser );
					String webAppName = policyRefNamespace.equals(
					  "com_bea_p13n_visitor_policy_pool_ref") ? 
                      aPolicyRefItem.getResourceElement().getWebAppName() : "";				
					ResourceElement resourceElement = aPolicyRefItem.getResourceElement();
      
			// data state 0: new
			if ( resourceElement.getDataState() == 0 ) {
                                if(debug.ON) debug.out("Creating a NEW role ref for "+
                                                         resourceElement.toString());

				RDBMSEntitlementRef.createRoleRef(resourceElement, 
				  policyRefNamespace, aContextHandler);

			}
    
    // A null element list skips straight to the role ref deletion and update steps; elements whose
    // state is neither 0 nor 2 (for example 1) are passed over by this loop.
    List policyElementList = aPolicyRefItem.getPolicyElementList();
    if ( policyElementList != null ) {
      ListIterator policyElementListIterator = policyElementList.listIterator();
			
			while ( policyElementListIterator.hasNext() ) {
				PolicyElement policyElement = (PolicyElement) policyElementListIterator.next();				
				
				// State 0 asks the store to add a resource ref and policy for this element under
				// the resource element's role; state 2 removes that resource ref.
				if ( policyElement.getDataState() == 0 ) {
                                        if(debug.ON) debug.out("Creating a NEW resource ref (if needed) " +
                                                             "and NEW policy for role ["+resourceElement.getRoleName()+"] "+
                                                             policyElement.toString());
					RDBMSEntitlementRef.
					createResourceRef(resourceElement, policyElement, policyRefNamespace, aContextHandler);					
				}			
				
				else
				if ( policyElement.getDataState() == 2 ) {
                                        if(debug.ON) debug.out("Removing an existing resource ref for role ["+
                                                             resourceElement.getRoleName()+"] "+
                                                             policyElement.toString());
				
					RDBMSEntitlementRef.
					removeResourceRef(resourceElement, policyElement, policyRefNamespace, aContextHandler);					
				}				
			}				
    }
			
			// data state 2: deleted
			if ( resourceElement.getDataState() == 2 ) {
                                if(debug.ON) debug.out("Removing an existing role ref for role ["+
                                                         resourceElement.getRoleName()+"] "+
                                                         resourceElement.toString());

				// Runs after the loop, so for a deleted resource element with deleted policy
				// elements, the resource refs are removed before the role ref itself.
				RDBMSEntitlementRef.removeRoleRef(resourceElement, policyRefNamespace, aContextHandler);				
			}		

			// data state 1: modified
			if ( resourceElement.getDataState() == 1 ) {
                                if(debug.ON) debug.out("Update an existing role ref for role ["+
                                                         resourceElement.getRoleName()+"] "+
                                                         resourceElement.toString()+" with description ["+
                                                                                resourceElement.getDescription()+"]");

				// State 1 rewrites the existing role ref from the resource element, which carries
				// the updated description shown in the debug message.
				RDBMSEntitlementRef.setRoleRef(resourceElement, policyRefNamespace, aContextHandler);				
			}									
    
  }


  // Validation requires a non-null ent app name and a non-empty role name before the stored item
  // for that role is loaded from the namespace.
  public PolicyRefItem getPolicyRefItem(ResourceElement 
      aResourceElement, int  aPolicyUser,P13nContextHandler aContextHandler)

     throws PolicyRefException {

    validateResourceElement(aResourceElement, aPolicyUser);
		String policyRefNamespace = getPolicyRefNamespace ( aPolicyUser );
    return RDBMSEntitlementRef.getPolicyRefItem (aResourceElement, policyRefNamespace, aContextHandler);
  }

  // The store removes resource refs for the element and returns the role names it found unused;
  // each name becomes a RolePolicyItem so callers get policy items rather than strings. If the
  // store returns ["a", "b"], the result holds two items for roles a and b, both carrying the
  // element's resource id; an empty result from the store gives an empty list.
  public java.util.List removeUnusedPolicyRefs(List policyRoleList, PolicyElement thePolicyElement, 
    int aPolicyUser, P13nContextHandler aContextHandler)
    throws PolicyRefException {

    validatePolicyElement(thePolicyElement, aPolicyUser);
		String policyRefNamespace = getPolicyRefNamespace ( aPolicyUser );
    List unusedRoleList = RDBMSEntitlementRef.removeUnusedResourceRefs(policyRoleList, thePolicyElement, policyRefNamespace, aContextHandler);
    ArrayList returnRolePolicyItemList = new ArrayList();
    ListIterator roleListIterator = unusedRoleList.listIterator();
    while (roleListIterator.hasNext()) {
      // create the unused RolePolicyItem with the role
      String roleName = (String)roleListIterator.next();
      // Built at ent app scope with null lists and a null string argument, so the item names only
      // the app, web app and role.
      RolePolicyItem rolePolicyItem = new RolePolicyItem(thePolicyElement.getEntAppName(),thePolicyElement.getWebAppName(), roleName, SecurityToRolePolicyMapper.ENTAPP_SCOPE, (List) null, (List) null, (String) null, aContextHandler );
      rolePolicyItem.setResourceId(thePolicyElement.getResourceId());
      returnRolePolicyItemList.add(rolePolicyItem);
    }
    return returnRolePolicyItemList;
  }


  // Validation needs a non-null ent app name and a non-empty resource id; the answer comes from
  // whether a resource ref exists for the element in the namespace.
  public boolean policyExists(PolicyElement aPolicyElement, int aPolicyUser, 
    P13nContextHandler aContextHandler)
    throws PolicyRefException {

    validatePolicyElement(aPolicyElement, aPolicyUser);

		String policyRefNamespace = getPolicyRefNamespace ( aPolicyUser );

	  return RDBMSEntitlementRef.resourceRefExists (aPolicyElement, policyRefNamespace, aContextHandler);
   
  }


  public ResourceElement getResourceElement(PolicyElement aPolicyElement, int aPolicyUser, 
    P13nContextHandler aContextHandler)
    throws PolicyRefException {

    validatePolicyElement(aPolicyElement, aPolicyUser);
		String policyRefNamespace = getPolicyRefNamespace ( aPolicyUser );
		
        return RDBMSEntitlementRef.getResourceElement (aPolicyElement, policyRefNamespace, aContextHandler);
  }
        
  // No input validation is done here; only the policy user is checked, through the namespace
  // lookup, which throws for values other than 1, 2 or 3.
  public List getPolicyElementsForResourceSubString(String aResourceIdSubString, String anEntAppName, 
    String aWebAppName, boolean onResourceIdRoot, int thePolicyUser, P13nContextHandler aP13nContextHandler)
		throws PolicyRefException {
      
    return RDBMSEntitlementRef.
                      getMatchingResourceRefs(aResourceIdSubString, 
                      anEntAppName, aWebAppName, onResourceIdRoot, getPolicyRefNamespace(thePolicyUser), aP13nContextHandler);
      
  }
        
  // Deletion is refused while the stored item still lists any policy element: for example one
  // remaining element throws PolicyRefException and the role ref is left in place. The lookup also
  // applies resource element validation.
  public void removeResourceElement(ResourceElement aResourceElement, int aPolicyUser, 
    P13nContextHandler aContextHandler)
    throws PolicyRefException {

    PolicyRefItem policyRefItem = getPolicyRefItem(aResourceElement, aPolicyUser, aContextHandler);
    if ((policyRefItem != null) && (policyRefItem.getPolicyElementList() != null)) {
      ListIterator policyElementListIterator =
        policyRefItem.getPolicyElementList().listIterator();
        if (policyElementListIterator.hasNext()) {
      throw new PolicyRefException(new EntitlementsExceptionTextFormatter().policyRefException("", "policy elements found during role policy delete"), (Throwable) null);
        }
      }

    RDBMSEntitlementRef.removeRoleRef(aResourceElement, getPolicyRefNamespace(aPolicyUser), 
      aContextHandler);
  }
        
  // Reuses the substring search with an empty substring and onResourceIdRoot set to true, limited
  // to the resource element's ent app and web app names.
  public List getAllPolicyRefs(ResourceElement aResourceElement, int aPolicyUser, P13nContextHandler aContextHandler)

    throws PolicyRefException {
  return RDBMSEntitlementRef.
                    getMatchingResourceRefs("", aResourceElement.getEntAppName(), aResourceElement.getWebAppName(), true,
                    getPolicyRefNamespace(aPolicyUser), aContextHandler);
  }

	/**
	 * @see EntitlementRefPersistence#getPolicyResourceElements
	 */
	public List<ResourceElement> getPolicyResourceElements (PolicyElement aPolicyElement, int aPolicyUser, P13nContextHandler aContextHandler)
		throws EntitlementRefException {
	  
		// For each role ref the app id is looked up again to get the ent app name, web app name
		// and app description, so n role refs cause n description lookups.
		List<RoleRef> roleRefList = RDBMSEntitlementRef.
								  getRoleRefs(aPolicyElement, 
								  getPolicyRefNamespace(aPolicyUser), aContextHandler);
								  
		List<ResourceElement> resourceElementList = new ArrayList<ResourceElement>();

		for (RoleRef roleRef: roleRefList) {
			EntitlementApplicationId entAppId = RDBMSEntitlementRef.
												getEntitlementAppDescription (roleRef.getAppID());	
			
			// The third constructor argument is passed as null; the provider name is copied
			// separately because the constructor does not take it.
			ResourceElement resourceElement = new ResourceElement (
				entAppId.getEntAppName(), entAppId.getWebAppName(), null, 
				roleRef.getDescription(), roleRef.getRoleName(), roleRef.getSegmentName(), 
				roleRef.getCreatedDate(), roleRef.getModifiedDate(), entAppId.getAppDescription( ));
			resourceElement.setProviderName (roleRef.getProviderName());
			resourceElementList.add(resourceElement);
		}
				
	  
		return resourceElementList;
	}

	// Forwards directly to the store with no extra checks on the id.
	public EntitlementApplicationId getEntitlementAppDescription (int appID) 
		throws EntitlementRefException {
		
		return RDBMSEntitlementRef.getEntitlementAppDescription (appID);
	}

	// Mapping: 2 gives the admin namespace, and both 1 and 3 give the visitor namespace. Any other
	// value is logged and raised as InvalidArgsException, which the method does not declare, so by
	// Java rules it is an unchecked exception.
	public String getPolicyRefNamespace (int aPolicyUser) {
    if ( aPolicyUser == 2 )
      return "com_bea_p13n_admin_policy_pool_ref";
    else
	if ( aPolicyUser == 1 )
	  return "com_bea_p13n_visitor_policy_pool_ref";
    else
	if ( aPolicyUser == 3 ) // share the same pool
	  return "com_bea_p13n_visitor_policy_pool_ref";
    else {
      String errMessage = "Invalid Role Policy user type: must be P13N_ADMIN_POLICY or P13N_VISITOR_POLICY";  
      EntitlementsLogger.invalidArgsException(errMessage);
      throw new InvalidArgsException ( new EntitlementsExceptionTextFormatter().invalidArgsException(errMessage));
    }
  }

	// Reverse mapping: the visitor namespace gives 3 when webAppName is null or empty, and 1
	// otherwise. For example ("com_bea_p13n_visitor_policy_pool_ref", "") gives 3, and the same
	// namespace with "shop" gives 1. Unknown namespaces are logged and thrown as
	// InvalidArgsException.
	public int getPolicyUserFromNamespace (String aNameSpace, String webAppName) {
	  
	  if (aNameSpace.equals(
		"com_bea_p13n_visitor_policy_pool_ref") && 
		(webAppName == null || webAppName.length() == 0))
		return 3;
	  else	  
		if ( aNameSpace.equals("com_bea_p13n_admin_policy_pool_ref"))
		  return 2;
		else
		  if ( aNameSpace.equals("com_bea_p13n_visitor_policy_pool_ref"))
		return 1;		
		else {
		  String errMessage = 
			"Invalid  Policy namespace: must be P13N_VISITOR_POLICY_POOL_REF or P13N_ADMIN_POLICY_POOL_REF";
		  EntitlementsLogger.invalidArgsException(errMessage);
		  throw new InvalidArgsException ( new EntitlementsExceptionTextFormatter().invalidArgsException(errMessage));
		}
  }

  // On failure the message uses the item's toString, or a fixed text when the item is null. It is
  // logged and thrown with the namespace for the policy user.
  private void validatePolicyRefItem (PolicyRefItem aPolicyRefItem, 
    int aPolicyUser) 
    throws PolicyRefException {

    if ( aPolicyRefItem == null ||
        aPolicyRefItem.getResourceElement() == null ||
        getPolicyRefNamespace(aPolicyUser).length() <= 0 ) {
      
      String docOut = "Null policy ref input";
      if (aPolicyRefItem != null)
        docOut = aPolicyRefItem.toString();
      EntitlementsLogger.policyRefException
        (getPolicyRefNamespace(aPolicyUser), docOut, null);
      throw new PolicyRefException ( new EntitlementsExceptionTextFormatter()
        .policyRefException(getPolicyRefNamespace(aPolicyUser), docOut), null);
    }
  }

  // Requires a non-null element, a non-null ent app name and a non-empty resource id; the web app
  // name is not checked.
  private void validatePolicyElement (PolicyElement aPolicyElement, 
    int aPolicyUser)
    throws PolicyRefException {

    if ( aPolicyElement == null ||
        aPolicyElement.getEntAppName() == null ||
        aPolicyElement.getResourceId() == null ||
        aPolicyElement.getResourceId().length() == 0 ||
        getPolicyRefNamespace(aPolicyUser).length() <= 0 ) {
    
      String docOut = "Null policy element input";
      if (aPolicyElement != null)
        docOut = aPolicyElement.toString();
      EntitlementsLogger.policyRefException(getPolicyRefNamespace(aPolicyUser), docOut, null);
      throw new PolicyRefException (new EntitlementsExceptionTextFormatter().policyRefException(getPolicyRefNamespace(aPolicyUser),  docOut), null);
    }
  }

  // Requires a non-null element, a non-null ent app name and a non-empty role name; failures are
  // logged and thrown in the same way as the other validators.
  private void validateResourceElement (ResourceElement aResourceElement, 
    int aPolicyUser)
    throws PolicyRefException {

    if ( aResourceElement == null ||
        aResourceElement.getEntAppName() == null ||
        aResourceElement.getRoleName() == null ||
        aResourceElement.getRoleName().length() == 0 ||
        getPolicyRefNamespace(aPolicyUser).length() <= 0 ) {
    
      String docOut = "Null policy element input";
      if (aResourceElement != null)
        docOut = aResourceElement.toString();
      EntitlementsLogger.policyRefException(getPolicyRefNamespace(aPolicyUser), docOut, null);
      throw new PolicyRefException (new EntitlementsExceptionTextFormatter().policyRefException(getPolicyRefNamespace(aPolicyUser),  docOut), null);
    }
  }
        
  /**
   * get the provider name of the default role mapper
   */
	public static String getDefaultRoleMapperProviderName () {

          // The name comes from the default role mapper MBean on the first call and is then kept
          // in the static field.
          if (defaultRoleMapperProviderName == null) {
                defaultRoleMapperProviderName = SecurityHelper.getDefaultRoleMapperMBean().getName();
          }

          return defaultRoleMapperProviderName;
	}

  /**
   * get the provider name of the default authorizer
   */
        public static String getdefaultAuthorizerProviderName () {

          // Same lazy pattern as the role mapper getter, using the default authorizer MBean's
          // name.
          if (defaultAuthorizerProviderName == null) {
                defaultAuthorizerProviderName = SecurityHelper.getDefaultAuthorizerMBean().getName();
          }

          return defaultAuthorizerProviderName;
        }

}
