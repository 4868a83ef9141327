package com.bea.p13n.usermgmt.query.internal;

import com.bea.p13n.delegation.common.DelegationAdminContextHandler;
import com.bea.p13n.entitlements.Authorization;
import com.bea.p13n.entitlements.common.PolicyMgmtAccessException;
import com.bea.p13n.entitlements.common.PolicyRefException;
import com.bea.p13n.entitlements.management.RolePolicyManager;
import com.bea.p13n.entitlements.management.internal.SecurityHelper;
import com.bea.p13n.entitlements.policy.RolePolicyItem;
import com.bea.p13n.entitlements.policy.SecurityPolicyItem;
import com.bea.p13n.entitlements.resource.HierarchyRoleResource;
import com.bea.p13n.entitlements.resource.P13nResource;
import com.bea.p13n.entitlements.service.P13nContextHandler;
import com.bea.p13n.usermgmt.UserManagementException;
import com.bea.p13n.usermgmt.hierarchy.AtnGroupManager;
import com.bea.p13n.usermgmt.hierarchy.AtnTree;
import com.bea.p13n.usermgmt.hierarchy.TreeNotBuiltException;
import com.bea.p13n.usermgmt.internal.AtnProxyHelper;
import com.bea.p13n.usermgmt.query.GroupView;
import com.bea.p13n.util.debug.Debug;

import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Controller that contains the logic to determine the groups that current user
 * has the right to view given current user's P13N role and the groups he can
 * see.
 * @see com.bea.p13n.entitlements.management.internal.SecurityHelper
 * @see com.bea.p13n.entitlements.policy.RolePolicyItem
 * @see GroupDelegationController
 * 
 * 
 */
class GroupEntitlementController {
	private static final Debug debug = Debug
			.getInstance(GroupEntitlementController.class);

	// Groups that a user can see
	protected Set<String> entitledGroups;
	// A set of parent nodes that's required to access the children nodes that
	// are in the {@link #entitledGroups}
	protected Set<String> navigatableParents;

	/**
	 * Entitlements are computed once, at construction. A controller reflects the caller's roles as
	 * they were at that moment.
	 */
	GroupEntitlementController(P13nContextHandler callerContext) {
		classifyGroupResources(listCapableGroupResource(callerContext));
	}

	public static GroupEntitlementController getInstance(P13nContextHandler callerContext) {
		// Delegated administrators get the GroupDelegationController subclass. Every other caller
		// is checked against its own roles.
		if (callerContext instanceof DelegationAdminContextHandler) {
			// the caller is task owner, and will go through delegated model
			return new GroupDelegationController(callerContext);
		} else {
			return new GroupEntitlementController(callerContext);
		}
	}

	/**
	 * Get a list of group resources that is something like
	 * "everyone\tparentGroup\tcurrentGroup"
	 * 
	 * @param callerContext
	 * @return the entitled group resources, or null when the caller may see
	 *         all groups
	 */
	protected List<String> listCapableGroupResource(
			P13nContextHandler callerContext) {
		try {
			// isAdminRole reports a non-admin caller by throwing PolicyMgmtAccessException.
			// Reaching the return therefore means full access.
			SecurityHelper.isAdminRole(null);
			return null; // admin, can see every group
		} catch (PolicyMgmtAccessException ignore) {
			// let's continue and get the entitled resource based on Role
		}
		// from caller's role, retrieve entitled resources
		P13nResource roleResource = new HierarchyRoleResource(SecurityHelper
				.getApplicationName(), "", "com_bea_p13n_appl_role_policy_pool",
				"");

		Map roles = Authorization.getRoles(roleResource, callerContext);
		if (debug.ON) {
			StringBuilder names = new StringBuilder();
			for (Object o : roles.values()) {
				names.append(o.toString() + " ");
			}
			debug.out("Current visitor roles[ " + names + "]");
		}

		List<SecurityPolicyItem> secPolicyRefs;
		List<String> allGroupTaxonomies = new ArrayList<String>();

		// for each role, check its security policy reference and find the
		// "everyone" resources.
		for (final Object o : roles.values()) {
			RolePolicyItem rpi = new RolePolicyItem(SecurityHelper.getApplicationName(), null,
					o.toString(), 5,
					null, null, null, callerContext);
			secPolicyRefs = AtnProxyHelper.doPriviledged(new PrivilegedAction<List<SecurityPolicyItem>>() {
				public List<SecurityPolicyItem> run() {
					try {
						return RolePolicyManager.getRolePolicyRefs(rpi);
					} catch (PolicyRefException pre) {
						// Any failure inside the privileged action surfaces as
						// UserManagementException and aborts the whole lookup.
						throw new UserManagementException(
								"Exception during entitlement check: ", pre);
					} catch (Throwable t) {
						throw new UserManagementException(t.toString(), t);
					}
				}
			});

			// Only resource ids starting with "everyone" are group taxonomies. The role's other
			// policy references are ignored.
			for (SecurityPolicyItem spi : secPolicyRefs) {
				if (spi.getResourceId().startsWith("everyone"))
					allGroupTaxonomies.add(spi.getResourceId());
			}
		}
		if (debug.ON) {
			debug.out("Entitled group found: " + allGroupTaxonomies.size());
		}

		return allGroupTaxonomies;
	}

