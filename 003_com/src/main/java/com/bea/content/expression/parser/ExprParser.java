/*
 * Parses a filter string such as (PropertyA > 7) and (PropertyB != null) into an Expression tree
 * by recursive descent, with three tokens of lookahead. expression() resets state and runs
 * logical(), which opens a LogicalMultiOr, and logicalAnd(), which opens a LogicalMultiAnd. Each
 * one is pushed on a stack, so the expression below it can adopt it when its rule ends. criteria()
 * handles either an optionally negated parenthesized group or a single condition; for a condition,
 * property(), comparator() and value() fill one shared LeafInfo before it becomes a child of the
 * enclosing AND. getHead() returns the outermost expression once expression() has finished.
 */
package com.bea.content.expression.parser;

import antlr.LLkParser;
import antlr.NoViableAltException;
import antlr.ParserSharedInputState;
import antlr.RecognitionException;
import antlr.Token;
import antlr.TokenBuffer;
import antlr.TokenStream;
import antlr.TokenStreamException;

import com.bea.content.expression.CollectionContainsAny;
import com.bea.content.expression.ContainedIn;
import com.bea.content.expression.ExpressionHelper;
import com.bea.content.expression.PropertyRef;
import com.bea.content.expression.RequestPropertyRef;
import com.bea.content.expression.SessionPropertyRef;
import com.bea.content.expression.UserPropertyRef;
import com.bea.content.repo.i18n.SearchExceptionTextFormatter;
import com.bea.p13n.expression.Expression;
import com.bea.p13n.expression.operator.collection.CollectionContains;
import com.bea.p13n.expression.operator.collection.CollectionContainsAll;
import com.bea.p13n.expression.operator.comparative.Equals;
import com.bea.p13n.expression.operator.comparative.GreaterOrEquals;
import com.bea.p13n.expression.operator.comparative.GreaterThan;
import com.bea.p13n.expression.operator.comparative.LessOrEquals;
import com.bea.p13n.expression.operator.comparative.LessThan;
import com.bea.p13n.expression.operator.comparative.NotEquals;
import com.bea.p13n.expression.operator.logical.LogicalMultiAnd;
import com.bea.p13n.expression.operator.logical.LogicalMultiOr;
import com.bea.p13n.expression.operator.logical.LogicalNot;
import com.bea.p13n.expression.operator.string.StringLike;
import com.bea.p13n.util.debug.Debug;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.EmptyStackException;
import java.util.LinkedList;
import java.util.Stack;

/**
 * ExprParser converts a String into an Expression hierarchy.
 *
 * Ex: (PropertyA > 7) and (PropertyB != null)
 *
 * Token types used below are the indices into _tokenNames.
 */
public class ExprParser extends LLkParser       implements ExprParserTokenTypes
{
 /**
  * Supplies the message text for the IllegalStateException and IllegalArgumentException errors
  * raised in this class.
  */
 protected static final SearchExceptionTextFormatter textFormatter = new SearchExceptionTextFormatter();
 private static final Debug debug = Debug.getInstance(ExprParser.class);


	/**
	 * Holds the open composite expressions, innermost on top. Children are added to whatever
	 * peek() returns, and each composite is popped when its rule ends.
	 */
	private Stack stack = new Stack();
	/**
	 * The first expression pushed since the last reset, which is the outermost LogicalMultiOr;
	 * setHead() ignores all later pushes.
	 */
	private Expression	head = null;
	/**
	 * Scratch record for the condition being parsed. It is created on the first condition and
	 * cleared for each later one.
	 */
	private LeafInfo leafInfo = null;

