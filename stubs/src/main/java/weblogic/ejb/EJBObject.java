package weblogic.ejb;

/** Stand-in for the application server's EJB container: its own remote object type. */
public interface EJBObject extends javax.ejb.EJBObject {
}
