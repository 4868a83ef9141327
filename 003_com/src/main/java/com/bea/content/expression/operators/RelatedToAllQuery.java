/*
 * Builds a relatedToAll operator on the text parameter, using all of the caller's values as its
 * criteria.
 */
package com.bea.content.expression.operators;

import com.bea.content.expression.FullTextSearch;
import com.bea.content.expression.InvalidQueryException;

/**
 * Builds a "relatedToAll" query in the current query language.
 *
 */
public class RelatedToAllQuery extends AbstractQueryOperator
{
	/**
	 * The values array goes to buildCriteria() unchanged.
	 */
	public RelatedToAllQuery(String[] values) throws InvalidQueryException
	{
		super(FullTextSearch.Parameter.text);
		buildCriteria(values);
	}

	@Override
	protected FullTextSearch.Operator getOperator()
	{
		return FullTextSearch.Operator.relatedToAll;
	}
}
