package com.bea.content.expression.internal.util;

import com.bea.content.expression.FullTextQueryFactory;
import com.bea.content.expression.FullTextQueryParameter;
import com.bea.content.expression.FullTextSearch;
import com.bea.content.expression.ITextQueryParameter;
import com.bea.content.expression.InvalidQueryException;
import com.bea.content.expression.internal.TextQueryParameterImpl;
import com.bea.content.expression.operators.NotEqualsQuery;
import com.bea.p13n.util.debug.Debug;

import java.util.ArrayList;
import java.util.List;

/**
 * Utility class for building text search queries
 */
public class CmTextSearchBuilder
{
	/**
	 * Only match writes to this logger, and only while debug.ON is set.
	 */
	private static final Debug debug = Debug.getInstance(CmTextSearchBuilder.class);
    /**
     * Used to construct a query where <b>none</b> of the passed in words should
     * be found in a document that the search returns
     * 
     * @param words the words that should not be in the document
     * @return the FullTextSearch may then be used in conjunction with other search definitions
     * @throws Exception
     */
    public static FullTextSearch noneOfTheseWords( String[] words ) throws Exception
    {
        // With one word this is a single notequals term; with several it is NOT(contains any of
        // them). A null array throws NullPointerException, and no check here rejects an empty
        // array.
        ITextQueryParameter textParam = notEqualsAny(words);
        
        return new FullTextSearch( textParam );
    }
    
    /**
     * Used to construct a query where <b>all</b> of the passed in words must be
     * found in a document that the search returns
     * 
     * @param allWords set of words that must be found in the document
     * @return the FullTextSearch may then be used in conjunction with other search definitions
     * @throws Exception
     */
    public static FullTextSearch allOfTheseWords( String[] allWords ) throws Exception
    {
        // With one word this is a plain equals query; with several it is one containsall term
        // flagged as an exact match.
        ITextQueryParameter textParam = equalsAll(allWords);
        
        return new FullTextSearch(textParam);
    }    
    
    /**
     * Used to construct a query where <b>any</b> of the passed in words must be
     * found in a document that the search returns
     * 
     * @param anyWords words that should be found in the document
     * @return the FullTextSearch may then be used in conjunction with other search definitions
     * @throws Exception
     */
    public static FullTextSearch anyOfTheseWords( String[] anyWords ) throws Exception
    {
        // With one word this is a plain equals query; with several it is one contains term flagged
        // as an exact match.
        ITextQueryParameter textQuery = equalsAny(anyWords);
        
        return new FullTextSearch(textQuery);
    }  
    
    /**
     * Used to construct a query where the passed in text string must be <b>equal</b>
     * to a value found in the search index. 
     * 
     * @param criteria the text criteria
     * @return the text query
     * @throws InvalidQueryException 
     */
    public static ITextQueryParameter equals(String criteria) throws InvalidQueryException
    {
    	return FullTextQueryFactory.getTextQuery().buildEquals(criteria);
    }
    
    /**
     * Used to construct a query where the passed in text string must <b>not
     * equal</b> the value that is found in the search index.
     * 
     * @param criteria the text criteria
     * @return the text query that will either be used in conjunction with other
     * query parameters or just as a stand alone.  The text query implements the
     * ITextQueryParameter interface so that allows any object to be AND'ed or
     * OR'ed with it
     * @throws InvalidQueryException 
     */    
    public static ITextQueryParameter notEquals(String criteria) throws InvalidQueryException
    {
    	// A null criteria value raises InvalidQueryException from the NotEqualsQuery constructor
    	// before any query is built.
    	NotEqualsQuery nequals = new NotEqualsQuery(FullTextSearch.Parameter.text,criteria);

        return FullTextQueryParameter.buildTextQuery( nequals );
    }   
    
    /**
     * Used to construct a query where the passed in text strings must <b>equal</b>
     * at least one of the values found in the search index.
     * 
     * @param criteria the text criteria
     * @return the text query
     * @throws InvalidQueryException 
     */
    public static ITextQueryParameter equalsAny(String[] criteria) throws InvalidQueryException
    {
    	// A single word goes straight to the factory's equals query. A null array throws
    	// NullPointerException here. An empty array falls through and builds a contains term over
    	// an empty list.
    	if ( criteria.length == 1 )
        {
            return FullTextQueryFactory.getTextQuery().buildEquals(criteria[0]);
        }
    	
    	// Null elements are copied into the list as they are; nothing here filters them.
    	List<String> criteriaList = new ArrayList<String>();
    	for(int i=0;i<criteria.length;i++) {
    		criteriaList.add(criteria[i]);
    	}
        FullTextQueryParameter tparam = new FullTextQueryParameter(FullTextSearch.Parameter.text,
                                                        FullTextSearch.Operator.contains,
                                                        criteriaList);
        // Every multi-word term built in this class carries the exact-match flag, except the
        // single-word notequals paths below.
        tparam.setTextQueryExactMatch( true );

        return new TextQueryParameterImpl( tparam );

    }
    
