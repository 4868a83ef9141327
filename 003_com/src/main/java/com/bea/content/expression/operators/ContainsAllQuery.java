/*
 * Builds a containsall operator over a list of strings, targeting either a user property
 * (optionally with a multiplicity) or a FullTextSearch.Parameter.
 */
package com.bea.content.expression.operators;

import com.bea.content.expression.FullTextSearch;
import com.bea.content.expression.InvalidQueryException;

public class ContainsAllQuery extends AbstractQueryOperator
{

    public ContainsAllQuery( String userPropertyField, String[] containsAll )
        throws InvalidQueryException
    {
        super( userPropertyField );
        // buildCriteria rejects a null or empty array with InvalidQueryException and keeps each
        // element as a separate criterion, in order.
        buildCriteria( containsAll );
    }

    public ContainsAllQuery( String userPropertyField, String[] containsAll,
                             FullTextSearch.Multiplicity multiplicity ) throws InvalidQueryException
    {
        super( userPropertyField, multiplicity );
        buildCriteria( containsAll );
    }

    public ContainsAllQuery( FullTextSearch.Parameter param, String[] containsAll ) throws InvalidQueryException
    {
        super( param );
        buildCriteria( containsAll );
    }

    protected FullTextSearch.Operator getOperator()
    {
        return FullTextSearch.Operator.containsall;
    }
}
