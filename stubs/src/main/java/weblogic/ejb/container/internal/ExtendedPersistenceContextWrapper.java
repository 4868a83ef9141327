package weblogic.ejb.container.internal;

/**
 * Stand-in for the application server's EJB container: a JPA persistence context that outlives one
 * call of a stateful bean, counted by the beans that share it. This container gives beans no such
 * context, so there is nothing to count.
 */
public class ExtendedPersistenceContextWrapper {
    public void decrementReferenceCount() {
    }
}
