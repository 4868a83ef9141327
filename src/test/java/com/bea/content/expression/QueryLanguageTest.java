/*
 * Parses query strings with ExpressionHelper and sort-by strings with SortCriteria, then reads the
 * parsed tree back by sub-expression index and by left- and right-hand sides. One test realizes
 * references against a fake PropertyProvider. One checks the position and token each parse error
 * reports. One checks that a keyword Search keeps its keyword across a read and write of its
 * context params. The tests share no state.
 */
package com.bea.content.expression;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bea.p13n.expression.Expression;
import com.bea.p13n.expression.operator.comparative.Equals;
import com.bea.p13n.expression.operator.comparative.GreaterThan;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;

import testsupport.Fakes;

/** The content query language and sort-by strings, parsed as a search parses them. */
public class QueryLanguageTest {
    @Test
    public void queriesAndSortStringsParse() throws Exception {
        // The top-level "&&" has two children: index 0 is the "age > 10" comparison, and index 1
        // is the parenthesized "||", whose children are the "in" and the "=" in source order.
        Expression demo = ExpressionHelper.parse("age > 10 && (city in ('a','b') || cm_role = 'Admin')");
        Expression age = (Expression) demo.getSubExpression(0);
        Expression either = (Expression) demo.getSubExpression(1);
        assertTrue(ExpressionHelper.isValidBranchNode(demo) && age instanceof GreaterThan);
        assertEquals("age>10", ExpressionHelper.getLeftHandSide(age).getPropertyName() + ">"
            + ExpressionHelper.getRightHandSide(age));
        assertTrue(either.getSubExpression(0) instanceof ContainedIn && either.getSubExpression(1) instanceof Equals);
        // The right-hand side of "in" is the list of the quoted values with their quotes removed.
        assertEquals(Arrays.asList("a", "b"), ExpressionHelper.getRightHandSide((Expression) either.getSubExpression(0)));

        Expression refs = ExpressionHelper.parse("toProperty('doc','title') like 'A*' && "
            + "day >= toDate('yyyy-MM-dd', '2020-01-02') && day < now && owner = userProperty('Profile', 'name')");
        // realize resolves toProperty, toDate, now and userProperty. The fake's getProperty joins
        // its three arguments with dots, so the userProperty clause becomes "user.Profile.name",
        // as the last check of this block expects.
        ExpressionHelper.realize(refs, Fakes.of(PropertyProvider.class,
            Map.of("getProperty", (java.util.function.Function<Object[], Object>) a -> a[0] + "." + a[1] + "." + a[2])));
        assertEquals("doc", ExpressionHelper.getLeftHandSide((Expression) refs.getSubExpression(0)).getPropertySet());
        // toDate uses the pattern given in the query, so the expected Timestamp is
        // SimpleDateFormat's parse of the same string with the same pattern, which is midnight
        // local time.
        assertEquals(new Timestamp(new SimpleDateFormat("yyyy-MM-dd").parse("2020-01-02").getTime()),
                     ExpressionHelper.getRightHandSide((Expression) refs.getSubExpression(1)));
        // now takes the clock's value, so only its type is checked.
        assertTrue(ExpressionHelper.getRightHandSide((Expression) refs.getSubExpression(2)) instanceof Timestamp);
        assertEquals("user.Profile.name", ExpressionHelper.getRightHandSide((Expression) refs.getSubExpression(3)));

        // The order word matches in any case ("desc", "ASC"). A clause without one, like the
        // toProperty one, is ascending.
        SortCriteria[] sort = SortCriteria.getSortCriteria("cm_modifiedDate desc, toProperty('set','name'), cm_nodeName ASC");
        assertEquals("cm_modifiedDate false, set.name true, cm_nodeName true", sort[0].propertyName + " "
            + sort[0].isAscending + ", " + sort[1].propertySet + "." + sort[1].propertyName + " " + sort[1].isAscending
            + ", " + sort[2].propertyName + " " + sort[2].isAscending);
        // an empty property's clause has no effect, its order word included
        sort = SortCriteria.getSortCriteria("cm_nodeName desc, toProperty('') asc");
        assertEquals("1 cm_nodeName false", sort.length + " " + sort[0].propertyName + " " + sort[0].isAscending);
        // When the only clause is empty the result is an empty array, not null.
        assertEquals(0, SortCriteria.getSortCriteria("toProperty('') desc").length);
    }

    @Test
    public void malformedStringsGetTheParseError() {
        try {
            ExpressionHelper.parse("age > 10 &&\n city = #");
            fail("bad character");
        } catch (ExpressionHelper.ParseException e) {
            assertEquals("2:9 #", e.line + ":" + e.column + " " + e.token);
        }
        try {
            // The Search constructor parses its query, so the parse error comes from the
            // constructor. An unclosed parenthesis is found at end of input, where there is no
            // token.
            new Search("age > 10 && (city = 'a'");
            fail("unclosed parenthesis");
        } catch (ExpressionHelper.ParseException e) {
            assertTrue(e.getMessage(), e.line == 1 && e.token == null);
        }
        try {
            // Sort-by errors come as IllegalArgumentException, not ParseException, and the message
            // names the bad character.
            SortCriteria.getSortCriteria("name $");
            fail("bad sort");
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("$"));
        }
    }

    @Test
    public void keywordSearchesKeepKeywordPathAndParams() {
        // The "<sp:kw>" prefix makes this a keyword search. The text after it, apostrophe
        // included, becomes the keyword context param, and the search path becomes
        // /SharePointRepository.
        Search kw = new Search(5, (SortCriteria[]) null, "<sp:kw> don't");
        assertEquals("don't", kw.getContextParam(SearchTranslator.SHAREPOINT_KEYWORD));
        assertEquals(Arrays.asList("/SharePointRepository"), Arrays.asList(kw.getSearchPaths()));
        // Writing back the map that was read must keep the keyword param.
        kw.setContextParams(kw.getContextParams());
        assertEquals("don't", kw.getContextParam(SearchTranslator.SHAREPOINT_KEYWORD));
    }
}
