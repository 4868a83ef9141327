package com.bea.content.expression.operators;

import com.bea.content.expression.FullTextSearch;
import com.bea.content.expression.InvalidQueryException;

/**
 * Query operator for wildCard in the current query language.
 * Wildcard: A way to find several text variations.
 *
 */
public class WildCardQuery extends SingleValueQuery
{

	/**
	 * WildCardQuery Constructor taking in a property field and a value
	 *
	 * @param userPropertyField the property name
	 * @param value the property value
	 * @throws InvalidQueryException if value is null
	 */

	public WildCardQuery(String userPropertyField, String value) throws InvalidQueryException
	{
		// Null values are rejected by SingleValueQuery before the criteria are built.
		super(userPropertyField, value);
	}

	public WildCardQuery(FullTextSearch.Parameter param, String value) throws InvalidQueryException
	{
		super(param, value);
	}

	@Override
	protected FullTextSearch.Operator getOperator()
	{
		// The operator is fixed for both constructors.
		return FullTextSearch.Operator.wildcard;
	}
}
