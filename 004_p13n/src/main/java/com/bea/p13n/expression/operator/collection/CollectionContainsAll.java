package com.bea.p13n.expression.operator.collection;

import com.bea.p13n.expression.ExpressionException;
import com.bea.p13n.expression.ExpressionVisitor;

import java.util.Collection;

/**
 * The contains all operation evaluates to true if all of the items in the
 * second collection exist in the first.
 */
public class CollectionContainsAll extends CollectionOperator
{
  /**
   * Both operands must be collections. Per the class comment, the items of the second are looked
   * for in the first.
   */
  private static final Class[] PARAMETER_SIGNATURE =
  { Collection.class, Collection.class };


  /**
   * Constructor with no arguments required by the {@link com.bea.p13n.expression.Expression} interface.
   */
  public CollectionContainsAll()
  {
  }

  /**
   * Creates a new collection "contains all" operation.
   * @param firstCollection one of two {@link java.util.Collection}s
   * @param secondCollection the other of two {@link java.util.Collection}s
   */
  public CollectionContainsAll( Object firstCollection, Object secondCollection )
  {
    // Order matters here. The first collection is the container and the second holds the items
    // searched for, so swapping the arguments changes what is tested.
    super( firstCollection, secondCollection );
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
