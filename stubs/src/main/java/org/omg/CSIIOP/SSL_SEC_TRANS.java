package org.omg.CSIIOP;

/**
 * Stand-in for the IDL struct of the TAG_SSL_SEC_TRANS (20) IOR component that the application
 * server's IIOP classes placed in this package (no served jar holds it): the association options
 * the target supports and requires, and its SSL port (an unsigned short, kept here as an int).
 */
public final class SSL_SEC_TRANS implements org.omg.CORBA.portable.IDLEntity {
	public short target_supports;
	public short target_requires;
	public int port;

	public SSL_SEC_TRANS() {
	}

	public SSL_SEC_TRANS(short target_supports, short target_requires, int port) {
		this.target_supports = target_supports;
		this.target_requires = target_requires;
		this.port = port;
	}
}
