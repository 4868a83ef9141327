/*
 * Declares an ordered list of rule components addressed by index. Components are added at a
 * position or at the end, and can be read, removed, iterated or taken as an array.
 */
package com.bea.p13n.rules.internal;

import java.util.Iterator;

/**
 * An ordered list of rule components (conditions, actions).
 */
public interface RuleComponentList
{
    void add(int index, RuleComponent ruleComponent);

    void add(RuleComponent ruleComponent);

    RuleComponent get(int index) throws IndexOutOfBoundsException;

    RuleComponent remove(int index) throws IndexOutOfBoundsException;

    void clear();

    int size();

    Iterator iterator();

    RuleComponent[] toArray();

    RuleComponent[] toArray(RuleComponent[] array);
}
