/*
 * Base of the two-operand collection operators. The two-argument constructor adds lhs, then rhs,
 * as operands 0 and 1, and the getters read them back.
 */
package com.bea.p13n.expression.operator.collection;

import com.bea.p13n.expression.operator.BinaryOperator;
import com.bea.p13n.expression.operator.Operator;

/**
 * Base class of the binary operators on collections.
 */
public abstract class CollectionOperator extends Operator implements BinaryOperator
{
  protected CollectionOperator()
  {
  }

  protected CollectionOperator( Object lhs, Object rhs )
  {
    addSubExpression( lhs );
    addSubExpression( rhs );
  }

  public Object getLeftHandSide()
  {
    return leftHandSide();
  }

  public Object getRightHandSide()
  {
    return rightHandSide();
  }
}
