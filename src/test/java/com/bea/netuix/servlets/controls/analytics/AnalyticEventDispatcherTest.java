/*
 * Checks that the handler named in META-INF/services was initialized and gets events for each page
 * and portlet of a request. The first request primes the portal, and the recorded events are then
 * cleared so only those of the second request, which switches to page "there", are checked. Events
 * go into a TreeMap keyed by object type and label, so the expected key list is sorted and does
 * not depend on dispatch order.
 */
package com.bea.netuix.servlets.controls.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;

import testsupport.JspPortal;

/**
 * The handler named in META-INF/services gets an analytics event for each portlet and
 * page of a request, with the times of its lifecycle stages.
 */
public class AnalyticEventDispatcherTest {
    @Test
    public void eachPortletAndPageOfARequestIsHandedToTheHandler() throws Exception {
        assertTrue(AnalyticEventDispatcher.ON && RecordingAnalyticEventHandler.initialized);
        JspPortal portal = JspPortal.tried();
        portal.get("/urls.portal");
        // Clearing here keeps the first request's events out of what is checked.
        RecordingAnalyticEventHandler.EVENTS.clear();
        portal.get("/urls.portal?_nfpb=true&_pageLabel=there");

        Map<String, AnalyticEvent> events = new TreeMap<>();
        for (AnalyticEvent event : RecordingAnalyticEventHandler.EVENTS) {
            // Events with the same type and label overwrite each other, so the key set shows which
            // pairs occurred, not how many times.
            events.put(event.getAnalyticEventObject() + " " + event.getDefinitionLabel(), event);
        }
        assertEquals("[PAGE here, PAGE there, PORTLET arrived, PORTLET urls]", events.keySet().toString());
        AnalyticEvent arrived = events.get("PORTLET arrived");
        assertEquals("urls", arrived.getDesktop());
        assertEquals("there", arrived.getPageLabel());
        assertEquals("arrived", arrived.getInstanceLabel());
        assertTrue(arrived.getInitLifecycleTime() > 0 && arrived.getRenderLifecycleTime() > 0 && arrived.getDisposeLifecycleTime() >= 0);
        // The urls portlet reports -1 for its render stage, while arrived, on the rendered page
        // "there", reports a positive time.
        assertEquals(-1, events.get("PORTLET urls").getRenderLifecycleTime());
    }
}
