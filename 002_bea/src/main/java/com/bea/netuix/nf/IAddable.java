package com.bea.netuix.nf;

/**
 * Something the control tree factory can add to a control: a child control or control data.
 */
public interface IAddable
{
    void addToParent(UIControl parent);
}
