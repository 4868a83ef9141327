package com.bea.p13n.tracking;

import com.bea.p13n.events.EventService;
import com.bea.p13n.tracking.internal.TrackingEventService;

/**
 * Gives the event service that tracking events are dispatched through, one for the process;
 * tracking's own listener, which logs them, hears every event.
 */
public final class TrackingEventHelper {
    private static final EventService SERVICE = new EventService();

    static {
        SERVICE.addEventListener(new TrackingEventService());
    }

    private TrackingEventHelper() {}

    public static EventService getEventService() {
        return SERVICE;
    }
}
