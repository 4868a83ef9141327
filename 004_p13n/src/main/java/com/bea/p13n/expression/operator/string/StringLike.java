package com.bea.p13n.expression.operator.string;

import com.bea.p13n.expression.ExpressionException;
import com.bea.p13n.expression.ExpressionVisitor;
import com.bea.p13n.expression.operator.BinaryOperator;

/**
 * Tests whether the specified string contains the specified substring.
 */

public class StringLike extends StringOperator implements BinaryOperator
{
  /**
   * Indicates whether the match should ignore case.
   */
  protected boolean caseInsensitiveMatch = false;


  /**
   * No arg consturctor for stringLike object
   */
  public StringLike()
  {
  }


  /**
   * Construct a stringLike where the match <b>will respect </b> case.
   * @param firstString the string to check
   * @param secondString the substring that the first string should contain
   */
  public StringLike( Object firstString, Object secondString )
  {
    this( firstString, secondString, false );
  }


  /**
   * Construct a stringLike where the <code>patternMatchIgnoreCase</code>
   * parameter indicates if stringLike should ignore case.
   * @param firstString the string to check
   * @param secondString the substring that the first string should contain
   * @param patternMatchIgnoreCase flag indicating if case should be ignored.
   */
  public StringLike( Object firstString, Object secondString, boolean patternMatchIgnoreCase )
  {
    super( firstString, secondString );
    // The flag is not a sub-expression, so equals and hashCode below have to take it into account
    // themselves.
    caseInsensitiveMatch = patternMatchIgnoreCase;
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


  /**
   * Returns the parameter signature for the stringLike expression.
   * @return The parameter signature
   */
  public Class[] getParameterSignature()
  {
    // Uses the signature inherited from StringOperator rather than declaring its own.
    return BINARY_PARAMETER_SIGNATURE;
  }


  /**
   * Indicates if the stringLike will ignore case.
   * @return boolean
   */
  public boolean isCaseInsensitiveMatch()
  {
    return caseInsensitiveMatch;
  }

  /**
   * Two nodes with equal operands but different case handling must not compare equal.
   */
  public boolean equals(Object o)
  {
    if (!super.equals(o))
    {
      return false;
    }
    // The cast assumes super.equals has already returned false for objects that are not
    // StringLike.
    return isCaseInsensitiveMatch() == ((StringLike)o).isCaseInsensitiveMatch();
  }

  /**
   * Returns a hash code value for the object.
   * @return a hash code value for this object.
   */
  public int hashCode()
  {
    // Adds 17 when case-insensitive and 31 otherwise, so equal objects keep equal hash codes while
    // the two variants usually differ. For example, a base hash of 100 gives 117 or 131.
    return super.hashCode() + (isCaseInsensitiveMatch()? 17: 31);
  }
}
