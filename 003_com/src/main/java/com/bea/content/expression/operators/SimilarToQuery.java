/*
 * Builds a similarTo operator with one value as its criteria. The value can apply to the text
 * parameter, to a given parameter, or to a named user property with an optional multiplicity.
 */
package com.bea.content.expression.operators;

import com.bea.content.expression.FullTextSearch;
import com.bea.content.expression.InvalidQueryException;

/**
 * Builds a "similarTo" query in the current query language.
 *
 */
public class SimilarToQuery extends AbstractQueryOperator
{
	/**
	 * Each constructor first picks the target through the matching base constructor, then wraps
	 * its single value in a one-element array for buildCriteria().
	 */
	public SimilarToQuery(String text) throws InvalidQueryException
	{
		super(FullTextSearch.Parameter.text);
		buildCriteria(new String[] {text});
	}

	public SimilarToQuery(FullTextSearch.Parameter param, String value) throws InvalidQueryException
    {
       super(param);
       buildCriteria(new String[] {value});
    }

    public SimilarToQuery(String userPropertyField, String value) throws InvalidQueryException
      {
        super(userPropertyField);
        buildCriteria(new String[] {value});
      }
    public SimilarToQuery(String userPropertyField, String value, FullTextSearch.Multiplicity multiplicity ) throws InvalidQueryException
      {
        super(userPropertyField, multiplicity);
        buildCriteria(new String[] {value});
     }

	/**
	 * Tells the base class which operator the built criteria belong to.
	 */
	@Override
	protected FullTextSearch.Operator getOperator()
	{
		return FullTextSearch.Operator.similarTo;
	}
}
