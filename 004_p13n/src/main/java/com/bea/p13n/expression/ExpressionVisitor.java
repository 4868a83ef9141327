/*
 * Declares one overloaded visit method for each built-in node class. Each node's accept calls
 * visitor.visit(this, data), and Java picks the overload from the static type of this, so the call
 * reaches the method for that exact class without instanceof checks. The data object is passed
 * through unchanged, and the returned Object is whatever the implementation computes. Operators
 * that have no method here go through OperatorVisitor's visit(Operator, data) instead.
 */
package com.bea.p13n.expression;

import com.bea.p13n.expression.operator.Variable;
import com.bea.p13n.expression.operator.collection.CollectionContains;
import com.bea.p13n.expression.operator.collection.CollectionContainsAll;
import com.bea.p13n.expression.operator.comparative.Equals;
import com.bea.p13n.expression.operator.comparative.GreaterOrEquals;
import com.bea.p13n.expression.operator.comparative.GreaterThan;
import com.bea.p13n.expression.operator.comparative.LessOrEquals;
import com.bea.p13n.expression.operator.comparative.LessThan;
import com.bea.p13n.expression.operator.comparative.NotEquals;
import com.bea.p13n.expression.operator.logical.LogicalAnd;
import com.bea.p13n.expression.operator.logical.LogicalMultiAnd;
import com.bea.p13n.expression.operator.logical.LogicalMultiOr;
import com.bea.p13n.expression.operator.logical.LogicalNot;
import com.bea.p13n.expression.operator.logical.LogicalOr;
import com.bea.p13n.expression.operator.string.StringCharAt;
import com.bea.p13n.expression.operator.string.StringLike;
import com.bea.p13n.expression.operator.string.StringReplace;
import com.bea.p13n.expression.operator.string.StringSubstring;

/**
 * Visitor of the expression tree: one method for each kind of node, called from the node's
 * <code>accept</code>.
 */
public interface ExpressionVisitor
{
  /**
   * Reached from Variable.accept. The name and class to resolve are the node's two operands, read
   * with getName and getClassType; the name may be null.
   */
  Object visit( Variable variable, Object data ) throws ExpressionException;

  Object visit( Equals equals, Object data ) throws ExpressionException;

  Object visit( NotEquals notEquals, Object data ) throws ExpressionException;

  Object visit( GreaterThan greaterThan, Object data ) throws ExpressionException;

  Object visit( GreaterOrEquals greaterOrEquals, Object data ) throws ExpressionException;

  Object visit( LessThan lessThan, Object data ) throws ExpressionException;

  Object visit( LessOrEquals lessOrEquals, Object data ) throws ExpressionException;

  /**
   * LogicalAnd's comment promises that the right-hand side is skipped when the left is false, so
   * an implementation has to evaluate the operands itself, left first, inside this method.
   */
  Object visit( LogicalAnd and, Object data ) throws ExpressionException;

  Object visit( LogicalOr or, Object data ) throws ExpressionException;

  Object visit( LogicalNot not, Object data ) throws ExpressionException;

  /**
   * LogicalMultiAnd may have no operands, and its comment then asks for true. Its signature has
   * one Boolean entry per operand.
   */
  Object visit( LogicalMultiAnd and, Object data ) throws ExpressionException;

  Object visit( LogicalMultiOr or, Object data ) throws ExpressionException;

  Object visit( CollectionContains contains, Object data ) throws ExpressionException;

  Object visit( CollectionContainsAll containsAll, Object data ) throws ExpressionException;

  Object visit( StringLike like, Object data ) throws ExpressionException;

  Object visit( StringCharAt charAt, Object data ) throws ExpressionException;

  Object visit( StringReplace replace, Object data ) throws ExpressionException;

  Object visit( StringSubstring substring, Object data ) throws ExpressionException;
}
