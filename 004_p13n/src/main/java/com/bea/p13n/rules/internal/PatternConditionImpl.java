package com.bea.p13n.rules.internal;

import com.bea.p13n.expression.Expression;
import com.bea.p13n.expression.operator.Variable;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * <code>PatternCondition</code> implementation
 */
public class PatternConditionImpl extends AbstractRuleComponent
    implements PatternCondition 
{
    /**
     * The Variable bound to when the pattern is matched successfully.
     */
    private Variable[] bindingVariables;
    
    /**
     * The constructor for try to create a PatternCondition base on a given
     * Expression. The complete Expression is required to contain only one
     * type of Variable. If the expression contains more than one free
     * Variable or the Variable type is mismatched, an IllegalArgumentException
     * will be thrown.
     * 
     * @param expression Expression to match against.
     **/
    PatternConditionImpl(Expression expression) 
    {
        if (expression == null)
        {
            throw new IllegalArgumentException();
        }
        // get the variable map and check if there is only one free variable,
        Map freeVariableMap = getFreeVariableMap(expression);
        // Each map value is a list of occurrences of one free variable. The first occurrence
        // becomes the binding.
        Iterator iter = freeVariableMap.values().iterator();
        // we need at least one Variable to bind the Expression to.
        if (!iter.hasNext())
        {
            throw new IllegalArgumentException();
        }
        List vlist = (List)iter.next();
        // The first occurrence supplies the class type and name that the others must match.
        Variable binding = (Variable)vlist.get(0);

        // get the class type of the one and only Variable
        Class aclass = binding.getClassType();
        int size = vlist.size();
        if (size > 1)
        {
            for (int i=1;i<size;i++)
            {
                // get the other variable with the same name
                Variable variable = (Variable)vlist.get(i);
                // class of the Variable should be the same
                if ( !aclass.equals(variable.getClassType()) )
                {
                    // Every occurrence must have exactly the same class type.
                    throw new IllegalArgumentException();
                }
                // variable names need to be the same
                // Note: the variable with a null name will be taken
                // to be the same
                String variableName = variable.getName();
                // A later occurrence with a null name always passes. If the binding's name is
                // null, any named later occurrence fails.
                if ( variableName!=null && !variableName.equals(binding.getName()) )
                {
                    throw new IllegalArgumentException();
                }
            }
        }
        // It is only allowed that one type of Variable is present in
        // the Expression.
        if (iter.hasNext())
        {
            // A second map entry means a second distinct variable, which is not allowed.
            throw new IllegalArgumentException();
        }
        // the binding variable
        bindingVariables = new Variable[vlist.size()];
        // Holds every occurrence. Index 0 is the binding returned by getVariable.
        bindingVariables = (Variable[])vlist.toArray(bindingVariables);
        // The expression is stored only after all checks have passed.
        addExpression(0, expression);
    }

    public Variable getVariable()
    {
        return bindingVariables[0];
    }

    public Variable[] getVariables()
    {
        // Returns the internal array itself, so changes made by callers affect this condition.
        return bindingVariables;
    }

    /**
     * Return the Expression associated with this pattern condition.
     *
     * @return the Expression to evaluate.
     **/
    public Expression getExpression() 
    {
        return getExpression(0);
    }
}
