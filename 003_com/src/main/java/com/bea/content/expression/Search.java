package com.bea.content.expression;

import com.bea.content.ContentContext;
import com.bea.content.repo.i18n.SearchExceptionTextFormatter;
import com.bea.p13n.expression.Expression;
import com.bea.p13n.util.debug.Debug;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Criteria for a repository search. The hash code is cached and is cleared by setMaxReturn, both
 * setSortCriteria methods, setExpression and the methods that change the search paths. equals
 * rejects on that hash first.
 */
public class Search implements Cloneable, Serializable
{
	private static final Debug debug = Debug.getInstance(Search.class);
	protected static final SearchExceptionTextFormatter textFormatter = new SearchExceptionTextFormatter();

	private static final long serialVersionUID = 98724351298L;

	/**
	 * Cached hash code. Null means it is recomputed on the next hashCode call.
	 */
	private Number hashCode = null;

	protected List searchPaths; // node path
	protected int maxReturn; // max rows to return
	protected SortCriteria[] sortCriteria;
	protected Expression expression;
	protected IFullTextSearch fullText;
	protected ContentContext contentContext;
	protected Map contextParams;
	protected boolean useCache = true;
	/**
	 * Defaults to false. Among the constructors, only the full-text one sets it.
	 */
	protected boolean useFullTextSearch;

	public Search(String searchPath, int maxReturn,
			SortCriteria[] sortCriteria, IFullTextSearch expr,
			boolean performFullTextSearch)
	{
		addSearchPath(searchPath);
		this.maxReturn = maxReturn;
		this.sortCriteria = sortCriteria;
		fullText = expr;
		contextParams = null;
		useFullTextSearch = performFullTextSearch;
	}

	public Search(String searchPath, int maxReturn,
			SortCriteria[] sortCriteria, Expression expr)
	{
		addSearchPath(searchPath);
		this.maxReturn = maxReturn;
		this.sortCriteria = sortCriteria;
		expression = expr;
		contextParams = null;
	}

	private void transform(String expr)
	{
		SearchTranslator.transformSearch(this, expr);
	}

	/**
	 * The expression <code>expr</code> is parsed allowing for general syntax.
	 */
	public Search(String searchPath, int maxReturn,
			SortCriteria[] sortCriteria, String expr)
			throws IllegalArgumentException
	{
		// The path is set before transform, so a SharePoint expression keeps this path and does
		// not receive the default SharePoint path.
		setSearchPath(searchPath);
		transform(expr);
		setMaxReturn(maxReturn);
		setSortCriteria(sortCriteria);

		debug.out(this);
	}

	public Search(String searchPath, int maxReturn, String sort, Expression expr)
			throws IllegalArgumentException
	{
		this(searchPath, maxReturn, SortCriteria.getSortCriteria(sort), expr);
	}

	public Search(String searchPath, int maxReturn, String sort, String expr)
			throws IllegalArgumentException
	{
		addSearchPath(searchPath);
		transform(expr);
		setMaxReturn(maxReturn);
		setSortCriteria(SortCriteria.getSortCriteria(sort));

		debug.out(this);
	}

	public Search(int maxReturn, SortCriteria[] sortCriteria, Expression expr)
	{
		this(null, maxReturn, sortCriteria, expr);
	}

	public Search(int maxReturn, SortCriteria[] sortCriteria, String expr)
			throws IllegalArgumentException
	{
		setMaxReturn(maxReturn);
		// This runs before transform, so any default path that transform adds is kept.
		setSearchPath(null);
		transform(expr);
		setSortCriteria(sortCriteria);

		debug.out(this);
	}

	public Search(int maxReturn, String sort, Expression expr)
			throws IllegalArgumentException
	{
		this(maxReturn, SortCriteria.getSortCriteria(sort), expr);
	}

	public Search(int maxReturn, String sort, String expr)
			throws IllegalArgumentException
	{
		// Without a path argument, searchPaths stays null unless transform adds the SharePoint
		// default.
		transform(expr);
		setMaxReturn(maxReturn);
		setSortCriteria(SortCriteria.getSortCriteria(sort));

		debug.out(this);
	}

	public Search(int maxReturn, Expression expr)
	{
		this(maxReturn, (SortCriteria[]) null, expr);
	}

