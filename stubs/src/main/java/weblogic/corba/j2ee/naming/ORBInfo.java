package weblogic.corba.j2ee.naming;

import org.omg.CORBA.ORB;

/**
 * Stand-in for the application server's per-thread naming context of an ORB (no server here): the
 * ORB a JNDI-over-IIOP context uses and the key (URL) it was made for.
 */
public class ORBInfo {

	private final ORB orb;
	private final String key;

	public ORBInfo(ORB orb, String key) {
		this.orb = orb;
		this.key = key;
	}
}
