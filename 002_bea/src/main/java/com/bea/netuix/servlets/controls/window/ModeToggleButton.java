package com.bea.netuix.servlets.controls.window;

/**
 * A titlebar button that puts its window in the button's mode, showing the mode's content.
 */
public class ModeToggleButton extends AbstractButton implements IModeButton
{
    private static final long serialVersionUID = 1L;

    private String contentUri;

    public ModeToggleButton()
    {
        this(null);
    }

    public ModeToggleButton(String name)
    {
        super(name, "togglebutton.jsp", "window:modeToggleButton");
    }

    public String getContentUri()
    {
        return contentUri;
    }

    public void setContentUri(String contentUri)
    {
        this.contentUri = contentUri;
    }

    public WindowMode getWindowMode()
    {
        return new WindowMode(getName(), contentUri);
    }
}
