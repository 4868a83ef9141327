/*
 * Extends Repository with creating, updating and removing a repository; the first two take a full
 * RepositoryConfig, and removal takes only the name.
 */
package com.bea.content.spi;

import com.bea.content.RepositoryException;
import com.bea.content.manager.RepositoryConfig;

@Deprecated
public interface ExtendedRepository extends Repository {

	void createRepository(RepositoryConfig repoConfig) throws RepositoryException;

	void updateRepository(RepositoryConfig repoConfig) throws RepositoryException;

	public void removeRepository(String repoName) throws RepositoryException;



}
