package com.bea.netuix.servlets.controls.analytics;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The tests' analytics handler (named in META-INF/services): it keeps the events it is handed. */
public class RecordingAnalyticEventHandler implements AnalyticEventHandler {
    static final List<AnalyticEvent> EVENTS = new CopyOnWriteArrayList<>();
    static volatile boolean initialized;

    public void init() {
        initialized = true;
    }

    public void log(AnalyticEvent event) {
        EVENTS.add(event);
    }
}
