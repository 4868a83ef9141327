/*
 * Builds paged results by wrapping a raw paged list together with its content context in a
 * CMPagedResult; the factory keeps no state.
 */
package com.bea.content.paging;

import com.bea.content.ContentContext;
import com.bea.content.RepositoryRuntimeException;
import com.bea.content.paging.internal.CMPagedResult;

public class CMPagedResultFactory<T> {

	public CMPagedResultFactory() {
	}

	/**
	 * Each call returns a new result object.
	 */
	public ICMPagedResult<T> createPagedResult(ContentContext ctx, IPagedList<T> rawResults) throws RepositoryRuntimeException {
		return new CMPagedResult<T>(ctx, rawResults);
	}
}