	/**
	 * Gathers the property, comparator and value of one condition as the rules read them, then
	 * builds the matching comparison expression.
	 */
	private static class LeafInfo
	{
		/**
		 * These are distinct single-bit values, but the switch statements here only compare them
		 * for equality.
		 */
		public static final int EQUALS = 0x0001;
		public static final int NOT_EQUALS = 0x0002;
		public static final int GREATER_THAN = 0x0004;
		public static final int LESS_THAN = 0x0008;
		public static final int GREATER_THAN_EQUALS = 0x0010;
		public static final int LESS_THAN_EQUALS = 0x0020;
		public static final int LIKE = 0x0040;
		public static final int CONTAINS = 0x0080;
		public static final int CONTAINS_ALL = 0x0100;
		public static final int IN = 0x0200;  
		public static final int CONTAINS_ANY = 0x0400;
		public static final int LIKE_IGNORE_CASE = 0x0800;
		public static final int USER_PROPERTY_REF = 0x1000;
		public static final int REQUEST_PROPERTY_REF = 0x2000;
		public static final int SESSION_PROPERTY_REF = 0x4000;
		
		public String propertySet;
		public String propertyName;
		/**
		 * 0xFFFF matches none of the constants, so a leaf whose comparator was never set ends at
		 * the exception after the switch in createExpression().
		 */
		public int comparator = 0xFFFF;
		/**
		 * Holds a single value, a LinkedList for a parenthesized list, or null for the null
		 * keyword.
		 */
		public Object literal;
		/**
		 * Set by prop_ref_method() and read by property_ref(); 0xFFFF means unset.
		 */
		public int propertyRefType = 0xFFFF;

		/**
		 * Throws IllegalStateException when no property name was parsed or the comparator is
		 * unset.
		 */
		Expression createExpression()
		{
			if (propertyName == null)
			{
				throw new IllegalStateException(textFormatter.invalidLeafNodeInExpr());
			}

			PropertyRef ref;
			// toProperty with two strings supplies a property set and a name; an identifier or a
			// single string supplies only a name.
			if (propertySet != null)
			{
				ref = new PropertyRef(propertySet, propertyName);
			}
			else
			{
				ref = new PropertyRef(propertyName);
			}

			switch (comparator)
			{
				// Equals and NotEquals take any literal, including null or a list, with no check.
				case EQUALS:
					return new Equals(ref, literal);

				case NOT_EQUALS:
					return new NotEquals(ref, literal);

				// Ordering, like and contains comparisons reject a list literal through
				// noCollectionAllowed(); a null literal passes.
				case GREATER_THAN:
					noCollectionAllowed();
					return new GreaterThan(ref, literal);

				case LESS_THAN:
					noCollectionAllowed();
					return new LessThan(ref, literal);

				case GREATER_THAN_EQUALS:
					noCollectionAllowed();
					return new GreaterOrEquals(ref, literal);

				case LESS_THAN_EQUALS:
					noCollectionAllowed();
					return new LessOrEquals(ref, literal);

				case LIKE:
					noCollectionAllowed();
					return new StringLike(ref, literal, false);

				case LIKE_IGNORE_CASE:
					noCollectionAllowed();
					return new StringLike(ref, literal, true);

				case CONTAINS:
					noCollectionAllowed();
					return new CollectionContains(ref, literal);

				// The next three comparators use their set form for a Collection or PropertyRef
				// literal and fall back to a single-value form otherwise. For example, containsall
				// with one string becomes CollectionContains, and in 5 becomes Equals(ref, 5).
				case CONTAINS_ALL:
					if (literal instanceof Collection || literal instanceof PropertyRef)
					{
						return new CollectionContainsAll(ref, literal);
					}
					else
					{
						return new CollectionContains(ref, literal);
					}

				case IN:
					if (literal instanceof Collection || literal instanceof PropertyRef)
					{
						return new ContainedIn(ref, literal);
					}
					else
					{
						return new Equals(ref, literal);
					}

				case CONTAINS_ANY:
					if (literal instanceof Collection || literal instanceof PropertyRef)
					{
						return new CollectionContainsAny(ref, literal);
					}
					else
					{
						return new CollectionContains(ref, literal);
					}
			}

			// Reached when comparator holds none of the handled values, such as the unset 0xFFFF.
			throw new IllegalStateException(textFormatter.invalidLeafNodeInExpr());
		}

