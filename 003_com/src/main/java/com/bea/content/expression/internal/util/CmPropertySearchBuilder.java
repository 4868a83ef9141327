/*
 * Turns search criteria such as dates, numbers, null checks, equality, contains, wildcard and like
 * into metadata query parameters by handing each call to one shared IMetadataQuery. Most criteria
 * come as two overloads with the same logic, one taking a property name string and one taking a
 * SystemProperty. The FullTextSearch helpers and match pass "*" as the property name and then wrap
 * or combine the resulting parameters. Parameters are joined with their own and/or methods, either
 * two at a time or through the build helpers, which fold a set or an array from left to right.
 */
package com.bea.content.expression.internal.util;

import com.bea.content.expression.FullTextQueryFactory;
import com.bea.content.expression.FullTextSearch;
import com.bea.content.expression.IMetadataQuery;
import com.bea.content.expression.IMetadataQuery.SystemProperty;
import com.bea.content.expression.IMetadataQueryParameter;
import com.bea.content.expression.InvalidQueryException;
import com.bea.content.expression.internal.util.CmExpressionBuilder.CountCriteria;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

/**
 * 
 * @see com.bea.content.expression.IMetadataQuery
 * @see com.bea.content.expression.IMetadataQueryParameter
 *
 */
public class CmPropertySearchBuilder {
    
    /**
     * Obtained once from FullTextQueryFactory when the class is initialized, then shared by every
     * static builder method below, so all parameters come from the same query instance.
     */
    private static IMetadataQuery mQuery = FullTextQueryFactory.getMetadataQuery();
    
    /**
     * Search all fields for content that has none of the words.
     * @param words
     * @throws Exception 
     */
    public static FullTextSearch noneOfTheseWords(String [] words) throws Exception {
    	// The whole word array goes to a single buildNotEquals call on "*". It is not built as a
    	// negated contains.
    	IMetadataQueryParameter mparam = notEquals("*", words);
        return new FullTextSearch(mparam);
    }
    
    /**
     * Search all fields for content that has all of the words.
     * @param allWords
     * @throws Exception 
     */
    public static FullTextSearch allOfTheseWords(String [] allWords) throws Exception {
    	// All words go to one buildContainsAll call on "*", so the query builder decides how the
    	// words are combined.
    	IMetadataQueryParameter mparam = containsAll("*", allWords);
        return new FullTextSearch(mparam);
    }
    
    /**
     * Search the entire index for any of the words.
     * 
     * @param anyWords
     * @throws Exception 
     */
    public static FullTextSearch anyOfTheseWords(String [] anyWords) throws Exception   {
    	// "Any" maps to buildContains with the full array, the same builder that the single-value
    	// contains uses.
    	IMetadataQueryParameter mparam = containsAny("*", anyWords);
        return new FullTextSearch(mparam);
    }
    
    ////////////////////////////////////////////////////////////////////////
    // EXPRESSION CRITERIA METHODS
    ////////////////////////////////////////////////////////////////////////
    
    public static IMetadataQueryParameter dateCriteria(String propertyField, Calendar date, CmExpressionBuilder.DateCriteria criteria) throws InvalidQueryException  {
        // Only BEFORE and AFTER are tested by name. EQUALS, and any other value, falls through to
        // a range whose start and end are the same Calendar. A null criteria throws
        // NullPointerException at criteria.equals.
        if (criteria.equals(CmExpressionBuilder.DateCriteria.BEFORE))  {
            return(mQuery.buildBefore(propertyField, date));
        } else if (criteria.equals(CmExpressionBuilder.DateCriteria.AFTER)) {
        	return(mQuery.buildAfter(propertyField, date));
        } else {
            return(dateRangeCriteria(propertyField, date, date));
        }
    }
    
    /**
     * Same three-way choice as the string overload, applied to a SystemProperty.
     */
    public static IMetadataQueryParameter dateCriteria(IMetadataQuery.SystemProperty propertyField, Calendar date, CmExpressionBuilder.DateCriteria criteria) throws InvalidQueryException  {
        if (criteria.equals(CmExpressionBuilder.DateCriteria.BEFORE))  {
            return(mQuery.buildBefore(propertyField, date));
        } else if (criteria.equals(CmExpressionBuilder.DateCriteria.AFTER)) {
        	return(mQuery.buildAfter(propertyField, date));
        } else {
            return(dateRangeCriteria(propertyField, date, date));
        }
    }

