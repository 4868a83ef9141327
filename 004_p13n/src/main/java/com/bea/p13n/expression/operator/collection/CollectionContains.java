package com.bea.p13n.expression.operator.collection;

import com.bea.p13n.expression.ExpressionException;
import com.bea.p13n.expression.ExpressionVisitor;

import java.util.Collection;

/**
 * The contains operation evaluates to true if the specified item
 * exists in the collection.
 */
public final class CollectionContains extends CollectionOperator
{
  /**
   * Operands are positional. The collection comes first, and the item to look for comes second and
   * may be of any type.
   */
  private static final Class[] PARAMETER_SIGNATURE =
  { Collection.class, Object.class };


  /**
   * Constructor with no arguments required by the {@link com.bea.p13n.expression.Expression} interface.
   */
  public CollectionContains()
  {
  }

  /**
   * Creates a new collection "contains" operation.
   * @param lhs a {@link java.util.Collection}
   * @param rhs the item to check for in the collection
   */
  public CollectionContains( Object lhs, Object rhs )
  {
    // The collection becomes the first sub-expression and the item the second, matching the order
    // of the parameter signature.
    super( lhs, rhs );
  }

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