		/**
		 * Throws IllegalArgumentException when the literal is a Collection. The inner switch only
		 * turns the comparator back into its keyword for the message.
		 */
		private void noCollectionAllowed()
		{
			if (literal == null)
			{
				return;
			}

			if (literal instanceof Collection)
			{
				String op = "uknown";
				switch (comparator)
				{
					case LIKE_IGNORE_CASE:
						op = "likeignorecase";
						break;
					case LIKE:
						op = "like";
						break;
					case GREATER_THAN:
						op = ">";
						break;
					case LESS_THAN:
						op = "<";
						break;
					case GREATER_THAN_EQUALS:
						op = ">=";
						break;
					case LESS_THAN_EQUALS:
						op = "<=";
						break;
					case CONTAINS:
						op = "contains";
						break;
				}

				throw new IllegalArgumentException(textFormatter.listNotAllowed(op));
			}
		}

		/**
		 * Once value() has installed a list, each value is appended to it; otherwise the value
		 * replaces the literal. So a null inside a list becomes an element, while a lone null
		 * leaves literal null.
		 */
		void setValue(Object o)
		{
			if (literal != null && literal instanceof Collection)
			{
				((Collection)literal).add(o);
			}
			else
			{
				literal = o;
			}
		}

		/**
		 * Drops the reference to the previous list without emptying it, so the list already given
		 * to the last built expression is not altered here.
		 */
		void clear()
		{
			propertySet = null;
			propertyName = null;
			comparator = 0xFFFF;
			propertyRefType = 0xFFFF;
			literal = null;
		}

		/**
		 * Debug text; it leaves out propertyRefType.
		 */
		@Override
		public String toString()
		{
			return "LeafInfo[propertySet=" + propertySet +
				",propertyName=" + propertyName +
				",comparator=0x" + Integer.toHexString(comparator) +
				",literal=" + literal + "]";
		}
	}
	
	/**
	 * Keeps only the first expression pushed since the last reset, so nested groups never replace
	 * the root.
	 */
	protected void setHead(Expression l)
	{
		if (head == null)
		{
			head = l;
		}
	}

	/**
	 * After expression() has run, head is the outermost OR even for one condition, so a = 1 comes
	 * back as OR(AND(a = 1)).
	 */
	public Expression getHead()
	{
		// head stays null only when no logical rule pushed anything, for example when criteria()
		// is called directly; the last condition is then built from leafInfo.
		if (head != null)
		{
			return head;
		}
		else
		{
			// Single node expression
			return leafInfo.createExpression();
		}
	}

	/**
	 * The rules below reach leafInfo only through this method, so calling them before criteria()
	 * has created it fails with the missing right-hand-side message.
	 */
	private LeafInfo getLeafInfo()
	{
		if (leafInfo == null)
		{
			throw new IllegalStateException(textFormatter.rhsMissingError());
		}
		return leafInfo;
	}

	/**
	 * Resets the stack, leafInfo and head, so nothing from an earlier parse carries into the new
	 * tree.
	 */
	private void initStack()
	{
		if(stack == null)
		{
			stack = new Stack();
		}
		else
		{
			stack.clear();
		}
		leafInfo = null;
		head = null;
	}

	/**
	 * Returns null on an empty stack instead of throwing. Callers use this to detect the outermost
	 * expression, which has no parent to join.
	 */
	private Expression peek()
	{
		try
		{
			return (Expression)stack.peek();
		}
		catch (EmptyStackException ex)
		{
			return null;
		}
	}

	/**
	 * Every push also offers the expression to setHead(), which is how the root gets recorded.
	 */
	private void push(Expression l)
	{
		setHead(l);
		stack.push(l);
	}

	private Expression pop()
	{
		return (Expression)stack.pop();
	}

	/**
	 * Drops the first and last characters of the token text (the delimiters) and decodes the rest
	 * with ExpressionHelper.fromStringLiteral. A token of length n gives its inner n-2 characters,
	 * so the text needs at least two characters.
	 */
	private String trimLiteral(String str)
	{
		int len = str.length();
		return ExpressionHelper.fromStringLiteral(str.substring(1, len-1));
	}

