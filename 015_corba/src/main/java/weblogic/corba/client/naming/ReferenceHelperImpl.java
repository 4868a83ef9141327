package weblogic.corba.client.naming;

import weblogic.rmi.extensions.server.ReferenceHelper;

/**
 * The client's reference helper, installed once per class loader by ClientORBInitializer. The
 * client adds nothing to the server's reference handling: the ORB's own stubs and
 * PortableRemoteObject do that work.
 */
public class ReferenceHelperImpl extends ReferenceHelper {

	public ReferenceHelperImpl() {
	}
}
