package weblogic.management.configuration;

/** Stand-in for the application server's configuration: a server's secure listen port. */
public interface SSLMBean {
    int getListenPort();
}
