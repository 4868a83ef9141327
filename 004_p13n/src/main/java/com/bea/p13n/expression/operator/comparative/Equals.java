package com.bea.p13n.expression.operator.comparative;

import com.bea.p13n.expression.ExpressionException;
import com.bea.p13n.expression.ExpressionVisitor;

/**
 * The <code>Equals</code> expression will evaluate to true
 * if the two objects returned by the two sub-expressions are
 * equal.
 */
public final class Equals extends ComparativeOperator
{
  /**
   * Null entries mean no type constraint on either operand, unlike the Object.class pair in
   * ComparativeOperator.
   */
  private static final Class[] parameterSignature = { null, null };


  /**
   * Required no-arg constructor
   */
  public Equals()
  {
  }


  /**
   * Construct an equals expression.  Evaluation will result
   * in <code>true</code> of the two sub-expressions are equal.
   * @param lhs Left-hand side expression
   * @param rhs Right-hand side expression
   */
  public Equals( Object lhs, Object rhs )
  {
    super( lhs, rhs );
  }


  /**
   * The <code>Equals</code> class can take any two objects as
   * compare.
   * @return two <code>null</code> entries indicating no constraints.
   */
  public Class[] getParameterSignature()
  {
    // The same static array is returned to every caller, so a caller that modifies it affects all
    // Equals instances.
    return parameterSignature;
  }


  /**
   * Accept the visitor.
   * @param equalsVisitor the visitor
   * @param data the data object to pass to the visitor
   * @return the visitor's return value
   * @throws ExpressionException might be thrown by the visitor
   */
  public Object accept( ExpressionVisitor equalsVisitor, Object data )
    throws ExpressionException
  {
    return equalsVisitor.visit( this, data );
  }
}
