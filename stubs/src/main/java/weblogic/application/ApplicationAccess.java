package weblogic.application;

/** Stand-in for the application server's access to the deployed application (one per process). */
public final class ApplicationAccess {
    private static final ApplicationAccess THE_ONE = new ApplicationAccess();
    private volatile ApplicationContext current;

    private ApplicationAccess() {}

    public static ApplicationAccess getApplicationAccess() {
        return THE_ONE;
    }

    /** The deployed application; IllegalStateException when none is deployed. */
    public ApplicationContext getCurrentApplicationContext() {
        ApplicationContext c = current;
        if (c == null) {
            throw new IllegalStateException("No application is deployed");
        }
        return c;
    }

    void setCurrentApplicationContext(ApplicationContext context) {
        current = context;
    }
}
