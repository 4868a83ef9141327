package com.bea.p13n.events;

/** Takes the application's events to what consumes them. */
public interface EventService {
    void dispatchEvent(Event event);
}
