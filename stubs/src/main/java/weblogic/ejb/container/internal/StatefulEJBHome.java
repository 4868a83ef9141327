package weblogic.ejb.container.internal;

import java.lang.reflect.Method;

/**
 * Stand-in for the application server's EJB container: base of the generated remote homes of
 * stateful session beans; create calls the bean's ejbCreate with the caller's arguments.
 */
public abstract class StatefulEJBHome extends RemoteEJBHome {
    public StatefulEJBHome(Class<?> objectClass) {
        super(objectClass, false);
    }

    protected Object create(MethodDescriptor md, Method ejbCreate, Object[] args) throws Exception {
        return create(ejbCreate, args);
    }
}
