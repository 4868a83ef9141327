package com.bea.content.expression;

import antlr.MismatchedCharException;
import antlr.NoViableAltForCharException;
import antlr.RecognitionException;
import antlr.TokenBuffer;
import antlr.TokenStreamRecognitionException;

import com.bea.content.ID;
import com.bea.content.expression.parser.ExprLexer;
import com.bea.content.expression.parser.ExprParser;
import com.bea.content.repo.i18n.SearchExceptionTextFormatter;
import com.bea.p13n.expression.Expression;
import com.bea.p13n.expression.operator.collection.CollectionContains;
import com.bea.p13n.expression.operator.collection.CollectionContainsAll;
import com.bea.p13n.expression.operator.collection.CollectionOperator;
import com.bea.p13n.expression.operator.comparative.ComparativeOperator;
import com.bea.p13n.expression.operator.comparative.Equals;
import com.bea.p13n.expression.operator.comparative.GreaterOrEquals;
import com.bea.p13n.expression.operator.comparative.GreaterThan;
import com.bea.p13n.expression.operator.comparative.LessOrEquals;
import com.bea.p13n.expression.operator.comparative.LessThan;
import com.bea.p13n.expression.operator.comparative.NotEquals;
import com.bea.p13n.expression.operator.logical.LogicalAnd;
import com.bea.p13n.expression.operator.logical.LogicalMultiAnd;
import com.bea.p13n.expression.operator.logical.LogicalMultiOr;
import com.bea.p13n.expression.operator.logical.LogicalNot;
import com.bea.p13n.expression.operator.logical.LogicalOr;
import com.bea.p13n.expression.operator.string.StringLike;

import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

/**
 * This class consists of methods for combining, building, marsaling/unmarsaling.
 * Expressions.
 */
public class ExpressionHelper {

	/**
	 * This marker separates the content path from its version in a version path.
	 */
	private static final String VERSION_ID_PARM_NAME = "||versionId=";

	protected static final SearchExceptionTextFormatter textFormatter =
		new SearchExceptionTextFormatter();

	public static final String defDateFormatStr = "MM/dd/yyyy HH:mm:ss z";
	/**
	 * These are the operator spellings written by getComparator and getLogicalComparator, and so
	 * by print.
	 */
	public static final String EQUALS = "==";
	public static final String NOT_EQUALS = "!=";
	public static final String GREATER_THAN = ">";
	public static final String LESS_THAN = "<";
	public static final String GREATER_THAN_EQUALS = ">=";
	public static final String LESS_THAN_EQUALS = "<=";
	public static final String LIKE = "like";
	public static final String LIKE_IGNORE_CASE = "likeignorecase";
	public static final String CONTAINS = "contains";
	public static final String CONTAINS_ALL = "containsall";
	public static final String CONTAINS_ANY = "containsany";
	public static final String IN = "in";
	public static final String AND = "&&";
	public static final String OR = "||";

	/**
	 * Static method used to process either the queryString or exprString of a Search.
	 * The resulting Expression is normalized.
	 *
	 * @return the normalized expression.
	 *
	 * @throws ParseException if a parsing error occured
	 * @throws java.lang.IllegalArgumentException if an invalid Expression is passed
	 */
    public static Expression parse(String queryStr) throws ParseException, IllegalArgumentException {
		// Both null and blank input give null, not an empty expression.
		if (queryStr == null)
			return null;

		// Trim any leading and trailing whitespace.
		//
		queryStr = queryStr.trim();

		// Check if empty.
		//
		if (queryStr.length() <= 0)
			return null;

		// Parse it!
		try {
			ExprLexer lexer = new ExprLexer(new StringReader(queryStr));
			TokenBuffer buffer = new TokenBuffer(lexer);
			ExprParser parser = new ExprParser(buffer);
			parser.expression();

			// Normalize it!
			return normalize(parser.getHead());
		} catch (IllegalArgumentException ex) {
			// ParseException is itself an IllegalArgumentException, so both it and errors from
			// normalize pass through unwrapped. Only other exceptions are converted.
			throw ex;
		} catch (Exception ex) {
			// convertException always throws. This throw only satisfies the compiler and is never
			// reached with a value.
			throw convertException(ex);
		}		
	}

	/**
	 * Performs the logical "and" operation between 2 expressions.
	 *
	 * @return the joined expression.
	 */
	public static LogicalAnd join(Expression expr1, Expression expr2) {
		return new LogicalAnd(expr1, expr2);
	}
	
	/**
	 * Convenience method for creating search for content identifer.
	 *
	 * @param contentId the uid of the content
	 * @return a search for the given content identifier
	 */
	public static Search getContentIdSearch(String contentId) {
		return new Search(1, (SortCriteria[]) null, new Equals(new PropertyRef("cm_uid"), contentId));
	}

	/**
	 * Convenience method for creating search for the content identifier of the content with the
	 * specified path.
	 *
	 * @param contentPath the path of the content
	 * @return a search for the given content identifier
	 */
	public static Search getContentPathSearch(String contentPath) {
		return new Search(1, (SortCriteria[]) null, new Equals(new PropertyRef("cm_path"), contentPath));
	}
	
