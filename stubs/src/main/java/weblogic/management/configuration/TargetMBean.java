package weblogic.management.configuration;

/** Stand-in for the application server's configuration: a deployment target. */
public interface TargetMBean {
    String getName();
}
