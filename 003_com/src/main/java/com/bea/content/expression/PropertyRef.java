package com.bea.content.expression;

import com.bea.p13n.expression.ExpressionException;
import com.bea.p13n.expression.ExpressionVisitor;
import com.bea.p13n.expression.operator.Operator;
import com.bea.p13n.expression.operator.OperatorVisitor;

/**
 * Implements a reference to a property.
 */
public class PropertyRef extends Operator
{
	/**
	 * Slots in the sub-expression list. Constructors must add the set first and the name second so
	 * that these indexes find them.
	 */
	private static final int PROP_SET_INDEX = 0;
	private static final int PROP_NAME_INDEX = 1;

	/**
	 * Both parameters are typed String. The same array instance is returned to every caller.
	 */
	private static final Class[] sig = { String.class, String.class };

	/**
	 * Creates a new PropertyRef instance given the property set and name.
	 * 
	 * @param propSet
	 *            The property set for the evaluation of this reference or null
	 *            for default evaluation.
	 * @param propName
	 *            The property name for this reference.
	 */
	public PropertyRef(Object propSet, Object propName)
	{
		addSubExpression(propSet);
		addSubExpression(propName);
	}

	/**
	 * Creates a copy of the specified PropertyRef instance.
	 * 
	 * @param propertyRef
	 *            A previously constructed propertyRef instance.
	 */
	public PropertyRef(PropertyRef propertyRef)
	{
		// Reuses the set and name of the source. The new reference reports CONTENT even when the
		// source is a subclass.
		this(propertyRef.getPropertySet(), propertyRef.getPropertyName());
	}

	/**
	 * Creates a new PropertyRef instance given the property name. This
	 * constructor will cause the reference to be evaluated within the default
	 * context.
	 * 
	 * @param propName
	 *            The property name for this reference.
	 */
	public PropertyRef(Object propName)
	{
		// A null set in slot 0 means the reference is evaluated in the default context.
		addSubExpression(null);
		addSubExpression(propName);
	}

	/**
	 * Returns the property set for the evaluation of this reference.
	 * 
	 * @return The property set for the evaluation of this reference or null for
	 *         default evaluation.
	 */
	public Object getPropertySet()
	{
		return getSubExpression(PROP_SET_INDEX);
	}

	/**
	 * Returns the property name for this reference.
	 * 
	 * @return The property name for this reference.
	 */
	public Object getPropertyName()
	{
		return getSubExpression(PROP_NAME_INDEX);
	}

	public Class[] getParameterSignature()
	{
		return sig;
	}

	public Object accept(ExpressionVisitor visitor, Object data)
			throws ExpressionException
	{
		// The visitor must be an OperatorVisitor; any other type throws ClassCastException.
		return ((OperatorVisitor) visitor).visit(this, data);
	}

	public String getPropertyType()
	{
		return "CONTENT";
	}
}