	/**
	 * Convenience method for creating a search for the content path of the content with the
	 * specified id and version literal.
	 *
	 * @param uid the id of the content
	 * @param version the version literal of the content
	 * @return a search for the given content identifier
	 */
	public static Search getContentPathSearch(ID uid, String version) {
		return new Search(1, (SortCriteria[]) null, "cm_uid='" + uid.getUid() + "' && cm_version='" + toStringLiteral(version) + "'");
	}
	
    /**
     * Convenience method for parsing an <code>Expression</code> to try and
     * find the '<code>cm_uid == contentIdString</code>' portion.
     * Only relatively safe because the ContentIDs must equal for
     * AND operations to work.
     *
     * @param expr the expression to search
     *
     * @return the contentdId featured in the expression,
     *         or null if no contentId can be found
     */
    public static String getContentId(Expression expr) {
        if (expr == null) {
            return null;
        }

        // Check if top is Equals
        if (!(expr instanceof Equals)) {
            return null;
        }

        // Check if expression contains "cm_uid" or "identifier"
        PropertyRef ref = null;
        Object o = null;
        try {
            ref = getLeftHandSide(expr);
            if (ref == null) {
                return null;
            }
            o = ref.getPropertyName();
            // The name must be non-null and be either "cm_uid" or "identifier".
            if (o == null || !("cm_uid".equals(o)) && !("identifier".equals(o))) {
                return null;
            }
        } catch (Exception ex) {
            // A left side that is missing or not a PropertyRef yields null, not an error.
            return null;
        }

        // Here is the return part
        o = ((Equals) expr).getRightHandSide();
        // Only a String right side counts as an id.
        if ((o != null) && (o instanceof String)) {
            return (String) o;
        } else {
            return null;
        }
    }

	/**
	 * Normalizes this <code>Expression</code> by removing null children
	 * and collapsing branches that are left with a single child.
	 *
	 * @param expr the <code>Expression</code> to normalize
	 *
	 * @return the normalized Expression
	 */
    public static Expression normalize(Expression expr) throws IllegalArgumentException {
		if (expr == null)
			return null;

		// Leaves and unknown nodes are returned unchanged. Only the AND/OR branch types and
		// LogicalNot are rebuilt.
		if ((!(expr instanceof LogicalNot)) && (!isValidBranchNode(expr)))
			return expr;
		int numKids = expr.getSubExpressionCount();
		if (numKids <= 0)
			return null;

		// Normalize the current branch first.
		Expression kid = null;
		// Children are normalized into a separate list before the branch is emptied, so the
		// indices stay stable while reading.
		List newChildrenList = new LinkedList();
		for (int i = 0; i < numKids; i++) {
			kid = getSubExpression(expr, i);
			if (kid == null)
				continue;

			kid = normalize(kid);
			if (kid == null)
				continue;
			
			newChildrenList.add(kid);
		}

		// Removing index 0 numKids times empties the branch, because every removal shifts the rest
		// down.
		for (int i = 0; i < numKids; i++)
			expr.removeSubExpression(0);

		Iterator newChildren = newChildrenList.iterator();
		while (newChildren.hasNext())
			expr.addSubExpression(newChildren.next());
		newChildrenList.clear();
			
		numKids = expr.getSubExpressionCount();
		// A branch whose children were all null or normalized away is itself dropped, so the
		// caller can skip it in turn.
		if (numKids <= 0)
			return null;
		// A LogicalNot keeps its single child, because that child is its operand.
		if (expr instanceof LogicalNot)
			return expr;

		// Squash away the current level unless it is a valid multi-branch.
		if (numKids == 1) {
			kid = getSubExpression(expr, 0);
			expr.removeSubExpression(0);
			return kid;
		}

		return expr;
	}

    /**
     * Rewrites each ContainedIn leaf as Equals tests and returns the same tree object. Leaves
     * whose value list is null or empty are removed, and a branch left with no children becomes
     * null. The result is not normalized, so a branch may be left with one child.
     */
    public static Expression convertInOperators(Expression expr) throws IllegalArgumentException {
		if (expr == null)
			return expr;

		// Leaves are converted if they are "in" operators, otherwise returned unchanged.
		if ((isLogicalNot(expr) == null) && (!(isValidBranchNode(expr)))) {
			if (expr instanceof ContainedIn) {
				PropertyRef lhs = getLeftHandSide(expr);
				Object rhs = getRightHandSide(expr);
				// A null value or an empty collection matches nothing, so the leaf is dropped from
				// its parent.
				if (rhs == null) {
					return null;
				} else if (rhs instanceof Collection) {
					Collection col = (Collection) rhs;
					Iterator it = col.iterator();
					if (!(it.hasNext())) {
						return null;
					} else {
						// For example, x in ('a','b') becomes (x == 'a' || x == 'b').
						LogicalMultiOr or = new LogicalMultiOr();
						while (it.hasNext()) {
							or.addSubExpression(new Equals(new PropertyRef(lhs), it.next()));
						}
						return or;
					}
				} else {
					return new Equals(new PropertyRef(lhs), rhs);
				}
			}
			return expr;
		}

		// We have a branch, so process kids.
		int numKids = expr.getSubExpressionCount();
		List newKidList = new ArrayList(numKids);
		Expression kid = null;
		Expression newKid = null;
		// This is set when a child was dropped or replaced. Children are rebuilt only then, so
		// null children stay in place when nothing changed.
		boolean changedSomething = false;
		for (int i = 0; i < numKids; i++) {
			kid = getSubExpression(expr, i);
			if (kid == null)
				continue;

			newKid = convertInOperators(kid);
			if (newKid == null) {
				changedSomething = true;
			} else {
				if (newKid != kid)
					changedSomething = true;
				newKidList.add(newKid);
			}
		}

		// See if we need to remove all the children.
		if (changedSomething) {
			if (newKidList.size() <= 0)
				return null;

			// We have a new list of kids, so re-create them.
			for (int i = 0; i < numKids; i++)
				expr.removeSubExpression(0);
			Iterator newKids = newKidList.iterator();
			while (newKids.hasNext())
				expr.addSubExpression(newKids.next());
			newKidList.clear();
		}

		return expr;
	}

