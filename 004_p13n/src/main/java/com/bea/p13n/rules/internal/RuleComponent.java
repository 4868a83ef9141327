package com.bea.p13n.rules.internal;

import com.bea.p13n.expression.Expression;

/**
 * A part of a rule (a condition or an action) made of expressions.
 */
public interface RuleComponent
{
    Expression getExpression(int expressionNum);

    int getExpressionCount();
}
