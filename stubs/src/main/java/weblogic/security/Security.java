package weblogic.security;

import java.security.PrivilegedAction;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

import javax.security.auth.Subject;

import weblogic.security.acl.internal.AuthenticatedSubject;
import weblogic.security.service.PrivilegedActions;
import weblogic.security.service.SecurityServiceManager;

/** Stand-in for the application server's security API: the current subject and runAs. */
public final class Security {
    private static final AuthenticatedSubject KERNEL = PrivilegedActions.getKernelIdentityAction().run();

    private Security() {}

    public static Subject getCurrentSubject() {
        return SecurityServiceManager.getCurrentSubject(KERNEL).getSubject();
    }

    public static Object runAs(Subject subject, PrivilegedAction action) {
        return SecurityServiceManager.runAs(KERNEL, AuthenticatedSubject.getFromSubject(subject), action);
    }

    public static Object runAs(Subject subject, PrivilegedExceptionAction action) throws PrivilegedActionException {
        return SecurityServiceManager.runAs(KERNEL, AuthenticatedSubject.getFromSubject(subject), action);
    }
}