    /**
     * Same scheme as convertInOperators: each containsany leaf becomes an OR of CollectionContains
     * tests. For example, x containsany ('a','b') becomes (x contains 'a' || x contains 'b').
     */
    public static Expression convertContainsAnyOperators(Expression expr) throws IllegalArgumentException {
		if (expr == null)
			return expr;

		// Leaves are converted if they are "containsany" operators, otherwise returned unchanged.
		if ((isLogicalNot(expr) == null) && (!(isValidBranchNode(expr)))) {
			if (expr instanceof CollectionContainsAny) {
				PropertyRef lhs = getLeftHandSide(expr);
				Object rhs = getRightHandSide(expr);
				if (rhs == null) {
					return null;
				} else if (rhs instanceof Collection) {
					Collection col = (Collection) rhs;
					Iterator it = col.iterator();
					if (!(it.hasNext())) {
						return null;
					} else {
						LogicalMultiOr or = new LogicalMultiOr();
						while (it.hasNext()) {
							or.addSubExpression(new CollectionContains(new PropertyRef(lhs), it.next()));
						}
						return or;
					}
				} else {
					return new CollectionContains(new PropertyRef(lhs), rhs);
				}
			}
			return expr;
		}

		// We have a branch, so process kids.
		int numKids = expr.getSubExpressionCount();
		List newKidList = new ArrayList(numKids);
		Expression kid = null;
		Expression newKid = null;
		boolean changedSomething = false;
		for (int i = 0; i < numKids; i++) {
			kid = getSubExpression(expr, i);
			if (kid == null)
				continue;

			newKid = convertContainsAnyOperators(kid);
			if (newKid == null) {
				changedSomething = true;
			} else {
				if (newKid != kid)
					changedSomething = true;
				newKidList.add(newKid);
			}
		}

		// See if we need to remove all the children.
		if (changedSomething) {
			if (newKidList.size() <= 0)
				return null;

			// We have a new list of kids, so re-create them.
			for (int i = 0; i < numKids; i++)
				expr.removeSubExpression(0);
			Iterator newKids = newKidList.iterator();
			while (newKids.hasNext())
				expr.addSubExpression(newKids.next());
			newKidList.clear();
		}

		return expr;
	}

    public static Expression realize(Expression expr, PropertyProvider props)
        throws IllegalArgumentException {
		if (expr == null)
			return expr;

		Expression e = isLogicalNot(expr);
		if (e != null) {
			realize(e, props);
		} else if (isValidBranchNode(expr)) {
			int numKids = expr.getSubExpressionCount();
			Expression kid = null;
			for (int i = 0; i < numKids; i++) {
				kid = getSubExpression(expr, i);
				if (kid == null)
					continue;
				realize(kid, props);
			}
		} else if (isValidLeafNode(expr)) {
			Object rhs = getRightHandSide(expr);
			PropertyRef propRef = null;
			if ((rhs != null) && (rhs instanceof PropertyRef)) {
				propRef = (PropertyRef) rhs;
				// The property reference on the right is replaced in place by its looked-up value,
				// which is null when no provider is given.
				rhs = getRealizedValue(propRef, props, expr);
				expr.setSubExpression(1, rhs);
			} else if ((rhs != null) && (rhs instanceof Collection)) {
				List l = null;
				boolean foundRef = false;
				boolean usingSameList = true;
				// These two list types hand out a ListIterator whose set() works, so references
				// are replaced in the caller's own list. Any other Collection is copied into an
				// ArrayList first.
				if ((rhs instanceof LinkedList) || (rhs instanceof ArrayList)) {
					// we know we can get a modifiable ListIterator from these structures
					l = (List) rhs;
				} else {
					// otherwise to be safe we will copy the collection into a ArrayList
					l = new ArrayList((Collection) rhs);
					usingSameList = false;
				}
				ListIterator it = l.listIterator();
				while (it.hasNext()) {
					rhs = it.next();
					if ((rhs != null) && (rhs instanceof PropertyRef)) {
						propRef = (PropertyRef) rhs;
						// Elements of a collection use the two-argument lookup, so they never get
						// the '*' wrapping that a single StringLike value gets.
						rhs = getRealizedValue(propRef, props);
						it.set(rhs);
						foundRef = true;
					}
				}
				// A copy only needs storing back as the right-hand operand (index 1) when at least
				// one reference in it was replaced.
				if (foundRef && !usingSameList)
					expr.setSubExpression(1, l);
			}
		} else {
			throw new IllegalArgumentException(
                textFormatter.invalidExpressionNode((expr.getClass()).getName()));
		}

		return expr;
	}

