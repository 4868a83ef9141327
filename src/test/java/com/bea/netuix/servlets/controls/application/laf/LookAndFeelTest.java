package com.bea.netuix.servlets.controls.application.laf;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import testsupport.JspPortal;

/**
 * Skeletons, features and skins are looked up along the look and feel's search paths:
 * laf.portal's compact skeleton (/skeletons/default/compact/) has its own window skeleton and
 * "scrolltowindow" feature and takes every other skeleton from the default one above it; the
 * default skeleton has no features of its own and takes them from /features/; each skin has its
 * style sheet.
 */
public class LookAndFeelTest {
    @Test
    public void skeletonsFeaturesAndSkinsAreFoundAlongTheSearchPaths() throws Exception {
        JspPortal portal = JspPortal.tried();
        String compact = portal.get("/laf.portal?_windowLabel=moon");
        assertTrue(compact, compact.contains("href=\"/tried/skins/night/css/portal.css\""));
        assertTrue(compact, compact.contains("<div class=\"page\" id=\"e_lafPage\">\n<div class=\"layout flow vertical\">\n"
                + "<div class=\"placeholder\">\n<a id=\"wlp_moon\"></a>\n<section class=\"compact\" id=\"t_moon\">\nFull.</section>"));

        String standard = portal.get("/jobs.portal?_windowLabel=clock");
        assertTrue(standard, standard.contains("href=\"/tried/skins/default/css/portal.css\""));
        assertTrue(standard, standard.contains("<a name=\"wlp_clock\"></a>\n<div class=\"window normal view\" id=\"t_clock\">"));
        assertTrue(standard, standard.contains("It is noon.</div>\n<script type=\"text/javascript\">location.hash = \"wlp_clock\";</script>"));
    }
}
