package weblogic.corba.client.security;

import weblogic.security.subject.SubjectManager;

/**
 * The client's subject manager, installed once per class loader by ClientORBInitializer: a stack
 * of subjects per thread.
 */
public class SubjectManagerImpl extends SubjectManager {

	/**
	 * Called when a later setup of the client in this class loader finds this manager installed.
	 * This manager already serves every ORB of the class loader, so there is nothing to add.
	 */
	public void addDelegate() {
	}
}
