package weblogic.ejb.container.internal;

/** Stand-in for the application server's EJB container: the bean that serves one call. */
public class InvocationWrapper {
    private final Object bean;

    InvocationWrapper(Object bean) {
        this.bean = bean;
    }

    public Object getBean() {
        return bean;
    }
}
