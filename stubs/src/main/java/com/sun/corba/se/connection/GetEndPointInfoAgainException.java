package com.sun.corba.se.connection;

/**
 * Stand-in for the JDK 1.4 ORB's exception (that ORB is not on Java 17; see ORBSocketFactory): a
 * socket factory asks the ORB to get the end point again.
 */
public class GetEndPointInfoAgainException extends Exception {
}
