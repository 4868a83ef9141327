package com.bea.content.expression;

import com.bea.content.expression.internal.MetadataQueryImpl;
import com.bea.content.expression.internal.TextQueryImpl;

/**
 * The <code>FullTextQueryFactory</code> class is a factory for creating the objects that can
 * be used to build ITextQueries.
 *
 */
public class FullTextQueryFactory { 
	
	/**
	 * Returns an <code>IMetadataQuery</code> which is used to construct a metadata query. 
	 */
	public static IMetadataQuery getMetadataQuery() {
		// Each call builds a new instance; the factory caches nothing between callers.
		return new MetadataQueryImpl();
	}
	
	/**
	 * Returns an <code>ITextQuery</code> which is used to construct a full-text query. 
	 */
	public static ITextQuery getTextQuery() {
		// Each call returns a fresh text query, so builders are never shared.
		return new TextQueryImpl();
	}
	
}
