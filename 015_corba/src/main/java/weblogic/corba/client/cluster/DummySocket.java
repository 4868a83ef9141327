package weblogic.corba.client.cluster;

import java.net.Socket;

/**
 * The socket handed to the ORB in place of a connection that was refused: it is not connected, so
 * the ORB's first read or write fails and the request's failover starts.
 */
public class DummySocket extends Socket {

	public DummySocket() {
		super();
	}
}
