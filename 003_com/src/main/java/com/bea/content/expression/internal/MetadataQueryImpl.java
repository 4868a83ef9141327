/*
 * Builds metadata search criteria. Each build method wraps one comparison operator object around a
 * property and its value or values, such as less than, before, range, contains or equals. It hands
 * that object to FullTextQueryParameter.buildMetadataQuery, whose result is returned as the
 * IMetadataQueryParameter. Every operator has two overloads: one names the property by a free
 * String key, the other by a SystemProperty. The SystemProperty overload first goes through
 * convertToParam, so the property is validated and mapped onto a FullTextSearch.Parameter before
 * the operator is built. The class keeps no fields, so one instance can serve any number of calls,
 * and the returned parameters are combined later through their own and, or and not methods.
 */
package com.bea.content.expression.internal;

import com.bea.content.expression.FullTextQueryParameter;
import com.bea.content.expression.FullTextSearch;
import com.bea.content.expression.IMetadataQuery;
import com.bea.content.expression.IMetadataQueryParameter;
import com.bea.content.expression.InvalidQueryException;
import com.bea.content.expression.operators.AfterQuery;
import com.bea.content.expression.operators.BeforeQuery;
import com.bea.content.expression.operators.ContainsAllQuery;
import com.bea.content.expression.operators.ContainsQuery;
import com.bea.content.expression.operators.EqualsQuery;
import com.bea.content.expression.operators.GreaterThanQuery;
import com.bea.content.expression.operators.IsNullQuery;
import com.bea.content.expression.operators.LessThanQuery;
import com.bea.content.expression.operators.LikeIgnoreCaseQuery;
import com.bea.content.expression.operators.LikeQuery;
import com.bea.content.expression.operators.NotEqualsQuery;
import com.bea.content.expression.operators.NotNullQuery;
import com.bea.content.expression.operators.RangeQuery;
import com.bea.content.expression.operators.SimilarToQuery;
import com.bea.content.expression.operators.WildCardQuery;

import java.util.Calendar;

public class MetadataQueryImpl implements IMetadataQuery
{

    /**
     * Maps a SystemProperty onto the FullTextSearch.Parameter whose name equals
     * sysProp.toString(), so the lookup relies on each SystemProperty name having a Parameter of
     * the same name.
     */
    private FullTextSearch.Parameter convertToParam( SystemProperty sysProp ) {
        // Validation comes first so that sysProp is checked before its toString() is used for the
        // name lookup.
        FullTextSearchHelper.validateQueryParameter( sysProp );
        return FullTextSearch.Parameter.valueOf( sysProp.toString() );
    }

    /**
     * Numeric comparison on a free-form metadata key; the Number goes to LessThanQuery as given,
     * whatever its concrete type.
     */
    public IMetadataQueryParameter buildLessThan( String key, Number value )
            throws InvalidQueryException
    {
        LessThanQuery ltQuery = new LessThanQuery( key, value );
        return FullTextQueryParameter.buildMetadataQuery( ltQuery );
    }

    /**
     * Same comparison against a system property, which convertToParam checks and maps before any
     * query object is built.
     */
    public IMetadataQueryParameter buildLessThan( SystemProperty param, Number value )
            throws InvalidQueryException
    {

        LessThanQuery ltQuery = new LessThanQuery( convertToParam( param ), value );
        return FullTextQueryParameter.buildMetadataQuery( ltQuery );
    }

    /**
     * Counterpart of buildLessThan with the opposite comparison; the key and value are handled in
     * the same way.
     */
    public IMetadataQueryParameter buildGreaterThan( String key, Number value )
            throws InvalidQueryException
    {
        GreaterThanQuery gtQuery = new GreaterThanQuery( key, value );
        return FullTextQueryParameter.buildMetadataQuery( gtQuery );
    }

    public IMetadataQueryParameter buildGreaterThan( SystemProperty param, Number value )
            throws InvalidQueryException
    {
        GreaterThanQuery gtQuery = new GreaterThanQuery( convertToParam( param ), value );
        return FullTextQueryParameter.buildMetadataQuery( gtQuery );
    }

    /**
     * Date comparisons take a Calendar rather than a Number, so date-valued metadata uses
     * buildBefore and buildAfter, while numeric values use buildLessThan and buildGreaterThan.
     */
    public IMetadataQueryParameter buildBefore( String key, Calendar value )
            throws InvalidQueryException
    {
        BeforeQuery before = new BeforeQuery( key, value );
        return FullTextQueryParameter.buildMetadataQuery( before );
    }

    public IMetadataQueryParameter buildBefore( SystemProperty param, Calendar value )
            throws InvalidQueryException
    {
        BeforeQuery before = new BeforeQuery( convertToParam( param ), value );
        return FullTextQueryParameter.buildMetadataQuery( before );
    }

