package weblogic.ejb.container.internal;

/**
 * Stand-in for the application server's EJB container: base of the generated remote objects of
 * stateful session beans. Each object has its own bean, made by the home's create with its
 * arguments.
 */
public abstract class StatefulEJBObject extends RemoteEJBObject {
    protected boolean isIdentical(MethodDescriptor md, javax.ejb.EJBObject other) {
        return other == this;
    }
}
