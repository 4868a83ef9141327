package com.bea.p13n.events;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each dispatched event to the listeners of its type, in the order they were added, in the
 * dispatching thread. A listener that fails does not keep the event from the others; the first
 * failure is thrown once all have heard it.
 */
public class EventService {
    private final List<EventListener> listeners = new CopyOnWriteArrayList<EventListener>();

    public void addEventListener(EventListener listener) {
        listeners.add(listener);
    }

    public void removeEventListener(EventListener listener) {
        listeners.remove(listener);
    }

    public void dispatchEvent(Event event) {
        RuntimeException failure = null;
        for (EventListener l : listeners) {
            String[] types = l.getTypes();
            if (types == null || types.length == 0 || Arrays.asList(types).contains("*")
                    || Arrays.asList(types).contains(event.getType())) {
                try {
                    l.eventOccurred(event);
                } catch (RuntimeException e) {
                    if (failure == null) {
                        failure = e;
                    }
                }
            }
        }
        if (failure != null) {
            throw failure;
        }
    }
}
