package com.sun.corba.se.connection;

/**
 * Stand-in for the JDK 1.4 ORB's end point of a connection (that ORB is not on Java 17; see
 * ORBSocketFactory): the kind of socket, host and port.
 */
public interface EndPointInfo {

	String getType();

	String getHost();

	int getPort();
}
