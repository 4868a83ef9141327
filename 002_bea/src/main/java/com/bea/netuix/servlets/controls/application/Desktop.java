/*
 * Renders through desktop.jsp. On init it registers itself as the desktop of the request's
 * AppContext and pushes its backing context into the request; on dispose it takes that context out
 * before the superclass disposes. It also holds the title, description, AJAX mode and
 * scroll-to-window settings, and gives its skeleton a desktop-specific presentation context.
 */
package com.bea.netuix.servlets.controls.application;

import com.bea.netuix.servlets.controls.AdministeredControl;
import com.bea.netuix.servlets.controls.ControlContext;
import com.bea.netuix.servlets.controls.PresentationContext;
import com.bea.netuix.servlets.controls.application.backing.DesktopBackingContext;
import com.bea.netuix.servlets.manager.AppContext;

/**
 * The root control of a portal: the desktop the user sees. It makes itself the desktop of the
 * request's application context, and its backing context is in the request while it runs.
 */
public class Desktop extends AdministeredControl
{
    private static final long serialVersionUID = 1L;

    public static final String TAG_NAME = "application:desktop";
    private static final String ASYNC_ENABLED = "enabled";
    private static final String ASYNC_DISABLED = "disabled";

    private String title;
    private String description;
    private String asyncMode;
    private boolean scrollToWindow;
    private transient DesktopBackingContext backingContext;

    public Desktop()
    {
        super("desktop.jsp", TAG_NAME);
    }

    protected void init()
    {
        super.init();
        AppContext.getAppContext(getContext().getServletRequest()).setDesktop(this);
        // getBackingContext hands back the same cached instance each time, and that matters
        // because removal in dispose matches the very object pushed here; a new instance would
        // leave this one on the stacks.
        ControlContext.setContextInRequest(getBackingContext(), getContext().getServletRequest());
    }

    protected void dispose()
    {
        // This takes the desktop's context off every stack it was pushed on, so an outer context
        // beneath it becomes current again.
        ControlContext.removeContextFromRequest(getBackingContext(), getContext().getServletRequest());
        super.dispose();
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    /**
     * "enabled" or "disabled" to turn AJAX rendering of the whole desktop on or off; unset, each
     * portlet decides.
     */
    public void setAsyncMode(String asyncMode)
    {
        this.asyncMode = asyncMode;
    }

    public boolean isAsyncModeEnabled()
    {
        // The match ignores case; when asyncMode is unset or holds any other value,
        // isAsyncModeEnabled and isAsyncModeDisabled both return false.
        return ASYNC_ENABLED.equalsIgnoreCase(asyncMode);
    }

    public boolean isAsyncModeDisabled()
    {
        return ASYNC_DISABLED.equalsIgnoreCase(asyncMode);
    }

    public boolean isScrollToWindow()
    {
        return scrollToWindow;
    }

    public void setScrollToWindow(String scrollToWindow)
    {
        // Boolean.valueOf is true only for "true" in any case; null, "yes" or "1" all give false.
        this.scrollToWindow = Boolean.valueOf(scrollToWindow).booleanValue();
    }

    public PresentationContext getPresentationContext()
    {
        return new DesktopPresentationContext(this);
    }

    public DesktopBackingContext getBackingContext()
    {
        if (backingContext == null)
            backingContext = new DesktopBackingContext(this);
        return backingContext;
    }
}