    /**
     * Used to construct a query where the passed in text strings must <b>equal</b>
     * all of the values found in the search index.
     * 
     * @param criteria the text criteria
     * @return the text query 
     * @throws InvalidQueryException 
     */    
	public static ITextQueryParameter equalsAll(String[] criteria) throws InvalidQueryException
	{
		// Same rules as equalsAny: one word uses the factory's equals query, a null array throws
		// NullPointerException, and an empty array builds an empty containsall term.
		if (criteria.length == 1)
		{
            return FullTextQueryFactory.getTextQuery().buildEquals(criteria[0]);
		}

		List<String> criteriaList = new ArrayList<String>();
		for (int i = 0; i < criteria.length; i++)
		{
			criteriaList.add(criteria[i]);
		}
		FullTextQueryParameter tparam = new FullTextQueryParameter(FullTextSearch.Parameter.text, FullTextSearch.Operator.containsall, criteriaList);
		tparam.setTextQueryExactMatch(true);
		return new TextQueryParameterImpl(tparam);
	}  
	
    /**
     * Used to construct a query where the passed in text strings must <b>not equal</b>
     * any of the values found in the search index.
     * 
     * For more than one criterion this builds a text query with
     * criteria:  NOT (ANY)  of the criteria listed.
     * 
     * @param criteria the text criteria
     * @return the text query
     * @throws InvalidQueryException 
     */
    public static ITextQueryParameter notEqualsAny(String[] criteria) throws InvalidQueryException
	{
    	// Unlike the other single-word paths, this one builds a notequals term directly and does
    	// not set the exact-match flag.
    	if ( criteria.length == 1 )
        {
    		List<String> criteriaList = new ArrayList<String>();
    		criteriaList.add(criteria[0]);

    		FullTextQueryParameter tparam = new FullTextQueryParameter(FullTextSearch.Parameter.text,
                    FullTextSearch.Operator.notequals,
                    criteriaList);

            return new TextQueryParameterImpl( tparam );
        }

        List<String> criteriaList = new ArrayList<String>();
    	for(int i=0;i<criteria.length;i++) {
    		criteriaList.add(criteria[i]);
    	}
        FullTextQueryParameter tparam = new FullTextQueryParameter(FullTextSearch.Parameter.text,
                                                        FullTextSearch.Operator.contains,
                                                        criteriaList);
        tparam.setTextQueryExactMatch( true);

        // Several words are negated as a group. For example, {"a","b"} excludes any document that
        // contains either word.
        FullTextQueryParameter twrapper = FullTextQueryParameter.createTextCriteriaWrapper();
        return new TextQueryParameterImpl( twrapper.not( tparam ) );

    }  
    
    /**
     * Used to construct a query where the passed in text strings must <b>not equal</b>
     * all the values found in the search index.
     * 
     * For more than one criterion this builds a text query with
     * criteria:  NOT (ALL)  of the criteria listed.
     * 
     * @param criteria the text criteria
     * @return the text query
     * @throws InvalidQueryException 
     */
    public static ITextQueryParameter notEqualsAll(String[] criteria) throws InvalidQueryException
	{
    	// The single-word case is built exactly as in notEqualsAny, so the two methods differ only
    	// for two or more words.
    	if ( criteria.length == 1 )
        {
    		List<String> criteriaList = new ArrayList<String>();
    		criteriaList.add(criteria[0]);

    		FullTextQueryParameter tparam = new FullTextQueryParameter(FullTextSearch.Parameter.text,
                    FullTextSearch.Operator.notequals,
                    criteriaList);

            return new TextQueryParameterImpl( tparam );
        }

        List<String> criteriaList = new ArrayList<String>();
        for(int i=0;i<criteria.length;i++) {
        	criteriaList.add(criteria[i]);
        }
        FullTextQueryParameter tparam = new FullTextQueryParameter(FullTextSearch.Parameter.text,
        				FullTextSearch.Operator.containsall,
                        criteriaList);
        tparam.setTextQueryExactMatch( true);

        // NOT(containsall): {"a","b"} excludes only documents that hold both words, so a document
        // with just "a" still matches.
        FullTextQueryParameter twrapper = FullTextQueryParameter.createTextCriteriaWrapper();
        return new TextQueryParameterImpl( twrapper.not( tparam ) );

    }
    
    /**
     * Used to construct a query where the passed in text strings sound like one of
     * the criteria.  This is also called a vague match which allows a relative
     * notion of the word to be searched 
     * 
     * @param criteria is the text criteria
     * @return the text query
     * @throws InvalidQueryException 
     */
    public static ITextQueryParameter soundsLike(String criteria) throws InvalidQueryException
    {
    	return FullTextQueryFactory.getTextQuery().buildSoundsLike(criteria);
    }
    
