package com.bea.p13n.rules.internal;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * RuleComponentListImpl implements RuleComponentList interface. This series
 * of RuleComponent provides a sequential representation of the list of
 * components.
 *
 * @see RuleComponent
 * @see RuleComponentList
 */
public class RuleComponentListImpl implements RuleComponentList
{
    /** a list of nested rule components (e.g. conditions, actions) */
    List componentList = new LinkedList();

    /**
     * Package-private, so instances are created only within this package.
     */
    RuleComponentListImpl()
    {
    }

    /**
     * @see RuleComponentList#add(int, RuleComponent)
     */
    public void add(int index, RuleComponent ruleComponent)
    {
        // Inserts and shifts later components up. The index must be between 0 and size.
        componentList.add(index, ruleComponent);
    }

    /**
     * @see RuleComponentList#add(RuleComponent)
     */
    public void add(RuleComponent ruleComponent)
    {
        componentList.add(ruleComponent);
    }

    /**
     * @see RuleComponentList#get(int)
     */
    public RuleComponent get(int index) throws IndexOutOfBoundsException
    {
        // LinkedList.get walks the list, so the cost grows with the index.
        return (RuleComponent) componentList.get(index);
    }

    /**
     * @see RuleComponentList#remove
     */
    public RuleComponent remove(int index) throws IndexOutOfBoundsException
    {
        // Later components shift down by one index.
        return (RuleComponent) componentList.remove(index);
    }

    /**
     * @see RuleComponentList#clear
     */
    public void clear()
    {
        componentList.clear();
    }

    /**
     * @see RuleComponentList#size
     */
    public int size()
    {
        return componentList.size();
    }

    /**
     * @see RuleComponentList#iterator
     */
    public Iterator iterator()
    {
        return componentList.iterator();
    }

    /**
     * @see RuleComponentList#toArray
     */
    public RuleComponent[] toArray()
    {
        // Sized exactly, so the list fills it without allocating another array.
        RuleComponent[] array = new RuleComponent[size()];
        return toArray(array);
    }

    /**
     * @see RuleComponentList#toArray(RuleComponent[])
     */
    public RuleComponent[] toArray(RuleComponent[] array)
    {
        // List.toArray allocates a new array if the given one is too small. If it is larger, the
        // slot after the last element is set to null.
        return (RuleComponent[]) componentList.toArray(array);
    }

}
