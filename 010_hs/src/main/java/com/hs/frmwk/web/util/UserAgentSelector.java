/*
 * Maps a request's User-Agent header to a browser type name through static tables that init fills
 * from servlet init parameters. Each parameter whose name starts with browserType holds a type and
 * a substring split at the first colon, such as mobile:Phone. getBrowserType returns the type
 * paired with the first stored substring found in the header. Because the tables are static,
 * getBrowserType needs no servlet instance and returns the default until init has run.
 */
package com.hs.frmwk.web.util;

import java.util.ArrayList;
import java.util.Enumeration;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;

public class UserAgentSelector extends HttpServlet {

    /**
     * Parallel lists: entry i of browserTypes pairs with entry i of userAgents, and typeCount
     * holds their shared size.
     */
    private static ArrayList browserTypes = null;
    private static ArrayList userAgents   = null;
    private static int       typeCount    = 0;

    private static String defaultBrowserType = "html";

    public UserAgentSelector() {
        super();
    }

    public static String getBrowserType(HttpServletRequest request) {
        String browserType = defaultBrowserType;
        try {
            String userAgent = request.getHeader("User-Agent");
            if (null != userAgent) {
                // Entries are tried in the order the container enumerated the init parameters, and
                // the first match wins; an entry with nothing after the colon matches every
                // header.
                for (int i = 0; i != typeCount; i++) {
                    if (-1 != userAgent.
                        indexOf((String) userAgents.get(i))) {
                        browserType = (String) browserTypes.get(i);
                        break;
                    }
                }
            }
        } catch (Exception ex) {}
        // A missing header or any exception leaves the default type.
        return browserType;
    }

    public void init() {
        try {
            System.out.println("[User-Agent Selector] initializing...");

            getServletContext();
            Enumeration paramNamesEnum = getInitParameterNames();
            browserTypes = new ArrayList();
            userAgents   = new ArrayList();
            typeCount    = 0;

            while (paramNamesEnum.hasMoreElements()) {
                String paramName = (String) paramNamesEnum.nextElement();
                if (paramName.startsWith("browserType")) {
                    String paramValue = getInitParameter(paramName);
                    if (null != paramValue) {
                        int offset = paramValue.indexOf(':');
                        if (-1 != offset) {
                            String browserType = paramValue.substring(0, offset);
                            String userAgent   = paramValue.substring(offset + 1);
                            if (null != browserType && null != userAgent) {
                                browserTypes.add(browserType);
                                userAgents.add(userAgent);
                                typeCount++;
                            }
                        }
                    }
                } else if ("defaultBrowserType".equals(paramName)) {
                    // Replaces the built-in html default; init never resets it to html.
                    defaultBrowserType = getInitParameter(paramName);
                }
            }
            System.out.println("[User-Agent Selector] initialized...");
        } catch (Exception ex) {}
    }
}
