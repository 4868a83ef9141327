package weblogic.ejb.container.internal;

/** Stand-in for the application server's EJB container: the method and arguments of one call. */
public class EJBContextHandler {
    private final MethodDescriptor method;
    private final Object[] args;

    public EJBContextHandler(MethodDescriptor method, Object[] args) {
        this.method = method;
        this.args = args;
    }

    public MethodDescriptor getMethodDescriptor() {
        return method;
    }

    public Object[] getArguments() {
        return args;
    }
}
