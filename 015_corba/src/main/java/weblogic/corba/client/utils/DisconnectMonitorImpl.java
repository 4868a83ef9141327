package weblogic.corba.client.utils;

import java.rmi.Remote;

import weblogic.rmi.extensions.DisconnectListener;
import weblogic.rmi.extensions.server.DisconnectMonitorProvider;

/**
 * The client's disconnect monitor. An IIOP client has no heartbeat to its servers, so it can watch
 * no remote object: it answers false, which the DisconnectMonitor turns into
 * DisconnectMonitorUnavailableException.
 */
public class DisconnectMonitorImpl implements DisconnectMonitorProvider {

	public boolean addDisconnectListener(Remote remoteObject, DisconnectListener listener) {
		return false;
	}

	public boolean removeDisconnectListener(Remote remoteObject, DisconnectListener listener) {
		return false;
	}
}
