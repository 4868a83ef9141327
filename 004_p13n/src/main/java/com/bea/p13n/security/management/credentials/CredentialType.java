package com.bea.p13n.security.management.credentials;

/** The kinds of credential. */
public enum CredentialType { USERNAME_PASSWORD_CREDENTIAL }
