package com.bea.p13n.rules.internal;

/**
 * The part of a rule that decides whether it matches.
 */
public interface Condition extends RuleComponent
{
}
