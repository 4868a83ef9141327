package com.bea.p13n.rules.internal;

/**
 * A rule, known in its container by its name.
 */
public interface Rule
{
    String getName();
}
