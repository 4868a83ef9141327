/*
 * Hands out the single provider wrapper built over the default authenticator, and runs actions as
 * the server's kernel identity.
 */
package com.bea.p13n.usermgmt.internal;

import java.security.PrivilegedAction;

import com.bea.p13n.security.management.authentication.AtnManagerProxy;
import com.bea.p13n.usermgmt.UserManagementException;

import weblogic.security.acl.internal.AuthenticatedSubject;
import weblogic.security.providers.authentication.DefaultAuthenticator;
import weblogic.security.service.PrivilegedActions;
import weblogic.security.service.SecurityServiceManager;

/** The realm's authentication providers by name, and running code as the server itself. */
public final class AtnProxyHelper {
    /**
     * Built once when the class loads and shared by every caller.
     */
    private static final AtnManagerProxy DEFAULT = new AtnManagerProxy(DefaultAuthenticator.getInstance());

    private AtnProxyHelper() {
    }

    public static AtnManagerProxy getAtnProxy(String providerName) {
        // Any name other than the default provider's name, null included, is refused with a
        // UserManagementException.
        if (!DEFAULT.getName().equals(providerName)) {
            throw new UserManagementException("No authentication provider " + providerName);
        }
        return DEFAULT;
    }

    /** Runs the action with the server's own identity. */
    @SuppressWarnings("unchecked")
    public static <T> T doPriviledged(PrivilegedAction<T> action) {
        // The kernel subject is passed to runAs as both subjects; the cast gives back the action's
        // result type.
        AuthenticatedSubject kernel = PrivilegedActions.getKernelIdentityAction().run();
        return (T) SecurityServiceManager.runAs(kernel, kernel, action);
    }
}