    /**
     * Find things within a range of dates.
     *
     * @param propertyField The property name
     * @param startDate The earliest date to search for
     * @param endDate The latest date to search for
     * @return a query parameter
     */
    public static IMetadataQueryParameter dateRangeCriteria(String propertyField, Calendar startDate, Calendar endDate) throws InvalidQueryException {
        // Start and end are passed through in the order given. No check here that startDate
        // precedes endDate.
        return(mQuery.buildRange(propertyField, startDate, endDate));
    }
    
    /**
     * Find things within a range of dates.
     *
     * @param propertyField The property
     * @param startDate The earliest date to search for
     * @param endDate The latest date to search for
     * @return a query parameter
     */
    public static IMetadataQueryParameter dateRangeCriteria(IMetadataQuery.SystemProperty propertyField, Calendar startDate, Calendar endDate) throws InvalidQueryException {
        return(mQuery.buildRange(propertyField, startDate, endDate));
    }
    
    /**
     * Compare a numeric property; only GT and LT are supported.
     *
     * @param property The property name
     * @param count The value to compare
     * @param criteria The criteria to use
     * @return a query parameter
     * @throws InvalidQueryException for any other criteria
     */
    public static IMetadataQueryParameter numberCriteria(String property, Number count, CountCriteria criteria) throws InvalidQueryException {
    	// For example, CountCriteria.GE reaches the else branch and throws with the message "GE
    	// not yet implemented". A null criteria throws NullPointerException instead, because
    	// criteria.equals is called on it.
    	if (criteria.equals(CmExpressionBuilder.CountCriteria.GT)) {
    		return mQuery.buildGreaterThan(property, count);
    	} else if (criteria.equals(CmExpressionBuilder.CountCriteria.LT)) {
    		return mQuery.buildLessThan(property, count);
    	} else {
    		throw new InvalidQueryException(criteria + " not yet implemented");
    	}
    }
    
    /**
     * Compare a numeric property; only GT and LT are supported.
     *
     * @param property The property
     * @param count The value to compare
     * @param criteria The criteria to use
     * @return a query parameter
     * @throws InvalidQueryException for any other criteria
     */
    public static IMetadataQueryParameter numberCriteria(SystemProperty property, Number count, CountCriteria criteria) throws InvalidQueryException {
    	// Same GT/LT-only mapping as the string overload.
    	if (criteria.equals(CmExpressionBuilder.CountCriteria.GT)) {
    		return mQuery.buildGreaterThan(property, count);
    	} else if (criteria.equals(CmExpressionBuilder.CountCriteria.LT)) {
    		return mQuery.buildLessThan(property, count);
    	} else {
    		throw new InvalidQueryException(criteria + " not yet implemented");
    	}
    }
    
    /**
     * Is the property null?
     * 
     * @param propertyName
     * @return a query parameter
     */
    public static IMetadataQueryParameter isNull(String propertyName) throws InvalidQueryException {
	    // The parameter is named propertyName but is passed through unchanged as the property to
	    // test.
	    return mQuery.buildIsNull(propertyName);
    }
    
    /**
     * Is the property null?
     * 
     * @param propertyName
     * @return a query parameter
     */
    public static IMetadataQueryParameter isNull(SystemProperty propertyName) throws InvalidQueryException {
	    return mQuery.buildIsNull(propertyName);
    }
    
    /**
     * Is the property not null?
     * 
     * @param propertyName
     * @return a query parameter
     */
    public static IMetadataQueryParameter isNotNull(String propertyName) throws InvalidQueryException {
    	return mQuery.buildNotNull(propertyName);
    }
    
    /**
     * Is the property not null?
     * 
     * @param propertyName
     * @return a query parameter
     */
    public static IMetadataQueryParameter isNotNull(SystemProperty propertyName) throws InvalidQueryException {
    	return mQuery.buildNotNull(propertyName);
    }
    
    public static IMetadataQueryParameter equals(String propertyName, String criteria) throws InvalidQueryException {
        // Single-value equality goes to the String overload of buildEquals.
        return mQuery.buildEquals(propertyName, criteria);
    }
    
    public static IMetadataQueryParameter equals(SystemProperty propertyName, String criteria) throws InvalidQueryException {
        return mQuery.buildEquals(propertyName, criteria);
    }
    
    public static IMetadataQueryParameter equalsAny(String propertyName, String[] criteria) throws InvalidQueryException {
        // The whole array goes to the array overload of buildEquals in one call. equalsAll instead
        // builds one parameter per value.
        return mQuery.buildEquals(propertyName, criteria);
    }
    
