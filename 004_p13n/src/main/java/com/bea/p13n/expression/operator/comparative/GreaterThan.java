package com.bea.p13n.expression.operator.comparative;

import com.bea.p13n.expression.ExpressionException;
import com.bea.p13n.expression.ExpressionVisitor;

/**
 * True when the left-hand side is greater than the right-hand side.
 */
public final class GreaterThan extends ComparativeOperator
{
  public GreaterThan()
  {
  }

  public GreaterThan( Object lhs, Object rhs )
  {
    super( lhs, rhs );
  }

  public Object accept( ExpressionVisitor visitor, Object data )
    throws ExpressionException
  {
    return visitor.visit( this, data );
  }
}
