/*
 * Holds a user name and password for one repository, both unchecked, so either may be null.
 */
package com.bea.content.federated;

/**
 * A user name and password for a repository.
 */
public class RepositoryCredential {
    private final String userName;
    private final char[] password;

    public RepositoryCredential(String userName, char[] password) {
        this.userName = userName;
        this.password = password;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    public char[] getPassword() {
        return password;
    }
}
