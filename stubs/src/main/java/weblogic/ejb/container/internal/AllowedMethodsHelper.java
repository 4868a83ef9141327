package weblogic.ejb.container.internal;

/**
 * Stand-in for the application server's EJB container: the container tracked the bean in a call to
 * check which container methods it may use; this stand-in checks nothing.
 */
public final class AllowedMethodsHelper {
    private AllowedMethodsHelper() {}

    public static void pushBean(Object bean) {
    }

    public static void popBean() {
    }
}
