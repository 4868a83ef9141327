/*
 * Answers questions about the caller's identity by reading the WebLogic current subject afresh on
 * each call: its user name, whether it is anonymous, and whether it counts as an administrator.
 */
package com.bea.p13n.security.management.credentials.internal;

import weblogic.security.Security;
import weblogic.security.SubjectUtils;
import weblogic.security.acl.internal.AuthenticatedSubject;

/**
 * Help class for checking caller's identity and the role it's playing in the deployment.
 */
public class CredentialAccessHelper {

	static String getCallerNameFromContext() {
		return SubjectUtils.getUsername(Security.getCurrentSubject());
	}
	
	static boolean isCallerAnonymousUser() {
		AuthenticatedSubject as = AuthenticatedSubject.getFromSubject(Security.getCurrentSubject());
		return SubjectUtils.isUserAnonymous(as);
	}
	
	/**
	 * Either the platform's administrator test or membership in the PortalSystemAdministrators
	 * group is enough to return true.
	 */
	static boolean isCallerAdminUser() {
	    AuthenticatedSubject as = AuthenticatedSubject.getFromSubject(Security.getCurrentSubject());
	    return (SubjectUtils.isUserAnAdministrator(as) || SubjectUtils.isUserInGroup(as, "PortalSystemAdministrators"));
	}
	
}
