package com.bea.content.expression;

/**
 * This interface offers extensibility for a Full Text Search. The intent is to
 * include different parameter definitions
 */
public interface ITextQueryParameter
{

	/**
	 * Criteria definitions which return an ITextQueryParameter have an 'and'
	 * method which return an additional ITextQueryParameter made from a logical
	 * 'and' of the two operands.
	 * 
	 * @param anotherQueryExpression
	 *            Another query clause to include
	 * @return A composite query expression
	 */
	public ITextQueryParameter and(ITextQueryParameter anotherQueryExpression);

	/**
	 * Criteria definitions which return an ITextQueryParameter have an 'or'
	 * method which return an additional ITextQueryParameter made from a logical
	 * 'or' of the two operands.
	 * 
	 * @param anotherQueryExpression
	 *            Another query clause to include
	 * @return A composite query expression
	 */
	public ITextQueryParameter or(ITextQueryParameter anotherQueryExpression);

}
