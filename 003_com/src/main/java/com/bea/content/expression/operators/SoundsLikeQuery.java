package com.bea.content.expression.operators;

import com.bea.content.expression.FullTextSearch;
import com.bea.content.expression.InvalidQueryException;

/**
 * Builds a "soundsLike" query in the current query language.
 *
 */
public class SoundsLikeQuery extends TextQuery {

	public SoundsLikeQuery(String text) throws InvalidQueryException{
		super(text);
	}

	@Override
	protected FullTextSearch.Operator getOperator() {
		// The same single-text criteria as TextQuery are used; only the returned operator changes
		// the query.
		return FullTextSearch.Operator.soundsLike;
	}
}
