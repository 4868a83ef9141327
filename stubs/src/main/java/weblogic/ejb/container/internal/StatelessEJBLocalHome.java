package weblogic.ejb.container.internal;

import javax.ejb.EJBLocalHome;
import javax.ejb.RemoveException;

import weblogic.ejb20.interfaces.LocalHomeHandle;

/**
 * Stand-in for the application server's EJB container: base of the generated local homes
 * ({@code *_LocalHomeImpl}) of stateless session beans. create makes the local object and its bean
 * (session context set, ejbCreate called).
 */
public abstract class StatelessEJBLocalHome {
    private final Class<?> localObjectClass;

    public StatelessEJBLocalHome(Class<?> localObjectClass) {
        this.localObjectClass = localObjectClass;
    }

    protected Object create(MethodDescriptor md) throws Exception {
        BaseEJBObject o = (BaseEJBObject) localObjectClass.getDeclaredConstructor().newInstance();
        o.attach(this, null, null);
        return o;
    }

    protected LocalHomeHandle getLocalHomeHandle(MethodDescriptor md) {
        EJBLocalHome self = (EJBLocalHome) this;
        return () -> self;
    }

    protected void remove(MethodDescriptor md, Object primaryKey) throws RemoveException {
        throw new RemoveException("A session bean has no primary key");
    }
}
