/*
 * Two values for a repository's active credential scope, set and read through
 * IVirtualRepositoryManager.
 */
package com.bea.content.federated;

public enum RepositoryCredentialScope {
    RepositoryScope,
    UserScope;
}
