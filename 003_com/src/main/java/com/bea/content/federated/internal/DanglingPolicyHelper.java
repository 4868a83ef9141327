/*
 * Finds and removes security policies whose target no longer exists, for one of four namespaces:
 * content nodes, types, workflows or repositories. Each public clean method first requires the
 * admin role. It then fetches the namespace's policies for the given policy user and splits each
 * tab-separated resource id into tokens. Token 2 names the repository, and a policy is marked when
 * that repository, node, type or workflow cannot be found. The marked policies are collected
 * during the scan and passed to removePolicies only after the scan ends. removePolicies picks the
 * removal call from the same policy-user number.
 */
package com.bea.content.federated.internal;

import com.bea.content.ContentContext;
import com.bea.content.NoSuchNodeException;
import com.bea.content.NoSuchObjectClassException;
import com.bea.content.NoSuchWorkflowException;
import com.bea.content.RepositoryException;
import com.bea.content.federated.ContentManagerFactory;
import com.bea.content.federated.ContentSecurityHelper;
import com.bea.content.manager.i18n.InternalAPIExceptionTextFormatter;
import com.bea.content.manager.internal.RepositoryHelper;
import com.bea.p13n.delegation.management.DelegationPolicyManagementException;
import com.bea.p13n.entitlements.common.EntitlementsException;
import com.bea.p13n.entitlements.common.PolicyNotFoundException;
import com.bea.p13n.entitlements.common.PolicyRemoveException;
import com.bea.p13n.entitlements.policy.SecurityPolicyItem;
import com.bea.p13n.util.debug.Debug;

import java.util.ArrayList;
import java.util.List;

public class DanglingPolicyHelper 
{
	private static final Debug DEBUG = Debug.getInstance(DanglingPolicyHelper.class);
	/**
	 * Shared by every public clean method to build the message for callers who lack the admin
	 * role.
	 */
	private static final InternalAPIExceptionTextFormatter  textFormatter = new InternalAPIExceptionTextFormatter();
	
	/**
	 * The constructor is private, so the class is used only through its static methods.
	 */
	private DanglingPolicyHelper()
	{}
	
