/*
 * Lets backing files read and change a desktop's title and read its definition label and
 * async-mode flag; each call forwards to the Desktop held by the BackingContext base. The static
 * lookup finds the request's context under this class's name.
 */
package com.bea.netuix.servlets.controls.application.backing;

import com.bea.netuix.servlets.controls.BackingContext;
import com.bea.netuix.servlets.controls.ControlContext;
import com.bea.netuix.servlets.controls.application.Desktop;

import javax.servlet.http.HttpServletRequest;

/**
 * What backing files see of the desktop.
 */
public class DesktopBackingContext extends BackingContext
{
    /**
     * Computed from DesktopBackingContext itself, so any subclass still looks up under this same
     * key.
     */
    protected static final String CLASS_NAME = DesktopBackingContext.class.getName();

    public DesktopBackingContext(Desktop desktop)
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

    public void setTitle(String title)
    {
        getDesktop().setTitle(title);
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
     * The backing context of the request's desktop, or null.
     */
    public static DesktopBackingContext getDesktopBackingContext(HttpServletRequest request)
    {
        return (DesktopBackingContext) ControlContext.getContextFromRequest(CLASS_NAME, request);
    }
}