    /**
     * Used to construct a query for text similar to the criteria.
     * Use this query when the words in the criteria may be spelled incorrectly
     * 
     * @param criteria the text criteria
     * @return the text query
     * @throws InvalidQueryException 
     */
    public static ITextQueryParameter similarTo(String criteria) throws InvalidQueryException
    {
    	return FullTextQueryFactory.getTextQuery().buildSimilarTo(criteria);
    }
    
    /**
     * Used to construct a query where the ranked results will be returned that
     * are closely related to the criteria specified.
     * 
     * @param criteria the text criteria
     * @return the text query
     * @throws InvalidQueryException 
     */
    public static ITextQueryParameter relatedTo(String criteria) throws InvalidQueryException
    {
    	return FullTextQueryFactory.getTextQuery().buildRelatedTo(criteria);
    }    
    
    /**
     * Used to construct a query where the ranked results will be returned that
     * are closely related to all of the criteria specified.
     * 
     * @param criteria the text criteria
     * @return the text query
     * @throws InvalidQueryException 
     */
    public static ITextQueryParameter relatedToAll(String[] criteria) throws InvalidQueryException
    {
    	// The whole array is passed on unchanged; no length or null check is made here.
    	return FullTextQueryFactory.getTextQuery().buildRelatedToAll(criteria);
    }
    
    /**
     * Binary <i>AND</i> of two queries
     * 
     * @param param1 the first query parameter
     * @param param2 the next query parmeter
     * @return  the text query
     */
    public static ITextQueryParameter and(ITextQueryParameter param1, ITextQueryParameter param2)
    {
        // param1 must be non-null, since the combination is delegated to it.
        return (param1.and(param2));
    }
    
    /**
     * Binary <i>OR</i> of two queries.
     * 
     * @param param1 the first query
     * @param param2 the second query
     * @return the text query
     */
    public static ITextQueryParameter or(ITextQueryParameter param1, ITextQueryParameter param2)
    {
        // param1 must be non-null, since the combination is delegated to it.
        return (param1.or(param2));
    }
    
    /**
     * Generic search method for text searches creates a query where <b>all</b> of the 
     * <code>allWords</code> must be in the search result, <b>any</b> of the
     * <code>anyWords</code> may be in the result, and the <code>exactPhrase</code>
     * must be in the result
     * 
     * @param allWords set of words that must be found in the document
     * @param anyWords set of words that may be in the document
     * @param exactPhrase the exact phrase that must be found in the document
     * @return the text query, or null if no criteria were given
     * @throws InvalidQueryException 
     */
    public static ITextQueryParameter match(String[] allWords, String[] anyWords, String exactPhrase)
        throws InvalidQueryException
    {
        // Each group is optional. A null or empty argument leaves its slot null and adds nothing
        // to the query.
        ITextQueryParameter allParam = null;
        ITextQueryParameter anyParam = null;
        ITextQueryParameter exactParam = null;
        
        if(allWords != null && allWords.length > 0)
        {
            if(debug.ON)
                debug.out(allWords);
            allParam = equalsAll( allWords );
        }
        
        if(anyWords != null && anyWords.length > 0)
        {
            if(debug.ON)
                debug.out(anyWords);
            anyParam = equalsAny( anyWords );
        }
        
        if(exactPhrase != null && exactPhrase.length() > 0)
        {
            if(debug.ON)
                debug.out(exactPhrase);
            exactParam = equals( exactPhrase );
        }
        
        ITextQueryParameter finalParam = null;
        // The array order fixes the nesting: all, then any, then the exact phrase, ANDed from left
        // to right. With all three present the result is ((all AND any) AND exact).
        ITextQueryParameter [] all = { allParam, anyParam, exactParam };
        
        for ( ITextQueryParameter param : all )
        {
            if ( param != null )
            {
                // The first non-null part starts the chain, so a single given group is returned
                // without an AND wrapper. If every group is absent, null is returned.
                if ( finalParam == null )
                {
                    finalParam = param;
                }
                else
                {
                    finalParam = finalParam.and( param );
                }
            }
        }
        
        return finalParam;
        
    }    
    
    /**
     * Build the actual <code>FullTextSearch</code> object that is then used for
     * querying against the search index
     * 
     * @param notWords criteria that must not be found in the document
     * @param textParam the text criteria
     * @return the FullTextSearch that is a Fulltext query that is then used to do
     * the actual execution of the search of the search index
     * @throws Exception 
     */
    protected static FullTextSearch buildTextSearch( String[] notWords, ITextQueryParameter textParam )
    throws Exception
    {
        // textParam must be non-null. A null or empty notWords leaves textParam unchanged.
        ITextQueryParameter notParam = null;
        if(notWords != null && notWords.length > 0)
        {
            notParam = notEqualsAny( notWords );
        }
        
        if( notParam != null )
        {
            // The exclusion is the right-hand operand: textParam AND notEqualsAny(notWords).
            textParam = textParam.and( notParam );
        }
        
        return new FullTextSearch( textParam );
    }
    
}
