/*
 * Drives async.portal through JspPortal, first with a plain request that shows each window wrapped
 * in an extra div whose id is the window id plus "_ajax". Then two AJAX requests are sent and
 * their bodies parsed as JSON. A minimize answers only an ajaxPortlets array holding that window's
 * new markup. A maximize answers an ajaxPages entry with the whole page's markup, plus an
 * ajaxPortlets entry with empty markup for the window the page now hides.
 */
package com.bea.netuix.servlets.controls.ajax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import testsupport.JspPortal;

/**
 * In async.portal's AJAX mode, an AJAX request answers with JSON: the markup of the
 * windows it changed, under their AJAX hooks; maximizing a window renders its page again, and the
 * windows that page hides come with no markup.
 */
public class AjaxPortalBeanTest {
    /**
     * Shared prefix for AJAX requests; each call appends a window label and its new state, and
     * _portlet.async=true asks for the JSON answer.
     */
    private static final String AJAX = "/async.portal?_portlet.async=true&_nfpb=true&_windowLabel=";

    @Test
    public void anAjaxRequestAnswersTheChangedWindowsAsJson() throws Exception {
        JspPortal portal = JspPortal.tried();
        assertTrue(portal.get("/async.portal").contains("<div id=\"t_rain_ajax\"><div class=\"window normal view\" id=\"t_rain\">"));

        JSONObject minimized = new JSONObject(portal.get(AJAX + "rain&_state=minimized"));
        // The key set's string shows the answer has exactly one key, so a minimize sends no
        // ajaxPages.
        assertEquals("[ajaxPortlets]", minimized.keySet().toString());
        JSONObject rain = minimized.getJSONArray("ajaxPortlets").getJSONObject(0);
        assertEquals("t_rain_ajax", rain.getString("ajaxHookId"));
        assertEquals("text/html;charset=utf-8", rain.getString("contentType"));
        assertTrue(rain.getString("markup"), rain.getString("markup").startsWith(
                "<div id=\"t_rain_ajax\"><div class=\"window minimized view\" id=\"t_rain\">\n<div class=\"titlebar\">"));

        JSONObject maximized = new JSONObject(portal.get(AJAX + "sun&_state=maximized"));
        JSONObject page = maximized.getJSONArray("ajaxPages").getJSONObject(0);
        assertEquals("e_asyncPage_ajax", page.getString("ajaxHookId"));
        assertTrue(page.getString("markup"), page.getString("markup").contains("<div class=\"window maximized view\" id=\"t_sun\">"));
        assertFalse(page.getString("markup"), page.getString("markup").contains("t_rain"));
        JSONArray hidden = maximized.getJSONArray("ajaxPortlets");
        // Exactly one hidden entry, rain, because sun's own markup travels inside the page entry.
        assertEquals(1, hidden.length());
        assertEquals("t_rain_ajax", hidden.getJSONObject(0).getString("ajaxHookId"));
        // The markup is present as an empty string, not left out, so getString does not throw.
        assertEquals("", hidden.getJSONObject(0).getString("markup"));
    }
}
