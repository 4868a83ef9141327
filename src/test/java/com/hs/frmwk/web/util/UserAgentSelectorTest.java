/*
 * Checks that UserAgentSelector maps a User-Agent header to the first configured browser type
 * whose text appears in it, and falls back to the default type otherwise.
 */
package com.hs.frmwk.web.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

import testsupport.Fakes;
import testsupport.WebFakes;

public class UserAgentSelectorTest {
    private static HttpServletRequest agent(String userAgent) {
        // The fake's getHeader ignores the header name asked for and returns the given agent, even
        // null.
        return Fakes.of(HttpServletRequest.class, Map.of("getHeader", (java.util.function.Function<Object[], Object>) a -> userAgent));
    }

    @Test
    public void mapsTheUserAgentToTheFirstMatchingBrowserType() throws Exception {
        // LinkedHashMap keeps browserType1 before browserType2 in the parameters handed to init.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("browserType1", "mobile:iPhone");
        params.put("browserType2", "ie:MSIE");
        params.put("defaultBrowserType", "dhtml");
        new UserAgentSelector().init(WebFakes.config(WebFakes.context(new File("."), new HashMap<>()), params));

        assertEquals("ie", UserAgentSelector.getBrowserType(agent("Mozilla/4.0 (compatible; MSIE 6.0)")));
        // This agent matches both patterns and gets mobile, the first entry.
        assertEquals("mobile", UserAgentSelector.getBrowserType(agent("Mozilla/5.0 (iPhone; MSIE)")));
        assertEquals("dhtml", UserAgentSelector.getBrowserType(agent("curl/8.0")));
        // A request without an agent header also gets the default.
        assertEquals("dhtml", UserAgentSelector.getBrowserType(agent(null)));
    }
}
