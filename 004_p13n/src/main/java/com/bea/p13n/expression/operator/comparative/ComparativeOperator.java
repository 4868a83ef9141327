package com.bea.p13n.expression.operator.comparative;

import com.bea.p13n.expression.operator.BinaryOperator;
import com.bea.p13n.expression.operator.Operator;

/**
 * The <code>ComparativeOperator</code> class is the base class of all the binary comparative
 * expressions.
 */

public abstract class ComparativeOperator
    extends Operator
    implements BinaryOperator
{
  /**
   * Any two objects are accepted. Subclasses override getParameterSignature to narrow or drop
   * these constraints.
   */
  private static final Class[] PARAMETER_SIGNATURE = { Object.class, Object.class };

  /**
   * Required no-arg constructor
   */
  protected ComparativeOperator()
  {
  }


  /**
   * Constructs a binary comparative object operator with the given left-hand side and right-hand
   * side values.
   * @param lhs the left-hand side expression
   * @param rhs the right-hand side expression
   */
  protected ComparativeOperator( Object lhs, Object rhs )
  {
    // The order of addition decides which operand is the left-hand side and which is the right.
    // Keep lhs first.
    addSubExpression( lhs );
    addSubExpression( rhs );
  }


  /**
   * Returns the left-hand side of this operator.
   * @return the left-hand side of the operator
   */
  public final Object getLeftHandSide()
  {
    return leftHandSide();
  }


  /**
   * Returns the right-hand side of this operator.
   * @return the right-hand side of the operator.
   */
  public final Object getRightHandSide()
  {
    return rightHandSide();
  }


  /**
   * Returns the parameter signature for this operand.
   * @return the parameter signature.
   */
  public Class[] getParameterSignature()
  {
    return PARAMETER_SIGNATURE;
  }

}
