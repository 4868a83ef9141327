/*
 * Supplies the like operator to SingleValueQuery, passing it a user property name or a
 * FullTextSearch.Parameter with one value; otherwise it matches LikeIgnoreCaseQuery.
 */
package com.bea.content.expression.operators;

import com.bea.content.expression.FullTextSearch;
import com.bea.content.expression.InvalidQueryException;

public class LikeQuery extends SingleValueQuery
{

    public LikeQuery( String userPropertyField, String canned ) throws InvalidQueryException
    {
        super( userPropertyField, canned );
    }

    public LikeQuery( FullTextSearch.Parameter parameter, String canned ) throws InvalidQueryException
    {
        super( parameter, canned );
    }

    protected FullTextSearch.Operator getOperator()
    {
        return FullTextSearch.Operator.like;
    }
}