	/**
	 * Resource ids here look like "content\tVirtual Content Repository\tRepo\tfolder\tdoc". A
	 * policy is marked when its repository is gone or when its node path no longer resolves.
	 */
	public static void cleanContentSecurityPolicy(ContentContext context,int policyUser)
	throws RepositoryException,PolicyRemoveException, 
			EntitlementsException,PolicyNotFoundException,
			DelegationPolicyManagementException
	{
		// The role check runs before any policy is read, so a caller without the admin role gets a
		// RepositoryException and nothing is touched.
		if(!ContentSecurityHelper.isAdminRole())
			throw new RepositoryException(textFormatter.notAdminRole());
		
		DEBUG.out("Cleaning dangling policies in the 'content' name space with policy user :",policyUser);

		String taxonomyStart = null;
	
		List<SecurityPolicyItem> list = null;
		List<SecurityPolicyItem> removeList = new ArrayList<SecurityPolicyItem>();
		
		taxonomyStart = "content\tVirtual Content Repository";
		list = ContentSecurityHelper.getSecurityPolicies(taxonomyStart, policyUser);
		for(SecurityPolicyItem si:list)
		{
			debugPolicy(si);
			String resourceId = si.getResourceId();
			String[] tokens = resourceId.split("\t");
			// The namespace root itself has no repository or node to check, so its policy is
			// always kept.
			if(resourceId.endsWith("Virtual Content Repository"))
				continue;
			DEBUG.out("Number of Tokens : ", tokens.length);
			// For three-token ids this removes the policy if the repository is gone; longer ids
			// never match here and fall through to the node lookup.
			if(handleRepoNotExistsCase(context, tokens))
			{
				removeList.add(si);
				continue;
			}
			// A three-token id whose repository still exists is a repository-level policy and is
			// kept.
			if(tokens.length == 3)
				continue;  // Repository level policy
			// The path keeps the repository name as its first segment: tokens "content", "Virtual
			// Content Repository", "Repo", "folder", "doc" give "/Repo/folder/doc".
			StringBuilder sb = new StringBuilder();
			for(int i=2;i<tokens.length;i++)
				sb.append("/").append(tokens[i]);

			String nodePath = sb.toString();
			DEBUG.out("Trying to find the node by path :", nodePath);
			try
			{
				// Only NoSuchNodeException marks the policy. Any other exception leaves this
				// method before removePolicies runs, so no policy from the scan is removed.
				ContentManagerFactory.getNodeManager().getNode(context,nodePath);
			}catch(NoSuchNodeException ne)
			{
				DEBUG.out("Deleting policy for node :",nodePath);
				removeList.add(si);
			}
		}  
		// Marked policies are removed only after the whole list has been scanned, not while it is
		// being iterated.
		removePolicies(removeList, policyUser, context);
	}
	
	
	/**
	 * Same scan as the content method, but the last token is checked as a type name in repository
	 * tokens[2]. Any tokens in between are ignored, so "type\tVirtual Content
	 * Repository\tRepo\tArticle" looks up type "Article" in "Repo".
	 */
	public static void cleanTypeSecurityPolicy(ContentContext context,int policyUser)
	throws RepositoryException,PolicyRemoveException, 
			EntitlementsException,PolicyNotFoundException,
			DelegationPolicyManagementException
	{
		if(!ContentSecurityHelper.isAdminRole())
			throw new RepositoryException(textFormatter.notAdminRole());
		
		DEBUG.out("Cleaning dangling policies in the 'type' name space with policy user :",policyUser);
		
		String taxonomyStart = null;
	
		List<SecurityPolicyItem> list = null;
		List<SecurityPolicyItem> removeList = new ArrayList<SecurityPolicyItem>();
		
		taxonomyStart = "type\tVirtual Content Repository";
		list = ContentSecurityHelper.getSecurityPolicies(taxonomyStart, policyUser);
		
		for(SecurityPolicyItem si:list)
		{
			debugPolicy(si);
			String resourceId = si.getResourceId();
			String[] tokens = resourceId.split("\t");
			
			if(resourceId.endsWith("Virtual Content Repository"))
				continue;
			
			DEBUG.out("Number of Tokens : ", tokens.length);

			if(handleRepoNotExistsCase(context, tokens))
			{
				removeList.add(si);
				continue;
			}
			
			if(tokens.length == 3)
				continue;  //Repository level
			
			String typeName = tokens[tokens.length-1];
			DEBUG.out("Trying to find the type :", typeName);
			try
			{
				// Only NoSuchObjectClassException marks the policy; other failures abort the clean
				// before anything is removed.
				ContentManagerFactory.getTypeManager().getType(context,tokens[2],typeName);
			}catch(NoSuchObjectClassException ne)
			{
				DEBUG.out("Deleting policy for type :",typeName);
				removeList.add(si);
			}
		}  
		
		removePolicies(removeList, policyUser, context);
	}
	
	/**
	 * Same scan as the type method, applied to workflows: the last token is the workflow name and
	 * tokens[2] is the repository.
	 */
	public static void cleanWorkflowSecurityPolicy(ContentContext context,int policyUser)
	throws RepositoryException,PolicyRemoveException, 
			EntitlementsException,PolicyNotFoundException,
			DelegationPolicyManagementException
	{
		if(!ContentSecurityHelper.isAdminRole())
			throw new RepositoryException(textFormatter.notAdminRole());
		
		DEBUG.out("Cleaning dangling policies in the 'workflow' name space with policy user :",policyUser);
		
		String taxonomyStart = null;
	
		List<SecurityPolicyItem> list = null;
		List<SecurityPolicyItem> removeList = new ArrayList<SecurityPolicyItem>();
		
		taxonomyStart = "workflow\tVirtual Content Repository";
		list = ContentSecurityHelper.getSecurityPolicies(taxonomyStart, policyUser);
		
		for(SecurityPolicyItem si:list)
		{
			debugPolicy(si);
			String resourceId = si.getResourceId();
			String[] tokens = resourceId.split("\t");
			
			if(resourceId.endsWith("Virtual Content Repository"))
				continue;
			
			DEBUG.out("Number of Tokens : ", tokens.length);
			if(handleRepoNotExistsCase(context, tokens))
			{
				removeList.add(si);
				continue;
			}
		
			if(tokens.length == 3)
				continue;  // Repository level policy
			
			String workflowName = tokens[tokens.length -1];
			DEBUG.out("Trying to find the workflow :", workflowName);
			
			String repositoryName = tokens[2];
			
			// A repository that does not offer "WorkflowOps" can hold no workflow, so its workflow
			// policies are marked without a lookup.
			if(!RepositoryHelper.interfaceAvailable(repositoryName, "WorkflowOps"))
			{
				removeList.add(si);
				continue;
			}
			
			try
			{
				// Only NoSuchWorkflowException marks the policy; other exceptions propagate before
				// removal.
				ContentManagerFactory.getWorkflowManager().getWorkflow(context,tokens[2],workflowName);
			}catch(NoSuchWorkflowException ne)
			{
				DEBUG.out("Deleting policy for workflow :",workflowName);
				removeList.add(si);
			}
			
		}  
		
		removePolicies(removeList, policyUser, context);
	}
	

