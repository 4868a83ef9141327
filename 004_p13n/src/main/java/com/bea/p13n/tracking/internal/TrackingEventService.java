package com.bea.p13n.tracking.internal;

import com.bea.p13n.events.Event;
import com.bea.p13n.events.EventService;
import com.bea.p13n.tracking.events.TrackingEvent;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The application's event service (META-INF/services): tracking records each tracking event, with
 * the values of its schema's keys, in the log com.bea.p13n.tracking.
 */
public class TrackingEventService implements EventService {
    private static final Logger LOG = Logger.getLogger("com.bea.p13n.tracking");

    public void dispatchEvent(Event event) {
        if (event instanceof TrackingEvent && LOG.isLoggable(Level.INFO)) {
            TrackingEvent t = (TrackingEvent) event;
            StringBuilder b = new StringBuilder(t.getType()).append(" (").append(t.getXMLNamespace()).append(')');
            for (String key : t.getSchemaKeys()) {
                b.append(' ').append(key).append('=').append(t.getAttribute(key));
            }
            LOG.info(b.toString());
        }
    }
}
