/*
 * Parses a comma-separated sort specification into a list of SortCriteria using ANTLR's LL(k)
 * parser with three tokens of lookahead. sortBy drives the parse, calling sortByClause once for
 * each non-empty clause. sortByClause appends a fresh criteria to the shared list, and then
 * property and order fill it in through getCurrentCriteria. Because getCurrentCriteria reads the
 * list's last element, property and order must only run after sortByClause has added an entry.
 * After parsing, the public list field holds the criteria in input order.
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

import com.bea.content.expression.ExpressionHelper;
import com.bea.content.expression.SortCriteria;

import java.util.LinkedList;

public class SortByParser extends LLkParser implements SortByParserTokenTypes {
	public LinkedList list = new LinkedList();

	/**
	 * Drops the first and last characters (the quotes) before unescaping, so the text "name" with
	 * its quotes (length 6) becomes name; text shorter than two characters makes substring throw.
	 */
	protected String trimLiteral(String str) {
		int len = str.length();
		return ExpressionHelper.fromStringLiteral(str.substring(1, len - 1));
	}

	/**
	 * LinkedList.getLast throws NoSuchElementException on an empty list.
	 */
	protected SortCriteria getCurrentCriteria() {
		return (SortCriteria) this.list.getLast();
	}

	protected SortByParser(TokenBuffer tokenBuf, int k) {
		super(tokenBuf, k);
		this.tokenNames = _tokenNames;
	}

	public SortByParser(TokenBuffer tokenBuf) {
		// The public constructors fix lookahead at 3.
		this(tokenBuf, 3);
	}

	protected SortByParser(TokenStream lexer, int k) {
		super(lexer, k);
		this.tokenNames = _tokenNames;
	}

	public SortByParser(TokenStream lexer) {
		this(lexer, 3);
	}

	public SortByParser(ParserSharedInputState state) {
		super(state, 3);
		this.tokenNames = _tokenNames;
	}

	public final void sortBy() throws RecognitionException, TokenStreamException {
		// Token codes: 1 is EOF, 4 is a comma, 5 is an identifier and 6 is toProperty, so empty
		// input or a leading comma is accepted.
		switch (LA(1)) {
		case 1:
		case 4:
			break;
		case 5:
		case 6:
			sortByClause();
			break;
		default:
			throw new NoViableAltException(LT(1), getFilename());
		}
		// Each comma may be followed by another comma or by EOF, so input such as a,,b or a
		// trailing comma adds no criteria for the empty slots.
		while ((LA(1) == 4)) {
			match(4);
			switch (LA(1)) {
			case 1:
			case 4:
				continue;
			case 5:
			case 6:
				sortByClause();
				continue;
			default:
				throw new NoViableAltException(LT(1), getFilename());
			}
		}
		match(1);
	}

	public final void sortByClause() throws RecognitionException, TokenStreamException {
		// The criteria is appended before property() runs so that getCurrentCriteria() returns it;
		// a clause without an order keeps the constructor's values.
		this.list.add(new SortCriteria(null, null, true));
		property();
		switch (LA(1)) {
		case 1:
		case 4:
			break;
		case 5:
			order();
			break;
		default:
			throw new NoViableAltException(LT(1), getFilename());
		}
		// toProperty("") names an empty property; its criteria is removed, so that clause has no effect.
		if (getCurrentCriteria().propertyName.length() <= 0) {
			this.list.removeLast();
		}
	}

	public final void property() throws RecognitionException, TokenStreamException {
		Token id = null;
		Token s1 = null;
		Token s2 = null;
		switch (LA(1)) {
		case 5:
			id = LT(1);
			match(5);

			SortCriteria cr = getCurrentCriteria();

			// The identifier text, for example title, is stored whole as the property name with no
			// property set.
			String str = id.getText();
			int index = -1;
			if (index >= 0) {
				cr.propertySet = str.substring(0, index);
				cr.propertyName = str.substring(index + 1);
			} else {
				cr.propertySet = null;
				cr.propertyName = str;
			}

			break;
		// Matches either toProperty("name") or toProperty("set", "name"): 7 is '(', 8 is a string
		// literal, 4 is a comma and 9 is ')'.
		case 6:
			match(6);
			match(7);
			s1 = LT(1);
			match(8);
			switch (LA(1)) {
			case 4:
				match(4);
				s2 = LT(1);
				match(8);
				break;
			case 9:
				break;
			default:
				throw new NoViableAltException(LT(1), getFilename());
			}
			match(9);

			SortCriteria cr2 = getCurrentCriteria();
			// With two literals, the first is the property set and the second is the property
			// name.
			if (s2 != null) {
				cr2.propertySet = trimLiteral(s1.getText());
				cr2.propertyName = trimLiteral(s2.getText());
			} else {
				cr2.propertySet = null;
				cr2.propertyName = trimLiteral(s1.getText());
			}

			break;
		default:
			throw new NoViableAltException(LT(1), getFilename());
		}
	}

	public final void order() throws RecognitionException, TokenStreamException {
		Token id = null;

		id = LT(1);
		match(5);
		// The match is case-insensitive and by prefix, so Descending lowercases to descending,
		// starts with desc, and sets isAscending to false.
		String str = id.getText().toLowerCase();

		if (str.startsWith("asc")) {
			getCurrentCriteria().isAscending = true;
		} else if (str.startsWith("desc")) {
			getCurrentCriteria().isAscending = false;
		} else
			throw new IllegalArgumentException("Found non ASC/DESC order tag (" + str + ")");
	}

	/**
	 * Indexed by token type code, so index 4 is "','" for COMMA and index 5 is "an identifier" for
	 * ID.
	 */
	public static final String[] _tokenNames =
		{ "<0>", "EOF", "<2>", "NULL_TREE_LOOKAHEAD", "','", "an identifier", "\"toProperty\"", "'('", "string literal", "')'", "WS", "ESC", "DIGIT", "HEX_DIGIT" };

}
