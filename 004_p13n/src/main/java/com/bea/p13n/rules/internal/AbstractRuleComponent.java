package com.bea.p13n.rules.internal;

import com.bea.p13n.expression.Expression;
import com.bea.p13n.expression.ExpressionException;
import com.bea.p13n.expression.ExpressionFactory;
import com.bea.p13n.expression.VariableFilter;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * This is a base class for implementations of a RuleComponent, such as PatternCondition
 */
public abstract class AbstractRuleComponent implements RuleComponent 
{
    /**
     * We hold the expressions of the rule component in a list.
     */
    private List expressionList = new LinkedList();

    /**
     * No-op Constructor.
     */
    AbstractRuleComponent() {  }

    /**
     * Get the expression at index expressionNum, 0 based
     */
    public Expression getExpression(int expressionNum)
    {
        // An out-of-range index throws IndexOutOfBoundsException from the list.
        return (Expression)expressionList.get(expressionNum);
    }

    /**
     * Get the number of expressions of this rule component.
     */
    public int getExpressionCount()
    {
        return expressionList.size();
    }
    
    /**
     * Add an additional expression to the set of expressions.
     */
    protected void addExpression(int expressionNum, Expression expression)
    {
        // Inserts and shifts later expressions up by one. The index must be between 0 and the
        // current count.
        expressionList.add(expressionNum, expression);
    }


    /**
     * Add an additional expression to the set of expressions.
     */
    protected void addExpression(Expression expression)
    {
        expressionList.add(expression);
    }
    

    /**
     * Returns the free variable map of the expression; throws a RuntimeException
     * carrying the cause if the expression could not be traversed.
     */
    static Map getFreeVariableMap(Expression e)
    {
        VariableFilter variableFilter = new VariableFilter();
        try
        {
            // Only the state collected in the filter is used afterwards. The returned value is
            // discarded.
            ExpressionFactory.createIterator(null, variableFilter, e);
        }
        catch (ExpressionException ex)
        {
            // Callers get an unchecked exception carrying the cause when traversal fails.
            throw new RuntimeException("Could not traverse expression to collect free variables", ex);
        }
        return variableFilter.getFreeVariableMap();
    }
    
    /**
     * Yields one Variable per map entry: the first occurrence in that entry's list.
     */
    class BindingVariableIterator implements Iterator
    {
        private Iterator freeVariableIterator;
        
        BindingVariableIterator(Map freeVariableMap)
        {
            // get the iterator over lists of free variables
            freeVariableIterator = freeVariableMap.values().iterator();
        }
        
        public boolean hasNext()
        {
            return freeVariableIterator.hasNext();
        }
        
        public Object next()
        {
            // get the next list of free variables ...
            LinkedList list = (LinkedList)freeVariableIterator.next();
            // ... and return the first variable from that list
            return list.get(0);
        }
        
        public void remove()
        {
            throw new UnsupportedOperationException();
        }
    }
}
