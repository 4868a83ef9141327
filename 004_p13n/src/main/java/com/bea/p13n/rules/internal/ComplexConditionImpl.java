package com.bea.p13n.rules.internal;

import java.util.Iterator;

/**
 * This class allows more complex conditions based on multiple nested
 * conditions. This class encapsulates a simple list of
 * rule component Conditions and does no particular interpretation of the
 * semantics of the rule.  Derived classes must give meaning
 * to the conditions as a whole.  Note that this class is abstract
 * so that instances of it may not be created.
 * <p>
 * This class covers only containment of Conditions,
 * and does not have any evaluation methods.
 *
 * @see PatternCondition
 *
 */
public abstract class ComplexConditionImpl extends AbstractRuleComponent
    implements ComplexCondition 
{
    /**
     * Keeps the caller's list itself, so later changes to that list are visible here.
     */
    private RuleComponentList conditions;

    /**
     * ComplexConditionImpl is an abstract class and implementation classes of it
     * cannot be instantiated. Derived classes must give meaning to the conditions
     * as a whole.
     *
     * @param conditionList an initial list of Conditions held in the
     *                      ComplexCondition, must have at least two
     *                      conditions
     *
     **/
    ComplexConditionImpl(RuleComponentList conditionList) 
        throws IllegalArgumentException, ClassCastException
    {
        // validate invariants for conditionList.  We demand two or
        // more conditions to combine
        if(conditionList.size() < 2)
            throw new IllegalArgumentException();
        // Throws NullPointerException for a null list, before the size check can pass.
        Iterator ite = conditionList.iterator();
        
        // ensure that all elements of this list are conditions
        while(ite.hasNext())
        {
            // The cast is the check. A non-Condition element throws ClassCastException before the
            // list is stored.
            Condition c = (Condition)ite.next();
        }
        
        // remember the condition list
        this.conditions = conditionList;
    }

    /**
     * Gets the condition at index 'offset' of the list of Conditions
     * held in the Complex Condition, 0 based.
     * @returns The Condition at index offset
     **/
    public Condition getCondition(int offset) 
    {
        // The cast can fail if a non-Condition was added to the shared list after construction.
        return (Condition)conditions.get(offset);
    }

    /**
     * Gets the number of Conditions held in the Complex Condition
     * @returns the number of Conditions held in the Complex Condition
     **/
    public int getConditionCount() 
    {
        return conditions.size();
    }
}
