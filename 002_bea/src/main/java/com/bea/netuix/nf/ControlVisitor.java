package com.bea.netuix.nf;

/**
 * Runs one lifecycle stage on a control: {@link #visit} before its children,
 * {@link #postVisit} after them.
 */
public abstract class ControlVisitor
{
    /**
     * Returns false if the children are not to be visited.
     */
    public abstract boolean visit(UIControl control, UIContext context) throws Exception;

    public void postVisit(UIControl control, UIContext context) throws Exception
    {
    }
}
