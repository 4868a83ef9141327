package com.bea.netuix.servlets.controls.layout;

/**
 * What a flow layout's skeleton sees: also its orientation.
 */
public class FlowLayoutPresentationContext extends LayoutPresentationContext
{
    public FlowLayoutPresentationContext(Layout layout)
    {
        super(layout);
    }

    public String getOrientation()
    {
        return getControl() instanceof FlowLayout ? ((FlowLayout) getControl()).getOrientation() : Placeholder.FLOW_VERTICAL;
    }
}
