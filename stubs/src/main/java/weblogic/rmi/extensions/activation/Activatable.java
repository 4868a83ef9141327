package weblogic.rmi.extensions.activation;

/** Stand-in for the application server's mark of a remote object that is activated on demand (a stateful bean's object). */
public interface Activatable {
}
