package com.bea.p13n.expression.operator;

import com.bea.p13n.expression.ExpressionException;
import com.bea.p13n.expression.ExpressionVisitor;

/**
 * A visitor that also takes operators defined outside this package, which have no method of
 * their own in {@link ExpressionVisitor}.
 */
public interface OperatorVisitor extends ExpressionVisitor
{
  Object visit( Operator operator, Object data ) throws ExpressionException;
}
