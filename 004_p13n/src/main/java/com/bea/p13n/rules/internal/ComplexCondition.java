package com.bea.p13n.rules.internal;

/**
 * A condition made of two or more nested conditions.
 */
public interface ComplexCondition extends Condition
{
    Condition getCondition(int offset);

    int getConditionCount();
}
