package com.bea.content.expression;

import com.bea.p13n.expression.ExpressionException;
import com.bea.p13n.expression.ExpressionVisitor;
import com.bea.p13n.expression.operator.collection.CollectionOperator;

import java.util.Collection;
import java.util.Iterator;

/**
 * Tests whether the left hand collection contains any of the values in the right hand collection.
 * Returns false if either side is not a collection.
 */
public class CollectionContainsAny extends CollectionOperator
{
    /**
     * Parameter signature for the containsAny operator. First parameter is the collection
     * to search in and second is the collection of values to test against.
     */
    private final static Class[]PARAMETER_SIGNATURE =
        new Class[]{ Collection.class , Collection.class };

    /**
     * Constructs an empty <code>CollectionContainsAny</code> node.
     */
    public CollectionContainsAny()
    {
        super();
    }

    /**
     * Constructs a <code>CollectionContainsAny</code> node.
     *
     * @param lhs the collection to search in
     * @param collection the collection of values to check for
     */
    public CollectionContainsAny( Object lhs , Object collection )
    {
        super( lhs , collection );
    }

    /**
     * Declares both operands as Collections. accept still checks the runtime types and does not
     * rely on this signature.
     */
    public Class[] getParameterSignature()
    {
        return PARAMETER_SIGNATURE;
    }

    /**
     * The visitor and data are unused; the result depends only on the two operands.
     */
    public Object accept( ExpressionVisitor v , Object data ) throws ExpressionException
    {
        Object lhs = getLeftHandSide();
        Object rhs = getRightHandSide();

        // A null or non-collection value on either side yields FALSE rather than an exception.
        if ( lhs != null && lhs instanceof Collection &&
             rhs != null && rhs instanceof Collection )
        {
            Collection c = (Collection)lhs;

            // Stops at the first right-hand value the left collection contains, so an empty right
            // collection gives FALSE. Membership follows the left collection's contains method.
            Iterator i = ((Collection)rhs).iterator();
            while ( i.hasNext() )
            {
                if ( c.contains( i.next() ) )
                {
                    return Boolean.TRUE;
                }
            }
        }

        return Boolean.FALSE;
    }
}
