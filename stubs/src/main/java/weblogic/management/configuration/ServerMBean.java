package weblogic.management.configuration;

/** Stand-in for the application server's configuration: a server and its listen ports. */
public interface ServerMBean extends TargetMBean {
    int getListenPort();

    SSLMBean getSSL();
}
