package com.bea.netuix.nf;

/**
 * Marks a control whose subtree is a naming scope of its own: the labels of the controls inside
 * are unique within it.
 */
public interface NamingScope
{
}
