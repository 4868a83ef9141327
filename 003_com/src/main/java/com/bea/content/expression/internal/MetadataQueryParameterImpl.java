/*
 * Wraps a FullTextQueryParameter so that metadata criteria can be joined with and, or and not.
 * Each joining call validates the other operand and casts it to this class to reach its wrapped
 * parameter, then returns a new wrapper. If this parameter already carries the same logical
 * operator, a clone of it gets the other operand appended as one more sub-expression, so a chain
 * such as a.and(b).and(c) stays a single AND group. Otherwise, both operands go under a fresh
 * metadata criteria wrapper. setMultiplicity, by contrast, changes the wrapped parameter in place.
 */
package com.bea.content.expression.internal;

import com.bea.content.expression.FullTextQueryParameter;
import com.bea.content.expression.FullTextSearch;
import com.bea.content.expression.IMetadataQuery;
import com.bea.content.expression.IMetadataQueryParameter;

public class MetadataQueryParameterImpl implements IMetadataQueryParameter
{
    /**
     * Wrapped query tree. The combining methods read it, setMultiplicity changes it, and
     * getFullTextQueryParameter exposes it.
     */
    private FullTextQueryParameter ftqp;

    public MetadataQueryParameterImpl( FullTextQueryParameter ftqp )
    {
        this.ftqp = ftqp;
    }

    public IMetadataQueryParameter and( IMetadataQueryParameter param )
    {
        FullTextSearchHelper.validateQueryParameter( param );
        // The cast means only parameters produced by this class can be joined; any other
        // IMetadataQueryParameter implementation raises a ClassCastException here.
        MetadataQueryParameterImpl m = (MetadataQueryParameterImpl)param;
        FullTextQueryParameter f = null;
        // Example: if this wraps x AND y, and(z) returns a copy of that group with z appended to
        // its sub-expressions, instead of nesting the whole group inside a new AND.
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
            return new MetadataQueryParameterImpl( f );
        }
        else
        {
            // Reached when this parameter has no logical operator or a different one, such as an
            // OR group. The whole of this parameter then becomes one operand beside the other.
            f = FullTextQueryParameter.createMetadataCriteriaWrapper();
            f.and( new FullTextQueryParameter[] { ftqp, m.ftqp } );
            return new MetadataQueryParameterImpl( f );
        }

    }

    public IMetadataQueryParameter or( IMetadataQueryParameter param )
    {
        FullTextSearchHelper.validateQueryParameter( param );
        MetadataQueryParameterImpl m = (MetadataQueryParameterImpl)param;
        FullTextQueryParameter f = null;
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
            return new MetadataQueryParameterImpl( f );
        }
        else
        {
            f = FullTextQueryParameter.createMetadataCriteriaWrapper();
            f.or( new FullTextQueryParameter[] { ftqp, m.ftqp } );
            return new MetadataQueryParameterImpl( f );
        }
    }

    /**
     * When a NOT is already present, the operand is appended as for and and or; otherwise both are
     * passed to f.not as a pair, and what NOT means for two operands is decided inside
     * FullTextQueryParameter.
     */
    public IMetadataQueryParameter not( IMetadataQueryParameter param )
    {
        FullTextSearchHelper.validateQueryParameter( param );
        MetadataQueryParameterImpl m = (MetadataQueryParameterImpl)param;
        FullTextQueryParameter f = null;
        if ( ftqp.getLogicalOperator() != null &&
                ftqp.getLogicalOperator().equals( FullTextSearch.BooleanOperator.NOT ) )
        {
            try
            {
                f = (FullTextQueryParameter)ftqp.clone();
                f.getSubExpressions().add( m.ftqp );
            }
            catch ( CloneNotSupportedException e )
            {
            }
            return new MetadataQueryParameterImpl( f );
        }
        else
        {
            f = FullTextQueryParameter.createMetadataCriteriaWrapper();
            f.not( new FullTextQueryParameter[] { ftqp, m.ftqp } );
            return new MetadataQueryParameterImpl( f );
        }
    }

    public void setMultiplicity( IMetadataQuery.Multiplicity multiplicity )
    {
        FullTextSearchHelper.validateQueryParameter( multiplicity );
        // Maps the IMetadataQuery multiplicity onto the FullTextSearch one by matching names.
        ftqp.setMultiplicity( FullTextSearch.Multiplicity.valueOf( multiplicity.toString() ) );
    }

    public FullTextQueryParameter getFullTextQueryParameter()
    {
        return this.ftqp;
    }
}
