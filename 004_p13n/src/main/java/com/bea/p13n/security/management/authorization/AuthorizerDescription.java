package com.bea.p13n.security.management.authorization;

import weblogic.management.security.ProviderMBean;

/** An authorizer of the realm as it is shown: by its provider's name. */
public class AuthorizerDescription {
    private final String displayName;

    public AuthorizerDescription(ProviderMBean provider) {
        this.displayName = provider.getName();
    }

    public String getDisplayName() {
        return displayName;
    }

    @Override
    public String toString() {
        return displayName;
    }
}
