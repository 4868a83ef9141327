package com.bea.p13n.expression.operator.logical;

import com.bea.p13n.expression.ExpressionException;
import com.bea.p13n.expression.ExpressionVisitor;
import com.bea.p13n.expression.operator.Operator;

/**
 * True when both operands are true; the right-hand side is not evaluated when the left is false.
 */
public final class LogicalAnd extends Operator
{
  private static final Class[] PARAMETER_SIGNATURE = { Boolean.class, Boolean.class };

  public LogicalAnd()
  {
  }

  public LogicalAnd( Object lhs, Object rhs )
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
