package weblogic.security;

import java.security.Principal;

import javax.security.auth.Subject;

import weblogic.security.acl.internal.AuthenticatedSubject;
import weblogic.security.principal.WLSGroupImpl;
import weblogic.security.principal.WLSUserImpl;

/**
 * Stand-in for the application server's subject helpers. A subject's user is its user principal
 * (none: the anonymous user); an administrator is a member of the group "Administrators".
 */
public final class SubjectUtils {
    public static final String ADMINISTRATORS = "Administrators";

    private SubjectUtils() {}

    public static Subject getAnonymousUser() {
        Subject s = new Subject();
        s.getPrincipals().add(new WLSUserImpl(WLSPrincipals.ANONYMOUS_USERNAME));
        s.setReadOnly();
        return s;
    }

    public static Principal getUserPrincipal(Subject subject) {
        if (subject != null) {
            for (Principal p : subject.getPrincipals()) {
                if (p.getClass() == WLSUserImpl.class) {
                    return p;
                }
            }
        }
        return null;
    }

    public static String getUsername(Subject subject) {
        Principal p = getUserPrincipal(subject);
        return p != null ? p.getName() : WLSPrincipals.ANONYMOUS_USERNAME;
    }

    public static boolean isUserAnonymous(Subject subject) {
        Principal p = getUserPrincipal(subject);
        return p == null || WLSPrincipals.isAnonymousPrincipal(p);
    }

    public static boolean isUserAnonymous(AuthenticatedSubject subject) {
        return isUserAnonymous(subject.getSubject());
    }

    public static boolean isUserAnAdministrator(Subject subject) {
        return subject != null && subject.getPrincipals().contains(new WLSGroupImpl(ADMINISTRATORS));
    }

    public static boolean isUserAnAdministrator(AuthenticatedSubject subject) {
        return isUserAnAdministrator(subject.getSubject());
    }

    public static boolean isUserInGroup(AuthenticatedSubject subject, String group) {
        return subject.getSubject().getPrincipals().contains(new WLSGroupImpl(group));
    }
}
