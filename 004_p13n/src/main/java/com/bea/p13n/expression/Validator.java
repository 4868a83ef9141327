package com.bea.p13n.expression;

import com.bea.p13n.expression.operator.Variable;

/**
 * Checks an expression tree before it is executed: each node has as many operands as its
 * parameter signature names, each operand's value (computed by the evaluator) is of the type
 * the signature asks, and each variable's value is of the variable's class. A null value passes.
 * Made by {@link ExpressionFactory#createValidator}.
 */
public class Validator
{
  private final Object data;

  private final Evaluator evaluator;

  Validator( Object data, Evaluator evaluator )
  {
    this.data = data;
    this.evaluator = evaluator;
  }

  public void validate( Expression expression ) throws ExpressionException
  {
    Class[] signature = expression.getParameterSignature();
    int count = expression.getSubExpressionCount();
    if ( signature.length != count )
      throw new ExpressionException( expression + ": takes " + signature.length + " operands, has " + count );
    for ( int i = 0; i < count; i++ )
    {
      Object operand = expression.getSubExpression( i );
      if ( operand instanceof Expression )
        validate( (Expression)operand );
      if ( signature[i] != null && signature[i] != Object.class )
        check( expression, "operand " + i, evaluator.evaluate( operand, data ), signature[i] );
    }
    if ( expression instanceof Variable && ((Variable)expression).getClassType() != null )
      check( expression, "value", evaluator.evaluate( expression, data ), ((Variable)expression).getClassType() );
  }

  private static void check( Expression expression, String what, Object value, Class type )
    throws ExpressionException
  {
    if ( value != null && !type.isInstance( value ) )
      throw new ExpressionException( expression + ": " + what + " is a " + value.getClass().getName()
          + ", not a " + type.getName() );
  }
}