	public Search(int maxReturn, String expr) throws IllegalArgumentException
	{
		transform(expr);
		setMaxReturn(maxReturn);
		setSortCriteria((SortCriteria[]) null);

		debug.out(this);
	}

	public Search(Expression expr)
	{
		// A maxReturn of -1 means return everything.
		this(-1, (SortCriteria[]) null, expr);
	}

	/**
	 * The expression <code>expr</code> is parsed allowing for general syntax.
	 */
	public Search(String expr) throws IllegalArgumentException
	{
		this(-1, expr);
	}

	/**
	 * Empty constructor to facilitate setting all attributes after construction
	 */
	public Search()
	{
		this(null, -1, (SortCriteria[]) null, (Expression) null);
	}

	public boolean isFullTextSearch()
	{
		return useFullTextSearch;
	}

	public void setFullTextSearch(boolean fullTextSearch)
	{
		this.useFullTextSearch = fullTextSearch;
	}

	public void setContentContext(ContentContext contentContext)
	{
		this.contentContext = contentContext;
	}

	public ContentContext getContentContext()
	{
		return contentContext;
	}

	/**
	 * @return an array containing the Strings representing paths in the content
	 *         repository
	 *         <p>
	 *         Returns an empty array if there are not search paths.
	 */
	public String[] getSearchPaths()
	{
		// Never returns null. A new array is built on each call, so changes to it do not affect
		// this search.
		if (searchPaths == null) {
			return new String[0];
		}
		return (String[]) searchPaths.toArray(new String[searchPaths.size()]);
	}

	/**
	 * @return an iterator containing instances of String representing paths in
	 *         the content repository to be searched
	 */
	public Iterator getSearchPathsIterator()
	{
		// The iterator walks the internal list itself, not a copy.
		if (searchPaths == null) {
			return Collections.EMPTY_LIST.iterator();
		}
		return searchPaths.iterator();
	}

	/**
	 * @return the number of search paths configured
	 */
	public int getNumSearchPaths()
	{
		if (searchPaths == null) {
			return 0;
		}
		return searchPaths.size();
	}

	/**
	 * Set the path from which the search should start.
	 * 
	 * @param searchPath
	 */
	public void setSearchPath(String searchPath)
	{
		// The list is cleared rather than replaced, so a null path leaves it empty.
		if (searchPaths != null) {
			searchPaths.clear();
			hashCode = null;
		}
		addSearchPath(searchPath);
	}

	/**
	 * Set the paths from which the search should start.
	 * 
	 * @param paths
	 *            array of paths, can be null
	 */
	public void setSearchPaths(String[] paths)
	{
		clearSearchPaths();

		if (paths == null) {
			return;
		}
		for (int i = 0; i < paths.length; i++) {
			addSearchPath(paths[i]);
		}
	}

	/**
	 * Adds a single path into the list of paths from which to search.
	 * <p>
	 * If the path parameter is null, then this call does nothing.
	 * <p>
	 * If the path parameter is the empty string, it will be converted to the
	 * root search path "/".
	 * <p>
	 * Paths that have already been added will not be added twice.
	 * <p>
	 * 
	 * @param path
	 *            The path of the location in the content repository to
	 *            search.
	 */
	public void addSearchPath(String path)
	{
		if (path == null) {
			return;
		}

		// An empty string means the root, e.g. "" is stored as "/".
		if (path.equals("")) {
			path = "/";
		}

		if (searchPaths == null) {
			searchPaths = new LinkedList();
		}
		// Duplicates are dropped by a linear scan, so the list keeps insertion order without
		// repeats.
		if (!searchPaths.contains(path)) {
			searchPaths.add(path);
			hashCode = null;
		}
	}

	/**
	 * Removes the distinct path from the set of paths from which to search.
	 * <p>
	 * If the list of search paths is null, or if the specified path isn't in
	 * the list, this call does nothing.
	 * 
	 * @param path
	 *            The path to remove.
	 */
	public void removeSearchPath(String path)
	{
		if (searchPaths != null) {
			searchPaths.remove(path);
			hashCode = null;
		}
	}

	/**
	 * Removes all of the search paths.
	 */
	public void clearSearchPaths()
	{
		if (searchPaths != null) {
			searchPaths.clear();
			hashCode = null;
		}
	}

