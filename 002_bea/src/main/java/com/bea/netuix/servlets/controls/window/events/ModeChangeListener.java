package com.bea.netuix.servlets.controls.window.events;

/**
 * Told of window mode changes.
 */
public interface ModeChangeListener
{
    void handleEvent(Object source, ModeChangeEvent event);
}