    public IMetadataQueryParameter buildAfter( String key, Calendar value )
            throws InvalidQueryException
    {
        AfterQuery after = new AfterQuery( key, value );
        return FullTextQueryParameter.buildMetadataQuery( after );
    }

    public IMetadataQueryParameter buildAfter( SystemProperty param, Calendar value )
            throws InvalidQueryException
    {
        AfterQuery after = new AfterQuery( convertToParam( param ), value );
        return FullTextQueryParameter.buildMetadataQuery( after );
    }

    /**
     * Both ends go to RangeQuery in the order given. This method checks neither that begin comes
     * before end nor whether either one is null, so any such rule lies with RangeQuery or later
     * processing.
     */
    public IMetadataQueryParameter buildRange( String key, Calendar begin, Calendar end )
            throws InvalidQueryException
    {
        RangeQuery range =
            new RangeQuery( key, begin, end );
        return FullTextQueryParameter.buildMetadataQuery( range );
    }

    public IMetadataQueryParameter buildRange( SystemProperty param, Calendar begin, Calendar end )
            throws InvalidQueryException
    {
        RangeQuery range =
            new RangeQuery( convertToParam( param ), begin, end );
        return FullTextQueryParameter.buildMetadataQuery( range );
    }

    /**
     * Takes only a key because the operator tests whether the property has a value at all, not
     * what the value is.
     */
    public IMetadataQueryParameter buildIsNull( String key )
            throws InvalidQueryException
    {
        IsNullQuery isNull = new IsNullQuery( key );
        return FullTextQueryParameter.buildMetadataQuery( isNull );
    }

    public IMetadataQueryParameter buildIsNull( SystemProperty param )
            throws InvalidQueryException
    {
        IsNullQuery isNull =
            new IsNullQuery( convertToParam( param ) );
        return FullTextQueryParameter.buildMetadataQuery( isNull );
    }

    /**
     * Opposite test to buildIsNull, again built from the property alone.
     */
    public IMetadataQueryParameter buildNotNull( String key )
            throws InvalidQueryException
    {
        NotNullQuery notNull = new NotNullQuery( key );
        return FullTextQueryParameter.buildMetadataQuery( notNull );
    }

    public IMetadataQueryParameter buildNotNull( SystemProperty param )
            throws InvalidQueryException
    {
        NotNullQuery notNull =
            new NotNullQuery( convertToParam( param ) );
        return FullTextQueryParameter.buildMetadataQuery( notNull );
    }

    /**
     * ContainsQuery receives the whole term array. buildContainsAll below passes the same kind of
     * array to ContainsAllQuery instead, so the two builders differ only in the operator class
     * chosen.
     */
    public IMetadataQueryParameter buildContains( String key, String[] value )
            throws InvalidQueryException
    {
        ContainsQuery contains = new ContainsQuery( key, value );
        return FullTextQueryParameter.buildMetadataQuery( contains );
    }

    public IMetadataQueryParameter buildContains( SystemProperty param, String[] values )
            throws InvalidQueryException
    {
        ContainsQuery contains =
            new ContainsQuery( convertToParam( param ), values );
        return FullTextQueryParameter.buildMetadataQuery( contains );
    }

    public IMetadataQueryParameter buildContainsAll( String key, String[] values )
            throws InvalidQueryException
    {
        ContainsAllQuery containsAll = new ContainsAllQuery( key, values );
        return FullTextQueryParameter.buildMetadataQuery( containsAll );
    }

    public IMetadataQueryParameter buildContainsAll( SystemProperty param, String[] values )
            throws InvalidQueryException
    {
        ContainsAllQuery containsAll =
            new ContainsAllQuery( convertToParam( param ), values );
        return FullTextQueryParameter.buildMetadataQuery( containsAll );
    }

    /**
     * Single-value form; the String[] overload below builds the same NotEqualsQuery class with
     * several values.
     */
    public IMetadataQueryParameter buildNotEquals( String key, String value )
            throws InvalidQueryException
    {
        NotEqualsQuery notEquals = new NotEqualsQuery( key, value );
        return FullTextQueryParameter.buildMetadataQuery( notEquals );
    }

    public IMetadataQueryParameter buildNotEquals( SystemProperty param, String value )
            throws InvalidQueryException
    {
        NotEqualsQuery notEquals =
            new NotEqualsQuery( convertToParam( param ), value );
        return FullTextQueryParameter.buildMetadataQuery( notEquals );
    }

