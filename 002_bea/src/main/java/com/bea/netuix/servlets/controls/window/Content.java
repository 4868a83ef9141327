package com.bea.netuix.servlets.controls.window;

import com.bea.netuix.servlets.controls.NetUIxControl;

/**
 * The content area of a window: its children are what the window shows.
 */
public class Content extends NetUIxControl
{
    private static final long serialVersionUID = 1L;

    public static final String TAG_NAME = "window:content";

    private String presentationClass;
    private String presentationStyle;
    private WindowMode loadMode;

    public Content()
    {
        super(null, TAG_NAME);
    }

    protected void init()
    {
        super.init();
        if (getParent() instanceof Window)
            ((Window) getParent()).setContent(this);
    }

    public String getPresentationClass()
    {
        return presentationClass;
    }

    public void setPresentationClass(String presentationClass)
    {
        this.presentationClass = presentationClass;
    }

    public String getPresentationStyle()
    {
        return presentationStyle;
    }

    public void setPresentationStyle(String presentationStyle)
    {
        this.presentationStyle = presentationStyle;
    }

    /**
     * The mode the window was loaded in, when other than view.
     */
    public WindowMode getLoadMode()
    {
        return loadMode;
    }

    public void setLoadMode(WindowMode loadMode)
    {
        this.loadMode = loadMode;
    }
}
