package com.bea.netuix.servlets.controls.layout;

/**
 * A layout that lays its placeholders out one after another, vertically or horizontally. A
 * placeholder that flows its windows makes an implicit one around them.
 */
public class FlowLayout extends Layout
{
    private static final long serialVersionUID = 1L;

    private String orientation = Placeholder.FLOW_VERTICAL;
    private boolean implicitFlow;

    public FlowLayout()
    {
        super("flow");
    }

    public String getOrientation()
    {
        return orientation;
    }

    public void setOrientation(String orientation)
    {
        this.orientation = orientation == null ? Placeholder.FLOW_VERTICAL : orientation;
    }

    public boolean isImplicitFlow()
    {
        return implicitFlow;
    }

    public void setImplicitFlow(boolean implicitFlow)
    {
        this.implicitFlow = implicitFlow;
    }
}
