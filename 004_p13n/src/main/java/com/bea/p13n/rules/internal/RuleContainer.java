package com.bea.p13n.rules.internal;

import java.util.Iterator;

/**
 * A set of rules with distinct names, kept in the order they were added.
 */
public interface RuleContainer
{
    void add(Rule rule) throws IllegalArgumentException, NullPointerException;

    Rule get(String ruleName) throws NullPointerException;

    Rule remove(String ruleName) throws NullPointerException;

    void clear();

    int size();

    Iterator iterator();

    Rule[] toArray();

    Rule[] toArray(Rule[] array);
}