	private static Object getRealizedValue(PropertyRef rhs, PropertyProvider props, Expression expr) {
		Object o = getRealizedValue(rhs, props);
		StringBuffer strBuf = null;
		// For a like match, a looked-up String is wrapped in wildcards, so "abc" becomes "*abc*".
		// Other types and non-like operators get the raw value.
		if ((o != null) && isStringLike(expr) && (o instanceof String))
		{
			strBuf = new StringBuffer(o.toString());
			strBuf.insert(0, '*');
			strBuf.insert(strBuf.length(),'*');
			return strBuf.toString();
		}
		else
			return o;		
	}

	private static Object getRealizedValue(PropertyRef rhs, PropertyProvider props) {
		// Fetch values from the Property service.
		PropertyRef propRef = rhs;
		Object o = propRef.getPropertySet();
		String propertySet = (o == null ? null : o.toString());
		o = propRef.getPropertyName();
		// A missing name is passed as "" while a missing set stays null. The type is lower-cased
		// before the lookup.
		String propertyName = (o == null ? "" : o.toString());
		o = null;
		if (props != null) {
			o = props.getProperty(propRef.getPropertyType().toLowerCase(),
				propertySet, propertyName);
		}

		return o;
	}

	/**
	 * Is this a valid LogicalNot operation ?
	 * Returns the property contained within the LogicalNot
	 * <code>Expression</code>.
	 *
	 * @param expr the <code>Expression</code> to test
	 *
	 * @return the <code>Expression</code> contained inside the LogicalNot, or
	 *         null if it is not a valid LogicalNot operator
	 */
	public static Expression isLogicalNot(Expression expr) {
		if (expr instanceof LogicalNot) {
			// First check we are of the correct type and
			// that we have an Expression as the child.
			try {

 				// An operand that is not an Expression makes this return null, so the LogicalNot
 				// is then checked as a branch or leaf.
 				return (Expression) ((LogicalNot) expr).getOperand();
				
			} catch (ClassCastException ex) {
				return null;
			}
		}

		return null;
	}

	private static boolean isStringLike(Expression expr)
	{
		return (expr instanceof StringLike);
	}

	/**
	 * Is the specified <code>Expression</code> a valid leaf node in a
	 * request search specification ?
	 *
	 * @param expr the <code>Expression</code> to test
	 */
	public static boolean isValidLeafNode(Expression expr) {
		return ((expr instanceof Equals) ||
			(expr instanceof NotEquals) ||
			(expr instanceof GreaterOrEquals) ||
			(expr instanceof GreaterThan) ||
			(expr instanceof LessOrEquals) ||
			(expr instanceof LessThan) ||
			(expr instanceof StringLike) ||
			(expr instanceof ContainedIn) ||
			(expr instanceof CollectionContains) ||
			(expr instanceof CollectionContainsAll) ||
			(expr instanceof CollectionContainsAny));
	}

	/**
	 * Is the specified <code>Expression</code> a valid branch node in a
	 * request search specification ?
	 *
	 * @param expr the <code>Expression</code> to test
	 */
	public static boolean isValidBranchNode(Expression expr) {
		// LogicalNot is excluded here and handled separately through isLogicalNot.
		return ((expr instanceof LogicalAnd) ||
			(expr instanceof LogicalOr) ||
			(expr instanceof LogicalMultiAnd) ||
			(expr instanceof LogicalMultiOr));
		// Don't check for Logical Not
	}

	// Print "methods". Very few errors should be expected here.

	/**
	 * Provides a properly formatted String representation of this
	 * expression, as if a call to {@link #print(java.io.PrintWriter, Expression)}
	 * had been made.
	 */
	public static String toString(Expression expr) throws IllegalArgumentException {
		StringWriter out = new StringWriter();
		print(new PrintWriter(out), expr);
		
		String str = out.toString();
		// Empty output, such as from a null expression or an empty branch, is reported as null,
		// not "".
		if (str.length() <= 0) {
			return null;
		} else {
			return str;
		}
	}
	
	/**
	 * Provide a properly formated representation of this
	 * expression object.
	 *
	 * @param out "stream" to print to.
	 */
	public static void print(PrintWriter out, Expression expr) throws IllegalArgumentException {
		if (expr == null)
			return;
		
		Expression e = isLogicalNot(expr);
		if (e != null) {
			out.print("!(");
			print(out, e);
			out.print(")");
		} else if (isValidBranchNode(expr)) {
			printBranchNode(out, expr);
		} else if (isValidLeafNode(expr)) {
			printLeafNode(out, expr);
		} else {
			throw new IllegalArgumentException(
                textFormatter.invalidExpressionNode((expr.getClass()).getName()));
		}
	}

