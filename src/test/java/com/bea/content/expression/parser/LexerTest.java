/*
 * Drives the generated ExprLexer and SortByLexer on strings, without their parsers. tokens()
 * prints each token as the name of its type constant plus its text, finding the names by
 * reflection over the parser's token-types class. error() drains a lexer until it fails and
 * unwraps the RecognitionException, so the test can check the offending or expected character and
 * its line and column.
 */
package com.bea.content.expression.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import antlr.MismatchedCharException;
import antlr.NoViableAltForCharException;
import antlr.RecognitionException;
import antlr.Token;
import antlr.TokenStream;
import antlr.TokenStreamRecognitionException;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;

/**
 * The query and sort-by lexers give the tokens ExprParser and SortByParser read, and the errors that
 * ExpressionHelper.convertException turns into a ParseException with line and column.
 */
public class LexerTest {
    private static String tokens(TokenStream lexer, Class<?> types) throws Exception {
        Map<Integer, String> names = new HashMap<Integer, String>();
        for (Field f : types.getFields()) {
            // getInt(null) reads static int constants without an instance. If two constants had
            // the same value, the later field's name would win.
            names.put(f.getInt(null), f.getName());
        }
        StringBuilder b = new StringBuilder();
        // The EOF token ends the loop and is left out of the result.
        for (Token t = lexer.nextToken(); t.getType() != Token.EOF_TYPE; t = lexer.nextToken()) {
            b.append(names.get(t.getType())).append('[').append(t.getText()).append("] ");
        }
        // trim drops the space after the last token.
        return b.toString().trim();
    }

    @Test
    public void queryAndSortByStringsGiveTheParsersTokens() throws Exception {
        // The expected tokens show that a leading minus and an exponent belong to one
        // FLOAT_LITERAL, and that string literals keep their quotes and backslash escapes in
        // either quote style. The newline is skipped like other whitespace. "d<now" splits into
        // three tokens without spaces. Keyword token names are lower-case while the text keeps the
        // input's case, as with "NULL" and "containsAll".
        assertEquals("ID[age] GE[>=] FLOAT_LITERAL[-2.5e3] AND[&&] NOT[!] LPAREN[(] ID[tags] "
                + "LITERAL_containsall[containsAll] LPAREN[(] STRING_LITERAL['a'] COMMA[,] "
                + "STRING_LITERAL['it\\'s'] RPAREN[)] OR[||] LITERAL_toProperty[toProperty] LPAREN[(] "
                + "STRING_LITERAL[\"set\"] COMMA[,] STRING_LITERAL['n'] RPAREN[)] EQ[==] INT_LITERAL[7] "
                + "RPAREN[)] AND[&&] ID[n] NE[!=] LITERAL_null[NULL] AND[&&] ID[d] LT[<] "
                + "LITERAL_now[now]",
            tokens(new ExprLexer(new StringReader("age >= -2.5e3 && !(tags containsAll ('a', 'it\\'s')"
                + " || toProperty(\"set\",'n') == 7) &&\n n != NULL && d<now")), ExprParserTokenTypes.class));
        // In the sort-by lexer "desc" is a plain ID, so only the parser gives it its meaning as an
        // order word.
        assertEquals("ID[cm_modifiedDate] ID[desc] COMMA[,] LITERAL_toProperty[toProperty] LPAREN[(] "
                + "STRING_LITERAL['set'] COMMA[,] STRING_LITERAL['name'] RPAREN[)]",
            tokens(new SortByLexer(new StringReader("cm_modifiedDate desc, toProperty('set', 'name')")),
                SortByParserTokenTypes.class));
    }

    private static RecognitionException error(TokenStream lexer) throws Exception {
        try {
            // The empty body only pulls tokens until the lexer throws or reaches EOF.
            while (lexer.nextToken().getType() != Token.EOF_TYPE) {
            }
        } catch (TokenStreamRecognitionException e) {
            // The lexer wraps its character-level error, and recog holds the original with its
            // position.
            return e.recog;
        }
        // Getting here means the whole string lexed. fail throws, so the return only satisfies the
        // compiler.
        fail("no error");
        return null;
    }

    @Test
    public void malformedStringsGiveTheErrorAndWhere() throws Exception {
        NoViableAltForCharException bad = (NoViableAltForCharException)
            error(new ExprLexer(new StringReader("a = 1 &&\n b = #")));
        assertEquals("#@2:6", bad.foundChar + "@" + bad.getLine() + ":" + bad.getColumn());
        MismatchedCharException open = (MismatchedCharException)
            error(new ExprLexer(new StringReader("a = 'open")));
        // "a = 'open" has 9 characters, so the missing closing quote is expected at column 10, one
        // past the end.
        assertEquals("'@1:10", (char) open.expecting + "@" + open.getLine() + ":" + open.getColumn());
        // A single "|" is an error because the lexer expects a second "|" to make "||".
        assertEquals('|', ((MismatchedCharException) error(new ExprLexer(new StringReader("a = 1 | b = 2")))).expecting);
        assertEquals('$', ((NoViableAltForCharException) error(new SortByLexer(new StringReader("a $")))).foundChar);
    }
}
