/*
 * Callback contract for named repository configuration changes: add and update pass the config,
 * removal only the name.
 */
package com.bea.content.manager.internal;

import com.bea.content.manager.RepositoryConfig;

public interface IRepoConfigListener {
	void repoConfigAdded (String name, RepositoryConfig config);
	void repoConfigUpdated (String name, RepositoryConfig config);
	void repoConfigRemoved (String name);
}
