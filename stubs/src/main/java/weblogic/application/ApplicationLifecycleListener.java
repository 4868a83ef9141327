package weblogic.application;

/**
 * Stand-in for the application server's deployment: a listener of the application's start and stop,
 * called by the deployment stand-in ({@link Deployment}) in the order its descriptor lists them.
 */
public abstract class ApplicationLifecycleListener {
    public void preStart(ApplicationLifecycleEvent event) throws ApplicationException {
    }

    public void postStart(ApplicationLifecycleEvent event) throws ApplicationException {
    }

    public void preStop(ApplicationLifecycleEvent event) throws ApplicationException {
    }

    public void postStop(ApplicationLifecycleEvent event) throws ApplicationException {
    }
}
