package com.bea.wsrp.util;

import com.bea.p13n.management.ApplicationHelper;

import javax.servlet.ServletContext;

/**
 * What the remote-portlet code asks of the server it runs in.
 */
public final class ServerAdapter {
    private ServerAdapter() {
    }

    public static String getWebAppName(ServletContext servletContext) {
        return ApplicationHelper.getWebAppName(servletContext);
    }
}
