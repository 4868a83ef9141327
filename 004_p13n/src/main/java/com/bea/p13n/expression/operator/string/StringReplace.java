package com.bea.p13n.expression.operator.string;

import com.bea.p13n.expression.ExpressionException;
import com.bea.p13n.expression.ExpressionVisitor;

/**
 * Replaces a character in a string with another character.
 */
public final class StringReplace extends StringOperator
{
  /**
   * There are three positional operands: the string, the character to find, and the character that
   * replaces it.
   */
  private static final Class[] PARAMETER_SIGNATURE =
  { String.class, Character.class, Character.class };


  /**
   * Constructor with no arguments required by the {@link com.bea.p13n.expression.Expression} interface.
   */
  public StringReplace()
  {
  }

  /**
   * Creates a new string replace operation.
   * @param string the original string
   * @param oldChar the character in the original string
   * @param newChar the character that should replace oldChar in the original string
   */
  public StringReplace( Object string, Object oldChar, Object newChar )
  {
    // Sub-expressions are added directly because this operator takes three operands. The order
    // must match the parameter signature.
    addSubExpression( string );
    addSubExpression( oldChar );
    addSubExpression( newChar );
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

}
