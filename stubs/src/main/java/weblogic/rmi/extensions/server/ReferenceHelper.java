package weblogic.rmi.extensions.server;

/**
 * Stand-in for the application server's holder of the remote-reference helper (no server here).
 * The IIOP client installs its own helper once per class loader.
 */
public abstract class ReferenceHelper {

	private static ReferenceHelper helper;

	public static void setReferenceHelper(ReferenceHelper h) {
		helper = h;
	}
}