	/**
	 * Get the maximum number of objects to return
	 * <p>
	 * Any negative value is interpreted as 'return everything', e.g. -1
	 * 
	 * @return max allowed number of objects to return
	 */
	public int getMaxReturn()
	{
		return maxReturn;
	}

	/**
	 * Set the maximum number of objects to return
	 * <p>
	 * Any negative value is interpreted as 'return everything', e.g. -1
	 * <p>
	 * A maximum value of 0 returns no matches.
	 * 
	 * @param maxReturn
	 *            max allowed number of objects to return
	 */
	public void setMaxReturn(int maxReturn)
	{
		this.maxReturn = maxReturn;
		// maxReturn is part of the hash, so the cached value is discarded.
		hashCode = null;
	}

	/**
	 * Gets the sort criteria for this search.
	 * 
	 * @return The sort criteria for this search, or null if none set.
	 * @see #setSortCriteria(String)
	 */
	public SortCriteria[] getSortCriteria()
	{
		return sortCriteria;
	}

	/**
	 * Sets the sort criteria for this search.
	 * <p>
	 * Typically used to determine which property to use for sorting search
	 * results and whether an ascending sort is used or not.
	 * 
	 * @param sortCriteria
	 *            providing the properties and sort order information;
	 */
	public void setSortCriteria(SortCriteria[] sortCriteria)
	{
		this.sortCriteria = sortCriteria;
		hashCode = null;
	}

	/**
	 * Sets the sort criteria for this search which will be built by parsing
	 * the specified string, see {@link SortCriteria#getSortCriteria(String)}.
	 * <p>
	 * If there is a failure parsing the property sort-order string then the
	 * property sort order is not changed.
	 * 
	 * @param sort
	 *            order The sort order string to be parsed, can be null.
	 * @throws IllegalArgumentException
	 *             if the string could not be parsed.
	 */
	public void setSortCriteria(String sort) throws IllegalArgumentException
	{
		// A null or blank string gives an empty array rather than null. An empty array adds
		// nothing to the hash, while null adds 17.
		setSortCriteria(SortCriteria.getSortCriteria(sort));
	}

	/**
	 * Get the Expression for this object
	 * 
	 * @return Expression Expression of this object
	 */
	public Expression getExpression()
	{
		return expression;
	}

	/**
	 * Get the Full Text query searching for this object
	 * 
	 * @return Query the full text search query to conduct
	 */
	public IFullTextSearch getFullTextExpression()
	{
		return fullText;
	}

	/**
	 * Set the Full Text query searching for this object
	 * 
	 * @param expression
	 *            The new full text query expression
	 */
	public void setFullTextExpression(IFullTextSearch expression)
	{
		this.fullText = expression;
	}

	/**
	 * Set the Expression for this object
	 * 
	 * @param expression
	 *            to use when filtering
	 */
	public void setExpression(Expression expression)
	{
		this.expression = expression;
		hashCode = null;
	}

	/**
	 * Returns a map containing extra search criteria key/value pairs.<br>
	 * The map may contain any number key/value pairs, but only those understood
	 * by the underlying Repository adapter have any effect.
	 * <p>
	 * This map is unmodifiable. See {@link #setContextParam(Object, Object)}
	 * for details on how to interpret key/value pairs.
	 * 
	 * @return an unmodifiable Map.
	 */
	public Map getContextParams()
	{
		if (contextParams == null) {
			return Collections.EMPTY_MAP;
		}
		return Collections.unmodifiableMap(contextParams);
	}

