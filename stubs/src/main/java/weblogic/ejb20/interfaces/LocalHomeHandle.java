package weblogic.ejb20.interfaces;

/** Stand-in for the application server's EJB container: a handle to a local home. */
public interface LocalHomeHandle {
    javax.ejb.EJBLocalHome getEJBLocalHome();
}
