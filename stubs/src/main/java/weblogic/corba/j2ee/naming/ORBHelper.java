package weblogic.corba.j2ee.naming;

import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;

import org.omg.CORBA.ORB;

/**
 * Stand-in for the application server's ORB helper of JNDI over IIOP (no server here): holds the
 * installed helper, and gives the ORB's SSL context, the JVM's default one (the javax.net.ssl key
 * and trust store settings).
 */
public abstract class ORBHelper {

	private static ORBHelper helper;

	public static void setORBHelper(ORBHelper h) {
		helper = h;
	}

	public static ORBHelper getORBHelper() {
		return helper;
	}

	/** The SSL context for the ORB's connections, or null when the JVM has none. */
	public SSLContext getSSLContext(ORB orb) {
		try {
			return SSLContext.getDefault();
		} catch (NoSuchAlgorithmException e) {
			return null;
		}
	}

	public abstract ORBInfo getCurrent();

	public abstract void setCurrent(ORBInfo info);

	public abstract ORBInfo createORBInfo(ORB orb, String url);
}
