package com.bea.netuix.servlets.controls.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bea.netuix.logging.NetUIxExceptionTextFormatterFactory;

import java.io.IOException;

import org.junit.Test;

import testsupport.JspPortal;

/**
 * A portlet file asked for on its own is shown by a stand-alone portlet, set up by the
 * request's {@code _portlet.*} parameters. Its constructor checks the licence, which refuses;
 * behind the check (testsupport.StandalonePortletTry) the portlet renders in a desktop of its own,
 * or as its content alone, and keeps its window state.
 */
public class StandalonePortletTest {
    private static final String BEHIND = "/behind/portlets/weather.portlet?_portlet.instanceLabel=w1";

    @Test
    public void theConstructorRefusesAndBehindItThePortletRendersAlone() throws Exception {
        JspPortal portal = JspPortal.tried();
        try {
            portal.get("/portlets/weather.portlet");
            fail();
        } catch (IOException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("500 ") && e.getMessage().contains(
                    NetUIxExceptionTextFormatterFactory.getFormatter().invalidPortalFrameworkLicense()));
        }

        String alone = portal.get(BEHIND + "&_portlet.title=Alone&_portlet.skin=night");
        assertTrue(alone, alone.contains("<title>Alone</title>") && alone.contains("/tried/skins/night/css/portal.css"));
        assertTrue(alone, alone.contains("<div class=\"window normal view\" id=\"t_w1\">\n<div class=\"titlebar\">"
                + "<span class=\"title\">Weather</span>"));
        assertTrue(alone, alone.contains("Sunny.</div>"));

        assertEquals("Sunny.", portal.get(BEHIND + "&_portlet.contentOnly=true").trim());

        String minimized = portal.get(BEHIND + "&_nfpb=true&_windowLabel=w1&_state=minimized");
        assertTrue(minimized, minimized.contains("<div class=\"window minimized view\" id=\"t_w1\">"));
        assertTrue(portal.get(BEHIND + "&_nfpb=true").contains("<div class=\"window minimized view\" id=\"t_w1\">"));
    }
}
