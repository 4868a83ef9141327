package weblogic.management.runtime;

/** Stand-in for the application server's runtime view of a cluster. */
public interface ClusterRuntimeMBean {
    String getName();
}
