package com.bea.netuix.servlets.controls;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import testsupport.JspPortal;

/**
 * The control tree of jobs.portal at run time, rendered to HTML by the skeleton JSPs: a
 * book of two pages, portlets in grid, border and flow layouts, window modes and states, and a
 * portlet's preferences.
 */
public class ControlTreeTest {
    private static final String PORTLET = "/jobs.portal?_nfpb=true&_windowLabel=";

    @Test
    public void theTreeRendersAndFollowsModesStatesPagesAndPreferences() throws Exception {
        JspPortal portal = JspPortal.tried();
        String first = portal.get("/jobs.portal");
        assertTrue(first, first.contains("<li class=\"active\"><a href=\"") && first.contains("_pageLabel=border\">Border</a>"));
        assertTrue(first, first.contains("<div class=\"layout grid\">\n<div class=\"placeholder\">\n"
                + "<div class=\"window normal view\" id=\"t_notes\">"));
        assertTrue(first, first.contains("Notes in blue.") && first.contains("It is noon."));

        // the edit mode shows its own content, which stores a preference the view then shows
        String edit = portal.get(PORTLET + "notes&_mode=edit&color=red");
        assertTrue(edit, edit.contains("class=\"window normal edit\"") && edit.contains("Choose a color (now red)."));
        assertTrue(portal.get(PORTLET + "notes&_mode=view").contains("Notes in red."));

        // a maximized window is alone on its page; a minimized one shows its titlebar only
        String maximized = portal.get(PORTLET + "notes&_state=maximized");
        assertTrue(maximized, maximized.contains("class=\"window maximized view\"") && !maximized.contains("t_clock"));
        String minimized = portal.get(PORTLET + "notes&_state=minimized");
        assertTrue(minimized, minimized.contains("class=\"window minimized view\"") && minimized.contains("t_clock"));
        assertFalse(minimized, minimized.contains("Notes in red."));

        // a deleted window is gone, also from the user's next postback
        assertFalse(portal.get(PORTLET + "clock&_state=delete").contains("t_clock"));
        assertFalse(portal.get("/jobs.portal?_nfpb=true").contains("t_clock"));

        // the other page: a border layout, its center a horizontal flow sharing the width
        String border = portal.get("/jobs.portal?_nfpb=true&_pageLabel=border");
        assertTrue(border, border.contains("<div class=\"placeholder north\">\n<div class=\"window normal view\" id=\"t_banner\">"));
        assertTrue(border, border.contains("<div class=\"placeholder center\">\n<div class=\"layout flow horizontal\">\n"
                + "<div class=\"placeholder\" style=\"width:50%\">"));
        assertFalse(border, border.contains("t_notes"));
    }
}
