package com.bea.p13n.expression.operator.string;

import com.bea.p13n.expression.ExpressionException;
import com.bea.p13n.expression.ExpressionVisitor;
import com.bea.p13n.expression.operator.BinaryOperator;

/**
 * Returns the specified character from the string.
 */
public final class StringCharAt extends StringOperator implements BinaryOperator
{
  /**
   * The string comes first and the index second. The index may be any Number subclass, not only
   * Integer.
   */
  private static final Class[] PARAMETER_SIGNATURE =
  { String.class, Number.class };


  /**
   * Constructor with no arguments required by the {@link com.bea.p13n.expression.Expression} interface.
   */
  public StringCharAt()
  {
  }

  /**
   * Creates a new string charAt operation.
   * @param lhs the string to check
   * @param rhs the index of the character from the string that should be returned
   */
  public StringCharAt( Object lhs, Object rhs )
  {
    // The string becomes the left-hand side and the index the right-hand side, matching the
    // signature order.
    super( lhs, rhs );
  }

  /**
   * Returns the parameter signature for this expression.
   * @return the parameter signature
   */
  public Class[] getParameterSignature()
  {
    return PARAMETER_SIGNATURE;
  }

  /**
   * Accepts the specified visitor and data object as required by the <code>Visitor</code> pattern.
   * @param expressionVisitor the visitor
   * @param data the data object to pass to <code>visitor</code>
   * @return the visitor's return value
   * @throws ExpressionException might be thrown by the visitor
   */
  public Object accept( ExpressionVisitor expressionVisitor, Object data )
    throws ExpressionException
  {
    return expressionVisitor.visit( this, data );
  }

  /**
   * Returns the left hand side of this binary expression.
   * @return the left hand side
   */
  public Object getLeftHandSide()
  {
    return this.leftHandSide();
  }

  /**
   * Returns the right hand side of this binary expression.
   * @return the right hand side
   */
  public Object getRightHandSide()
  {
    return this.rightHandSide();
  }


}
