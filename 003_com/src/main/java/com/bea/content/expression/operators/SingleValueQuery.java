package com.bea.content.expression.operators;

import com.bea.content.expression.FullTextSearch;
import com.bea.content.expression.InvalidQueryException;

/**
 * Base class for query operators that need the user to set a single 
 * criteria value.
 */
public abstract class SingleValueQuery extends AbstractQueryOperator
{
	/**
	 * Criteria are not built here. A subclass using this constructor must build them itself.
	 */
	protected SingleValueQuery()
	{
		super();
	}

    /**
	 * SingleValueQuery Constructor taking in a property field and a value 
	 *
	 * @param userPropertyField the property name
	 * @param value the property value
	 * @throws InvalidQueryException if value is null
	 */
	public SingleValueQuery(String userPropertyField, String value) throws InvalidQueryException
	{
		super(userPropertyField);
		// The check comes before buildCriteria, so a null value fails before any criteria are
		// stored.
		criteriaNullCheck(value);
		buildCriteria(new String[] {value});
	}

	public SingleValueQuery(String userPropertyField, String value, FullTextSearch.Multiplicity multiplicity) throws InvalidQueryException
	{
		// This is the same order as the two-argument form, with the multiplicity passed to the
		// base first.
		super(userPropertyField, multiplicity);
		criteriaNullCheck(value);
		buildCriteria(new String[] {value});
	}

    /**
	 * SingleValueQuery Constructor taking in a parameter type and a value 
	 *
	 * @param parameter the parameter type
	 * @param value the property value
	 * @throws InvalidQueryException if value is null
	 */
	public SingleValueQuery(FullTextSearch.Parameter parameter, String value) throws InvalidQueryException
	{
	   super(parameter);
	   criteriaNullCheck(value);
	   buildCriteria(new String[] {value});
	}
}
