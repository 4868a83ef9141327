package com.bea.p13n.events;

/** Hears the events of the types it names ("*" or no types: all). */
public interface EventListener {
    String[] getTypes();

    void eventOccurred(Event event);
}
