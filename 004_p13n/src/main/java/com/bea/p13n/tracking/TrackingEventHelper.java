package com.bea.p13n.tracking;

import com.bea.p13n.events.EventService;

/** Gives the event service that tracking events are dispatched through, one for the process. */
public final class TrackingEventHelper {
    private static final EventService SERVICE = new EventService();

    private TrackingEventHelper() {}

    public static EventService getEventService() {
        return SERVICE;
    }
}
