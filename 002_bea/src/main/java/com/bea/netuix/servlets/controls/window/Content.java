package com.bea.netuix.servlets.controls.window;

import com.bea.netuix.servlets.controls.NetUIxControl;
import com.bea.netuix.servlets.controls.content.JspContent;

import java.io.IOException;
import java.io.Writer;

/**
 * The content area of a window: its children are what the window shows. While the window is
 * minimized it shows nothing; in a mode other than view that has a content URI of its own (the
 * mode of a mode button), it shows that JSP instead of its children.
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

    protected void preRender()
    {
        super.preRender();
        if (getParent() instanceof Window && ((Window) getParent()).getWindowState().isMinimized())
            setVisible(false);
    }

    public boolean beginRender(Writer writer) throws IOException
    {
        WindowMode mode = getParent() instanceof Window ? ((Window) getParent()).getWindowMode() : null;
        if (mode == null || mode.getContentUri() == null || WindowCapabilities.VIEW.getName().equals(mode.getName()))
            return super.beginRender(writer);
        JspContent modeContent = new JspContent();
        modeContent.setContentUri(mode.getContentUri());
        modeContent.setContext(getContext());
        modeContent.beginRender(writer);
        return false;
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
