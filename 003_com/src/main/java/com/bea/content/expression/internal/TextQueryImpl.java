/*
 * Builds full-text criteria on document text. Every operator here is bound to
 * FullTextSearch.Parameter.text, or needs no property at all, rather than a property chosen by the
 * caller. Single-operator cases construct an operator object and pass it to
 * FullTextQueryParameter.buildTextQuery. The multi-value equals forms and all the not-equals forms
 * are handed to CmTextSearchBuilder, which returns the ITextQueryParameter itself. The class keeps
 * no fields.
 */
package com.bea.content.expression.internal;

import com.bea.content.expression.FullTextQueryParameter;
import com.bea.content.expression.FullTextSearch;
import com.bea.content.expression.ITextQuery;
import com.bea.content.expression.ITextQueryParameter;
import com.bea.content.expression.InvalidQueryException;
import com.bea.content.expression.internal.util.CmTextSearchBuilder;
import com.bea.content.expression.operators.ContainsAllQuery;
import com.bea.content.expression.operators.ContainsQuery;
import com.bea.content.expression.operators.EqualsQuery;
import com.bea.content.expression.operators.RelatedToAllQuery;
import com.bea.content.expression.operators.RelatedToQuery;
import com.bea.content.expression.operators.SimilarToQuery;
import com.bea.content.expression.operators.SoundsLikeQuery;

public class TextQueryImpl implements ITextQuery
{
    public ITextQueryParameter buildEquals( String text )
            throws InvalidQueryException
    {
        EqualsQuery equals = new EqualsQuery( FullTextSearch.Parameter.text, text );
        return FullTextQueryParameter.buildTextQuery( equals );
    }

    /**
     * Deprecated array overload that only forwards to buildEqualsAny, so both calls give the same
     * result for the same array.
     */
    @Deprecated
    public ITextQueryParameter buildEquals( String texts[] )
            throws InvalidQueryException
    {
        return buildEqualsAny( texts );
    }

    /**
     * The Any and All variants differ only in which CmTextSearchBuilder method builds the result;
     * neither goes through buildTextQuery here.
     */
    public ITextQueryParameter buildEqualsAny( String texts[] )
            throws InvalidQueryException
    {
        return CmTextSearchBuilder.equalsAny( texts );
    }

    public ITextQueryParameter buildEqualsAll( String texts[] )
            throws InvalidQueryException
    {
        return CmTextSearchBuilder.equalsAll( texts );
    }

    /**
     * SoundsLikeQuery is built from the text alone, with no property given, and then goes through
     * buildTextQuery like the other single-operator cases.
     */
    public ITextQueryParameter buildSoundsLike( String text )
            throws InvalidQueryException
    {
        SoundsLikeQuery soundsLike = new SoundsLikeQuery( text );
        return FullTextQueryParameter.buildTextQuery( soundsLike );
    }

    public ITextQueryParameter buildSimilarTo( String text )
            throws InvalidQueryException
    {
        SimilarToQuery similarTo = new SimilarToQuery( text );
        return FullTextQueryParameter.buildTextQuery( similarTo );
    }


    public ITextQueryParameter buildRelatedTo( String text )
            throws InvalidQueryException
    {
        RelatedToQuery relatedTo = new RelatedToQuery( text );
        return FullTextQueryParameter.buildTextQuery( relatedTo );
    }

    /**
     * Takes several terms in one RelatedToAllQuery, where buildRelatedTo above takes a single
     * term.
     */
    public ITextQueryParameter buildRelatedToAll( String text[] )
            throws InvalidQueryException
    {
        RelatedToAllQuery relatedToAll = new RelatedToAllQuery( text );
        return FullTextQueryParameter.buildTextQuery( relatedToAll );
    }




    /**
     * Unlike buildEquals, even the single-string not-equals case goes to CmTextSearchBuilder
     * instead of being built from an operator object here.
     */
    public ITextQueryParameter buildNotEquals(String texts)
            throws InvalidQueryException
    {
        return CmTextSearchBuilder.notEquals( texts );
    }

    public ITextQueryParameter buildNotEqualsAll( String texts[] )
            throws InvalidQueryException
    {
        return CmTextSearchBuilder.notEqualsAll( texts );
    }

    public ITextQueryParameter buildNotEqualsAny( String texts[] )
            throws InvalidQueryException
    {
        return CmTextSearchBuilder.notEqualsAny( texts );
    }







    /**
     * The single term is wrapped in a one-element array because ContainsQuery takes an array. For
     * example, buildContains("x") builds the same ContainsQuery as buildContainsAny(new String[]{
     * "x" }).
     */
    public ITextQueryParameter buildContains( String text )
            throws InvalidQueryException
    {
        ContainsQuery contains = new ContainsQuery( FullTextSearch.Parameter.text,
                                                    new String[]{ text } );
        return FullTextQueryParameter.buildTextQuery( contains );
    }

    public ITextQueryParameter buildContainsAny( String text[] )
            throws InvalidQueryException
    {
        ContainsQuery contains = new ContainsQuery( FullTextSearch.Parameter.text, text );
        return FullTextQueryParameter.buildTextQuery( contains );
    }

    /**
     * Uses ContainsAllQuery on the same text parameter, where buildContainsAny uses ContainsQuery.
     */
    public ITextQueryParameter buildContainsAll( String text[] )
            throws InvalidQueryException
    {
        ContainsAllQuery contains = new ContainsAllQuery( FullTextSearch.Parameter.text, text );
        return FullTextQueryParameter.buildTextQuery( contains );
    }

}
