package com.bea.p13n.expression;

/**
 * Thrown when an expression can't be evaluated, validated or traversed.
 */
public class ExpressionException extends Exception
{
  public ExpressionException( String message )
  {
    super( message );
  }
}
