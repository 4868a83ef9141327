package weblogic.security.spi;

/**
 * Stand-in for the application server's security provider interface: a resource that role
 * mapping and authorization are asked about. A resource without a parent answers null.
 */
public interface Resource {
    Resource getParentResource();
}
