/*
 * Turns a sort-by string into tokens one at a time: nextToken skips white space, then picks the
 * token kind from the first character and reads the rest with the scanner's LA and consume.
 */
package com.bea.content.expression.parser;

import antlr.CharBuffer;
import antlr.CharScanner;
import antlr.CharStreamException;
import antlr.MismatchedCharException;
import antlr.NoViableAltForCharException;
import antlr.RecognitionException;
import antlr.Token;
import antlr.TokenStreamException;
import antlr.TokenStreamRecognitionException;

import java.io.Reader;

/**
 * Splits a sort-by string, such as {@code cm_modifiedDate desc, toProperty('set', 'name')}, into
 * the tokens SortByParser reads (SortByParserTokenTypes): {@code , ( )}, identifiers (a letter or
 * '_', then letters, digits, '_' or '.'; "toProperty" in any case is the keyword), and string
 * literals in single or double quotes, read as ExprLexer reads them. White space is skipped; any
 * other character is a NoViableAltForCharException, wrapped in a TokenStreamRecognitionException.
 */
public class SortByLexer extends CharScanner implements SortByParserTokenTypes {

    public SortByLexer(Reader in) {
        super(new CharBuffer(in));
    }

    public Token nextToken() throws TokenStreamException {
        try {
            while (true) {
                // Clears the text buffer on every pass, so skipped white space never becomes part
                // of the next token's text.
                resetText();
                char c = LA(1);
                int type;
                if (c == EOF_CHAR) {
                    uponEOF();
                    return makeToken(Token.EOF_TYPE);
                } else if (c == ' ' || c == '\t' || c == '\f' || c == '\r' || c == '\n') {
                    consume();
                    // A \r followed by \n counts as one line break: the \r is skipped without
                    // newline(), and the \n then calls it.
                    if (c == '\n' || (c == '\r' && LA(1) != '\n')) {
                        newline();
                    }
                    continue;
                } else if (c == ',' || c == '(' || c == ')') {
                    consume();
                    type = c == ',' ? COMMA : c == '(' ? LPAREN : RPAREN;
                } else if (c == '\'' || c == '"') {
                    stringLiteral(c);
                    type = STRING_LITERAL;
                } else if (Character.isLetter(c) || c == '_') {
                    // The first character is already known to be a letter or '_', so it is
                    // consumed before the test; '.' may follow, so "a.b" is one ID.
                    do {
                        consume();
                        c = LA(1);
                    } while (Character.isLetterOrDigit(c) || c == '_' || c == '.');
                    // The test is on the whole text, so "toProperty" and "TOPROPERTY" are the
                    // keyword but "toProperty.x" is an ID.
                    type = getText().equalsIgnoreCase("toProperty") ? LITERAL_toProperty : ID;
                } else {
                    throw new NoViableAltForCharException(c, getFilename(), getLine(), getColumn());
                }
                Token token = makeToken(type);
                token.setText(getText());
                return token;
            }
        } catch (RecognitionException e) {
            throw new TokenStreamRecognitionException(e);
        } catch (CharStreamException e) {
            throw new TokenStreamException(e.getMessage());
        }
    }

    private void stringLiteral(char quote) throws RecognitionException, CharStreamException {
        consume();
        while (LA(1) != quote) {
            char c = LA(1);
            if (c == EOF_CHAR) {
                throw new MismatchedCharException(c, quote, false, this);
            }
            consume();
            // A backslash takes the next character unread, so an escaped quote does not end the
            // literal; a backslash at end of input is reported as a missing quote.
            if (c == '\\') {
                if (LA(1) == EOF_CHAR) {
                    throw new MismatchedCharException(EOF_CHAR, quote, false, this);
                }
                consume();
            } else if (c == '\n') {
                newline();
            }
        }
        // Consumes the closing quote, so the token text keeps both quotes.
        consume();
    }
}