	/**
	 * Allows specifying extra repository-specific parameters that may be used
	 * by the repository.
	 * <p>
	 * Each key and value pair in the supplied Map must be an instance of
	 * {@link Serializable} in order to be included; otherwise they will not be
	 * included in the parameter map. If the parameter represents a URL for
	 * example, 'java.net.URL' does not implement Serializable therefore the
	 * String representation of that URL must be set. If there are any param
	 * key/value pairs already in this Search, they will be discarded and
	 * replaced by those in the input map.
	 * 
	 * @param input
	 *            the Map to set or null to clear all values.
	 * @see #setContextParam(Object, Object)
	 */
	public void setContextParams(Map input)
	{
		// Old entries are dropped by replacing the map, so passing this Search's own map, for
		// example from getContextParams, keeps its entries.
		if (contextParams != null) {
			contextParams = new HashMap();
		}

		if (input == null) {
			contextParams = null;
			return;
		}

		for (Iterator i = input.entrySet().iterator(); i.hasNext();) {
			Map.Entry entry = (Map.Entry) i.next();
			Object key, value;
			// An entry is skipped without notice if its key or value is not Serializable, or if
			// its value is null.
			if (((key = entry.getKey()) instanceof Serializable)
					&& ((value = entry.getValue()) instanceof Serializable)) {
				setContextParam(key, value);
			}
		}
	}

	/**
	 * Returns the value of the specified key, or null if there is none.
	 */
	public Object getContextParam(Object key)
	{
		return (contextParams != null) ? contextParams.get(key) : null;
	}

	/**
	 * Allows setting of extra repository-specific parameters that may be used
	 * by the repository.
	 * <p>
	 * To unset a previously set parameter, simply specify its key and a null
	 * value.
	 * <p>
	 * The API user must take care to comprehend which implementation-specific
	 * parameter keys are understood by the respective repository and how the
	 * results are to be interpreted.
	 * 
	 * @param key
	 *            the search parameter key (must not be null)
	 * @param value
	 *            the search parameter's value. This can be null to remove a
	 *            previously set parameter. If it's not null, it must be a
	 *            {@link Serializable} object.
	 * @return the previous value associated with key, or null. Note that null
	 *         may also mean that key, value or both are not Serializable
	 *         objects.
	 */
	public Object setContextParam(Object key, Object value)
	{
		// A null key is ignored and nothing is stored.
		if (key == null) {
			return null;
		}

		if (value == null) {
			return contextParams != null ? contextParams.remove(key) : null;
		}

		if (!((key instanceof Serializable) && (value instanceof Serializable))) {
			return null;
		}

		// The map is created lazily as a HashMap, and clone relies on that type when copying it.
		if (contextParams == null) {
			contextParams = new HashMap();
		}
		return contextParams.put(key, value);
	}

	/**
	 * Returns a copy of this Search. Search paths, sort criteria, expressions
	 * and context parameters are copied; the content context is shared.
	 */
	@Override
	public Object clone()
	{

		try {
			Search s = (Search) super.clone();

			if (hashCode != null) {
				s.hashCode = hashCode;
			}

			if (searchPaths != null) {
				s.searchPaths = new LinkedList();
				for (Iterator i = searchPaths.iterator(); i.hasNext();) {
					s.searchPaths.add(i.next());
				}
			}

			s.maxReturn = maxReturn;

			// Each criterion is cloned, so changing the public fields of the copy does not reach
			// this search.
			if (sortCriteria != null) {
				int numSortCriteria = sortCriteria.length;
				s.sortCriteria = new SortCriteria[numSortCriteria];
				for (int i = 0; i < numSortCriteria; i++) {
					SortCriteria curSortCriteria = sortCriteria[i];

					s.sortCriteria[i] = (SortCriteria) curSortCriteria.clone();
				}
			}

			if (expression != null) {
				s.expression = (Expression) expression.clone();
			}

			if (fullText != null) {
				s.fullText = (IFullTextSearch) ((FullTextSearch) fullText)
						.clone();
			}

			if (contextParams != null) {
				// When contextParams is non-null it is always a HashMap, because setContextParam
				// and clone are the only places that create it.
				HashMap curMap = (HashMap) contextParams;
				s.contextParams = (Map) curMap.clone();
			}
			s.useCache = useCache;
			s.useFullTextSearch = useFullTextSearch;
			return s;
		} catch (CloneNotSupportedException ex) {
			// Cannot happen while Search implements Cloneable; it is reported as an Error.
			throw new Error(textFormatter.unclonableError(ex.toString()), ex); // $JL-EXC$
		}
	}

