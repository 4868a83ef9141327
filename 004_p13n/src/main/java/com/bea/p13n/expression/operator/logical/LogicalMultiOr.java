package com.bea.p13n.expression.operator.logical;

import com.bea.p13n.expression.ExpressionException;
import com.bea.p13n.expression.ExpressionVisitor;
import com.bea.p13n.expression.operator.Operator;

import java.util.Arrays;

/**
 * True when any of its operands is true; stops at the first true one.
 */
public final class LogicalMultiOr extends Operator
{
  public LogicalMultiOr()
  {
  }

  /**
   * Any number of operands, each a Boolean.
   */
  public Class[] getParameterSignature()
  {
    Class[] signature = new Class[getSubExpressionCount()];
    Arrays.fill( signature, Boolean.class );
    return signature;
  }

  public Object accept( ExpressionVisitor visitor, Object data )
    throws ExpressionException
  {
    return visitor.visit( this, data );
  }
}
