package weblogic.rmi.extensions;

import java.util.EventListener;

/**
 * Stand-in for the application server's listener of lost remote objects (no server here). The
 * IIOP client only hands listeners to a DisconnectMonitor; nothing calls a listener method.
 */
public interface DisconnectListener extends EventListener {
}
