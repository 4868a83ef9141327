package com.bea.netuix.servlets.controls.window.events;

/**
 * Told of window state changes.
 */
public interface StateChangeListener
{
    void handleEvent(Object source, StateChangeEvent event);
}
