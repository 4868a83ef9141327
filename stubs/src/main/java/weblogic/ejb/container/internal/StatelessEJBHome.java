package weblogic.ejb.container.internal;

/**
 * Stand-in for the application server's EJB container: base of the generated remote homes
 * ({@code *_HomeImpl}) of stateless session beans, served in this process.
 */
public abstract class StatelessEJBHome extends RemoteEJBHome {
    public StatelessEJBHome(Class<?> objectClass) {
        super(objectClass, true);
    }

    protected Object create(MethodDescriptor md) throws Exception {
        return create(null, null);
    }
}
