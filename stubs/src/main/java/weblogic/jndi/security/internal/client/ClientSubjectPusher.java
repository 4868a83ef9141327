package weblogic.jndi.security.internal.client;

/**
 * Stand-in for the application server's client-side subject pusher of JNDI (no server here). The
 * IIOP client only creates one and hands it to its ServiceManager; nothing calls it further.
 */
public class ClientSubjectPusher {
}
