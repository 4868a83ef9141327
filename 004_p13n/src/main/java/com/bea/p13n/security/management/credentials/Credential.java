package com.bea.p13n.security.management.credentials;

/** The secret of a credential entry, kept encrypted. */
public interface Credential {
    CredentialType getCredentialType();

    /** The encrypted secrets. */
    Object[] getSecrets();
}
