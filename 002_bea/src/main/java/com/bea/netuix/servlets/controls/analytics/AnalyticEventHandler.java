package com.bea.netuix.servlets.controls.analytics;

/**
 * Receives the analytics events of portlets and pages (named in
 * {@code META-INF/services/com.bea.netuix.servlets.controls.analytics.AnalyticEventHandler} or in
 * {@code wlp-analytics-handler.properties}).
 */
public interface AnalyticEventHandler
{
    /**
     * Called once, when the handler is loaded.
     */
    void init();

    void log(AnalyticEvent event);
}