	/**
	 * Parses str with formatStr, or with MM/dd/yyyy HH:mm:ss z when none is given, using a new
	 * SimpleDateFormat for each call. A ParseException becomes an IllegalArgumentException that
	 * names both the text and the format used.
	 */
	private Timestamp getTimestamp(String str, String formatStr)
	{
		try
		{
			DateFormat format = (formatStr == null)
				? new SimpleDateFormat("MM/dd/yyyy HH:mm:ss z")
				: new SimpleDateFormat(formatStr);
			return new Timestamp(format.parse(str).getTime());
		}
		catch (ParseException ex)
		{
			throw new IllegalArgumentException(textFormatter.invalidTimeStringError(str, (formatStr != null) ? formatStr : "MM/dd/yyyy HH:mm:ss z"));
		}
	}

/**
 * Setting tokenNames lets the inherited error reporting print readable token names.
 */
protected ExprParser(TokenBuffer tokenBuf, int k) {
  super(tokenBuf,k);
  tokenNames = _tokenNames;
}

/**
 * The public constructors use three tokens of lookahead.
 */
public ExprParser(TokenBuffer tokenBuf) {
  this(tokenBuf,3);
}

protected ExprParser(TokenStream lexer, int k) {
  super(lexer,k);
  tokenNames = _tokenNames;
}

public ExprParser(TokenStream lexer) {
  this(lexer,3);
}

public ExprParser(ParserSharedInputState state) {
  super(state,3);
  tokenNames = _tokenNames;
}

	/**
	 * Entry point: parses one whole expression and then requires end of input, so trailing tokens
	 * raise a recognition error.
	 */
	public final void expression() throws RecognitionException, TokenStreamException {
		
		
		initStack();
		
		
		logical();
		match(Token.EOF_TYPE);
	}
	
	/**
	 * Parses or-separated logicalAnd() results into a new LogicalMultiOr, which stays on top of
	 * the stack while its children attach to it.
	 */
	protected final void logical() throws RecognitionException, TokenStreamException {
		
		
		Expression l = new LogicalMultiOr();
		push(l);
		
		logicalAnd();
		{
			_loop6:
			do {
				if ((LA(1)==4)) { // or
					match(4);
					logicalAnd();
				}
				else {
					break _loop6;
				}
				
			} while (true);
		}
		// After the pop, the new top is the enclosing LogicalNot or LogicalMultiAnd of a
		// parenthesized group. At top level peek() gives null, and the OR is reachable only
		// through head.
		pop();
		Expression parent = peek();
		if (parent != null)
		{
			parent.addSubExpression(l);
		}
		
	}
	
	/**
	 * Uses the same pattern as logical() for and-separated criteria, so and binds tighter than or:
	 * a = 1 or b = 2 and c = 3 gives OR(AND(a = 1), AND(b = 2, c = 3)).
	 */
	protected final void logicalAnd() throws RecognitionException, TokenStreamException {
		
		
		Expression l = new LogicalMultiAnd();
		push(l);
		
		criteria();
		{
			_loop10:
			do {
				if ((LA(1)==5)) { // and
					match(5);
					criteria();
				}
				else {
					break _loop10;
				}
				
			} while (true);
		}
		pop();
		Expression parent = peek();
		if (parent != null)
		{
			parent.addSubExpression(l);
		}
		
	}
	
	/**
	 * Parses either an optionally negated parenthesized group or a single condition that starts
	 * with an identifier or toProperty.
	 */
	public final void criteria() throws RecognitionException, TokenStreamException {
		
		Token  nt = null;
		
		switch ( LA(1)) {
		case 6: // not
		case 7: // '('
		{
			
			switch ( LA(1)) {
			case 6:
			{
				nt = LT(1);
				match(6);
				break;
			}
			case 7:
			{
				break;
			}
			default:
			{
				throw new NoViableAltException(LT(1), getFilename());
			}
			}
			
			// The LogicalNot is pushed before the group so the group's OR attaches to it. After
			// the closing parenthesis it is popped and attached to the enclosing AND.
			Expression not = null;
			if (nt != null)
			{
				not = new LogicalNot();
				push(not);
			}
			
			
			match(7);
			logical();
			match(8);
			
			if (not != null)
			{
				pop();
				Expression parent = peek();
				if (parent != null)
				{
					parent.addSubExpression(not);
				}
			}
			
			break;
		}
		case 9: // identifier
		case 10: // toProperty
		{
			
			// One LeafInfo serves every condition; clear() resets it before property(),
			// comparator() and value() fill it, in that order.
			if (leafInfo == null)
			{
				leafInfo = new LeafInfo();
			}
			else
			{
				leafInfo.clear();
			}
			
			property();
			comparator();
			value();
			
			// The condition is built at once and added to the AND on top, before a later condition
			// can clear leafInfo. With an empty stack it is not attached, and only getHead() can
			// build it.
			Expression parent = peek();
			if (parent != null)
			{
				parent.addSubExpression(leafInfo.createExpression());
			}
			
			
			break;
		}
		default:
		{
			throw new NoViableAltException(LT(1), getFilename());
		}
		}
	}
	
