/*
 * Token type codes used by SortByParser's switch cases and indexed into its _tokenNames table.
 */
package com.bea.content.expression.parser;

public interface SortByParserTokenTypes {
	int EOF = 1;
	int NULL_TREE_LOOKAHEAD = 3;
	int COMMA = 4;
	int ID = 5;
	int LITERAL_toProperty = 6;
	int LPAREN = 7;
	int STRING_LITERAL = 8;
	int RPAREN = 9;
	int WS = 10;
	int ESC = 11;
	int DIGIT = 12;
	int HEX_DIGIT = 13;
}
