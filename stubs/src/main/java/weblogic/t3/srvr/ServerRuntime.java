package weblogic.t3.srvr;

import weblogic.management.configuration.SSLMBean;
import weblogic.management.configuration.ServerMBean;
import weblogic.management.runtime.ClusterRuntimeMBean;
import weblogic.management.runtime.ServerRuntimeMBean;

/**
 * Stand-in for the application server's runtime: one server, the admin server, in no cluster. Its
 * state is set by the deployment stand-in (RUNNING once the application has started). The listen
 * port is the servlet container's ({@code jetty.http.port}, default 8080).
 */
public final class ServerRuntime implements ServerRuntimeMBean {
    private static final ServerRuntime THE_ONE = new ServerRuntime();
    private volatile String state = "STARTING";

    private ServerRuntime() {}

    public static ServerRuntime theOne() {
        return THE_ONE;
    }

    public String getName() {
        return "AdminServer";
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public boolean isAdminServer() {
        return true;
    }

    /** No cluster: null. */
    public ClusterRuntimeMBean getClusterRuntime() {
        return null;
    }

    /** This server's configuration. */
    public ServerMBean getServer() {
        int port = Integer.getInteger("jetty.http.port", 8080);
        return new ServerMBean() {
            public String getName() {
                return ServerRuntime.this.getName();
            }

            public int getListenPort() {
                return port;
            }

            public SSLMBean getSSL() {
                return () -> Integer.getInteger("jetty.https.port", 8443);
            }
        };
    }
}
