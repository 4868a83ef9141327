package com.bea.p13n.security.management.credentials;

import com.bea.p13n.entitlements.resource.P13nResource;
import com.bea.wlp.services.Services;

import weblogic.security.acl.internal.AuthenticatedSubject;
import weblogic.security.service.SecurityServiceManager;

/**
 * The passwords of content repositories in the credential vault: a system entry named by the
 * repository's alias, in the application and web application of its credential resource, read and
 * written as the given subject.
 */
public final class CredentialHelper {
    private CredentialHelper() {}

    /** The password kept under the alias, or null when none is kept. */
    public static String getRepositoryPassword(AuthenticatedSubject subject, String alias, P13nResource resource) {
        SecurityServiceManager.pushSubject(subject, subject);
        try {
            CredentialEntry entry = vault().fetchCredentialEntry(alias, CredentialEntry.EntryType.SYSTEM_TYPE, key(resource));
            Credential credential = entry == null ? null : entry.getCredential();
            return credential == null ? null : new String(((UserPasswordCredential) credential).getPrincipalPassword());
        } finally {
            SecurityServiceManager.popSubject(subject);
        }
    }

    /** Keeps the user and password under the alias; a null password removes the entry. */
    public static void setRepositoryPassword(AuthenticatedSubject subject, String alias, P13nResource resource,
            String username, String password) throws AlreadyExistsException {
        SecurityServiceManager.pushSubject(subject, subject);
        try {
            CredentialVaultService vault = vault();
            ResourceKey key = key(resource);
            if (password == null) {
                vault.removeCredentialEntry(alias, CredentialEntry.EntryType.SYSTEM_TYPE, key);
                return;
            }
            CredentialEntry entry = vault.fetchCredentialEntry(alias, CredentialEntry.EntryType.SYSTEM_TYPE, key);
            if (entry == null) {
                entry = vault.createCredentialEntry(alias, CredentialEntry.EntryType.SYSTEM_TYPE, "repository password", key);
            }
            entry.setCredential(new UserPasswordCredential(username == null ? "" : username, password.toCharArray()));
        } finally {
            SecurityServiceManager.popSubject(subject);
        }
    }

    private static CredentialVaultService vault() {
        return Services.getService(CredentialVaultService.class);
    }

    private static ResourceKey key(P13nResource resource) {
        return new ResourceKey(resource.getEntAppName(), resource.getWebAppName(), resource.getResourceName());
    }
}
