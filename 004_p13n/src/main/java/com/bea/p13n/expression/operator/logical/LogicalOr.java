package com.bea.p13n.expression.operator.logical;

import com.bea.p13n.expression.ExpressionException;
import com.bea.p13n.expression.ExpressionVisitor;
import com.bea.p13n.expression.operator.Operator;

/**
 * True when either operand is true; the right-hand side is not evaluated when the left is true.
 */
public final class LogicalOr extends Operator
{
  private static final Class[] PARAMETER_SIGNATURE = { Boolean.class, Boolean.class };

  public LogicalOr()
  {
  }

  public LogicalOr( Object lhs, Object rhs )
  {
    addSubExpression( lhs );
    addSubExpression( rhs );
  }

  public Class[] getParameterSignature()
  {
    return PARAMETER_SIGNATURE;
  }

  public Object accept( ExpressionVisitor visitor, Object data )
    throws ExpressionException
  {
    return visitor.visit( this, data );
  }
}
