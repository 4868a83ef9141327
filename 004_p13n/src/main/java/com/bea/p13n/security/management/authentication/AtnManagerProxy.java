package com.bea.p13n.security.management.authentication;

import java.util.Collection;
import java.util.List;

import com.bea.p13n.security.management.OperationNotSupportedException;

import weblogic.security.providers.authentication.DefaultAuthenticator;
import weblogic.security.service.SecurityServiceManager;

/**
 * An authentication provider of the realm as user management uses it: its users and groups,
 * listed by wildcard ({@code *} any characters) and at most max of them (max 0: all); a list
 * is the caller's to change.
 */
public class AtnManagerProxy {
    private final DefaultAuthenticator provider;

    public AtnManagerProxy(DefaultAuthenticator provider) {
        this.provider = provider;
    }

    public String getName() {
        return provider.getName();
    }

    /** The provider's name within the realm. */
    public String getUniqueName() {
        return SecurityServiceManager.getDefaultRealmName() + "/" + provider.getName();
    }

    public Collection<String> getUserNames(String wildcard, int max) throws OperationNotSupportedException {
        return provider.listUsers(wildcard, max);
    }

    public Collection<String> getUsernamesForGroup(String group, String wildcard, int max)
            throws OperationNotSupportedException {
        return provider.listGroupMembers(group, wildcard, max);
    }

    public List<String> getGroupNames(String wildcard, int max) {
        return provider.listGroups(wildcard, max);
    }
}
