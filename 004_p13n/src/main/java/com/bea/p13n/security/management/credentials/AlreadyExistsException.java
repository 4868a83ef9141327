package com.bea.p13n.security.management.credentials;

import com.bea.p13n.exceptions.ApplicationException;

/** A credential entry of that name, type, scope and resource exists already. */
public class AlreadyExistsException extends ApplicationException {
    private static final long serialVersionUID = 1L;

    public AlreadyExistsException(String entryName, CredentialEntry.EntryType type, Scope scope, String resourceId) {
        super("Credential entry " + entryName + " (" + type + ", " + scope + ", " + resourceId + ") exists already");
    }
}
