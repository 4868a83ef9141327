package com.bea.p13n.security.management.credentials;

import java.util.Map;

/**
 * A named secret credential in the vault, with its scope, owner, description and string
 * attributes. Resource and user entries belong to their owner; system entries are shared.
 */
public interface CredentialEntry {
    /** The kinds of entry; their ordinals are stored in the vault's tables. */
    enum EntryType { USER_TYPE, SYSTEM_TYPE, RESOURCE_TYPE }

    String getName();
    EntryType getType();
    Scope getScope();
    String getOwnerName();
    String getDescription();
    void setDescription(String description) throws CredentialAccessException, CredentialVaultException;
    Credential getCredential() throws CredentialAccessException;
    void setCredential(Credential credential) throws CredentialAccessException, CredentialVaultException;
    String getAttribute(String name) throws CredentialVaultException;
    void setAttribute(String name, String value) throws CredentialAccessException, CredentialVaultException;
    void removeAttribute(String name) throws CredentialAccessException, CredentialVaultException;
    Map<String, String> getAttributes() throws CredentialVaultException;
}
