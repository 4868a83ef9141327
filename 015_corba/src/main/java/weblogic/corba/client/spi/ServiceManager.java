package weblogic.corba.client.spi;

import weblogic.jndi.security.internal.client.ClientSubjectPusher;

/**
 * Holds the client-side services that ClientORBInitializer installs once per class loader.
 */
public final class ServiceManager {

	private static ClientSubjectPusher securityManager;

	private ServiceManager() {
	}

	public static synchronized void setSecurityManager(ClientSubjectPusher pusher) {
		securityManager = pusher;
	}
}
