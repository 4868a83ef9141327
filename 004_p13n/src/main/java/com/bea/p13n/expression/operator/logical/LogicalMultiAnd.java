package com.bea.p13n.expression.operator.logical;

import com.bea.p13n.expression.ExpressionException;
import com.bea.p13n.expression.ExpressionVisitor;
import com.bea.p13n.expression.operator.Operator;

import java.util.Arrays;

/**
 * True when all of its operands are true (and when it has none); stops at the first false one.
 */
public final class LogicalMultiAnd extends Operator
{
  public LogicalMultiAnd()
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