	/**
	 * Accepts a bare identifier as the property name, or toProperty with one or two string
	 * literals, where the two-argument form also sets propertySet.
	 */
	protected final void property() throws RecognitionException, TokenStreamException {
		
		Token  id = null;
		Token  s1 = null;
		Token  s2 = null;
		
		switch ( LA(1)) {
		case 9: // identifier
		{
			id = LT(1);
			match(9);
			
			String str = id.getText();
			getLeafInfo().propertyName = str;
			
			break;
		}
		case 10: // toProperty
		{
			match(10);
			match(7);
			s1 = LT(1);
			match(11);
			{
				switch ( LA(1)) {
				case 8:
				{
					break;
				}
				case 12:
				{
					match(12);
					s2 = LT(1);
					match(11);
					break;
				}
				default:
				{
					throw new NoViableAltException(LT(1), getFilename());
				}
				}
			}
			match(8);
			
			// s2 is set only when the comma branch ran, and that decides whether s1 is the set or
			// the name.
			if (s2 != null)
			{
				getLeafInfo().propertySet = trimLiteral(s1.getText());
				getLeafInfo().propertyName = trimLiteral(s2.getText());
			}
			else
			{
				getLeafInfo().propertyName = trimLiteral(s1.getText());
			}
			
			break;
		}
		default:
		{
			throw new NoViableAltException(LT(1), getFilename());
		}
		}
	}
	
	/**
	 * Records which of the twelve comparison keywords was read; value() parses the operand
	 * afterwards.
	 */
	protected final void comparator() throws RecognitionException, TokenStreamException {
		
		
		switch ( LA(1)) {
		case 13: // =
		{
			match(13);
			getLeafInfo().comparator = LeafInfo.EQUALS;
			break;
		}
		case 14: // !=
		{
			match(14);
			getLeafInfo().comparator = LeafInfo.NOT_EQUALS;
			break;
		}
		case 15: // >
		{
			match(15);
			getLeafInfo().comparator = LeafInfo.GREATER_THAN;
			break;
		}
		case 16: // <
		{
			match(16);
			getLeafInfo().comparator = LeafInfo.LESS_THAN;
			break;
		}
		case 17: // >=
		{
			match(17);
			getLeafInfo().comparator = LeafInfo.GREATER_THAN_EQUALS;
			break;
		}
		case 18: // <=
		{
			match(18);
			getLeafInfo().comparator = LeafInfo.LESS_THAN_EQUALS;
			break;
		}
		case 19: // like
		{
			match(19);
			getLeafInfo().comparator = LeafInfo.LIKE;
			break;
		}
		case 20: // likeignorecase
		{
			match(20);
			getLeafInfo().comparator = LeafInfo.LIKE_IGNORE_CASE;
			break;
		}
		case 21: // contains
		{
			match(21);
			getLeafInfo().comparator = LeafInfo.CONTAINS;
			break;
		}
		case 22: // containsall
		{
			match(22);
			getLeafInfo().comparator = LeafInfo.CONTAINS_ALL;
			break;
		}
		case 23: // containsany
		{
			match(23);
			getLeafInfo().comparator = LeafInfo.CONTAINS_ANY;
			break;
		}
		case 24: // in
		{
			match(24);
			getLeafInfo().comparator = LeafInfo.IN;
			break;
		}
		default:
		{
			throw new NoViableAltException(LT(1), getFilename());
		}
		}
	}
	
