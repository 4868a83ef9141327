package com.bea.p13n.i18n;

import com.bea.p13n.rules.internal.Rule;

/**
 * Texts of the rule engine's exceptions. The original texts are lost: each method gives a plain
 * message made of its name and its arguments.
 */
public class RulesExceptionTextFormatter
{
    public String invalidRuleDuplicate(Rule rule)
    {
        return "Invalid rule duplicate: a rule named " + rule.getName() + " is already there";
    }
}
