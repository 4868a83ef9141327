/*
 * Extends RepositoryOps with one query listing repository configuration names as strings.
 */
package com.bea.content.manager.internal;

import com.bea.content.manager.RepositoryOps;

import java.util.List;

public interface InternalRepositoryOps extends RepositoryOps {
	List<String> getRepositoryConfigNames();
}
