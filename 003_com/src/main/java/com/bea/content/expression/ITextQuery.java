package com.bea.content.expression;

/**
 * This interface offers build methods for a Full Text Search query. Methods
 * include search parameters as well as the ability to chain search parameter
 * clauses.
 */
public interface ITextQuery
{
	/**
	 * @param searchString
	 *            The contents search string
	 * @return A parameter for the search string query
	 * @throws InvalidQueryException
	 */
	public ITextQueryParameter buildEquals(String searchString)
			throws InvalidQueryException;

	/**
	 * @param searchStrings
	 *            The contents search strings
	 * @return A parameter for the search strings query
	 * @throws InvalidQueryException
	 * @deprecated use buildEqualsAny
	 */
	@Deprecated
	public ITextQueryParameter buildEquals(String[] searchStrings)
			throws InvalidQueryException;

	/**
	 * Returns a text search >equals< parameter given the list of searchStrings.
	 * <br><br>This parameter will match if node contains any of the search strings. 
	 * 
	 * @param searchStrings
	 *            The contents search strings
	 * @return A parameter for the search strings query
	 * @throws InvalidQueryException
	 * @see #buildEqualsAll(String[])
	 */
	public ITextQueryParameter buildEqualsAny(String[] searchStrings)
			throws InvalidQueryException;

	/**
	 * Returns a text search >equals< parameter given the list of searchStrings.
	 * <br><br>This parameter will match only if node contains all of the of search strings. 
	 * 
	 * @param searchStrings
	 *            The contents search strings
	 * @return A parameter for the search strings query
	 * @throws InvalidQueryException
	 * @see #buildEqualsAny(String[])
	 */
	public ITextQueryParameter buildEqualsAll(String[] searchStrings)
			throws InvalidQueryException;

	/**
	 * @param searchString
	 *            The similarity search string
	 * @return A parameter for the search string query
	 * @throws InvalidQueryException
	 */
	public ITextQueryParameter buildSoundsLike(String searchString)
			throws InvalidQueryException;

	/**
	 * @param searchString
	 *            The similarity search string
	 * @return A parameter for the search string query
	 * @throws InvalidQueryException
	 */
	public ITextQueryParameter buildSimilarTo(String searchString)
			throws InvalidQueryException;

	/**
	 * @param searchString
	 *            The similarity search string
	 * @return A parameter for the search string query
	 * @throws InvalidQueryException
	 */
	public ITextQueryParameter buildRelatedTo(String searchString)
			throws InvalidQueryException;

	/**
	 * @param searchStrings
	 *            The similarity search strings
	 * @return A parameter for the search strings query
	 * @throws InvalidQueryException
	 */
	public ITextQueryParameter buildRelatedToAll(String[] searchStrings)
			throws InvalidQueryException;

	/**
	 * @param searchString
	 *            Query string
	 * @return Created query parameter
	 * @throws InvalidQueryException
	 */
	public ITextQueryParameter buildNotEquals(String searchString)
			throws InvalidQueryException;

	/**
	 * @param searchStrings
	 *            The contents search strings
	 * @return A parameter for the search strings query
	 * @throws InvalidQueryException
	 */
	public ITextQueryParameter buildNotEqualsAll(String[] searchStrings)
			throws InvalidQueryException;

	/**
	 * @param searchStrings
	 *            The contents search strings
	 * @return A parameter for the search strings query
	 * @throws InvalidQueryException
	 */
	public ITextQueryParameter buildNotEqualsAny(String[] searchStrings)
			throws InvalidQueryException;

	/**
	 * @param searchString
	 *            Query string
	 * @return Created query parameter
	 * @throws InvalidQueryException
	 */
	public ITextQueryParameter buildContains(String searchString)
			throws InvalidQueryException;

	/**
	 * @param searchStrings
	 *            contents search strings
	 * @return A parameter for the search strings query
	 * @throws InvalidQueryException
	 */
	public ITextQueryParameter buildContainsAny(String[] searchStrings)
			throws InvalidQueryException;

	/**
	 * @param searchStrings
	 *            contents search strings
	 * @return A parameter for the search strings query
	 * @throws InvalidQueryException
	 */
	public ITextQueryParameter buildContainsAll(String[] searchStrings)
			throws InvalidQueryException;

}
