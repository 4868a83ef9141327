package com.bea.netuix.servlets.controls.page.events;

/**
 * Told when a page is to become the active page.
 */
public interface PageChangeListener
{
    void handleEvent(Object source, PageChangeEvent event);
}
