package com.bea.p13n.rules.internal;

import com.bea.p13n.expression.Evaluator;
import com.bea.p13n.expression.Executor;
import com.bea.p13n.expression.Expression;
import com.bea.p13n.expression.ExpressionException;
import com.bea.p13n.expression.Validator;

import java.util.Iterator;

/**
 * What a rule does when it matches: an expression that is executed when the action fires.
 */
public interface Action extends RuleComponent
{
    int getType();

    Expression getExpression();

    Iterator getVariables();

    int getVariableCount();

    Object fire(Executor executor, Evaluator resolver) throws ExpressionException;

    Object fire(Executor executor, Validator validator, Evaluator resolver) throws ExpressionException;
}
