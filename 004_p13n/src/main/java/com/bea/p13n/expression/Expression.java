package com.bea.p13n.expression;

import java.io.Serializable;

/**
 * A node of an expression tree. Its sub-expressions are its operands: other expressions or plain
 * values. A visitor computes or inspects the tree through {@link #accept}.
 */
public interface Expression extends Cloneable, Serializable
{
  /**
   * Accepts the visitor, which gets this node and the data object.
   */
  Object accept( ExpressionVisitor visitor, Object data ) throws ExpressionException;

  /**
   * The type each operand must have, by position; a <code>null</code> entry takes any value.
   */
  Class[] getParameterSignature();

  int getSubExpressionCount();

  Object getSubExpression( int index );

  void addSubExpression( Object subExpression );

  void setSubExpression( int index, Object subExpression );

  Object removeSubExpression( int index );

  /**
   * Data that a user of the expression attaches to this node; not part of its value.
   */
  Object getUserData();

  void setUserData( Object userData );

  /**
   * A copy of this tree: sub-expressions are copied, plain operands shared.
   */
  Object clone();
}
