package com.bea.p13n.tracking.internal;

import com.bea.p13n.events.Event;
import com.bea.p13n.events.EventListener;
import com.bea.p13n.tracking.events.TrackingEvent;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Tracking's listener of the event service: it records each tracking event, with the values of its
 * schema's keys, in the log com.bea.p13n.tracking.
 */
public class TrackingEventService implements EventListener {
    private static final Logger LOG = Logger.getLogger("com.bea.p13n.tracking");

    public String[] getTypes() {
        return new String[] {"*"};
    }

    public void eventOccurred(Event event) {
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
