package weblogic.management.runtime;

/** Stand-in for the application server's runtime view of a server: its name and state. */
public interface ServerRuntimeMBean {
    String getName();

    String getState();
}
