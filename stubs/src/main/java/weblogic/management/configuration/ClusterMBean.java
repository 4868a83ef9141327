package weblogic.management.configuration;

/** Stand-in for the application server's configuration: a cluster and its servers. */
public interface ClusterMBean extends TargetMBean {
    ServerMBean[] getServers();
}
