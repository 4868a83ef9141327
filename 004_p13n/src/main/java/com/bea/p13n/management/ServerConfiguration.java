package com.bea.p13n.management;

import java.net.MalformedURLException;
import java.net.URL;

import weblogic.management.configuration.ServerMBean;
import weblogic.management.provider.ManagementService;
import weblogic.management.runtime.ServerRuntimeMBean;
import weblogic.security.acl.internal.AuthenticatedSubject;
import weblogic.t3.srvr.ServerRuntime;

/** This server's configuration and state, as the server reports them. */
public final class ServerConfiguration {
    private ServerConfiguration() {}

    public static boolean isAdminServer() {
        return ServerRuntime.theOne().isAdminServer();
    }

    /** Production mode is on when the system property {@code production.mode} is true. */
    public static boolean isProductionMode() {
        return Boolean.getBoolean("production.mode");
    }

    public static ServerRuntimeMBean getServerRuntime(AuthenticatedSubject kernelId) {
        return ManagementService.getRuntimeAccess(kernelId).getServerRuntime();
    }

    public static ServerMBean getServer(AuthenticatedSubject kernelId) {
        return ServerRuntime.theOne().getServer();
    }

    /** The HTTP address of the admin server (this server). */
    public static URL getAdminURL() throws MalformedURLException {
        return new URL("http", "localhost", ServerRuntime.theOne().getServer().getListenPort(), "");
    }
}
