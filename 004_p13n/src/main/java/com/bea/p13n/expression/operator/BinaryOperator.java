package com.bea.p13n.expression.operator;

/**
 * An operator with two operands, the left-hand and the right-hand side.
 */
public interface BinaryOperator
{
  Object getLeftHandSide();

  Object getRightHandSide();
}
