package weblogic.ejb.container.internal;

/**
 * Stand-in for the application server's EJB container: the per-method descriptor of a generated
 * wrapper. The container filled the wrappers' descriptor fields by reflection; this stand-in leaves
 * them null and accepts null everywhere.
 */
public class MethodDescriptor {
}
