/*
 * Builds a lessthan operator from a single number, stored as its toString text, for a user
 * property with or without a multiplicity, or for a FullTextSearch.Parameter.
 */
package com.bea.content.expression.operators;

import com.bea.content.expression.FullTextSearch;
import com.bea.content.expression.InvalidQueryException;

public class LessThanQuery extends AbstractQueryOperator
{
    public LessThanQuery( String userPropertyField, Number value ) throws InvalidQueryException
    {
        super( userPropertyField );

        // buildCriteria(Number) repeats this check, so a null value raises InvalidQueryException
        // at this first call.
        criteriaNullCheck( value );
        buildCriteria( value );
    }

    public LessThanQuery( String userPropertyField, Number value,
                          FullTextSearch.Multiplicity multiplicity ) throws InvalidQueryException
    {
        super( userPropertyField, multiplicity );

        criteriaNullCheck( value );
        buildCriteria( value );
    }

    public LessThanQuery( FullTextSearch.Parameter parameter, Number value ) throws InvalidQueryException
    {
        super( parameter );

        criteriaNullCheck( value );
        buildCriteria( value );
    }

    protected FullTextSearch.Operator getOperator()
    {
        return FullTextSearch.Operator.lessthan;
    }

}
