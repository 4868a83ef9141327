package weblogic.security.service;

import java.security.PrivilegedAction;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.ArrayDeque;
import java.util.Deque;

import javax.security.auth.Subject;

import weblogic.security.SubjectUtils;
import weblogic.security.acl.internal.AuthenticatedSubject;
import weblogic.security.principal.WLSGroupImpl;
import weblogic.security.principal.WLSUserImpl;

/**
 * Stand-in for the application server's security service: the subject each thread runs as (a stack:
 * runAs pushes and pops; none pushed means the anonymous user), the fixed kernel identity (an
 * administrator) and the default realm.
 */
public final class SecurityServiceManager {
    static final AuthenticatedSubject KERNEL;
    static {
        Subject kernel = new Subject();
        kernel.getPrincipals().add(new WLSUserImpl("<kernel>"));
        kernel.getPrincipals().add(new WLSGroupImpl(SubjectUtils.ADMINISTRATORS));
        kernel.setReadOnly();
        KERNEL = AuthenticatedSubject.getFromSubject(kernel);
    }
    private static final ThreadLocal<Deque<AuthenticatedSubject>> CURRENT =
            ThreadLocal.withInitial(ArrayDeque::new);

    private SecurityServiceManager() {}

    /**
     * A fixed name in this stub, unlike the server, which gives the name of the realm set as
     * default in the domain's security configuration.
     */
    public static String getDefaultRealmName() {
        return "portalRealm";
    }

    public static AuthenticatedSubject getCurrentSubject(AuthenticatedSubject kernelId) {
        AuthenticatedSubject s = CURRENT.get().peek();
        return s != null ? s : AuthenticatedSubject.getFromSubject(SubjectUtils.getAnonymousUser());
    }

    public static void pushSubject(AuthenticatedSubject kernelId, AuthenticatedSubject subject) {
        CURRENT.get().push(subject);
    }

    public static void popSubject(AuthenticatedSubject kernelId) {
        CURRENT.get().poll();
    }

    public static Object runAs(AuthenticatedSubject kernelId, AuthenticatedSubject subject, PrivilegedAction action) {
        pushSubject(kernelId, subject);
        try {
            return action.run();
        } finally {
            popSubject(kernelId);
        }
    }

    public static Object runAs(AuthenticatedSubject kernelId, AuthenticatedSubject subject,
            PrivilegedExceptionAction action) throws PrivilegedActionException {
        pushSubject(kernelId, subject);
        try {
            return action.run();
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new PrivilegedActionException(e);
        } finally {
            popSubject(kernelId);
        }
    }
}
