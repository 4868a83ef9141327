package com.bea.p13n.expression.operator.string;

import com.bea.p13n.expression.operator.Operator;

/**
 * Base class of the operators on strings.
 */
public abstract class StringOperator extends Operator
{
  /**
   * Signature of an operator on two strings.
   */
  protected static final Class[] BINARY_PARAMETER_SIGNATURE = { String.class, String.class };

  protected StringOperator()
  {
  }

  protected StringOperator( Object lhs, Object rhs )
  {
    addSubExpression( lhs );
    addSubExpression( rhs );
  }
}
