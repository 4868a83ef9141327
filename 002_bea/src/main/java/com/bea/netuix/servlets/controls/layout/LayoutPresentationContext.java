/*
 * Gives a layout's skeleton the layout's type and title by casting the wrapped control to Layout,
 * and fetches the context that a request carries under this class's name.
 */
package com.bea.netuix.servlets.controls.layout;

import com.bea.netuix.servlets.controls.ControlContext;
import com.bea.netuix.servlets.controls.PresentationContext;

import javax.servlet.http.HttpServletRequest;

/**
 * What a layout's skeleton sees of the layout.
 */
public class LayoutPresentationContext extends PresentationContext
{
    /**
     * The lookup key is always this base class's name, whichever subclass is in use.
     */
    protected static final String CLASS_NAME = LayoutPresentationContext.class.getName();

    public LayoutPresentationContext(Layout layout)
    {
        super(layout);
    }

    public String getType()
    {
        return ((Layout) getControl()).getType();
    }

    public String getTitle()
    {
        return ((Layout) getControl()).getTitle();
    }

    /**
     * Casts whatever the request holds under that key, and a null passes through as null.
     */
    public static LayoutPresentationContext getLayoutPresentationContext(HttpServletRequest request)
    {
        return (LayoutPresentationContext) ControlContext.getContextFromRequest(CLASS_NAME, request);
    }
}
