package com.bea.p13n.expression.operator.logical;

import com.bea.p13n.expression.ExpressionException;
import com.bea.p13n.expression.ExpressionVisitor;
import com.bea.p13n.expression.operator.Operator;

/**
 * True when its one operand is false. The operand is added as the only sub-expression.
 */
public final class LogicalNot extends Operator
{
  private static final Class[] PARAMETER_SIGNATURE = { Boolean.class };

  public LogicalNot()
  {
  }

  public Object getOperand()
  {
    return getSubExpression( 0 );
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