	/**
	 * Prints this expression. Can only process valid leaf nodes.
	 *
	 * @param out "stream" to print to.
	 */
	public static void printLeafNode(PrintWriter out, Expression expr) throws IllegalArgumentException {
		// Make sure we have a valid leaf node.
		if (!(isValidLeafNode(expr))) {
			throw new IllegalArgumentException(
                textFormatter.invalidLeafNode((expr.getClass()).getName()));
		}

		PropertyRef propRef = getLeftHandSide(expr);
		Object o = propRef.getPropertySet();
		String propertySet = (o == null ? null : o.toString());
		o = propRef.getPropertyName();
		String propertyName = (o == null ? "" : o.toString());

		Object rhs = getRightHandSide(expr);
		String comparator = getComparator(expr);
		out.print("toProperty('");
		// With no property set this prints toProperty('name'), and with one it prints
		// toProperty('set', 'name').
		if (propertySet != null) {
			out.print(ExpressionHelper.toStringLiteral(propertySet));
			out.print("', '");
		}
		out.print(ExpressionHelper.toStringLiteral(propertyName));
		out.print("') ");
		out.print(comparator);
		out.print(' ');

		// A collection prints as a parenthesised, comma-separated list, for example in ('a', 'b').
		if ((rhs != null) && (rhs instanceof Collection)) {
			out.print('(');
			Iterator it = ((Collection) rhs).iterator();
			boolean printComma = false;
			while (it.hasNext()) {
				if (printComma) {
					out.print(", ");
				} else {
					printComma = true;
				}
				printSingleValue(out, expr, it.next());
			}
			out.print(')');
		} else {
			printSingleValue(out, expr, rhs);
		}
	}

	private static void printSingleValue(PrintWriter out, Expression expr, Object rhs) {
		if (rhs == null) {
			out.print("null");
		} else if (rhs instanceof PropertyRef) {
			// This could produce invalid input (not converable to an "Expression"),
			// but it is a theoretical possibility.
			PropertyRef propRef = (PropertyRef) rhs;
			Object o = propRef.getPropertySet();
			// Unlike the left side, a missing set prints as '' here. Only user, request and
			// session references can be printed, for example userProperty('set', 'name').
			String propertySet = (o == null ? "" : o.toString());
			o = propRef.getPropertyName();
			String propertyName = (o == null ? "" : o.toString());

			// We don't use the completely arbitrary PropertyRef type, but instead
			// return user, request, or session values.
			if (propRef instanceof UserPropertyRef)
				out.print("user");
			else if (propRef instanceof RequestPropertyRef)
				out.print("request");
			else if (propRef instanceof SessionPropertyRef)
				out.print("session");
			else
					throw new IllegalArgumentException(
                    textFormatter.invalidRHS((expr.getClass()).getName(),
                        (propRef.getClass()).getName()));
			
			out.print("Property('");
			out.print(ExpressionHelper.toStringLiteral(propertySet));
			out.print("', '");
			out.print(ExpressionHelper.toStringLiteral(propertyName));
			out.print("')");	   
		} else if ((rhs instanceof Boolean) || (rhs instanceof Number)) {
			// Booleans and numbers print bare, strings are quoted and escaped, and any other type
			// is rejected.
			out.print(rhs.toString());
		} else if (rhs instanceof String) {
			out.print('\'');
			out.print(ExpressionHelper.toStringLiteral(rhs.toString()));
			out.print('\'');
		} else if (rhs instanceof Timestamp) {
			// Use default date formatter.
			//
			Timestamp t = (Timestamp) rhs;
			out.print("toDate('");
			// A new formatter per call avoids sharing a SimpleDateFormat, which is not
			// thread-safe.
			DateFormat defDateFormat = new SimpleDateFormat(defDateFormatStr);
			out.print(ExpressionHelper.toStringLiteral(defDateFormat.format(t)));
			out.print("')");
		} else {
			throw new IllegalArgumentException(
                textFormatter.invalidRHS((expr.getClass()).getName(),
                    (rhs.getClass()).getName()));
		}          
	}        
	
	/**
	 * Returns this Expression's left hand side.
	 *
	 * @return the PropertyRef of this Expressions left hand side.
	 *
	 * @throws a {@link java.lang.IllegalArgumentException}
	 *          if the Expression is not a valid leaf node, or if it cannot
	 *          identify the left hand side of the Expression.
	 */
	public static PropertyRef getLeftHandSide(Expression expr) throws IllegalArgumentException {

		Object o = null;
		try {
			if (expr instanceof ComparativeOperator)
				o = ((ComparativeOperator) expr).getLeftHandSide();
			else if (expr instanceof StringLike)
				o = ((StringLike) expr).getLeftHandSide();
			else if (expr instanceof CollectionOperator)
				o = ((CollectionOperator) expr).getLeftHandSide();
		} catch (UnsupportedOperationException ignore) { }

		if (o == null) {
			throw new IllegalArgumentException(
                textFormatter.propRefLHSNotFoundError(expr.getClass().getName()));
		}

		// Every valid leaf must compare a PropertyRef on its left, and anything else is rejected.
		if (!(o instanceof PropertyRef)) {
			throw new IllegalArgumentException(
                textFormatter.nonPropRefLHSFoundError(expr.getClass().getName(),
                    o.getClass().getName()));
		}		

		return (PropertyRef) o;
	}

