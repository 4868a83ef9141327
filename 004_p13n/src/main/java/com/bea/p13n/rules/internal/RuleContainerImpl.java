package com.bea.p13n.rules.internal;

import com.bea.p13n.i18n.RulesExceptionTextFormatter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * RuleContainerImpl implements RuleContainer interface. This RuleContainer
 * holds its rules in a sequential list and in a map keyed by rule name.
 *
 * @see Rule
 * @see RuleContainer
 */
public class RuleContainerImpl implements RuleContainer
{
    /** a sequential list of rules */
    private List ruleList = new LinkedList();

    /** a map of rules (named) -> rules */
    private Map rules = new HashMap();

    RuleContainerImpl()
    {
    }

    /**
     * @see RuleContainer#add
     */
    public void add(Rule rule) throws IllegalArgumentException, NullPointerException
    {
        if(rule == null)        
            throw new NullPointerException();
        
        String ruleName = rule.getName();
        // The name is the map key, so null and empty names are rejected.
        if(ruleName == null || ruleName.length() == 0) {
            throw new IllegalArgumentException();
        }
        
        Rule previous;
        // The map and list stay in step: a rule is appended to the list only when its name was
        // unused.
        if((previous = (Rule)rules.put(ruleName, rule)) == null) {
            ruleList.add(rule);
        }
        else
        {
            // keep the rule that was already registered under this name
            rules.put(ruleName, previous);
            // The original rule has already been put back, so a duplicate leaves the container
            // unchanged.
            throw new IllegalArgumentException(new RulesExceptionTextFormatter().invalidRuleDuplicate(rule));
        }
    }

    /**
     * @see RuleContainer#get
     */
    public Rule get(String ruleName) throws NullPointerException
    {
        if(ruleName == null)        
            throw new NullPointerException();
        
        // Returns null when no rule has that name.
        return (Rule)rules.get(ruleName);
    }

    /**
     * @see RuleContainer#remove
     */
    public Rule remove(String ruleName) throws NullPointerException
    {
        if(ruleName == null)        
            throw new NullPointerException();
        
        Rule previous;
        if((previous = (Rule)rules.remove(ruleName)) != null) {
            // Removes the first list element equal to the mapped rule.
            ruleList.remove(previous);
        }
        return previous;
    }

    /**
     * @see RuleContainer#clear
     */
    public void clear()
    {
        rules.clear();        
        // Both are cleared together so they stay in step.
        ruleList.clear();
    }

    /**
     * @see RuleContainer#size
     */
    public int size()
    {
        // Equals the map size because add and remove always update both.
        return ruleList.size();
    }

    /**
     * @see RuleContainer#iterator
     */
    public Iterator iterator()
    {
        // Iterates in insertion order.
        return ruleList.iterator();
    }

    /**
     * @see RuleContainer#toArray
     */
    public Rule[] toArray()
    {
        Rule[] array = new Rule[size()];
        return toArray(array);
    }

    /**
     * @see RuleContainer#toArray
     */
    public Rule[] toArray(Rule[] array)
    {
        return (Rule[]) ruleList.toArray(array);
    }
}
