package weblogic.ejb.container.internal;

import javax.ejb.EJBHome;
import javax.ejb.Handle;

/** Stand-in for the application server's EJB container: what the generated remote objects add. */
abstract class RemoteEJBObject extends BaseEJBObject {
    protected EJBHome getEJBHome(MethodDescriptor md) {
        return (EJBHome) home();
    }

    protected Handle getHandle(MethodDescriptor md) {
        javax.ejb.EJBObject self = (javax.ejb.EJBObject) this;
        return () -> self;
    }
}
