package com.bea.p13n.security.management.credentials;

/** The caller may not read or change a credential entry. */
public class CredentialAccessException extends CredentialVaultException {
    private static final long serialVersionUID = 1L;

    public CredentialAccessException(String message) {
        super(message);
    }
}
