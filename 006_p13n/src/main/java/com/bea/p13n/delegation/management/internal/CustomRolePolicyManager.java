package com.bea.p13n.delegation.management.internal;

import com.bea.p13n.delegation.resource.DelegatedAdminResource;
import com.bea.p13n.entitlements.common.EntitlementsException;
import com.bea.p13n.entitlements.common.PolicyCreateException;
import com.bea.p13n.entitlements.common.PolicyNotFoundException;
import com.bea.p13n.entitlements.common.PolicyRefException;
import com.bea.p13n.entitlements.common.PolicyRemoveException;
import com.bea.p13n.entitlements.management.RolePolicyManager;
import com.bea.p13n.entitlements.management.SecurityPolicyManager;
import com.bea.p13n.entitlements.management.internal.PolicyRefManager;
import com.bea.p13n.entitlements.management.internal.SecurityHelper;
import com.bea.p13n.entitlements.management.internal.SynchronizedLDAP;
import com.bea.p13n.entitlements.management.internal.policyref.PolicyElement;
import com.bea.p13n.entitlements.management.internal.policyref.PolicyRefItem;
import com.bea.p13n.entitlements.management.internal.policyref.ResourceElement;
import com.bea.p13n.entitlements.management.internal.segment.RoleSegmentItem;
import com.bea.p13n.entitlements.management.internal.segment.RoleSegmentManager;
import com.bea.p13n.entitlements.management.persistence.EntitlementRefPersistence;
import com.bea.p13n.entitlements.policy.RolePolicyItem;
import com.bea.p13n.entitlements.policy.SecurityPolicyItem;
import com.bea.p13n.i18n.DelegationExceptionTextFormatter;
import com.bea.p13n.i18n.DelegationLogger;

import java.util.List;
import java.util.ListIterator;

/**
 * Adds mode-based removal and per-policy reference checks to RolePolicyManager. Public methods
 * hold the SynchronizedLDAP singleton lock, so their reads and writes are not interleaved with
 * other code that holds the same lock.
 */
public class CustomRolePolicyManager extends RolePolicyManager {
    /**
     * Both values are read once at class initialization, so the persistence path is fixed for the
     * life of the class.
     */
    private static final boolean defaultPersistence = SecurityHelper.getDefaultPersistenceMode();
    private static EntitlementRefPersistence persistenceMgr = SecurityHelper.getPersistenceManager(); 

    /**
     * Removes a role policy.
     *
     * Behavior depends upon deleteMode argument. If deleteMode is 0 the role is removed from
     * the role list of every security policy that references it. If no role remains on a
     * security policy, that policy is removed; otherwise it is updated. Then the role policy
     * is removed.
     * If deleteMode is 1 the role segment is removed if it exists, and the role policy is
     * removed from the admin role policy pool.
     * If deleteMode is 2 the role policy is removed.
     * Any other deleteMode does nothing.
     *
     * @param aRolePolicyItem  The policy-role permission relationship to delete
     * @param deleteMode the remove mode
     * @throws PolicyRemoveException
     * @throws PolicyNotFoundException
     * @throws EntitlementsException as the result of an entitlement manager exception
     */
    public static void removeRolePolicy( RolePolicyItem aRolePolicyItem, int deleteMode )
            throws PolicyRemoveException, PolicyNotFoundException, EntitlementsException {
        // Locks the whole removal, including every security policy update, as one unit. Java
        // monitors are reentrant, so nested calls from this thread that take the same lock do not
        // block.
        synchronized (SynchronizedLDAP.getInstance()) {
            // check for empty policy name
            if ( aRolePolicyItem.getPolicyName() == null || aRolePolicyItem.getPolicyName().length() == 0 ) {
                // A null or empty policy name returns silently for every mode, without any
                // exception.
                return;
            }

            // Switch over passed in remove mode
            switch (deleteMode) {
                // Remove references to the role from any dependent security policies if the security
                // policies will have no other dependent roles left after removal, then delete the dependent security policy
                case 0:
                    // Referencing security policies are changed before the role policy itself is
                    // removed, so none is left naming a role that no longer exists. If one of them
                    // fails, the ones already processed stay changed.
                    if ( rolePolicyHasRefs(aRolePolicyItem) ) {
                        List securityPolicyItemList = getRolePolicyRefs(aRolePolicyItem);
                        ListIterator securityPolicyItemListIterator = securityPolicyItemList.listIterator();
                        while (securityPolicyItemListIterator.hasNext()) {
                            SecurityPolicyItem spi = (SecurityPolicyItem)securityPolicyItemListIterator.next();
                            // Updated security policies
                            List roles = spi.getRoleList();
                            // Remove just the role I'm deleting, not all roles
                            roles.remove(aRolePolicyItem.getPolicyName());
                            // Check for not having any roles left
                            if ( roles.isEmpty() ) {
                                // Remove a security policy with nothing left to reference
                                SecurityPolicyManager.removeSecurityPolicy(spi);
                            } else {
                                // Otherwise update the policy
                                try {
                                    SecurityPolicyManager.setSecurityPolicy(spi);
                                } catch (PolicyCreateException e) {
                                    // Wrapping keeps the declared exceptions unchanged; the caller
                                    // sees an EntitlementsException.
                                    throw new EntitlementsException(e);
                                }
                            }
                        }
                    }
                    // Remove the policy
                    removeRolePolicy(aRolePolicyItem);
                    break;
                // Remove the role segment and the role policy from the admin role policy pool
                case 1:
                    // Step 1 - remove the role segment
                    RoleSegmentItem roleSegmentItem = getRoleSegmentItem(aRolePolicyItem);
                    // Checking first means a role without a segment can still have its policy
                    // removed in step 2.
                    if (RoleSegmentManager.roleSegmentExists(roleSegmentItem)) {
                        RoleSegmentManager.removeRoleSegment(roleSegmentItem);
                    }
                    // Step 2 - remove role policy
                    removeRolePolicy(aRolePolicyItem, DelegatedAdminResource.ADMIN_ROLE_POLICY_POOL);
                    break;
                // Remove the role policy only
                case 2:
                    // Remove the policy
                    removeRolePolicy(aRolePolicyItem);
                    break;
                // Unknown modes fall through and do nothing, with no error.
                default:
            }

        }
    }