	/**
	 * Accepts one value or a parenthesized, comma-separated list. Installing the LinkedList before
	 * list() runs puts setValue() into append mode, and () gives an empty list.
	 */
	protected final void value() throws RecognitionException, TokenStreamException {
		
		
		switch ( LA(1)) {
		case 11:
		case 25:
		case 26:
		case 27:
		case 28:
		case 29:
		case 30:
		case 31:
		case 32:
		case 33:
		case 34:
		{
			single_value();
			break;
		}
		case 7: // '(' starts a list of values
		{
			match(7);
			
			getLeafInfo().literal = new LinkedList();
			
			{
				switch ( LA(1)) {
				case 11:
				case 25:
				case 26:
				case 27:
				case 28:
				case 29:
				case 30:
				case 31:
				case 32:
				case 33:
				case 34:
				{
					list();
					break;
				}
				case 8:
				{
					break;
				}
				default:
				{
					throw new NoViableAltException(LT(1), getFilename());
				}
				}
			}
			match(8);
			break;
		}
		default:
		{
			throw new NoViableAltException(LT(1), getFilename());
		}
		}
	}
	
	/**
	 * Recurses once per comma, so a list of n values nests n calls deep; each single_value() call
	 * appends one element.
	 */
	protected final void list() throws RecognitionException, TokenStreamException {
		
		
		single_value();
		{
			switch ( LA(1)) {
			case 8: // ')'
			{
				break;
			}
			case 12: // ','
			{
				match(12);
				list();
				break;
			}
			default:
			{
				throw new NoViableAltException(LT(1), getFilename());
			}
			}
		}
	}
	
	/**
	 * Converts one literal token to its Java value and passes it to setValue().
	 */
	protected final void single_value() throws RecognitionException, TokenStreamException {
		
		Token  s = null;
		Token  i = null;
		Token  f = null;
		
		switch ( LA(1)) {
		case 11: // string literal
		{
			s = LT(1);
			match(11);
			getLeafInfo().setValue(trimLiteral(s.getText()));
			break;
		}
		case 25: // integer value
		{
			i = LT(1);
			match(25);
			// Integer text becomes a Long; digits beyond the Long range raise
			// NumberFormatException.
			getLeafInfo().setValue(new Long(i.getText()));
			break;
		}
		case 26: // floating point value
		{
			f = LT(1);
			match(26);
			// Floating-point text becomes a Double.
			getLeafInfo().setValue(new Double(f.getText()));
			break;
		}
		case 27: // null
		{
			match(27);
			getLeafInfo().setValue(null);
			break;
		}
		case 28: // now
		case 29: // toDate
		{
			date_literal();
			break;
		}
		case 30: // true
		case 31: // false
		{
			boolean_literal();
			break;
		}
		case 32: // userProperty
		case 33: // requestProperty
		case 34: // sessionProperty
		{
			property_ref();
			break;
		}
		default:
		{
			throw new NoViableAltException(LT(1), getFilename());
		}
		}
	}
	
	/**
	 * now becomes a fixed Timestamp taken when the text is parsed.
	 */
	protected final void date_literal() throws RecognitionException, TokenStreamException {
		
		Token  s1 = null;
		Token  s2 = null;
		
		switch ( LA(1)) {
		case 28: // now
		{
			match(28);
			getLeafInfo().setValue(new Timestamp(System.currentTimeMillis()));
			break;
		}
		case 29: // toDate
		{
			
			// toDate with one argument uses the default format; with two, the first argument is
			// the pattern and the second is the date text.
			String formatStr = null;
			
			match(29);
			match(7);
			s1 = LT(1);
			match(11);
			{
				switch ( LA(1)) {
				case 8:
				{
					break;
				}
				case 12:
				{
					match(12);
					s2 = LT(1);
					match(11);
					break;
				}
				default:
				{
					throw new NoViableAltException(LT(1), getFilename());
				}
				}
			}
			match(8);
			
			String str = trimLiteral(s1.getText());
			
			// With two arguments the first one is the date format
			if (s2 != null)
			{
				formatStr = trimLiteral(s1.getText());
				str = trimLiteral(s2.getText());
			}
			
			getLeafInfo().setValue(getTimestamp(str, formatStr));
			
			break;
		}
		default:
		{
			throw new NoViableAltException(LT(1), getFilename());
		}
		}
	}
	
