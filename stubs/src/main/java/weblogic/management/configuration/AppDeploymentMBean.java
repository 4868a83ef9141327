package weblogic.management.configuration;

/** Stand-in for the application server's configuration: the targets an application is deployed to. */
public interface AppDeploymentMBean {
    TargetMBean[] getTargets();
}
