package weblogic.ejb20.interfaces;

/** Stand-in for the application server's EJB container: a handle to a local object. */
public interface LocalHandle {
    javax.ejb.EJBLocalObject getEJBLocalObject();
}
