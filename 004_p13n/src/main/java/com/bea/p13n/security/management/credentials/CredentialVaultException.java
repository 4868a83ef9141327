/*
 * Reports a failure of the credential vault, given either as a message or as the throwable behind
 * it.
 */
package com.bea.p13n.security.management.credentials;

import com.bea.p13n.exceptions.SystemException;

/** The vault failed (database or missing entry). */
public class CredentialVaultException extends SystemException {
    private static final long serialVersionUID = 1L;

    public CredentialVaultException(String message) {
        super(message);
    }

    public CredentialVaultException(Throwable cause) {
        super(cause);
    }
}
