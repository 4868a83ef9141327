package com.bea.content.expression.operators;

import com.bea.content.expression.FullTextSearch;
import com.bea.content.expression.InvalidQueryException;

/**
 * Base class using the text parameter for operators using a one
 * string criteria parameter.
 *
 */
public abstract class TextQuery extends AbstractQueryOperator
{
	/**
	 * Neither a parameter nor criteria are set here; subclasses using this must supply both.
	 */
	protected TextQuery()
	{
		super();
	}

	/**
	 * TextQuery Constructor taking in a string of criteria.
	 *
	 * @param text the criteria string parameter
	 * @throws InvalidQueryException if the criteria cannot be built
	 */
	 public TextQuery(String text) throws InvalidQueryException
	{
		// The text is wrapped as a one-element array and is not null-checked here.
		super(FullTextSearch.Parameter.text);
		buildCriteria(new String[] {text});
	}

}