	/**
	 * See {@link java.lang.Object#hashCode() Object.hashCode()}.
	 * 
	 * @return int a hash code value for this object.
	 */
	@Override
	public int hashCode()
	{
		if (hashCode == null) {
			// Example: maxReturn -1, no expression, one path and no sort criteria give -1 + 29 +
			// 23 + 17 = 68. The int sum wraps on overflow.
			int j = maxReturn
					+ ((expression != null) ? expression.hashCode() : 29);

			if (searchPaths != null && searchPaths.isEmpty()) {
				j += searchPaths.hashCode();
			} else {
				j += 23;
			}

			if (sortCriteria != null) {
				for (int i = 0; i < sortCriteria.length; i++) {
					if (sortCriteria[i] != null) {
						j += sortCriteria[i].hashCode();
					}
				}
			} else {
				j += 17;
			}

			// The value stays cached until a setter that clears hashCode runs.
			hashCode = j;
		}
		return hashCode.intValue();
	}

	public boolean isUseCache()
	{
		return useCache;
	}

	public void setUseCache(boolean useCache)
	{
		this.useCache = useCache;
	}

	@Override
	public boolean equals(Object o)
	{
		if (o == null) {
			return false;
		}

		if (o instanceof Search) {
			Search s = (Search) o;

			// This cheap reject depends on the cached hash matching the current fields.
			if (hashCode() != s.hashCode()) {
				return false;
			}

			if (maxReturn != s.maxReturn) {
				return false;
			}

			if (useFullTextSearch != s.useFullTextSearch) {
				return false;
			}

			if ((searchPaths != null) && (s.searchPaths != null)
					&& !searchPaths.equals(s.searchPaths)) {
				return false;
			}

			if (((searchPaths != null) && (s.searchPaths == null))
					|| ((searchPaths == null) && (s.searchPaths != null))) {
				return false;
			}

			// The arrays must match in length and by position. A null element matches only another
			// null element.
			if ((sortCriteria != null) && (s.sortCriteria != null)) {
				if (sortCriteria.length != s.sortCriteria.length) {
					return false;
				}
				for (int i = 0; i < sortCriteria.length; i++) {
					if (sortCriteria[i] != null
							&& !sortCriteria[i].equals(s.sortCriteria[i])) {
						return false;
					}
					if ((sortCriteria[i] != null && s.sortCriteria[i] == null)
							|| (sortCriteria[i] == null && s.sortCriteria[i] != null)) {
						return false;
					}
				}
			} else if ((sortCriteria != null && s.sortCriteria == null)
					|| (sortCriteria == null && s.sortCriteria != null)) {
				return false;
			}

			if ((expression != null) && (s.expression != null)
					&& !expression.equals(s.expression)) {
				return false;
			}

			if (((expression != null) && (s.expression == null))
					|| ((expression == null) && (s.expression != null))) {
				return false;
			}

			if ((fullText != null) && (s.fullText != null)
					&& !fullText.equals(s.fullText)) {
				return false;
			}

			if (((fullText != null) && (s.fullText == null))
					|| ((fullText == null) && (s.fullText != null))) {
				return false;
			}

			// contextParams and contentContext are not part of equality.
			if (useCache != s.useCache) {
				return false;
			}

			if (useFullTextSearch != s.useFullTextSearch) {
				return false;
			}
			return true;
		}

		return false;
	}

	@Override
	public String toString()
	{
		// Used by the debug output in the constructors. Context params appear only when the map is
		// non-empty.
		StringBuffer buf = new StringBuffer("Search[");
		if (searchPaths != null) {
			buf.append("searchPaths=").append(searchPaths).append(", ");
		} else {
			buf.append("searchPaths=NULL").append(", ");
		}
		buf.append("max to return=").append(getMaxReturn()).append(", ");

		buf.append("useFullTextSearch=").append(isFullTextSearch()).append(
				", ");

		buf.append("useCache=").append(isUseCache());

		if (sortCriteria != null) {
			buf.append(", sort=\"").append(SortCriteria.toString(sortCriteria))
					.append("\"");
		}
		if (expression != null) {
			buf.append(", expr=\"").append(ExpressionHelper.toString(expression))
					.append("\"");
		}

		if (fullText != null) {
			buf.append(", fullText=\"").append(fullText.toString()).append("\"");
		}

		if (contextParams != null && contextParams.size() > 0) {
			buf.append(", params=").append(contextParams);
		}
		return buf.append("]").toString();
	}

}
