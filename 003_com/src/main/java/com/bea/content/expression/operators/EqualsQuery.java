/*
 * Builds an equals operator from one string or an array of strings, for a user property or a
 * FullTextSearch.Parameter. Single strings are null-checked and wrapped in a one-element array, so
 * both forms end up in criteriaList the same way.
 */
package com.bea.content.expression.operators;

import com.bea.content.expression.FullTextSearch;
import com.bea.content.expression.InvalidQueryException;

public class EqualsQuery extends AbstractQueryOperator
{
    public EqualsQuery( String userPropertyField, String criteria ) throws InvalidQueryException
    {
        super( userPropertyField );

        criteriaNullCheck( criteria );
        buildCriteria( new String[] {criteria} );
    }

    public EqualsQuery( String userPropertyField, String[] criteria ) throws InvalidQueryException
    {
        super( userPropertyField );
        // A null array fails here; an empty array then fails inside buildCriteria, and null
        // elements pass through unchecked.
        criteriaNullCheck( criteria );
        buildCriteria( criteria );
    }

    /**
     * This is the only form that accepts a multiplicity, and it takes a single string.
     */
    public EqualsQuery( String userPropertyField, String criteria,
                        FullTextSearch.Multiplicity multiplicity ) throws InvalidQueryException
    {
        super( userPropertyField, multiplicity );

        criteriaNullCheck( criteria );
        buildCriteria( new String[] {criteria} );
    }

    public EqualsQuery( FullTextSearch.Parameter parameter, String canned ) throws InvalidQueryException
    {
        super( parameter );

        criteriaNullCheck( canned );
        buildCriteria( new String[] {canned} );
    }

    public EqualsQuery( FullTextSearch.Parameter parameter, String[] canned ) throws InvalidQueryException
    {
        super( parameter );
        criteriaNullCheck( canned );
        buildCriteria( canned );
    }

    protected FullTextSearch.Operator getOperator()
    {
        return FullTextSearch.Operator.equals;
    }

}