    /**
     * The String and String[] overloads are chosen by Java overload resolution on the static type
     * of the value argument. Because neither type is more specific than the other, a call such as
     * buildNotEquals(key, null) does not compile without a cast to one of them.
     */
    public IMetadataQueryParameter buildNotEquals( String key, String[] values )
            throws InvalidQueryException
    {
        NotEqualsQuery notEquals = new NotEqualsQuery( key, values );
        return FullTextQueryParameter.buildMetadataQuery( notEquals );
    }

    public IMetadataQueryParameter buildNotEquals( SystemProperty param, String[] values )
            throws InvalidQueryException
    {
        NotEqualsQuery notEquals =
            new NotEqualsQuery( convertToParam( param ), values );
        return FullTextQueryParameter.buildMetadataQuery( notEquals );
    }

    /**
     * The pattern string is passed on unchanged; this method does not interpret its wildcard
     * characters.
     */
    public IMetadataQueryParameter buildWildcard( String key, String value )
            throws InvalidQueryException
    {
        WildCardQuery wildcard = new WildCardQuery( key, value );
        return FullTextQueryParameter.buildMetadataQuery( wildcard );
    }

    public IMetadataQueryParameter buildWildcard( SystemProperty param, String value )
            throws InvalidQueryException
    {
        WildCardQuery wildcard =
            new WildCardQuery( convertToParam( param ), value );
        return FullTextQueryParameter.buildMetadataQuery( wildcard );
    }

    /**
     * Like the wildcard builder, this passes the pattern through unchanged and leaves its matching
     * rules to LikeQuery.
     */
    public IMetadataQueryParameter buildLike( String key, String value )
            throws InvalidQueryException
    {
        LikeQuery like = new LikeQuery( key, value );
        return FullTextQueryParameter.buildMetadataQuery( like );
    }

    public IMetadataQueryParameter buildLike( SystemProperty param, String value )
            throws InvalidQueryException
    {
        LikeQuery like = new LikeQuery( convertToParam( param ), value );
        return FullTextQueryParameter.buildMetadataQuery( like );
    }

    /**
     * Same as buildLike, except that a LikeIgnoreCaseQuery is built.
     */
    public IMetadataQueryParameter buildLikeIgnoreCase( String key, String value )
            throws InvalidQueryException
    {
        LikeIgnoreCaseQuery likeIgnoreCase = new LikeIgnoreCaseQuery( key, value );
        return FullTextQueryParameter.buildMetadataQuery( likeIgnoreCase );
    }

    public IMetadataQueryParameter buildLikeIgnoreCase( SystemProperty param, String value )
            throws InvalidQueryException
    {
        LikeIgnoreCaseQuery likeIgnoreCase =
            new LikeIgnoreCaseQuery( convertToParam( param ), value );
        return FullTextQueryParameter.buildMetadataQuery( likeIgnoreCase );
    }

    public IMetadataQueryParameter buildEquals( String key, String value )
            throws InvalidQueryException
    {
        EqualsQuery equals = new EqualsQuery( key, value );
        return FullTextQueryParameter.buildMetadataQuery( equals );
    }

    public IMetadataQueryParameter buildEquals( SystemProperty param, String value )
            throws InvalidQueryException
    {
        EqualsQuery equals = new EqualsQuery( convertToParam( param ), value );
        return FullTextQueryParameter.buildMetadataQuery( equals );
    }

    /**
     * Array form of buildEquals. It follows the same overload rule as buildNotEquals, so a null
     * value needs a cast to pick between the String and String[] versions.
     */
    public IMetadataQueryParameter buildEquals( String key, String[] values )
            throws InvalidQueryException
    {
        EqualsQuery equals = new EqualsQuery( key, values );
        return FullTextQueryParameter.buildMetadataQuery( equals );
    }

    public IMetadataQueryParameter buildEquals( SystemProperty param, String[] values )
            throws InvalidQueryException
    {
        EqualsQuery equals = new EqualsQuery( convertToParam( param ), values );
        return FullTextQueryParameter.buildMetadataQuery( equals );
    }

    /**
     * Builds a SimilarToQuery bound to the given key, unlike the text builder's SimilarToQuery,
     * which takes only the text.
     */
    public IMetadataQueryParameter buildSimilarTo( String key, String value )
            throws InvalidQueryException
    {
        SimilarToQuery similarTo = new SimilarToQuery( key, value );
        return FullTextQueryParameter.buildMetadataQuery( similarTo );
    }

    public IMetadataQueryParameter buildSimilarTo( SystemProperty sysProp, String value )
            throws InvalidQueryException
    {
        SimilarToQuery similarTo =
            new SimilarToQuery( convertToParam( sysProp ), value );
        return FullTextQueryParameter.buildMetadataQuery( similarTo );
    }

}
