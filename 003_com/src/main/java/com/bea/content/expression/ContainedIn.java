package com.bea.content.expression;

import com.bea.p13n.expression.ExpressionException;
import com.bea.p13n.expression.ExpressionVisitor;
import com.bea.p13n.expression.operator.collection.CollectionOperator;

import java.util.Collection;

/**
 * Checks that the given parameter is contained within some collection.
 * Returns false if the right hand side is not a collection.
 */
public class ContainedIn extends CollectionOperator
{
    /**
     * Parameter signature for the in operator. First parameter is that object to check for
     * and second is the collection of 'acceptable' values.
     */
    private final static Class[]PARAMETER_SIGNATURE =
        new Class[]{ Object.class , Collection.class };

    /**
     * Create an empty ContainedIn object node.
     */
    public ContainedIn()
    {
        super();
    }

    /**
     * Create a populated ContainedIn object node.
     * @param item is the property or event to compare the collection values to.
     * @param collection is the collection of values to compare the item to.
     */
    public ContainedIn( Object item, Object collection )
    {
        super( item, collection );
    }

    /**
     * The left operand may be any object; only the right must be a Collection.
     */
    public Class[] getParameterSignature()
    {
        return PARAMETER_SIGNATURE;
    }

    public Object accept( ExpressionVisitor v , Object data ) throws ExpressionException
    {
        Object lhs = getLeftHandSide();
        Object rhs = getRightHandSide();

        // Any non-collection right side, including null, gives FALSE instead of an exception.
        if ( rhs != null && rhs instanceof Collection )
        {
            // lhs may be null. Whether null is found depends on the collection's contains, and
            // collections that reject null may throw here.
            return ((Collection)rhs).contains(lhs) ?Boolean.TRUE :Boolean.FALSE;
        }

        return Boolean.FALSE;
    }
}
