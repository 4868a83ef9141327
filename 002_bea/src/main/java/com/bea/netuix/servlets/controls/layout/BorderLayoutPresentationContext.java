package com.bea.netuix.servlets.controls.layout;

/**
 * What a border layout's skeleton sees.
 */
public class BorderLayoutPresentationContext extends LayoutPresentationContext
{
    public BorderLayoutPresentationContext(Layout layout)
    {
        super(layout);
    }
}
