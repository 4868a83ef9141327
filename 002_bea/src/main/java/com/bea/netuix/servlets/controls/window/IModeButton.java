package com.bea.netuix.servlets.controls.window;

/**
 * A button that puts its window in a mode.
 */
public interface IModeButton
{
    WindowMode getWindowMode();
}
