package com.bea.p13n.expression.operator.string;

import com.bea.p13n.expression.ExpressionException;
import com.bea.p13n.expression.ExpressionVisitor;

/**
 * Returns a substring from the original string, using the two integers as
 * start and stop indices.
 */
public final class StringSubstring extends StringOperator
{
  /**
   * The operands are the string, the begin index and the end index. Both indices may be any Number
   * subclass.
   */
  private static final Class[] PARAMETER_SIGNATURE =
  { String.class, Number.class, Number.class };


  /**
   * Constructor with no arguments required by the {@link com.bea.p13n.expression.Expression} interface.
   */
  public StringSubstring()
  {
  }

  /**
   * Creates a new string substring operation
   * @param string the string to extract a substring from
   * @param beginIndex the starting index
   * @param endIndex the ending index
   */
  public StringSubstring( Object string, Object beginIndex, Object endIndex )
  {
    // Sub-expressions are added directly because there are three operands. The order must match
    // the parameter signature.
    addSubExpression( string );
    addSubExpression( beginIndex );
    addSubExpression( endIndex );
  }

  /**
   * Returns the parameter signature of this operator.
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

}
