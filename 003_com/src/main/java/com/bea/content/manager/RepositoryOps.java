package com.bea.content.manager;

import com.bea.content.RepositoryException;

import java.util.Map;

import javax.ejb.EJBLocalObject;

/**
 * Manager interface for maintaining set of repository configurations.
 *
 */

public interface RepositoryOps extends EJBLocalObject {
    /**
     * Keys and values are untyped; callers cast entries themselves.
     */
    Map getRepositoryConfigMap();

    void createRepositoryConfig(String repositoryConfigName)
            throws RepositoryConfigExistsException, RepositoryException;
    /**
     * Both overloads throw RepositoryConfigExistsException when a config with that name is already
     * present.
     */
    void createRepositoryConfig(RepositoryConfig repositoryConfig)
            throws RepositoryConfigExistsException, RepositoryException;
    /**
     * Get a repository config with repositoryconfig name.
     *
     */
    RepositoryConfig getRepositoryConfig(String repositoryConfigName)
            throws NoSuchRepositoryConfigException, RepositoryException;
    /**
     * The config must already exist; otherwise NoSuchRepositoryConfigException is thrown.
     */
    void updateRepositoryConfig(RepositoryConfig repositoryConfig)
            throws NoSuchRepositoryConfigException, RepositoryException;
    /**
     * isRemovable(name) can be checked before calling this.
     */
    void removeRepositoryConfig(String name)
            throws NoSuchRepositoryConfigException, RepositoryException;
    /**
     * Whether the named repository can be removed.
     */
    boolean isRemovable(String name) throws RepositoryException;
}