    public static IMetadataQueryParameter equalsAny(SystemProperty propertyName, String[] criteria) throws InvalidQueryException {
        return mQuery.buildEquals(propertyName, criteria);
    }
    
    public static IMetadataQueryParameter equalsAll(String propertyName, String criteria[]) throws InvalidQueryException {
        // One equality parameter is built per value and the results are ANDed. For example,
        // {"a","b","c"} gives eq(a).and(eq(b)).and(eq(c)). An empty array leaves parms empty, so
        // build returns null rather than throwing. Duplicate values are kept as separate terms.
        IMetadataQueryParameter [] parms = new IMetadataQueryParameter[criteria.length];
        int i = 0;
        for (String s: criteria) {
            parms[i++] = mQuery.buildEquals(propertyName, s);
        }
        return build(parms, "AND");
    }
    
    public static IMetadataQueryParameter equalsAll(SystemProperty propertyName, String criteria[]) throws InvalidQueryException {
        // Same per-value AND folding as the string overload.
        IMetadataQueryParameter [] parms = new IMetadataQueryParameter[criteria.length];
        int i = 0;
        for (String s: criteria) {
            parms[i++] = mQuery.buildEquals(propertyName, s);
        }
        return build(parms, "AND");
    }

    public static IMetadataQueryParameter notEquals(String propertyName, String criteria) throws InvalidQueryException {
    	// Single-value inequality uses the String overload of buildNotEquals.
    	return mQuery.buildNotEquals(propertyName, criteria);
    }

    public static IMetadataQueryParameter notEquals(SystemProperty propertyName, String criteria) throws InvalidQueryException {
    	return mQuery.buildNotEquals(propertyName, criteria);
    }

    public static IMetadataQueryParameter notEquals(String propertyName, String[] criteria) throws InvalidQueryException {
    	// The array form hands every value to buildNotEquals at once. containsNone makes this same
    	// call.
    	return mQuery.buildNotEquals(propertyName, criteria);
    }

    public static IMetadataQueryParameter notEquals(SystemProperty propertyName, String[] criteria) throws InvalidQueryException {
    	return mQuery.buildNotEquals(propertyName, criteria);
    }

    public static IMetadataQueryParameter contains(String propertyName, String criteria) throws InvalidQueryException {
    	// The single value is wrapped in a one-element array so that the array-based buildContains
    	// can serve both contains and containsAny.
    	String [] values = { criteria };
        return mQuery.buildContains(propertyName, values);
    }
    
    public static IMetadataQueryParameter contains(SystemProperty propertyName, String criteria) throws InvalidQueryException {
    	String [] values = { criteria };
        return mQuery.buildContains(propertyName, values);
    }
 
    public static IMetadataQueryParameter containsAll(String propertyName, String [] criteria) throws InvalidQueryException {
    	// All values go to buildContainsAll in a single call.
    	return mQuery.buildContainsAll(propertyName, criteria);
    }
    
    public static IMetadataQueryParameter containsAll(SystemProperty propertyName, String [] criteria) throws InvalidQueryException {
    	return mQuery.buildContainsAll(propertyName, criteria);
    }
    
    public static IMetadataQueryParameter containsAny(String propertyName, String[] criteria) throws InvalidQueryException {
        // Uses buildContains, the same builder as the single-value contains, but with all the
        // values.
        return mQuery.buildContains(propertyName, criteria);
    }
    
    public static IMetadataQueryParameter containsAny(SystemProperty propertyName, String[] criteria) throws InvalidQueryException {
        return mQuery.buildContains(propertyName, criteria);
    }
    
    public static IMetadataQueryParameter containsNone(String propertyName, String[] criteria) throws InvalidQueryException {
        // Not a contains-based call: "none" reuses buildNotEquals with the array, exactly as
        // notEquals(String, String[]) does.
        return mQuery.buildNotEquals(propertyName, criteria);
    }
    
    public static IMetadataQueryParameter containsNone(SystemProperty propertyName, String[] criteria) throws InvalidQueryException {
        return mQuery.buildNotEquals(propertyName, criteria);
    }
    
    public static IMetadataQueryParameter wildcard(String propertyName, String criteria) throws InvalidQueryException {
        // The criteria string is passed through unchanged to buildWildcard.
        return mQuery.buildWildcard(propertyName, criteria);
    }
    
