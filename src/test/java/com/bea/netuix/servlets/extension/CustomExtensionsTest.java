package com.bea.netuix.servlets.extension;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import testsupport.JspPortal;

/**
 * WEB-INF/netuix-extension.xml puts a page into extended.portal's book, before its start
 * page, and a portlet file above the start page's portlet.
 */
public class CustomExtensionsTest {
    @Test
    public void theDescriptorInjectsAPageAndAPortlet() throws Exception {
        JspPortal portal = JspPortal.tried();
        String start = portal.get("/extended.portal");
        assertTrue(start, start.matches("(?s).*_pageLabel=extra\">Extra</a></li>\n<li class=\"active\">.*_pageLabel=start\">Start</a>.*"));
        assertTrue(start, start.matches("(?s).*<div class=\"window normal view\" id=\"t_weatherHere\">.*Weather here.*Sunny\\..*"
                + "id=\"t_hello\">\nHello\\..*"));
        String extra = portal.get("/extended.portal?_nfpb=true&_pageLabel=extra");
        assertTrue(extra, extra.contains("id=\"t_extraNews\">\nExtra!"));
    }
}
