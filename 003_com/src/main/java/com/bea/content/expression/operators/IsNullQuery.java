/*
 * Builds an isNull operator that takes no value. Constructors only set the target, so buildFTQP
 * passes an empty criteriaList paired with isNull. The multiplicity applies only to the
 * user-property form.
 */
package com.bea.content.expression.operators;

import com.bea.content.expression.FullTextSearch;
import com.bea.content.expression.InvalidQueryException;

public class IsNullQuery extends AbstractQueryOperator
{

    public IsNullQuery( String userPropertyField ) throws InvalidQueryException
    {
        super( userPropertyField );

        // no check made on criteria!
    }

    public IsNullQuery( String userPropertyField, FullTextSearch.Multiplicity multiplicity )
        throws InvalidQueryException
    {
        super( userPropertyField, multiplicity );

        // no check made on criteria!
    }

    public IsNullQuery( FullTextSearch.Parameter param ) throws InvalidQueryException
    {
        super( param );

        // no check made on criteria!
    }

    protected FullTextSearch.Operator getOperator()
    {
        return FullTextSearch.Operator.isNull;
    }

}
