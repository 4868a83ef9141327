package com.bea.netuix.servlets.controls.window;

import com.bea.netuix.servlets.controls.PresentationContext;

/**
 * What the titlebar's skeleton sees: the window's title and buttons.
 */
public class TitlebarPresentationContext extends PresentationContext
{
    protected TitlebarPresentationContext(Titlebar titlebar)
    {
        super(titlebar);
    }

    public String getTitle()
    {
        Window window = ((Titlebar) getControl()).getWindow();
        return window == null ? null : window.getEscapedTitle();
    }
}
