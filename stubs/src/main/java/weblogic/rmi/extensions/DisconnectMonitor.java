package weblogic.rmi.extensions;

import java.rmi.Remote;

/**
 * Stand-in for the application server's disconnect monitor (no server here): tells listeners when
 * the connection to a remote object is lost.
 */
public interface DisconnectMonitor {

	void addDisconnectListener(Remote remoteObject, DisconnectListener listener)
		throws DisconnectMonitorUnavailableException;

	void removeDisconnectListener(Remote remoteObject, DisconnectListener listener)
		throws DisconnectMonitorUnavailableException;
}
