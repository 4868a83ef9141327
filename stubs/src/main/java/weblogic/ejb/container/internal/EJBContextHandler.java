package weblogic.ejb.container.internal;

/**
 * Stand-in for the application server's EJB container: the method and arguments of one call, which
 * the generated wrappers hand to preInvoke; this container reads neither.
 */
public class EJBContextHandler {
    public EJBContextHandler(MethodDescriptor method, Object[] args) {
    }
}
