/*
 * Builds a notNull operator that carries no value. Each constructor only sets the target, leaving
 * criteriaList empty, and buildFTQP then pairs that target with notNull.
 */
package com.bea.content.expression.operators;

import com.bea.content.expression.FullTextSearch;
import com.bea.content.expression.InvalidQueryException;

public class NotNullQuery extends AbstractQueryOperator
{

    public NotNullQuery( String userPropertyField ) throws InvalidQueryException
    {
        super( userPropertyField );
    }

    public NotNullQuery( String userPropertyField, FullTextSearch.Multiplicity multiplicity )
        throws InvalidQueryException
    {
        super( userPropertyField, multiplicity );
    }

    public NotNullQuery( FullTextSearch.Parameter param ) throws InvalidQueryException
    {
        super( param );
    }

    protected FullTextSearch.Operator getOperator()
    {
        return FullTextSearch.Operator.notNull;
    }

}
