/*
 * Supplies the likeignorecase operator to SingleValueQuery. The constructors hand it either a user
 * property name or a FullTextSearch.Parameter, together with the single value.
 */
package com.bea.content.expression.operators;

import com.bea.content.expression.FullTextSearch;
import com.bea.content.expression.InvalidQueryException;

public class LikeIgnoreCaseQuery extends SingleValueQuery
{

    public LikeIgnoreCaseQuery( String userPropertyField, String canned )
        throws InvalidQueryException
    {
        super( userPropertyField, canned );
    }

    public LikeIgnoreCaseQuery( FullTextSearch.Parameter parameter, String canned )
        throws InvalidQueryException
    {
        super( parameter, canned );
    }

    protected FullTextSearch.Operator getOperator()
    {
        return FullTextSearch.Operator.likeignorecase;
    }
}
