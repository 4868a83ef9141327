package weblogic.rmi.extensions.server;

import java.rmi.Remote;

import weblogic.rmi.extensions.DisconnectListener;

/**
 * Stand-in for the application server's disconnect monitor plug-in (no server here): answers
 * false when it can't watch the remote object.
 */
public interface DisconnectMonitorProvider {

	boolean addDisconnectListener(Remote remoteObject, DisconnectListener listener);

	boolean removeDisconnectListener(Remote remoteObject, DisconnectListener listener);
}
