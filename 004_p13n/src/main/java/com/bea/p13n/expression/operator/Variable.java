package com.bea.p13n.expression.operator;

import com.bea.p13n.expression.ExpressionException;
import com.bea.p13n.expression.ExpressionVisitor;

/**
 * A named placeholder for a value of a given class, supplied when the expression is evaluated.
 * The name and the class are its two operands, so equality and copies follow them.
 */
public class Variable extends Operator
{
  private static final Class[] PARAMETER_SIGNATURE = { String.class, Class.class };

  /**
   * @param name the variable's name (may be null)
   * @param classType the class of the values it stands for
   */
  public Variable( String name, Class classType )
  {
    addSubExpression( name );
    addSubExpression( classType );
  }

  public String getName()
  {
    return (String)getSubExpression( 0 );
  }

  public Class getClassType()
  {
    return (Class)getSubExpression( 1 );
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
