/*
 * Runs content-repository and entitlement operations under a kernel identity supplied by the
 * caller. Each nested class holds its arguments in fields and does the work in run(). Its
 * execute(kernelId) passes the object to doPrivileged, which calls SecurityServiceManager.runAs
 * and unwraps the PrivilegedActionException so callers see the action's own exception. Some
 * execute methods wrap any failure in a RepositoryException, while others let the raw Exception
 * through. The policy classes read, remove or move policies for the policy-user numbers 1, 2 and 3
 * through ContentSecurityHelper.
 */
package com.bea.content.federated.internal;

import com.bea.content.ContentContext;
import com.bea.content.ContextKey;
import com.bea.content.ID;
import com.bea.content.ObjectClass;
import com.bea.content.RepositoryException;
import com.bea.content.federated.ContentManagerFactory;
import com.bea.content.federated.ContentSecurityHelper;
import com.bea.content.manager.RepositoryConfig;
import com.bea.content.virtual.workflow.JobResult;
import com.bea.p13n.descriptor.DescriptorConfigHelper;
import com.bea.p13n.entitlements.management.SecurityPolicyManager;
import com.bea.p13n.entitlements.policy.SecurityPolicyItem;
import com.bea.p13n.entitlements.resource.P13nResource;
import com.bea.p13n.util.debug.Debug;

import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import weblogic.security.acl.internal.AuthenticatedSubject;
import weblogic.security.service.SecurityServiceManager;

public final class KernelRunAsHelper {
	private static final Debug DEBUG = Debug.getInstance(KernelRunAsHelper.class);

	private KernelRunAsHelper() {

	}

	/**
	 * Executes the specified PrivilegedExceptionAction in the kernel identity
	 * 
	 * @param action
	 *            the action to be executed
	 * @param kernelId
	 *            the kernel identity
	 * @return the return result from the privileged action
	 * @throws Exception
	 *             if an Exception occurred during the action, the original part
	 *             of the ActionException's exception is thrown
	 */
	private static <T> T doPrivileged(
			final PrivilegedExceptionAction<T> action,
			AuthenticatedSubject kernelId) throws Exception {
		try {
			// kernelId is passed as both subjects of runAs. The cast to T is unchecked and relies
			// on the action returning its declared type.
			return (T) SecurityServiceManager.runAs(kernelId, kernelId, action);
		} catch (PrivilegedActionException e) {
			// Unwrapping lets callers catch the action's own RepositoryException or other checked
			// exception instead of the wrapper.
			throw e.getException();
		}

	}

	/** ObjectType : */
	public static class GetObjectClass implements
			PrivilegedExceptionAction<ObjectClass> {
		private String repositoryName;
		private String typeName;
		private ContentContext context;

		public GetObjectClass(ContentContext context, String repositoryName,
				String typeName) {
			this.context = context;
			this.repositoryName = repositoryName;
			this.typeName = typeName;
		}

		/**
		 * Called inside the kernel identity by doPrivileged; the caller's context is passed
		 * through unchanged.
		 */
		public ObjectClass run() throws RepositoryException {
			return ContentManagerFactory.getTypeManager().getType(
					context, repositoryName, typeName);
		}

		/**
		 * Any exception from the privileged lookup, checked or not, reaches the caller as a
		 * RepositoryException with the original as its cause.
		 */
		public ObjectClass execute(AuthenticatedSubject kernelId)
				throws RepositoryException {
			ObjectClass oc = null;
			try {
				oc = doPrivileged(this, kernelId);
			} catch (Exception e) {
				throw new RepositoryException(e);
			}
			return oc;
		}
	}

