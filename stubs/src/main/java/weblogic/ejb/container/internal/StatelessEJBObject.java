package weblogic.ejb.container.internal;

/**
 * Stand-in for the application server's EJB container: base of the generated remote objects
 * ({@code *_EOImpl}) of stateless session beans, served in this process. A call reaches the
 * {@code *_Impl} bean of the same prefix; the bean's exception reaches the caller.
 */
public abstract class StatelessEJBObject extends RemoteEJBObject {
    /** All objects of one stateless bean are identical. */
    protected boolean isIdentical(MethodDescriptor md, javax.ejb.EJBObject other) {
        return other != null && other.getClass() == getClass();
    }
}
