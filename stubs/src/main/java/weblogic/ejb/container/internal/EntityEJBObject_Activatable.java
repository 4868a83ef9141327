package weblogic.ejb.container.internal;

/**
 * Stand-in for the application server's EJB container: base of the generated remote objects of
 * entity beans. Entity beans are not served: no part holds an entity bean class.
 */
public abstract class EntityEJBObject_Activatable extends RemoteEJBObject {
    protected boolean isIdentical(MethodDescriptor md, javax.ejb.EJBObject other) {
        return other == this;
    }
}
