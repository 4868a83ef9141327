package com.bea.netuix.servlets.controls.layout;

/**
 * What a grid layout's skeleton sees.
 */
public class GridLayoutPresentationContext extends LayoutPresentationContext
{
    public GridLayoutPresentationContext(Layout layout)
    {
        super(layout);
    }
}
