package com.bea.p13n.security.management.authorization;

import java.util.Collections;
import java.util.List;

import com.bea.p13n.entitlements.management.internal.SecurityHelper;

/**
 * The authorizers of the realm. The realm has one, which keeps the security policies that the
 * entitlement services write.
 */
public final class AuthorizationSecurityMgmtHelper {
    private AuthorizationSecurityMgmtHelper() {
    }

    public static List<AuthorizerDescription> getProviders() {
        return Collections.singletonList(new AuthorizerDescription(SecurityHelper.getDefaultAuthorizerMBean()));
    }

    /** The authorizer of that name. */
    public static AuthorizerDescription findProviderByName(String name) {
        for (AuthorizerDescription d : getProviders()) {
            if (d.getDisplayName().equals(name)) {
                return d;
            }
        }
        throw new IllegalArgumentException("No authorizer " + name);
    }
}
