package weblogic.kernel;

/**
 * Stand-in for the application server's kernel status (no server here). Gives the URL path of the
 * server's HTTP tunnelling servlets: here they sit at the root of the tunnelling host, so the path
 * is the one given.
 */
public final class KernelStatus {

	private KernelStatus() {
	}

	public static String getTunellingURL(String path) {
		return path;
	}
}