	/**
	 * Transform the group resources to the fields {@link #navigatableParents} and
	 * {@link #entitledGroups}
	 * 
	 * @param groupResources
	 */
	protected void classifyGroupResources(List<String> groupResources) {
		// A null list means full access. Both fields then stay null, which canAccessEveryone
		// reports as true.
		if (groupResources == null) // admin, users can see anything
			return;
		Set<String> entitled = new HashSet<String>();
		Set<String> entitledParents = new HashSet<String>();

		for (String rcId : groupResources) {
			if (debug.ON) {
				debug.out("Classify group resource: " + rcId);
			}
			String[] taxonomies = rcId
					.split("\t");
			// A bare "everyone" grants every group and overrides any narrower resources already
			// seen. The method returns with both fields left null.
			if (taxonomies.length == 1) { // "everyone"
				// entitled stays null, which means entitled to view everything.
				entitled.clear();
				entitled = null;
				entitledParents.clear();
				entitledParents = null;
				return;
			} else {
				// most likely the group itself
				entitled.add(taxonomies[taxonomies.length - 1]);
				// it's entitled, not a parent group that's required to
				// navigate the group tree.
				entitledParents.remove(taxonomies[taxonomies.length - 1]);
				// Segments between "everyone" and the leaf become navigable parents unless already
				// entitled. For "everyone\tA\tB\tC", C is entitled and A and B are parents. A
				// group entitled by a later resource is taken back out of the parents.
				for (int i = 1; i < taxonomies.length - 1; i++) { // naviagatables
					if (!entitled.contains(taxonomies[i])) {
						// found a navigtable parent to leaf node
						entitledParents.add(taxonomies[i]);
					}
				}
			}
		}
		// With no entitled group, empty sets are stored. canAccessEveryone then returns false and
		// no group is shown.
		if (entitled.size() == 0) { // Empty, no resource can be seen
			entitled = Collections.emptySet();
			entitledParents = Collections.emptySet();
		}
		entitledGroups = entitled;
		navigatableParents = entitledParents;
	}


	boolean canAccessEveryone() {
		return entitledGroups == null;
	}
	
	List<GroupView> getEntitledGroupViews(String providerName, Set<String> nodes, int maxSize) {
		ArrayList<GroupView> views = null; 
		if (!nodes.isEmpty()) {
			views = new ArrayList<GroupView>();
			for (String n : nodes) {
				// Null entitledGroups means full access, so every node becomes a plain view.
				if (this.entitledGroups == null) {
					views.add(new GroupView(n, providerName));
					if (views.size() >= maxSize)
						break;
					continue;
				}
				if (this.entitledGroups.contains(n)) {
					// direct check on entitled groups
					views.add(new GroupView(n, providerName));
				} else if (this.navigatableParents.contains(n)) {
					// parent node that's only shown to navigate to entitled
					// groups below it
					views.add(new GroupView(n, providerName, true));
				} else {
					// Now, it's time to check for indirect group access:
					// with hierarchy group structure, we might end up search in
					// nested groups.
					// for the group that's passed in, are we authorized about
					// any of the group's children?
					try {
						// A node that is neither entitled nor a parent is still shown when the
						// tree reports one of the entitled groups as its subgroup.
						AtnTree tree = AtnGroupManager.getInstance().getAtnTree(
										AtnProxyHelper.getAtnProxy(providerName));
						for (String g : this.entitledGroups) {
							if (tree.hasSubGroup(g, n)) {
								views.add(new GroupView(n, providerName));
								break;
							}
						}
					} catch (TreeNotBuiltException tnbe) {
						throw new UnsupportedOperationException(tnbe);
					}
				}
				if (views.size() >= maxSize)
					break;
			}	
		}
		// Nothing visible is returned as an empty list, never null.
		if (views == null || views.isEmpty()) {
			views = null;
			return Collections.emptyList();
		} else {
			return views;
		}
	}
	
	Set<String> getEntitledGroupNames(String providerName) {
		// Requires entitledGroups to be non-null, because the HashSet constructor throws on null.
		// Callers check canAccessEveryone first.
		Set<String> rtnValue = new HashSet<String>(this.entitledGroups);
		try {
			AtnTree tree = AtnGroupManager.getInstance().getAtnTree(AtnProxyHelper.getAtnProxy(providerName));
			for (String g : this.entitledGroups) {
				if (tree.hasChildren(g)) {
					rtnValue.addAll(tree.getChildren(g));
				}
			}
	 	} catch (TreeNotBuiltException tnbe) {
			throw new UnsupportedOperationException(tnbe);
		}
		
		return rtnValue;
	}
}
