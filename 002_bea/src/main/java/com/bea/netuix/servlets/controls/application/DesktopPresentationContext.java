/*
 * Gives the desktop's skeleton its title, definition label and AJAX mode, and finds the desktop
 * context that the request holds under this class's name.
 */
package com.bea.netuix.servlets.controls.application;

import com.bea.netuix.servlets.controls.ControlContext;
import com.bea.netuix.servlets.controls.PresentationContext;

import javax.servlet.http.HttpServletRequest;

/**
 * What the desktop's skeleton sees of the desktop.
 */
public class DesktopPresentationContext extends PresentationContext
{
    protected static final String CLASS_NAME = DesktopPresentationContext.class.getName();

    protected DesktopPresentationContext(Desktop desktop)
    {
        super(desktop);
    }

    private Desktop getDesktop()
    {
        return (Desktop) getControl();
    }

    public String getTitle()
    {
        return getDesktop().getTitle();
    }

    public String getDefinitionLabel()
    {
        return getDesktop().getDefinitionLabel();
    }

    public boolean isAsyncModeEnabled()
    {
        return getDesktop().isAsyncModeEnabled();
    }

    /**
     * The presentation context of the desktop rendering now, or null.
     */
    public static DesktopPresentationContext getDesktopPresentationContext(HttpServletRequest request)
    {
        // ControlContext stacks each context under every class name in its hierarchy. A context
        // pushed for a subclass is therefore found here too, and the innermost one wins.
        return (DesktopPresentationContext) ControlContext.getContextFromRequest(CLASS_NAME, request);
    }
}
