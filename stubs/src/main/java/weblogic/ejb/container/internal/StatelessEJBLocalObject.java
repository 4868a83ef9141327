package weblogic.ejb.container.internal;

import javax.ejb.EJBLocalHome;

import weblogic.ejb20.interfaces.LocalHandle;

/**
 * Stand-in for the application server's EJB container: base of the generated local objects
 * ({@code *_ELOImpl}) of stateless session beans. A call reaches the {@code *_Impl} bean of the
 * same prefix; the bean's exception reaches the caller.
 */
public abstract class StatelessEJBLocalObject extends BaseEJBObject {

    protected EJBLocalHome getEJBLocalHome(MethodDescriptor md) {
        return (EJBLocalHome) home();
    }

    protected LocalHandle getLocalHandle(MethodDescriptor md) {
        javax.ejb.EJBLocalObject self = (javax.ejb.EJBLocalObject) this;
        return () -> self;
    }

    /** All objects of one stateless bean are identical. */
    protected boolean isIdentical(MethodDescriptor md, javax.ejb.EJBLocalObject other) {
        return other != null && other.getClass() == getClass();
    }
}
