package com.bea.p13n.rules.internal;

import com.bea.p13n.expression.Expression;
import com.bea.p13n.expression.operator.Variable;

/**
 * A condition on one expression with one free variable, bound when the pattern matches.
 */
public interface PatternCondition extends Condition
{
    Variable getVariable();

    Variable[] getVariables();

    Expression getExpression();
}
