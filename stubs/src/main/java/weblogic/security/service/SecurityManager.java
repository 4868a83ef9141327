package weblogic.security.service;

import java.security.PrivilegedAction;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

import weblogic.security.acl.internal.AuthenticatedSubject;

/** Stand-in for the application server's security manager: runs an action as a subject. */
public final class SecurityManager {
    private SecurityManager() {}

    public static Object runAs(AuthenticatedSubject kernelId, AuthenticatedSubject subject, PrivilegedAction action) {
        return SecurityServiceManager.runAs(kernelId, subject, action);
    }

    public static Object runAs(AuthenticatedSubject kernelId, AuthenticatedSubject subject,
            PrivilegedExceptionAction action) throws PrivilegedActionException {
        return SecurityServiceManager.runAs(kernelId, subject, action);
    }
}
