/*
 * Checks the rule parts: pattern and complex conditions, actions, results and the rule container.
 * Conditions are built from expression trees over Variable objects, and actions fire through an
 * Executor with an Evaluator that maps variable names to values. Further tests cover an action
 * that is validated on its first firing, conditions rejected with IllegalArgumentException, and a
 * container that refuses a second rule of the same name.
 */
package com.bea.p13n.rules.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bea.p13n.expression.Evaluator;
import com.bea.p13n.expression.Executor;
import com.bea.p13n.expression.ExpressionException;
import com.bea.p13n.expression.operator.Variable;
import com.bea.p13n.expression.operator.comparative.Equals;
import com.bea.p13n.expression.operator.comparative.GreaterThan;
import com.bea.p13n.expression.operator.logical.LogicalAnd;
import com.bea.p13n.expression.operator.string.StringSubstring;
import java.util.Collections;
import org.junit.Test;

public class RulesTest {
    /**
     * Rule has getName as its only method to implement, so a lambda that returns the name is a
     * complete rule.
     */
    private static Rule rule(String name) {
        return () -> name;
    }

    @Test
    public void ruleParts() throws Exception {
        Variable age = new Variable("age", Integer.class);
        // Both comparisons use the same age variable, which getVariable reports.
        PatternConditionImpl adult = new PatternConditionImpl(new LogicalAnd(new GreaterThan(age, 17), new GreaterThan(120, age)));
        assertEquals("age", adult.getVariable().getName());
        assertEquals(2, adult.getVariables().length);

        RuleComponentListImpl conditions = new RuleComponentListImpl();
        conditions.add(adult);
        conditions.add(new PatternConditionImpl(new Equals(new Variable("name", String.class), "ann")));
        // Empty braces make an anonymous subclass of ComplexConditionImpl.
        ComplexConditionImpl both = new ComplexConditionImpl(conditions) {};
        assertEquals(2, both.getConditionCount());
        assertSame(adult, both.getCondition(0));

        // The action has type 2 and takes the substring from 0 to 2 of name, so with name "ann" it
        // fires "an".
        ActionImpl action = new ActionImpl(2, new StringSubstring(new Variable("name", String.class), 0, 2));
        assertEquals(1, action.getVariableCount());
        assertEquals("an", action.fire(new Executor(), new Evaluator(Collections.singletonMap("name", "ann"))));

        RuleContainerImpl rules = new RuleContainerImpl();
        rules.add(rule("first"));
        rules.add(rule("second"));
        // toArray keeps the order rules were added, so index 1 names the second rule.
        ResultImpl result = new ResultImpl(action.getType(), "an", rules.toArray()[1].getName());
        assertEquals("Result [object=an, type=2, rule name=second]", result.toString());
        assertEquals(result, new ResultImpl(2, "an", "second"));
        // Type 7 comes back as 1.
        assertEquals(1, new ResultImpl(7, "an", "second").getType());
    }

    @Test
    public void actionValidatesOnItsFirstFiring() throws Exception {
        ActionImpl action = new ActionImpl(new Equals(new Variable("n", Integer.class), 1));
        // The value is the String "1" while the variable is declared Integer, so the first firing
        // fails validation.
        Evaluator wrong = new Evaluator(Collections.singletonMap("n", "1"));
        try {
            action.fire(new Executor(), wrong);
            fail();
        } catch (ExpressionException expected) {
        }
        // marked as validated: later firings run without a validator
        assertEquals(Boolean.FALSE, action.fire(new Executor(), wrong));
    }

    @Test
    public void invalidPartsAreRejected() {
        // Rejected in turn: two variables compared, two constants, one name with two types, and a
        // complex condition with no parts.
        Runnable[] bad = {
            () -> new PatternConditionImpl(new Equals(new Variable("a", String.class), new Variable("b", String.class))),
            () -> new PatternConditionImpl(new Equals("a", "b")),
            () -> new PatternConditionImpl(new Equals(new Variable("a", String.class), new Variable("a", Integer.class))),
            () -> new ComplexConditionImpl(new RuleComponentListImpl()) {},
        };
        for (Runnable r : bad) {
            try {
                r.run();
                fail();
            } catch (IllegalArgumentException expected) {
            }
        }
    }

    @Test
    public void containerKeepsTheFirstRuleOfAName() {
        RuleContainerImpl rules = new RuleContainerImpl();
        Rule first = rule("r");
        rules.add(first);
        try {
            rules.add(rule("r"));
            fail();
        } catch (IllegalArgumentException e) {
            // The message names the duplicate rule, and the first rule stays in the container.
            assertTrue(e.getMessage().contains("named r "));
        }
        assertSame(first, rules.get("r"));
        assertEquals(1, rules.size());
        // remove answers the removed rule, which leaves the container empty.
        assertSame(first, rules.remove("r"));
        assertNull(rules.get("r"));
        assertEquals(0, rules.toArray().length);
    }
}
