package com.bea.content.expression.internal.util;

import com.bea.content.expression.ExpressionHelper;
import com.bea.p13n.expression.Expression;
import com.bea.p13n.expression.operator.logical.LogicalAnd;
import com.bea.p13n.expression.operator.logical.LogicalOr;
import com.bea.p13n.util.debug.Debug;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds expressions.
 */
public class CmExpressionBuilder {

	private static final Debug debug = Debug.getInstance(CmExpressionBuilder.class);

	public enum DateCriteria {
		BEFORE, AFTER, EQUALS
	}

	public enum CountCriteria {
		LT, GT, LE, GE, EQUALS, NOTEQUALS
	}

	public static Map<DateCriteria, String> dateMap = new HashMap<DateCriteria, String>();
	public static Map<CountCriteria, String> countMap = new HashMap<CountCriteria, String>();

	static {
		dateMap.put(DateCriteria.AFTER, ">");
		dateMap.put(DateCriteria.BEFORE, "<");
		dateMap.put(DateCriteria.EQUALS, "==");

		countMap.put(CountCriteria.EQUALS, "==");
		countMap.put(CountCriteria.NOTEQUALS, "!=");
		countMap.put(CountCriteria.GE, ">=");
		countMap.put(CountCriteria.GT, ">");
		countMap.put(CountCriteria.LE, "<=");
		countMap.put(CountCriteria.LT, "<");
	}

	/**
	 * Expression to compare a date.
	 * 
	 * @param property
	 *            the property (or column) name.
	 * @param date
	 *            the date to compare
	 * @param criteria
	 *            the criteria to use
	 * 
	 * @see DateCriteria
	 * @return an expression
	 */
	public static Expression dateCriteria(String property, String date, DateCriteria criteria) {
		StringBuffer buf = new StringBuffer(property);

		buf.append(dateMap.get(criteria)).append("toDate('MM-dd-yyyy','").append(date).append("')");

		debug(buf);

		return ExpressionHelper.parse(buf.toString());
	}

	/**
	 * Expression to compare an integer value.
	 * 
	 * @param property
	 *            the property (or column) name.
	 * @param count
	 *            the value to compare
	 * @param criteria
	 *            the criteria to use
	 * 
	 * @see CountCriteria
	 * @return an expression
	 */
	public static Expression countCriteria(String property, int count, CountCriteria criteria) {
		StringBuffer buf = new StringBuffer("toProperty('");

		buf.append(property).append("')").append(countMap.get(criteria)).append(String.valueOf(count));

		debug(buf);

		return ExpressionHelper.parse(buf.toString());
	}

	/**
	 * Expression to compare for not equality
	 * 
	 * @param property
	 *            the property (or column) name.
	 * @param criteria
	 *            the expression criteria
	 * @return an expression
	 */
	public static Expression not(String property, String criteria) {
		StringBuffer buf = new StringBuffer(property);

		buf.append("!= '").append(criteria).append("'");

		return ExpressionHelper.parse(buf.toString());
	}

	public static Expression not(String property, String[] criteria) {
		StringBuffer buf = new StringBuffer("( !(");
		buf.append(property).append(" in ").append("('");
		int len = criteria.length;
		int counter = 1;
		for (String expression : criteria) {
			buf.append(expression);
			if (counter < len) {
				buf.append("', '");
			}
			counter++;
		}
		buf.append("'");
		buf.append(")))");

		if (debug.ON) {
			debug.out("Buffer: " + buf.toString());
			debug.out("Expression: "
					+ ExpressionHelper.parse(buf.toString()));
		}

		return ExpressionHelper.parse(buf.toString());
	}

	/**
	 * Expression to compare for equality.
	 * 
	 * @param property
	 *            the property (or column) name.
	 * @param criteria
	 *            the value to compare.
	 * @return an expression
	 */
	public static Expression equals(String property, String criteria) {
		StringBuffer buf = new StringBuffer(property);

		buf.append("== '").append(criteria).append("'");

		debug(buf);

		return ExpressionHelper.parse(buf.toString());
	}

	/**
	 * Expression to determine a sub-string value.
	 * 
	 * @param property
	 *            the property (or colum) name
	 * @param criteria
	 *            the value to compare
	 * @param anywhere
	 *            if this is false, a "contains" comparison is used. If true,
	 *            a case-insensitive "like" match on the criteria anywhere in
	 *            the value is used.
	 * @return the expression.
	 */
	public static Expression contains(String property, String criteria, boolean anywhere) {
		StringBuffer buf = new StringBuffer(property);

		if (anywhere == false) {
			buf.append(" contains '").append(criteria).append("'");
			debug(buf);
			return ExpressionHelper.parse(buf.toString());
		}

		buf.append(" likeignorecase '").append(criteria).append("' || ");
		buf.append(property).append(" likeignorecase '").append(criteria).append("*' || ");
		buf.append(property).append(" likeignorecase '*").append(criteria).append("' || ");
		buf.append(property).append(" likeignorecase '*").append(criteria).append("*'");

		debug(buf);

		return ExpressionHelper.parse(buf.toString());
	}