	/**
	 * Returns the comparator for this Expression (ie "==", ">=", "<",
	 * "like", "contains", etc).
	 *
	 * @return the String comparator for this Expression.
	 *
	 * @throws a {@link java.lang.IllegalArgumentException}
	 *          if the Expression is not a valid leaf node, or if the
	 *          comparator could not be determined for some other reason.
	 */
	public static String getComparator(Expression expr) throws IllegalArgumentException {
		if (expr == null)
			return null;

		if (expr instanceof Equals) {
			return EQUALS;
		} else if (expr instanceof NotEquals) {
			return NOT_EQUALS;
		} else if (expr instanceof GreaterThan) {
			return GREATER_THAN;
		} else if (expr instanceof GreaterOrEquals) {
			return GREATER_THAN_EQUALS;
		} else if (expr instanceof LessThan) {
			return LESS_THAN;
		} else if (expr instanceof LessOrEquals) {
			return LESS_THAN_EQUALS; 
		} else if (expr instanceof StringLike) {
			// Case-insensitive like maps to "likeignorecase" and plain like maps to "like".
			if (((StringLike) expr).isCaseInsensitiveMatch()) {
				return LIKE_IGNORE_CASE;
			} else {
				return LIKE;
			}
		} else if (expr instanceof ContainedIn) {
			return IN;
		} else if (expr instanceof CollectionContains) {
			return CONTAINS;
		} else if (expr instanceof CollectionContainsAll) {
			return CONTAINS_ALL;
		} else if (expr instanceof CollectionContainsAny) {
			return CONTAINS_ANY;
		}

		throw new IllegalArgumentException(
            textFormatter.invalidLeafNode((expr.getClass()).getName()));
	}                                  

	/**
	 * Returns this Expression's right hand side.
	 *
	 * @return a <code>Object</code>representing this Expressions
	 *          right hand side.
	 *
	 * @throws a {@link java.lang.IllegalArgumentException}
	 *          if the Expression is not a valid leaf node, or if it cannot
	 *          identify the right hand side of the Expression.
	 */
	public static Object getRightHandSide(Expression expr) throws IllegalArgumentException {

		Object o = null;
		try {
			if (expr instanceof ComparativeOperator)
				o = ((ComparativeOperator) expr).getRightHandSide();
			else if (expr instanceof StringLike)
				o = ((StringLike) expr).getRightHandSide();
			else if (expr instanceof CollectionOperator)
				o = ((CollectionOperator) expr).getRightHandSide();
			else 
				throw new IllegalArgumentException(
                    textFormatter.invalidLeafNode((expr.getClass()).getName()));
		} catch (UnsupportedOperationException ex) {
			throw new IllegalArgumentException(
                textFormatter.propRefRHSNotFoundError(expr.getClass().getName()), ex);
		}

		// Unlike the left side, a null right side is returned as is.
		return o;
	}

	/**
	 * Prints this expression. Can only process valid branch nodes with
	 * zero or more children. Zero child branch nodes will not produce
	 * any output. Single child branch nodes will be "collapsed" down
	 * and the child will be printed in the parent's place.
	 *
	 * @param out "stream" to print to.
	 */
	public static void printBranchNode(PrintWriter out, Expression expr) {
		// Make sure we have a valid branch node.
		if (!(isValidBranchNode(expr)))
			throw new IllegalArgumentException(
                textFormatter.invalidBranch((expr.getClass()).getName()));
		int numKids = expr.getSubExpressionCount();
		// A branch with no children prints nothing, which makes toString return null.
		if (numKids <= 0)
			return;

		String comparator = getLogicalComparator(expr);
		// Parentheses are used only for more than one child. The count includes null children,
		// which are skipped without a separator.
		if (numKids > 1)
			out.print("(");
		Expression kid = null;
		boolean havePrintedOne = false;
		for (int i = 0; i < numKids; i++) {
			kid = getSubExpression(expr, i);
			if (kid == null)
				continue;
			if (havePrintedOne) {
				out.print(' ');
				out.print(comparator);
				out.print(' ');
			}
			havePrintedOne = true;
			print(out, kid);
		}
		if (numKids > 1)
			out.print(')');
	}

	/**
	 * Returns this Expression's logical comparator (ie "&&", "||", etc).
	 *
	 * @return the String comparator for this Expression.
	 *
	 * @throws a {@link java.lang.IllegalArgumentException}
	 *          if the Expression is not a valid branch node, or if the
	 *          comparator could not be determined for some other reason.
	 */
	public static String getLogicalComparator(Expression expr) throws IllegalArgumentException {
		if (expr == null)
			return null;

		if ((expr instanceof LogicalAnd) || (expr instanceof LogicalMultiAnd)) {
			return AND;
		} else if ((expr instanceof LogicalOr) || (expr instanceof LogicalMultiOr)) {
			return OR;
		}

		throw new IllegalArgumentException(
            textFormatter.invalidBranch((expr.getClass()).getName()));		
	}

	/**
	 * Get a sub expression of the current expression branch and verify that
	 * it is itself an expression.
	 */
	public static Expression getSubExpression(Expression expr, int count) throws IllegalArgumentException {
		Object kid = expr.getSubExpression(count);

		if (kid == null)
			return null;

		if (!(kid instanceof Expression)) {
			throw new IllegalArgumentException(
                textFormatter.nonExpressionChildError(count, (expr.getClass()).getName(),
                    (kid.getClass()).getName()));
		}

		return (Expression) kid;
	}

	/**
	 * Call to get a more easily-readable representation of the tree.
	 * Helpful for debugging.
	 */
	public static String toTree(Expression expr) {
		StringWriter str = new StringWriter();
		PrintWriter out = new PrintWriter(str);
		printTree(0, out, expr);

		return str.toString();
	}