	/** Debugging */
	public static void debugPolicy(SecurityPolicyItem si)
	{
		// The guard avoids building the concatenated string, and walking the role list, when
		// debugging is off.
		if(DEBUG.ON)
			DEBUG.out("SecurityPolicy:"+si.getResourceId()+ ", cap:"+si.getCapability()+ 
					", app:"+si.getEntAppName()+", roles :"+convertListToString(si.getRoleList()));
	}
	
	/**
	 * Unlike the other clean methods, a policy is marked here only when its three-token id names a
	 * missing repository. Deeper ids are never removed by this method.
	 */
	public static void cleanRepositorySecurityPolicy(ContentContext context, int policyUser)
	throws RepositoryException,PolicyRemoveException, 
			EntitlementsException,PolicyNotFoundException,
			DelegationPolicyManagementException
	{
		if(!ContentSecurityHelper.isAdminRole())
			throw new RepositoryException(textFormatter.notAdminRole());
		if(DEBUG.ON)
			DEBUG.out("Cleaning dangling policies in the 'repository' name space with policy user :"+policyUser);
		
		String taxonomyStart = null;
	
		List<SecurityPolicyItem> list = null;
		List<SecurityPolicyItem> removeList = new ArrayList<SecurityPolicyItem>();
		
		taxonomyStart = "repository\tVirtual Content Repository";
		list = ContentSecurityHelper.getSecurityPolicies(taxonomyStart, policyUser);
		
		for(SecurityPolicyItem si:list)
		{
			debugPolicy(si);
			String resourceId = si.getResourceId();
			String[] tokens = resourceId.split("\t");
			
			if(resourceId.endsWith("Virtual Content Repository"))
				continue;
			
			DEBUG.out("Number of Tokens : ", tokens.length);

			if(handleRepoNotExistsCase(context, tokens))
				removeList.add(si);
		}  
		
		removePolicies(removeList, policyUser, context);
	}
	
	
	/**
	 * Policy user 3 removes through the visitor call with "*" as the last argument, and 2 removes
	 * through the DA call. Any other value removes nothing, although the count is still logged.
	 */
	private static void removePolicies(List<SecurityPolicyItem> removeList,int policyUser,ContentContext context)
	throws EntitlementsException,PolicyRemoveException,PolicyNotFoundException,DelegationPolicyManagementException,RepositoryException
	{
		if(DEBUG.ON)
			DEBUG.out("-> Total policies to be removed :"+removeList.size());
		for(SecurityPolicyItem si:removeList)
		{
			debugPolicy(si);
			if(policyUser == 3)
			{
				ContentSecurityHelper.removeVisitorPolicy(context, si.getResourceId(), si.getCapability(),"*");
			}else if(policyUser == 2)
				ContentSecurityHelper.removeDAPolicy(context, si.getResourceId(), si.getCapability());
		}
	}
	
	
	/**
	 * Only three-token ids, such as "ns\tVirtual Content Repository\tRepo", are checked. The
	 * repository names are fetched again on every call, and the method returns true only when
	 * tokens[2] is not among them.
	 */
	private static boolean handleRepoNotExistsCase(ContentContext context,String[] tokens) throws RepositoryException
	{
		DEBUG.out("Number of Tokens : ", tokens.length);
		
		if(tokens.length == 3)
		{
			List<String> names = ContentManagerFactory.getVirtualRepositoryManager().getRepositoryNames(context);
			if(!names.contains(tokens[2]))
			{
				if(DEBUG.ON)
					DEBUG.out("Repository : "+tokens[2]+" not found. Deleting security policy.");
				return true;
			}
		}	
		
		return false;
	}
	
	/**
	 * Each entry is followed by one space, so ["a","b"] gives "a b " and an empty list gives "".
	 */
	public static String convertListToString(List<String> list)
	{
		StringBuilder sb = new StringBuilder();
		for(String a:list)
			sb.append(a).append(" ");
		return sb.toString();
	}
}
