package weblogic.ejb;

/** Stand-in for the application server's EJB container: its own local object type. */
public interface EJBLocalObject extends javax.ejb.EJBLocalObject {
}
