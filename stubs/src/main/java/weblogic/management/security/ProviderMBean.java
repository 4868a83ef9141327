package weblogic.management.security;

/** Stand-in for the application server's configuration of a security provider of the realm: its name. */
public interface ProviderMBean {
    String getName();
}