	protected final void boolean_literal() throws RecognitionException, TokenStreamException {
		
		
		switch ( LA(1)) {
		case 30: // true
		{
			match(30);
			getLeafInfo().setValue(Boolean.TRUE);
			break;
		}
		case 31: // false
		{
			match(31);
			getLeafInfo().setValue(Boolean.FALSE);
			break;
		}
		default:
		{
			throw new NoViableAltException(LT(1), getFilename());
		}
		}
	}
	
	/**
	 * Expects a reference keyword followed by exactly two string arguments, the property set and
	 * the property name. These are wrapped in the reference type that prop_ref_method() chose.
	 */
	protected final void property_ref() throws RecognitionException, TokenStreamException {
		
		Token  s1 = null;
		Token  s2 = null;
		
		prop_ref_method();
		match(7);
		s1 = LT(1);
		match(11);
		match(12);
		s2 = LT(1);
		match(11);
		match(8);
		
		String propSet = trimLiteral(s1.getText());
		String prop = trimLiteral(s2.getText());
		
		LeafInfo leafInfo = getLeafInfo();
		switch(leafInfo.propertyRefType)
		{
			case LeafInfo.USER_PROPERTY_REF:
				leafInfo.setValue(new UserPropertyRef(propSet, prop));
				break;
			case LeafInfo.REQUEST_PROPERTY_REF:
				leafInfo.setValue(new RequestPropertyRef(propSet, prop));
				break;
			case LeafInfo.SESSION_PROPERTY_REF:
				leafInfo.setValue(new SessionPropertyRef(propSet, prop));
				break;
			// Reports a propertyRefType outside the three reference kinds.
			default:
			   throw new IllegalArgumentException(textFormatter.propRefTypeError(leafInfo.propertyRefType));
		}
	}
	
	/**
	 * Records which of the three reference keywords was read, for property_ref() to use.
	 */
	protected final void prop_ref_method() throws RecognitionException, TokenStreamException {
		
		
		switch ( LA(1)) {
		case 32: // userProperty
		{
			match(32);
			getLeafInfo().propertyRefType = LeafInfo.USER_PROPERTY_REF;
			break;
		}
		case 33: // requestProperty
		{
			match(33);
			getLeafInfo().propertyRefType = LeafInfo.REQUEST_PROPERTY_REF;
			break;
		}
		case 34: // sessionProperty
		{
			match(34);
			getLeafInfo().propertyRefType = LeafInfo.SESSION_PROPERTY_REF;
			break;
		}
		default:
		{
			throw new NoViableAltException(LT(1), getFilename());
		}
		}
	}
	
	
	/**
	 * Indexed by token type: entry 4 is or, 5 is and, 7 and 8 are the parentheses and 11 is a
	 * string literal, matching the numbers tested with LA(1).
	 */
	public static final String[] _tokenNames = {
		"<0>",
		"EOF",
		"<2>",
		"NULL_TREE_LOOKAHEAD",
		"or",
		"and",
		"not",
		"'('",
		"')'",
		"an identifier",
		"\"toProperty\"",
		"string literal",
		"','",
		"=",
		"!=",
		">",
		"<",
		">=",
		"<=",
		"\"like\"",
		"\"likeignorecase\"",
		"\"contains\"",
		"\"containsall\"",
		"\"containsany\"",
		"\"in\"",
		"an integer value",
		"an floating point value",
		"\"null\"",
		"\"now\"",
		"\"toDate\"",
		"\"true\"",
		"\"false\"",
		"\"userProperty\"",
		"\"requestProperty\"",
		"\"sessionProperty\"",
		"WS",
		"ESC",
		"DIGIT",
		"HEX_DIGIT",
		"EXPONENT"
	};
	
	}
