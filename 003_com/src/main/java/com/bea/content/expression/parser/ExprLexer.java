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
import java.util.HashMap;
import java.util.Map;

/**
 * Splits a query string into the tokens ExprParser reads (ExprParserTokenTypes).
 * <ul>
 * <li>{@code ||} or, {@code &&} and, {@code !} not, {@code ( ) ,}, and the comparators
 * {@code = == != > < >= <=};</li>
 * <li>identifiers (a letter or '_', then letters, digits, '_' or '.'); one that spells a keyword
 * in any case is that keyword: toProperty, like, likeignorecase, contains, containsall,
 * containsany, in, null, now, toDate, true, false, userProperty, requestProperty,
 * sessionProperty;</li>
 * <li>string literals in single or double quotes; a backslash keeps the next character in the
 * literal, and the token text keeps the quotes and the escapes (the parser unescapes);</li>
 * <li>integers, and floating point numbers (with a '.' or an exponent), optionally negative.</li>
 * </ul>
 * White space is skipped. Any other character is a NoViableAltForCharException, a string with no
 * end a MismatchedCharException; both reach the parser wrapped in a
 * TokenStreamRecognitionException.
 */
public class ExprLexer extends CharScanner implements ExprParserTokenTypes {

    private static final Map<String, Integer> KEYWORDS = new HashMap<String, Integer>();

    static {
        String[] words = {"toProperty", "like", "likeignorecase", "contains", "containsall",
            "containsany", "in", "null", "now", "toDate", "true", "false", "userProperty",
            "requestProperty", "sessionProperty"};
        int[] types = {LITERAL_toProperty, LITERAL_like, LITERAL_likeignorecase, LITERAL_contains,
            LITERAL_containsall, LITERAL_containsany, LITERAL_in, LITERAL_null, LITERAL_now,
            LITERAL_toDate, LITERAL_true, LITERAL_false, LITERAL_userProperty,
            LITERAL_requestProperty, LITERAL_sessionProperty};
        for (int i = 0; i < words.length; i++) {
            KEYWORDS.put(words[i].toLowerCase(), types[i]);
        }
    }

    public ExprLexer(Reader in) {
        super(new CharBuffer(in));
    }

    public Token nextToken() throws TokenStreamException {
        try {
            while (true) {
                resetText();
                char c = LA(1);
                if (c == EOF_CHAR) {
                    uponEOF();
                    return makeToken(Token.EOF_TYPE);
                }
                if (c == ' ' || c == '\t' || c == '\f' || c == '\r' || c == '\n') {
                    whiteSpace();
                    continue;
                }
                Token token = makeToken(token(c));
                token.setText(getText());
                return token;
            }
        } catch (RecognitionException e) {
            throw new TokenStreamRecognitionException(e);
        } catch (CharStreamException e) {
            throw new TokenStreamException(e.getMessage());
        }
    }

    /**
     * Reads the token that starts with c and gives its type.
     */
    private int token(char c) throws RecognitionException, CharStreamException {
        switch (c) {
            case '(': consume(); return LPAREN;
            case ')': consume(); return RPAREN;
            case ',': consume(); return COMMA;
            case '|': consume(); match('|'); return OR;
            case '&': consume(); match('&'); return AND;
            case '=': consume(); optional('='); return EQ;
            case '>': consume(); return optional('=') ? GE : GT;
            case '<': consume(); return optional('=') ? LE : LT;
            case '!': consume(); return optional('=') ? NE : NOT;
            case '\'':
            case '"': stringLiteral(c); return STRING_LITERAL;
        }
        if (Character.isLetter(c) || c == '_') {
            do {
                consume();
                c = LA(1);
            } while (Character.isLetterOrDigit(c) || c == '_' || c == '.');
            Integer keyword = KEYWORDS.get(getText().toLowerCase());
            return keyword != null ? keyword : ID;
        }
        if (isDigit(c) || ((c == '-' || c == '.') && (isDigit(LA(2)) || LA(2) == '.'))) {
            return number();
        }
        throw new NoViableAltForCharException(c, getFilename(), getLine(), getColumn());
    }

    private boolean optional(char c) throws CharStreamException {
        if (LA(1) != c) {
            return false;
        }
        consume();
        return true;
    }

    private static boolean isDigit(char c) {
        return c >= '0' && c <= '9';
    }

    private void whiteSpace() throws CharStreamException {
        char c = LA(1);
        consume();
        if (c == '\n' || (c == '\r' && LA(1) != '\n')) {
            newline();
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
            if (c == '\\') {
                if (LA(1) == EOF_CHAR) {
                    throw new MismatchedCharException(EOF_CHAR, quote, false, this);
                }
                consume();
            } else if (c == '\n') {
                newline();
            }
        }
        consume();
    }

    /**
     * ['-'] digits ['.' digits] [('e'|'E') ['+'|'-'] digits], with at least one digit before the
     * exponent.
     */
    private int number() throws RecognitionException, CharStreamException {
        boolean isFloat = false;
        optional('-');
        boolean digits = digits();
        if (optional('.')) {
            isFloat = true;
            digits |= digits();
        }
        if (!digits) {
            throw new NoViableAltForCharException(LA(1), getFilename(), getLine(), getColumn());
        }
        if (LA(1) == 'e' || LA(1) == 'E') {
            isFloat = true;
            consume();
            if (!optional('+')) {
                optional('-');
            }
            matchRange('0', '9');
            digits();
        }
        return isFloat ? FLOAT_LITERAL : INT_LITERAL;
    }

    private boolean digits() throws CharStreamException {
        boolean any = false;
        while (isDigit(LA(1))) {
            consume();
            any = true;
        }
        return any;
    }
}
