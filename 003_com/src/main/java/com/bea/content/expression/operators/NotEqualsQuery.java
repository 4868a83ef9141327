/*
 * Builds a notequals operator from one string or an array, for a user property with or without a
 * multiplicity, or for a FullTextSearch.Parameter. CmTextSearchBuilder.notEquals creates one on
 * FullTextSearch.Parameter.text and passes it to FullTextQueryParameter.buildTextQuery.
 */
package com.bea.content.expression.operators;

import com.bea.content.expression.FullTextSearch;
import com.bea.content.expression.InvalidQueryException;

public class NotEqualsQuery extends AbstractQueryOperator
{
    public NotEqualsQuery( String userPropertyField, String criteria ) throws InvalidQueryException
    {
        super( userPropertyField );

        // Single strings are null-checked here and wrapped in a one-element array; the array forms
        // leave both the null and the empty checks to buildCriteria.
        criteriaNullCheck( criteria );
        buildCriteria( new String[] {criteria} );
    }

    public NotEqualsQuery( String userPropertyField, String criteria,
                           FullTextSearch.Multiplicity multiplicity ) throws InvalidQueryException
    {
        super( userPropertyField, multiplicity );

        criteriaNullCheck( criteria );
        buildCriteria( new String[] {criteria} );
    }

    public NotEqualsQuery( String userPropertyField, String[] criteria )
        throws InvalidQueryException
    {
        super( userPropertyField );
        buildCriteria( criteria );
    }

    public NotEqualsQuery( String userPropertyField, String[] criteria,
                           FullTextSearch.Multiplicity multiplicity ) throws InvalidQueryException
    {
        super( userPropertyField, multiplicity );
        buildCriteria( criteria );
    }

    public NotEqualsQuery( FullTextSearch.Parameter param, String[] criteria ) throws InvalidQueryException
    {
        super( param );
        buildCriteria( criteria );
    }

    public NotEqualsQuery( FullTextSearch.Parameter param, String criteria ) throws InvalidQueryException
    {
        super( param );

        criteriaNullCheck( criteria );
        buildCriteria( new String[] {criteria} );
    }

    /**
     * Declared public here, unlike the protected declaration in AbstractQueryOperator, so any
     * caller can read the operator, not only the package and subclasses.
     */
    public FullTextSearch.Operator getOperator()
    {
        return FullTextSearch.Operator.notequals;
    }

}
