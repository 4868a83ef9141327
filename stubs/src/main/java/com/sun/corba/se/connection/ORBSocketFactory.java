package com.sun.corba.se.connection;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import org.omg.CORBA.ORB;

import com.sun.corba.se.internal.core.IOR;

/**
 * Stand-in for the JDK 1.4 ORB's socket factory plug-in. That ORB left the JDK and no served ORB
 * calls this interface (openjdk-orb has the later com.sun.corba.se.spi.legacy.connection form), so
 * on Java 17 nothing calls the classes that implement it; they compile against this.
 */
public interface ORBSocketFactory {

	ServerSocket createServerSocket(String type, int port) throws IOException;

	EndPointInfo getEndPointInfo(ORB orb, IOR ior, EndPointInfo endPointInfo);

	Socket createSocket(EndPointInfo endPointInfo) throws IOException, GetEndPointInfoAgainException;
}
