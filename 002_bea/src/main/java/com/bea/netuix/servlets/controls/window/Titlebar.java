/*
 * Titlebar control for a window, drawn by titlebar.jsp under its tag; it finds its window through
 * its parent and hands its skeleton a titlebar presentation context.
 */
package com.bea.netuix.servlets.controls.window;

import com.bea.netuix.servlets.controls.NetUIxControl;
import com.bea.netuix.servlets.controls.PresentationContext;

/**
 * The titlebar of a window; its children are the window's buttons.
 */
public class Titlebar extends NetUIxControl
{
    private static final long serialVersionUID = 1L;

    public static final String TAG_NAME = "window:titlebar";

    public Titlebar()
    {
        super("titlebar.jsp", TAG_NAME);
    }

    public Window getWindow()
    {
        // The parent is cast, so a titlebar placed under anything but a Window throws
        // ClassCastException here.
        return (Window) getParent();
    }

    public PresentationContext getPresentationContext()
    {
        // A new context is built on each call, so it holds no state between calls.
        return new TitlebarPresentationContext(this);
    }
}
