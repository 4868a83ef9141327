package com.bea.content.expression;

/**
 * Objects which implement this interface can be used to provide property values
 * to an ExpressionContext being used during evaluation of an Expression.<br>
 * PropertyProvider simply allows a way to extend ExpressionContext in order
 * provide custom behavior.
 */
public interface PropertyProvider
{

	/**
	 * This method returns the property, which is specified by a set and a name,
	 * in the provided context. The property set and type may be expected to be
	 * used to do a lookup up against an underlying value provider.
	 * 
	 * @param propertySet
	 *            The string name of the property set, may be 'null'
	 * @param propertyType
	 *            The string name of the property type, must not be 'null'
	 * @param propertyName
	 *            The name of the property itself
	 * 
	 * @return The specified property
	 * 
	 * @throws IllegalArgumentException
	 *             Raised if the property set is not supported
	 */
	public Object getProperty(String propertySet, String propertyType,
			String propertyName) throws IllegalArgumentException;

}