	/**
	 * Expression to determine if property contains all of the criteria
	 * 
	 * @param property
	 *            the property (or column) name
	 * @param criteria
	 *            the value to compare
	 * @return an expression
	 */
	public static Expression containsAll(String property, String criteria[]) {
		StringBuffer buf = new StringBuffer(property);

		if (criteria.length == 1) {
			return contains(property, criteria[0], false);
		}

		buf.append(" containsAll (");

		for (String value : criteria) {
			buf.append("'").append(value).append("' ");
		}

		buf.append(")");

		debug(buf);

		return ExpressionHelper.parse(buf.toString());
	}

	/**
	 * Expression to determine if property contains any of the criteria
	 * 
	 * @param property
	 *            the property (or column) name
	 * @param criteria
	 *            the value to compare
	 * @return an expression
	 */
	public static Expression containsAny(String property, String criteria[]) {
		StringBuffer buf = new StringBuffer(property);

		if (criteria.length == 1) {
			return contains(property, criteria[0], false);
		}

		buf.append(" containsAny (");

		for (String value : criteria) {
			buf.append("'").append(value).append("' ");
		}

		buf.append(")");

		debug(buf);
		return ExpressionHelper.parse(buf.toString());
	}

	public static Expression like(String property, String criteria,
			boolean ignoreCase) {
		StringBuffer buf = new StringBuffer(property);

		if (ignoreCase) {
			buf.append(" likeignorecase '");
		} else {
			buf.append(" like '");
		}

		buf.append(criteria).append("'");

		debug(buf);

		return ExpressionHelper.parse(buf.toString());
	}

	/**
	 * Joins the expressions with a logical and ("&&").
	 * 
	 * @param exprs
	 *            an array of one or more expressions.
	 * @return a joined expression.
	 */
	public static Expression and(Expression[] exprs) {
		if ((exprs == null) || (exprs.length == 0)) {
			throw new RuntimeException("Cannot AND null parameters");
		}

		if (exprs.length == 1) {
			return (exprs[0]);
		}

		Expression lastExpression = null;

		for (Expression e : exprs) {
			if (lastExpression == null) {
				lastExpression = e;
			} else {
				lastExpression = new LogicalAnd(lastExpression, e);
			}
		}

		return (lastExpression);
	}

	/**
	 * Joins an expression and an array of expressions with a logical and
	 * ("&&").
	 * 
	 * @param expr1
	 *            an expression.
	 * @param exprs
	 *            an array of one or more expressions.
	 * @return a joined expression
	 */
	public static Expression and(Expression expr1, Expression[] exprs) {
		if ((expr1 == null) || (exprs == null)) {
			throw new RuntimeException("Both parameters must be non-null");
		}

		Expression anded = CmExpressionBuilder.and(exprs);

		return (new LogicalAnd(expr1, anded));
	}

	public static Expression and(Expression expr1, Expression expr2) {
		if ((expr1 == null) || (expr2 == null)) {
			throw new RuntimeException("Both parameters must be non-null");
		}

		return (new LogicalAnd(expr1, expr2));
	}

	/**
	 * Joins two expressions with a logical or ("||").
	 * 
	 * @param expr1
	 *            an expression.
	 * @param expr2
	 *            an expression.
	 * @return a joined expression
	 */
	public static Expression or(Expression expr1, Expression expr2) {
		if ((expr1 == null) || (expr2 == null)) {
			throw new RuntimeException("Both parameters must be non-null");
		}

		return (new LogicalOr(expr1, expr2));
	}

	/**
	 * 
	 * @param exp1
	 *            a portion of the expression
	 * @param exp2
	 *            a portion of the expression
	 * @param isOr
	 *            whether to join w/ an or - if false, the and option will be
	 *            picked.
	 * @return a connected expression
	 */
	public static Expression join(Expression exp1, Expression exp2, boolean isOr) {
		Expression joined = null;

		if ((exp1 != null) && (exp2 != null)) {
			if (isOr) {
				joined = CmExpressionBuilder.or(exp1, exp2);
			} else {
				joined = CmExpressionBuilder.and(exp1, exp2);
			}
		} else {
			if (exp1 == null) {
				joined = (exp2 == null) ? null : exp2;
			}

			if (exp2 == null) {
				joined = (exp1 == null) ? null : exp1;
			}
		}

		return (joined);
	}

	/**
	 * 
	 * @param buf
	 *            the buffer to output.
	 */
	protected static void debug(StringBuffer buf) {
		if (debug.ON) {
			debug.out(buf.toString());
		}
	}

	/**
	 * 
	 * @param exp
	 *            the expression to output
	 */
	protected static void debug(Expression exp) {
		if (debug.ON) {
			debug.out(exp);
		}
	}
}
