/*
 * A titlebar button that keeps a name and, on init, registers itself with the closest enclosing
 * Window. A button with no Window above it registers nowhere.
 */
package com.bea.netuix.servlets.controls.window;

import com.bea.netuix.nf.UIControl;
import com.bea.netuix.servlets.controls.NetUIxControl;

/**
 * A button of a window's titlebar. It registers with its window under its name when it
 * initializes.
 */
public abstract class AbstractButton extends NetUIxControl
{
    private static final long serialVersionUID = 1L;

    private String name;

    protected AbstractButton(String name, String skeletonUri, String tagName)
    {
        super(skeletonUri, tagName);
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public Window getWindow()
    {
        // Searches every ancestor, so a button nested inside other controls still reaches its
        // window; null when there is none.
        for (UIControl parent = getParent(); parent != null; parent = parent.getParent()) {
            if (parent instanceof Window)
                return (Window) parent;
        }
        return null;
    }

    protected void init()
    {
        super.init();
        Window window = getWindow();
        if (window != null)
            window.registerButton(this);
    }
}