    /**
     * Returns true if the given aRolePolicyItem has role refs, false otherwise.
     *
     * @param aRolePolicyItem  RolePolicyItem to check for refs
     * @param aSecurityPolicyItem the security policy to look for among the refs; if null, any ref counts
     * @return boolean to indicate whether aRolePolicyItem has role refs
     * @throws PolicyRefException when operation can't be completed
     */
    public static boolean rolePolicyHasRefs(RolePolicyItem aRolePolicyItem,
                                            SecurityPolicyItem aSecurityPolicyItem) throws PolicyRefException {
        synchronized (SynchronizedLDAP.getInstance()) {

            // If a security policy is passed in, just check for an individual ref
            if (aSecurityPolicyItem==null) {
                // A null security policy widens the check to any reference at all.
                return rolePolicyHasRefs(aRolePolicyItem);
            } else {
                ResourceElement resourceElement = new ResourceElement(aRolePolicyItem);

                PolicyRefItem policyRefItem = null;
                // The default persistence manager looks up the ref item directly. Otherwise the
                // item is looked up in the admin policy pool ref list.
                if (defaultPersistence) {
                    policyRefItem = persistenceMgr.getPolicyRefItem(resourceElement,2,aRolePolicyItem.getContextHandler());
                }
                else {
                    List policyRefList = PolicyRefManager.getPolicyRefList( aRolePolicyItem.getEntAppName(),
                            aRolePolicyItem.getWebAppName(),  "com_bea_p13n_admin_policy_pool_ref",aRolePolicyItem.getContextHandler() );

                    // A missing ref list is an error. A missing ref item, by contrast, only
                    // returns false.
                    if (policyRefList == null) {
                        DelegationLogger.policyRefException("No policy ref list found",(Throwable) null);
                        throw new PolicyRefException(new DelegationExceptionTextFormatter().policyRefException("No policy ref list found"));
                    }

                    policyRefItem = PolicyRefManager.getPolicyRefItem(resourceElement, policyRefList, "com_bea_p13n_admin_policy_pool_ref",aRolePolicyItem.getContextHandler());

                }
                if (policyRefItem == null) {
                    return false;
                } else {
                    List policyItemsList = policyRefItem.getPolicyElementList();
                    if (policyItemsList != null && policyItemsList.size() > 0) {
                        for (int i = 0; i < policyItemsList.size(); i++) {
                            PolicyElement pElement = (PolicyElement)(policyItemsList.get(i));
                            // All four fields must match. They are compared with equals on the
                            // stored element's values, so those values must be non-null.
                            if (pElement.getCapability().equals(aSecurityPolicyItem.getCapability()) &&
                                    pElement.getEntAppName().equals(aSecurityPolicyItem.getEntAppName()) &&
                                    pElement.getWebAppName().equals(aSecurityPolicyItem.getWebAppName()) &&
                                    pElement.getResourceId().equals(aSecurityPolicyItem.getResourceId())) {
                                return true;
                            }
                        }
                        return false;
                    }
                }
                // A null or empty element list means no reference.
                return false;
            }
        }
    }

    /**
     * Build a role segment item from a role policy item
     * @param aRolePolicyItem
     * @return the role segment item in the admin role segment pool
     */
    private static RoleSegmentItem getRoleSegmentItem(RolePolicyItem aRolePolicyItem) {
        // The segment shares the role's application names and policy name and lives in the admin
        // role segment pool, matching the removal in mode 1.
        return new RoleSegmentItem( aRolePolicyItem.getEntAppName(), aRolePolicyItem.getWebAppName(), aRolePolicyItem.getPolicyName(),
                DelegatedAdminResource.ADMIN_ROLE_SEGMENT_POOL, aRolePolicyItem.getRoleSegmentDoc(), aRolePolicyItem.getContextHandler());
    }
}
