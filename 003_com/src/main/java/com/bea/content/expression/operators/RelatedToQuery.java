package com.bea.content.expression.operators;

import com.bea.content.expression.FullTextSearch;
import com.bea.content.expression.InvalidQueryException;

/**
 * Builds a "relatedTo" query in the current query language.
 *
 */
public class RelatedToQuery extends TextQuery
{
	public RelatedToQuery(String text) throws InvalidQueryException
	{
		super(text);
	}

	@Override
	protected FullTextSearch.Operator getOperator()
	{
		// The criteria are the single text built by TextQuery; only the operator differs.
		return FullTextSearch.Operator.relatedTo;
	}
}
