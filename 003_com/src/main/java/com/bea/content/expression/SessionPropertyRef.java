package com.bea.content.expression;

/**
 * Implements a reference to a session property.
 */
public class SessionPropertyRef extends PropertyRef
{
	/**
	 * Creates a new PropertyRef instance given the property set and name.
	 * 
	 * @param propSet
	 *            The property set for the evaluation of this reference or null
	 *            for default evaluation.
	 * @param propName
	 *            The property name for this reference.
	 */
	public SessionPropertyRef(Object propSet, Object propName)
	{
		super(propSet, propName);
	}

	@Override
	public String getPropertyType()
	{
		// Reports SESSION instead of CONTENT. The set and name are stored exactly as in
		// PropertyRef.
		return "SESSION";
	}
}
