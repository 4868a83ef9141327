package com.bea.p13n.security.management.credentials;

import java.util.Iterator;

/** The credential vault: named secret entries by type, scope and resource. */
public interface CredentialVaultService {
    CredentialEntry createCredentialEntry(String entryName, CredentialEntry.EntryType type, String description,
            ResourceKey requestResource)
            throws AlreadyExistsException, CredentialAccessException, CredentialVaultException, IllegalArgumentException;

    /** The entry, falling back from a web application to its application to everywhere; or null. */
    CredentialEntry fetchCredentialEntry(String entryName, CredentialEntry.EntryType type, ResourceKey requestResource)
            throws CredentialVaultException;

    Iterator<? extends CredentialEntry> listAccessibleCredentialEntries(ResourceKey requestResource)
            throws CredentialVaultException;

    boolean removeCredentialEntry(String entryName, CredentialEntry.EntryType type, ResourceKey requestResource)
            throws CredentialAccessException, CredentialVaultException;

    boolean cleanupResourceCredentialEntries(ResourceKey requestResource, String entryName)
            throws CredentialAccessException, CredentialVaultException;
}
