package weblogic.management.provider;

import weblogic.management.runtime.ServerRuntimeMBean;

/** Stand-in for the application server's runtime access: this server and its admin server. */
public interface RuntimeAccess {
    boolean isAdminServerAvailable();

    ServerRuntimeMBean getServerRuntime();
}
