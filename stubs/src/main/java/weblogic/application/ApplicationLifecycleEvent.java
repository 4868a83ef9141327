package weblogic.application;

/** Stand-in for the application server's deployment: the application a lifecycle step is about. */
public class ApplicationLifecycleEvent {
    private final ApplicationContext context;

    public ApplicationLifecycleEvent(ApplicationContext context) {
        this.context = context;
    }

    public ApplicationContext getApplicationContext() {
        return context;
    }
}
