package weblogic.security;

import java.security.Principal;

/** Stand-in for the application server's well-known principals: the anonymous user. */
public final class WLSPrincipals {
    static final String ANONYMOUS_USERNAME = "<anonymous>";

    private WLSPrincipals() {}

    public static boolean isAnonymousPrincipal(Principal p) {
        return p != null && ANONYMOUS_USERNAME.equals(p.getName());
    }
}