	/** Repository config */
	public static class GetRepositoryConfig implements
			PrivilegedExceptionAction<RepositoryConfig> {
		private String repositoryName;
		private ContentContext context;

		public GetRepositoryConfig(ContentContext context, String repositoryName) {
			this.context = context;
			this.repositoryName = repositoryName;
		}

		/**
		 * Runs with kernel rights, so the config is read even when the caller could not read it
		 * directly.
		 */
		public RepositoryConfig run() throws RepositoryException {
			return ContentManagerFactory
					.getVirtualRepositoryManager().getRepositoryConfig(context,
							repositoryName);
		}

		/**
		 * Failures are wrapped in RepositoryException, the same way as in GetObjectClass.
		 */
		public RepositoryConfig execute(AuthenticatedSubject kernelId)
				throws RepositoryException {
			RepositoryConfig config = null;
			try {
				config = doPrivileged(this, kernelId);
			} catch (Exception e) {
				throw new RepositoryException(e);
			}
			return config;
		}
	}

	/*
	 * SecurityPolicy :
	 */

	/** Get all the security policies */
	public static class GetAllSecurityPolicies implements
			PrivilegedExceptionAction<List<SecurityPolicyItem>> {
		private String taxonomyStart;

		public GetAllSecurityPolicies(String taxonomyStart) {
			this.taxonomyStart = taxonomyStart;
			DEBUG.out("GetAllSecurityPolicies created. TaxonomyStart :",
					taxonomyStart);
		}

		/**
		 * Policies for user 2 come first, then those for user 3 are appended to the same list.
		 * addAll changes the list that the first getSecurityPolicies call returned.
		 */
		public List<SecurityPolicyItem> run() throws Exception {
			List<SecurityPolicyItem> list = null;
			list = ContentSecurityHelper.getSecurityPolicies(taxonomyStart,
					2);
			DEBUG.out("Number of DA policies Found : ", list.size());
			list.addAll(ContentSecurityHelper.getSecurityPolicies(taxonomyStart,
					3));
			if (DEBUG.ON)
				DEBUG.out("Found : " + list.size()
						+ " Total policies (including DA Policies)");
			return list;
		}

		/**
		 * Unlike the lookup classes, this passes the unwrapped exception through without wrapping
		 * it.
		 */
		public List<SecurityPolicyItem> execute(AuthenticatedSubject kernelId)
				throws Exception {
			return doPrivileged(this, kernelId);
		}
	}

	/** Remove security policies */
	public static class RemoveSecurityPolicies implements
			PrivilegedExceptionAction<Boolean> {
		private List<SecurityPolicyItem> itemList;

		public RemoveSecurityPolicies(List<SecurityPolicyItem> itemList) {
			this.itemList = itemList;
			DEBUG.out("RemoveSecurityPolicies called. Items :", itemList.size());
		}

		/**
		 * Each item's own policy user picks the removal call, so one list may mix both kinds.
		 * Items with any other user value are skipped, yet run still returns true.
		 */
		public Boolean run() throws Exception {
			List<SecurityPolicyItem> list = null;
			for (SecurityPolicyItem sp : itemList) {
				DanglingPolicyHelper.debugPolicy(sp);
				if (sp.getPolicyUser() == 2
						)
					ContentSecurityHelper.removeDAPolicy(new ContentContext(),
							sp.getResourceId(), sp.getCapability());
				// The provider's display name, or null when the item has no provider description,
				// is passed as the last argument of the visitor removal.
				if (sp.getPolicyUser() == 3
						)
					ContentSecurityHelper
							.removeVisitorPolicy(
									new ContentContext(),
									sp.getResourceId(),
									sp.getCapability(),
									sp.getProviderDescription() != null ? sp
											.getProviderDescription()
											.getDisplayName() : null);

			}
			return true;
		}

		public Boolean execute(AuthenticatedSubject kernelId) throws Exception {
			return doPrivileged(this, kernelId);
		}

	}

