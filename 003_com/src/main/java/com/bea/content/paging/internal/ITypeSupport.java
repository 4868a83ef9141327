/*
 * Declares one lookup that returns the set of classes supported for a given content context, which
 * may throw RepositoryException.
 */
package com.bea.content.paging.internal;

import com.bea.content.ContentContext;
import com.bea.content.RepositoryException;

import java.util.Set;

public interface ITypeSupport {

	public Set<Class> getSupportedTypes(ContentContext context) throws RepositoryException;
	
}
