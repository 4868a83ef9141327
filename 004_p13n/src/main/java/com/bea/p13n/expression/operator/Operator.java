/*
 * Base of the expression nodes. It keeps the operands in one ordered list that subclasses fill in
 * their constructors, and subclasses supply the signature and accept. Equality, hashing and the
 * printed form come from the exact class and the operand list. clone deep-copies nested
 * expressions and list operands.
 */
package com.bea.p13n.expression.operator;

import com.bea.p13n.expression.Expression;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Base class of the expression nodes: holds the operands (sub-expressions) in order. Two
 * operators are equal when they are of the same class with equal operands.
 */
public abstract class Operator implements Expression
{
  /**
   * Index 0 is the left-hand side and 1 the right. The field is not final because clone replaces
   * it.
   */
  private ArrayList subExpressions = new ArrayList();

  /**
   * Transient, so it is null after deserialization. It is left out of equals and hashCode, and
   * clone shares it by reference.
   */
  private transient Object userData;

  public int getSubExpressionCount()
  {
    return subExpressions.size();
  }

  public Object getSubExpression( int index )
  {
    return subExpressions.get( index );
  }

  public void addSubExpression( Object subExpression )
  {
    subExpressions.add( subExpression );
  }

  public void setSubExpression( int index, Object subExpression )
  {
    subExpressions.set( index, subExpression );
  }

  public Object removeSubExpression( int index )
  {
    return subExpressions.remove( index );
  }

  /**
   * The first operand.
   */
  protected Object leftHandSide()
  {
    // Throws IndexOutOfBoundsException on a node made with a no-argument constructor before any
    // operand is added.
    return getSubExpression( 0 );
  }

  /**
   * The second operand.
   */
  protected Object rightHandSide()
  {
    return getSubExpression( 1 );
  }

  public Object getUserData()
  {
    return userData;
  }

  public void setUserData( Object userData )
  {
    this.userData = userData;
  }

  /**
   * Copies the operand list; sub-expressions are cloned, and list operands copied, since callers
   * edit those in place.
   */
  public Object clone()
  {
    try
    {
      Operator copy = (Operator)super.clone();
      // super.clone copies the field reference, so without this new list, edits to the copy would
      // change the original.
      copy.subExpressions = new ArrayList( subExpressions.size() );
      for ( int i = 0; i < subExpressions.size(); i++ )
      {
        Object o = subExpressions.get( i );
        // Strings, Class objects and List types other than these two are shared, not copied.
        if ( o instanceof Expression )
          o = ((Expression)o).clone();
        else if ( o instanceof ArrayList )
          o = new ArrayList( (List)o );
        else if ( o instanceof LinkedList )
          o = new LinkedList( (List)o );
        copy.subExpressions.add( o );
      }
      return copy;
    }
    catch ( CloneNotSupportedException e )
    {
      // Expression extends Cloneable, so super.clone does not throw here.
      throw new IllegalStateException( e );
    }
  }

  public boolean equals( Object o )
  {
    // Needs the exact same class, so GreaterThan(a, b) never equals LessThan(a, b).
    return o != null && o.getClass() == getClass()
        && subExpressions.equals( ((Operator)o).subExpressions );
  }

  public int hashCode()
  {
    return getClass().getName().hashCode() * 31 + subExpressions.hashCode();
  }

  public String toString()
  {
    // GreaterThan with operands 1 and 2 prints "GreaterThan(1, 2)". Nested nodes print
    // recursively.
    StringBuilder sb = new StringBuilder( getClass().getSimpleName() ).append( '(' );
    for ( int i = 0; i < subExpressions.size(); i++ )
      sb.append( i == 0 ? "" : ", " ).append( subExpressions.get( i ) );
    return sb.append( ')' ).toString();
  }
}
