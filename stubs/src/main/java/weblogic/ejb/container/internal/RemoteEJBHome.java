package weblogic.ejb.container.internal;

import java.lang.reflect.Method;
import java.rmi.RemoteException;

import javax.ejb.EJBException;
import javax.ejb.EJBHome;
import javax.ejb.EJBMetaData;
import javax.ejb.Handle;
import javax.ejb.HomeHandle;
import javax.ejb.RemoveException;

/** Stand-in for the application server's EJB container: what the generated remote homes call. */
abstract class RemoteEJBHome {
    private final Class<?> objectClass;
    private final boolean stateless;

    RemoteEJBHome(Class<?> objectClass, boolean stateless) {
        this.objectClass = objectClass;
        this.stateless = stateless;
    }

    /** A new remote object and its bean: ejbCreate(args) of ejbCreate, or the no-argument one. */
    Object create(Method ejbCreate, Object[] args) throws Exception {
        BaseEJBObject o = (BaseEJBObject) objectClass.getDeclaredConstructor().newInstance();
        o.attach(this, ejbCreate, args);
        return o;
    }

    protected HomeHandle getHomeHandle(MethodDescriptor md) {
        EJBHome self = (EJBHome) this;
        return () -> self;
    }

    protected EJBMetaData getEJBMetaData(MethodDescriptor md) {
        EJBHome self = (EJBHome) this;
        return new EJBMetaData() {
            public EJBHome getEJBHome() { return self; }
            public Class getHomeInterfaceClass() { return interfaceOf(self.getClass(), EJBHome.class); }
            public Class getRemoteInterfaceClass() { return interfaceOf(objectClass, javax.ejb.EJBObject.class); }
            public Class getPrimaryKeyClass() { throw new EJBException("A session bean has no primary key"); }
            public boolean isSession() { return true; }
            public boolean isStatelessSession() { return stateless; }
        };
    }

    /**
     * Only the class's own direct interfaces are searched, so when none extends the kind outside
     * weblogic packages, EJBMetaData here gives javax.ejb.EJBHome or javax.ejb.EJBObject itself,
     * where the public contract names the bean's own home or remote interface.
     */
    private static Class<?> interfaceOf(Class<?> c, Class<?> kind) {
        for (Class<?> i : c.getInterfaces()) {
            if (kind.isAssignableFrom(i) && i != kind && !i.getName().startsWith("weblogic.")) {
                return i;
            }
        }
        return kind;
    }

    protected void remove(MethodDescriptor md, Object primaryKey) throws RemoteException, RemoveException {
        throw new RemoveException("A session bean has no primary key");
    }

    protected void remove(MethodDescriptor md, Handle handle) throws RemoteException, RemoveException {
        handle.getEJBObject().remove();
    }
}