	/**
	 * See toTree.
	 */
	public static void printTree(PrintWriter out, Expression expr) {
		printTree(0, out, expr);
	}

	/**
	 * See toTree.
	 */
	public static void printTree(int depth, PrintWriter out, Expression expr) {
		// Indent the level.
		for (int i = 0; i < depth; i++)
			out.print("  ");

		Expression e = isLogicalNot(expr);
		if (e != null) {
			out.println("Not:");
			printTree(depth + 1, out, e);
		} else if (isValidLeafNode(expr)) {
			try {
				// A leaf that cannot be printed is shown by class name instead of aborting the
				// whole tree dump.
				out.println("Leaf: " + toString(expr));
			} catch (IllegalArgumentException ex) {
				out.println("InvalidLeaf:" + (expr.getClass()).getName());
			}
		} else if (isValidBranchNode(expr)) {
			out.print("Branch - (");
			String comp = null;
			try {
				comp = getLogicalComparator(expr);
			} catch (IllegalArgumentException ex) {
				comp = (expr.getClass()).getName();
			}
			out.print(comp);
			out.println(")");
			int numKids = expr.getSubExpressionCount();
			Expression kid = null;
			for (int i = 0; i < numKids; i++) {
				kid = getSubExpression(expr, i);
				if (kid == null) {
					for (int j = 0; j < depth + 1; j++)
						out.print("  ");
					out.print("null");
				} else {
					printTree(depth + 1, out, kid);
				}
			}
		}
	}

	/**
	 * Converts in string which may contain escapped characters into a
	 * properly interpreted version. This is needed when GSQL contains
	 * a String literal and escape characters (ie "\b").
	 */
	public static String fromStringLiteral(String in) {
		if (in == null)
			return in;

		// Check if we already have a valid GSQL (ie no backslashes).
		if (in.indexOf("\\") < 0)
			return in;

		// Loop through chars looking for backslashes to interpret.
		StringBuffer buf = new StringBuffer();
		String str;
		char ch = 0;
		int len = in.length();
		for (int i = 0; i < len; i++) {
			ch = in.charAt(i);
			// A lone backslash at the very end has nothing to escape and is copied unchanged by
			// the else branch.
			if ((ch == '\\') && ((i + 1) < len)) {
				// Skip and interpret the backslash.
				i++;
				ch = in.charAt(i);
				if (ch == 'n')
					buf.append("\n");
				else if (ch == 'r')
					buf.append("\r");
				else if (ch == 't')
					buf.append("\t");
				else if (ch == 'b')
					buf.append("\b");
				else if (ch == 'f')
					buf.append("\f");
				// Escaped wildcards are put back as they came in.
				else if (ch == '*')
					buf.append("\\*");
				else if (ch == '?')
					buf.append("\\?");
				// Escaped backslashes are put back as they came in.
				else if (ch == '\\')
					buf.append("\\\\");
				// Check for unicode specifier.
				else if (ch == 'u') {
					// Four hex digits must follow the 'u' at index i, so i+4 must be inside the
					// string. Otherwise the 'u' is kept, without its backslash.
					if (i + 4 >= len) {
						buf.append(ch);
						continue;
					}
					str = in.substring(i + 1, i + 5);
					if (!isHexString(str)) {
						buf.append(ch);
						continue;
					}
					try {
						buf.append((char) ((0xffff)&(Integer.parseInt(str, 16))));
						i = i + 4;
					} catch (NumberFormatException ex) {
						buf.append(ch);
					}
				} else if ((ch >= '0') && (ch <= '7')) {
					// Check for octal specifier.
					boolean canHaveThree = ((ch >= '0') && (ch <= '3'));
					str = String.valueOf(ch);
					// A second octal digit is taken only if it is there. The inner assignment
					// leaves ch holding the peeked character even when it is not consumed.
					if (((i + 1) < len) && (((ch = in.charAt(i + 1)) >= '0') && (ch <= '7'))) {
						i++;
						str += ch;
					}
					if (((i + 1) < len) && canHaveThree && (((ch = in.charAt(i + 1)) >= '0') && (ch <= '7'))) {
						i++;
						str += ch;
					}
					try {
						buf.append((char) ((0xffff)&(Integer.parseInt(str, 8))));
					} catch (NumberFormatException ex) {
						buf.append(str);
					}
				} else {
					buf.append(ch);
				}
			} else {
				buf.append(ch);
			}
		}

		return buf.toString();
	}

	public static boolean isHexString(String str) {
		if (str == null)
			return false;

		int len = str.length();
		char ch = 0;
		for (int i = 0; i < len; i++) {
			// Case-insensitive. An empty string passes, but the only caller here always supplies
			// four characters.
			ch = Character.toLowerCase(str.charAt(i));
			if (!((ch >= '0' && ch <= '9') || (ch >= 'a' && ch <= 'f')))
				return false;
		}

		return true;
	}

