/*
 * Wraps a FullTextQueryParameter for text criteria and lets two such wrappers be joined with and
 * or or. The other operand is validated and cast to this class. If this parameter is already
 * joined by the same operator, a clone of it is extended with the new operand; any other case
 * places both operands under a fresh text criteria wrapper. Each call returns a new wrapper.
 * Unlike the metadata wrapper, it offers no not and no setMultiplicity.
 */
package com.bea.content.expression.internal;

import com.bea.content.expression.FullTextQueryParameter;
import com.bea.content.expression.FullTextSearch;
import com.bea.content.expression.ITextQueryParameter;

public class TextQueryParameterImpl implements ITextQueryParameter
{
    private FullTextQueryParameter ftqp;

    public TextQueryParameterImpl( FullTextQueryParameter ftqp )
    {
        this.ftqp = ftqp;
    }

    public FullTextQueryParameter getFullTextQueryParameter()
    {
        return this.ftqp;
    }

    public ITextQueryParameter and( ITextQueryParameter param )
    {
        FullTextSearchHelper.validateQueryParameter( param );
        // Only wrappers of this class can be joined; any other ITextQueryParameter implementation
        // raises a ClassCastException at this cast.
        TextQueryParameterImpl m = (TextQueryParameterImpl)param;
        FullTextQueryParameter f = null;
        if ( ftqp.getLogicalOperator() != null &&
                ftqp.getLogicalOperator().equals( FullTextSearch.BooleanOperator.AND ) )
        {
            try
            {
                f = (FullTextQueryParameter)ftqp.clone();
                f.getSubExpressions().add( m.ftqp );
            }
            catch ( CloneNotSupportedException e )
            {

            }
            return new TextQueryParameterImpl( f );
        }
        else
        {
            // Uses the text criteria wrapper rather than the metadata one, so the joined parameter
            // is built with the text factory method.
            f = FullTextQueryParameter.createTextCriteriaWrapper();
            f.and( new FullTextQueryParameter[] { ftqp, m.ftqp } );
            return new TextQueryParameterImpl( f );
        }

    }

    public ITextQueryParameter or( ITextQueryParameter param )
    {
        FullTextSearchHelper.validateQueryParameter( param );
        TextQueryParameterImpl m = (TextQueryParameterImpl)param;
        FullTextQueryParameter f = null;
        // Example: if this wraps p OR q, or(r) yields a copy of that group with r added as a third
        // sub-expression rather than a nested OR.
        if ( ftqp.getLogicalOperator() != null &&
                ftqp.getLogicalOperator().equals( FullTextSearch.BooleanOperator.OR ) )
        {
            try
            {
                f = (FullTextQueryParameter)ftqp.clone();
                f.getSubExpressions().add( m.ftqp );
            }
            catch ( CloneNotSupportedException e )
            {
            }
            return new TextQueryParameterImpl( f );
        }
        else
        {
            f = FullTextQueryParameter.createTextCriteriaWrapper();
            f.or( new FullTextQueryParameter[] { ftqp, m.ftqp } );
            return new TextQueryParameterImpl( f );
        }
    }
}
