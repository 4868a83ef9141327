package weblogic.security.service;

import java.security.PrivilegedAction;

import weblogic.security.acl.internal.AuthenticatedSubject;

/** Stand-in for the application server's security: hands out the fixed kernel identity. */
public final class PrivilegedActions {
    private PrivilegedActions() {}

    public static PrivilegedAction<AuthenticatedSubject> getKernelIdentityAction() {
        return () -> SecurityServiceManager.KERNEL;
    }
}
