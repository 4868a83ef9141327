package com.bea.netuix.servlets.controls.window;

/**
 * A button that puts its window in a state.
 */
public interface IStateButton
{
    WindowState getWindowState();
}
