package com.bea.p13n.expression;

/**
 * Executes an expression: validates it when a validator is given, then evaluates it.
 */
public class Executor
{
  public Object execute( Expression expression, Object data, Validator validator, Evaluator evaluator )
    throws ExpressionException
  {
    if ( validator != null )
      validator.validate( expression );
    return evaluator.evaluate( expression, data );
  }
}