    public static IMetadataQueryParameter wildcard(SystemProperty propertyName, String criteria) throws InvalidQueryException {
        return mQuery.buildWildcard(propertyName, criteria);
    }
    
    public static IMetadataQueryParameter like(String propertyName, String criteria, boolean ignoreCase) throws InvalidQueryException {
        // ignoreCase chooses buildLikeIgnoreCase. Otherwise the case-sensitive buildLike is used.
        return ignoreCase ? mQuery.buildLikeIgnoreCase(propertyName, criteria) : mQuery.buildLike(propertyName, criteria);
    }
    
    public static IMetadataQueryParameter like(SystemProperty propertyName, String criteria, boolean ignoreCase) throws InvalidQueryException {
        return ignoreCase ? mQuery.buildLikeIgnoreCase(propertyName, criteria) : mQuery.buildLike(propertyName, criteria);
    }
    
    public static IMetadataQueryParameter and(IMetadataQueryParameter one, IMetadataQueryParameter two) {
        // Delegates to the first parameter's and, so a null first argument throws
        // NullPointerException.
        return one.and(two);
    }
    
    public static IMetadataQueryParameter or(IMetadataQueryParameter one, IMetadataQueryParameter two) {
    	// Delegates to the first parameter's or. A null first argument throws
    	// NullPointerException.
    	return one.or(two);
    }
    
    ////////////////////////////////////////////////////////////////////////
    // MATCH METHODS
    ////////////////////////////////////////////////////////////////////////
    
    public static IMetadataQueryParameter match(String[] allWords, String[] anyWords, String exactPhrase) throws Exception {
        IMetadataQueryParameter allParam = null;
        IMetadataQueryParameter anyParam = null;
        IMetadataQueryParameter exactParam = null;
        // The parameters are collected in a HashSet. Iteration order in build therefore does not
        // follow the all, any, exact order, and parameters that are equal to each other collapse
        // into one.
        Set <IMetadataQueryParameter> pset = new HashSet<IMetadataQueryParameter>();

        // A null or empty word array adds no parameter, so it is simply left out of the combined
        // query.
        if ((allWords != null) && (allWords.length > 0)) {
            allParam = containsAll("*", allWords);
            pset.add(allParam);
        }

        if ((anyWords != null) && (anyWords.length > 0)) {
            anyParam = containsAny("*", anyWords);
            pset.add(anyParam);
        }

        // exactPhrase is only checked for null, not for length, before an equality parameter on
        // "*" is added.
        if (exactPhrase != null) {
        	exactParam = equals("*", exactPhrase);
            pset.add(exactParam);
        }

        // combine expressions together
        if (pset.isEmpty())  {
            // Thrown when all three inputs are null or empty. A single parameter is returned as it
            // is, and two or three are ANDed through the set version of build.
            throw new RuntimeException("No parameters");
        } else if (pset.size() == 1)  {
            return(pset.iterator().next());
        } else {
            return (build(pset, "AND"));
        }
    }
    
    /**
     * The first element seeds the accumulator. Each later element is joined with and when doWhat
     * is exactly "AND" (case-sensitive), and with or for any other string. For example, a set
     * iterating a, b, c with "AND" yields a.and(b).and(c). An empty set returns null.
     */
    protected static IMetadataQueryParameter build(Set <IMetadataQueryParameter> pset, String doWhat) {
    	IMetadataQueryParameter finalParam = null;
        for (IMetadataQueryParameter param: pset) {
            // If an element is null while the accumulator is still null, it is skipped in effect,
            // because the next element becomes the seed.
            if (finalParam == null) {
            	finalParam = param;
                continue;
            }
            if (doWhat.equals("AND")) {
            	finalParam = finalParam.and(param);
            } else {
            	finalParam = finalParam.or(param);
            }
        }
        return finalParam;
    }
    
    /**
     * Same left fold as the set version, but it keeps array order. For example, {p0, p1} with "OR"
     * gives p0.or(p1). An empty array returns null.
     */
    protected static IMetadataQueryParameter build(IMetadataQueryParameter [] pset, String doWhat) {
    	IMetadataQueryParameter finalParam = null;
        for (IMetadataQueryParameter param: pset) {
            // As in the set version, a null element that comes before any non-null one leaves the
            // accumulator null, so the next element becomes the seed.
            if (finalParam == null) {
            	finalParam = param;
            } else if (doWhat.equals("AND")) {
            	finalParam = finalParam.and(param);
            } else {
            	finalParam = finalParam.or(param);
            }
        }
        return finalParam;
    }
}
