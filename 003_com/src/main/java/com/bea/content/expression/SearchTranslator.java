package com.bea.content.expression;

import com.bea.content.ID;
import com.bea.content.RepositoryException;
import com.bea.p13n.util.debug.Debug;

public abstract class SearchTranslator
{
	private static final Debug debug = Debug.getInstance(SearchTranslator.class);
	/**
	 * Prefixes that route an expression to a SharePoint keyword or SQL search instead of normal
	 * parsing.
	 */
	public static final String SHAREPOINT_KEYWORD_TOKEN = "<sp:kw>";
	public static final String SHAREPOINT_MSSQL_TOKEN = "<sp:sql>";
	
	public static final String SHAREPOINT_TRANSLATOR = "SharePointTranslator";
	public static final String SHAREPOINT_KEYWORD = "Keyword";
	public static final String SHAREPOINT_MSSQL = "MsSql";
	
	private static final String SHAREPOINT_PATH = "/SharePointRepository";
	private static final String KEYWORD_BOGUS_EXP = "keyword=='";
	private static final String SQL_BOGUS_EXP = "sql=='";
	
	public static enum Translator{KEYWORD,MSSQL,EXPRESSION};
	
	public abstract Search transformSyntax(String syntax);
	public abstract String parseSearchObject(Search search) throws RepositoryException;

	public abstract ID[] search(String expression) throws RepositoryException;
	
	public static void transformSearch(Search search, String expr) 
	{
		debug.out( "Transforming ", expr );
		//check to see if we'll need to transform the expression
		if ( expr != null ) {
			//if the expression starts with <sp:kw>, convert KeywordTranslator
			if (expr.startsWith(SHAREPOINT_KEYWORD_TOKEN)) 
			{
				// Translator constants are enums and so are Serializable, which lets
				// setContextParam store them.
				search.setContextParam(SHAREPOINT_TRANSLATOR, Translator.KEYWORD);
				// replace removes every occurrence of the token, not only the prefix. For example,
				// "<sp:kw> foo" gives "foo" and the expression keyword=='foo'.
				String kw = expr.replace(SHAREPOINT_KEYWORD_TOKEN, "").trim();
				search.setContextParam(SHAREPOINT_KEYWORD, kw); 
				//placeholder expression, the keyword itself is kept in the context params
				search.setExpression( ExpressionHelper.parse(KEYWORD_BOGUS_EXP + ExpressionHelper.toStringLiteral(kw) + "'") );
				debug.out( "Transformed ", kw );
			} else if (expr.startsWith(SHAREPOINT_MSSQL_TOKEN)) 
			{
				search.setContextParam(SHAREPOINT_TRANSLATOR, Translator.MSSQL);
				String sql = expr.replace(SHAREPOINT_MSSQL_TOKEN, "").trim();
				search.setContextParam(SHAREPOINT_MSSQL, sql); 
				//placeholder expression, the sql itself is kept in the context params
				search.setExpression( ExpressionHelper.parse(SQL_BOGUS_EXP + ExpressionHelper.toStringLiteral(sql) + "'"));
				debug.out( "Transformed ", sql );
			} else {
				debug.out( "Valid Expression, no need to transform" );
				//not bogus expression, parse as normal
				search.setExpression( ExpressionHelper.parse( expr ));
			} 
		} else {
			// A null expression clears the expression and skips the path default. Context params
			// set earlier remain.
			search.setExpression( null );
			return;
		}
		
		//check to see if we're doing a sharepoint search, if we are, set the search path
		if (search.getContextParam(SHAREPOINT_TRANSLATOR) != null) {
			String[] paths = search.getSearchPaths();
			// The SharePoint path is applied only when no path has been set yet.
			if ( paths == null || paths.length == 0 ) {
			   search.setSearchPath( SHAREPOINT_PATH );
			}
		}
	}

}
