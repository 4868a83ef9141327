/*
 * Node for the not-equals comparison. Its accept hands it to the visitor's NotEquals overload,
 * which Java picks from this class.
 */
package com.bea.p13n.expression.operator.comparative;

import com.bea.p13n.expression.ExpressionException;
import com.bea.p13n.expression.ExpressionVisitor;

/**
 * True when the two operands are not equal.
 */
public final class NotEquals extends ComparativeOperator
{
  public NotEquals()
  {
  }

  public NotEquals( Object lhs, Object rhs )
  {
    super( lhs, rhs );
  }

  public Object accept( ExpressionVisitor visitor, Object data )
    throws ExpressionException
  {
    return visitor.visit( this, data );
  }
}
