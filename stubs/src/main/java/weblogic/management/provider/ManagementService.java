package weblogic.management.provider;

import weblogic.management.runtime.ServerRuntimeMBean;
import weblogic.security.acl.internal.AuthenticatedSubject;
import weblogic.t3.srvr.ServerRuntime;

/**
 * Stand-in for the application server's management service. There is one server, and it is the
 * admin server, so the admin server is available whenever this server is running.
 */
public final class ManagementService {
    private ManagementService() {}

    public static RuntimeAccess getRuntimeAccess(AuthenticatedSubject kernelId) {
        return new RuntimeAccess() {
            public boolean isAdminServerAvailable() {
                return ServerRuntime.theOne().isAdminServer();
            }

            public ServerRuntimeMBean getServerRuntime() {
                return ServerRuntime.theOne();
            }
        };
    }
}
