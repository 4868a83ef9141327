/*
 * Integer token type codes for the expression language: boolean operators, parentheses, comparison
 * operators, keyword operators such as like, contains and in, literals of several kinds, and
 * property lookups. No constant has the value 2.
 */
package com.bea.content.expression.parser;

public interface ExprParserTokenTypes {
	int EOF = 1;
	int NULL_TREE_LOOKAHEAD = 3;
	int OR = 4;
	int AND = 5;
	int NOT = 6;
	int LPAREN = 7;
	int RPAREN = 8;
	int ID = 9;
	int LITERAL_toProperty = 10;
	int STRING_LITERAL = 11;
	int COMMA = 12;
	int EQ = 13;
	int NE = 14;
	int GT = 15;
	int LT = 16;
	int GE = 17;
	int LE = 18;
	int LITERAL_like = 19;
	int LITERAL_likeignorecase = 20;
	int LITERAL_contains = 21;
	int LITERAL_containsall = 22;
	int LITERAL_containsany = 23;
	int LITERAL_in = 24;
	/**
	 * The last five constants (WS through EXPONENT) name lexical pieces such as whitespace,
	 * escapes and digits.
	 */
	int INT_LITERAL = 25;
	int FLOAT_LITERAL = 26;
	int LITERAL_null = 27;
	int LITERAL_now = 28;
	int LITERAL_toDate = 29;
	int LITERAL_true = 30;
	int LITERAL_false = 31;
	int LITERAL_userProperty = 32;
	int LITERAL_requestProperty = 33;
	int LITERAL_sessionProperty = 34;
	int WS = 35;
	int ESC = 36;
	int DIGIT = 37;
	int HEX_DIGIT = 38;
	int EXPONENT = 39;
}
