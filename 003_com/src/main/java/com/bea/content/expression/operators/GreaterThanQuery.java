/*
 * Builds a greaterthan operator from numbers, each stored as its toString text; for example, an
 * Integer 10 becomes "10". The constructors cover a single value or an array, for a user property
 * with or without a multiplicity, or for a FullTextSearch.Parameter.
 */
package com.bea.content.expression.operators;

import com.bea.content.expression.FullTextSearch;
import com.bea.content.expression.InvalidQueryException;

public class GreaterThanQuery extends AbstractQueryOperator
{

    public GreaterThanQuery( String userPropertyField, Number value )
        throws InvalidQueryException
    {
        super( userPropertyField );
        // buildCriteria(Number) turns a null value into InvalidQueryException before calling
        // toString.
        buildCriteria( value );
    }

    public GreaterThanQuery( String userPropertyField, Number[] greaterThan )
        throws InvalidQueryException
    {
        super( userPropertyField );
        // A null or empty array raises InvalidQueryException; a null element inside it raises
        // NullPointerException.
        buildCriteria( greaterThan );
    }

    public GreaterThanQuery( String userPropertyField, Number value,
                             FullTextSearch.Multiplicity multiplicity ) throws InvalidQueryException
    {
        super( userPropertyField, multiplicity );
        buildCriteria( value );
    }

    public GreaterThanQuery( String userPropertyField, Number[] greaterThan,
                             FullTextSearch.Multiplicity multiplicity ) throws InvalidQueryException
    {
        super( userPropertyField, multiplicity );
        buildCriteria( greaterThan );
    }

    public GreaterThanQuery( FullTextSearch.Parameter parameter, Number value ) throws InvalidQueryException
    {
        super( parameter );
        buildCriteria( value );
    }

    public GreaterThanQuery( FullTextSearch.Parameter parameter, Number[] greaterThan )
        throws InvalidQueryException
    {
        super( parameter );
        buildCriteria( greaterThan );
    }

    protected FullTextSearch.Operator getOperator()
    {
        return FullTextSearch.Operator.greaterthan;
    }
}
