/*
 * Evaluates expression trees through an Executor with a validator and an Evaluator. The tests
 * check operator results, comparison and logic rules, wildcard matching, error reporting, cloning
 * and equality. Variables are resolved from the map given to the Evaluator; the one-argument run
 * uses a null map. The tests expect numbers to compare across Integer, Long and Double, and like
 * matching to cover the whole string and be case sensitive unless its flag is set. Bad operands,
 * missing values and wrong types must all surface as ExpressionException.
 */
package com.bea.p13n.expression;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bea.p13n.expression.operator.Variable;
import com.bea.p13n.expression.operator.collection.CollectionContains;
import com.bea.p13n.expression.operator.collection.CollectionContainsAll;
import com.bea.p13n.expression.operator.comparative.Equals;
import com.bea.p13n.expression.operator.comparative.GreaterThan;
import com.bea.p13n.expression.operator.comparative.LessOrEquals;
import com.bea.p13n.expression.operator.comparative.NotEquals;
import com.bea.p13n.expression.operator.logical.LogicalAnd;
import com.bea.p13n.expression.operator.logical.LogicalMultiAnd;
import com.bea.p13n.expression.operator.logical.LogicalNot;
import com.bea.p13n.expression.operator.logical.LogicalOr;
import com.bea.p13n.expression.operator.string.StringCharAt;
import com.bea.p13n.expression.operator.string.StringLike;
import com.bea.p13n.expression.operator.string.StringReplace;
import com.bea.p13n.expression.operator.string.StringSubstring;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.Test;

public class ExpressionTest {
    /**
     * Validates and executes e with the same evaluator used for both steps; the second argument to
     * execute is always null here.
     */
    private static Object run(Expression e, Evaluator evaluator) throws ExpressionException {
        return new Executor().execute(e, null, ExpressionFactory.createValidator(null, evaluator), evaluator);
    }

    private static Object run(Expression e) throws ExpressionException {
        return run(e, new Evaluator(null));
    }

    @Test
    public void operatorsEvaluateThroughTheVisitor() throws Exception {
        List<String> tags = Arrays.asList("a", "b", "c");
        // The multi-and yields TRUE only if every sub-expression added below is true; each one
        // exercises a different operator.
        LogicalMultiAnd all = new LogicalMultiAnd();
        all.addSubExpression(new CollectionContains(tags, "b"));
        all.addSubExpression(new CollectionContainsAll(tags, Arrays.asList("c", "a")));
        // charAt index 1 of hello is e, compared against a char literal.
        all.addSubExpression(new Equals(new StringCharAt("hello", 1), 'e'));
        all.addSubExpression(new StringLike(new StringReplace("a.b.c", '.', '/'), "A/*", true));
        // Substring 0 to 6 of personalize is person, so the end index is exclusive.
        all.addSubExpression(new Equals(new StringSubstring("personalize", 0, 6), "person"));
        // user resolves to ann from the evaluator's map.
        all.addSubExpression(new Equals(new Variable("user", String.class), "ann"));
        assertEquals(Boolean.TRUE, run(all, new Evaluator(Collections.singletonMap("user", "ann"))));

        assertEquals(Boolean.FALSE, run(new CollectionContains(tags, "z")));
        assertEquals(Boolean.FALSE, run(new CollectionContainsAll(tags, Arrays.asList("a", "z"))));
        assertEquals("a/b/c", run(new StringReplace("a.b.c", '.', '/')));
    }

    @Test
    public void comparisonsAndLogic() throws Exception {
        // Integer 1 equals Long 1, and Long 2 exceeds Double 1.5, so values compare numerically
        // across types.
        assertEquals(Boolean.TRUE, run(new Equals(1, 1L)));
        assertEquals(Boolean.TRUE, run(new GreaterThan(2L, 1.5)));
        // b <= a is false because strings compare lexicographically.
        assertEquals(Boolean.FALSE, run(new LessOrEquals("b", "a")));
        // A null left side compares as not equal to a rather than throwing.
        assertEquals(Boolean.TRUE, run(new NotEquals(null, "a")));
        LogicalNot not = new LogicalNot();
        // true AND false is false, false OR false is false, and NOT of that gives TRUE.
        not.addSubExpression(new LogicalOr(false, new LogicalAnd(true, false)));
        assertEquals(Boolean.TRUE, run(not));
    }

    @Test
    public void likeMatchesTheWholeStringWithWildcards() throws Exception {
        // ? matches one character and * any run, so rep?rt.* matches report.txt.
        assertEquals(Boolean.TRUE, run(new StringLike("report.txt", "rep?rt.*")));
        assertEquals(Boolean.FALSE, run(new StringLike("Report", "report")));
        // Matching is anchored, so report inside a report does not match.
        assertEquals(Boolean.FALSE, run(new StringLike("a report", "report")));
        // A backslash escapes the star, so the pattern matches only a literal a*b.
        assertEquals(Boolean.TRUE, run(new StringLike("a*b", "a\\*b")));
        assertEquals(Boolean.FALSE, run(new StringLike("axb", "a\\*b")));
    }

    @Test
    public void errorsAreExpressionExceptions() {
        Expression[] bad = {
            new StringCharAt("abc", "1"),                      // operand of the wrong type
            new LogicalNot(),                                  // operand missing
            new Equals(new Variable("x", String.class), "a"),  // no value for x
            new Equals(new Variable("n", Integer.class), 1),   // value of the wrong class
            new GreaterThan("a", 1),                           // not comparable
        };
        // n is bound to the string 1 rather than an Integer, which gives the wrong-class case; x
        // stays unbound.
        Evaluator evaluator = new Evaluator(Collections.singletonMap("n", "1"));
        for (Expression e : bad) {
            try {
                run(e, evaluator);
                // Reached only if run did not throw; the expression's text names the failing case.
                fail(e.toString());
            } catch (ExpressionException expected) {
            }
        }
    }

    @Test
    public void cloneCopiesOperandsAndEqualityFollowsThem() {
        // Kept mutable so a change made through the copy can be checked against this original
        // list.
        List<String> values = new ArrayList<>(Arrays.asList("/a"));
        Equals e = new Equals(new StringSubstring("abc", 0, 1), values);
        // The clone equals and hashes like the original until its operands change.
        Equals copy = (Equals) e.clone();
        assertEquals(e, copy);
        assertEquals(e.hashCode(), copy.hashCode());
        ((List<String>) copy.getRightHandSide()).set(0, "/b");
        ((StringSubstring) copy.getLeftHandSide()).setSubExpression(2, 2);
        // Changing the copy's list and substring left the original's list and end index 1 as
        // before, so the clone holds its own copies of both operands.
        assertEquals("/a", values.get(0));
        assertEquals(1, ((StringSubstring) e.getLeftHandSide()).getSubExpression(2));
        assertNotEquals(e, copy);
        // The case-insensitivity flag takes part in equality.
        assertFalse(new StringLike("a", "b", true).equals(new StringLike("a", "b", false)));
        assertTrue(new StringLike("a", "b", true).equals(new StringLike("a", "b", true)));
    }
}
