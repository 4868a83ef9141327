package com.bea.netuix.events;

/**
 * An event fired among the portlets of a portal.
 */
public interface Event
{
    String getName();
}
