/*
 * Builds an after operator for a date. Each constructor sets the target, rejects a null Calendar
 * with InvalidQueryException, formats the date through buildAutonomyDateString and stores that
 * string as the one criterion.
 */
package com.bea.content.expression.operators;

import com.bea.content.expression.FullTextSearch;
import com.bea.content.expression.InvalidQueryException;

import java.util.Calendar;

public class AfterQuery extends AbstractQueryOperator
{

    public AfterQuery( String userPropertyField, Calendar value ) throws InvalidQueryException
    {
        super( userPropertyField );

        // The check has to come before formatting, because buildAutonomyDateString calls date.get
        // and would otherwise fail with NullPointerException.
        criteriaNullCheck( value );
        String dateVal = buildAutonomyDateString( value );
        buildCriteria( new String[] {dateVal} );
    }

    /**
     * The multiplicity only takes effect in buildFTQP for user-property targets, which this
     * constructor sets.
     */
    public AfterQuery( String userPropertyField, Calendar value,
                       FullTextSearch.Multiplicity multiplicity ) throws InvalidQueryException
    {
        super( userPropertyField, multiplicity );

        criteriaNullCheck( value );
        String dateVal = buildAutonomyDateString( value );
        buildCriteria( new String[] {dateVal} );
    }

    public AfterQuery( FullTextSearch.Parameter parameter, Calendar value ) throws InvalidQueryException
    {
        super( parameter );

        criteriaNullCheck( value );
        String dateVal = buildAutonomyDateString( value );
        buildCriteria( new String[] {dateVal} );
    }

    protected FullTextSearch.Operator getOperator()
    {
        return FullTextSearch.Operator.after;
    }

}
