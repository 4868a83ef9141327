package com.bea.p13n.rules;

/**
 * What a rule gives when it fires: an object, its type and the rule's name.
 */
public interface Result
{
    int getType();

    Object getObject();

    String getRuleName();
}