	/**
	 * Converts any necessary characters in an input String into a GSQL
	 * readable format (ie backslash "\t"). A proper GSQL will be returned
	 * that could be placed directly into a GSQL string literal,
	 * replacing the provided String.
	 */
	public static String toStringLiteral(String in) {
		if (in == null)
			return in;

		// Loop through chars looking for characters to masquerade.
		StringBuffer buf = new StringBuffer();
		String str;
		char ch = 0;
		int val = 0;
		int len = in.length();
		for (int i = 0; i < len; i++) {
			ch = in.charAt(i);
			// Start with the most common characters.
			if (ch == '\'')
				buf.append("\\\'");
			else if (ch == '\n')
				buf.append("\\n");
			else if (ch == '\r')
				buf.append("\\r");
			else if (ch == '\t')
				buf.append("\\t");
			else if (ch == '\b')
				buf.append("\\b");
			else if (ch == '\f')
				buf.append("\\f");
			else if (ch == '\\')
				buf.append("\\\\");
			// For non-extended-ASCII and non-string chars we convert to Hex.
			else if (((val = ExpressionHelper.getOrdinalValue(ch)) > 255) || (val >= 0 && val <= 31)) {
				buf.append("\\u");
				str = Integer.toHexString(val);
				while (str.length() < 4)
					str = "0" + str;
				buf.append(str);
			} else {
				buf.append(ch);
			}
		}

		// Return the new string.
		return buf.toString();
	}
    
    public static int getOrdinalValue(char ch) {
      // A char is an unsigned 16-bit value, so the result is always 0..65535 and never negative.
      return (0x0000FFFF & (int) ch);
    }

	/**
	 * Customized exception used for reporting errors while parsing
	 * expression strings.
	 */
    public static class ParseException extends IllegalArgumentException {
		
		public int line;
		public int column;
		public String token;
		public ParseException(String mesg, int line, int column, String token) {
			super(mesg);
			this.line = line;
			this.column = column;
			this.token = token;
		}
		
		public String getMessage() {
			StringBuffer buf = new StringBuffer();
				// For example, line 3, column 5 and token "x" give "[line=3,col=5] [token=x] "
				// followed by the base message.
				if (line >= 0 && column >= 0) {
					buf.append("[line=").append(line).append(",col=");
					buf.append(column).append("] ");
				} else if (line >= 0) {
					buf.append("[line=").append(line).append("] ");
				} else if (column >= 0) {
					buf.append("[col=").append(column).append("] ");
				}
			if (token != null)
				buf.append("[token=").append(token).append("] ");
			buf.append(super.getMessage());
			return buf.toString();
		}
	}

	/**
	 * Convenience method for converting an exception into a properly common
	 * exception. Always throws a ParseException except in the case of a null
	 * value.
	 */
	public static ParseException convertException(Exception excep) {
		// Prune the TokenStreamRecognitionException.
		if (excep instanceof TokenStreamRecognitionException) {
			TokenStreamRecognitionException ex = (TokenStreamRecognitionException) excep;
			// A wrapped lexer or parser error is unwrapped, so its line, column and offending
			// character are kept.
			if (ex.recog != null) {
				excep = ex.recog;
			}
		}

        if (excep instanceof NoViableAltForCharException) {
            NoViableAltForCharException ex = (NoViableAltForCharException) excep;
            throw new ParseException(
                ex.toString(), ex.getLine(), ex.getColumn(), String.valueOf(ex.foundChar));
        } else if (excep instanceof MismatchedCharException) {
            MismatchedCharException ex = (MismatchedCharException) excep;
            throw new ParseException(
                ex.toString(), ex.getLine(), ex.getColumn(), String.valueOf(ex.foundChar));
        } else if (excep instanceof RecognitionException) {
            RecognitionException ex = (RecognitionException) excep;
            throw new ParseException(
                ex.toString(), ex.getLine(), ex.getColumn(), null);
        } else {
            // -1 marks line and column as unknown, so getMessage leaves them out.
            throw new ParseException(
                excep.toString(), -1, -1, null);
        }
    }

	/**
	 * Breaks out the version portion of a version path, which has the following
	 * generic format: <path>||versionId=<version>
	 *
	 * @param path
	 *            the versionPath
	 *
	 * @return the version portion of the versionPath.
	 */
	public static String retrieveVersionFromVersionPath(String path) {
		String versionId = null;
		// path must not be null. For example, "/a/b||versionId=3?x=1" gives "3", and a path
		// without the marker gives null.
		int indexOfVersion = path.indexOf(VERSION_ID_PARM_NAME);
		if (indexOfVersion != -1) {
			versionId = path.substring(indexOfVersion
					+ VERSION_ID_PARM_NAME.length());
			int indexOfQuestionMark = versionId.indexOf('?');
			if (indexOfQuestionMark != -1) {
				versionId = versionId.substring(0, indexOfQuestionMark);
			}
		}

		return versionId;
	}

	/**
	 * Breaks out the path portion of a path, which has the following generic
	 * format: <path>||versionId=<version>
	 *
	 * @param path
	 *            the versionPath
	 *
	 * @return the path portion of the path format, if there is no path
	 *         <code>null</code> is returned.
	 */
	public static String retrievePathFromVersionPath(String path) {
		// For example, "/a/b||versionId=3" gives "/a/b". Without the marker the result is null,
		// not the whole path.
		if (path.contains(VERSION_ID_PARM_NAME)) {
			int index = path.indexOf(VERSION_ID_PARM_NAME);
			return path.substring(0, index);
		}
		return null;
	}
}
