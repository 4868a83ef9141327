package com.bea.netuix.servlets.controls.window;

/**
 * A titlebar button that puts its window in the delete state.
 */
public class Delete extends AbstractButton implements IStateButton
{
    private static final long serialVersionUID = 1L;

    public Delete()
    {
        super(WindowCapabilities.DELETE.getName(), "button.jsp", "window:delete");
    }

    public WindowState getWindowState()
    {
        return new WindowState(getName());
    }
}
