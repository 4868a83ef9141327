package com.bea.netuix.nf.factories.visitor;

import com.bea.netuix.nf.factories.MetaUIControl;

/**
 * Visits the nodes of a meta control tree until it is done.
 */
public interface Visitor
{
    boolean isDone();

    Object visit(MetaUIControl metaUIControl, Object dataObject);
}