	/** Remove Update Policies */
	public static class UpdateSecurityPolicies implements
			PrivilegedExceptionAction<Boolean> {
		private String oldTaxonomyStart;
		private String newTaxonomyStart;

		public UpdateSecurityPolicies(String oldTaxonomy, String newTaxonomy) {
			this.oldTaxonomyStart = oldTaxonomy;
			this.newTaxonomyStart = newTaxonomy;
			if (DEBUG.ON)
				DEBUG.out("UpdateSecurityPolicies called. oldTaxonomy :"
						+ oldTaxonomyStart + ", newTaxonomy : "
						+ newTaxonomyStart);

		}

		/**
		 * Moves policies from one taxonomy prefix to another by deleting each one and recreating
		 * it under the rewritten id with the same roles and capability. DA policies are read with
		 * user 2 and visitor policies with user 1.
		 */
		public Boolean run() throws Exception {
			List<SecurityPolicyItem> list = null;
			list = ContentSecurityHelper.getSecurityPolicies(oldTaxonomyStart,
					2);
			DEBUG.out("Iterating and updating DA Policies.......");
			for (SecurityPolicyItem sp : list) {
				DanglingPolicyHelper.debugPolicy(sp);
				String oldResourceId = sp.getResourceId();
				// oldTaxonomyStart is matched as literal text, and only its first occurrence is
				// replaced. Moving "type\tVirtual Content Repository\tA" to "...\tB" turns
				// "...\tA\tx" into "...\tB\tx".
				String newResourceId = oldResourceId.replaceFirst(
						Pattern.quote(oldTaxonomyStart),
						Matcher.quoteReplacement(newTaxonomyStart));
				DEBUG.out("newResourceID : ", newResourceId);
				// The old policy is removed before the new one is created. An exception from the
				// create step leaves the old policy removed and no replacement in place, and
				// policies later in the list are not processed.
				ContentSecurityHelper.removeDAPolicy(new ContentContext(),
						sp.getResourceId(), sp.getCapability());
				ContentSecurityHelper.createDAPolicy(new ContentContext(),
						newResourceId, sp.getRoleList(), sp.getCapability());
			}
			// The list is fetched again after the DA loop, so the visitor pass sees the policy
			// store as left by that loop.
			list = ContentSecurityHelper.getSecurityPolicies(oldTaxonomyStart,
					1);
			DEBUG.out("Iterating and updating visitor Policies........");
			for (SecurityPolicyItem sp : list) {
				DanglingPolicyHelper.debugPolicy(sp);
				String oldResourceId = sp.getResourceId();
				String newResourceId = oldResourceId.replaceFirst(
						Pattern.quote(oldTaxonomyStart),
						Matcher.quoteReplacement(newTaxonomyStart));
				DEBUG.out("newResourceID : ", newResourceId);
				ContentSecurityHelper.removeVisitorPolicy(new ContentContext(),
						sp.getResourceId(), sp.getCapability(),
						sp.getProviderDescription() != null ? sp
								.getProviderDescription().getDisplayName()
								: null);

				// The provider display name used for removal is reused, so the recreated visitor
				// policy keeps the same provider, or null.
				ContentSecurityHelper.createVisitorSecurityPolicy(
						new ContentContext(), newResourceId, sp.getRoleList(),
						sp.getCapability(),
						sp.getProviderDescription() != null ? sp
								.getProviderDescription().getDisplayName()
								: null);
			}
			return true;
		}

		public Boolean execute(AuthenticatedSubject kernelId) throws Exception {
			return doPrivileged(this, kernelId);
		}
	}

	/** List policies for the resource */
	public static class ListPoliciesForResource implements
			PrivilegedExceptionAction<Object[][]> {
		private P13nResource resource;

		public ListPoliciesForResource(P13nResource resource) {

			this.resource = resource;
		}

		/**
		 * Returns the manager's table unchanged; its row and column layout is defined by
		 * SecurityPolicyManager.
		 */
		public Object[][] run() throws Exception {
			return SecurityPolicyManager.listPoliciesForResource(resource);
		}

		public Object[][] execute(AuthenticatedSubject kernelId)
				throws Exception {
			return doPrivileged(this, kernelId);
		}
	}

