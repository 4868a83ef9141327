package com.bea.p13n.expression;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Makes the validators and the tree walks of expressions.
 */
public final class ExpressionFactory
{
  private ExpressionFactory()
  {
  }

  /**
   * A validator that computes operand values with the given evaluator and data object.
   */
  public static Validator createValidator( Object data, Evaluator evaluator )
  {
    return new Validator( data, evaluator );
  }

  /**
   * Walks the tree, each node before its sub-expressions, hands each node to the filter with the
   * data object, and returns the nodes that the filter accepted, in that order.
   */
  public static Iterator createIterator( Object data, VariableFilter filter, Expression expression )
    throws ExpressionException
  {
    if ( expression == null )
      throw new ExpressionException( "No expression to walk" );
    List accepted = new ArrayList();
    walk( data, filter, expression, accepted );
    return accepted.iterator();
  }

  private static void walk( Object data, VariableFilter filter, Expression expression, List accepted )
  {
    if ( filter.accept( expression, data ) )
      accepted.add( expression );
    for ( int i = 0; i < expression.getSubExpressionCount(); i++ )
      if ( expression.getSubExpression( i ) instanceof Expression )
        walk( data, filter, (Expression)expression.getSubExpression( i ), accepted );
  }
}
