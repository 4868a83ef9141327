package com.bea.p13n.tracking;

import com.bea.p13n.events.EventService;
import com.bea.wlp.services.Services;

/** The event service that tracking events are dispatched to. */
public final class TrackingEventHelper {
    private TrackingEventHelper() {}

    public static EventService getEventService() {
        return Services.getService(EventService.class);
    }
}