	public static class ConfigHelper implements
			PrivilegedExceptionAction<Boolean> {
		private DescriptorConfigHelper helper;

		public ConfigHelper(DescriptorConfigHelper helper) {

			this.helper = helper;
		}

		public Boolean run() throws Exception {
			// Saving and updating the descriptor needs kernel rights; run returns true only if
			// saveAndUpdate returns without throwing.
			helper.saveAndUpdate();
			return true;
		}

		public Boolean execute(AuthenticatedSubject kernelId) throws Exception {
			return doPrivileged(this, kernelId);
		}
	}

	/** Check if the type exits */
	public static class CheckTypeExist implements
			PrivilegedExceptionAction<Boolean> {
		ContentContext context;
		String reponame;
		String resourcename;

		public CheckTypeExist(ContentContext context, String reponame,
				String resourcename) {
			this.context = context;
			this.reponame = reponame;
			this.resourcename = resourcename;
		}

		public Boolean run() throws Exception {
			ObjectClass oc = ContentManagerFactory.getTypeManager().getType(
					context, reponame, resourcename);
			// Returns false only when getType returns null. A lookup that throws propagates the
			// exception through execute instead.
			if (oc == null)
				return false;
			return true;
		}

		public Boolean execute(AuthenticatedSubject kernelId) throws Exception {
			return doPrivileged(this, kernelId);
		}
	}

	/** Get the parent type */
	public static class GetParentType implements
			PrivilegedExceptionAction<ObjectClass> {
		ContentContext context;
		String reponame;
		String resourcename;

		public GetParentType(ContentContext context, String reponame,
				String resourcename) {
			this.context = context;
			this.reponame = reponame;
			this.resourcename = resourcename;
		}

		public ObjectClass run() throws Exception {
			ObjectClass oc = ContentManagerFactory.getTypeManager().getType(
					context, reponame, resourcename);
			// Returns null when the type is not found or has no parent. Otherwise it builds an ID
			// from the same repository name and the parent's uid and fetches that type.
			if (oc == null)
				return null;
			if (oc.getParentObjectClassId() == null)
				return null;
			String parentUid = oc.getParentObjectClassId().getUid();
			ID parentId = new ID(reponame, parentUid);
			return ContentManagerFactory.getTypeManager()
					.getType(context, parentId);
		}

		public ObjectClass execute(AuthenticatedSubject kernelId) throws Exception {
			return doPrivileged(this, kernelId);
		}
	}

	public static class PerformBulkCheckIn implements
			PrivilegedExceptionAction<JobResult> {

		private ContentContext context;
		private List<ID> nodeIds;
		private String description;
		private int endStatus;
		private String jobName;

		/**
		 * Name of the context key JOB_KEY, under which run() stores the job name for the check-in.
		 */
		private static String JOB_NAME_KEY = "__currentJobName__";
		// Context Key for job name
		public static ContextKey JOB_KEY = new ContextKey(JOB_NAME_KEY,
				String.class, false, false);

		public PerformBulkCheckIn(ContentContext context, List<ID> nodeIds,
				String description, int endStatus, String jobName) {
			this.context = context;
			this.nodeIds = nodeIds;
			this.description = description;
			this.endStatus = endStatus;
			this.jobName = jobName;
		}

		// Kernel Run Place
		public JobResult run() throws RepositoryException {
			// This writes into the context the caller passed in, so the job name stays set on that
			// object after the job.
			this.context.setParameter(JOB_KEY, jobName);
			// The factory's version manager is cast to VersionManagerImpl to reach
			// checkInWithoutValidation. A different implementation causes a ClassCastException,
			// which execute wraps in a RepositoryException.
			return ((VersionManagerImpl) ContentManagerFactory
					.getVersionManager()).checkInWithoutValidation(this.context,
					nodeIds, description, endStatus);
		}

		// Kernel Priv place (User)
		public JobResult execute(AuthenticatedSubject kernelId)
				throws RepositoryException {
			// Like GetObjectClass, every exception, including the unwrapped one from doPrivileged,
			// reaches the caller as a RepositoryException.
			JobResult jRes = null;
			try {
				jRes = doPrivileged(this, kernelId);
			} catch (Exception e) {
				throw new RepositoryException(e);
			}
			return jRes;
		}
	}

}
