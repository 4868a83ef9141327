package weblogic.ejb.container.interfaces;

/** Stand-in for the application server's EJB container: the generated class of a session bean. */
public interface WLSessionBean extends WLEnterpriseBean {
}
